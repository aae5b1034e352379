/*
 * Renders grab-order rows: order number, publish time, route, vehicle count, estimate, a
 * comma-joined vehicle list, and a payment area whose content depends on the order's stat string.
 * Stats "10" through "40" show the frozen deposit amount and no buttons. "50" and "60" also show
 * tv_button2, which calls Sign with the row's lid. Any other stat shows the settled order total.
 * Sign posts to the HttpData.xiadan endpoint and, on success, opens PayActivity with the oid read
 * from the reply.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.bean.GrabVacancyOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabVacancyOrderAdapter extends BaseQuickAdapter<GrabVacancyOrderBean.DataBean,BaseViewHolder> {

    private Context context;
    /**
     * Package-private, and the same list reference that was given to super.
     */
    List<GrabVacancyOrderBean.DataBean> data;

    public GrabVacancyOrderAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<GrabVacancyOrderBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, final GrabVacancyOrderBean.DataBean bean) {

            // Row 0 hides ll_view and every other row shows it. Recycled holders need this reset
            // on every bind.
            if (holder.getLayoutPosition() == 0) {
                holder.setVisible(R.id.ll_view, false);
            } else {
                holder.setVisible(R.id.ll_view, true);
            }

            // setText returns the holder, so the calls chain. The count gets the 辆 suffix and the
            // estimate the 万 suffix, each appended to the raw bean value.
            holder.setText(R.id.tv_order, "订单号：" + bean.getOkey())
                    .setText(R.id.tv_fabu_time, bean.getAtime())
                    .setText(R.id.tv_start, bean.getFrtext())
                    .setText(R.id.tv_end, bean.getTrtext())
                    .setText(R.id.tv_cnt, bean.getCnt() + "辆")
                    .setText(R.id.tv_money, bean.getEsti() + "万");

        List<String> carList = bean.getCar();
        String car = "";
        // Joins vehicle names with commas and no trailing separator: ["A","B"] gives "A,B". An
        // empty list sets tv_ctype to empty text.
        for (int i = 0; i < carList.size();i++) {
            if(car.equals("")){
                car = carList.get(i);
            }else{
                car = car + ","+ carList.get(i);
            }

        }
        holder.setText(R.id.tv_ctype, car);

                // Every branch sets the visibility of all three buttons and both payment texts,
                // because a recycled holder can carry any earlier state. Dropping one of these
                // lines would leave another row's view showing. Stats 10, 20, 30 and 40 render
                // identically.
                if (bean.getStat().equals("10")) {
                    holder.getView(R.id.tv_button3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money2).setVisibility(View.VISIBLE);
                    TextView tvpayMoney2 = holder.getView(R.id.tv_pay_money2);
                    // Shows amt with the currency sign before it and the frozen-deposit label
                    // after it. For example, amt 500 gives "￥500" followed by the label.
                    tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
                    holder.getView(R.id.tv_button1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_button2).setVisibility(View.GONE);
                }else if (bean.getStat().equals("20")) {
                    holder.getView(R.id.tv_button3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money2).setVisibility(View.VISIBLE);
                    TextView tvpayMoney2 = holder.getView(R.id.tv_pay_money2);
                    tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
                    holder.getView(R.id.tv_button1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_button2).setVisibility(View.GONE);
                }else if (bean.getStat().equals("30")) {
                    holder.getView(R.id.tv_button3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money2).setVisibility(View.VISIBLE);
                    TextView tvpayMoney2 = holder.getView(R.id.tv_pay_money2);
                    tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
                    holder.getView(R.id.tv_button1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_button2).setVisibility(View.GONE);
                }else if (bean.getStat().equals("40")) {
                    holder.getView(R.id.tv_button3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money2).setVisibility(View.VISIBLE);
                    TextView tvpayMoney2 = holder.getView(R.id.tv_pay_money2);
                    tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
                    holder.getView(R.id.tv_button1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_button2).setVisibility(View.GONE);
                }else if (bean.getStat().equals("50")) {
                    holder.getView(R.id.tv_button3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money2).setVisibility(View.VISIBLE);
                    TextView tvpayMoney2 = holder.getView(R.id.tv_pay_money2);
                    tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
                    holder.getView(R.id.tv_button1).setVisibility(View.GONE);
                    // From stat 50 on, tv_button2 is exposed. Its label is set on every bind, and
                    // a new listener captures this row's bean.
                    holder.getView(R.id.tv_button2).setVisibility(View.VISIBLE);
                    TextView tvButton2 = holder.getView(R.id.tv_button2);
                    tvButton2.setText("支付尾款并解冻定金");
                    tvButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // bean is declared final so the anonymous listener can read it. The
                            // click sends this row's lid.
                            Sign(bean.getLid());
                        }
                    });
                }else if (bean.getStat().equals("60")) {
                    holder.getView(R.id.tv_button3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money2).setVisibility(View.VISIBLE);
                    TextView tvpayMoney2 = holder.getView(R.id.tv_pay_money2);
                    tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
                    holder.getView(R.id.tv_button1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_button2).setVisibility(View.VISIBLE);
                    TextView tvButton2 = holder.getView(R.id.tv_button2);
                    tvButton2.setText("支付尾款并解冻定金");
                    tvButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Sign(bean.getLid());
                        }
                    });
                }else {
                    holder.getView(R.id.tv_button3).setVisibility(View.GONE);
                    holder.getView(R.id.tv_pay_money1).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_pay_money2).setVisibility(View.GONE);
                    TextView tvpayMoney1 = holder.getView(R.id.tv_pay_money1);
                    tvpayMoney1.setText("订单总额￥"+bean.getPamt()+"元已结清");
                    holder.getView(R.id.tv_button1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_button2).setVisibility(View.GONE);
                }


    }

    /**
     * Posts tid "402" and lid to the xiadan endpoint through the app's shared OkHttp client. On
     * success it dismisses the dialog and starts PayActivity with the extras oid and tag
     * "qianshou1". A failed request does nothing here.
     */
    private void Sign(String lid){

        Map<String, String> params = new HashMap<>();
        params.put("tid","402");//接受报价
        params.put("lid",lid);

        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.xiadan, params ,context, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("接受报价-->" + response);
                try {
                    Intent intent2 = new Intent(context, PayActivity.class);
                    // Reads data.oid from the reply. optInt returns 0 when oid is missing or not
                    // numeric, so the extra becomes "0". A reply that is not JSON, or that has no
                    // data object, throws JSONException, which is caught below, and no screen
                    // opens.
                    intent2.putExtra("oid",""+new JSONObject(response). getJSONObject("data").optInt("oid"));
                    intent2.putExtra("tag", "qianshou1");
                    ActivityUtils.startActivity(intent2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

}
