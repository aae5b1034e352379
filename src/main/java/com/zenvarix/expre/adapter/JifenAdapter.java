/*
 * Binds points-detail rows, showing time, title and amount text from each bean, with no click
 * handling.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.JifenBean;

import java.util.List;

/**
 * 会员-积分明细
 */

public class JifenAdapter extends BaseQuickAdapter<JifenBean.DataBean,BaseViewHolder>{
    private Context context;

    public JifenAdapter(Context mContext, @LayoutRes int layoutResId, @Nullable List<JifenBean.DataBean> data) {
        super(layoutResId, data);
        this.context = mContext;

    }

    @Override
    protected void convert(BaseViewHolder holder, JifenBean.DataBean dataBean) {
        // The amount is shown exactly as the bean gives it, with no sign or unit added.
        String amt = dataBean.getAmt();

        holder.setText(R.id.tv_time,dataBean.getAtime())
                .setText(R.id.tv_title,dataBean.getTtext())
                .setText(R.id.tv_get,amt)

        ;

    }
}
