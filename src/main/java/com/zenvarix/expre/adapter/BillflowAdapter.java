/*
 * Shows account flow entries: a title, a time, a remark and a signed amount whose colour marks its
 * direction. An amount that contains "-" is shown as given in the text2 colour. Any other amount
 * gets a "+" prefix and the time_red colour, so "25.00" becomes "+25.00".
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.BillflowBean;

import java.util.List;

public class BillflowAdapter extends BaseQuickAdapter<BillflowBean.DataBean,BaseViewHolder>{
    private Context context;
    public BillflowAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<BillflowBean.DataBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, BillflowBean.DataBean bean) {
        holder.setText(R.id.tv_title,bean.getTitle())
                .setText(R.id.tv_time,bean.getAtime())
                .setText(R.id.tv_qian,bean.getRmk());
        TextView tvLmny= (TextView) holder.getView(R.id.tv_yue);
        // lmny is dereferenced by contains, so a null amount throws while binding.
        String lmny=bean.getLmny();
        if(lmny.contains("-")){
            tvLmny.setText(lmny);
            tvLmny.setTextColor(context.getResources().getColor(R.color.text2));
        }else {
            tvLmny.setText("+"+lmny);
            tvLmny.setTextColor(context.getResources().getColor(R.color.time_red));
        }
    }
}
