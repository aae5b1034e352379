/*
 * Shows the payment details of one order, named by the "oid" intent extra, and walks the user
 * through paying it. getData fetches the details and fills in the title, amount, countdown, coupon
 * row and detail list. It also keeps the account balance for a later comparison. Tapping pay first
 * asks the server whether a payment password exists. pay() then either opens the third-party
 * method sheet (for a balance recharge) or compares the amount with the balance, leading to the
 * password screen or a recharge prompt. Alipay runs on a worker thread and reports back through
 * mHandler, WeChat takes a PayReq, and the password screen's result picks the broadcasts and next
 * screen.
 */
package com.zenvarix.expre.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.YHQActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsonlylineyongyongActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.kongWeiorderDetail;
import com.zenvarix.expre.activity.mine.qiandai.AuthResult;
import com.zenvarix.expre.activity.mine.qiandai.PayResult;
import com.zenvarix.expre.activity.mine.qiandai.RechargeActivity;
import com.zenvarix.expre.activity.mine.qiandai.XianXiaPayActivity;
import com.zenvarix.expre.activity.mine.sz.PaymentPwdActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.PayDetailsBean;
import com.zenvarix.expre.bean.YHQBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.DialogButton;
import com.zenvarix.expre.view.DialogButton2;
import com.zenvarix.expre.view.MyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single View.OnClickListener for the page's own views and for the method sheet built in
 * show(), so every tap in this file is routed through onClick by view id.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvOrderTitle;
    private TextView tvMoney;
    private TextView tvTime;
    private MyListView listview;
    private TextView tvPayMoney;
    private Dialog dialog;
    /**
     * Message "what" codes that mHandler switches on; payV posts SDK_PAY_FLAG with the Alipay
     * result map as the message object.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Order id taken from the launching intent; every request in this file and the offline-payment
     * and password screens are keyed by it.
     */
    private String oid;
    /**
     * Balance text from the last getData response; pay() parses it with Double.valueOf, so it must
     * be loaded before the pay button is used.
     */
    private String balance;
    /**
     * Amount actually charged, read back from tvPayMoney in pay() after any coupon deduction, then
     * handed to the offline-payment and password screens.
     */
    private String payMoney;
    PayDetailsBean bean;
    private LinearLayout ly_youhuiquan;
    /**
     * Request code for the coupon picker, matched in onActivityResult.
     */
    private static final int XUANZHEYOUHUIQUAN = 3;
    /**
     * Ids of the coupons last picked, serialized to JSON and sent as "cids" to the password
     * screen; stays null until a coupon choice comes back.
     */
    List<String> list_cid;
    private TextView tv_youhuiquan;
    /**
     * Sum of the picked coupons' amounts, subtracted from the order amount for display.
     */
    double dou_quan;
    private CountDownTimer countDownTimer;
    /**
     * Injected by ARouter in loadViewLayout; onActivityResult compares it with fixed strings to
     * decide which lists to refresh after a password-confirmed payment.
     */
    @Autowired
    public String tag;

    /**
     * Created while the activity is built on the main thread, so messages sent from the Alipay
     * worker thread are handled on the UI thread, where the toasts can be shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 支付宝返回值
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PayActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Set just before leaving for the recharge screen; onStart then reloads the details once so
     * the new balance is used, and clears it so ordinary restarts don't refetch.
     */
    boolean isfuqian = false;
    //0没有可用的优惠券
    int have = 0;
    /**
     * Raw JSON returned by the coupon picker, parsed straight away in onActivityResult.
     */
    String json_youhuiquan = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay);
        // Injection has to run before tag is read in onActivityResult; it is done here, right
        // after the layout is set.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void setMainUI() {
        // Read before any request is made; processLogic's getData sends this value as the "oid"
        // parameter.
        oid = getIntent().getStringExtra("oid");

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTime = (TextView) findViewById(R.id.tv_time);
        listview = (MyListView) findViewById(R.id.listview);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
        ly_youhuiquan = (LinearLayout) findViewById(R.id.ly_youhuiquan);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        // The coupon row shares this listener; it is only tappable when getData made it visible,
        // which needs a non-zero coupon_max.
        ly_youhuiquan.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the details after returning from RechargeActivity (see isfuqian) so the
        // balance comparison in pay() uses the topped-up amount.
        if (isfuqian) {
            getData();
        }
        isfuqian = false;
    }

    @Override
    protected void onDestroy() {
        // Stops the payment countdown so it no longer ticks and writes into tvTime after the page
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay:
                // The pay button never starts payment directly; check() first confirms a payment
                // password is set.
                check();
                break;
            case R.id.ll_weixin:
                // The three method rows exist only in the sheet built by show(), so dialog is
                // non-null whenever these cases run.
                weixinPay();
                dialog.dismiss();

                break;
            case R.id.ll_zfb:
                alipay();
                dialog.dismiss();
                break;
            case R.id.ll_xx://线下支付
                // payMoney was set by pay() before show() opened the sheet, so the offline screen
                // gets the coupon-adjusted amount; this page is finished right away.
                intent = new Intent(this, XianXiaPayActivity.class);
                intent.putExtra("pamt", payMoney);
                intent.putExtra("oid", oid);
                startActivity(intent);
                finish();
                dialog.dismiss();
                break;
            case R.id.ly_youhuiquan://优惠券
                intent = new Intent(this, YHQActivity.class);
                // Passes the coupon limit from the last details load; the picked coupons return
                // under request code XUANZHEYOUHUIQUAN.
                intent.putExtra("max", have);
                startActivityForResult(intent, XUANZHEYOUHUIQUAN);

                break;
        }
    }

    /**
     * 得到支付详情
     */
    private void getData() {
        // Sends only the order id; the response fills every field on the page and the balance used
        // later.
        params = new HashMap<String, String>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp,
                HttpData.pay_detail,
                params, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Hides the loading dialog that OkHttpGet was asked to show (the true
                        // flag) before the views are updated.
                        DialogManager.getInstnce().dismissNormalDialog();
                        System.out.println("报价详情-->" + response);
                        bean = gson.fromJson(response, PayDetailsBean.class);
                        tvTitle.setText(bean.getData().getTitle());
                        tvOrderTitle.setText(bean.getData().getBrief());
                        tvMoney.setText("￥" + bean.getData().getAmt());
                        tvPayMoney.setText("￥" + bean.getData().getAmt());
                        if (bean.getData().isShow_lsec()) {
                            tvTime.setVisibility(View.VISIBLE);
                            // lsec is a count of seconds as text; for "90" the countdown runs
                            // 90000 ms, ticking every 1000 ms.
                            long timer = Long.parseLong(bean.getData().getLsec());
                            setTime(timer, tvTime);
                        } else {
                            tvTime.setVisibility(View.GONE);
                        }
                        // A coupon_max of 0 hides the coupon row and keeps have at 0, so the
                        // picker can't be opened for this order.
                        if (bean.getData().getCoupon_max() == 0) {
                            have = 0;
                            ly_youhuiquan.setVisibility(View.GONE);
                        } else {
                            ly_youhuiquan.setVisibility(View.VISIBLE);
                            have = bean.getData().getCoupon_max();
                        }
                        // The adapter is built with an extra-row count of 0, so it shows exactly
                        // one row per desc entry.
                        MyPayAdapter adapter = new MyPayAdapter(PayActivity.this, bean.getData().getDesc(), 0);
                        listview.setAdapter(adapter);
                        // Kept as text and parsed only in pay().
                        balance = bean.getData().getLmny();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                    }
                });
    }

    public void setTime(long time, final TextView leaveTime) {
        // Cancelling the previous timer matters because getData can run again from onStart;
        // without it two timers would write into the same view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished is formatted by TimeUtils.fomatTime on every tick.
                leaveTime.setText("支付剩余时间: " + TimeUtils.fomatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                leaveTime.setText("支付剩余时间: " + "已结束");

            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            //优惠券选择后
            if (requestCode == XUANZHEYOUHUIQUAN && resultCode == RESULT_OK) {
                json_youhuiquan = data.getStringExtra("list");

                Log.i("tag", json_youhuiquan);
                Gson json = new GsonBuilder().create();
                YHQBean bean = json.fromJson(json_youhuiquan, YHQBean.class);

                list_cid = new ArrayList<String>();

                // Reset so a second pick replaces the earlier deduction. Example: coupons of "5"
                // and "10" give 15, and an order amount of "100" then shows ￥ followed by df's
                // formatting of 85.
                dou_quan = 0;
                for (int i = 0; i < bean.getData().size(); i++) {
                    dou_quan = dou_quan + Double.parseDouble(bean.getData().get(i).getAmt());

                    list_cid.add(bean.getData().get(i).getCid());
                }

                tv_youhuiquan.setText(bean.getData().size() + "张券，共抵扣" + df.format(dou_quan) + "元");
                // this.bean is the details bean, not the local coupon bean declared above, so the
                // deduction always starts from the original order amount.
                tvPayMoney.setText("￥" + df.format(Double.parseDouble(this.bean.getData().getAmt()) - dou_quan));
            }
            else if (requestCode==1112) {

                if(!data.getStringExtra("pwd").equals("成功")){
                    return;
                }

                // This check stands alone, not in the else-if chain below, so after opening the
                // order list on tab "7" the chain is still evaluated and the page falls through to
                // finish().
                if (tag.equals("qianshou")) {
                    Intent intent = new Intent("ReleaseConsignmentAllFragment");
                    sendBroadcast(intent);
                    Intent intent22 = new Intent("ReleaseConsignmentCrosstownFragment");
                    sendBroadcast(intent22);
                    Intent intent2 = new Intent("ReleaseConsignmentPendingVehicleFragment");
                    sendBroadcast(intent2);
                    Intent intent3 = new Intent("ReleaseConsignmentCompleteFragment");
                    sendBroadcast(intent3);
                    Intent intent4 = new Intent("ReleaseConsignmentOrderActivity");
                    sendBroadcast(intent4);
                    Intent intent5 = new Intent(this, ReleaseConsignmentOrderActivity.class);
                    intent5.putExtra("tab", "7");
                    startActivity(intent5);
                }
                // Each branch sends broadcasts whose actions are plain strings naming the lists
                // and detail screens that show this order, so they can reload after payment.
                if (tag.equals("qianshou0")) {
                    Intent intent = new Intent("ReleaseConsignmentAllFragment");
                    sendBroadcast(intent);
                    Intent intent22 = new Intent("ReleaseConsignmentCrosstownFragment");
                    sendBroadcast(intent22);
                    Intent intent2 = new Intent("ReleaseConsignmentPendingVehicleFragment");
                    sendBroadcast(intent2);
                    Intent intent3 = new Intent("ReleaseConsignmentCompleteFragment");
                    sendBroadcast(intent3);
                    Intent intent4 = new Intent("ReleaseConsignmentOrderActivity");
                    sendBroadcast(intent4);
                    Intent intent5 = new Intent("ConsignmentOrderDetailsActivity");
                    sendBroadcast(intent5);
                } else if (tag.equals("qianshou1")) {
                    Intent intent = new Intent("VacancyOrderAllFragment");
                    sendBroadcast(intent);
                    Intent intent22 = new Intent("VacancyOrderTransportationFragment");
                    sendBroadcast(intent22);
                    Intent intent2 = new Intent("VacancyOrderCrosstownFragment");
                    sendBroadcast(intent2);
                    Intent intent3 = new Intent("VacancyOrderCompleteFragment");
                    sendBroadcast(intent3);
                    Intent intent4 = new Intent("GrabVacancyOrderActivity");
                    sendBroadcast(intent4);
                } else if (tag.equals("qianshou2")) {
                    Intent intent = new Intent("VacancyOrderAllFragment");
                    sendBroadcast(intent);
                    Intent intent22 = new Intent("VacancyOrderTransportationFragment");
                    sendBroadcast(intent22);
                    Intent intent2 = new Intent("VacancyOrderCrosstownFragment");
                    sendBroadcast(intent2);
                    Intent intent3 = new Intent("VacancyOrderCompleteFragment");
                    sendBroadcast(intent3);
                    Intent intent4 = new Intent("GrabVacancyOrderActivity");
                    sendBroadcast(intent4);
                    Intent intent5 = new Intent("VacancyOrderDetailsActivity");
                    sendBroadcast(intent5);
                } else if(tag.equals("jieshoubaojia")){
                    final DialogButton dialog = new DialogButton(PayActivity.this, "温馨提示",
                            "恭喜您订单已生成，请及时处理", "查看订单", "返回首页");
                    dialog.setOnClickCancel(new DialogButton.Cancel() {
                        public void onClickCancel() {
                            MyApplication.getInstance().fanhuishouye();
                        }
                    });
                    dialog.setOnClickDetermine(new DialogButton.Determine() {
                        public void onClickDetermine() {
                            Intent intent = new Intent(PayActivity.this, ConsignmentOrderDetailsActivity.class);
                            // A "tid" of "3" picks the other order-detail screen; both get the
                            // "lid" extra as their "oid".
                            if ("3".equals(data.getStringExtra("tid"))){
                                intent = new Intent(PayActivity.this, ConsignmentOrderDetailsonlylineyongyongActivity.class);
                            }
                            intent.putExtra("oid", data.getStringExtra("lid"));
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                    return;
                } else if(tag.equals("kongweidinggou")){

                    final DialogButton dialog = new DialogButton(PayActivity.this, "温馨提示",
                            "恭喜您订单已生成，请及时处理", "查看订单", "返回首页");
                    dialog.setOnClickCancel(new DialogButton.Cancel() {
                        public void onClickCancel() {
                            // Cancelling returns to the home screen through
                            // MyApplication.fanhuishouye.
                            MyApplication.getInstance().fanhuishouye();
                        }
                    });
                    dialog.setOnClickDetermine(new DialogButton.Determine() {
                        public void onClickDetermine() {
                            Intent intent = new Intent(PayActivity.this, kongWeiorderDetail.class);
                            intent.putExtra("oid", data.getStringExtra("lid"));
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                    return;
                }
                // The other tags end here, closing the page once the broadcasts are sent.
                finish();
            }
        }
    }

    /**
     * Builds the bottom sheet with the WeChat, Alipay and offline rows; it is stored in the dialog
     * field so onClick can dismiss it after a choice.
     */
    private void show() {
        dialog = new Dialog(PayActivity.this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(PayActivity.this).inflate(R.layout.dialog_pay, null);
        LinearLayout payWeixin = (LinearLayout) inflate.findViewById(R.id.ll_weixin);
        LinearLayout payZfb = (LinearLayout) inflate.findViewById(R.id.ll_zfb);
        LinearLayout payXx = (LinearLayout) inflate.findViewById(R.id.ll_xx);//线下

        payWeixin.setOnClickListener(this);
        payZfb.setOnClickListener(this);
        payXx.setOnClickListener(this);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // The sheet is pinned to the bottom, has its decor padding removed and is stretched to the
        // full screen width with its content's height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 支付宝支付
     */
    private void alipay() {
        // An empty "cids" is sent here; the server returns the signed Alipay order string under
        // "data".
        params = new HashMap<String, String>();
        params.put("oid", oid);
        params.put("cids", "");
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp,
                HttpData.pay,
                params, PayActivity.this, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        String orderInfo = "";
                        try {
                            // A missing "data" key throws and is caught, leaving orderInfo empty,
                            // which leads to the retry toast below; an explicit JSON null leads to
                            // the "data error" toast and return.
                            orderInfo = new JSONObject(response).getString("data");
                            if (new JSONObject(response).isNull("data")) {
                                MyUtils.titleToast(PayActivity.this, "数据有误，请重新支付...");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Guards the text "null" as well as empty text before starting the SDK.
                        if (!TextUtils.isEmpty(orderInfo) && !"null".equals(orderInfo)) {
                            payV(orderInfo);
                        } else {
                            MyUtils.titleToast(PayActivity.this, "网络加载中，请稍候...");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                    }
                });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread; its result map
     * reaches the UI through mHandler with SDK_PAY_FLAG.
     */
    public void payV(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void weixinPay() {
        // Same request shape as alipay(), but against the WeChat endpoint; "data" here holds a
        // JSON object with the prepay fields.
        params = new HashMap<String, String>();
        params.put("oid", oid);
        params.put("cids", "");
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp,
                HttpData.weixinpay,
                params, PayActivity.this, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        String orderInfo = "";
                        Log.i("tag", "==========>"+response);
                        try {
                            orderInfo = new JSONObject(response).getString("data");
                            if (new JSONObject(response).isNull("data")) {
                                MyUtils.titleToast(PayActivity.this, "数据有误，请重新支付...");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!TextUtils.isEmpty(orderInfo) && !"null".equals(orderInfo)) {
                            weixinOrder(orderInfo);
                        } else {
                            MyUtils.titleToast(PayActivity.this, "网络加载中，请稍候...");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                    }
                });
    }

    /**
     * 微信下单支付
     */
    private void weixinOrder(final String order) {
        // The "data" object's keys noncestr, package, partnerid, prepayid, timestamp and sign are
        // copied into a PayReq and sent through MyApplication's WeChat API. A missing key throws
        // JSONException, which is only printed, so no request is sent.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(order);
                    if (object != null) {
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WX_APP_ID";
                        req.nonceStr = object.getString("noncestr");
                        req.packageValue = object.getString("package");
                        req.partnerId = object.getString("partnerid");
                        req.prepayId = object.getString("prepayid");
                        req.timeStamp = object.getString("timestamp");
                        req.sign = object.getString("sign");
                        MyApplication.getInstance().getWXAPI().sendReq(req);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 检查是否设置支付密码
     */
    private void check() {
        // Sent without parameters and with the app-wide OkHttp client, so no loading dialog is
        // shown; a failure or a null "data" does nothing.
        params = new HashMap<String, String>();
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(),
                HttpData.check_paypwd,
                params, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (!object.isNull("data")) {
                                boolean flag = object.optBoolean("data");
                                // true means a password exists and payment goes on; false offers
                                // to open PaymentPwdActivity instead.
                                if (flag) {
                                    pay();
                                } else {
                                    new AlertDialog.Builder(PayActivity.this).setTitle("提示").setMessage("系统检测到您尚未设置支付密码，确定现在去设置？")
                                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    startActivity(new Intent(PayActivity.this, PaymentPwdActivity.class));
                                                }
                                            }).setNegativeButton("取消", null).create().show();
                                }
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

    /**
     * 页面跳转
     */
    private void pay() {
        // The charged amount is read back from the label, so it includes any coupon deduction;
        // dropping the first character removes the ￥ sign, so "￥120.50" becomes "120.50".
        payMoney = tvPayMoney.getText().toString().trim();//支付的钱
        payMoney = payMoney.substring(1, payMoney.length());
        // The page title decides the flow: a balance recharge can't be paid from the balance, so
        // only the third-party methods sheet is offered.
        if (tvTitle.getText().toString().trim().equals("账户余额充值")) {//如果是充值界面,使用第三方支付

            show();
        } else {
            final DialogButton2 dialogButton2;

            System.out.println("支付的钱:" + payMoney);
            System.out.println("余额:" + balance);
            BigDecimal data1 = new BigDecimal(Double.valueOf(payMoney).doubleValue());
            BigDecimal data2 = new BigDecimal(Double.valueOf(balance).doubleValue());
            // compareTo gives -1, 0 or 1. With payMoney "80" and balance "100" it is -1, so the
            // password screen opens. With "120.50" against "100" it is 1, so the recharge prompt
            // shows.
            int d = data1.compareTo(data2);

            //   如果支付的钱比余额多，弹出余额不足弹窗
            if (d == -1 || d == 0) {
                intent = new Intent(PayActivity.this, PayPwdAlertDialog.class);
                intent.putExtra("payMoney", payMoney);
                intent.putExtra("balance", balance);
                intent.putExtra("cids", gson.toJson(list_cid));
                intent.putExtra("oid", oid);
                // The password screen gets the amount, balance, coupon ids and order id; its
                // answer comes back to onActivityResult under 1112.
                startActivityForResult(intent, 1112);
                return;
            } else {
                dialogButton2 = new DialogButton2(PayActivity.this, balance);
                dialogButton2.setOnClickCancel(new DialogButton2.Cancel() {
                    public void onClickCancel() {

                        intent = new Intent(PayActivity.this, RechargeActivity.class);
                        // Set before leaving so onStart reloads the details, and with them the
                        // balance, when the user comes back from recharging.
                        isfuqian = true;
                        startActivity(intent);
                        dialogButton2.dismiss();

                    }
                });
                dialogButton2.show();
            }
        }
    }

    /**
     * Lists the title/content pairs from the details' desc list; the have count is added to
     * getCount as extra rows.
     */
    class MyPayAdapter extends BaseAdapter {
        Context context;
        List<PayDetailsBean.DataBean.DescBean> list;
        int have;

        public MyPayAdapter(Context context, List<PayDetailsBean.DataBean.DescBean> list, int have) {
            this.context = context;
            this.list = list;
            this.have = have;
        }

        @Override
        public int getCount() {

            // With have at 0, as getData passes it, the count is just the number of desc entries.
            return list.size() + have;
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);

        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        /**
         * The holder is kept in a field and reassigned on each getView, either freshly built or
         * taken from the recycled view's tag.
         */
        ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pay, null);

                holder.view = convertView.findViewById(R.id.view);
                holder.tvKey = (TextView) convertView.findViewById(R.id.tv_key);
                holder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row shows the separator view; the visibility is set both ways because
            // rows are recycled.
            if (position == 0)
                holder.view.setVisibility(View.VISIBLE);
            else
                holder.view.setVisibility(View.GONE);

            holder.tvKey.setText(list.get(position).getTitle());
            holder.tvValue.setText(list.get(position).getContent());

            return convertView;
        }

    }

    /**
     * Caches the separator and the two text views of one item_pay row so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        View view;
        TextView tvKey;
        TextView tvValue;

    }
}
