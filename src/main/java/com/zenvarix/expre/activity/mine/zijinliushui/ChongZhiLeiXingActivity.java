/*
 * Lets the user choose how to pay for one order, whose id ("oid") and amount ("qian") come from
 * the launching intent, and shows a list of entries loaded from the server. For Alipay and WeChat,
 * the order id is posted to the server, which returns a signed order string. That string is then
 * handed to the payment SDK on a background thread. The Alipay result returns to the UI thread
 * through mHandler, while WeChat success is seen here only through the shared
 * MyApplication.WXPAYOK flag checked in onResume. The offline option forwards the id and amount to
 * XianXiaPayActivity, and tv_yl only shows a notice.
 */
package com.zenvarix.expre.activity.mine.zijinliushui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.qiandai.AuthResult;
import com.zenvarix.expre.activity.mine.qiandai.PayResult;
import com.zenvarix.expre.activity.mine.qiandai.XianXiaPayActivity;
import com.zenvarix.expre.adapter.Adapter_gonghu_chongzhi;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.GongHuinfo;
import com.zenvarix.expre.bean.GonghuBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiLeiXingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, set in loadViewLayout and used as the context for the adapter, intents
     * and toasts.
     */
    Context context;
    MyListView lv;
    Adapter_gonghu_chongzhi adapter;
    /**
     * Backing list shared with the adapter; initData refills it in place so the adapter keeps
     * pointing at the same list.
     */
    List<GongHuinfo> list;

    /**
     * Order id from the intent, sent as "oid" in both payment requests and forwarded to the
     * offline payment screen; it is null if the caller did not supply it.
     */
    private String oid;
    /**
     * Amount from the intent, passed on only as the "pamt" extra to the offline payment screen.
     */
    private String qian;
    private String payMoney;

    /**
     * Message codes that let mHandler tell a payment result from an authorization result; payV
     * posts SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_chong_zhi_lei_xing);
        context = this;
        oid = getIntent().getStringExtra("oid");
        qian = getIntent().getStringExtra("qian");
    }

    @Override
    protected void setMainUI() {
        lv = (MyListView) findViewById(R.id.lv);
        ((TextView) findViewById(R.id.tv_title)).setText("充值");
    }

    @Override
    protected void onResume() {
        // The shared flag is cleared before finish() so a later check of the same flag does not
        // see a stale true and close another screen.
        super.onResume();
        log("===================MyApplication.WXPAYOK====================>"+MyApplication.WXPAYOK);
        if(MyApplication.WXPAYOK){
            MyApplication.WXPAYOK=false;
            finish();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_zfb).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_xx).setOnClickListener(this);
        findViewById(R.id.tv_yl).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The list and adapter must exist before initData, because its callback clears and fills
        // this list and notifies this adapter.
        list = new ArrayList<>();
        adapter = new Adapter_gonghu_chongzhi(context, list);
        lv.setAdapter(adapter);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_zfb:
                //支付宝支付
                alipay();
                break;
            case R.id.tv_wx:
                //微信支付
                weixinPay();
                break;
            case R.id.tv_xx:
                /**
                 * 线下支付
                 */
                Intent intent = new Intent(context, XianXiaPayActivity.class);
                intent.putExtra("oid",oid);
                intent.putExtra("pamt",qian);
                startActivity(intent);
                break;
            case R.id.tv_yl:
                /**
                 * 银联支付
                 */
                showToast("我们的程序员正在玩命开发中...");
                break;
        }
    }

    /**
     * Fetches the payment entries with an empty parameter map. Only ecode 0 replaces the list
     * contents; any other ecode leaves the list as it was, with no message. A parse failure, or a
     * null bean or data list, throws inside the try, and the catch then shows the "data error"
     * toast.
     */
    private void initData() {
        params = new HashMap<String, String>();
        HttpUtils.getInstance().OkHttpGet(ChongZhiLeiXingActivity.this, true, okHttp, HttpData.TREASURYS_PAY, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("线下-->" + response);
                // Both callbacks dismiss the shared progress dialog, so it closes whether the
                // request succeeds or fails.
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    Gson gson = new GsonBuilder().create();
                    GonghuBean bean = gson.fromJson(response, GonghuBean.class);
                    if (bean.getEcode() == 0) {
                        list.clear();
                        list.addAll(bean.getData());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyUtils.titleToast(ChongZhiLeiXingActivity.this, "数据有误，请稍后重试...");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

    //返回支付回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no data, or that have any request code other than 1112, are ignored.
        if (data != null) {
            if (requestCode == 1112) {
                if (data.getStringExtra("pwd").equals("成功")) {
                }
                MyApplication.getInstance().finishnumActivity(2);
            }
        }
    }

    //支付宝支付结果处理
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in payV, and PayResult reads
                    // the status and result fields from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ChongZhiLeiXingActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only a successful payment closes the screen; on failure the user stays
                        // here and can pick another method.
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表支付失败
                        Toast.makeText(ChongZhiLeiXingActivity.this, "支付失败", Toast.LENGTH_SHORT).show();


                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // This branch handles authorization results, which arrive as the same kind of
                    // result map.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(ChongZhiLeiXingActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ChongZhiLeiXingActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Posts the order id, with an empty "cids", to HttpData.pay and expects the signed Alipay
     * order string in "data". Trace: a response of {"data":null} gives getString "null", so isNull
     * shows the data error toast and returns. A response with no "data" key throws, leaves
     * orderInfo as "", and shows the "loading" toast. Only a real string reaches payV.
     */
    private void alipay() {
        params = new HashMap<>();
        params.put("oid", oid);
        params.put("cids", "");
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.pay, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                String orderInfo = "";
                try {
                    orderInfo = new JSONObject(response).getString("data");
                    if (new JSONObject(response).isNull("data")) {
                        MyUtils.titleToast(ChongZhiLeiXingActivity.this, "数据有误，请重新支付...");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(orderInfo) && !"null".equals(orderInfo)) {
                    payV(orderInfo);
                } else {
                    MyUtils.titleToast(ChongZhiLeiXingActivity.this, "网络加载中，请稍候...");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the user leaves the Alipay payment screen, so it runs on a new
     * thread. The returned map is posted to mHandler so that the outcome is handled on the UI
     * thread. The second argument asks the SDK to show its own loading indicator.
     */
    public void payV(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChongZhiLeiXingActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //微信支付
    private void weixinPay() {
        params = new HashMap<String, String>();
        params.put("oid", oid);
        params.put("cids", "");
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.weixinpay, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                String orderInfo = "";
                Log.i("tag", "==========>" + response);
                try {
                    orderInfo = new JSONObject(response).getString("data");
                    if (new JSONObject(response).isNull("data")) {
                        MyUtils.titleToast(ChongZhiLeiXingActivity.this, "数据有误，请重新支付...");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(orderInfo) && !"null".equals(orderInfo)) {
                    weixinOrder(orderInfo);
                } else {
                    MyUtils.titleToast(ChongZhiLeiXingActivity.this, "网络加载中，请稍候...");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

    //微信支付
    private void weixinOrder(String order) {
        Runnable payRunnable = new Runnable() {   // 一个Runnable线程
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(order);
                    if (object != null) {
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.nonceStr = object.getString("noncestr");
                        req.packageValue = object.getString("package");
                        req.partnerId = object.getString("partnerid");
                        req.prepayId = object.getString("prepayid");
                        req.timeStamp = object.getString("timestamp");
                        req.sign = object.getString("sign");
                        //IWXAPI 是第三方app和微信通信的openapi接口
                        IWXAPI api = WXAPIFactory.createWXAPI(ChongZhiLeiXingActivity.this, "YOUR_WECHAT_APP_ID", false);
                        //代码中向微信终端注册
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        // The boolean shows only whether WeChat accepted the request for handling;
                        // it says nothing about whether payment succeeded.
                        boolean a = api.sendReq(req);//执行支付操作
                        Log.i("tag", "+==============a=======>"+a);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);  //启动一个线程
        payThread.start();
    }
}
