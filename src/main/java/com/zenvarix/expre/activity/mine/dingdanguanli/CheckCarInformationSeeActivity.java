/*
 * Shows a read-only car pick-up record. One GET keyed by the "tid" and "lid" extras returns the
 * pick-up driver and, for each car, an array of inspection photo URLs, drawn as numbered thumbnail
 * rows. The intent's car count only serves as the total in the "uploaded/total" label; the number
 * of rows drawn comes from the response. setMainUI reads the extras and may hide the driver block
 * before getdata runs, and the response handler rebuilds ll_cars each time.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.NumberFormatUtil;
import com.zenvarix.expre.utils.Thumbnails;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提车信息 (view only): what CheckCarInformationWriteActivity saved for an order - the pick-up
 * driver (extr) and the inspection photos of each car (vcar.imgpacks, one array per car). Extras
 * "tid", "lid" (order type and id), "cnt" (int, cars in the order) and "gtype" ("1" = the cars
 * are delivered to the depot, so there is no pick-up driver).
 */
public class CheckCarInformationSeeActivity extends BaseActivity implements View.OnClickListener {

    private String tid, lid, gtype;
    /**
     * Defaults to 0 when the extra is missing, so the count label then reads, for example, "2/0".
     */
    private int cnt;
    private TextView tv_name, tv_phone, tv_idcard, tv_time, tv_plate, tv_fin, tv_cnt;
    private LinearLayout ll_cars;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_check_car_information_see);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("提车信息");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_plate = (TextView) findViewById(R.id.tv_plate);
        tv_fin = (TextView) findViewById(R.id.tv_fin);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        ll_cars = (LinearLayout) findViewById(R.id.ll_cars);
        tid = getIntent().getStringExtra("tid");
        lid = getIntent().getStringExtra("lid");
        gtype = getIntent().getStringExtra("gtype");
        cnt = getIntent().getIntExtra("cnt", 0);
        // Only the exact string "1" hides the driver block; null or any other value keeps it
        // visible.
        if ("1".equals(gtype)) {
            findViewById(R.id.ll_driver).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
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
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.data_vcar, params, new RawResponseHandler() {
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
                    JSONObject extr = data.optJSONObject("extr");
                    // Without an extr object the driver fields keep their layout text.
                    if (extr != null) {
                        tv_name.setText(extr.optString("uname"));
                        tv_phone.setText(extr.optString("mobile"));
                        tv_idcard.setText(extr.optString("idcard"));
                        tv_time.setText(extr.optString("etime"));
                        tv_plate.setText(extr.optString("plate"));
                    }
                    // Cleared before rebuilding so a second load does not append duplicate car
                    // rows.
                    ll_cars.removeAllViews();
                    JSONObject vcar = data.optJSONObject("vcar");
                    // A missing vcar and a missing imgpacks both count as zero uploaded cars.
                    JSONArray cars = vcar == null ? null : vcar.optJSONArray("imgpacks");
                    int uploaded = cars == null ? 0 : cars.length();
                    // For example, photos for 2 cars in a 3-car order read "2/3".
                    tv_cnt.setText(uploaded + "/" + cnt);
                    // Only fin equal to 1 reads 有; a missing vcar or any other value reads 无.
                    tv_fin.setText(vcar != null && vcar.optInt("fin") == 1 ? "有" : "无");
                    for (int i = 0; i < uploaded; i++) {
                        // Cars are labelled from 1, with i + 1 formatted by
                        // NumberFormatUtil.formatInteger.
                        Thumbnails.addLabel(CheckCarInformationSeeActivity.this, ll_cars, "车辆" + NumberFormatUtil.formatInteger(i + 1));
                        LinearLayout row = Thumbnails.addRow(CheckCarInformationSeeActivity.this, ll_cars);
                        JSONArray images = cars.optJSONArray(i);
                        // If a car's entry is not an array, the car still gets its label but an
                        // empty row.
                        for (int j = 0; images != null && j < images.length(); j++) {
                            // getJSONObject throws on a non-object entry, which ends the whole
                            // loop in the catch and keeps only the rows drawn so far.
                            Thumbnails.addUploaded(CheckCarInformationSeeActivity.this, row, images.getJSONObject(j).optString("src"));
                        }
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
