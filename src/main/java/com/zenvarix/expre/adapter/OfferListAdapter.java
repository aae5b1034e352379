/*
 * Fills each row with one offer's maker. It shows name and time, an authentication badge chosen by
 * MyUtils from the numeric tid, and a circular avatar loaded by Glide. A tv_cancle marker appears
 * only for stat "40"; there is no click handling.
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
import com.zenvarix.expre.bean.OfferListBean;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.view.GlideCircleTransform;

import java.util.List;

public class OfferListAdapter extends BaseQuickAdapter<OfferListBean.DataBean, BaseViewHolder> {

    private Context context;

    public OfferListAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<OfferListBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, OfferListBean.DataBean bean) {
        holder.setText(R.id.tv_name, bean.getUname())
                .setText(R.id.tv_time, bean.getMtime());

        TextView authent = holder.getView(R.id.tv_authentication);
        // Integer.valueOf throws NumberFormatException if tid is not an integer string, which
        // would stop the row from binding.
        MyUtils.setAuthentication(Integer.valueOf(bean.getTid()), authent);

        ImageView head = holder.getView(R.id.iv_head);
        // default_avatar is shown while loading and if loading fails, and the circle transform is
        // applied to whichever image lands.
        Glide.with(context)
                .load(bean.getHead())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(context))
                .into(head);
        TextView tvCancle = holder.getView(R.id.tv_cancle);
        // The explicit GONE in the else branch is needed because recycled rows may still show the
        // marker from an earlier "40" row.
        if (bean.getStat().equals("40")) {
            tvCancle.setVisibility(View.VISIBLE);
        } else {
            tvCancle.setVisibility(View.GONE);
        }
    }
}
