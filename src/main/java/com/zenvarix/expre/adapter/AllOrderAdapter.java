/*
 * Renders BJOrderBean.DataBean orders in a list. convert writes the order number, route, car count
 * and estimated value, and hides a separator on the first row. The data field is the same list
 * handed to the superclass, so removing an item from it changes what the adapter shows. getTiche
 * sends a GET request to one of two endpoints depending on the type. When the reply has ecode 0,
 * it broadcasts refresh actions and removes the row at the holder's position.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.BJOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderAdapter extends BaseQuickAdapter<BJOrderBean.DataBean,BaseViewHolder>{
    private Context context;
    List<BJOrderBean.DataBean> data;
    private int  tag;
    public AllOrderAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<BJOrderBean.DataBean> data,int tag) {
        super(layoutResId, data);
        this.context=context;
        this.data=data;
        this.tag=tag;
    }

    @Override
    protected void convert(BaseViewHolder holder, final BJOrderBean.DataBean bean) {

        // Position 0 hides ll_view so the top item has no spacer above it. Every other position
        // restores the spacer, because holders are reused.
        if(holder.getLayoutPosition()==0){
            holder.setVisible(R.id.ll_view,false);
        }else {
            holder.setVisible(R.id.ll_view,true);
        }
        // The count gets the 辆 (vehicles) unit and esti gets 万 (ten-thousands), each appended
        // directly to whatever the bean returns.
        holder.setText(R.id.tv_order,"订单号："+bean.getOkey())
                .setText(R.id.tv_start,bean.getFrtext())
                .setText(R.id.tv_end,bean.getTrtext())
                .setText(R.id.tv_cnt,bean.getCnt()+"辆")
                .setText(R.id.tv_money,bean.getEsti()+"万");
        View view=holder.getView(R.id.view);


    }


    /**
     * tagJson 1 selects the carry endpoint and any other value selects the free-slot endpoint. fid
     * is sent as the "oid" parameter.
     */
    private void getTiche(String fid, int tagJson, final BaseViewHolder holder){
        Map<String, String> params = new HashMap<>();
        params.put("oid",fid);
        String url;
        if (tagJson == 1){
            url = HttpData.save_extracted_carry;  //托运
        }else {
            url = HttpData.save_extracted_free;  //空位
        }
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), url, params,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ecode = jsonObject.optInt("ecode");
                            // Only ecode 0 leads to any change. Other codes and onFailure leave
                            // the list untouched.
                            if (ecode == 0) {
                                // Four broadcasts with plain action strings let the listening
                                // screens refresh. Only the OrderChoiceActivity broadcast carries
                                // an extra, tag "2".
                                Intent intent = new Intent("LogisticsOrderActivity");
                                context.sendBroadcast(intent);

                                Intent intent1 = new Intent("WLLiftedCarFragment");
                                context.sendBroadcast(intent1);

                                Intent intent2 = new Intent("OrderChoiceActivity");
                                intent2.putExtra("tag","2");
                                context.sendBroadcast(intent2);

                                Intent intent4 = new Intent("MyFragment");
                                context.sendBroadcast(intent4);
                                // The index is the holder's layout position at the moment the
                                // reply arrives, so the row removed is whichever one sits there
                                // then. notifyDataSetChanged then rebinds the whole list.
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
}
