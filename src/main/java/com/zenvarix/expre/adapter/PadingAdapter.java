/*
 * Shows pending consignment orders with order number, time, route, vehicle count, frozen deposit
 * and estimated value. Tapping tv_stat_2 opens TiCarPersonActivity. getTiche picks the carry or
 * free endpoint from tagJson and sends the order id. On a success code it broadcasts refresh
 * actions to four screens, then drops the row from the constructor's list and redraws.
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
import com.zenvarix.expre.activity.mine.dingdanguanli.TiCarPersonActivity;
import com.zenvarix.expre.bean.ConsignmentOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PadingAdapter extends BaseQuickAdapter<ConsignmentOrderBean.DataBean, BaseViewHolder> {

    private Context context;
    /**
     * Same list object given to the constructor; getTiche removes the finished order from it.
     */
    List<ConsignmentOrderBean.DataBean> data;
    private int tag;


    public PadingAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<ConsignmentOrderBean.DataBean> data, int tag) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
        this.tag = tag;
    }

    @Override
    protected void convert(BaseViewHolder holder, ConsignmentOrderBean.DataBean bean) {
        // ll_view is hidden only at layout position 0. Setting it true elsewhere undoes the hiding
        // on recycled views.
        if (holder.getLayoutPosition() == 0) {
            holder.setVisible(R.id.ll_view, false);
        } else {
            holder.setVisible(R.id.ll_view, true);
        }
        // A cnt of "3" displays "3辆" (vehicles), and bamt "800" displays "￥800定金冻结中".
        holder.setText(R.id.tv_order, "订单号：" + bean.getOkey())
                .setText(R.id.tv_fabu_time, bean.getAtime())
                .setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_cnt, bean.getCnt() + "辆")
                .setText(R.id.tv_dj_money, "￥" + bean.getBamt() + "定金冻结中")
                .setText(R.id.tv_money, bean.getEsti() + "万");
        View view = holder.getView(R.id.view);
        TextView tv_add_ticheren=(TextView) holder.getView(R.id.tv_stat_2);
        // The opened TiCarPersonActivity gets no extras from this row.
        tv_add_ticheren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("==================点击了");
                Intent intent=new Intent(context, TiCarPersonActivity.class);
                        context.startActivity(intent);
            }
        });


    }


    /**
     * A tagJson of exactly 1 uses save_extracted_carry; everything else falls to
     * save_extracted_free. The oid parameter holds fid.
     */
    private void getTiche(String fid, final int tagJson, final BaseViewHolder holder) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", fid);
        String url = "";
         if (tagJson==1){
             url=HttpData.save_extracted_carry;
         }else{
             url=HttpData.save_extracted_free;
         }
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Because optInt defaults to 0, a missing ecode is treated like success.
                    int ecode = jsonObject.optInt("ecode");
                    if (ecode == 0) {
                        Intent intent = new Intent("LogisticsOrderActivity");
                        context.sendBroadcast(intent);

                        Intent intent1 = new Intent("WLLiftedCarFragment");
                        context.sendBroadcast(intent1);

                        // The extra "tag" = "2" travels only with the OrderChoiceActivity action.
                        Intent intent2 = new Intent("OrderChoiceActivity");
                        intent2.putExtra("tag","2");
                        context.sendBroadcast(intent2);

                        Intent intent4 = new Intent("MyFragment");
                        context.sendBroadcast(intent4);
                        // The index comes from the holder at response time, and
                        // notifyDataSetChanged rebinds all rows so the new first row hides
                        // ll_view.
                        data.remove(holder.getLayoutPosition());
                        notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Nothing happens on failure; the list and screens are left unchanged.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }
}
