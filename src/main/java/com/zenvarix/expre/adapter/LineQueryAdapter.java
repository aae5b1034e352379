/*
 * Binds route-query rows with user name, publish time, price per vehicle, hours, remark and
 * address. convert parses the row's tid into an int and hands it to setAuthentication, which picks
 * the badge text and background or hides the badge.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.LineQueryBean;

import java.util.List;

/**
 * 会员-路线查询
 */

public class LineQueryAdapter extends BaseQuickAdapter<LineQueryBean.DataBean,BaseViewHolder>{
    private List<LineQueryBean.DataBean> data;

    private Context context;
    public LineQueryAdapter(Context mContext, @LayoutRes int layoutResId, @Nullable List<LineQueryBean.DataBean> data) {
        super(layoutResId, data);
        this.data = data;
        this.context = mContext;

    }

    @Override
    protected void convert(BaseViewHolder holder, LineQueryBean.DataBean dataBean) {

        holder.setText(R.id.tv_name,dataBean.getUname())
                .setText(R.id.tv_fabu_time,dataBean.getAtime())
                .setText(R.id.tv_money,"￥"+dataBean.getRate()+"元/辆")
                .setText(R.id.tv_time,dataBean.getHur()+"小时")
                .setText(R.id.tv_rmk,dataBean.getRmk())
                .setText(R.id.tv_address,dataBean.getCttext())
        ;


        TextView tvStat = (TextView) holder.getView(R.id.tv_state);
        // Integer.valueOf throws NumberFormatException for a tid that is null or not a decimal
        // integer, which ends the bind of this row.
        setAuthentication(tvStat,Integer.valueOf(dataBean.getTid()));
    }

    /**
     * 200 and 300 hide the badge. 201 and 301 show 认, 202 to 205 show 资, 展, 4S and 贸, 302 shows
     * 个人司机 and 303 shows 公司物流. Any other value leaves the badge's text and background as they
     * were. Any value other than 200 and 300 sets the badge visible.
     */
    public void setAuthentication(TextView tvStat, int tid) {

        if (tid != 200 && tid != 300) {
            tvStat.setVisibility(View.VISIBLE);
            if (tid == 201 || tid == 301) {
                tvStat.setText("认");
                tvStat.setBackgroundResource(R.drawable.authentication_bg_ren);
            } else if (tid == 202) {
                tvStat.setText("资");
                tvStat.setBackgroundResource(R.drawable.authentication_bg_zi);
            } else if (tid == 203) {
                tvStat.setText("展");
                tvStat.setBackgroundResource(R.drawable.authentication_bg_zhan);
            } else if (tid == 204) {
                tvStat.setText("4S");
                tvStat.setBackgroundResource(R.drawable.authentication_bg_4s);
            } else if (tid == 205) {
                tvStat.setText("贸");
                tvStat.setBackgroundResource(R.drawable.authentication_bg_mao);
            }else if (tid == 302){
                tvStat.setText("个人司机");
                tvStat.setBackgroundResource(R.drawable.authentication_bg_geren);
            }else if (tid == 303){
                tvStat.setText("公司物流");
                tvStat.setBackgroundResource(R.drawable.authentication_bg_gongsi);
            }
        } else {
            // GONE takes the badge out of the layout entirely, so it leaves no empty gap.
            tvStat.setVisibility(View.GONE);
        }
    }
}
