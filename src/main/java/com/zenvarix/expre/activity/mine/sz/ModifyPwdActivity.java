/*
 * Resets the login password by SMS code for the stored phone number. The code link posts the
 * number to HttpData.pwd_yzm, and a reply with ecode "0" starts a worker-thread countdown that
 * sends mHandler one message a second to relabel the link and finally re-enable it. The send
 * button checks the phone, the password, the repeat and the code, in that order, then posts
 * mobile, pwd and vcode to HttpData.update_pwd and closes the screen on success. The params,
 * okHttp and TAG members are not declared here, so they are inherited from BaseActivity.
 */
package com.zenvarix.expre.activity.mine.sz;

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
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText pwd, rewite, yzm;
    private Button send;
    private String phone_num;
    private TextView phone;
    private TextView mTextView;
    private boolean tag = true;
    /**
     * Built with the activity on the main thread, so messages sent from the countdown thread are
     * handled on the main looper, where views may be changed. Each tick shows "Ns后可重试" in grey.
     * The tick with what 0 overwrites that with the blue "获取验证码" label and re-enables the link.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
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
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    protected void setMainUI() {
        // Looks up every view the other callbacks use. setListener and processLogic dereference
        // mTextView, send and phone, so this must run before them.
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改密码");
        phone = (TextView) findViewById(R.id.modify_login_phone);
        pwd = (EditText) findViewById(R.id.modify_login__newpwd);
        rewite = (EditText) findViewById(R.id.modify_login__rewrite);
        yzm = (EditText) findViewById(R.id.modify_login_yanzheng);
        mTextView = (TextView) findViewById(R.id.modify_login_get_yanzheng);
        send = (Button) findViewById(R.id.modify_login_send);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTextView.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Both requests later read the number back from this view with getText, not from SPHelper.
        phone.setText(SPHelper.getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.modify_login_get_yanzheng://获取验证码
                // Disabled first so repeat taps cannot start a second request. Every path that
                // does not start the countdown turns it back on: a bad number, a network failure,
                // a non-zero ecode or an unparsable reply.
                mTextView.setEnabled(false);
                String skip = pwd.getText().toString().trim();
                String skip2 = rewite.getText().toString().trim();
                phone_num = phone.getText().toString().trim();
                // Only the length is checked here; the stricter digit pattern is applied in
                // sendPWD.
                if (!TextUtils.isEmpty(phone_num) && phone_num.length() == 11) {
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
                    CustomToast.showToast(ModifyPwdActivity.this, "电话号码有误", Toast.LENGTH_SHORT);
                    mTextView.setEnabled(true);
                }
                break;
            case R.id.modify_login_send://确定发送修改密码请求
                sendPWD();
                break;
            default:
                break;
        }

    }

    private void jsonYZM(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ecode = jsonObject.optString("ecode");
            String etext = jsonObject.optString("etext");
            // optString returns "" for a missing key, so a reply without ecode counts as an error
            // and shows etext, which may be empty.
            if (!ecode.equals("0")) {
                Toast.makeText(ModifyPwdActivity.this, etext, Toast.LENGTH_SHORT).show();
                mTextView.setEnabled(true);
            } else {
                // The link stays disabled for the whole minute; only mHandler's what-0 message
                // enables it again.
                getTime(mHandler);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mTextView.setEnabled(true);
        }

    }

    /**
     * A background thread with its own count of 60 posts 59, 58, … 0 to the handler about
     * once a second. That is 60 messages in all, after which the thread ends.
     */
    public static void getTime(final Handler handler) {
        final Handler mHandler = handler;
        new Thread(new Runnable() {

            public void run() {
                int left = 60;
                synchronized (this) {
                    while (true) {
                        try {
                            // An interrupted sleep jumps to the catch before the decrement, so the
                            // loop just sleeps again. That tick is delayed, not skipped.
                            if (left != 0) {
                                Thread.sleep(1000);
                                left--;
                                Message msg = Message.obtain();
                                msg.what = left;
                                mHandler.sendMessage(msg);
                            } else {
                                return;
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * @function 发送修改密码请求
     */
    private void sendPWD() {
        phone_num = phone.getText().toString().trim();
        String vcode = yzm.getText().toString().trim();
        String passwd = pwd.getText().toString().trim();
        String rewrite_passwd = rewite.getText().toString().trim();
        /**
         * 验证手机格式
         */

        boolean matches = phone_num.matches("[1][0-9]{10}");
        // The pattern needs exactly 11 digits with a leading 1: "10000000000" passes,
        // "20000000000" fails. Each failed check shows one toast and ends the method, so only the
        // first problem in the order phone, password, repeat, code is reported.
        if (!matches) {
            CustomToast.showToast(ModifyPwdActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
            phone.setFocusable(true);
        } else if (TextUtils.isEmpty(passwd)) {
            CustomToast.showToast(ModifyPwdActivity.this, "密码为空", Toast.LENGTH_SHORT);
            pwd.setFocusable(true);
        } else if (!passwd.equals("") && !passwd.equals(rewrite_passwd)) {
            CustomToast.showToast(ModifyPwdActivity.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT);
            // Both fields are cleared so the pair must be typed again.
            pwd.setText("");
            rewite.setText("");
            pwd.setFocusable(true);
        } else if (TextUtils.isEmpty(vcode)) {
            CustomToast.showToast(ModifyPwdActivity.this, "验证码为空", Toast.LENGTH_SHORT);
            yzm.setFocusable(true);
        } else {
            // A new map replaces params, so keys left from the code request cannot leak into this
            // body.
            params = new HashMap<>();
            params.put("mobile", phone_num);
            params.put("pwd", passwd);
            params.put("vcode", vcode);
            HttpUtils.getInstance().OkHttpPost(okHttp, HttpData.update_pwd, params, this, new RawResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    System.out.println("response-->" + response);
                    DialogManager.getInstnce().dismissNormalDialog();
                    json(response);
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // A transport failure leaves the inputs as typed, so pressing send again
                    // retries.
                    Log.e(TAG, "onFailure: " + error_msg);
                    DialogManager.getInstnce().dismissNormalDialog();
                }
            });
        }
    }

    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ecode = jsonObject.optString("ecode");
            String etext = jsonObject.optString("etext");
            // Same ecode rule as jsonYZM: anything but "0" toasts etext and keeps the screen open,
            // while "0" toasts success and finishes.
            if (!ecode.equals("0")) {
                CustomToast.showToast(ModifyPwdActivity.this, etext, Toast.LENGTH_SHORT);
            } else {
                CustomToast.showToast(ModifyPwdActivity.this, "修改成功", Toast.LENGTH_SHORT);
                finish();
            }
        } catch (JSONException e) {
            // An unparsable reply only prints the stack trace; the screen stays as it was.
            e.printStackTrace();
        }

    }

}
