/*
 * Shows the wallet screen. On start it fetches the balance, the frozen amount and the points total
 * from the purse endpoint. Taps go to the payment-password, bank card, statement, points, recharge
 * and withdrawal screens. The points total is kept in lbits and passed on to JifenActivity, and
 * withdrawal depends on the stored tid value. The class is also registered with ARouter under
 * "/mine/account", so it can be opened by that path as well as by an explicit intent.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.rz.SjrzActivity;
import com.zenvarix.expre.activity.mine.sz.PaymentPwdActivity;
import com.zenvarix.expre.activity.mine.zijinliushui.DongJieJinEActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.DialogButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/mine/account")
public class MyPurseActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBalance, tvFrozen;
    private Context context;
    /**
     * Holds the string from the last successful purse response; it stays null until that response
     * arrives.
     */
    private String lbits;//积分

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_purse);
    }

    @Override
    protected void setMainUI() {
        // Kept so the anonymous dialog callbacks below can build intents from this activity.
        context = this;
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvFrozen = (TextView) findViewById(R.id.tv_frozen);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_set).setOnClickListener(this);
        findViewById(R.id.tv_yinhangka).setOnClickListener(this);
        findViewById(R.id.tv_mingxi).setOnClickListener(this);
        findViewById(R.id.rl_jifen).setOnClickListener(this);
        findViewById(R.id.tv_chongzhi).setOnClickListener(this);
        findViewById(R.id.tv_tixian).setOnClickListener(this);
        findViewById(R.id.ll_collection).setOnClickListener(this);
        findViewById(R.id.ly_yue).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getInitData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_set:
                //设置支付密码
                intent = new Intent(MyPurseActivity.this, PaymentPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_collection:
                //待返款金额
                startActivity(new Intent(MyPurseActivity.this, DongJieJinEActivity.class));
                break;

            // The statement and balance taps share one target, BillflowActivity.
            case R.id.tv_mingxi://明细
            case R.id.ly_yue:
                //余额
                intent = new Intent(MyPurseActivity.this, BillflowActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_jifen://积分
                intent = new Intent(MyPurseActivity.this, JifenActivity.class);
                // If tapped before getInitData succeeds, lbits is still null and JifenActivity's
                // header gets a null total.
                intent.putExtra("lbits", lbits);
                startActivity(intent);
                break;

            case R.id.tv_chongzhi://充值
                intent = new Intent(MyPurseActivity.this, RechargeActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_tixian:
                //提现
                System.out.println("tid-->" + SPHelper.getTid());
                // Withdrawal opens only when the stored tid equals "303" or "302"; any other value
                // shows the verification prompt and returns before WithdrawalsActivity starts.
                if (!(SPHelper.getTid().equals("303") || SPHelper.getTid().equals("302"))) {
                    DialogButton dialog = new DialogButton(context, "温馨提示", "为保障资金安全，请先完成身份认证才能提现", "取消", "立即认证");
                    // Only the Cancel callback acts, opening SjrzActivity; the Determine callback
                    // has an empty body.
                    dialog.setOnClickCancel(new DialogButton.Cancel() {
                        @Override
                        public void onClickCancel() {
                            Intent intent = new Intent(MyPurseActivity.this.context, SjrzActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.setOnClickDetermine(new DialogButton.Determine() {
                        @Override
                        public void onClickDetermine() {

                        }
                    });
                    dialog.show();
                    return;
                }

                intent = new Intent(MyPurseActivity.this, WithdrawalsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_yinhangka://银行卡
                intent = new Intent(MyPurseActivity.this, YHKActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getInitData() {
        params = new HashMap<>();
        // Both callbacks dismiss DialogManager's normal dialog first; on failure only a log line
        // is written and the fields keep their layout text.
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.purse, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("response--->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    // Values are shown as the server sends them; optString gives an empty string
                    // for a missing key.
                    tvBalance.setText(data.optString("lmny"));
                    tvFrozen.setText(data.optString("fmny"));
                    // Stored rather than displayed; it is used only as the extra passed to
                    // JifenActivity.
                    lbits = data.optString("lbits");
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
}
