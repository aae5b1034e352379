/*
 * Binds each consignment record to a list row and turns the row's buttons into server calls. Its
 * status code decides which labels, buttons and countdown the row shows. convert sets the row's
 * views and attaches click handlers. The delete/cancel button goes through a confirmation dialog
 * into colseCarry or delCarry, and the update button goes straight to updateCarry. Each of the
 * three sends the cid as a GET parameter and, on ecode 0, edits the shared data list and redraws
 * it. Status 10 rows start CountDownTimers kept in countDownCounters, which cancelAllTimers stops.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.UnpaidOrderConsignmentDetailActivity;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageOfferActivity;
import com.zenvarix.expre.bean.ConsignmentManageBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.TongYongCallback;
import com.zenvarix.expre.view.DialogButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:托运管理
 */
public class MyConsignmentManageAdapter extends BaseQuickAdapter<ConsignmentManageBean.DataBean, BaseViewHolder> {
    /**
     * The list given to the constructor, also passed to the base adapter; the removals and moves
     * below rely on both holding one list, so that changing it here changes the rows shown after
     * notifyDataSetChanged.
     */
    private List<ConsignmentManageBean.DataBean> data;
    /**
     * Called with tongyong(0) after a successful cancel or delete; an update does not call it.
     */
    private TongYongCallback callback;
    private Context context;
    /**
     * Running countdowns keyed by the hashCode of the row's countdown TextView, so a reused row
     * finds and replaces its own earlier timer instead of adding a second one.
     */
    private SparseArray<CountDownTimer> countDownCounters;

