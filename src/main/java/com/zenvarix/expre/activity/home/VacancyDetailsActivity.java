/*
 * Shows one vacancy, fetched by the "fid" extra, and offers to order it. setMainUI binds the views
 * and reads fid, setListener wires the back and order taps, and processLogic calls getdata.
 * getdata fills every field from the response's data object and only then decides whether the
 * order button shows. A tap on order opens login when no uid is stored, otherwise
 * VacancyOrderActivity with the same fid.
 */
package com.zenvarix.expre.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空位详情（空位大厅、空位管理列表点开）：按extra "fid"取空位详情并显示；
 * 不是自己发布的空位可"立即订购"（未登录先登录），打开 VacancyOrderActivity。
 */
public class VacancyDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the vacancy, read once from the intent in setMainUI; it is both the query parameter of
     * getdata and the extra handed to VacancyOrderActivity, so setMainUI must have run before
     * either.
     */
    private String fid;
    private TextView tv_start, tv_end, tv_choice_start, tv_choice_end, tv_tujing, tv_tcar, tv_cnt, tv_amt,
            tv_insure, tv_adr, tv_time_start, tv_time_end, tv_rmk, tv_name, tv_time, tv_order;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_vacancy_details);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("空位详情");
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_choice_start = (TextView) findViewById(R.id.tv_choice_start);
        tv_choice_end = (TextView) findViewById(R.id.tv_choice_end);
        tv_tujing = (TextView) findViewById(R.id.tv_tujing);
        tv_tcar = (TextView) findViewById(R.id.tv_tcar);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_insure = (TextView) findViewById(R.id.tv_insure);
        tv_adr = (TextView) findViewById(R.id.tv_adr);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        tv_rmk = (TextView) findViewById(R.id.tv_rmk);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_order = (TextView) findViewById(R.id.tv_order);
        fid = getIntent().getStringExtra("fid");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_order.setOnClickListener(this);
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
            case R.id.tv_order:
                // An empty stored uid counts as not logged in; the login screen gets tag "1" and
                // fid is not passed on.
                if (SPHelper.getuid().equals("")) {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("tag", "1");
                } else {
                    intent = new Intent(this, VacancyOrderActivity.class);
                    intent.putExtra("fid", fid);
                }
                // Both branches assign the inherited intent field, so this one startActivity
                // covers them.
                startActivity(intent);
                break;
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("fid", fid);
        // The handler runs when the request answers; it dismisses the loading dialog itself on
        // both success and failure.
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.vacancy_detail, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    JSONObject data = object.optJSONObject("data");
                    // A nonzero ecode or a missing data object ends here with the server's etext
                    // as the toast, leaving every view in its layout state.
                    if (object.optInt("ecode") != 0 || data == null) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    tv_start.setText(data.optString("frtext"));
                    tv_end.setText(data.optString("trtext"));
                    tv_choice_start.setText(data.optString("cfrtext"));
                    tv_choice_end.setText(data.optString("ctrtext"));
                    String rtext = data.optString("rtext");
                    // optString gives "" for a missing key and the text "null" for a JSON null, so
                    // both show as 无.
                    tv_tujing.setText(rtext.isEmpty() || "null".equals(rtext) ? "无" : rtext);
                    MyUtils.settcar(tv_tcar, data.optString("tcar"));
                    // The raw strings are used without parsing: cnt "3" shows "3个", and amt "300"
                    // shows "￥300/辆".
                    tv_cnt.setText(data.optString("cnt") + "个");
                    tv_amt.setText("￥" + data.optString("amt") + "/辆");
                    MyUtils.setbaoxian(tv_insure, data.optString("insure"), data.optString("iamt"));
                    tv_adr.setText(data.optString("adr"));
                    tv_time_start.setText(data.optString("stime"));
                    tv_time_end.setText(data.optString("etime"));
                    tv_rmk.setText(data.optString("rmk"));
                    tv_name.setText(data.optString("uname"));
                    tv_time.setText(data.optString("atime"));
                    // 自己的空位、没有空位了都不能订购
                    boolean canOrder = !data.optBoolean("is_mine") && data.optInt("cnt") > 0;
                    // optInt yields 0 when cnt is missing or not numeric, so such a vacancy hides
                    // the button; with is_mine false and cnt 2 it shows.
                    tv_order.setVisibility(canOrder ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On network failure the fields and the order button keep their layout state.
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }
}
