/*
 * Shows one consignment the user published, fetched by its id, and links to the offers made on it.
 * processLogic stops with a toast when no id came in. Otherwise getdata loads the record and fills
 * each field, mapping the pickup and delivery codes to labels and addresses, and turning the car
 * info array into text through carText. The offers button passes the same id on to
 * ConsignmentManageOfferActivity.
 */
package com.zenvarix.expre.activity.mine.tuoyunguanli;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 托运详情: one of my consignments ("cid") as I published it, with the way to its offers.
 */
public class ConsignmentManageDetailsActivity extends BaseActivity implements View.OnClickListener {

    private String cid;
    private TextView tv_orderid, tv_time, tv_start, tv_end, tv_gtype, tv_gaddr, tv_etype, tv_eaddr,
            tv_gtime, tv_car, tv_cnt, tv_esti, tv_rmk, tv_stat;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_consignment_manage_details);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("托运详情");
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_gtype = (TextView) findViewById(R.id.tv_gtype);
        tv_gaddr = (TextView) findViewById(R.id.tv_gaddr);
        tv_etype = (TextView) findViewById(R.id.tv_etype);
        tv_eaddr = (TextView) findViewById(R.id.tv_eaddr);
        tv_gtime = (TextView) findViewById(R.id.tv_gtime);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        tv_esti = (TextView) findViewById(R.id.tv_esti);
        tv_rmk = (TextView) findViewById(R.id.tv_rmk);
        tv_stat = (TextView) findViewById(R.id.tv_stat);
        cid = getIntent().getStringExtra("cid");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_offer).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Without an id no request is made and the fields stay blank.
        if (TextUtils.isEmpty(cid)) {
            showToast("托运信息有误");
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
            case R.id.tv_offer:
                // The offers screen receives cid as it is, even when it is empty.
                Intent offers = new Intent(this, ConsignmentManageOfferActivity.class);
                offers.putExtra("cid", cid);
                startActivity(offers);
                break;
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.my_shipping_details, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    // setResponse runs on the raw text before parsing; a non-JSON answer lands in
                    // the catch and leaves the screen unchanged.
                    JSONObject object = new JSONObject(setResponse(response));
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    // getJSONObject throws when data is absent, so no field is filled in that
                    // case.
                    JSONObject data = object.getJSONObject("data");
                    tv_orderid.setText(data.optString("ckey"));
                    tv_time.setText(data.optString("atime"));
                    tv_start.setText(data.optString("frtext"));
                    tv_end.setText(data.optString("trtext"));
                    // gtype "2": picked up at the door; etype "2": the customer collects.
                    boolean door = "2".equals(data.optString("gtype"));
                    tv_gtype.setText(door ? "上门提车" : "送车上门");
                    JSONObject gaddr = data.optJSONObject("gaddr");
                    // The pickup address shows only for door pickup and only when gaddr is an
                    // object; otherwise the row is blank. For example, gtype "1" gives 送车上门 with
                    // no address.
                    tv_gaddr.setText(door && gaddr != null ? gaddr.optString("addr") : "");
                    boolean collect = "2".equals(data.optString("etype"));
                    tv_etype.setText(collect ? "客户自提" : "送车到店");
                    JSONObject eaddr = data.optJSONObject("eaddr");
                    // Mirror rule for delivery: the address shows unless the customer collects.
                    // For example, etype "1" shows 送车到店 with eaddr.addr.
                    tv_eaddr.setText(!collect && eaddr != null ? eaddr.optString("addr") : "");
                    tv_gtime.setText(data.optString("gtime"));
                    tv_car.setText(carText(data.optString("cinfo1")));
                    // optString returns an empty string for a missing key, so a missing count or
                    // estimate shows just the unit.
                    tv_cnt.setText(data.optString("cnt") + "辆");
                    tv_esti.setText(data.optString("esti") + "元");
                    tv_rmk.setText(data.optString("rmk"));
                    // The status comes from the offer count alone: 3 offers shows 正在报价, while 0 or
                    // a missing count shows 待竞价.
                    tv_stat.setText(data.optInt("offer_cnt") > 0 ? "正在报价" : "待竞价");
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

    /**
     * cinfo1 is a JSON array as text; its first element is an id, the rest are the brand and
     * model names shown here.
     */
    private String carText(String cinfo1) {
        // Elements after the first are joined by single spaces: ["7","BrandA","ModelB"] gives
        // "BrandA ModelB".
        StringBuilder text = new StringBuilder();
        try {
            // An empty or non-array string throws here and the method returns "". That is also the
            // result for a missing cinfo1, since optString gives "" for it.
            JSONArray cinfo = new JSONArray(cinfo1);
            // Starting at index 1 skips the id, so a one-element array yields an empty string.
            for (int i = 1; i < cinfo.length(); i++) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(cinfo.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
