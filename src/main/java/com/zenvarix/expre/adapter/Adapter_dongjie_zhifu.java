/*
 * Rows for payment-freeze entries. Each row is filled exactly like Adapter_dongjie, from the same
 * TiXianjiLuInfo fields into the same view ids of the given layout.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.TiXianjiLuInfo;

import java.util.List;

/**
 * 冻结金额里的支付冻结：类型、金额、时间、状态。点击由页面打开支付冻结详情。
 */
public class Adapter_dongjie_zhifu extends BaseQuickAdapter<TiXianjiLuInfo, BaseViewHolder> {

    private Context context;

    public Adapter_dongjie_zhifu(Context context, @LayoutRes int layoutResId, @Nullable List<TiXianjiLuInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, TiXianjiLuInfo bean) {
        // Title and status are taken directly from ttext and stext, so their wording comes
        // entirely from the server data.
        holder.setText(R.id.tv_title, bean.getTtext())
                .setText(R.id.tv_money, "￥" + bean.getAmt())
                .setText(R.id.tv_time, bean.getAtime())
                .setText(R.id.tv_stat, bean.getStext());
    }
}
