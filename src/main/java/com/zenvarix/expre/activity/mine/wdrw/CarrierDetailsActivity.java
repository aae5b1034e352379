/*
 * Shows one carrier task to the driver and unlocks the destination contact with an SMS code.
 * getdata fetches the task by cid and fills in the dispatcher, cars, route and status, hiding the
 * contact section once the task is finished. getYzm asks the server to send a code, disables its
 * button and starts a countdown whose ticks reach mHandler. getMobile sends the typed code and, on
 * success, stores the returned number in mobile and shows it. Tapping the contact line dials
 * mobile once it is set.
 */
package com.zenvarix.expre.activity.mine.wdrw;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.GlideCircleTransform;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承运详情: one carrier task ("cid") of the driver: who dispatched it, the cars and the route.
 * The contact at the destination is shown only after an SMS code: 获取验证码 sends one, and the
 * code entered gets that contact, which can then be dialled.
 */
public class CarrierDetailsActivity extends BaseActivity implements View.OnClickListener {

    private String cid;
    /**
     * Empty until getMobile succeeds; the dial tap does nothing while it is empty.
     */
    private String mobile = "";
    private ImageView img_hd;
    private TextView tv_name, tv_company, tv_atime, tv_car, tv_cnt, tv_start, tv_gaddr, tv_end,
            tv_eaddr, tv_stat, tv_rmk, tv_get_yzm, tv_contact;
    private EditText et_yzm;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage can update views directly. msg.what carries the seconds left:
     * 45 shows 剩余 45 秒, and 0 or below restores the label and re-enables the button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what <= 0) {
                tv_get_yzm.setText("获取验证码");
                tv_get_yzm.setEnabled(true);
            } else {
                tv_get_yzm.setText("剩余 " + msg.what + " 秒");
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_carrier_details);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("承运详情");
        img_hd = (ImageView) findViewById(R.id.img_hd);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_atime = (TextView) findViewById(R.id.tv_atime);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_gaddr = (TextView) findViewById(R.id.tv_gaddr);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_eaddr = (TextView) findViewById(R.id.tv_eaddr);
        tv_stat = (TextView) findViewById(R.id.tv_stat);
        tv_rmk = (TextView) findViewById(R.id.tv_rmk);
        tv_get_yzm = (TextView) findViewById(R.id.tv_get_yzm);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        // cid keys all three requests on this screen.
        cid = getIntent().getStringExtra("cid");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_get_yzm.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        tv_contact.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_yzm:
                getYzm();
                break;
            case R.id.tv_submit:
                // The code only has to be non-empty after trimming before getMobile is called;
                // checking it is left to the server.
                String vcode = et_yzm.getText().toString().trim();
                if (TextUtils.isEmpty(vcode)) {
                    showToast("请输入验证码");
                } else {
                    getMobile(vcode);
                }
                break;
            case R.id.tv_contact:
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself, so it needs no call permission.
                if (!TextUtils.isEmpty(mobile)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                }
                break;
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.carrier_details, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    // The dispatcher block is optional; without it, name, company and avatar keep
                    // their layout defaults.
                    JSONObject fuser = data.optJSONObject("fuser");
                    if (fuser != null) {
                        tv_name.setText(fuser.optString("uname"));
                        tv_company.setText(fuser.optString("company"));
                        Glide.with(CarrierDetailsActivity.this).load(fuser.optString("head"))
                                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                                .transform(new GlideCircleTransform(CarrierDetailsActivity.this)).into(img_hd);
                    }
                    tv_atime.setText(data.optString("atime"));
                    tv_car.setText(data.optString("car"));
                    tv_cnt.setText(data.optString("cnt") + "辆");
                    // Start and end each join two text fields with a space, so a missing field
                    // leaves the other one plus the space.
                    tv_start.setText(data.optString("frtext") + " " + data.optString("cfrtext"));
                    tv_gaddr.setText(data.optString("gaddr"));
                    tv_end.setText(data.optString("trtext") + " " + data.optString("ctrtext"));
                    tv_eaddr.setText(data.optString("eaddr"));
                    tv_rmk.setText(data.optString("rmk"));
                    // Only stat "40" counts as finished here; any other value, including a missing
                    // one, shows 进行中.
                    boolean done = "40".equals(data.optString("stat"));
                    tv_stat.setText(done ? "已完成" : "进行中");
                    if (done) {
                        // Once the task is finished the whole contact block is hidden, so no code
                        // can be requested from this screen.
                        findViewById(R.id.ll_contact).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }

    private void getYzm() {
        params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.carrier_yzm, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("ecode") == 0) {
                        showToast("验证码已发送");
                        // The button is disabled only after the server accepts, so a rejected
                        // request leaves it usable. It stays disabled until mHandler receives a
                        // count of 0 or below.
                        tv_get_yzm.setEnabled(false);
                        MyUtils.getTime(mHandler);
                    } else {
                        showToast(object.optString("etext"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

    /**
     * A rejected code comes back with a non-zero ecode whose etext is shown, and mobile keeps its
     * previous value.
     */
    private void getMobile(String vcode) {
        params = new HashMap<>();
        params.put("cid", cid);
        params.put("vcode", vcode);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.carrier_mobile, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    // optString gives "" when mobile is missing, which keeps the dial tap inert.
                    mobile = data.optString("mobile");
                    tv_contact.setText(data.optString("uname") + "  " + mobile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }
}
