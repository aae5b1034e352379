/*
 * Shows listings in the vacancy hall as list rows. convert fills route, chosen route, time and
 * amount, shows a waypoint line only when there is one, and hands the insurance label to MyUtils.
 * Listings the user does not own get a clickable tv_stat label. Tapping it sends users without a
 * stored uid to LoginActivity, and everyone else to VacancyOrderActivity with the listing's fid.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.VacancyOrderActivity;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.bean.VacancyHallBean;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.SPHelper;

import java.util.List;

public class VacancyHallAdapter extends BaseQuickAdapter<VacancyHallBean.DataBean, BaseViewHolder> {
    private Context context;

    public VacancyHallAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<VacancyHallBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder,final VacancyHallBean.DataBean bean) {
        holder.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_choice_start, bean.getCfrtext())
                .setText(R.id.tv_choice_end, bean.getCtrtext())
                .setText(R.id.tv_time, bean.getAtime())
                .setText(R.id.tv_amt,""+bean.getAmt());
        // TextUtils.isEmpty is true for both null and "", so either value hides the waypoint line.
        // Visibility is set in both branches because holders are recycled.
        if (!TextUtils.isEmpty(bean.getRtext())){
            holder.getView(R.id.tv_tujing).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_tujing,bean.getRtext());//途经
        }else {
            holder.getView(R.id.tv_tujing).setVisibility(View.GONE);
        }
        TextView tvInsure = ((TextView) holder.getView(R.id.tv_insure));
        MyUtils.setbaoxian(tvInsure,bean.getInsure(),bean.getIamt());
        TextView tvCnt = ((TextView) holder.getView(R.id.tv_cnt));
        // cnt must be a decimal integer string, or Integer.valueOf throws. Parsing also normalises
        // the value, so "03" shows "3个车位".
        int cnt = Integer.valueOf(bean.getCnt());
        tvCnt.setText(cnt+"个车位");
        TextView ivStat = ((TextView) holder.getView(R.id.iv_stat));
        // An empty uid from SPHelper counts as not logged in. Those users are sent to
        // LoginActivity with tag "1", and logged-in users go to VacancyOrderActivity with this
        // bean's fid.
        if (!bean.isIs_mine()){
            ivStat.setVisibility(View.VISIBLE);
            ivStat.setClickable(true);
            ivStat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SPHelper.getuid().equals("")){//没登录过
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("tag","1");
                        context.startActivity(intent);
                    }else {
                        //去订单详情界面
                        Intent intent = new Intent(context, VacancyOrderActivity.class);
                        intent.putExtra("fid",bean.getFid());
                        context.startActivity(intent);
                    }
                }
            });
        }else {
            // The user's own listings hide iv_stat and make it non-clickable. The listener from an
            // earlier bind stays attached but cannot be reached while the view is hidden.
            ivStat.setVisibility(View.GONE);
            ivStat.setClickable(false);
        }
    }
}
