/*
 * Binds message rows with title, subtitle and time from the same bean used by MsgListAdapter, but
 * with no icon, separator toggle or click handling.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.MsgListBean;

import java.util.List;

/**
 * 消息
 */
public class MsgListAdapter1 extends BaseQuickAdapter<MsgListBean.DataBean, BaseViewHolder> {
    private Context context;

    public MsgListAdapter1(Context mContext, @LayoutRes int layoutResId, @Nullable List<MsgListBean.DataBean> data) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgListBean.DataBean dataBean) {
        // Each field is set as the bean gives it, with no prefix or formatting.
        holder
                .setText(R.id.tv_title,dataBean.getTitle())
                .setText(R.id.tv_text,dataBean.getSubtitle())
                .setText(R.id.tv_time,dataBean.getAtime())
        ;
        TextView view = (TextView) holder.getView(R.id.tv_title);

    }
}
