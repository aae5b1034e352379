/*
 * Shows the details of one withdrawal. The screen looks up its views, wires the back button, then
 * requests the record named by the "cid" intent extra and writes the server's fields into six text
 * views. The request callback dismisses the DialogManager dialog on both outcomes. A nonzero
 * "ecode" only toasts "etext" and leaves the labels unfilled, while a network failure toasts and
 * closes the page.
 */
package com.zenvarix.expre.activity.mine.zijinliushui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现详情: one withdrawal ("cid") from the withdrawal records or the frozen funds list.
 */
public class TiXianXiangQingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in loadViewLayout and passed as the request context in getdata, so getdata needs
     * loadViewLayout to have run first.
     */
    private Context context;
    private TextView tv_qian, tv_stat, tv_bank, tv_liushui, tv_time, tv_shuoming;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ti_xian_xiang_qing);
        context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("提现详情");
        tv_qian = (TextView) findViewById(R.id.tv_qian);
        tv_stat = (TextView) findViewById(R.id.tv_stat);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_liushui = (TextView) findViewById(R.id.tv_liushui);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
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
        // Every view registered with this listener closes the page, and only the back icon is
        // registered.
        finish();
    }

    private void getdata() {
        // params is not declared in this class, so it is an inherited field. Each call replaces it
        // with a fresh map holding only "cid".
        params = new HashMap<>();
        params.put("cid", getIntent().getStringExtra("cid"));
        HttpUtils.getInstance().OkHttpGet(context, true, MyApplication.getInstance().getMyOkHttp(), HttpData.tx_detail, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    // optInt gives 0 when "ecode" is absent, so a response without that key is
                    // handled as a success.
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    // getJSONObject throws when "data" is missing or is not an object. The catch
                    // below only logs the error, so the text views keep whatever the layout gave
                    // them.
                    JSONObject data = object.getJSONObject("data");
                    tv_qian.setText(data.optString("amt"));
                    tv_stat.setText(data.optString("ttext"));
                    // optString returns "" for absent keys. With bname "X" and num "1234" this
                    // shows "X 尾号1234", and with neither key it shows " 尾号".
                    tv_bank.setText(data.optString("bname") + " 尾号" + data.optString("num"));
                    tv_liushui.setText(data.optString("ckey"));
                    tv_time.setText(data.optString("atime"));
                    tv_shuoming.setText(data.optString("rmk"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
                finish();
            }
        });
    }
}
