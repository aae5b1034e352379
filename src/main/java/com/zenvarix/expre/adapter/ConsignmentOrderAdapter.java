/*
 * Shows consignment orders and lets the user confirm that the vehicles are in storage. convert
 * binds the texts, picks price and car-kind details by ctype, and picks the status views by stat
 * and by the constructor's tag. It also wires the storage button by tid. A click opens showDialog,
 * whose callback calls getTiche. When the reply has ecode 0, getTiche broadcasts refresh actions
 * and removes the row whose lid matches. data is the list the superclass also holds, so removing
 * from it updates the displayed rows.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.ConsignmentOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.DialogButton1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsignmentOrderAdapter extends BaseQuickAdapter<ConsignmentOrderBean.DataBean,BaseViewHolder>{
    private Context context;
    /**
     * tag 0 always shows the text status. Any other tag shows the tv_status_wl button instead of
     * the text for rows with stat 1.
     */
    private int tag;
    List<ConsignmentOrderBean.DataBean> data;

    public ConsignmentOrderAdapter(Context context, @LayoutRes int layoutResId, @Nullable
            List<ConsignmentOrderBean.DataBean> data, int tag) {
        super(layoutResId, data);
        this.context=context;
        this.data=data;
        this.tag=tag;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ConsignmentOrderBean.DataBean bean) {

        // The first row hides the ll_view spacer and every other row restores it, because holders
        // are reused.
        if(holder.getLayoutPosition()==0){
            holder.setVisible(R.id.ll_view,false);
        }else {
            holder.setVisible(R.id.ll_view,true);
        }
        // The deposit line puts ￥ before bamt and appends 定金冻结中 (deposit frozen); the estimate
        // gets 万 (ten-thousands).
        holder.setText(R.id.tv_order,"订单号："+bean.getOkey())
                .setText(R.id.tv_fabu_time,bean.getAtime())
                .setText(R.id.tv_start,bean.getFrtext())
                .setText(R.id.tv_end,bean.getTrtext())
                .setText(R.id.tv_cnt,bean.getCnt()+"辆")
                .setText(R.id.tv_dj_money,"￥"+bean.getBamt() + "定金冻结中")
                .setText(R.id.tv_money,bean.getEsti()+"万");
        final TextView tvCtype= (TextView) holder.getView(R.id.tv_ctype);
        LinearLayout llMoney = (LinearLayout) holder.getView(R.id.ll_money);
        View view=holder.getView(R.id.view);
        // ctype 0 shows the money panel with the transport tool and three included or not-included
        // lines. ctype 1, 2 and any other value hide the panel and name the car kind instead (商品车,
        // 二手车 or 私家车).
        if (bean.getCtype() == 0){
            llMoney.setVisibility(View.VISIBLE);
            tvCtype.setText(bean.getTcar());
            TextView tvWeget= (TextView) holder.getView(R.id.tv_weget);
            // Each fee or insurance flag is compared with 1. Any other value, including 0, selects
            // the 不含 (not included) wording.
            if(bean.getWeget()==1){
                tvWeget.setText("含提车费");
            }else {
                tvWeget.setText("不含提车费");
            }
            TextView tvWesend =(TextView) holder.getView(R.id.tv_wesend);
            if(bean.getWesend()==1){
                tvWesend.setText("含送车费");
            }else {
                tvWesend.setText("不含送车费");
            }
            TextView tvInsure = (TextView) holder.getView(R.id.tv_insure);
            if(bean.getInsure() ==1){
                tvInsure.setText("含货运险");
            }else {
                tvInsure.setText("不含货运险");
            }
        }else {
            llMoney.setVisibility(View.GONE);
            if(bean.getCtype() == 1){
                tvCtype.setText("商品车");
            }else if (bean.getCtype() == 2){
                tvCtype.setText("二手车");
            }else{
                tvCtype.setText("私家车");
            }
        }
        TextView tvCinfo= (TextView) holder.getView(R.id.tv_car_type);
        // A null or empty cinfo1 hides the car-type text. Both branches set visibility so a reused
        // holder does not keep the last row's state.
        if( bean.getCinfo1() == null || bean.getCinfo1().equals("")){
            tvCinfo.setVisibility(View.GONE);
        }else {
            tvCinfo.setVisibility(View.VISIBLE);
            tvCinfo.setText(bean.getCinfo1());
        }
        TextView tvStatuscq= (TextView) holder.getView(R.id.tv_status_cq);
        final TextView tvStatuswl= (TextView) holder.getView(R.id.tv_status_wl);
        int stat = bean.getStat();
        // With tag 0, stat 1 reads 待处理 (pending), and 5, 10 and 20 read picked up, awaiting
        // sign-off and signed. Every other value reads 已取消 (cancelled).
        if (tag == 0){
            tvStatuscq.setVisibility(View.VISIBLE);
            tvStatuswl.setVisibility(View.GONE);
            if (stat == 1){
                tvStatuscq.setText("待处理");
            }else if (stat == 5){
                tvStatuscq.setText("已提车");
            }else if (stat ==  10){
                tvStatuscq.setText("待签收");
            }else if (stat ==  20){
                tvStatuscq.setText("已签收");
            }else {
                tvStatuscq.setText("已取消");
            }
        }else {
            // Outside tag 0, stat 1 swaps the text for the tv_status_wl button. Every branch sets
            // both visibilities explicitly so a reused holder never keeps the wrong view.
            if (stat == 1){
                tvStatuscq.setVisibility(View.GONE);
                tvStatuswl.setVisibility(View.VISIBLE);
            }else if (stat == 5){
                tvStatuscq.setVisibility(View.VISIBLE);
                tvStatuswl.setVisibility(View.GONE);
                tvStatuscq.setText("已提车");
            }else if (stat ==  10){
                tvStatuscq.setVisibility(View.VISIBLE);
                tvStatuswl.setVisibility(View.GONE);
                tvStatuscq.setText("待签收");
            }else if (stat ==  20){
                tvStatuscq.setVisibility(View.VISIBLE);
                tvStatuswl.setVisibility(View.GONE);
                tvStatuscq.setText("已签收");
            }else {
                tvStatuscq.setVisibility(View.VISIBLE);
                tvStatuswl.setVisibility(View.GONE);
                tvStatuscq.setText("已取消");
            }
        }
        TextView tvType= (TextView) holder.getView(R.id.tv_type);
        // tid 1 marks a consignment (托运) with a blue background and dialog type 1. Any other tid
        // marks a free slot (空位) with type 2. The listener is set again on every bind so it
        // captures this row's bean and holder.
        if(bean.getTid() == 1){
            tvType.setText("托运");
            tvType.setBackgroundResource(R.drawable.authentication_bg_blue);
            tvStatuswl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second detail line joins the shown car kind and the count, for example
                    // "商品车 | 数量:3".
                    showDialog(bean.getCinfo1(), tvCtype.getText().toString() + " | 数量:" + bean.getCnt(), holder, 1, ""+bean.getLid());
                }
            });
        }else {
            tvType.setText("空位");
            tvType.setBackgroundResource(R.drawable.authentication_bg_ren);
            tvStatuswl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Free-slot rows show esti and the count instead. lid is passed as a string
                    // and later matched against each item's lid.
                    showDialog(""+bean.getEsti(), "数量:" + bean.getCnt(),holder,2,""+bean.getLid());
                }
            });
        }

    }
    /**
     * Builds a dialog asking whether the vehicles are in storage, with value1 and value2 as its
     * detail lines. The callback registered with setOnClickCancel sends the request through
     * getTiche and closes the dialog. The one registered with setOnClickDetermine only closes it.
     */
    private void showDialog(String value1,String value2,final BaseViewHolder holder,final int tagJson,final String fid) {
        final DialogButton1 dialog = new DialogButton1(context, "您确定以下车辆已经入库吗?", value1, value2,"取消","确定");
        dialog.setOnClickCancel(new DialogButton1.Cancel() {
            @Override
            public void onClickCancel() {
                getTiche(fid,tagJson,holder);
                dialog.dismiss();
            }
        });
        dialog.setOnClickDetermine(new DialogButton1.Determine() {
            @Override
            public void onClickDetermine() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void getTiche(final String fid, int tagJson, final BaseViewHolder holder){
        Map<String, String> params = new HashMap<>();
        params.put("oid",fid);
        String url;
        // tagJson 1 selects the carry endpoint and any other value selects the free-slot endpoint.
        // fid goes out as "oid".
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
                            // ecode 0 triggers the broadcasts and the removal. A non-zero ecode
                            // shows the 操作失败 (operation failed) toast, and malformed JSON is only
                            // printed.
                            if (ecode == 0) {
                                Intent intent = new Intent("LogisticsOrderActivity");
                                context.sendBroadcast(intent);

                                Intent intent1 = new Intent("WLLiftedCarFragment");
                                context.sendBroadcast(intent1);

                                // Only the OrderChoiceActivity broadcast carries an extra, tag
                                // "2". The other three send just their action string.
                                Intent intent2 = new Intent("OrderChoiceActivity");
                                intent2.putExtra("tag","2");
                                context.sendBroadcast(intent2);

                                Intent intent4 = new Intent("MyFragment");
                                context.sendBroadcast(intent4);
                                // Removal matches on lid, not position, so the right row goes even
                                // if the list shifted while the request was pending. Only the
                                // first match is removed. If nothing matches, the list is
                                // unchanged but it is still redrawn.
                                for (int i = 0; i < data.size(); i++) {
                                    if ((""+data.get(i).getLid()).equals(fid)) {
                                        data.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A network failure shows the same 操作失败 toast as a non-zero ecode.
                        Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
