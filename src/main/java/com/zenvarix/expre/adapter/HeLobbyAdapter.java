/*
 * Binds lobby rows with the route, a dash-joined info list, count, time, a highlighted participant
 * count and a live countdown. Each countdown is a CountDownTimer stored in countDownCounters under
 * the hash of the TextView it updates. When a recycled row is rebound, the old timer for that view
 * is cancelled first. cancelAllTimers stops every stored timer.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.LobbyBean;
import com.zenvarix.expre.utils.TimeUtils;

import java.util.List;

/**
 * 货头大厅适配器
 */

public class HeLobbyAdapter extends BaseQuickAdapter<LobbyBean.DataBean, BaseViewHolder> {
    private Context context;
    /**
     * Keyed by the TextView's hashCode rather than by position, so a recycled view keeps a single
     * entry that each bind overwrites.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();


    public HeLobbyAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<LobbyBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Cancels the timers but does not remove them, so the array keeps its entries.
     */
    public void cancelAllTimers () {
        if (countDownCounters != null) {
            Log.e("TAG", "size :  "+countDownCounters.size() );
            int length = countDownCounters.size();
            for (int i = 0; i < length; i++) {
                CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
                if (cdt != null) {
                    cdt.cancel();
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, LobbyBean.DataBean bean) {

        String name = "";
        for (int i = 0;i < bean.getCinfo1().size();i++) {
            // Each item gets a trailing dash: ["A","B"] builds "A-B-", and the next statement
            // trims the last character to give "A-B". An empty list stays empty, which avoids
            // calling substring(0,-1).
            name = name + bean.getCinfo1().get(i)+"-";
        }
        holder.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_name,name.isEmpty() ? name : name.substring(0,name.length()-1))
                .setText(R.id.tv_count,"数量:"+bean.getCnt()+"辆")
                .setText(R.id.tv_time,bean.getGtime());


        TextView tv_mans = holder.getView(R.id.tv_mans);
        tv_mans.setText(bean.getOffer_cnt()+"人参与报价");
        // Must run after setText, because setColorString colours the view's current text.
        setColorString(tv_mans);

        System.out.println("时间："+ TimeUtils.fomatTime(Long.parseLong(bean.getLsec())*1000));
       final TextView tv_dao_time=holder.getView(R.id.tv_dao_time);
        // Cancelling here keeps a timer from an earlier bind of this same view from overwriting
        // the new row's countdown.
        CountDownTimer countDownTimer = countDownCounters.get(tv_dao_time.hashCode());
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }

        // lsec is in seconds, and parseLong throws NumberFormatException on non-numeric text. For
        // example, "90" runs a 90000 ms timer that ticks every 1000 ms. A value of 0 or less shows
        // the finished label and starts no timer.
        long timer = Long.parseLong(bean.getLsec());
        if(timer>0){
            CountDownTimer cdt = new CountDownTimer(timer*1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_dao_time.setText("倒计时: "+TimeUtils.fomatTime(millisUntilFinished));
                }
                @Override
                public void onFinish() {
                    tv_dao_time.setText("倒计时: "+"已结束");
                }
            };
            cdt.start();
            countDownCounters.put(tv_dao_time.hashCode(),cdt);
        }else{
            tv_dao_time.setText("倒计时: "+"已结束");
        }
    }

    public void setColorString(TextView tv){

        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());

        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan OrangeSpan = new ForegroundColorSpan(  Color.parseColor("#2894ec"));

        // Colours only the span from index 0 to 1, the first character: in "5人参与报价" only the 5 is
        // coloured.
        builder.setSpan(OrangeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(builder);

    }

}
