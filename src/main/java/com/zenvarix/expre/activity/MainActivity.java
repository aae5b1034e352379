package com.zenvarix.expre.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.add.AddActivity;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.activity.register.XuanZheShenFenActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.fragment.FragmentController;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.service.NetworkService;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.StatusBarUtil;
import com.zenvarix.expre.websocket.SocketService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/********************************
 * 主页
 ********************************/
public class MainActivity extends BaseActivity implements View.OnClickListener {
    FragmentController controller;
    private ImageView ivMainSy;
    private TextView tvMainSy;
    private LinearLayout llMainSy;
    private ImageView ivMainMsg;
    private TextView tvMainMsg;
    private LinearLayout llMainMsg;
    private ImageView ivMainQuery;
    private TextView tvMainQuery;
    private LinearLayout llMainQuery;
    private ImageView ivMainMy;
    private TextView tvMainMy;
    private LinearLayout llMainMy;
    private LinearLayout llFabu;
    private MyBroadcastReceiver myBroadcastReceiver;
    private long firstPressedTime;
    private TextView tvMsgCount;
    boolean ismust = false;
    private Dialog dialog;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_main);
        MyApplication.isbeijile=!TextUtils.isEmpty(SPHelper.getTicket());
    }
    @Override
    protected void setMainUI() {
        ivMainSy = (ImageView) findViewById(R.id.iv_main_sy);
        tvMainSy = (TextView) findViewById(R.id.tv_main_sy);
        llMainSy = (LinearLayout) findViewById(R.id.ll_main_sy);
        ivMainMsg = (ImageView) findViewById(R.id.iv_main_msg);
        tvMainMsg = (TextView) findViewById(R.id.tv_main_msg);
        llMainMsg = (LinearLayout) findViewById(R.id.ll_main_msg);
        tvMsgCount = (TextView) findViewById(R.id.tv_msg_count);
        ivMainQuery = (ImageView) findViewById(R.id.iv_main_query);
        tvMainQuery = (TextView) findViewById(R.id.tv_main_query);
        llMainQuery = (LinearLayout) findViewById(R.id.ll_main_query);
        ivMainMy = (ImageView) findViewById(R.id.iv_main_my);
        tvMainMy = (TextView) findViewById(R.id.tv_main_my);
        llMainMy = (LinearLayout) findViewById(R.id.ll_main_my);
        llFabu = (LinearLayout) findViewById(R.id.ll_fabu);
    }
    @Override
    protected void setListener() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, new IntentFilter("MainActivity"));
        llMainSy.setOnClickListener(this);
        llMainMsg.setOnClickListener(this);
        llMainQuery.setOnClickListener(this);
        llMainMy.setOnClickListener(this);
        llFabu.setOnClickListener(this);
        controller = FragmentController.getInstance(this, R.id.framelayout);
        controller.showFragment(0);
        checkUpdate();
    }

    //判断版本更新
    public void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("version", MyUtils.getAppVersionName(this) + "");
        params.put("do", "check");

        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.version_update, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.i("tag", "-----checkUpdate-------->" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.isNull("data")) {
                        System.out.println("当前已是最新版本");
                    } else {
                        JSONObject data = json.getJSONObject("data");
                        ismust = data.optBoolean("must");

                        dialogUpdate("检测到新版本", data.optString("desc"), ismust, data.optString("version"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * 弹出更新框
     *
     * @param title   标题
     * @param msg     更新说明
     * @param must    是否强制更新
     * @param version 新版本号
     */
    private void dialogUpdate(String title, String msg, boolean must, String version) {
        AlertDialog.Builder dia = new AlertDialog.Builder(this);
        View versionDialog = LayoutInflater.from(this).inflate(R.layout.custom_dialog_two_layout, null);
        dia.setView(versionDialog);
        TextView tvTitle = (TextView) versionDialog.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) versionDialog.findViewById(R.id.tv_msg);
        TextView btnUpdate = (TextView) versionDialog.findViewById(R.id.tv_update);
        TextView tvCancle = (TextView) versionDialog.findViewById(R.id.tv_cancle);
        TextView tv_version = (TextView) versionDialog.findViewById(R.id.tv_version);
        tv_version.setText("v" + version);
        dialog = dia.show();
        dialog.setCanceledOnTouchOutside(false);
        if (must)
            dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ismust) {
                }
            }
        });
        tvTitle.setText(title);
        tvMsg.setText(msg);
        if (must) {
            tvCancle.setVisibility(View.GONE);
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //固定从应用宝下载
                MyUtils.jumpToMarket(MainActivity.this, true, getPackageName(), "com.tencent.android.qqdownloader");

            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        getNumber();
        //判断是否完成实名认证
        String ticket = SPHelper.getTicket();
        System.out.println("ticket-->"+ticket);
        if (!"".equals(ticket)&&!TextUtils.isEmpty(ticket)) {
            getshenfenrenzheng(ticket);
        }
    }

    private void getshenfenrenzheng(String ticket) {
        Map<String, String> params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.CHECKIDENTITY + ticket, params, new RawResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }

            @Override
            public void onSuccess(int statusCode, String response) {
                jsonshenfen(response);
            }
        });
    }

    private void jsonshenfen(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ecode = jsonObject.optString("ecode");
            jsonObject.optString("etext");
            if (ecode.equals("0")) {
                JSONObject data = jsonObject.optJSONObject("data");
                Boolean identity = data.optBoolean("identity");
                if (!identity) {
                    //去选择身份页面
                    Intent intent = new Intent(this, XuanZheShenFenActivity.class);
                    intent.putExtra("from", "buchong");
                    startActivity(intent);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processLogic() {
        Intent startIntent = new Intent(this, NetworkService.class);
        startService(startIntent);
        if (!(SPHelper.getuid().equals(""))) {
            Intent service = new Intent(MainActivity.this, SocketService.class);
            service.putExtra("uid", SPHelper.getuid());
            startService(service);
        }
    }

    private void selectFragment(int index) {
        //底部tab栏颜色变化
        setColor(index);
    }

    private void setColor(int index) {
        controller.showFragment(index);
        tvMainSy.setTextColor(ContextCompat.getColor(this, R.color.main_un_select_color));
        ivMainSy.setImageResource(R.drawable.main_un_shouye);

        tvMainMsg.setTextColor(ContextCompat.getColor(this, R.color.main_un_select_color));
        ivMainMsg.setImageResource(R.drawable.main_un_msg);

        tvMainQuery.setTextColor(ContextCompat.getColor(this, R.color.main_un_select_color));
        ivMainQuery.setImageResource(R.drawable.main_un_query);

        tvMainMy.setTextColor(ContextCompat.getColor(this, R.color.main_un_select_color));
        ivMainMy.setImageResource(R.drawable.main_un_my);

        if (index == 0) {
            tvMainSy.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            ivMainSy.setImageResource(R.drawable.main_shouye);
        } else if (index == 1) {
            tvMainMsg.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            ivMainMsg.setImageResource(R.drawable.main_msg);
        } else if (index == 2) {
            tvMainQuery.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            ivMainQuery.setImageResource(R.drawable.main_query);
        } else if (index == 3) {
            tvMainMy.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            ivMainMy.setImageResource(R.drawable.main_my);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentController.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
        Intent stopIntent = new Intent(this, NetworkService.class);
        stopService(stopIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            if (resultCode == LoginActivity.LOGIN_SUCCESS) {
                selectFragment(3);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - firstPressedTime < 2000) {
            super.onBackPressed();
            finish();
            stopService(new Intent(this, SocketService.class));
        } else {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstPressedTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("tag").equals("servier")) {
                getNumber();
            } else {
                getNumber();
            }
        }
    }

    private void getNumber() {

        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.msg, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    int ecode = new JSONObject(response).optInt("ecode");


                    if (ecode == 83) {
                        System.out.println("该账户已失效");


                    } else {
                        if (!new JSONObject(response).optString("data").equals("null")) {

                            JSONObject data = new JSONObject(response).getJSONObject("data");
                            int messagecount = (data.optJSONObject("system").optInt("cnt") + data.optJSONObject("find").optInt("cnt")
                                    + data.optJSONObject("sell").optInt("cnt") + data.optJSONObject("consign").optInt("cnt") + data.optJSONObject("value").optInt("cnt"));

                            System.out.println("消息" + data);

                            if (messagecount == 0) {
                                tvMsgCount.setVisibility(View.GONE);
                            } else {
                                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                r.play();
                                tvMsgCount.setVisibility(View.VISIBLE);
                                if (messagecount > 99) {
                                    tvMsgCount.setText("99+");
                                } else {
                                    tvMsgCount.setText(messagecount + "");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fabu:
                if (HttpUtils.isInternetToast(this)) {
                    if(SPHelper.getTicket().equals("")){
                        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("tag","0"), 17);
                    }else{
                        System.out.println("tid-->" + SPHelper.getTid());
                        startActivity(AddActivity.class);
                    }

                }
                break;
            case R.id.ll_main_msg:
                if (HttpUtils.isInternetToast(this)) {
                    if (SPHelper.getuid().equals("")) {
                        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("tag","0"), 17);
                    } else {
                        selectFragment(1);
                    }
                }
                break;
            case R.id.ll_main_my:
                if (HttpUtils.isInternetToast(this)) {
                    if (SPHelper.getuid().equals("")) {
                        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("tag","0"), 17);
                    } else {
                        selectFragment(3);
                    }
                }


                break;
            case R.id.ll_main_query:
                if (HttpUtils.isInternetToast(this)) {
                    if (SPHelper.getuid().equals("")) {
                        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("tag","0"), 17);
                    } else {
                        selectFragment(2);
                    }
                }


                break;
            case R.id.ll_main_sy:
                selectFragment(0);
                break;
        }
    }
}
