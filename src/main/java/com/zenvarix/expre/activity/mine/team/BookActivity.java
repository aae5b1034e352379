/*
 * Screen for requesting an electronic authorization document by email. The button opens a dialog
 * that takes an email address and posts it, with a random number, to the save_download_cer URL
 * carrying the user's ticket. The dialog closes as soon as the request is sent. The response then
 * shows a toast and closes the screen. Unlike the other screens, it extends AppCompatActivity
 * directly and does all of its setup in onCreate.
 */
package com.zenvarix.expre.activity.mine.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签约信息书
 */

public class BookActivity extends AppCompatActivity {
    private ImageView back;
    private Button get;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_book);
        back = (ImageView) findViewById(R.id.team_book_back);
        get = (Button) findViewById(R.id.team_book_get);
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //获取电子授权书
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSuccessDialog();
            }
        });
    }

    /**
     * 输入邮箱成功对话框
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_shouquan_download, null);
        builder.setView(view);
        //输入邮箱地址
        final EditText email = (EditText) view.findViewById(R.id.dialog_shouquan_download_email);
        //提交
        TextView submit = (TextView) view.findViewById(R.id.dialog_shouquan_download_submit);

        final AlertDialog dialog = builder.show();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected, and the dialog stays open; an address
                // of spaces passes.
                if ("".equals(email.getText().toString())) {
                    Toast.makeText(BookActivity.this, "请输入您的邮箱地址！", Toast.LENGTH_LONG).show();
                    return;
                }

                String url;
                // If the ticket cannot be read, the stack trace is printed and the dialog stays
                // open with no message.
                try {
                    url = HttpData.API+"/default/mine/company.json?do=save_download_cer&ticket=" + MyUtils.getTicket(BookActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // nextInt covers the full int range, so the value can be negative, e.g. "-1045"
                // after string concatenation.
                Random random = new Random();
                int i = random.nextInt();

                Map<String, String> map = new HashMap<>();
                map.put("random", "" + i);
                map.put("email", email.getText().toString());
                MyUtils.jSON(map, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject object1 = jsonObject.optJSONObject("data");
                            String ecode = jsonObject.optString("ecode");
                            // A non-"0" ecode shows etext and closes the screen. ecode "0" with no
                            // "data" object shows "发送成功" (sent) and closes it. ecode "0" with a
                            // "data" object does nothing.
                            if(!ecode.equals("0")){
                                String etext=jsonObject.optString("etext");
                                MyUtils.titleToast(BookActivity.this,etext);
                                finish();
                            }else if(object1==null){
                                MyUtils.titleToast(BookActivity.this,"发送成功");
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Dismissed right after the request is started, without waiting for its response.
                dialog.dismiss();
            }
        });
    }

}
