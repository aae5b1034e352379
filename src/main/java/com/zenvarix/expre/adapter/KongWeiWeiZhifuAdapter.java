/*
 * Binds unpaid vacant-seat freight orders and gives each row two actions. The pay label opens
 * PayActivity for the order's foid. The cancel label calls CANCEL_ORDER with lid and tid, then
 * removes the bean from data, which is the same list reference passed to the base adapter. The
 * insurance label is filled by MyUtils.setbaoxian from insure and iamt.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.bean.KongweiWeizhifuinfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运费-空位未支付
 */
public class KongWeiWeiZhifuAdapter extends BaseQuickAdapter<KongweiWeizhifuinfo, BaseViewHolder> {

    private Context context;
    List<KongweiWeizhifuinfo> data;

    public KongWeiWeiZhifuAdapter(Context mContext, @LayoutRes int layoutResId, @Nullable List<KongweiWeizhifuinfo> data) {
        super(layoutResId, data);
        this.context = mContext;
        this.data = data;

    }

    @Override
    protected void convert(BaseViewHolder holder, final KongweiWeizhifuinfo bean) {

        // The first row hides ll_view and later rows show it; both branches run so that reused
        // holders are reset.
        if (holder.getLayoutPosition()==0){
            holder.setVisible(R.id.ll_view,false);
        }else {
            holder.setVisible(R.id.ll_view,true);
        }

        // cnt 2 shows "x2"; the amount is joined to an empty string so that setText always
        // receives a String.
        holder.setText(R.id.tv_start,bean.getFrtext())
                .setText(R.id.tv_end,bean.getTrtext())
                .setText(R.id.bianhao,"编号"+bean.getOkey())
                .setText(R.id.tv_shuliang,"x"+bean.getCnt())
                .setText(R.id.tv_choice_start,bean.getCfrtext())
                .setText(R.id.tv_choice_end,bean.getCtrtext())
                .setText(R.id.tv_danchebaoxian,bean.getPamt())
                .setText(R.id.tv_heji,bean.getTamt())
                .setText(R.id.tv_tujing,bean.getRtext())
                .setText(R.id.tv_yunfei,""+bean.getAmt())

        ;

        TextView ivStat = (TextView) holder.getView(R.id.iv_stat);
        TextView iv_quxiao = (TextView) holder.getView(R.id.iv_quxiao);

        MyUtils.setbaoxian((TextView) holder.getView(R.id.tv_cnt), bean.getInsure(), bean.getIamt());
        ivStat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付
                Intent intent = new Intent(context, PayActivity.class);
                // PayActivity gets foid under the key oid together with the fixed tag quxiaozhifu,
                // while the cancel request below uses lid under that same key.
                intent.putExtra("oid",bean.getFoid());
                intent.putExtra("tag", "quxiaozhifu");
                context.startActivity(intent);

            }
        });

        iv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // Cancelling sends lid as oid along with tid, read from the bean captured when the
                // row was bound.
                params.put("oid",bean.getLid());
                params.put("tid",bean.getTid());
                HttpUtils.getInstance().OkHttpGet(context, true, MyApplication.getInstance().getMyOkHttp(),
                        HttpData.CANCEL_ORDER, params, new RawResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                // The normal dialog is dismissed on both failure and success, so
                                // it closes whichever way the request ends.
                                DialogManager.getInstnce().dismissNormalDialog();
                            }

                            @Override
                            public void onSuccess(int statusCode, String response) {
                                DialogManager.getInstnce().dismissNormalDialog();
                                Log.i("tag", "==========quxiao=========>" + response);
                                // The reply is logged but not parsed, so any successful HTTP
                                // response removes the first list element equal to bean and
                                // rebinds all rows.
                                data.remove(bean);
                                notifyDataSetChanged();
                            }
                        });
            }
        });
    }
}
