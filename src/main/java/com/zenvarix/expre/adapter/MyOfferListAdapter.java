/*
 * Lists the current user's offers on shipping requests and drives cancelling or reviewing each
 * one. Each row shows route, name, time, estimated value in 万 (ten thousands), offered amount and
 * cargo-insurance status. The review button always reads "查看报价" (view offer) and opens
 * MyOfferActvity for a result with request code 100. Because it casts the context to Activity, the
 * adapter must be built with an Activity. Cancelling sends the oid to offer_cancel. On ecode 0 it
 * broadcasts the "MyOfferListActivity" and "MyFragment" actions so their receivers can refresh,
 * and it does not edit its own list.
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
import com.zenvarix.expre.activity.MyOfferListActivity;
import com.zenvarix.expre.activity.home.MyOfferActvity;
import com.zenvarix.expre.bean.MyOfferListBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOfferListAdapter extends BaseQuickAdapter<MyOfferListBean.DataBean, BaseViewHolder> {

    /**
     * Kept from the constructor; the cancel flow here relies on broadcasts and never touches this
     * list.
     */
    private List<MyOfferListBean.DataBean> data;

    private Context context;

    public MyOfferListAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<MyOfferListBean.DataBean> data) {
        super(layoutResId, data);
        this.data = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MyOfferListBean.DataBean bean) {
        holder.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_name, bean.getCtext())
                .setText(R.id.tv_fabu_time, bean.getMtime())
                .setText(R.id.tv_esti, bean.getEsti() + "万")
                .setText(R.id.tv_offer, "报价：" + bean.getAmt());
        // Only insure "1" reads "含全额货运险" (full cargo insurance included); every other value shows
        // "不含货运险" (not included). equals is called on the value, so it must be non-null.
        if (bean.getInsure().equals("1")) {
            holder.setText(R.id.tv_insure, "含全额货运险");
        } else {
            holder.setText(R.id.tv_insure, "不含货运险");
        }

        TextView tvCancleOffer = holder.getView(R.id.tv_cancle_offer);
        TextView tvUpdateOffer = holder.getView(R.id.tv_update_offer);
        // Cancel is visible only when stat is "10" and lsec is "0"; any other combination hides
        // it. The review button is visible in all three branches with the same label.
        if (bean.getStat().equals("10")) {
            if (bean.getLsec().equals("0")) {
                tvCancleOffer.setVisibility(View.VISIBLE);
                tvUpdateOffer.setVisibility(View.VISIBLE);
                tvUpdateOffer.setText("查看报价");
            } else {
                tvCancleOffer.setVisibility(View.GONE);
                tvUpdateOffer.setVisibility(View.VISIBLE);
                tvUpdateOffer.setText("查看报价");
            }
        } else {
            tvCancleOffer.setVisibility(View.GONE);
            tvUpdateOffer.setVisibility(View.VISIBLE);
            tvUpdateOffer.setText("查看报价");
        }

        //删除报价
        tvCancleOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is skipped while the label reads "删除" (delete). Otherwise it runs with
                // the oid and the position at click time.
                if (!"删除".equals(tvCancleOffer.getText())) {
                    cancle(bean.getOid(), holder.getLayoutPosition());
                }
            }
        });

        //修改报价
        tvUpdateOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the label set in convert, this branch runs and passes the real oid. The
                // else path sends an empty oid with the same cid, cnt and esti.
                if (tvUpdateOffer.getText().toString().trim().equals("查看报价")) {
                    // The request code is 100.
                    Intent intent = new Intent(context, MyOfferActvity.class);
                    intent.putExtra("cid", bean.getCid());
                    intent.putExtra("oid", bean.getOid());
                    intent.putExtra("cnt", bean.getCnt());
                    intent.putExtra("esti", bean.getEsti());
                    ((android.app.Activity) context).startActivityForResult(intent,100);
                } else {
                    Intent intent = new Intent(context, MyOfferActvity.class);
                    intent.putExtra("cid", bean.getCid());
                    intent.putExtra("oid", "");
                    intent.putExtra("cnt", bean.getCnt());
                    intent.putExtra("esti", bean.getEsti());
                    ((android.app.Activity) context).startActivityForResult(intent,100);
                }
            }
        });
    }

    private void cancle(String oid, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        // Sent as a GET with the oid as a parameter. Both callbacks close the shared dialog.
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.offer_cancel, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println(response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ecode = jsonObject.getInt("ecode");
                    // A non-zero ecode or malformed JSON sends no broadcast, so neither the list
                    // screen nor MyFragment refreshes.
                    if (ecode == 0) {
                        //刷新列表
                        Intent intent = new Intent("MyOfferListActivity");
                        context.sendBroadcast(intent);

                        Intent intent1 = new Intent("MyFragment");
                        context.sendBroadcast(intent1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure the dialog closes and the message is logged; the user sees no
                // message.
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }
}