    public MyConsignmentManageAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<ConsignmentManageBean.DataBean> data, TongYongCallback callback) {
        super(layoutResId, data);
        this.data = data;
        this.callback = callback;
        countDownCounters = new SparseArray<>();
        this.context = context;
    }

    /**
     * 取消全部计时器(计时器必须销毁，不然会一直走)
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        Log.e("TAG", "size :  " + countDownCounters.size());
        // Cancels every stored timer but leaves the entries in the map.
        int length = countDownCounters.size();
        for (int i = 0; i < length; i++) {
            // keyAt(i) walks the map by index, so each stored key is visited once whatever its
            // hash value is.
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, ConsignmentManageBean.DataBean bean) {
        // These text fields are set for every status; the status branches below only change
        // visibility, labels and colors.
        helper.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_car, bean.getCtext())
                .setText(R.id.tv_time_qiyun, "要求发车时间:" + bean.getGtime())
                .setText(R.id.tv_fabu_time, bean.getAtime());
        // The offer count is shown as text with its first character recolored by setColorString; a
        // count of 12 gives "12" with only "1" in #2894ec.
        TextView tv_mans = helper.getView(R.id.tv_mans);
        tv_mans.setText(bean.getOffer_cnt() + "");
        setColorString(tv_mans);
        TextView tv_dao_time = helper.getView(R.id.tv_dao_time);

        TextView tvStat = helper.getView(R.id.tv_stat);
        LinearLayout llBottom = helper.getView(R.id.ll_bottom);

        LinearLayout llBaojia = helper.getView(R.id.ll_baojia);

        // The same view as tv_mans, fetched again; the branch for rows with offers writes the
        // count into it a second time.
        TextView tvMans = helper.getView(R.id.tv_mans);

        TextView tvDelete = helper.getView(R.id.tv_delete);
        TextView tvUpdate = helper.getView(R.id.tv_update);
        TextView tvOffer = helper.getView(R.id.tv_offer);
        ImageView iv = helper.getView(R.id.iv_successful_trade);

        Log.i("tag", "=======bean.getStat()======>" + bean.getStat());

        // Status 10 is the only branch with a countdown and the update button; any code not listed
        // below falls to the final else.
        if (bean.getStat().equals("10")) {

            // lsec holds the remaining seconds as a string, and exactly "0" marks the row expired,
            // leaving only the delete button.
            if (bean.getLsec().equals("0")) {
                tv_dao_time.setVisibility(View.GONE);
                tvStat.setVisibility(View.GONE);
                tvStat.setText("已过期");
                llBottom.setVisibility(View.VISIBLE);
                llBaojia.setVisibility(View.INVISIBLE);
                // The tvDelete click handler tests this label to choose delete over cancel.
                tvDelete.setText("删除");
                tvDelete.setVisibility(View.VISIBLE);
                tvUpdate.setVisibility(View.GONE);
                tvOffer.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
                tvStat.setTextColor(context.getResources().getColor(R.color.sy_text));
            } else {
                tvDelete.setText("取消托运");
                tv_dao_time.setVisibility(View.VISIBLE);
                tvStat.setVisibility(View.GONE);
                // With no offers the offer button and the offer count area stay hidden; with at
                // least one offer both show.
                if (bean.getOffer_cnt() == 0) {
                    llBottom.setVisibility(View.VISIBLE);
                    llBaojia.setVisibility(View.INVISIBLE);
                    tvDelete.setVisibility(View.VISIBLE);
                    tvUpdate.setVisibility(View.VISIBLE);
                    tvOffer.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);

                } else {
                    llBottom.setVisibility(View.VISIBLE);
                    tvDelete.setVisibility(View.VISIBLE);
                    tvUpdate.setVisibility(View.VISIBLE);
                    tvOffer.setVisibility(View.VISIBLE);
                    llBaojia.setVisibility(View.VISIBLE);
                    tvMans.setText(bean.getOffer_cnt() + "");
                    iv.setVisibility(View.GONE);
                }
                // These three are set the same way in both offer branches above.
                llBottom.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                tvUpdate.setVisibility(View.VISIBLE);

                //倒计时

                CountDownTimer countDownTimer = countDownCounters.get(tv_dao_time.hashCode());
                // A timer from an earlier binding of this same TextView is stopped first;
                // otherwise two timers would write to one view and the earlier item's countdown
                // would run over the new one.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // lsec must be a decimal integer string here, since parseLong throws on anything
                // else, such as "12.5".
                long timer = Long.parseLong(bean.getLsec());
                if (timer > 0) {
                    // Counts down lsec * 1000 milliseconds in 1000 ms steps; lsec "90" gives 90000
                    // ms and about 90 ticks, each showing the remaining milliseconds formatted by
                    // TimeUtils.fomatTime.
                    countDownTimer = new CountDownTimer(timer * 1000, 1000) {

                        @Override
                        public void onTick(long l) {
                            tv_dao_time.setText("倒计时: " + TimeUtils.fomatTime(l));
                        }

                        @Override
                        public void onFinish() {
                            tv_dao_time.setText("倒计时: 已结束");
                        }
                    }.start();
                    // Stored under the view's hash so that the next binding of this view and
                    // cancelAllTimers can reach it.
                    countDownCounters.put(tv_dao_time.hashCode(), countDownTimer);
                } else {
                    // A negative lsec lands here and shows the finished text without starting a
                    // timer.
                    tv_dao_time.setText("倒计时: 已结束");
                }

            }

        } else if (bean.getStat().equals("20")) {
            // The label is set even though the button is hidden, because the llBottom click
            // handler reads it to send the user to order details.
            tvOffer.setText("查看订单");
            tvOffer.setVisibility(View.GONE);
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
            tvStat.setText("待支付");
        } else if (bean.getStat().equals("30")) {
            // The "20" and "30" branches set tvOffer to "查看订单". The llBottom click handler
            // checks that text to open order details instead of the offer list.
            tvOffer.setText("查看订单");
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            tvOffer.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
            tvStat.setText("待处理");
        } else if (bean.getStat().equals("35")) {
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
            tvStat.setText("待提车");

        } else if (bean.getStat().equals("40")) {
            // Statuses 40, 45, 50, 55 and 60 hide the bottom bar and show the iv_successful_trade
            // image; they differ only in the status text.
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvStat.setText("待启运");
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
        } else if (bean.getStat().equals("45")) {
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvStat.setText("运输中");
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));

        } else if (bean.getStat().equals("50")) {
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvStat.setText("已交车");
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
        } else if (bean.getStat().equals("55")) {
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvStat.setText("待交车");
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
        } else if (bean.getStat().equals("60")) {
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvStat.setText("已完成");
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
        } else if (bean.getStat().equals("70")) {
            // Status 70 hides both the bottom bar and the image, so the row offers no action.
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvStat.setTextColor(context.getResources().getColor(R.color.sy_text));
            tvStat.setText("强制取消");
        } else {
            // Every other code lands here and is shown as cancelled, with only the delete button.
            tvStat.setTextColor(context.getResources().getColor(R.color.sy_text));
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setText("删除");
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvStat.setText("已取消");
        }
        // Listeners are set on each bind, and the new one replaces the one left by the previous
        // item in a reused row, so the bean and helper it captures belong to the current item.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("删除".equals(tvDelete.getText())) {
                    // getLayoutPosition is read at click time. The row with this cid is removed
                    // from data later, when the server answers.
                    showPasswordSetDailog(bean.getCid(), helper.getLayoutPosition(), 1);
                } else {
                    // Any label other than "删除", such as "取消托运" on open rows, asks to cancel the
                    // consignment instead.
                    showPasswordSetDailog(bean.getCid(), helper.getLayoutPosition(), 0);

                }
            }
        });
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so that updateCarry can move that entry to
                // the top once the server answers.
                updateCarry(bean.getCid(), helper.getLayoutPosition());
            }
        });

        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination depends on tvOffer's text at click time. Without "查看订单", the
                // offer list for this cid opens. Status "10" rows always open the offer list.
                if (!bean.getStat().equals("10") && tvOffer.getText().toString().trim().equals("查看订单")) {
                    // Status 20 opens the unpaid order screen and passes the nid value under the
                    // "oid" extra; other statuses pass the oid value.
                    if (bean.getStat().equals("20")) {
                        Intent intent = new Intent(context, UnpaidOrderConsignmentDetailActivity.class);
                        intent.putExtra("oid", bean.getNid());

                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ConsignmentOrderDetailsActivity.class);
                        System.out.println("列表---->" + bean.getOid());
                        intent.putExtra("oid", bean.getOid());
                        context.startActivity(intent);
                    }


                } else {

                    Intent intent = new Intent(context, ConsignmentManageOfferActivity.class);
                    intent.putExtra("cid", bean.getCid());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 设置字段颜色改变
     */
    private void setColorString(TextView tv) {
        // Rebuilds the view's current text as a span string and colors only the range 0 to 1, so
        // the text must have at least one character.
        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan OrangeSpan = new ForegroundColorSpan(Color.parseColor("#2894ec"));
        builder.setSpan(OrangeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }


    /**
     * Linear search for the first entry whose cid matches, where null matches null; it returns -1
     * when nothing matches, and the callers then remove nothing.
     */
    private int indexOfCid(String cid) {
        for (int i = 0; i < data.size(); i++) {
            String c = data.get(i).getCid();
            if (cid == null ? c == null : cid.equals(c)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts a countdown of the given seconds on the given view but does not store it in
     * countDownCounters, so cancelAllTimers cannot stop it.
     */
    public void setTime(long time, final TextView leaveTime) {
        new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                leaveTime.setText("倒计时: " + TimeUtils.fomatTime(l));
            }

            @Override
            public void onFinish() {
                leaveTime.setText("倒计时: 已结束");
            }
        }.start();
    }

    /**
     * 确认取消或删除托运的对话框
     */
    private void showPasswordSetDailog(final String cid, final int pos, final int tag) {
        // tag chooses both the text and the request: 1 means delete, any other value means cancel.
        String title = "取消后不可恢复，确定取消此次托运？";
        if (tag == 1) {
            title = "删除后不可恢复,确定删除此订单吗？";

        }

        final DialogButton dialog = new DialogButton(context, "温馨提示", title, "取消", "确定");
        // The request is sent from DialogButton's Cancel callback; the Determine callback is left
        // empty.
        dialog.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                System.out.println("确定");
                if (tag == 1) {
                    delCarry(cid,pos);
                } else {
                    colseCarry(cid, pos);
                }
            }
        });
        dialog.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {

            }
        });
        dialog.show();
        dialog.setTextColors(R.color.font_screen);
    }


    /**
     * 取消托运
     */
    private void colseCarry(final String cid, final int pos) {
        // The request carries only the cid.
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        // Sent as a GET to HttpData.guanli_stop through the application's shared client.
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.guanli_stop, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("取消--->" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when ecode is missing or not numeric, so such a response
                    // also takes the success path.
                    int ecode = jsonObject.optInt("ecode");
                    if (ecode == 0) {
                        CustomToast.showToast(context, "取消成功", Toast.LENGTH_SHORT);
                        // data is the list the adapter shows, so removing the entry found by cid
                        // removes the row.
                        int index = indexOfCid(cid);
                        if (index >= 0) {
                            data.remove(index);
                        }
                        // Redraws the whole list even when the cid was not found and nothing was
                        // removed.
                        notifyDataSetChanged();
                        callback.tongyong(0);
                        // Two broadcasts with these action names follow, so that screens
                        // registered for them can react to the cancel.
                        Intent intent = new Intent("ConsignmentManageThreeFragment");
                        context.sendBroadcast(intent);
                        Intent intent1 = new Intent("ConsignmentManageActivity");
                        context.sendBroadcast(intent1);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged; the list stays as it is and no toast
                    // shows.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed request is only logged; the row and the list are unchanged.
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    /**
     * 删除托运
     */
    private void delCarry(final String cid, final int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        // Same flow as colseCarry but against HttpData.DELETE_STOP, and it sends no broadcasts
        // afterwards.
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.DELETE_STOP, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("删除--->" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ecode = jsonObject.optInt("ecode");
                    if (ecode == 0) {
                        CustomToast.showToast(context, "删除成功", Toast.LENGTH_SHORT);
                        int index = indexOfCid(cid);
                        if (index >= 0) {
                            data.remove(index);
                        }
                        notifyDataSetChanged();
                        callback.tongyong(0);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    /**
     * 更新托运，成功后移到列表顶部
     */
    private void updateCarry(String cid, final int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        // Sent to HttpData.guanli_update; on success the entry at pos moves to the front of the
        // list.
        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(), HttpData.guanli_update, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("更新--->" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ecode = jsonObject.optInt("ecode");
                    if (ecode == 0) {
                        CustomToast.showToast(context, "更新成功", Toast.LENGTH_SHORT);
                        // Moves the entry at pos to index 0: with pos 3, the item leaves index 3,
                        // items 0 to 2 shift to 1 to 3, and it becomes item 0. Unlike cancel and
                        // delete, this uses the position and not the cid.
                        ConsignmentManageBean.DataBean dataBean = data.get(pos);
                        data.remove(pos);
                        data.add(0, dataBean);
                        notifyDataSetChanged();
                        // Only this one broadcast is sent here, and the callback is not called.
                        Intent intent = new Intent("ConsignmentManageThreeFragment");
                        context.sendBroadcast(intent);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }


}
