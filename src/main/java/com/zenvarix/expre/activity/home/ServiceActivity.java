/*
 * Shows customer-service contact options and lets the user open a chat or the phone dialer. On
 * creation it binds three views, registers this activity as their click listener and requests
 * contact data from the server. The reply's "data" object supplies a "call" number and a "qq"
 * value. Each value is stored as the tag of its row, or the row is hidden when the value is
 * missing. A toast is shown when "data" is absent. Clicks read those tags: the qq row opens an
 * mqqwpa chat URI and closes the screen, and the phone row asks for CALL_PHONE through
 * AndPermission before opening the dialer.
 */
package com.zenvarix.expre.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends Activity implements View.OnClickListener {

    /**
     * sure closes the screen; qq and phone carry their contact values as view tags, written in
     * json and read in onClick.
     */
    private ImageView sure;
    private LinearLayout qq, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        findViewById();
        // Listeners are attached before the reply arrives, so an early click finds a null tag and
        // shows the maintenance message, because TextUtils.isEmpty treats null as empty.
        setListenner();
        intData();
    }

    private void intData() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "sys_service");
        // The "sys_service" key selects the data to fetch, and only a successful reply reaches
        // json. A failure is ignored, which leaves both rows visible with no tags.
        HttpUtils.getInstance().OkHttpGet(ServiceActivity.this, false, MyApplication.getInstance().getMyOkHttp(),
                HttpData.customer_service, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {

                        json(response);

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * A malformed reply throws JSONException, which is only printed, so the rows stay visible and
     * untagged.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.i("tag", "=====kefu=======>" + response);
            JSONObject data = jsonObject.optJSONObject("data");
            // optJSONObject gives null when "data" is missing or is not an object, for example
            // "data": [] or "data": "".
            if (data == null) {
                CustomToast.showToast(this, "客服系统正在维护中。。。", 0);
            } else {
                String call = data.optString("call");
                // optString gives "" for a missing key, and a JSON null can come back as the text
                // "null". Either case hides the phone row.
                if (TextUtils.isEmpty(call) || "null".equals(call)) {
                    phone.setVisibility(View.GONE);
                } else {
                    phone.setTag(call);
                }

                String wechat = data.optString("qq");
                // optString does not return null here, so only an empty value hides the qq row;
                // the text "null" would be kept as its tag.
                if (wechat == null || wechat.length() == 0) {
                    qq.setVisibility(View.GONE);
                } else {
                    qq.setTag(wechat);
                }
                // setOnClickListener replaces any earlier listener, so each view still has exactly
                // one after this second registration.
                setListenner();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListenner() {
        sure.setOnClickListener(this);
        qq.setOnClickListener(this);
        phone.setOnClickListener(this);
    }

    private void findViewById() {
        sure = (ImageView) findViewById(R.id.service_sure);
        qq = (LinearLayout) findViewById(R.id.service_qq);
        phone = (LinearLayout) findViewById(R.id.service_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_qq:
                // The tag is null until the reply sets it, and isEmpty covers both null and "".
                if (TextUtils.isEmpty((CharSequence) qq.getTag())) {
                    MyUtils.titleToast(ServiceActivity.this, "正在维护，请您换一种客服，谢谢");
                } else {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.getTag();
                    // If no installed app handles the URI, the exception is caught and the
                    // activity still finishes.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.getMessage();
                    }
                    finish();
                }
                break;
            case R.id.service_phone:
                if (TextUtils.isEmpty((CharSequence) phone.getTag())) {
                    MyUtils.titleToast(ServiceActivity.this, "正在维护，请您换一种客服，谢谢");
                } else {
                    callPhone((String) phone.getTag());
                }
                break;
            case R.id.service_sure:
                finish();
                break;
        }
    }

    /**
     * 拨打电话
     *
     * @param phoneNumber --电话号码
     */
    private void callPhone(final String phoneNumber) {
        // Request code 100 is checked again in onFailed. On success the dialer opens with the
        // number filled in, and the screen closes.
        AndPermission.with(ServiceActivity.this)
                .requestCode(100)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // The settings dialog (code 400) appears only when the user has
                        // permanently denied the permission; any other denial does nothing.
                        if (requestCode == 100) {

                            if (AndPermission.hasAlwaysDeniedPermission(ServiceActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(ServiceActivity.this, 400).show();
                            }
                        }
                    }
                }).start();
    }

    /**
     * 权限回调方法
     *
     * @param requestCode  请求码
     * @param permissions  权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    // ACTION_CALL places the call directly, unlike the ACTION_DIAL used in
                    // callPhone, which needs the user to press call.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "您已经禁用了权限，请您自己手动设置", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
