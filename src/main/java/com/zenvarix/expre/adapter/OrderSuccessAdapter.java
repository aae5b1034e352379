/*
 * Fills consignment-order rows with order number, time, route, vehicle count, frozen deposit and
 * estimated value. Tapping tv_stat_2 opens SubmitCarPhotoActivity. getTiche posts the order id to
 * one of two endpoints chosen by tagJson. On success it broadcasts four refresh actions and
 * removes the row from the constructor's list.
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

public class OrderSuccessAdapter extends BaseQuickAdapter<ConsignmentOrderBean.DataBean, BaseViewHolder> {

    private Context context;
    /**
     * Reference passed to the constructor; getTiche removes from it by the holder's layout
     * position.
     */
    List<ConsignmentOrderBean.DataBean> data;
    private int tag;


    public OrderSuccessAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<ConsignmentOrderBean.DataBean> data, int tag) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
        this.tag = tag;
    }

    @Override
    protected void convert(BaseViewHolder holder, ConsignmentOrderBean.DataBean bean) {
        // The top row hides ll_view and all others show it; both branches are needed for recycled
        // rows.
        if (holder.getLayoutPosition() == 0) {
            holder.setVisible(R.id.ll_view, false);
        } else {
            holder.setVisible(R.id.ll_view, true);
        }
        // For example, bamt "500" renders "￥500定金冻结中" (deposit frozen), and esti "12" renders
        // "12万".
        holder.setText(R.id.tv_order, "订单号：" + bean.getOkey())
                .setText(R.id.tv_fabu_time, bean.getAtime())
                .setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_cnt, bean.getCnt() + "辆")
                .setText(R.id.tv_dj_money, "￥" + bean.getBamt() + "定金冻结中")
                .setText(R.id.tv_money, bean.getEsti() + "万");
        View view = holder.getView(R.id.view);
        TextView tv_add_ticheren=(TextView) holder.getView(R.id.tv_stat_2);
        // The intent carries no extras, so the opened screen receives nothing identifying this
        // order.
        tv_add_ticheren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("==================点击了");
                Intent intent=new Intent(context, SubmitCarPhotoActivity.class);
                        context.startActivity(intent);
            }
        });


    }


    /**
     * tagJson 1 selects save_extracted_carry; any other value, such as 0 or 2, selects
     * save_extracted_free.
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
                    // optInt yields 0 when ecode is absent or not numeric, so such a response
                    // takes the success path.
                    int ecode = jsonObject.optInt("ecode");
                    if (ecode == 0) {
                        // These are plain action broadcasts; only registered receivers for these
                        // action strings react.
                        Intent intent = new Intent("LogisticsOrderActivity");
                        context.sendBroadcast(intent);

                        Intent intent1 = new Intent("WLLiftedCarFragment");
                        context.sendBroadcast(intent1);

                        Intent intent2 = new Intent("OrderChoiceActivity");
                        // Only the OrderChoiceActivity broadcast carries the extra tag "2".
                        intent2.putExtra("tag","2");
                        context.sendBroadcast(intent2);

                        Intent intent4 = new Intent("MyFragment");
                        context.sendBroadcast(intent4);
                        // The position is read when the response arrives. If the list changed
                        // meanwhile, a different index may be removed.
                        data.remove(holder.getLayoutPosition());
                        notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure is ignored, so the row stays and nothing is shown.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }
}
