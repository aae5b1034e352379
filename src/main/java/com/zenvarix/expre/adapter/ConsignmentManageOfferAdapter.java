/*
 * Lists quotes made for consignments. convert fills in the time, prices, route, pickup and arrival
 * texts and the transport tool, shows an insurance badge, and picks a status image from the stat
 * code. On a view's first bind, its original status drawable is cached in the view's tag. This
 * lets stat "10" restore that drawable after a reused view has shown another state. jieshoubaojia
 * posts an accept request and, on success, opens PayActivity with the order id from the reply.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.bean.ConsignmentManageOfferBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 托运报价列表的适配器
 */
public class ConsignmentManageOfferAdapter extends BaseQuickAdapter<ConsignmentManageOfferBean.DataBean, BaseViewHolder> {
    private Context context;

    public ConsignmentManageOfferAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<ConsignmentManageOfferBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ConsignmentManageOfferBean.DataBean bean) {
        LinearLayout view = (LinearLayout) holder.getView(R.id.ll_title);
        holder.setText(R.id.tv_time, bean.getMtime())
                .setText(R.id.tv_my_price, bean.getAmt() + "元")
                .setText(R.id.tv_start, bean.getCfrtext())
                .setText(R.id.tv_time_tiche,TextUtils.isEmpty(bean.getGtext())?"无":bean.getGtext())
                .setText(R.id.tv_time_daoda, "提车后"+bean.getEtext() + "到达")
                .setText(R.id.tv_end, bean.getCtrtext())
                .setText(R.id.tv_my_price_dan, bean.getNamt() + "元")
                .setText(R.id.tv_transport_tools, bean.getTcar());
        // getInsure() is called on directly, so a null insure value throws here. Only "1" shows
        // the badge.
        if (bean.getInsure().equals("1")) {
            holder.getView(R.id.img_bao).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.img_bao).setVisibility(View.GONE);
        }
        ImageView imgStat = (ImageView) holder.getView(R.id.img_stat);
        // The tag, keyed by R.id.img_stat, holds a one-element Drawable array. It is set only
        // while empty, so it captures the drawable the view had when first bound, before any
        // status image replaced it.
        if (imgStat.getTag(R.id.img_stat) == null) {
            imgStat.setTag(R.id.img_stat, new Drawable[]{imgStat.getDrawable()});
        }
        // A null stat throws on equals. Codes 20, 30, 50 and 60 each map to their own drawable,
        // and every other code falls through to icon_yqx_offer.
        if (bean.getStat().equals("10")) {
            // status 10 keeps the image from the layout
            imgStat.setImageDrawable(((Drawable[]) imgStat.getTag(R.id.img_stat))[0]);
        } else if (bean.getStat().equals("20")) {
            imgStat.setImageResource(R.drawable.icon_yjs_offer);
        } else if (bean.getStat().equals("30")) {
            imgStat.setImageResource(R.drawable.ic_fail);
        } else if (bean.getStat().equals("50")) {
            imgStat.setImageResource(R.drawable.icon_ygq_offer);
        } else if (bean.getStat().equals("60")) {
            imgStat.setImageResource(R.drawable.icon_yjj_offer);
        } else {
            imgStat.setImageResource(R.drawable.icon_yqx_offer);
        }
    }

    /**
     * The id is sent as "lid" together with a fixed tid of "301".
     */
    private void jieshoubaojia(String oid) {
        Map<String, String> params = new HashMap<>();
        params.put("lid", oid);
        params.put("tid", "301");
        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.xiadan, params, context,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The normal dialog is dismissed in both callbacks, so it does not stay on
                        // screen after the request ends.
                        DialogManager.getInstnce().dismissNormalDialog();
                        System.out.println("接受报价-->" + response);
                        try {
                            Intent intent = new Intent(context, PayActivity.class);
                            // oid is read with optInt, so a missing oid becomes 0 and PayActivity
                            // receives "0". A missing data object throws JSONException, which is
                            // only printed, and no screen opens.
                            intent.putExtra("oid", "" + new JSONObject(response).getJSONObject("data").optInt("oid"));
                            intent.putExtra("tag", "jieshoubaojia");
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                    }
                });
    }
}
