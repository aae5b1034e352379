/*
 * Binds consignment orders into rows showing order number, time, route, car count, frozen deposit
 * and estimate, and hides ll_view on the first row. Tapping tv_stat_2 opens
 * SubmitCarPhotoActivity. getTiche sends the order id to one of two endpoints chosen by tagJson.
 * On ecode 0 it broadcasts four refresh actions and removes the row at the holder's current
 * position.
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

public class WaitTiCarAdapter extends BaseQuickAdapter<ConsignmentOrderBean.DataBean, BaseViewHolder> {


    private Context context;
    /**
     * The list reference the constructor received; getTiche removes items from it directly.
     */
    List<ConsignmentOrderBean.DataBean> data;
    private int tag;

    public WaitTiCarAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<ConsignmentOrderBean.DataBean> data, int tag) {
        super(layoutResId, data);
        this.context=context;
        this.data=data;
        this.tag=tag;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ConsignmentOrderBean.DataBean bean) {
        // Both branches are set because holders are recycled; otherwise row 0's hidden ll_view
        // would carry over to later rows.
        if (helper.getLayoutPosition()==0){
            helper.setVisible(R.id.ll_view,false);
        }else {
            helper.setVisible(R.id.ll_view,true);
        }
        // bamt is shown between ￥ and 定金冻结中, and esti gets a 万 suffix, so esti 8 reads "8万".
        helper.setText(R.id.tv_order, "订单号："+bean.getOkey())
                .setText(R.id.tv_fabu_time, bean.getAtime())
                .setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_cnt, bean.getCnt()+"辆")
                .setText(R.id.tv_dj_money, "￥"+bean.getBamt()+"定金冻结中")
                .setText(R.id.tv_money, bean.getEsti()+"万");
        View view=helper.getView(R.id.view);
        TextView tv_add_ticheren=helper.getView(R.id.tv_stat_2);

        tv_add_ticheren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("==================点击了");

                // The intent carries no order id or position, so the opened screen receives no row
                // data from here; it is started from the stored context.
                Intent intent=new Intent(context, SubmitCarPhotoActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void getTiche(final String fid, int tagJson, final BaseViewHolder helper){
        Map<String,String> params=new HashMap<>();
        params.put("oid",fid);
        String url;
        // tagJson 1 selects save_extracted_carry; any other value selects save_extracted_free.
        if (tagJson==1){
            url=HttpData.save_extracted_carry;
        }else {
            url=HttpData.save_extracted_free;
        }
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    // A reply without ecode also passes, since optInt returns 0 for a missing key;
                    // a non-zero code changes nothing.
                    if (json.optInt("ecode")==0) {
                        Intent intent = new Intent("LogisticsOrderActivity");
                        context.sendBroadcast(intent);

                        Intent intent1 = new Intent("WLLiftedCarFragment");
                        context.sendBroadcast(intent1);

                        // Only this broadcast carries an extra, tag "2"; the others are bare
                        // actions.
                        Intent intent2 = new Intent("OrderChoiceActivity");
                        intent2.putExtra("tag", "2");
                        context.sendBroadcast(intent2);

                        Intent intent4 = new Intent("MyFragment");
                        context.sendBroadcast(intent4);

                        // The position comes from the holder at reply time, and the whole list is
                        // redrawn after the removal.
                        data.remove(helper.getLayoutPosition());
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are dropped without logging, so the row simply stays.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
}
