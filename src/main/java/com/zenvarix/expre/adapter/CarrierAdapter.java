/*
 * Binds carrier records. The user name, company and avatar come from the nested fuser object, the
 * start and end lines join region, city and address texts, and a status label is shown on every
 * row. A null fuser throws on the first setText.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.CarrierBean;

import java.util.List;

public class CarrierAdapter extends BaseQuickAdapter<CarrierBean.DataBean,BaseViewHolder>{
    private Context context;
    public CarrierAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<CarrierBean.DataBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, CarrierBean.DataBean bean) {
        // The start line is frtext, cfrtext and gaddr separated by single spaces. Through string
        // concatenation, a null part appears as the text "null".
        holder.setText(R.id.tv_name,bean.getFuser().getUname())
                .setText(R.id.tv_tiche_time,bean.getAtime())
                .setText(R.id.tv_car,bean.getCar())
                .setText(R.id.tv_name_gongsi,bean.getFuser().getCompany())
                .setText(R.id.tv_cnt,bean.getCnt()+"辆")
                .setText(R.id.tv_start,bean.getFrtext()+" "+bean.getCfrtext()+" "+bean.getGaddr())
                .setText(R.id.tv_end,bean.getTrtext()+" "+bean.getCtrtext()+" "+bean.getEaddr());
        TextView view = (TextView) holder.getView(R.id.tv_rmk);
        ImageView imghd= (ImageView) holder.getView(R.id.img_hd);
        TextView tvStat=(TextView)holder.getView(R.id.tv_stat);
        // Glide shows log_defout while the head image loads and logo_hui if loading fails.
        Glide.with(context).load(bean.getFuser().getHead()).placeholder(R.drawable.log_defout)
                .error(R.drawable.logo_hui).into(imghd);
        // The label is hidden and then made visible again in both branches, so it always ends
        // visible. stat "40" reads 已完成 (completed); any other value, including null, reads 进行中 (in
        // progress).
        tvStat.setVisibility(View.GONE);
        if("40".equals(bean.getStat())){
            tvStat.setText("已完成");
            tvStat.setVisibility(View.VISIBLE);
        }else {
            tvStat.setVisibility(View.VISIBLE);
            tvStat.setText("进行中");
        }

    }

}
