/*
 * Lets the user enter or edit the pick-up driver of an order: name, phone, ID card number, plate,
 * and a pick-up time chosen to the hour. On start it loads any saved driver from the data_init
 * call with tid and lid and fills the form. Submitting validates the fields in order and posts
 * them with key "extr" to upload_data. A successful save broadcasts refreshes to the vacancy order
 * screens, opens TiCarSuccessActivity and closes this screen. A server error shows its etext.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.Intent;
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
 * 添加提车人信息: the driver who picks the cars up for an order (the "extr" contact of the
 * order's data). Extras "oid" (the order id, saved as lid) and "tid" (order type, "2" for a
 * vacancy order). Saving shows the pick-up success dialog.
 */
public class TiCarPersonActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name, et_phone, et_idcard, et_plate;
    private TextView tv_time;
    /**
     * oid is sent as lid on both calls. tid defaults to "2" when the extra is missing or empty.
     */
    private String oid, tid;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ti_car_person);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("提车人信息");
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_plate = (EditText) findViewById(R.id.et_plate);
        tv_time = (TextView) findViewById(R.id.tv_time);
        oid = getIntent().getStringExtra("oid");
        tid = getIntent().getStringExtra("tid");
        if (TextUtils.isEmpty(tid)) {
            tid = "2";
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        tv_time.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Without an order id, no load request is made and the form stays empty.
        if (TextUtils.isEmpty(oid)) {
            showToast("订单信息有误");
            return;
        }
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
                save();
                break;
        }
    }

    private void initDatePicker() {
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(50);
        dialog.setTitle("选择时间");
        // The picker offers year, month, day and hour, matching the hour-only text that onSure
        // writes.
        dialog.setType(DateType.TYPE_YMDH);
        dialog.setMessageFormat("yyyy-MM-dd HH");
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Keeps the text of TimeUtils.getTime before its first ':' and appends 时. This
                // string is what save later sends as etime.
                tv_time.setText(TimeUtils.getTime(date).split(":")[0] + "时");
            }
        });
        dialog.show();
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", oid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.data_init, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    // optJSONObject returns null for a missing "data" or "extr", so an order with
                    // no saved driver leaves the form blank. Only the JSONObject constructor can
                    // throw here.
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    JSONObject extr = data == null ? null : data.optJSONObject("extr");
                    if (extr != null) {
                        et_name.setText(extr.optString("uname"));
                        et_phone.setText(extr.optString("mobile"));
                        et_idcard.setText(extr.optString("idcard"));
                        et_plate.setText(extr.optString("plate"));
                        // An empty saved etime keeps tv_time's current text instead of overwriting
                        // it with an empty string.
                        if (!TextUtils.isEmpty(extr.optString("etime"))) {
                            tv_time.setText(extr.optString("etime"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed load only closes the progress dialog. The form stays empty and can
                // still be filled in and saved.
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

    private void save() {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String idcard = et_idcard.getText().toString().trim();
        String time = tv_time.getText().toString().trim();
        // Checks run in this order and stop at the first failure, showing one toast. The phone
        // must be exactly 11 digits starting with 1: "13800000000" passes and "+8613800000000"
        // fails. The ID card is checked only for a length of 18 characters. The plate is not
        // checked and may be empty.
        if (name.equals("")) {
            showToast("请输入提车人姓名");
        } else if (!phone.matches("[1][0-9]{10}")) {
            showToast("请输入正确的电话号码");
        } else if (idcard.length() != 18) {
            showToast("请输入正确的身份证号");
        } else if (time.equals("")) {
            showToast("请选择提车时间");
        } else {
            params = new HashMap<>();
            params.put("tid", tid);
            params.put("lid", oid);
            // key "extr" names the part of the order data these fields belong to, the same "extr"
            // object that getdata reads back.
            params.put("key", "extr");
            params.put("uname", name);
            params.put("mobile", phone);
            params.put("idcard", idcard);
            params.put("etime", time);
            params.put("plate", et_plate.getText().toString().trim());
            HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_data, params, this, new RawResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    DialogManager.getInstnce().dismissNormalDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.optInt("ecode") == 0) {
                            // These four actions let any receiver registered for the vacancy order
                            // lists and details refresh. The success page is then started and this
                            // form is closed.
                            sendBroadcast(new Intent("ReleaseVacancyAllFragment"));
                            sendBroadcast(new Intent("ReleaseVacancyPendingFragment"));
                            sendBroadcast(new Intent("ReleaseVacancyOrderActivity"));
                            sendBroadcast(new Intent("VacancyOrderDetailsActivity"));
                            startActivity(new Intent(TiCarPersonActivity.this, TiCarSuccessActivity.class));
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
                    // On a network failure the form keeps its input, so the user can submit again.
                    DialogManager.getInstnce().dismissNormalDialog();
                }
            });
        }
    }
}
