/*
 * Resets an account password from a mobile number, an SMS code and a password typed twice. Tapping
 * the code link checks the number, posts it to the code endpoint and, once the server returns
 * ecode "0", starts a 60-second countdown. The countdown runs on a background thread that posts
 * one Message per second to mHandler, and mHandler rewrites the link on the UI thread. The send
 * button validates every field in sendPWD, posts the update, and json closes the screen on
 * success.
 */
package com.zenvarix.expre.activity.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone;
    private EditText pwd;
    private EditText rewite;
    private EditText yzm;
    private TextView mTextView;
    private Button send;
    /**
     * Reset to true when the countdown reaches zero.
     */
    private boolean tag = true;
    private String phone_num;

    /**
     * Runs on the thread that created the activity. msg.what carries the seconds left: each
     * message shows that count in grey, and 0 restores the blue prompt and makes the link tappable
     * again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTextView.setTextColor(getResources().getColor(R.color.grey));
            mTextView.setText(msg.what + "s后可重试");
            if (msg.what == 0) {
                tag = true;
                mTextView.setTextColor(getResources().getColor(R.color.blue));
                mTextView.setText("获取验证码");
                mTextView.setEnabled(true);
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        phone = (EditText) findViewById(R.id.lose_pwd_userName);
        // Pre-fills the number handed over by the login screen, so the user need not type it
        // twice.
        phone_num = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone_num)) {
            phone.setText(phone_num);
        }
        pwd = (EditText) findViewById(R.id.lose_pwd__pwd);
        rewite = (EditText) findViewById(R.id.lose_pwd__rewrite);
        yzm = (EditText) findViewById(R.id.lose_pwd_yanzheng);
        mTextView = (TextView) findViewById(R.id.lose_pwd_get_yanzheng);
        send = (Button) findViewById(R.id.lose_pwd_send);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTextView.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lose_pwd_get_yanzheng:
                // Disabled at once so repeated taps cannot send several code requests. Every path
                // that does not start the countdown (empty or wrong-length number, network
                // failure, error reply, parse error) enables it again.
                mTextView.setEnabled(false);
                phone_num = phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone_num)) {
                    CustomToast.showToast(this, "请输入手机号", Toast.LENGTH_SHORT);
                    mTextView.setEnabled(true);
                } else {
                    // This step only checks for 11 characters; sendPWD applies the stricter
                    // pattern of a 1 followed by ten digits.
                    if (phone_num.length() == 11) {
                        params = new HashMap<>();
                        params.put("mobile", phone_num);
                        HttpUtils.getInstance().OkHttpPost(okHttp, HttpData.pwd_yzm, params, this, new RawResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String response) {
                                System.out.println("" + response);
                                DialogManager.getInstnce().dismissNormalDialog();
                                jsonYZM(response);
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                DialogManager.getInstnce().dismissNormalDialog();
                                mTextView.setEnabled(true);
                                Log.e(TAG, "onFailure: " + error_msg);
                            }
                        });
                    } else {
                        CustomToast.showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                        mTextView.setEnabled(true);
                    }
                }

                break;
            case R.id.lose_pwd_send:
                sendPWD();
                break;
        }
    }

    /**
     * Parses the code-request reply. optString returns an empty string for a missing ecode, so a
     * reply without it counts as an error and shows etext.
     */
    private void jsonYZM(String response) {
        System.out.println("--------------------------2");
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ecode = jsonObject.optString("ecode");
            String etext = jsonObject.optString("etext");//内容
            if (!ecode.equals("0")) {
                Toast.makeText(this, etext, Toast.LENGTH_SHORT).show();
                mTextView.setEnabled(true);
            } else {
                getTime(mHandler);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mTextView.setEnabled(true);
        }
    }


    /**
     * @param handler
     * @description 获取验证码倒计时
     */
    public static void getTime(final Handler handler) {
        // Static, so it needs only the Handler passed in. The thread sleeps one second before each
        // message and sends 59, 58, … 0, so the first update appears one second after the request
        // succeeds and the link unlocks after 60 seconds.
        final Handler mHandler = handler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int left = 60;
                synchronized (this) {
                    while (left != 0) {
                        try {
                            Thread.sleep(1000);
                            --left;
                            Message msg = Message.obtain();
                            msg.what = left;
                            mHandler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /*
        *修改密码
        */
    private void sendPWD() {
        phone_num = phone.getText().toString().trim();
        String ste = yzm.getText().toString().trim();
        String passwd = pwd.getText().toString().trim();
        String rewrite_passwd = rewite.getText().toString().trim();
        // The number must be exactly eleven digits beginning with 1; for example, "13800000000"
        // passes and "2380000000" fails.
        boolean matches = phone_num.matches("[1][0-9]{10}");
        if (!matches) {
            CustomToast.showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
            phone.setFocusable(true);
        } else if (TextUtils.isEmpty(passwd)) {
            CustomToast.showToast(this, "密码为空", Toast.LENGTH_SHORT);
            pwd.setFocusable(true);
        } else if (passwd.equals("") || passwd.equals(rewrite_passwd)) {
            // The code is checked last, so a missing code is reported only after the number and
            // passwords are valid.
            if (TextUtils.isEmpty(ste)) {
                CustomToast.showToast(this, "验证码为空", Toast.LENGTH_SHORT);
                yzm.setFocusable(true);
            } else {
                params = new HashMap<>();
                // The request sends the mobile number, the new password and the SMS code; the
                // repeated password is checked locally only.
                params.put("mobile", phone_num);
                params.put("pwd", passwd);
                params.put("vcode", ste);
                HttpUtils.getInstance().OkHttpPost(okHttp, HttpData.update_pwd, params, this, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        System.out.println("response-->" + response);
                        DialogManager.getInstnce().dismissNormalDialog();
                        json(response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e(TAG, "onFailure: " + error_msg);
                        DialogManager.getInstnce().dismissNormalDialog();
                    }
                });
            }
        } else {
            CustomToast.showToast(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT);
            pwd.setText("");
            rewite.setText("");
            pwd.setFocusable(true);
        }
    }

    /**
     * Parses the update reply the same way as jsonYZM: ecode "0" confirms the change and finishes
     * the activity, and anything else shows the server's etext and keeps the form open.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ecode = jsonObject.optString("ecode");
            String etext = jsonObject.optString("etext");//内容
            if (!ecode.equals("0")) {
                CustomToast.showToast(this, etext, Toast.LENGTH_SHORT);
            } else {
                CustomToast.showToast(this, "密码设置成功", Toast.LENGTH_SHORT);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
