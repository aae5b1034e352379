/*
 * Binds consignment lobby rows showing route, consignment number, vehicle text, required departure
 * time and publish time. It also shows an image flag driven by stat and a count of quotes with the
 * digits coloured. Tapping ly_chakan, when the row has at least one quote, opens
 * OfferListActivity, or ConsignmentManageOfferActivity for the user's own item, passing cid.
 * cancelAllTimers cancels every CountDownTimer held in countDownCounters.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.OfferListActivity;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageOfferActivity;
import com.zenvarix.expre.bean.LobbyBean;

import java.util.List;

/**
 * 托运大厅
 */

public class LobbyAdapter extends BaseQuickAdapter<LobbyBean.DataBean, BaseViewHolder> {

    /**
     * Timers keyed by int, kept in a SparseArray; cancelAllTimers is the only method shown that
     * reads it.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    private Context context;

    public LobbyAdapter(Context mContext, @LayoutRes int layoutResId, @Nullable List<LobbyBean.DataBean> data) {
        super(layoutResId, data);
        this.context = mContext;
        countDownCounters = new SparseArray<>();

    }

    /**
     * 取消倒计时
     */
    public void cancelAllTimers() {
        // This guard lets cancelAllTimers be called safely even if the array was never set.
        if (countDownCounters == null) {
            return;
        }
        Log.e("TAG", "size :  " + countDownCounters.size());
        int length = countDownCounters.size();
        // Entries are visited by index through keyAt, so keys need not be contiguous; cancelled
        // timers stay in the array.
        for (int i = 0; i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final LobbyBean.DataBean dataBean) {

        holder.setText(R.id.tv_start, dataBean.getFrtext())
                .setText(R.id.tv_end, dataBean.getTrtext())
                .setText(R.id.tv_bianhao, "托运编号" + dataBean.getCkey())
                .setText(R.id.tv_car, dataBean.getCtext())
                .setText(R.id.tv_time_qiyun, "要求发车时间:" + dataBean.getGtime())
                .setText(R.id.tv_fabu_time, dataBean.getAtime());

        // stat must parse as an integer or parseInt throws; the image shows for 20 through 50
        // inclusive, so 19 hides it, 20 and 50 show it, and 51 hides it.
        int count = Integer.parseInt(dataBean.getStat());
        if (count > 19 && count < 51) {
            holder.getView(R.id.img_stat).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.img_stat).setVisibility(View.GONE);
        }
        TextView tv_mans = (TextView) holder.getView(R.id.tv_mans);

        // The count is compared as text: 0 shows 暂无报价, and 12 shows "已有12人参与报价" and passes length
        // 2 to setColorString.
        if ("0".equals(dataBean.getOffer_cnt() + "")) {
            tv_mans.setText("暂无报价");
        } else {
            tv_mans.setText("已有" + dataBean.getOffer_cnt() + "人参与报价");
            int test = (dataBean.getOffer_cnt() + "").length();
            setColorString(tv_mans, test);
        }

        LinearLayout ly_chakan = (LinearLayout) holder.getView(R.id.ly_chakan);

        /**
         * 查看报价
         */

        ly_chakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No screen opens when the offer count is 0 or negative.
                if (dataBean.getOffer_cnt() > 0) {
                    Intent intent = new Intent(context, OfferListActivity.class);
                    //我的托运报价列表
                    if (dataBean.is_mine()) {
                        // The intent is rebuilt for the user's own items, so cid is always put on
                        // whichever intent is finally started.
                        intent = new Intent(context, ConsignmentManageOfferActivity.class);
                    }
                    intent.putExtra("cid", dataBean.getCid());
                    context.startActivity(intent);
                }
            }
        });

    }

    public void setColorString(TextView tv, int test) {
        // The span covers indices 2 up to test + 2, the digits after the two-character prefix 已有;
        // for "已有12人参与报价" that is indices 2 to 4, which is "12". The TextView's text must already
        // contain them, or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
        ForegroundColorSpan OrangeSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        builder.setSpan(OrangeSpan, 2, test + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }
}
