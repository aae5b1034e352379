/*
 * Shows an unpaid consignment order. It gives the shared unpaid-order screen its layout, title,
 * the unpaid_order_detail URL and cancel tid "1", then fills the car, pick-up time, amounts and
 * remaining time from the detail data.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.Intent;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.utils.TimeUtils;

import org.json.JSONObject;

/**
 * 未支付托运订单详情: an accepted offer whose deposit is not paid yet (see UnpaidOrderDetailActivity).
 */
public class UnpaidOrderConsignmentDetailActivity extends UnpaidOrderDetailActivity {

    private TextView tv_car, tv_tiche_time, tv_amt, tv_iamt, tv_pamt, tv_lsec;

    public UnpaidOrderConsignmentDetailActivity() {
        super(R.layout.activity_unpaid_order_consignment_detail, "托运订单详情", HttpData.unpaid_order_detail, "1");
    }

    @Override
    protected void findDetailViews() {
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_tiche_time = (TextView) findViewById(R.id.tv_tiche_time);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_iamt = (TextView) findViewById(R.id.tv_iamt);
        tv_pamt = (TextView) findViewById(R.id.tv_pamt);
        tv_lsec = (TextView) findViewById(R.id.tv_lsec);
    }

    @Override
    protected void showDetail(JSONObject data) {
        // The car line joins cinfo1 and cnt with a multiplication sign: car text A with cnt 2
        // reads "A × 2".
        tv_car.setText(data.optString("cinfo1") + " × " + data.optString("cnt"));
        tv_tiche_time.setText(data.optString("gtime"));
        tv_amt.setText(data.optString("amt") + "元");
        tv_iamt.setText(data.optString("iamt") + "元");
        tv_pamt.setText(data.optString("pamt") + "元");
        // lsec is in seconds and fomatTime takes milliseconds, so 90 becomes 90000. A missing lsec
        // gives 0.
        tv_lsec.setText(TimeUtils.fomatTime(data.optLong("lsec") * 1000));
    }

    @Override
    protected void onCancelled() {
        // Sent in addition to the three broadcasts of the base cancel, so the consignment list can
        // refresh as well.
        sendBroadcast(new Intent("ConsignmentManageThreeFragment"));
    }
}
