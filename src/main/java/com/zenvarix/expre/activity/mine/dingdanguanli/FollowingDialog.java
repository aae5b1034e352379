/*
 * Collects one free-text in-transit note and posts it with the order's "tid" and "lid". On a zero
 * ecode it broadcasts to both order-detail action names and closes. On an error code it shows the
 * server text and stays open with the text kept, so the user can retry. It never calls setResult,
 * so a caller using startActivityForResult always gets RESULT_CANCELED, whether the note was sent
 * or cancelled.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
 * 在途跟踪: a dialog-styled activity where the carrier adds an in-transit update (where the cars
 * are now) to an order. Started with String extras "tid" (order type) and "lid" (order id).
 */
public class FollowingDialog extends BaseActivity implements View.OnClickListener {

    private EditText et_content;
    private String tid, lid;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.dialog_following);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("在途跟踪");
        et_content = (EditText) findViewById(R.id.et_content);
        tid = getIntent().getStringExtra("tid");
        lid = getIntent().getStringExtra("lid");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setStatusBar() {
        // A dialog window has no status bar of its own to colour.
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                // Trimmed first, so input made only of spaces counts as empty and is not sent.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入在途信息");
                } else {
                    send(content);
                }
                break;
        }
    }

    private void send(String content) {
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        params.put("content", content);
        // The true flag and the ticket post are the shared request helpers; both callbacks below
        // close the normal dialog.
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.carrier_update, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("ecode") == 0) {
                        showToast("提交成功");
                        // Both action names are sent because no extra says which detail screen
                        // opened the dialog. A broadcast that no receiver is registered for is
                        // simply dropped.
                        sendBroadcast(new Intent("ConsignmentOrderDetailsActivity"));
                        sendBroadcast(new Intent("VacancyOrderDetailsActivity"));
                        finish();
                    } else {
                        showToast(object.optString("etext"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On a network failure only the loading dialog closes; there is no toast and the
                // typed note stays in place.
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }
}
