/*
 * Shows one help question in full, fetched by its iid. onCreate sets the header from the "title"
 * extra and reads "iid", which is 0 when absent. initData sends the iid as a GET to
 * HttpData.helper_detail. On success, json fills the title and subtitle views from the "data"
 * object and loads its HTML "content" into the WebView. The back image finishes the activity, and
 * fk opens FKActivity.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends AppCompatActivity {

    private ImageView back, image;
    private TextView maintitle, title, subtitle, fk;
    private WebView content;

    private int iid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_question_detail);
        findViewById();
        maintitle.setText(getIntent().getStringExtra("title"));
        // QuestionActivity supplies this from the tapped Helper; a missing extra makes the request
        // send "0".
        iid = getIntent().getIntExtra("iid", 0);
        initData();
        setListener();
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.question_activity_back);
        image = (ImageView) findViewById(R.id.question_activity_image);
        maintitle = (TextView) findViewById(R.id.question_activity_maintitle);
        title = (TextView) findViewById(R.id.question_activity_title);
        subtitle = (TextView) findViewById(R.id.question_activity_subtitle);
        content = (WebView) findViewById(R.id.question_activity_content);
        fk = (TextView) findViewById(R.id.question_activity_fk);
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(QuestionDetailActivity.this, FKActivity.class));
            }
        });
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        // Sent as a decimal string, e.g. iid 42 becomes "42".
        params.put("iid", iid + "");
        HttpUtils.getInstance().OkHttpGet(QuestionDetailActivity.this, true,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.helper_detail, params,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The dialog is dismissed on both paths; a failure leaves the views as
                        // they were.
                        DialogManager.getInstnce().dismissNormalDialog();
                        json(response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                    }
                });
    }

    private void json(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            JSONObject jsonObject = jo.getJSONObject("data");
            // An empty data object returns before any view is touched.
            if (jsonObject == null || jsonObject.length() == 0) {
                return;
            }
            // The subdesc field, not a title field, becomes the heading; missing fields show as
            // empty strings.
            title.setText(jsonObject.optString("subdesc"));
            // Joins author name and time with one space, e.g. uname "u1" and mtime "t1" give "u1
            // t1".
            subtitle.setText(jsonObject.optString("uname") + " " + jsonObject.optString("mtime"));
            // The content string is rendered as HTML with about:blank as the base URL, so relative
            // links in it have no host to resolve against.
            content.loadDataWithBaseURL("about:blank", jsonObject.optString("content"), "text/html", "utf-8", null);
            content.getSettings().setDefaultTextEncodingName("UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
