/*
 * Signs a user in with a mobile number and password, and offers links to register, reset the
 * password, or open or install a separate car app. login validates the fields and, depending on
 * the checkbox, stores or clears the password. It then posts the number, password and a
 * millisecond timestamp. On ecode 0 it saves uid, phone, ticket and tid through SPHelper, then
 * either returns to MainActivity or broadcasts to the caller, depending on the "tag" extra, and
 * finishes. The car-app link checks whether packageName_to is installed and shows a confirm dialog
 * whose button launches that app or opens a market page.
 */
package com.zenvarix.expre.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.register.RegisterActvity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.LoginBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.SPHelper;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tv_qiche;
    private EditText etPhone;
    private EditText etPwd;
    public static int LOGIN_SUCCESS = 200;
    /**
     * Static reference to the most recent instance, set as soon as its layout is loaded.
     */
    public static Activity activity;
    private CheckBox ckd_remember;
    private Dialog dialog;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_login);
        activity = this;
    }

    @Override
    protected void setMainUI() {
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.tv_qiche = (TextView) findViewById(R.id.tv_qiche);
        this.etPhone = (EditText) findViewById(R.id.et_phone);
        this.etPwd = (EditText) findViewById(R.id.et_pwd);
        this.ckd_remember = (CheckBox) findViewById(R.id.ckd_remember);
        tvTitle.setText("登录");

        // Restores the last successful phone number and, if "remember" was ticked, the saved
        // password together with the ticked checkbox; an empty stored value means nothing is
        // restored.
        if (!SPHelper.getPhone().equals("")) {
            this.etPhone.setText(SPHelper.getPhone());
        }
        if (!"".equals(SPHelper.getIsRemember())) {
            etPwd.setText(SPHelper.getIsRemember());
            ckd_remember.setChecked(true);
        }

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        tv_qiche.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    /*
        *登录
         */
    private void login() {
        // Both fields must be non-empty before anything is saved or sent.
        if (!etPhone.getText().toString().equals("") && !etPwd.getText().toString().equals("")) {
            // The remember choice is saved before the request, so it is kept even if the login
            // then fails.
            if (ckd_remember.isChecked()) {
                SPHelper.setIsRemember(etPwd.getText().toString());
            } else {
                SPHelper.setIsRemember("");
            }
            params = new HashMap<>();
            // The same timestamp is sent with the request and later appended to the ticket, so the
            // stored value reads "<ket>,<stamp>" with the time of this attempt.
            final String stamp = System.currentTimeMillis() + "";
            params.put("mobile", etPhone.getText().toString());
            params.put("stamp", stamp);
            params.put("pwd", etPwd.getText().toString());
            HttpUtils.getInstance().OkHttpPost(okHttp, HttpData.login, params, this, new RawResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    String s = setResponse(response);
                    LoginBean bean = JSON.parseObject(s, LoginBean.class);
                    // ecode 0 means success; any other code shows the server's etext and leaves
                    // the screen open for another try.
                    if (bean.getEcode() == 0) {
                        MyApplication.isbeijile = false;
                        log("==================MyApplication.isbeijile=========>" + MyApplication.isbeijile);
                        SPHelper.setuid(bean.getData().getUid());
                        SPHelper.setPhone(etPhone.getText().toString());
                        SPHelper.setTicket(bean.getData().getKet() + "," + stamp);
                        SPHelper.setTid(bean.getData().getTid());
                        // A "tag" extra of "0" means this screen should lead to MainActivity at
                        // position 0 with CLEAR_TOP. Any other value, or no extra, instead
                        // broadcasts action "SyFragment" with dialog "0" to the waiting screen.
                        if ("0".equals(getIntent().getStringExtra("tag"))) {
                            System.out.println("进入了首页");
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            MyApplication.istologin = true;
                            Log.i("tag", "====================uid===>" + SPHelper.getuid());
                        } else {
                            Intent intent1 = new Intent("SyFragment");
                            Bundle bundle = new Bundle();
                            bundle.putString("dialog", "0");
                            intent1.putExtras(bundle);
                            sendBroadcast(intent1);
                        }
                        // Runs after either branch, so a successful login always leaves this
                        // screen.
                        finish();
                    } else {
                        CustomToast.showToast(LoginActivity.this, String.valueOf(bean.getEtext()), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    Log.e(TAG, "onFailure: " + error_msg);
                }
            });
        } else {
            showToast("请检查帐号和密码是否输入完整...");
        }
    }

    /**
     * Package name of the other app that tv_qiche checks for and launches.
     */
    String packageName_to = "com.rnycl";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                intent = new Intent(this, RegisterActvity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_forget:
                intent = new Intent(this, ForgetPwdActivity.class);
                // Passes the typed number so the reset screen can pre-fill it.
                intent.putExtra("phone", etPhone.getText().toString());
                startActivity(intent);
                break;
            case R.id.tv_qiche:
                PackageManager packageManager = this.getPackageManager();//获取包管理器
                boolean b = checkPackInfo(packageName_to);
                dialogUpdate(b, packageManager);
                break;
        }
    }

    /**
     * The message and the confirm action both depend on haveapp, computed once before the dialog
     * opens. Touches outside do not close the dialog, and the cancel listener does nothing extra,
     * so only the back key or the cancel text closes it.
     */
    private void dialogUpdate(final boolean haveapp, final PackageManager packageManager) {
        AlertDialog.Builder dia = new AlertDialog.Builder(this);
        //自定义页面展示
        View versionDialog = LayoutInflater.from(this).inflate(R.layout.custom_dialog_two_layout, null);
        dia.setView(versionDialog);
        TextView tvTitle = (TextView) versionDialog.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) versionDialog.findViewById(R.id.tv_msg);
        TextView btnUpdate = (TextView) versionDialog.findViewById(R.id.tv_update);
        TextView tvCancle = (TextView) versionDialog.findViewById(R.id.tv_cancle);
        btnUpdate.setText("确定");
        dialog = dia.show();
        dialog.setCanceledOnTouchOutside(false);
//        点击返回键
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        tvTitle.setText("温馨提示");
        if (haveapp) {
            tvMsg.setText("是否跳转至示例汽车APP");
        } else {
            tvMsg.setText("是否确认下载示例汽车APP");
        }
        // 已安装则打开该应用，否则跳转应用市场
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (haveapp) {
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName_to);
                    startActivity(intent);
                } else {
                    // When the app is not installed, hands off to MyUtils.jumpToMarket with this
                    // app's own package name and a market app's package name.
                    MyUtils.jumpToMarket(LoginActivity.this, false, getPackageName(), "com.tencent.android.qqdownloader");
                }
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //检查应用是否安装
    private boolean checkPackInfo(String packname) {
        // getPackageInfo throws NameNotFoundException when the package is absent, leaving
        // packageInfo null, so the method returns false for a missing app and true otherwise.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
