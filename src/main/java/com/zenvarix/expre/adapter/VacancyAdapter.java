/*
 * Shows vacancy listings as list rows: route, price, arrival time, seats as sale over cnt, remark
 * and publish time. The divider is hidden on the first row.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.VacancyBean;

import java.util.List;

public class VacancyAdapter extends BaseQuickAdapter<VacancyBean.DataBean, BaseViewHolder> {
    private Context context;

    public VacancyAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<VacancyBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, VacancyBean.DataBean bean) {
        // The divider is set at every bind because holders are recycled. It is hidden only at
        // layout position 0.
        if (holder.getLayoutPosition()==0){
            holder.setVisible(R.id.view,false);
        }else {
            holder.setVisible(R.id.view,true);
        }
        holder.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_jiage, bean.getAmt())
                .setText(R.id.tv_reach_time,bean.getStime())//到达时间
                .setText(R.id.tv_vacancy, bean.getSale()+"/"+bean.getCnt())//空位
                .setText(R.id.tv_rmk, "备注："+bean.getRmk())
                .setText(R.id.tv_time,bean.getAtime());
    }
}
