/*
 * Shows a list of saved routes as rows, each with a live countdown and a remove button. convert
 * fills the row texts, cancels any timer already tied to the row's countdown TextView, and starts
 * a new one from the item's seconds value. Timers are kept in a SparseArray keyed by that view's
 * hashCode, so a reused row finds its old timer. Tapping remove posts a request; on a success code
 * the matching item is dropped from the list and every row redraws. cancelAllTimers stops the
 * stored timers, but nothing in this class calls it.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.LobbyBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionAdapter extends BaseQuickAdapter<LobbyBean.DataBean, BaseViewHolder> {
    /**
     * Same reference handed to super; removeCollection deletes from this list before calling
     * notifyDataSetChanged.
     */
    private List<LobbyBean.DataBean> data;
    private Context context;

    /**
     * Keyed by the countdown TextView's hashCode, not by position, because rows are reused for
     * other items while scrolling.
     */
    private SparseArray<CountDownTimer> countDownCounters;

    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        Log.e("TAG", "size :  " + countDownCounters.size());
        // Timers are cancelled but their entries stay in the array.
        for (int i = 0, length = countDownCounters.size(); i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    public MyCollectionAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<LobbyBean.DataBean> data) {
        super(layoutResId, data);
        this.data = data;
        countDownCounters = new SparseArray<>();
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LobbyBean.DataBean bean) {
        String name = "";
        // Joins the cinfo1 entries with "-", e.g. ["A","B"] builds "A-B-"; the substring below
        // trims the last dash, and an empty list leaves "".
        for (int i = 0; i < bean.getCinfo1().size(); i++) {
            name += bean.getCinfo1().get(i) + "-";
        }
        helper
                .setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_name, name.length() > 0 ? name.substring(0, name.length() - 1) : name)
                .setText(R.id.tv_time, bean.getGtime())
                .setText(R.id.tv_count, "数量:" + bean.getCnt() + "辆");
        final TextView tv_dao_time = helper.getView(R.id.tv_dao_time);
        // A reused view may still run the timer of the item it showed before, and cancelling it
        // stops two timers writing to one TextView.
        CountDownTimer countDownTimer = countDownCounters.get(tv_dao_time.hashCode());
        if (countDownTimer != null) {
            //停止前一个holder的定时器
            countDownTimer.cancel();
        }
        // lsec is a count of seconds, e.g. "90" gives 90000 ms ticking each 1000 ms; null or
        // non-numeric text throws NumberFormatException here.
        long timer = Long.parseLong(bean.getLsec());
        if (timer > 0) {
            countDownTimer = new CountDownTimer(1000 * timer, 1000) {
                @Override
                public void onTick(long l) {
                    //更新每个view自己的定时器时间到holder 已经绑定复用view的位置
                    tv_dao_time.setText("倒计时: " + TimeUtils.fomatTime(l));
                }

                @Override
                public void onFinish() {
                    tv_dao_time.setText("倒计时: 已结束");
                }
            }.start();
            // Stored under the view's hash so the next bind of this view can cancel it.
            countDownCounters.put(tv_dao_time.hashCode(), countDownTimer);
        } else {
            // When lsec is zero or negative, the timer cancelled above stays in the array and no
            // new one starts.
            tv_dao_time.setText("倒计时: 已结束");
        }

        // Only the row at layout position 0 hides ll_view.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.ll_view, false);
        } else {
            helper.setVisible(R.id.ll_view, true);
        }
        //取消收藏
        helper.getView(R.id.tv_delete_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCollection(bean.getCid(), helper);
            }
        });
    }

    /**
     * Colours only the first character, so the text must be non-empty, since the span ends at
     * index 1.
     */
    public void setColorString(TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
        ForegroundColorSpan OrangeSpan = new ForegroundColorSpan(Color.parseColor("#2894ec"));
        builder.setSpan(OrangeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    /**
     * This timer is not put in countDownCounters, so cancelAllTimers does not stop it.
     */
    public void setTime(long time, final TextView leaveTime) {
        new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                leaveTime.setText("倒计时: " + TimeUtils.fomatTime(millisUntilFinished));
            }

            public void onFinish() {
                leaveTime.setText("倒计时: 已结束");
            }
        }.start();
    }

    /**
     * 取消收藏
     */
    private void removeCollection(String cid, final BaseViewHolder baseViewHolder) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", "4");
        params.put("lid", "" + cid);
        // Final copy so the callback can match the item by cid once the reply arrives.
        final String removeCid = cid;
        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.remove_collection, params, context, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The dialog is dismissed on both the success and failure paths.
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // An ecode of "0" means the server removed it. The row is found by its cid
                    // when the reply arrives.
                    if (jsonObject.optString("ecode").equals("0")) {
                        CustomToast.showToast(context, "取消成功", 0);
                        // Removes only the first item with this cid; if none matches, the list is
                        // unchanged but still redrawn.
                        for (int i = 0; i < data.size(); i++) {
                            if (TextUtils.equals(data.get(i).getCid(), removeCid)) {
                                data.remove(i);
                                break;
                            }
                        }
                        MyCollectionAdapter.this.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Prints the raw reply even when parsing failed or the code was not "0".
                System.out.println("收藏--->" + response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: " + error_msg);
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

}
