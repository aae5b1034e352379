/*
 * Shows who won an order's bid and on what terms by fetching one record keyed by the "oid" and
 * "tid" extras and writing its fields into labels. setMainUI reads the extras that getdata later
 * sends, so it has to run before processLogic. The phone field is shared: the response handler
 * fills it and onClick dials it, so taps on the number do nothing until a reply succeeds.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中标信息: the winning offer of an order's consignment and who made it. Extras "oid" (order id)
 * and "tid" (order type).
 */
public class ZhongBiaoXinXiActivity extends BaseActivity implements View.OnClickListener {

    private String oid, tid;
    /**
     * Starts empty rather than null so the isEmpty check in onClick covers the time before the
     * record loads.
     */
    private String phone = "";
    private TextView tv_name, tv_company, tv_phone, tv_amt, tv_namt, tv_tcar, tv_gtext, tv_etext,
            tv_insure, tv_mtime;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhong_biao_xin_xi);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("中标信息");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_namt = (TextView) findViewById(R.id.tv_namt);
        tv_tcar = (TextView) findViewById(R.id.tv_tcar);
        tv_gtext = (TextView) findViewById(R.id.tv_gtext);
        tv_etext = (TextView) findViewById(R.id.tv_etext);
        tv_insure = (TextView) findViewById(R.id.tv_insure);
        tv_mtime = (TextView) findViewById(R.id.tv_mtime);
        // A missing extra is null here and is sent as a null parameter.
        oid = getIntent().getStringExtra("oid");
        tid = getIntent().getStringExtra("tid");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_phone.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phone:
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_DIAL only opens the dialer with the number filled in. It needs no
                    // call permission, and the user still places the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
                break;
        }
    }

    private void getdata() {
        // A fresh map for each request, so keys from an earlier request never ride along.
        params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.DOWINNER, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Both callbacks close the shared normal dialog first, so it closes on success, on
                // an error code and on failure.
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    // A nonzero ecode shows the server's etext and leaves every label as the
                    // layout set it.
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    // getJSONObject throws when "data" is absent, and the catch below then leaves
                    // all labels unchanged.
                    JSONObject data = object.getJSONObject("data");
                    tv_name.setText(data.optString("uname"));
                    tv_company.setText(data.optString("company"));
                    phone = data.optString("mobile");
                    tv_phone.setText(phone);
                    // optString gives "" for a missing amount, so the label then reads just "元".
                    tv_amt.setText(data.optString("amt") + "元");
                    tv_namt.setText(data.optString("namt") + "元");
                    tv_tcar.setText(data.optString("tcar"));
                    tv_gtext.setText(data.optString("gtext"));
                    // This etext is the data's own field, not the top-level error text. It is
                    // placed between 提车后 and 到达.
                    tv_etext.setText("提车后" + data.optString("etext") + "到达");
                    // Only the exact string "1" means insured. Any other value, including a
                    // missing one, reads 不含保险.
                    tv_insure.setText("1".equals(data.optString("insure")) ? "含保险" : "不含保险");
                    tv_mtime.setText(data.optString("mtime"));
                } catch (JSONException e) {
                    // A malformed reply is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }
}
