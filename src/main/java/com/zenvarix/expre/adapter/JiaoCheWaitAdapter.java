/*
 * Binds consignment order rows, each showing order number, publish time, route ends, vehicle
 * count, frozen deposit and estimated value; a tap on the tv_stat_2 label opens
 * SubmitCarPhotoActivity. getTiche sends an order id to one of two endpoints picked by its tag
 * argument. When the reply has an ecode of 0 it broadcasts refresh intents to other screens and
 * removes the row from data. The constructor passes one list reference both to the base adapter
 * and to the data field, and getTiche removes rows through that field.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.SubmitCarPhotoActivity;
import com.zenvarix.expre.bean.ConsignmentOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拖运管理-托运订单
 */
public class JiaoCheWaitAdapter extends BaseQuickAdapter<ConsignmentOrderBean.DataBean, BaseViewHolder> {

    private Context context;
    List<ConsignmentOrderBean.DataBean> data;
    /**
     * Set from the constructor; inside getTiche the parameter of the same name shadows it.
     */
    private int tag;
    public JiaoCheWaitAdapter(Context mContext, @LayoutRes int layoutResId, @Nullable List<ConsignmentOrderBean.DataBean> data,int tag) {
        super(layoutResId, data);
        this.context = mContext;
        this.data = data;
        this.tag = tag;
    }

    @Override
    protected void convert(BaseViewHolder holder, ConsignmentOrderBean.DataBean dataBean) {

        // The first row hides ll_view and every later row shows it; both branches must run because
        // a reused holder keeps the visibility from its last bind.
        if (holder.getLayoutPosition()==0){
            holder.setVisible(R.id.ll_view,false);
        }else {
            holder.setVisible(R.id.ll_view,true);
        }
        // Units are appended as plain text: cnt 3 shows "3辆", bamt 500 shows "￥500定金冻结中", and esti
        // 12 shows "12万".
        holder.setText(R.id.tv_order, "订单号："+dataBean.getOkey())
                .setText(R.id.tv_fabu_time, dataBean.getAtime())
                .setText(R.id.tv_start, dataBean.getFrtext())
                .setText(R.id.tv_end, dataBean.getTrtext())
                .setText(R.id.tv_cnt, dataBean.getCnt()+"辆")
                .setText(R.id.tv_dj_money, "￥"+dataBean.getBamt()+"定金冻结中")
                .setText(R.id.tv_money, dataBean.getEsti()+"万")
        ;
        View view = holder.getView(R.id.view);
        TextView tv_add_ticheren = (TextView) holder.getView(R.id.tv_stat_2);

        // A new listener is attached on each bind and replaces the one left on a reused view; the
        // started intent carries no extras.
        tv_add_ticheren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("==================点击了");
                Intent intent = new Intent(context, SubmitCarPhotoActivity.class);
                context.startActivity(intent);
            }
        });

    }
//    提车
    private void getTiche(String oid, final int tag, final BaseViewHolder holder) {

        // The order id goes under the key oid; tag 1 selects save_extracted_carry and any other
        // value selects save_extracted_free.
        Map<String, String> params = new HashMap<>();
        params.put("oid",oid);
        String url;
        if (tag==1){
            url = HttpData.save_extracted_carry;
        }else {
            url = HttpData.save_extracted_free;
        }
        // The reply is handled in RawResponseHandler callbacks, and onFailure does nothing, so a
        // failed request leaves the list unchanged.
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), url, params,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
//                        {"ecode":0}
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // JSONObject.optInt returns 0 when the key is missing, so a JSON body
                            // without ecode is also treated as success.
                            if (jsonObject.optInt("ecode")==0){
                                // Four broadcasts go out, each with its action name; only the
                                // OrderChoiceActivity one carries an extra, tag "2".
                                Intent intent = new Intent("LogisticsOrderActivity");
                                context.sendBroadcast(intent);
                                Intent intent1 = new Intent("WLLiftedCarFragment");
                                context.sendBroadcast(intent1);

                                Intent intent2 = new Intent("OrderChoiceActivity");
                                intent2.putExtra("tag","2");
                                context.sendBroadcast(intent2);

                                Intent intent4 = new Intent("MyFragment");
                                context.sendBroadcast(intent4);

                                // The index is the holder's layout position when the reply
                                // arrives, and notifyDataSetChanged then rebinds every row.
                                data.remove(holder.getLayoutPosition());
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only printed, and no row is
                            // removed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
    }
}
