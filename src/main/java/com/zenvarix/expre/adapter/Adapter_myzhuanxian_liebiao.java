/*
 * BaseQuickAdapter rows for the user's own consignments. Each row shows the two route ends,
 * departure time, vehicle text with count, valuation in units of ten thousand, and a status label
 * from statText.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.ConsignmentManageBean;

import java.util.List;

/**
 * 我的快车专线托运列表：起运地 -> 目的地、发车时间、车辆和数量、估值、状态。
 */
public class Adapter_myzhuanxian_liebiao extends BaseQuickAdapter<ConsignmentManageBean.DataBean, BaseViewHolder> {

    private Context context;

    public Adapter_myzhuanxian_liebiao(Context context, @LayoutRes int layoutResId,
                                       @Nullable List<ConsignmentManageBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ConsignmentManageBean.DataBean bean) {
        // ctext and cnt share one line; for example, ctext "A" with cnt 2 gives "A 2辆".
        holder.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_time, "发车时间：" + bean.getGtime())
                .setText(R.id.tv_cnt, bean.getCtext() + " " + bean.getCnt() + "辆")
                .setText(R.id.tv_money, "估值：" + bean.getEsti() + "万")
                .setText(R.id.tv_stat, statText(bean.getStat()));
    }

    /**
     * 托运状态（同托运管理）
     */
    private String statText(String stat) {
        // Codes are compared one by one as strings; "45" matches the sixth test and returns 运输中.
        // Any code not listed, including null, falls through to 已取消.
        if ("10".equals(stat)) {
            return "竞价中";
        } else if ("20".equals(stat)) {
            return "待支付";
        } else if ("30".equals(stat)) {
            return "待处理";
        } else if ("35".equals(stat)) {
            return "待提车";
        } else if ("40".equals(stat)) {
            return "待启运";
        } else if ("45".equals(stat)) {
            return "运输中";
        } else if ("50".equals(stat)) {
            return "已交车";
        } else if ("55".equals(stat)) {
            return "待交车";
        } else if ("60".equals(stat)) {
            return "已完成";
        } else if ("70".equals(stat)) {
            return "强制取消";
        }
        return "已取消";
    }
}
