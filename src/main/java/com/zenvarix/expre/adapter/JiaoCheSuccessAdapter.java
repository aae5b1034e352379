/*
 * Binds consignment order rows with the order number, times, route, count, frozen deposit bamt and
 * estimate, and wires tv_stat_2 to open SubmitCarPhotoActivity. getTiche sends an order id to one
 * of two save endpoints. When the reply's ecode is 0, it broadcasts refresh intents and removes
 * that row from the list shared with the base adapter.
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

public class JiaoCheSuccessAdapter extends BaseQuickAdapter<ConsignmentOrderBean.DataBean,BaseViewHolder> {

    private Context context;
    /**
     * The same list reference that was given to super, so removing from it changes what the
     * adapter shows.
     */
    List<ConsignmentOrderBean.DataBean> data;
    private int tag;

    public JiaoCheSuccessAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<ConsignmentOrderBean.DataBean> data,int tag) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
        this.tag = tag;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ConsignmentOrderBean.DataBean bean) {

            // Row 0 hides ll_view and every other row shows it. Recycled holders need this reset
            // on every bind.
            if (holder.getLayoutPosition() == 0) {
                holder.setVisible(R.id.ll_view, false);
            } else {
                holder.setVisible(R.id.ll_view, true);
            }

            holder.setText(R.id.tv_order, "订单号：" + bean.getOkey())
                    .setText(R.id.tv_fabu_time, bean.getAtime())
                    .setText(R.id.tv_start, bean.getFrtext())
                    .setText(R.id.tv_end, bean.getTrtext())
                    .setText(R.id.tv_cnt, bean.getCnt() + "辆")
                    .setText(R.id.tv_dj_money, "￥" + bean.getBamt() + "定金冻结中")
                    .setText(R.id.tv_money, bean.getEsti() + "万");

                    holder.getView(R.id.view);

                    final TextView tv_add_ticheren = holder.getView(R.id.tv_stat_2);
                    // The click starts SubmitCarPhotoActivity from the adapter's context with no
                    // extras, so the opened screen receives nothing about this row.
                    tv_add_ticheren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("==================点击了");
                            Intent intent = new Intent(context,SubmitCarPhotoActivity.class);
                            context.startActivity(intent);

                        }
                    });
    }

    /**
     * A tagJson of 1 selects save_extracted_carry, and any other value selects
     * save_extracted_free. fid is sent as the oid parameter of a GET request.
     */
    private void getTiche(String fid, int tagJson, final BaseViewHolder holder) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", fid);
        String url = null;
        if (tagJson == 1) {
            url = HttpData.save_extracted_carry;
        } else {
            url = HttpData.save_extracted_free;
        }

        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), url,
                params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            // Only ecode 0 triggers the broadcasts and the removal. Any other
                            // ecode, or a reply that is not JSON (caught below), leaves the list
                            // unchanged.
                            if ((object.optInt("ecode") == 0)) {
                                // notify the pages that list this order so they refresh
                                final Intent intent = new Intent(
                                        "LogisticsOrderActivity");
                                context.sendBroadcast(intent);
                                final Intent intent4 = new Intent("WLLiftedCarFragment");
                                context.sendBroadcast(intent4);
                                // This intent carries the extra tag "2", while the other three
                                // carry only their action strings.
                                final Intent intent3 = new Intent("OrderChoiceActivity");
                                intent3.putExtra("tag","2");
                                context.sendBroadcast(intent3);

                                final Intent intent5 = new Intent(
                                        "MyFragment");
                                context.sendBroadcast(intent5);

                                // The position is read when the reply arrives, so it points at
                                // wherever the holder's row sits then. Removing from data works
                                // because it is the list given to super.
                                data.remove(holder.getLayoutPosition());
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed request is ignored: no dialog, no log entry and no change to the
                    // list.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {



                    }
                });
    }

}
