/*
 * Shows consignment orders that are in transit as list rows, and opens a bottom dialog when a
 * row's tv_stat_1 label is tapped. convert fills each row from its bean. showDialog builds the one
 * shared Dialog on first use and reuses it for every row after that. getTiche sends the order id
 * to one of two endpoints. When the reply's ecode is 0, it broadcasts refresh intents to other
 * screens and removes the row from the list held in the data field.
 */
package com.zenvarix.expre.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.ConsignmentOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportingAdapter extends BaseQuickAdapter<ConsignmentOrderBean.DataBean, BaseViewHolder> {
    private Context context;
    List<ConsignmentOrderBean.DataBean> data;
    private Dialog mShareDialog;
    private int tag;
    /**
     * The context is kept for inflating the dialog, building the Dialog and sending broadcasts.
     * The data field keeps the list passed in, so getTiche can remove entries from it.
     */
    public TransportingAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<ConsignmentOrderBean.DataBean> data, int tag) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
        this.tag=tag;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ConsignmentOrderBean.DataBean bean) {
        // Holders are recycled, so ll_view is switched on or off at every bind. It is hidden only
        // at layout position 0, and a holder that once showed the first row gets it back when
        // reused lower down.
        if (holder.getLayoutPosition()==0){
            holder.setVisible(R.id.ll_view,false);
        }else {
            holder.setVisible(R.id.ll_view,true);
        }
        // Each value is wrapped in fixed labels and units. For example, a cnt of 3 shows "3辆", and
        // an esti of 12 shows "12万".
        holder.setText(R.id.tv_order, "订单号："+bean.getOkey())
                .setText(R.id.tv_fabu_time, bean.getAtime())
                .setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_cnt, bean.getCnt()+"辆")
                .setText(R.id.tv_dj_money, "￥"+bean.getBamt()+"定金冻结中")
                .setText(R.id.tv_money, bean.getEsti()+"万");
        holder.getView(R.id.view);
        final TextView tv_add_ticheren = ((TextView) holder.getView(R.id.tv_stat_1));
        TextView tv_add_money = ((TextView) holder.getView(R.id.tv_stat_2));
        tv_add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The listener is attached again at every bind. Every row opens the same shared dialog, so
        // the row's bean is not used here.
        tv_add_ticheren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("==================点击了");
                showDialog();
            }
        });

    }
    private void getTiche(String fid, int tagJson, final BaseViewHolder holder) {
        Map<String, String> params = new HashMap<>();
        params.put("oid",fid);
        String url="";
        // A tagJson of 1 selects the carry endpoint. Any other value selects the free endpoint.
        if (tagJson==1){
            url=HttpData.save_extracted_carry;
        }else {
            url=HttpData.save_extracted_free;
        }
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    // optInt returns 0 when "ecode" is missing, so a JSON reply without that key
                    // is treated as success. A reply that is not JSON throws JSONException, which
                    // is only printed, so the list stays as it was.
                    int ecode = new JSONObject(response).optInt("ecode");
                    if (ecode == 0) {
                        // Four broadcasts go out, one per action string, so other screens can
                        // refresh. Only the OrderChoiceActivity intent carries an extra, tag "2".
                        Intent intent = new Intent("LogisticsOrderActivity");
                        context.sendBroadcast(intent);
                        Intent intent1 = new Intent("WLLiftedCarFragment");
                        context.sendBroadcast(intent1);
                        Intent intent2 = new Intent("OrderChoiceActivity");
                        intent2.putExtra("tag","2");
                        context.sendBroadcast(intent2);
                        Intent intent4 = new Intent("MyFragment");
                        context.sendBroadcast(intent4);
                        // The position is read when the reply arrives, not when the request was
                        // sent. The whole list is then redrawn with notifyDataSetChanged.
                        data.remove(holder.getLayoutPosition());
                        notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
    //托运中的dialog
    private void showDialog() {
        // The Dialog is created lazily on the first call. Later calls show the same instance, so
        // its content view and tv_add listener are set up only once per adapter.
        if (mShareDialog == null) {
            initShareDialog();//初始化dialog
        }
        mShareDialog.show();
    }

    private void initShareDialog() {
        mShareDialog = new Dialog(context, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        // Bottom gravity, together with the match-parent width and wrap-content height set below,
        // makes the dialog appear as a full-width sheet anchored to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.take_photo_anim);
        View view = View.inflate(context, R.layout.dialog_transporting_data, null);
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only if it exists and is showing. It is hidden, not
                // cleared, so the next showDialog call reuses it.
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
