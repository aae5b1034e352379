/*
 * Settings screen that loads three on/off switches from a SharedPreferences file named after the
 * "phone" extra and writes each change back to it. It also opens the profile and password screens
 * and runs logout. onCreate builds everything itself, and its order matters. findViewById fills
 * the view fields that setLisener and initSetting use. Listeners are attached before initSetting,
 * so a stored value that changes a switch's state can pass through its listener, which rewrites
 * the same value and updates the label. Logout asks for confirmation and posts to the server. On
 * success it clears the user, returns to MainActivity and stops SocketService.
 */
package com.zenvarix.expre.activity.mine.sz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.mine.PersonActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.websocket.SocketService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置
 */
public class SZActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private LinearLayout base, login, pay;
    private Button signOut, clearCache;
    private TextView newinfo, receiveinfo, autoupload;
    private SwitchButton newinfoButton, receiveinfoButton, autouploadButton;
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_sz);
        findViewById();
        // The phone number names the preferences file, so settings are kept per number; it has to
        // be read before initSetting opens that file.
        phone = getIntent().getStringExtra("phone");

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // The version name is prefixed with "V", e.g. "1.2" becomes "V1.2"; an empty or failed
        // lookup shows just "V".
        String version = "V"+getAppVersionName(this);
        tv_version.setText(version);

        setLisener();
        initSetting();
    }

    /**
     * Left empty; the layout, views and listeners are all set up directly in onCreate.
     */
    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    private void setLisener() {
        back.setOnClickListener(this);
        base.setOnClickListener(this);
        login.setOnClickListener(this);
        pay.setOnClickListener(this);
        signOut.setOnClickListener(this);
        clearCache.setOnClickListener(this);

        // Each switch starts with a white thumb and a blue track; the listeners below turn the
        // track white when a switch is off.
        newinfoButton.setThumbDrawableRes(R.drawable.bg_white_circle);
        newinfoButton.setBackColorRes(R.color.blue);
        receiveinfoButton.setThumbDrawableRes(R.drawable.bg_white_circle);
        receiveinfoButton.setBackColorRes(R.color.blue);
        autouploadButton.setThumbDrawableRes(R.drawable.bg_white_circle);
        autouploadButton.setBackColorRes(R.color.blue);

        // Each switch listener first stores the state under its key, then sets the label to "开启"
        // (on) or "关闭" (off) and recolors the track.
        newinfoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeSetting("new", isChecked);
                if (isChecked) {
                    newinfo.setText("开启");
                    newinfoButton.setBackColorRes(R.color.blue);
                } else {
                    newinfo.setText("关闭");
                    newinfoButton.setBackColorRes(R.color.white);
                }
            }
        });
        receiveinfoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeSetting("receive", isChecked);
                if (isChecked) {
                    receiveinfo.setText("开启");
                    receiveinfoButton.setBackColorRes(R.color.blue);
                } else {
                    receiveinfo.setText("关闭");
                    receiveinfoButton.setBackColorRes(R.color.white);
                }
            }
        });
        autouploadButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The auto-upload switch is stored under the key "update", the same key
                // initSetting reads back for it.
                changeSetting("update", isChecked);
                if (isChecked) {
                    autoupload.setText("开启");
                    autouploadButton.setBackColorRes(R.color.blue);
                } else {
                    autoupload.setText("关闭");
                    autouploadButton.setBackColorRes(R.color.white);
                }
            }
        });
    }

    /**
     * A key that was never written reads as false, so a new phone number starts with all three
     * switches off; the "new" value is held in a variable named voice.
     */
    private void initSetting() {
        SharedPreferences preferences = getSharedPreferences(phone, MODE_PRIVATE);
        boolean voice = preferences.getBoolean("new", false);
        boolean update = preferences.getBoolean("update", false);
        boolean receive = preferences.getBoolean("receive", false);

        receiveinfoButton.setChecked(receive);
        newinfoButton.setChecked(voice);
        autouploadButton.setChecked(update);
    }

    /**
     * 改变设置
     */
    private void changeSetting(String key, boolean flag) {
        SharedPreferences preferences = getSharedPreferences(phone, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, flag);
        // commit writes to disk synchronously before returning; its boolean result is not checked.
        editor.commit();
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.sz_activity_back);
        base = (LinearLayout) findViewById(R.id.sz_base_info);
        login = (LinearLayout) findViewById(R.id.sz_login_password);
        pay = (LinearLayout) findViewById(R.id.sz_pay_password);
        newinfo = (TextView) findViewById(R.id.sz_new_info);
        newinfoButton = (SwitchButton) findViewById(R.id.sz_new_info_swbutton);
        receiveinfo = (TextView) findViewById(R.id.sz_receive_info);
        receiveinfoButton = (SwitchButton) findViewById(R.id.sz_receive_info_swbutton);
        autoupload = (TextView) findViewById(R.id.sz_auto_upload);
        autouploadButton = (SwitchButton) findViewById(R.id.sz_auto_upload_swbutton);

        signOut = (Button) findViewById(R.id.sz_sign_out);
        clearCache = (Button) findViewById(R.id.sz_clear_cache);
    }

    /**
     * Dispatches by view id; ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.sz_activity_back:
                finish();
                break;
            case R.id.sz_base_info: //基本信息
                intent = new Intent(SZActivity.this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.sz_login_password: //登录密码
                intent = new Intent(SZActivity.this, ModifyPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.sz_pay_password: //支付密码
                intent = new Intent(SZActivity.this, PaymentPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.sz_sign_out: //退出登录
                leaveLogin();
                break;
        }

    }

    /**
     * 退出登陆
     */
    private void leaveLogin(){
        // Builds the logout confirmation. "取消" only cancels the dialog; "确定" posts os=android to
        // SAVE_QUIT and acts on the server's answer.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("您确定要退出登录吗?");
        builder.setTitle(" ");
        builder.setIcon(getResources().getDrawable(R.drawable.login_icon));
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> params = new HashMap<>();
                params.put("os", "android");

                HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.SAVE_QUIT, params, SZActivity.this, new RawResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Both outcomes dismiss DialogManager's normal dialog first; a failed
                        // request does nothing else, and the user stays logged in.
                        DialogManager.getInstnce().dismissNormalDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Log.i("tag", "========退出登录===========>" + response);
                        DialogManager.getInstnce().dismissNormalDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ecode = jsonObject.optInt("ecode");
                            // optInt returns 0 when "ecode" is missing or not a number. So
                            // {"ecode":0} and a body without "ecode" both log out, while
                            // {"ecode":5} leaves everything unchanged with no message.
                            if(ecode == 0){
                                // The stored user is cleared before MainActivity is launched.
                                SPHelper.clearUser();

                                Intent intent = new Intent(SZActivity.this, MainActivity.class);
                                // With CLEAR_TOP, an existing MainActivity in the task has the
                                // activities above it removed, and it is asked to show position 0.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("position", 0);
                                startActivity(intent);

                                // The socket service is stopped after logout, then this screen
                                // finishes.
                                Intent socketService = new Intent(SZActivity.this, SocketService.class);
                                stopService(socketService);
                                finish();

                            }
                        } catch (Exception e) {
                            // Reached only when the response body is not valid JSON.
                            showToast("退出失败");
                        }
                    }
                });
            }
        });
        AlertDialog alertDialog = builder.create();
        // A tap outside the dialog does not dismiss it; only its buttons or the back key close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * Returns the installed package's versionName. It returns "" when that name is null or empty,
     * or when the lookup throws, since the exception is swallowed.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }
}
