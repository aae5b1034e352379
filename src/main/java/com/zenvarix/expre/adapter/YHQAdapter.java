/*
 * Binds each YHQBean.DataBean to the item layout given to the constructor; BaseQuickAdapter calls
 * convert once per bound row. convert fills the title, range and whole-number part of the amount,
 * shows the header only on the first row, copies the bean's check flag into the checkbox, and
 * picks text colours and a tag image from the stat code.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.YHQBean;

import java.util.List;

public class YHQAdapter extends BaseQuickAdapter<YHQBean.DataBean, BaseViewHolder> {
    private Context context;
    /**
     * Above zero, the checkbox is made visible on each bound row; zero or below leaves its
     * visibility untouched.
     */
    private int max ;

    public YHQAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<YHQBean.DataBean> data, int max) {
        super(layoutResId, data);
        this.context = context;
        this.max = max ;
    }

    @Override
    protected void convert(BaseViewHolder holder, YHQBean.DataBean bean) {
        View view = holder.getView(R.id.view);
        TextView tv_top = holder.getView(R.id.tv_top);
        // Both views are set in each branch because holders are reused: position 0 shows tv_top
        // and hides the view with id view, and later rows do the reverse.
        if (holder.getLayoutPosition() == 0) {
            tv_top.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        } else {
            tv_top.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_text,bean.getTitle())
                .setText(R.id.tv_time,bean.getRange());
        TextView tv_amt = holder.getView(R.id.tv_amt);
        TextView tv_money = holder.getView(R.id.tv_money);
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        // split takes a regex, so the dot is escaped; amt "12.50" gives "12", and an amt with no
        // dot shows whole. amt must be non-null.
        tv_amt.setText(bean.getAmt().split("\\.")[0]);
        CheckBox ckd = holder.getView(R.id.ckd);
        if(max > 0 ){
            ckd.setVisibility(View.VISIBLE);
        }
        ckd.setChecked(bean.isCheck());
        // stat must be non-null. "2" gives main_select_color and no icon, "5" gives sy_text with
        // coupon_tag2, and any other code gives sy_text with coupon_tag.
        if(bean.getStat().equals("2")){
            tv_amt.setTextColor(context.getResources().getColor(R.color.main_select_color));
            tv_money.setTextColor(context.getResources().getColor(R.color.main_select_color));
            iv_icon.setVisibility(View.GONE);
        }else if(bean.getStat().equals("5")){
            tv_amt.setTextColor(context.getResources().getColor(R.color.sy_text));
            tv_money.setTextColor(context.getResources().getColor(R.color.sy_text));
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(R.drawable.coupon_tag2);
        }else{
            tv_amt.setTextColor(context.getResources().getColor(R.color.sy_text));
            tv_money.setTextColor(context.getResources().getColor(R.color.sy_text));
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(R.drawable.coupon_tag);
        }
    }
}
