/*
 * Binds followed-user rows and lets the user unfollow one. convert fills in the name, a
 * comma-joined brand list, a circular avatar loaded through Glide, and a badge that
 * setAuthentication picks from the row's tid. A click on tv_quxiao calls follow, which posts focus
 * "0" for the row's uid. Only a successful reply removes the row from the list shared with the
 * base adapter and refreshes the list.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.FollowBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.GlideCircleTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowAdapter extends BaseQuickAdapter<FollowBean.DataBean,BaseViewHolder> {

    /**
     * The same list reference passed to super, so removing an entry here also removes the row the
     * base adapter displays.
     */
    private List<FollowBean.DataBean> data;
    private Context context;

    public FollowAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<FollowBean.DataBean> data) {
        super(layoutResId, data);
        this.data = data;
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, FollowBean.DataBean bean) {

        // Row 0 hides ll_view and every other row shows it. Both branches are needed because a
        // recycled holder keeps whatever visibility was last set on it.
        if (holder.getLayoutPosition() == 0) {
            holder.setVisible(R.id.ll_view,false);
        }else{
            holder.setVisible(R.id.ll_view,true);
        }

        holder.setText(R.id.tv_title,bean.getUname());
        String brand = "";
        // Joins the brands with commas and leaves no trailing separator: ["A","B"] gives "A,B". An
        // empty list leaves brand empty, so the fallback text below is shown.
        for (int i = 0; i < bean.getBrands().size();i++) {
            if (brand.equals("")){
                brand = bean.getBrands().get(i);
            }else{
                brand = brand + "," + bean.getBrands().get(i);
            }
        }
        TextView tvText = holder.getView(R.id.tv_text);
        if (brand.equals("")){
            tvText.setText("主营：暂无");
        }else{
            tvText.setText("主营：" + brand);
        }

        ImageView imageView = holder.getView(R.id.iv_icon);
        // The default avatar is used both while loading and when the load fails, and the circle
        // transform is applied to the image that loads.
        Glide.with(context).load(bean.getHead()).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).transform(new GlideCircleTransform(context)).into(imageView);

        TextView tvStat = holder.getView(R.id.tv_state);

        setAuthentication(tvStat,bean.getTid());

        holder.getView(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read when the click happens, not when the row was bound, so it
                // is the row's position at that moment.
                follow(bean.getUid()+"", holder.getLayoutPosition());
            }

        });
    }

    /**
     * Maps tid to the badge's visibility, text and background drawable. 200 and 300 hide the
     * badge, and each other listed value shows it with its own label and drawable. A tid not
     * listed here leaves the view untouched.
     */
    public void setAuthentication(TextView tvStat,int tid){
        if (tid == 200 || tid == 300){
            tvStat.setVisibility(View.GONE);
        }else if(tid == 201 || tid == 301){
            tvStat.setVisibility(View.VISIBLE);
            tvStat.setText("认");
            tvStat.setBackgroundResource(R.drawable.authentication_bg_ren);
        }else if(tid == 202){
            tvStat.setVisibility(View.VISIBLE);
            tvStat.setText("资");
            tvStat.setBackgroundResource(R.drawable.authentication_bg_zi);
        }else if(tid == 203){
            tvStat.setVisibility(View.VISIBLE);
            tvStat.setText("展");
            tvStat.setBackgroundResource(R.drawable.authentication_bg_zhan);
        }else if(tid == 204){
            tvStat.setVisibility(View.VISIBLE);
            tvStat.setText("4S");
            tvStat.setBackgroundResource(R.drawable.authentication_bg_4s);
        }else if(tid == 205){
            tvStat.setVisibility(View.VISIBLE);
            tvStat.setText("贸");
            tvStat.setBackgroundResource(R.drawable.authentication_bg_mao);
        }else if(tid == 302){
            tvStat.setVisibility(View.VISIBLE);
            tvStat.setText("个人司机");
            tvStat.setBackgroundResource(R.drawable.authentication_bg_geren);
        }else if(tid == 303){
            tvStat.setVisibility(View.VISIBLE);
            tvStat.setText("公司物流");
            tvStat.setBackgroundResource(R.drawable.authentication_bg_gongsi);
        }
    }

    /**
     * Posts tuid with focus "0". On success it dismisses the shared dialog, removes the entry at
     * pos and redraws the whole list. On failure it logs the message and dismisses the dialog, and
     * the list stays as it was.
     */
    private void follow(String tuid, final int pos){
        Map<String, String> params = new HashMap<>();
        params.put("tuid",tuid);
        params.put("focus","0");

        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.follow, params ,context, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                data.remove(pos);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: " + error_msg);
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }
}
