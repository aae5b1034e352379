/*
 * Shows unpaid orders as list rows. Each row carries a live countdown and a pay button, and
 * vacancy orders also get a cancel button. convert picks labels by tid: "1" marks a consignment
 * order, and any other value marks a vacancy. It then starts a CountDownTimer from the bean's lsec
 * seconds. Timers are kept in countDownCounters, keyed by the hash code of the row's countdown
 * TextView. A recycled row cancels its old timer before starting a new one, and cancelAllTimers
 * lets the owner stop all of them. Cancle asks the server to cancel a vacancy order. It then
 * broadcasts refresh intents, or shows the server's etext message.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.bean.UnpaidOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.DialogButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidOrderAdapter extends BaseQuickAdapter<UnpaidOrderBean.DataBean, BaseViewHolder> {
    /**
     * There is at most one entry per countdown TextView, since the key is that view's hashCode.
     * Entries are overwritten when a view is rebound and are never removed, even after the timer
     * is cancelled.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    private Context context;

    public UnpaidOrderAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<UnpaidOrderBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
        countDownCounters = new SparseArray<>();
    }

    /**
     * The loop walks the entries by index through keyAt and cancels each stored timer. The entries
     * stay in the array afterwards.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        Log.e("TAG", "size :  " + countDownCounters.size());
        int length = countDownCounters.size();
        for (int i = 0; i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final UnpaidOrderBean.DataBean bean) {
        holder.setText(R.id.tv_start, bean.getFrtext())//始发
                .setText(R.id.tv_end, bean.getTrtext())//终点
                .setText(R.id.tv_order, "订单号：" + bean.getOkey())//订单号
                .setText(R.id.tv_fabu_time, bean.getAtime())//发布时间
                .setText(R.id.tv_zong_money, bean.getAmt())//总价
                .setText(R.id.tv_pay_money, bean.getIamt());//需支付
        final TextView zMoneyStart = (TextView) holder.getView(R.id.tv_zong_money_start);
        final TextView zMoneyEnd = (TextView) holder.getView(R.id.tv_zong_money_end);
        final View view = holder.getView(R.id.view);//空位分割线
        final TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
        TextView tvCnt = ((TextView) holder.getView(R.id.tv_cnt));
        TextView tvType = ((TextView) holder.getView(R.id.tv_type));//类型
        TextView tvCancle = ((TextView) holder.getView(R.id.tv_cancle));
        // A tid of "1" gives the consignment layout: the blue tag, freight-total labels, a visible
        // divider, tv_money showing cinfo1, and no cancel button. Every other tid gives the
        // vacancy layout. Each branch sets every view it touches, because holders are reused
        // across both kinds.
        if (bean.getTid().equals("1")) {
            tvCancle.setVisibility(View.GONE);
            tvType.setText("托运");
            tvType.setBackgroundResource(R.drawable.authentication_bg_blue);
            zMoneyStart.setText("总运费：￥");
            zMoneyEnd.setText("元");
            view.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(bean.getCinfo1());
            // For consignment rows, a ctype of "1" shows 商品车 and "2" shows 二手车. Any other value
            // falls through to 私家车.
            if (bean.getCtype().equals("1")) {
                holder.setText(R.id.tv_ctype, "商品车");
            } else if (bean.getCtype().equals("2")) {
                holder.setText(R.id.tv_ctype, "二手车");
            } else {
                holder.setText(R.id.tv_ctype, "私家车");
            }
            tvCnt.setText(bean.getCnt() + "辆");
        } else {
            tvType.setText("空位");
            tvType.setBackgroundResource(R.drawable.authentication_bg_ren);
            zMoneyStart.setText("空位价格：￥");
            zMoneyEnd.setText("元/个");
            view.setVisibility(View.GONE);
            tvMoney.setVisibility(View.GONE);
            // Vacancy rows use their own wording for ctype: "1" shows 小拖车 and "2" shows 大板车. Any
            // other value shows 代驾.
            if (bean.getCtype().equals("1")) {
                holder.setText(R.id.tv_ctype, "小拖车");
            } else if (bean.getCtype().equals("2")) {
                holder.setText(R.id.tv_ctype, "大板车");
            } else {
                holder.setText(R.id.tv_ctype, "代驾");
            }
            tvCnt.setText(bean.getCnt() + "个");
            tvCancle.setVisibility(View.VISIBLE);
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogButton dbtn = new DialogButton(context, "提示", "确定取消此空位订单", "关闭", "取消订单");
                    // Only the Cancel callback starts the cancellation request. The bean's tid and
                    // lid are passed in, and the lid is sent under the "oid" key.
                    dbtn.setOnClickCancel(new DialogButton.Cancel() {
                        @Override
                        public void onClickCancel() {
                            Cancle(bean.getTid(), bean.getLid());
                        }
                    });
                    dbtn.setOnClickDetermine(new DialogButton.Determine() {
                        @Override
                        public void onClickDetermine() {

                        }
                    });
                    dbtn.show();
                }
            });

        }
        LinearLayout llTime = ((LinearLayout) holder.getView(R.id.ll_time));
        final TextView tvOverdue = (TextView) holder.getView(R.id.tv_overdue);
        // lsec must be a decimal string of whole seconds, or parseLong throws and the bind fails.
        // It is multiplied by 1000 because TimeUtils.fomatTime and CountDownTimer work in
        // milliseconds.
        long createdAt = Long.parseLong(bean.getLsec());
        System.out.println("时间：" + TimeUtils.fomatTime(createdAt * 1000));
        final TextView tv_dao_time = ((TextView) holder.getView(R.id.tv_dao_time));          //时间

        // Cancelling the timer stored for this TextView stops a timer from an earlier bind.
        // Without this, that timer would keep writing another order's remaining time into the
        // reused view.
        CountDownTimer cdt = countDownCounters.get(tv_dao_time.hashCode());
        if (cdt != null) {
            cdt.cancel();
        }
        long ldsec = Long.parseLong(bean.getLsec());
        // Suppose lsec is "90". That starts a 90000 ms timer that ticks every 1000 ms, shows "剩余"
        // plus the formatted remaining time, and shows tvOverdue when it finishes. A value of zero
        // or less skips the timer, hides the time row and shows the overdue label at once.
        if (ldsec > 0) {
            llTime.setVisibility(View.VISIBLE);
            tvOverdue.setVisibility(View.GONE);
            cdt = new CountDownTimer(ldsec * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_dao_time.setText("剩余" + TimeUtils.fomatTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    tvOverdue.setVisibility(View.VISIBLE);
                }
            }.start();
            // The new timer replaces any earlier entry under the same view key, so cancelAllTimers
            // and the next rebind can reach it.
            countDownCounters.put(tv_dao_time.hashCode(), cdt);
        } else {
            llTime.setVisibility(View.GONE);
            tvOverdue.setVisibility(View.VISIBLE);
        }

        // ll_view is hidden only at layout position 0. It is restored for every other position
        // because holders are reused.
        if (holder.getLayoutPosition() == 0) {
            holder.setVisible(R.id.ll_view, false);
        } else {
            holder.setVisible(R.id.ll_view, true);
        }
        // The pay button opens PayActivity with the bean's foid under "oid" and a fixed "tag"
        // extra. This happens for both order kinds.
        holder.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("oid", bean.getFoid());
                intent.putExtra("tag", "quxiaozhifu");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Both callbacks first dismiss DialogManager's normal dialog. The row is not removed here,
     * because success is only signalled through broadcasts.
     */
    private void Cancle(String tid, String oid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(context, true, MyApplication.getInstance().getMyOkHttp(),
                HttpData.unpaid_cancel, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        System.out.println("取消成功--->" + response);
                        try {
                            // ecode is read as a string, so a missing key gives "" and counts as
                            // failure. In that case the etext from the same reply is shown as a
                            // toast.
                            if (new JSONObject(response).optString("ecode").equals("0")) {
                                CustomToast.showToast(context, "取消成功", Toast.LENGTH_SHORT);
                                Intent intent = new Intent("UnpaidOrderActivity");
                                context.sendBroadcast(intent);
                                Intent intent1 = new Intent("OrderChoiceActivity");
                                context.sendBroadcast(intent1);
                                Intent intent2 = new Intent("MyFragment");
                                context.sendBroadcast(intent2);
                            } else {
                                CustomToast.showToast(context, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        Log.e(TAG, "onFailure: " + error_msg);
                    }
                });
    }

    /**
     * The text is copied as a plain String, so any spans already on it are dropped. Then only the
     * first character gets the fixed colour. The TextView must hold at least one character, or
     * setSpan(0, 1) throws.
     */
    public void setColorString(TextView tv) {
        //1.拿到TextView上显示的内容
        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
        //2.创建前景色 ForegroundColorSpan
        ForegroundColorSpan OrangeSpan = new ForegroundColorSpan(Color.parseColor("#2894ec"));
        //3.将指定位置的颜色设置
        builder.setSpan(OrangeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //将构建好的内容设置给TextView
        tv.setText(builder);
    }
}
