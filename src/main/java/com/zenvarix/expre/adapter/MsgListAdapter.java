/*
 * Binds message rows with title, subtitle and time, and loads each row's icon through Glide into
 * iv_icon with GlideCircleTransform applied. default_avatar is shown while loading and on error.
 * The first row hides ll_view.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.MsgListBean;
import com.zenvarix.expre.view.GlideCircleTransform;

import java.util.List;

/**
 * 消息
 */
public class MsgListAdapter extends BaseQuickAdapter<MsgListBean.DataBean, BaseViewHolder> {

    private Context context;

    public MsgListAdapter(Context mContext, @LayoutRes int layoutResId, @Nullable List<MsgListBean.DataBean> data) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgListBean.DataBean dataBean) {

        // Both branches are needed because a reused holder would otherwise keep row 0's hidden
        // ll_view.
        if (holder.getLayoutPosition() == 0) {
            holder.setVisible(R.id.ll_view, false);
        } else {
            holder.setVisible(R.id.ll_view, true);
        }

        holder
                .setText(R.id.tv_title, dataBean.getTitle())
                .setText(R.id.tv_text, dataBean.getSubtitle())
                .setText(R.id.tv_time, dataBean.getAtime())
        ;

        ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
        // Glide.with(context) ties the request to that context, and placeholder and error both use
        // default_avatar, so a null or failing icon still shows an image.
        Glide.with(context).load(dataBean.getIcon())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(context))
                .into(imageView);

    }
}
