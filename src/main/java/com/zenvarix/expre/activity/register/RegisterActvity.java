/*
 * Runs the phone-number sign-up screen: the user requests a verification code, then enters it with
 * a password and must agree to the protocol before submitting. A code request posts the number.
 * Only a reply saying the number is not yet registered starts a static background countdown, which
 * sends one message per second to mHandler; mHandler relabels the code button on the UI thread and
 * re-enables it at zero. Submitting checks the input in a fixed order and posts the number and
 * code. An accepted reply with act reg hands phone, code and password to CompleteDataActivity.
 */
package com.zenvarix.expre.activity.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActvity extends BaseActivity implements View.OnClickListener {

    private EditText phone;//手机号
    private TextView get;//获取验证码
    private TextView server;//协议
    private CheckBox agree;//同意
    private EditText code;//验证码
    private EditText pwd;//密码
    private Button upload;//提交
    private boolean tag = true;
    private ImageView img_xx_phone, img_xx_pwd;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it runs handleMessage on the main looper even though the countdown thread sends the
     * messages. msg.what is the seconds left: 59 shows 59s后可重试. At 0 the text 0s后可重试 is set and
     * then at once replaced by the blue original label, and the button is enabled again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            get.setTextColor(getResources().getColor(R.color.grey));
            get.setText(msg.what + "s后可重试");
            if (msg.what == 0) {
                tag = true;
                get.setTextColor(getResources().getColor(R.color.blue));
                get.setText("获取验证码");
                get.setEnabled(true);
            }
        }
    }

            ;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_register);

    }

    @Override
    protected void setMainUI() {

        phone = (EditText) findViewById(R.id.activity_register_phone);
        get = (TextView) findViewById(R.id.activity_register_get);
        server = (TextView) findViewById(R.id.activity_register_server);
        agree = (CheckBox) findViewById(R.id.activity_register_agree);
        code = (EditText) findViewById(R.id.activity_register_code);
        pwd = (EditText) findViewById(R.id.activity_register_pwd);
        upload = (Button) findViewById(R.id.activity_register_upload);

        img_xx_phone = (ImageView) findViewById(R.id.img_xx_phone);
        img_xx_pwd = (ImageView) findViewById(R.id.img_xx_pwd);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        get.setOnClickListener(this);
        server.setOnClickListener(this);
        upload.setOnClickListener(this);

        img_xx_phone.setOnClickListener(this);
        img_xx_pwd.setOnClickListener(this);
        // Shows the clear icon only while the phone field holds at least one character; clicking
        // the icon empties the field, which runs this watcher again and hides it.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    img_xx_phone.setVisibility(View.VISIBLE);
                } else {
                    img_xx_phone.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_xx_phone:
                phone.setText("");
                break;
            case R.id.activity_register_get:
                // Disabled before the request so repeated taps send no extra requests. Validation
                // failures, network failures, error replies, parse errors and already-registered
                // replies in getData and jsonYZM enable it again; a successful request leaves it
                // to the countdown.
                get.setEnabled(false);
                getData();
                break;
            case R.id.activity_register_server:
                intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("key", MyUtils.url_register);
                // Request code 100 sends the result to onActivityResult, which ticks the agreement
                // box when the protocol screen reports accept.
                startActivityForResult(intent, 100);
                break;
            case R.id.activity_register_upload:
                next();
                break;
            case R.id.img_xx_pwd:
                // ispwd starts true, meaning masked. The first tap shows the password with the
                // open-eye icon, and the next tap masks it again with TYPE_CLASS_TEXT plus the
                // password variation. After each type change the cursor is put back at the end of
                // the text.
                if (ispwd) {
                    img_xx_pwd.setImageResource(R.drawable.icon_eyes_login);
                    pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = pwd.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    img_xx_pwd.setImageResource(R.drawable.icon_hidden_login);
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = pwd.getText();
                    Selection.setSelection(etable, etable.length());
                }
                ispwd = !ispwd;
                break;
        }

    }

    boolean ispwd = true;

    /**
     * Stops at the first problem with a toast, checking in this order: empty phone, phone format,
     * empty code, password length, then agreement. Only when all pass does it post mobile, vcode
     * and a millisecond stamp; json then gets the trimmed phone and code captured here.
     */
    public void next() {
        final String phone_num = phone.getText().toString().trim();
        final String code_s = code.getText().toString().trim();
        // matches needs the whole string to fit, so only 11 digits beginning with 1 pass; 10 or 12
        // digits, or a leading 2, fail.
        boolean mobile = phone_num.matches("[1][0-9]{10}");
        if (phone_num.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            phone.setFocusable(true);
        } else if (!mobile) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            phone.setFocusable(true);
        } else if (code_s.equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            code.setFocusable(true);
        } else if (1 == 1) {
            // Allows 6 to 16 characters inclusive, counted on the untrimmed text: 5 is rejected,
            // 16 passes, 17 is rejected.
            if (pwd.getText().length() < 6 || pwd.length() > 16) {
                Toast.makeText(this, "密码长度为6-16位", Toast.LENGTH_SHORT).show();
                pwd.setFocusable(true);
                return;
            }
            if (!agree.isChecked()) {//判断是否同意协议
                // Nothing is sent while the box is unchecked; 去阅读 opens the protocol with the same
                // request code 100, so accepting there ticks the box and the user taps submit
                // again.
                new AlertDialog.Builder(this).setTitle("提醒").setMessage("您尚未阅读《注册协议》，请先阅读并同意该协议！").
                        setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(RegisterActvity.this, ProtocolActivity.class);
                                intent.putExtra("key", MyUtils.url_register);
                                startActivityForResult(intent, 100);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            } else {
                params = new HashMap<String, String>();
                String stamp = System.currentTimeMillis() + "";
                params.put("mobile", phone_num);
                params.put("vcode", code.getText().toString().trim());
                params.put("stamp", stamp);
                String url = HttpData.register;
                // On success the shared loading dialog is dismissed before the reply is parsed; on
                // failure the error is only logged and the form stays as entered.
                HttpUtils.getInstance().OkHttpPost(okHttp, url, params, this, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        System.out.println("response-->" + response);
                        DialogManager.getInstnce().dismissNormalDialog();
                        json(response, phone_num, code_s);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e(TAG, "onFailure: " + error_msg);
                    }
                });
            }
        }
    }


    //获取验证码
    private void getData() {
        // Applies the same phone checks as next, re-enabling the code button on either failure,
        // then posts only the mobile number; jsonYZM decides from the reply whether the countdown
        // starts.
        final String phone_num = phone.getText().toString().trim();
        boolean mobile = phone_num.matches("[1][0-9]{10}");
        if (phone_num.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            phone.setFocusable(true);
            get.setEnabled(true);
        } else if (!mobile) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            phone.setFocusable(true);
            get.setEnabled(true);
        } else {
            params = new HashMap<String, String>();
            String s1 = "" + System.currentTimeMillis();
            params.put("mobile", phone_num);
            String url = HttpData.registeryzm;
            HttpUtils.getInstance().OkHttpPost(okHttp, url, params, this, new RawResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    DialogManager.getInstnce().dismissNormalDialog();
                    jsonYZM(response);
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    DialogManager.getInstnce().dismissNormalDialog();
                    get.setEnabled(true);
                    Log.e(TAG, "onFailure: " + error_msg);
                }
            });
        }
    }

    //跳转
    private void json(String response, String phone, String vcode) {
        // ecode is compared as text, so only the string 0 counts as success; any other value shows
        // etext. On success the screen finishes whatever data.act holds, but only act reg first
        // opens CompleteDataActivity with code, phone and the current password text.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ecode = jsonObject.optString("ecode");
            String etext = jsonObject.optString("etext");
            if (!ecode.equals("0")) {
                Toast.makeText(this, etext, Toast.LENGTH_SHORT).show();
            } else {
                String act = jsonObject.optJSONObject("data").optString("act");
                if (act.equals("reg")) {
                    Intent intent = new Intent(this, CompleteDataActivity.class);
                    intent.putExtra("vcode", vcode);
                    intent.putExtra("phone", phone);
                    intent.putExtra("pwd", pwd.getText() + "");
                    startActivity(intent);
                }
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证是否已注册
     *
     * @param response
     */
    private void jsonYZM(String response) {
        try {
            Log.i("tag", "=====jsonYZM=========>" + response);
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when ecode is missing or not a number, so such a reply counts as
            // success and data.exist is read. exist true means already registered: a toast points
            // to login and the screen closes; false starts the 60-second countdown.
            int ecode = jsonObject.optInt("ecode");
            String etext = jsonObject.optString("etext");
            if (ecode != 0) {
                Toast.makeText(this, etext, Toast.LENGTH_SHORT).show();
                get.setEnabled(true);
            } else {
                JSONObject object = jsonObject.optJSONObject("data");
                boolean exist = object.getBoolean("exist");
                if (exist) {
                    CustomToast.showToast(RegisterActvity.this, "手机号已注册,请直接登录", 0);
                    finish();
                    get.setEnabled(true);
                } else {
                    getTime(mHandler);
                }
            }
        } catch (JSONException e) {
            // A reply that isn't valid JSON, or a data object without a boolean exist, ends here;
            // the button is re-enabled so a new code can be requested.
            e.printStackTrace();
            get.setEnabled(true);
        }
    }

    /**
     * 60秒倒计时，每秒把剩余时间交给handler处理，handler的处理在上面
     *
     * @param handler
     */
    public static void getTime(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each countdown keeps its own count, so one started from a reopened screen
                // neither waits for nor shares the count of an earlier one.
                int left = 60;
                synchronized (this) {
                    while (left != 0) {
                        try {
                            // Sleeps before each decrement, so the first message comes after one
                            // second with 59 and the last after 60 seconds with 0. An interrupt
                            // throws before --left runs, so that second isn't counted and the loop
                            // sleeps again.
                            Thread.sleep(1 * 1000);
                            --left;
                            Message msg = Message.obtain();
                            msg.what = left;
                            handler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled; a result extra equal to accept ticks the box, and any
        // other value leaves it unchanged.
        if (requestCode == 100) {
            String result = data.getStringExtra("result");
            if ("accept".equals(result)) {
                agree.setChecked(true);
            }
        }
    }
}
