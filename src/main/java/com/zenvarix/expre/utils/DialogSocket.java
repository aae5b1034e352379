/*
 * Activity whose only job is to show an AlertDialog and finish when a button is pressed. With a
 * json extra, it shows that JSON's title and subtitle; on 查看, it opens the scheme value either in
 * WebViewActvity for web links or through ARouter for app routes. MyApplication.dia holds the
 * shown dialog so that a new one is not stacked on a visible one. Without the extra, it shows a
 * non-cancelable notice that the account signed in on another device, offering login or a password
 * reset.
 */
package com.zenvarix.expre.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.activity.WebViewActvity;
import com.zenvarix.expre.activity.login.ForgetPwdActivity;
import com.zenvarix.expre.activity.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogSocket extends Activity {

    private String json;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            if(getIntent().hasExtra("json")){
                json = getIntent().getStringExtra("json");
                // Invalid JSON jumps to the catch below, so no dialog appears and this activity is
                // not finished.
                JSONObject data = new JSONObject(json);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // optString yields an empty string for a missing key, so absent fields show as
                // blank text.
                builder.setTitle(data.optString("title"));
                builder.setMessage(data.optString("subtitle"));
                builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String schem=data.optString("scheme");
                        // contains is used rather than a prefix check, so a web prefix anywhere in
                        // the value selects the web view; a value matching neither branch just
                        // closes the activity.
                        if(schem.contains("http://")||schem.contains("https://")){
                            Intent intent=new Intent(DialogSocket.this, WebViewActvity.class);
                            intent.putExtra("url",schem);
                            startActivity(intent);
                        }else if (schem.contains("yclexpre://router")){
                            System.out.println("这是推送的schem-->"+schem);
                            Uri uri = Uri.parse(schem);
                            ARouter.getInstance().build(uri).navigation();
                        }
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                builder.create();
                // A visible earlier dialog wins: this one is never shown, and the activity closes
                // at once.
                if (MyApplication.dia != null && MyApplication.dia.isShowing()) {
                    finish();
                } else {
                    MyApplication.dia = builder.show();
                }
            }else{
                // Not cancelable, so back presses and outside taps do nothing; only the two
                // buttons close it, and each one finishes the activity.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("系统检测到您的速达账户在其他设备登录。如非本人操作，登录密码可能已泄露，请修改密码")
                        .setCancelable(false)
                        .setPositiveButton("去登陆", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent=new Intent(DialogSocket.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton("修改密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(DialogSocket.this, ForgetPwdActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).create().show();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
