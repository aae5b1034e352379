/*
 * BaseQuickAdapter rows for advance-payment dispatch orders. convert fills each row and shows the
 * close button only for stat 10, 15 or 20. That button opens a DialogButton, and its outcome
 * reaches a DianKuanFacheGuanBiCallback installed with setCallback. Until setCallback is called,
 * the dialog's buttons reach no callback.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.diankuanfache.DianKuanFacheGuanBiCallback;
import com.zenvarix.expre.bean.DianKuanFaCheLBInfo;
import com.zenvarix.expre.view.DialogButton;

import java.util.List;

/**
 * 垫款发车订单列表。stat：10待审核 15审核中 20审核通过 25等待物流 30已完成 40已关闭；
 * 等待物流之前（10/15/20）可以"关闭申请"，确认后交给 callback.guanbi(aid)。
 */
public class Adapter_diankuanfache extends BaseQuickAdapter<DianKuanFaCheLBInfo, BaseViewHolder> {

    private Context context;
    private DianKuanFacheGuanBiCallback callback;

    public Adapter_diankuanfache(Context context, @LayoutRes int layoutResId, @Nullable List<DianKuanFaCheLBInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setCallback(DianKuanFacheGuanBiCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, final DianKuanFaCheLBInfo bean) {
        // Each setter returns the holder, so the calls chain. Numbers are joined as text; for
        // example, cnt 3 shows "3辆".
        holder.setText(R.id.tv_order, "订单编号：" + bean.getOkey())
                .setText(R.id.tv_stat, statText(bean.getStat()))
                .setText(R.id.tv_name, bean.getUname())
                .setText(R.id.tv_cinfo, bean.getCinfo1())
                .setText(R.id.tv_cnt, bean.getCnt() + "辆")
                .setText(R.id.tv_money, "垫款金额：￥" + bean.getDamt())
                .setText(R.id.tv_time, bean.getAtime());
        // stat is compared as a string, so a null or unlisted stat hides the button.
        boolean canClose = "10".equals(bean.getStat()) || "15".equals(bean.getStat()) || "20".equals(bean.getStat());
        View close = holder.getView(R.id.tv_close);
        close.setVisibility(canClose ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind, even while hidden, so a recycled row always acts
        // on its current bean.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogButton dialog = new DialogButton(context, "温馨提示", "确定关闭该垫款申请吗？", "取消", "确定");
                dialog.setOnClickDetermine(new DialogButton.Determine() {
                    @Override
                    public void onClickDetermine() {
                    }
                });
                dialog.setOnClickCancel(new DialogButton.Cancel() {
                    @Override
                    public void onClickCancel() {
                        if (callback != null) {
                            callback.guanbi(bean.getAid());
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Maps the six known stat codes to labels. Any other value, including null, gives an empty
     * string.
     */
    public static String statText(String stat) {
        if ("10".equals(stat)) {
            return "待审核";
        } else if ("15".equals(stat)) {
            return "审核中";
        } else if ("20".equals(stat)) {
            return "审核通过";
        } else if ("25".equals(stat)) {
            return "等待物流";
        } else if ("30".equals(stat)) {
            return "已完成";
        } else if ("40".equals(stat)) {
            return "已关闭";
        }
        return "";
    }
}
