/*
 * Binds each order entry to one list row. The row background follows tid, the route, vehicle and
 * time texts come from the bean, and the status code stat decides which of three bottom buttons
 * show and what a tap does. Some taps open another screen and pass the order's tid and lid as
 * extras. Others start one of two POST requests: Sign, which leads on to the payment screen, or
 * jiedong, which unfreezes. After either request succeeds, the adapter reports to its host through
 * the two TongYongCallback instances given to the constructor, and leaves any further action to
 * the host.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.activity.mine.Addtichelianxiren;
import com.zenvarix.expre.activity.mine.OrderXiaoQingYanCheActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.LogisticsInformationActivity;
import com.zenvarix.expre.bean.BJOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.TongYongCallback;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.DialogButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseConsignmentAdapter extends BaseQuickAdapter<BJOrderBean.DataBean, BaseViewHolder> {

    private Context context;
    /**
     * Receives 0 after each successful Sign or jiedong request.
     */
    TongYongCallback callback_list;
    /**
     * Receives 7, only after a successful jiedong request.
     */
    TongYongCallback callback;
    /**
     * The same list reference that is handed to the base adapter.
     */
    List<BJOrderBean.DataBean> data;

    public ReleaseConsignmentAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<BJOrderBean.DataBean> data,
                                     TongYongCallback callback,
                                     TongYongCallback callback_list) {
        super(layoutResId, data);
        this.context = context;
        this.callback_list = callback_list;
        this.callback = callback;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, BJOrderBean.DataBean bean) {

        LinearLayout ly = holder.getView(R.id.ly);

        // The default background is set first on every bind, so a reused row never keeps the tid
        // "2" or "3" background of an earlier entry. Any other tid, including null, keeps this
        // default because "2".equals(null) is false.
        ly.setBackgroundResource(R.drawable.icon_jj_order);
        if("2".equals(bean.getTid())){
            ly.setBackgroundResource(R.drawable.icon_kw_order);
        }else if("3".equals(bean.getTid())){
            ly.setBackgroundResource(R.drawable.icon_zx_order);
        }

        holder.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_car, bean.getCtext())
                .setText(R.id.tv_time_qiyun, "要求发车时间" + bean.getGtime())
                .setText(R.id.tv_fabu_time, bean.getAtime())
                .setText(R.id.tv_time_yuji, bean.getEtext());//预计时间

        Log.i("tag", "==========bean.getStat()======>" + bean.getStat());

        //底部按钮
        TextView tvpayMoney = (TextView) holder.getView(R.id.tv_pay_money);
        final TextView tvButton1 = (TextView) holder.getView(R.id.tv_button1);
        final TextView tvButton2 = (TextView) holder.getView(R.id.tv_button2);
        final TextView tvButton3 = (TextView) holder.getView(R.id.tv_button3);

        // The deposit text is reset on every bind because stat "60" replaces it. Without this
        // reset, a reused row would keep the unfrozen message.
        tvpayMoney.setText("定金" + bean.getAmt() + "(冻结中)");

        // Each branch sets all three buttons, because row views are reused. Example: stat "15"
        // with gtype "2" and tid "1" shows only button2 for the pickup driver. The same entry with
        // tid "2" leaves all three hidden, and stat "10" always hides them all.
        if (bean.getStat().equals("10") || "15".equals(bean.getStat())) {
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);
            if ("15".equals(bean.getStat()) && "2".equals(bean.getGtype())&&!"2".equals(bean.getTid())) {
                tvButton2.setVisibility(View.VISIBLE);
                tvButton2.setText("查看提车司机");
                tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //司机联系人
                        Intent intent_siji = new Intent(mContext, Addtichelianxiren.class);
                        // The contact screen receives a fixed from value of 2, plus this order's
                        // stat, tid and lid.
                        intent_siji.putExtra("from", 2);
                        intent_siji.putExtra("stat", bean.getStat());
                        intent_siji.putExtra("tid", bean.getTid());
                        intent_siji.putExtra("lid", bean.getLid());
                        mContext.startActivity(intent_siji);
                    }
                });
            }
        } else if (bean.getStat().equals("20")) {
            // For tid "2" at stat "20", all buttons are hidden and binding ends early. The return
            // skips nothing, because the if-chain is the method's last statement.
            if("2".equals(bean.getTid())){
                tvButton1.setVisibility(View.GONE);
                tvButton2.setVisibility(View.GONE);
                tvButton3.setVisibility(View.GONE);
                return;
            }
            tvButton1.setVisibility(View.GONE);
            //查看验车报告
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("查看验车照片");
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The inspection-photo screen receives tid, lid and gtype; it is started
                    // through the base adapter's mContext.
                    Intent intent_yan = new Intent(mContext, OrderXiaoQingYanCheActivity.class);
                    intent_yan.putExtra("tid", bean.getTid());
                    intent_yan.putExtra("lid", bean.getLid());
                    intent_yan.putExtra("gtype", bean.getGtype());
                    mContext.startActivity(intent_yan);
                }
            });
            tvButton3.setVisibility(View.GONE);

        } else if (bean.getStat().equals("30")) {
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);

        } else if (bean.getStat().equals("40")) {
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);

            tvButton2.setText("查看物流");
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //查看物流
                    Intent intent = new Intent(context, LogisticsInformationActivity.class);
                    // Unlike the other listeners, this one uses the adapter's own context field.
                    // The order's lid travels under the key "oid", and rid is fixed to "1".
                    Log.i("tag", "======oid======>" + bean.getLid());
                    intent.putExtra("tid",bean.getTid());
                    intent.putExtra("oid", bean.getLid());
                    intent.putExtra("rid", "1");
                    context.startActivity(intent);
                }
            });

            tvButton3.setVisibility(View.GONE);

        } else if (bean.getStat().equals("50")) {
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            // At stat "50", tid "2" confirms receipt through a dialog and then unfreezes. Every
            // other tid pays the balance through Sign.
            if ("2".equals(bean.getTid())) {
                tvButton2.setText("确认收车并解冻运费");
                tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //确认收车
                        final DialogButton dialog = new DialogButton(context, "温馨提示", "请确认已收到车，以免钱车两空。", "取消", "确认");

                        // The Cancel hook is where the unfreeze runs: it passes the order's lid to
                        // jiedong and then dismisses. The Determine hook below only dismisses.
                        dialog.setOnClickCancel(new DialogButton.Cancel() {
                            @Override
                            public void onClickCancel() {
                                //确定
                                jiedong(bean.getLid());
                                dialog.dismiss();
                            }
                        });

                        dialog.setOnClickDetermine(new DialogButton.Determine() {
                            @Override
                            public void onClickDetermine() {
                                //取消
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });
            } else {
                tvButton2.setText("支付尾款并解冻定金");
                tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The lid is passed in; Sign calls its parameter tid but sends it as lid.
                        Sign(bean.getLid());
                    }
                });
            }
            tvButton3.setVisibility(View.GONE);

        } else if (bean.getStat().equals("60")) {
            //解冻
            tvpayMoney.setText("定金已解冻");
            // At stat "60", all buttons are hidden and the deposit line shows the unfrozen text
            // set just above.
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);

        }


    }

    /**
     * Posts to the xiadan endpoint with tid fixed to "302" and lid set to the argument. On success
     * it hides the shared normal dialog, notifies callback_list, then reads data.oid from the JSON
     * reply and opens PayActivity tagged "qianshou".
     */
    private void Sign(String tid) {

        Map<String, String> params = new HashMap<>();
        params.put("tid", "302");
        params.put("lid", tid);
        HttpUtils.getInstance()
                .OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.xiadan, params, context, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        System.out.println("接受报价-->" + response);
                        // The host is notified before the reply is parsed. So if the body is not
                        // JSON or has no data object, the list callback still fires, the
                        // JSONException is only printed, and no pay screen opens.
                        callback_list.tongyong(0);
                        try {
                            Intent intent = new Intent(context, PayActivity.class);
                            // optInt returns 0 when oid is absent, so the extra becomes "0". A
                            // reply oid of 1234 becomes the string "1234" through concatenation.
                            intent.putExtra("oid", "" + new JSONObject(response).getJSONObject("data").optInt("oid"));
                            intent.putExtra("tag", "qianshou");
                            // ActivityUtils starts the screen from its own tracked activity rather
                            // than the adapter's context.
                            ActivityUtils.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * Posts the order's lid under the key "oid" to FFREE_FREEZE. The response body is never
     * inspected, so any success callback counts as a successful unfreeze.
     */
    private void jiedong(String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", tid);
        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.FFREE_FREEZE, params, context, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Closes the shared normal dialog held by DialogManager before the callbacks run.
                DialogManager.getInstnce().dismissNormalDialog();
                // The order is fixed: callback_list gets 0 first, then callback gets 7, and only
                // after both does the toast show.
                callback_list.tongyong(0);
                callback.tongyong(7);
                CustomToast.showToast(context, "解冻成功", 0);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

}
