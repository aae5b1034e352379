/*
 * Binds consignment route rows, showing start and end, rate, arrival hours, vacancy text, a remark
 * prefixed with 备注 and a time text. The first row hides its view divider.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.LineBean;

import java.util.List;

/**
 * 托运大厅-托运路线
 */
public class LineAdapter extends BaseQuickAdapter<LineBean.DataBean, BaseViewHolder> {

    private Context context;
    public LineAdapter(Context mContext, @LayoutRes int layoutResId, @Nullable List<LineBean.DataBean> data) {
        super(layoutResId, data);
        this.context = mContext;

    }

    @Override
    protected void convert(BaseViewHolder holder, LineBean.DataBean dataBean) {

        if (holder.getLayoutPosition()==0){
            // Only row 0 hides the divider; setting visibility in both branches resets holders
            // reused from other positions.
            holder.setVisible(R.id.view,false);
        }else {
            holder.setVisible(R.id.view,true);
        }
        // Rate and hours are shown as given, with no currency or unit added, so any units must
        // come from the server text.
        holder.setText(R.id.tv_start,dataBean.getFrtext())
                .setText(R.id.tv_end,dataBean.getTrtext())
                .setText(R.id.tv_jiage,dataBean.getRate())

                .setText(R.id.tv_reach_time,dataBean.getHur())
                .setText(R.id.tv_vacancy,dataBean.getCttext())
                .setText(R.id.tv_rmk,"备注："+dataBean.getRmk())
                .setText(R.id.tv_time,dataBean.getAtimetext())
        ;
    }
}
