/*
 * Base screen for an order whose deposit is unpaid. Subclasses pass the layout, title, detail URL
 * and cancel tid through the constructor, and fill their own views through findDetailViews and
 * showDetail. processLogic loads the detail from detailUrl with the order id, fills the shared
 * header and carrier part, and saves the payment id foid and the carrier phone. Pay sends foid to
 * PayActivity. Cancel, after a confirmation dialog, posts tid and oid to unpaid_cancel, broadcasts
 * refreshes, calls onCancelled and closes the page.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.DialogButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未支付订单详情 (托运 / 空位): an order whose deposit is not paid yet. Opened with "oid" (the
 * order id); 去支付 opens the cashier with the payment order id foid, 取消订单 cancels it.
 * Subclasses give the layout, title, detail URL and cancel tid, and show their own part of the detail.
 */
public abstract class UnpaidOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed per subclass by the constructor. The concrete subclasses have public no-argument
     * constructors, which Android needs to create an activity, and pass these values up.
     */
    private final int layout;
    private final String title;
    private final String detailUrl;
    private final String tid;
    private Context context;
    private String oid;
    /**
     * Empty until a successful detail load. The pay button checks it, so PayActivity is never
     * opened without a payment id.
     */
    private String foid = "";
    /**
     * Carrier mobile, empty until a detail with a carrier loads. Tapping the phone view does
     * nothing while it is empty.
     */
    private String phone = "";
    private TextView tv_orderid, tv_time, tv_start, tv_end, tv_name, tv_company, tv_phone;

    protected UnpaidOrderDetailActivity(int layout, String title, String detailUrl, String tid) {
        this.layout = layout;
        this.title = title;
        this.detailUrl = detailUrl;
        this.tid = tid;
    }

    /** finds the views of the subclass's own part of the detail */
    protected abstract void findDetailViews();

    /** shows the subclass's own part of the detail */
    protected abstract void showDetail(JSONObject data);

    /** after a successful cancel, before the page closes */
    protected void onCancelled() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView(layout);
        // Used as the Context for the PayActivity intent and the confirmation dialog.
        context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        // Runs after setContentView in loadViewLayout, so the subclass's findViewById calls find
        // views in the subclass layout.
        findDetailViews();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        oid = getIntent().getStringExtra("oid");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        tv_phone.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phone:
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
                break;
            case R.id.tv_pay:
                // Until the detail has loaded, or after a load that returned an error, foid is
                // empty and only a toast is shown.
                if (TextUtils.isEmpty(foid)) {
                    showToast("订单信息加载中");
                    break;
                }
                intent = new Intent(context, PayActivity.class);
                intent.putExtra("oid", foid);
                intent.putExtra("tag", "quxiaozhifu");
                startActivity(intent);
                // This page closes once the cashier opens, so going back from the cashier does not
                // return to this unpaid detail.
                finish();
                break;
            case R.id.tv_cancel:
                DialogButton dialog = new DialogButton(context, "温馨提示", "确定取消该订单吗？", "取消", "确定");
                dialog.setOnClickDetermine(new DialogButton.Determine() {
                    @Override
                    public void onClickDetermine() {
                    }
                });
                // Only the dialog's Cancel callback sends the cancel request; the Determine
                // callback is empty.
                dialog.setOnClickCancel(new DialogButton.Cancel() {
                    @Override
                    public void onClickCancel() {
                        cancel();
                    }
                });
                dialog.show();
                break;
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, detailUrl, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    // A nonzero ecode shows etext and leaves every view and foid unset, so pay
                    // stays blocked.
                    JSONObject object = new JSONObject(setResponse(response));
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    // getJSONObject throws for a missing data object. The catch below then
                    // swallows it, with foid and the views still unset.
                    JSONObject data = object.getJSONObject("data");
                    foid = data.optString("foid");
                    tv_orderid.setText(data.optString("okey"));
                    tv_time.setText(data.optString("atime"));
                    // Each end joins its two region texts with a space: frtext A and cfrtext B
                    // give "A B".
                    tv_start.setText(data.optString("frtext") + " " + data.optString("cfrtext"));
                    tv_end.setText(data.optString("trtext") + " " + data.optString("ctrtext"));
                    // showDetail gets the whole data object after the shared header is filled, and
                    // each subclass reads its own keys from it.
                    showDetail(data);
                    JSONObject carrier = data.optJSONObject("carrier");
                    // Without a carrier object, the carrier views keep their layout text and phone
                    // stays empty.
                    if (carrier != null) {
                        tv_name.setText(carrier.optString("uname"));
                        tv_company.setText(carrier.optString("company"));
                        phone = carrier.optString("mobile");
                        tv_phone.setText(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Only a failed load shows a network toast. A failed cancel just closes the
                // progress dialog.
                showToast("网络异常");
            }
        });
    }

    private void cancel() {
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.unpaid_cancel, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("ecode") == 0) {
                        showToast("取消成功");
                        // Three screens are told by broadcast that the order changed. onCancelled
                        // then lets the subclass send its own before finish closes the page.
                        sendBroadcast(new Intent("UnpaidOrderActivity"));
                        sendBroadcast(new Intent("OrderChoiceActivity"));
                        sendBroadcast(new Intent("MyFragment"));
                        onCancelled();
                        finish();
                    } else {
                        showToast(object.optString("etext"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }
}
