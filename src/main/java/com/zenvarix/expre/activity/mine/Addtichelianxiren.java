/*
 * Lets the carrier enter, and anyone else view, the pick-up driver of an order. setMainUI reads
 * the extras and computes editable once; that flag both enables the inputs and switches the single
 * bottom button between saving and dialing. getdata fills the form from data.extr and keeps the
 * loaded mobile in phone. save checks the fields in order, posts them under key "extr", and on
 * success broadcasts and closes. The date picker only writes the chosen hour into tv_time, which
 * save then reads back as etime.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提车司机: the driver who picks the cars up (the "extr" contact of an order). Extras "tid",
 * "lid" (order type and id), "from" (int: 5 = the carrier fills it in, 2 = the shipper looks at
 * it) and "stat" (order status). The carrier can edit it until the cars are picked up (stat 15).
 */
public class Addtichelianxiren extends BaseActivity implements View.OnClickListener {

    private EditText et_name, et_phone, et_idcard, et_plate;
    private TextView tv_time, tv_submit;
    private String tid, lid;
    private boolean editable;
    /**
     * Mobile number as loaded from the server, not as typed; the dial action uses it, and it stays
     * empty when the order has no driver yet.
     */
    private String phone = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_addtichelianxiren);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("提车司机");
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_plate = (EditText) findViewById(R.id.et_plate);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tid = getIntent().getStringExtra("tid");
        lid = getIntent().getStringExtra("lid");
        // A missing "from" falls back to 2, which is a read-only case.
        int from = getIntent().getIntExtra("from", 2);
        // Without a "stat" extra the status is taken as 10, which passes the stat <= 15 check.
        int stat = 10;
        if (!TextUtils.isEmpty(getIntent().getStringExtra("stat"))) {
            stat = Integer.parseInt(getIntent().getStringExtra("stat"));
        }
        // For example, from 5 with stat "15" is editable, while from 5 with stat "20" is
        // read-only; any from other than 5 is read-only whatever the status.
        editable = from == 5 && stat <= 15;
        et_name.setEnabled(editable);
        et_phone.setEnabled(editable);
        et_idcard.setEnabled(editable);
        et_plate.setEnabled(editable);
        // tv_time is disabled as well, so its picker can't be opened in read-only mode.
        tv_time.setEnabled(editable);
        tv_submit.setText(editable ? "保存" : "拨打电话");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_time.setOnClickListener(this);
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
            case R.id.tv_time:
                initDatePicker();
                break;
            case R.id.tv_submit:
                if (editable) {
                    save();
                } else if (TextUtils.isEmpty(phone)) {
                    showToast("承运商还没有添加提车司机");
                } else {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
                break;
        }
    }

    private void initDatePicker() {
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(50);
        dialog.setTitle("选择时间");
        dialog.setType(DateType.TYPE_YMDH);
        dialog.setMessageFormat("yyyy-MM-dd HH");
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Keeps the part of the formatted time before the first colon and appends 时, so
                // the field holds date and hour only; save sends this text unchanged.
                tv_time.setText(TimeUtils.getTime(date).split(":")[0] + "时");
            }
        });
        dialog.show();
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.data_init, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    // There is no ecode check here: a response without data or extr leaves the
                    // form empty and phone blank.
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    JSONObject extr = data == null ? null : data.optJSONObject("extr");
                    if (extr != null) {
                        et_name.setText(extr.optString("uname"));
                        phone = extr.optString("mobile");
                        et_phone.setText(phone);
                        et_idcard.setText(extr.optString("idcard"));
                        et_plate.setText(extr.optString("plate"));
                        tv_time.setText(extr.optString("etime"));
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

    private void save() {
        String name = et_name.getText().toString().trim();
        String mobile = et_phone.getText().toString().trim();
        String idcard = et_idcard.getText().toString().trim();
        String time = tv_time.getText().toString().trim();
        if (name.equals("")) {
            showToast("请输入提车司机姓名");
        } else if (!mobile.matches("[1][0-9]{10}")) {
            showToast("请输入正确的电话号码");
        } else if (idcard.length() != 18) {
            showToast("请输入正确的身份证号");
        } else if (time.equals("")) {
            showToast("请选择提车时间");
        } else {
            params = new HashMap<>();
            params.put("tid", tid);
            params.put("lid", lid);
            params.put("key", "extr");
            params.put("uname", name);
            params.put("mobile", mobile);
            params.put("idcard", idcard);
            params.put("etime", time);
            // The plate is optional: it is sent trimmed, possibly empty, and is not checked.
            params.put("plate", et_plate.getText().toString().trim());
            // getdata and save both assign the inherited params field, so a save replaces the map
            // the load built.
            HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_data, params, this, new RawResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    DialogManager.getInstnce().dismissNormalDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.optInt("ecode") == 0) {
                            showToast("保存成功");
                            // One broadcast goes out for each action string named after an order
                            // list or detail screen, sent before finish. A save with a nonzero
                            // ecode sends none and keeps the screen open.
                            sendBroadcast(new Intent("BJAllFragment"));
                            sendBroadcast(new Intent("BJPendingTreatmentFragment"));
                            sendBroadcast(new Intent("BJWaitTiCarFragment"));
                            sendBroadcast(new Intent("BJOrderActivity"));
                            sendBroadcast(new Intent("ConsignmentOrderDetailsActivity"));
                            finish();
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
                    showToast("网络异常");
                }
            });
        }
    }
}
