/*
 * Withdrawal form: it loads the wallet's balance, today's withdrawal limit, bound bank card and
 * phone number, checks the entered amount and SMS code, and then hands off to a payment-password
 * screen. initData fills int_yue, int_lamt and the map of card and phone values, with bank-card
 * extras on the launching intent taking priority over server data. Getyzm requests an SMS code
 * and, once the server answers ecode "0", records that in getyzm and runs a countdown on the code
 * button. The send button is gated on getyzm, then sendMsg validates the form and check asks the
 * server whether a payment password exists before opening the password screen.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.sz.PaymentPwdActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */

public class WithdrawalsActivity extends BaseActivity {

    private ImageView iv_back;
    private LinearLayout ll_yhk;
    private TextView tv_right;
    private TextView tv_head;
    private TextView tv_can_tx;
    private EditText et_yue;
    private TextView tv_phone;
    private TextView tv_yhk_name;
    private TextView tv_yhk_number;
    private EditText et_yzm;
    private TextView tv_get_yzm;
    private boolean tag=true;
    private Button send;
    /**
     * Parsed from lmny. It stays 0.0 until initData succeeds, so before then any positive amount
     * fails the balance check.
     */
    private Double int_yue=0.0;//余额
    /**
     * Parsed from lamt. It is 0.0 when absent, which makes every positive amount fail the limit
     * check.
     */
    private Double int_lamt=0.0;//今日可提现额度
    /**
     * Card and contact values from initData (lmny, lamt, bid, bname, num, mobile). It is null
     * until that callback runs, and check reads bid from it.
     */
    private Map<String, String> map;
    /**
     * Keeps its initial text until an SMS code request succeeds, then holds the server's ecode
     * "0". The send button only compares it with the initial text.
     */
    private String getyzm="getyzm";
    private String ticket;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tx);
    }

    @Override
    protected void setMainUI() {
        iv_back = (ImageView)findViewById( R.id.iv_back);
        ll_yhk = (LinearLayout)findViewById( R.id.tx_activity_choose_bankcard);
        tv_right = (TextView)findViewById( R.id.tv_right);
        tv_head= (TextView) findViewById(R.id.tv_title);
        tv_head.setText("提现");
        tv_right.setText("提现记录");
        tv_right.setVisibility(View.VISIBLE);
        tv_can_tx= (TextView) findViewById(R.id.tx_activity_num);
        // Placeholder text; initData overwrites it with the lamt limit.
        tv_can_tx.setText("15000");
        et_yue= (EditText) findViewById(R.id.tx_activity_amount);
        tv_phone= (TextView) findViewById(R.id.tx_activity_phone);
        tv_yhk_name= (TextView) findViewById(R.id.tx_activity_bank_info);
        tv_yhk_number= (TextView) findViewById(R.id.tx_activity_bank_num);
        et_yzm= (EditText) findViewById(R.id.tx_Activity_yanzheng);
        tv_get_yzm= (TextView) findViewById(R.id.tx_Activity_get_yanzheng);
        send= (Button) this.findViewById(R.id.tx_activity_send);


    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(WithdrawalsActivity.this,TxRecord.class);
                startActivity(intent);//提现记录
            }
        });
        ll_yhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(WithdrawalsActivity.this, ChooseYHK.class);
                startActivity(intent);//选择银行卡
                // This screen finishes after starting the chooser; a new instance reads any bid,
                // bname and num extras in initData.
                finish();
            }
        });
        tv_get_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeated taps cannot send a second one. The
                // failure paths in Getyzm and the end of the countdown enable it again.
                tv_get_yzm.setEnabled(false);
                Getyzm();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code must have been requested successfully at least once on this screen. After
                // the countdown ends the flag stays set.
                if(getyzm.equals("getyzm")){
                    Toast.makeText(WithdrawalsActivity.this,"请先获取验证码！",Toast.LENGTH_SHORT).show();
                }else{
                    sendMsg();
                }

            }
        });

    }

    @Override
    protected void processLogic() {
        initData();
    }
    /**
     * 校验提现信息
     */
    private void sendMsg() {
        String str=et_yue.getText().toString().trim();
        tv_phone.getText().toString().toString();
        String yzms=et_yzm.getText().toString().trim();
        // The bank card counts as missing when either text view is empty, or when the name still
        // shows the placeholder that initData sets when the server has no bname.
        if(tv_yhk_number.getText()==null||tv_yhk_name.getText()==null||tv_yhk_number.getText().equals("")||tv_yhk_name.getText().equals("")||tv_yhk_name.getText().toString().equals("请选择银行卡")){
            MyUtils.titleToast(this,"请选择银行卡");
        }else if(TextUtils.isEmpty(str)){
            MyUtils.titleToast(this,"提现金额不能为空");
        }else if(!isNumber(str)){
            MyUtils.titleToast(this,"您输入的金额有问题");
        }else if (Double.parseDouble(str)>int_yue){
            MyUtils.titleToast(this,"当前余额不足");
        }else if(Double.parseDouble(str)>int_lamt){
            MyUtils.titleToast(this,"今日可提现额度不足");
        }else{
            try{
                Float.parseFloat(str);
            }catch (Exception e){
                MyUtils.titleToast(this,"您输入的金额有问题");
                return;
            }
            if(TextUtils.isEmpty(yzms)){
                MyUtils.titleToast(this,"验证码不能为空");
            }else{
                // All local checks have passed; the server check and password entry continue in
                // check.
                check(et_yue.getText().toString());
            }
        }
    }

    /**
     * True for anything Double.parseDouble accepts, including exponent forms such as "1e3", which
     * gives 1000.0.
     */
    private boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Asks the server whether a payment password is set. A true data value opens
     * PayPassWordActivity with the amount, the SMS code and the card bid. If data is missing,
     * nothing happens. Any other value offers to open the password setup screen.
     */
    private void check(final String amount) {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(WithdrawalsActivity.this,false, MyApplication.getInstance().getMyOkHttp(), HttpData.check_paypwd, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    if(!object.isNull("data")){
                        boolean flag=object.optBoolean("data");
                        if(flag){
                            Intent intent = new Intent(WithdrawalsActivity.this,PayPassWordActivity.class);//输入密码
                            intent.putExtra("amt",amount);//金额
                            intent.putExtra("vcode",et_yzm.getText().toString());//短信验证码
                            intent.putExtra("bid",map.get("bid"));
                            // Request code 100 gets no handling beyond the super call in
                            // onActivityResult.
                            startActivityForResult(intent, 100);
                        }else{
                            new AlertDialog.Builder(WithdrawalsActivity.this)
                                    .setTitle("提示")
                                    .setMessage("系统检测到您尚未设置支付密码，确定现在去设置？")
                                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(WithdrawalsActivity.this,PaymentPwdActivity.class));
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create().show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Failures are ignored: no message is shown and the form stays as it is.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Fills the limits, card and phone from the wallet endpoint. A response without data changes
     * nothing and leaves map null.
     */
    private void initData(){
        params=new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this,false,MyApplication.getInstance().getMyOkHttp(),HttpData.qianbao_tx,params,new RawResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                try{
                    JSONObject object=new JSONObject(response);
                    if(!object.isNull("data")){
                        JSONObject data=object.getJSONObject("data");
                        // A fresh map for each response, so values from an earlier load do not
                        // linger.
                        map=new HashMap<>();
                        //提现到当前额度（可用）
                        if(data.isNull("lmny")){
                            // A missing lmny means a zero balance and no lmny entry in map.
                            int_yue=0.0;
                        }else{
                            map.put("lmny",data.optString("lmny"));
                            int_yue=data.optDouble("lmny");
                        }
                        et_yue.setHint("余额"+String.valueOf(int_yue)+"元");
                        //获取支持提现额度
                        if(data.isNull("lamt")){
                            int_lamt=0.0;
                        }else{
                            map.put("lamt",data.optString("lamt"));
                            int_lamt=data.optDouble("lamt");
                        }
                        tv_can_tx.setText(""+String.valueOf(int_lamt));

                        // Extras on the launching intent win over the server's card, field by
                        // field: bid, bname and num are each taken from the intent when present.
                        // An intent with only bid therefore keeps the server's bank name and tail
                        // digits.
                        Intent intent=getIntent();
                        if(intent.getStringExtra("bid")!=null){//有银行卡
                            map.put("bid",intent.getStringExtra("bid").toString());
                        }else{
                            map.put("bid",data.optString("bid"));
                        }
                        if(intent.getStringExtra("bname")!=null){//银行名
                            map.put("bname",intent.getStringExtra("bname").toString());
                            tv_yhk_name.setText(intent.getStringExtra("bname").toString());
                        }else{
                            if(!data.isNull("bname")){
                                map.put("bname",data.optString("bname"));
                                tv_yhk_name.setText(data.optString("bname").toString());
                            }else{
                                map.put("bname",data.optString("bname"));
                                // This placeholder is what sendMsg treats as no card selected.
                                tv_yhk_name.setText("请选择银行卡");
                            }
                        }
                        if(intent.getStringExtra("num")!=null) {//尾号
                            map.put("num", intent.getStringExtra("num").toString());
                            tv_yhk_number.setText("尾号"+intent.getStringExtra("num").toString());
                        }else{
                            // The string "false" for num is treated like a missing value. It
                            // leaves the tail-number view empty, which sendMsg also rejects as no
                            // card.
                            if(!data.isNull("num")&&!data.optString("num").equals("false")){
                                map.put("num",data.optString("num"));
                                tv_yhk_number.setText("尾号"+data.optString("num").toString());
                            }else{
                                map.put("num",data.optString("num"));
                                tv_yhk_number.setText("");
                            }
                        }
                        map.put("mobile",data.optString("mobile"));
                        tv_phone.setText(data.optString("mobile").toString());
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * 获取验证码
     */
    private void Getyzm() {
        if(tag){
            params=new HashMap<>();
            HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance()
                            .getMyOkHttp(), HttpData.tx_yzm,
                    params, this, new RawResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String response) {
                            // The success path dismisses the dialog before parsing, so it closes
                            // whatever the response holds.
                            DialogManager.getInstnce().dismissNormalDialog();
                            try {
                                JSONObject object=new JSONObject(response);
                                String ecode= object.optString("ecode");
                                if("0".equals(ecode)){
                                    // Only ecode "0" marks the code as sent. getyzm then no longer
                                    // equals its initial text, which unlocks the send button.
                                    getyzm=ecode;
                                    // MyUtils.getTime delivers messages whose what field is the
                                    // seconds left. Each one updates the label, and at 0 or below
                                    // the label and color reset and the button is enabled again.
                                    MyUtils.getTime(
                                            new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    super.handleMessage(msg);
                                                    tv_get_yzm.setText("剩余 " + msg.what+ " 秒");
                                                    tv_get_yzm.setTextColor(getResources().getColor(R.color.grey));

                                                    if (msg.what <= 0) {
                                                        tv_get_yzm.setText("获取验证码");
                                                        tv_get_yzm.setTextColor(getResources().getColor(R.color.blue));
                                                        tv_get_yzm.setEnabled(true);
                                                    }
                                                }
                                            });
                                }else{
                                    tv_get_yzm.setEnabled(true);
                                }
                            } catch (JSONException e) {
                                DialogManager.getInstnce().dismissNormalDialog();
                                tv_get_yzm.setEnabled(true);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            DialogManager.getInstnce().dismissNormalDialog();
                            tv_get_yzm.setEnabled(true);
                        }
                    });
        }

    }

    /**
     * Results from the password screen (request 100) get no handling here beyond the call to
     * super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
