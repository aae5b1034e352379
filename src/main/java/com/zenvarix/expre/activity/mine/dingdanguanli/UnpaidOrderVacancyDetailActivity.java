/*
 * Shows an unpaid vacancy booking. It gives the shared unpaid-order screen its layout, title, the
 * unpaid_vacancy_order_detail URL and cancel tid "2". It then fills the route, vehicle, insurance,
 * count, address, times, remark and costs from three optional parts of the detail.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.utils.MyUtils;

import org.json.JSONObject;

/**
 * 未支付空位订单详情: a vacancy I booked whose deposit is not paid yet (see UnpaidOrderDetailActivity);
 * the detail has the shape of the vacancy order detail (freeinfo, cost, info, carrier).
 */
public class UnpaidOrderVacancyDetailActivity extends UnpaidOrderDetailActivity {

    private TextView tv_tujing, tv_tcar, tv_insure, tv_cnt, tv_adr, tv_time_start, tv_time_end, tv_rmk,
            tv_yunfei, tv_baoxian, tv_heji;

    /**
     * The base onCancelled is kept, so a cancel sends only the three base broadcasts.
     */
    public UnpaidOrderVacancyDetailActivity() {
        super(R.layout.activity_unpaid_order_vacancy_detail, "空位订单详情", HttpData.unpaid_vacancy_order_detail, "2");
    }

    @Override
    protected void findDetailViews() {
        tv_tujing = (TextView) findViewById(R.id.tv_tujing);
        tv_tcar = (TextView) findViewById(R.id.tv_tcar);
        tv_insure = (TextView) findViewById(R.id.tv_insure);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        tv_adr = (TextView) findViewById(R.id.tv_adr);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        tv_rmk = (TextView) findViewById(R.id.tv_rmk);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
        tv_heji = (TextView) findViewById(R.id.tv_heji);
    }

    @Override
    protected void showDetail(JSONObject data) {
        // Each of freeinfo, info and cost is read only when present. A missing one leaves its
        // views with their layout text.
        JSONObject freeinfo = data.optJSONObject("freeinfo");
        if (freeinfo != null) {
            // An empty route text hides the whole via row instead of showing a blank value.
            if (TextUtils.isEmpty(freeinfo.optString("rtext"))) {
                findViewById(R.id.ly_tujing).setVisibility(View.GONE);
            } else {
                tv_tujing.setText(freeinfo.optString("rtext"));
            }
            MyUtils.settcar(tv_tcar, freeinfo.optString("tcar"));
            MyUtils.setbaoxian(tv_insure, freeinfo.optString("insure"), freeinfo.optString("iamt"));
            // cnt is shown with the unit 个, so 3 reads "3个".
            tv_cnt.setText(freeinfo.optString("cnt") + "个");
        }
        JSONObject info = data.optJSONObject("info");
        if (info != null) {
            tv_adr.setText(info.optString("adr"));
            tv_time_start.setText(info.optString("stime"));
            tv_time_end.setText(info.optString("etime"));
            tv_rmk.setText(info.optString("rmk"));
        }
        JSONObject cost = data.optJSONObject("cost");
        if (cost != null) {
            // Freight, insurance and total each come from cost and get 元. The total is read from
            // tamt, not summed here.
            tv_yunfei.setText(cost.optString("amt") + "元");
            tv_baoxian.setText(cost.optString("iamt") + "元");
            tv_heji.setText(cost.optString("tamt") + "元");
        }
    }
}
