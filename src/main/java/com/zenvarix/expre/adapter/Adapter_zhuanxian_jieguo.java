/*
 * Binds each MylineMineInfo row into a list item for BaseQuickAdapter. convert fills in the line
 * name, price and departure and arrival texts, then shows or hides three badge icons according to
 * string flags. The amount goes through Double.parseDouble before formatting, so a null or
 * non-numeric amount throws while the row is being bound.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.MylineMineInfo;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_zhuanxian_jieguo extends  BaseQuickAdapter<MylineMineInfo,BaseViewHolder>{
    Context context;
    List<MylineMineInfo> data;
    public Adapter_zhuanxian_jieguo(Context context, @LayoutRes int layoutResId, @Nullable List<MylineMineInfo> data) {
        super(layoutResId, data);
        this.context=context;
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder holder, MylineMineInfo bean) {
       // "0.##" drops trailing zeros and keeps at most two decimals, so "12.50" shows as "12.5",
       // "3.0" as "3" and "1.456" as "1.46".
       DecimalFormat df = new DecimalFormat("0.##");
        holder.setText(R.id.name_line,"专线"+bean.getCid())
                .setText(R.id.qian,df.format(Double.parseDouble(bean.getAmt())))
                .setText(R.id.tv_time_fache,bean.getGtext())
                .setText(R.id.tv_time_daoda,bean.getEtext());
        ImageView img_baoxian= (ImageView) holder.getView(R.id.img_baoxian);
        ImageView img_pei= (ImageView) holder.getView(R.id.img_pei);
        ImageView img_shangmen= (ImageView) holder.getView(R.id.img_shangmen);
        // Each flag is tested with "1".equals(...), so a null flag hides the badge instead of
        // throwing. Both branches set visibility because a reused holder would otherwise keep the
        // previous row's state.
        if("1".equals(bean.getPensate())){
            img_pei.setVisibility(View.VISIBLE);
        }else {
            img_pei.setVisibility(View.GONE);
        }
        if("1".equals(bean.getInsure())){
            img_baoxian.setVisibility(View.VISIBLE);
        }else {
            img_baoxian.setVisibility(View.GONE);
        }
        // The door-service badge reads a different field and a different value: it shows only when
        // gtype is "2".
        if("2".equals(bean.getGtype())){
            img_shangmen.setVisibility(View.VISIBLE);
        }else {
            img_shangmen.setVisibility(View.GONE);
        }

    }
}
