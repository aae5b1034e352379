/*
 * Shows one of several agreement texts, chosen by the "key" extra. The key sets the title and is
 * sent to the agree.json endpoint with a random number and a signature. The "data" HTML in the
 * reply is stored in html, and a Handler message then renders it in the WebView. Every way out
 * returns result code 1. The "result" extra is "accept" only from the accept button, and empty
 * from the back button or system back.
 */
package com.zenvarix.expre.activity.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.http.HttpData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView accept,title;
    private String html;//协议内容的html字符串
    private WebView webView;
    private Intent intent;
    /**
     * A key matching none of the known values leaves the title as the layout sets it.
     */
    private String key;//标示属于具体的哪一个页面


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_protocol);
    }

    @Override
    protected void setMainUI() {
        back = (ImageView) findViewById(R.id.activity_protocol_back);
        accept = (TextView) findViewById(R.id.activity_protocol_accept);
        webView = (WebView) findViewById(R.id.activity_protocol_webview);
        title = (TextView) findViewById(R.id.activity_protocol_title);
        // The starting Intent is kept and reused as the result Intent for every exit.
        intent = getIntent();
        key = intent.getStringExtra("key");
        if ("register".equals(key)) {
            title.setText("注册协议");
        } else if ("online".equals(key)) {
            title.setText("托运交易协议");
        } else if  ("service".equals(key)) {
            title.setText("服务条款");
        } else if (("carry".equals(key))) {
            title.setText("托运协议");
        } else if (("carry_instructions".equals(key))) {
            title.setText("托运说明");
        }  else if (("service_agreement".equals(key))) {
            title.setText("服务协议");
        }
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        accept.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        initData();
    }

    @Override
    public void onBackPressed() {
        intent.putExtra("result","");
        // Code 1 is returned here too, so callers tell refusal from acceptance only by the
        // "result" extra.
        setResult(1,intent);
        finish();
    }

    /**
     * The handler is built on the activity's thread, so the WebView load runs there whichever
     * thread the response callback used; any message, whatever its what value, loads the current
     * html.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            webView.loadDataWithBaseURL(null,html,"text/html","UTF-8",null);
        }
    };

    private void initData() {
        Random random = new Random();
        int rand = random.nextInt();
        // The map holds the same key and random that go into the query string, and MyUtils.getMd5
        // turns it into the sign parameter.
        Map<String,String> map = new HashMap<>();
        map.put("key",key);
        map.put("random",rand+"");
        String url = HttpData.API+"/default/sys/agree.json?" + "key=" + key + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Toast.makeText(ProtocolActivity.this, "协议加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A reply without "data" gives an empty string and so a blank page,
                            // while unparseable JSON is only logged and no message is sent.
                            html = object.optString("data");
                            handler.sendEmptyMessage(100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_protocol_back:
                intent.putExtra("result","");
                setResult(1,intent);
                finish();
                break;
            case R.id.activity_protocol_accept:
                intent.putExtra("result","accept");
                setResult(1,intent);
                finish();
                break;
        }
    }
}
