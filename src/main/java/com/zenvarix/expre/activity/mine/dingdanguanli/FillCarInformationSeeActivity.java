/*
 * Shows a read-only car handover record. One GET keyed by the "tid" and "lid" extras returns a
 * pick-up object, a destination object and a slip image list, and each fills its own section.
 * setMainUI hides the destination and slip sections for tid "2" before getdata runs. The response
 * handler fills any object that is present, redraws the slip thumbnails and toggles the empty
 * hint.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.Thumbnails;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取车信息 (view only): what FillCarInformationWriteActivity saved for an order - the pick-up
 * place (tak), the destination (fet) and the handover slips (cert). Extras "tid", "lid" (order
 * type and id) and "tag" ("2" = view). A vacancy order (tid "2") has only the pick-up part.
 */
public class FillCarInformationSeeActivity extends BaseActivity implements View.OnClickListener {

    private String tid, lid;
    private TextView tv_q_type, tv_q_name, tv_q_phone, tv_q_time, tv_q_address;
    private TextView tv_m_type, tv_m_name, tv_m_phone, tv_m_idcard, tv_m_time, tv_m_address;
    private LinearLayout ll_fet, ll_cert, ll_cert_images;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_fill_car_information_see);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("取车信息");
        tv_q_type = (TextView) findViewById(R.id.tv_q_type);
        tv_q_name = (TextView) findViewById(R.id.tv_q_name);
        tv_q_phone = (TextView) findViewById(R.id.tv_q_phone);
        tv_q_time = (TextView) findViewById(R.id.tv_q_time);
        tv_q_address = (TextView) findViewById(R.id.tv_q_address);
        tv_m_type = (TextView) findViewById(R.id.tv_m_type);
        tv_m_name = (TextView) findViewById(R.id.tv_m_name);
        tv_m_phone = (TextView) findViewById(R.id.tv_m_phone);
        tv_m_idcard = (TextView) findViewById(R.id.tv_m_idcard);
        tv_m_time = (TextView) findViewById(R.id.tv_m_time);
        tv_m_address = (TextView) findViewById(R.id.tv_m_address);
        ll_fet = (LinearLayout) findViewById(R.id.ll_fet);
        ll_cert = (LinearLayout) findViewById(R.id.ll_cert);
        ll_cert_images = (LinearLayout) findViewById(R.id.ll_cert_images);
        tid = getIntent().getStringExtra("tid");
        lid = getIntent().getStringExtra("lid");
        // The sections are only hidden. If the server still sends fet or cert, the handler fills
        // the hidden views anyway.
        if ("2".equals(tid)) {
            ll_fet.setVisibility(View.GONE);
            ll_cert.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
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
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.data_init, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    JSONObject tak = data.optJSONObject("tak");
                    if (tak != null) {
                        // gtype "1" reads 不上门提车; any other value, including a missing one, reads
                        // 上门提车.
                        tv_q_type.setText("1".equals(tak.optString("gtype")) ? "不上门提车" : "上门提车");
                        tv_q_name.setText(tak.optString("uname"));
                        tv_q_phone.setText(tak.optString("mobile"));
                        tv_q_time.setText(tak.optString("gtime"));
                        JSONObject gadr = tak.optJSONObject("gadr");
                        // The address sits in a nested gadr object; when that object is missing
                        // the label is cleared.
                        tv_q_address.setText(gadr == null ? "" : gadr.optString("addr"));
                    }
                    JSONObject fet = data.optJSONObject("fet");
                    if (fet != null) {
                        // The flag is the other way round here: etype "1" is the home-delivery
                        // case 送车上门, and anything else reads 不送车上门.
                        tv_m_type.setText("1".equals(fet.optString("etype")) ? "送车上门" : "不送车上门");
                        tv_m_name.setText(fet.optString("uname"));
                        tv_m_phone.setText(fet.optString("mobile"));
                        // Read under the key "iidcard" exactly as spelled.
                        tv_m_idcard.setText(fet.optString("iidcard"));
                        tv_m_time.setText(fet.optString("etime"));
                        JSONObject eadr = fet.optJSONObject("eadr");
                        tv_m_address.setText(eadr == null ? "" : eadr.optString("addr"));
                    }
                    // Cleared first so a reload does not duplicate the slip thumbnails.
                    ll_cert_images.removeAllViews();
                    JSONObject cert = data.optJSONObject("cert");
                    JSONArray imgpack = cert == null ? null : cert.optJSONArray("imgpack");
                    // A missing cert, a missing imgpack and an empty array all show the empty
                    // hint.
                    if (imgpack == null || imgpack.length() == 0) {
                        findViewById(R.id.tv_cert_empty).setVisibility(View.VISIBLE);
                    } else {
                        // Hidden again whenever images arrive, so a hint shown by an earlier load
                        // does not linger.
                        findViewById(R.id.tv_cert_empty).setVisibility(View.GONE);
                        for (int i = 0; i < imgpack.length(); i++) {
                            // A non-object entry throws, stopping the loop with the thumbnails
                            // added so far left in place.
                            Thumbnails.addUploaded(FillCarInformationSeeActivity.this, ll_cert_images, imgpack.getJSONObject(i).optString("src"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed request closes the loading dialog and keeps whatever the sections
                // already show.
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }
}
