/*
 * Fills pickup rows with the sender's name and company, vehicle count and address, plus a status
 * label. Tapping the address builds a Baidu Maps URI from the entry's latitude, longitude and
 * address, with the city fixed to "重庆", and launches it. If the launch fails, a toast reports that
 * the app was not found.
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
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.PickBean;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;

import java.util.List;

public class PickAdapter extends BaseQuickAdapter<PickBean.DataBean, BaseViewHolder> {

    private Context context;

    public PickAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<PickBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final PickBean.DataBean bean) {
        holder.setText(R.id.tv_name, bean.getFuser().getUname())
                .setText(R.id.tv_name_gongsi, bean.getFuser().getCompany())
                .setText(R.id.tv_cnt, bean.getCnt() + "辆")
                .setText(R.id.tv_addr, bean.getAdr().getAddr());
        holder.getView(R.id.tv_addr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //百度地图
                openBaiduMap(bean.getAdr().getLat(), bean.getAdr().getLon(), bean.getAdr().getAddr(), "重庆");
            }
        });

        TextView tvStat = holder.getView(R.id.tv_stat);
        // parseInt means "040" also counts as 40, while non-numeric text throws. Only 40 reads
        // "已完成" (finished); anything else reads "进行中" (in progress).
        if (Integer.parseInt(bean.getStat())==40){
            tvStat.setText("已完成");
            tvStat.setVisibility(View.VISIBLE);
        }else{
            tvStat.setText("进行中");
            tvStat.setVisibility(View.VISIBLE);
        }
    }


    private void openBaiduMap(String dlat, String dlon, String dname, String city) {
        try {
            // parseUri with flags 0 turns the URI into an Intent. Any exception from parsing or
            // launching, including having no app that handles it, reaches the catch and shows
            // "没有找到百度地图APP".
            Intent intent = Intent.parseUri(MyUtils.getBaiduMapUri(dlat, dlon, dname, city, ""), 0);
            ActivityUtils.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //没有安装这个app
            CustomToast.showToast(context, "没有找到百度地图APP", 0);
        }
    }
}
