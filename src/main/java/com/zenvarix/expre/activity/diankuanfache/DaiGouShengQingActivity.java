/*
 * Runs a vehicle purchase application form that works in two modes, chosen by whether the "aid"
 * intent extra is empty. With no aid, initdata fetches the service-fee rate, and text watchers
 * plus the +/- buttons keep the total, unpaid, deposit and advance amounts in step as the user
 * types; tv_tijiao validates the form and posts it through sengSJ. With an aid, initdata fills the
 * fields from the saved application with the filling flag raised, and processLogic then disables
 * editing. It either forwards to ShengHeZhongTijiaoActivity or lets a rejected payment voucher be
 * re-sent through updataSJ. Images flow from TakePhotoPopWin to the camera or gallery, then
 * through onActivityResult to getimgurl, which uploads them and stores the server JSON in the
 * field picked by imgflag.
 */
package com.zenvarix.expre.activity.diankuanfache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CarInforActivity;
import com.zenvarix.expre.activity.CarOutAndInActivity;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.DianKuaiFaCheXQBean;
import com.zenvarix.expre.bean.DianKuanTiJiaoInfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.zxing.CircleImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiGouShengQingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
     * by comparing against these values.
     */
    private static final int START_PLACE = 3;
    private static final int END_PLACE = 4;
    private static final int TAKE_CAMER_IMAGE = 5;
    private static final int TAG_CINFO1 = 1;
    private static final int TAG_CINFO2 = 2;
    private Context context;
    private TextView tv_leixing_gongyingshang;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_time_chuchang;
    private TextView tv_cinfo1;
    private TextView tv_cinfo2;
    private TextView tv_daizhifu_zijin;
    private TextView tv_number;
    private TextView tv_fuwufei_zijin;
    private TextView tv_baozhengjin;
    private TextView tv_feilv;
    private EditText edt_danjia_cheliang;
    private EditText edt_zongjai_zijin;
    private EditText edt_yizhifu_zijin;
    private EditText edt_diankuan_zijin;
    private ImageView tv_jian;
    private ImageView tv_jia;
    private ImageView tv_jian_baozhengjin;
    private ImageView tv_jia_baozhengjin;
    private ImageView img_pingzheng;
    private TextView tv_shenghe_pingzheng;
    private TextView tv_tijiao;
    /**
     * Starts as the external storage root; the camera branch replaces it with the full path of the
     * photo file and onActivityResult reads it back after capture, so it must not change between
     * launching the camera and getting its result.
     */
    private String picPath;
    private TextView tv_baozhengjin_num;
    /**
     * Holds "0" until a brand/model is returned under TAG_CINFO1; the tv_cinfo2 click refuses to
     * open the trim picker while it is still "0".
     */
    private String ids = "0";
    /**
     * 获取到json数据
     */
    //品牌型号
    private String returnJson;
    //外观和内饰
    private String jsonInteriorTrim;
    /**
     * Pattern "0.##" prints at most two fraction digits and drops trailing zeros, e.g. 3.0 becomes
     * "3" and 1234.567 becomes "1234.57".
     */
    private DecimalFormat df = new DecimalFormat("0.##");
    /**
     * Working values shared by the watchers and buttons: danjia is the last parsed unit price,
     * zong the total (count times unit price) and yizhifu the amount already paid; the deposit
     * buttons compute from zong - yizhifu.
     */
    private Double danjia = 0.0;
    private Double zong = 0.0;
    private Double yizhifu = 0.0;
    /**
     * Chooses where getimgurl stores an upload: 0 goes to htimg, 1 to PZimg and anything else to
     * HANimg; the voucher image click sets it to 1.
     */
    private int imgflag = 0;
    private int SHflag = 0;

    /**
     * Server JSON for the uploaded contract, payment voucher and commitment letter images; an
     * empty string means nothing has been uploaded yet, which the submit checks rely on.
     */
    private String htimg = "";
    private String PZimg = "";
    private String HANimg = "";
    private String aid = "";
    /**
     * In detail mode these mark which documents must be re-sent on submit (1 contract, 2 voucher,
     * 3 letter); initdata sets must2 when the voucher status is "30".
     */
    private boolean must1 = false;
    private boolean must2 = false;
    private boolean must3 = false;
    /**
     * Names the upload whose success closes the page; updataSJ gets havefankui true only for the
     * tid matching this value, and initdata changes it to "pz" for a rejected voucher.
     */
    private String last = "cai";
    /**
     * True only while initdata writes server values into the inputs, so the text watchers return
     * at once instead of recomputing amounts and firing fee requests.
     */
    private boolean filling = false;

    /**
     * Receives picks from MyUtils.setCarStat as message 102 with the chosen value in arg1; istime,
     * set just before the picker opens, decides whether arg1 becomes gtime or ctype, and both are
     * sent by sengSJ.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    if (istime) {
                        gtime = msg.arg1 + "";
                    } else {
                        ctype = msg.arg1 + "";
                    }
                    break;
            }
        }
    };
    /**
     * Loads data for either mode: the fee rate for a new application, or the full saved
     * application when aid is set.
     */
    private void initdata() {
        Map map = new HashMap();


        if (TextUtils.isEmpty(aid)){
            // New application: only the fee rate label is filled; a failed request leaves the
            // label as it was.
            HttpUtils.getInstance().OkHttpGet(context, false, okHttp, HttpData.GET_TAMT, map, new RawResponseHandler() {
                @Override
                public void onFailure(int i, String s) {

                }

                @Override
                public void onSuccess(int i, String s) {
                    Log.i("tag","========url_feilv============>"+s);
                    try {
                        JSONObject obj = new JSONObject(s);
                        // An ecode of 0 marks success, and data.iamt is shown as the percentage
                        // used for the service fee.
                        if (obj.optInt("ecode") ==0){
                            JSONObject data = obj.optJSONObject("data");
                            tv_feilv.setText("服务费以垫款金额的"+data.optString("iamt")+"%计算");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }else {
            map.put("aid",""+aid);
            // Detail mode: both callbacks dismiss the DialogManager dialog so it does not stay up
            // once the request ends.
            HttpUtils.getInstance().OkHttpGet(context, true, okHttp, HttpData.DETAIL_DIANKUAN, map, new RawResponseHandler() {
                @Override
                public void onFailure(int i, String s) {
                    DialogManager.getInstnce().dismissNormalDialog();
                }

                @Override
                public void onSuccess(int i, String s) {
                    DialogManager.getInstnce().dismissNormalDialog();

                    Log.i("tag","=======initdata======>"+s);
                    Gson gson = new GsonBuilder().create();
                    // The response is mapped onto DianKuaiFaCheXQBean, and every setter below
                    // reads getData(), so a response without a data object would fail here.
                    DianKuaiFaCheXQBean bean =gson.fromJson(s,DianKuaiFaCheXQBean.class);
                    // Raising filling around these setters stops the paid-amount and unit-price
                    // watchers from overwriting the saved values with recalculated ones.
                    filling = true;
                    tv_leixing_gongyingshang.setText(bean.getData().getCtext());
                    tv_start.setText(bean.getData().getFrtext());
                    tv_end.setText(bean.getData().getTrtext());
                    tv_cinfo1.setText(bean.getData().getCinfo1());
                    tv_cinfo2.setText(bean.getData().getCinfo2());
                    tv_daizhifu_zijin.setText(bean.getData().getUamt());
                    tv_number.setText(bean.getData().getCnt());
                    tv_baozhengjin_num.setText(bean.getData().getHamt());
                    tv_time_chuchang.setText(bean.getData().getGtime());
                    tv_fuwufei_zijin.setText(bean.getData().getTamt());
                    edt_danjia_cheliang.setText(bean.getData().getAmt());
                    edt_zongjai_zijin.setText(bean.getData().getPamt());
                    edt_yizhifu_zijin.setText(bean.getData().getIamt());
                    tv_baozhengjin.setText(bean.getData().getHamt());
                    edt_diankuan_zijin.setText(bean.getData().getDamt());
                    tv_feilv.setText("服务费以垫款金额的"+bean.getData().getPer()+"%计算");
                    filling = false;
                    // The voucher image and submit button start disabled; only the
                    // rejected-voucher branch below turns them back on.
                    img_pingzheng.setEnabled(false);
                    tv_tijiao.setEnabled(false);
                    if (bean.getData().getPay()!=null){
                        CircleImageView.getImg(context,HttpData.API+bean.getData().getPay().getImgpack().getSrc(),img_pingzheng);

                        // Each voucher status string sets its own label; only "30" also turns the
                        // label red and allows a new upload.
                        if ("10".equals(bean.getData().getPay().getStat())){
                            tv_shenghe_pingzheng.setText("审核中");

                        }else if ("20".equals(bean.getData().getPay().getStat())){
                            tv_shenghe_pingzheng.setText("审核通过");

                        }else if ("30".equals(bean.getData().getPay().getStat())){
                            tv_shenghe_pingzheng.setText("审核失败");
                            tv_shenghe_pingzheng.setTextColor(getResources().getColor(R.color.red));
                            img_pingzheng.setEnabled(true);
                            tv_tijiao.setEnabled(true);
                            // must2 makes the submit button send a new voucher, and last = "pz"
                            // makes that upload's success close the page.
                            must2 = true;
                            last = "pz";
                        }
                    }

                    // For application status "15" or "20" the page hands over to
                    // ShengHeZhongTijiaoActivity with the aid and the cash, name, procedure and
                    // contract details. It then finishes so that Back does not return to this
                    // form.
                    if ("15".equals(bean.getData().getStat())||"20".equals(bean.getData().getStat())){
                        Intent intent_baozheng = new Intent(context, ShengHeZhongTijiaoActivity.class);
                        intent_baozheng.putExtra("aid",aid);
                        DianKuanTiJiaoInfo info = new DianKuanTiJiaoInfo();
                        info.setCash(bean.getData().getCash());
                        info.setUname(bean.getData().getUname());
                        info.setProcedure(bean.getData().getProcedure());
                        info.setContract(bean.getData().getContract());
                        intent_baozheng.putExtra("info",info);
                        startActivity(intent_baozheng);
                        finish();
                    }


                }
            });

        }
    }

    @Override
    protected void loadViewLayout() {
        // Sets up the layout and reads aid; processLogic later depends on aid to pick the mode,
        // and TextUtils.isEmpty treats a missing (null) extra as a new application.
        context = this;
        setContentView(R.layout.activity_dai_gou_sheng_qing);
        //进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        picPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        aid = getIntent().getStringExtra("aid");
    }

    @Override
    protected void setMainUI() {
        // Binds the views; sv is scrolled to the top so the form opens at its first field.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_leixing_gongyingshang = (TextView) findViewById(R.id.tv_leixing_gongyingshang);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_baozhengjin_num = (TextView) findViewById(R.id.tv_baozhengjin_num);
        tv_jia_baozhengjin = (ImageView) findViewById(R.id.tv_jia_baozhengjin);
        tv_jian_baozhengjin = (ImageView) findViewById(R.id.tv_jian_baozhengjin);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_time_chuchang = (TextView) findViewById(R.id.tv_time_chuchang);
        tv_baozhengjin = (TextView) findViewById(R.id.tv_baozhengjin);
        tv_feilv = (TextView) findViewById(R.id.tv_feilv);
        tv_cinfo1 = (TextView) findViewById(R.id.tv_cinfo1);
        tv_cinfo2 = (TextView) findViewById(R.id.tv_cinfo2);
        tv_daizhifu_zijin = (TextView) findViewById(R.id.tv_daizhifu_zijin);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_fuwufei_zijin = (TextView) findViewById(R.id.tv_fuwufei_zijin);
        edt_danjia_cheliang = (EditText) findViewById(R.id.edt_danjia_cheliang);
        edt_zongjai_zijin = (EditText) findViewById(R.id.edt_zongjia_zijin);
        edt_yizhifu_zijin = (EditText) findViewById(R.id.edt_yizhifu_zijin);
        edt_diankuan_zijin = (EditText) findViewById(R.id.edt_diankuan_zijin);
        tv_jian = (ImageView) findViewById(R.id.tv_jian);
        tv_jia = (ImageView) findViewById(R.id.tv_jia);
        img_pingzheng = (ImageView) findViewById(R.id.img_pingzheng);
        tv_shenghe_pingzheng = (TextView) findViewById(R.id.tv_shenghe_pingzheng);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        sv =(ScrollView) findViewById(R.id.sv);
        sv.smoothScrollTo(0,0);

        // The total is only ever computed from count and unit price, so its field cannot take
        // focus.
        edt_zongjai_zijin.setFocusable(false);
        tvTitle.setText("代购申请");
        tvTitle.setFocusable(true);

    }

    ScrollView sv;
    /**
     * Locks every entry field and the count buttons in detail mode; the deposit buttons, voucher
     * image and submit button are not in this list, and initdata controls the last two.
     */
    private void setendble(){
        tv_start.setEnabled(false);
        tv_end.setEnabled(false);
        tv_leixing_gongyingshang.setEnabled(false);
        tv_time_chuchang.setEnabled(false);
        tv_cinfo1.setEnabled(false);
        tv_cinfo2.setEnabled(false);
        tv_daizhifu_zijin.setEnabled(false);
        tv_number.setEnabled(false);
        tv_fuwufei_zijin.setEnabled(false);
        edt_danjia_cheliang.setEnabled(false);
        edt_zongjai_zijin.setEnabled(false);
        edt_yizhifu_zijin.setEnabled(false);
        edt_diankuan_zijin.setEnabled(false);
        tv_jian.setEnabled(false);
        tv_jia.setEnabled(false);
    }

    @Override
    protected void setListener() {
        // Every clickable view goes to the activity's onClick, which switches on the view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_leixing_gongyingshang.setOnClickListener(this);
        tv_tijiao.setOnClickListener(this);
        tv_time_chuchang.setOnClickListener(this);
        img_pingzheng.setOnClickListener(this);
        tv_jian.setOnClickListener(this);
        tv_jia.setOnClickListener(this);
        tv_jian_baozhengjin.setOnClickListener(this);
        tv_jia_baozhengjin.setOnClickListener(this);
        tv_cinfo1.setOnClickListener(this);
        tv_cinfo2.setOnClickListener(this);

        // The paid amount can't be edited until a unit price exists; the unit-price watcher turns
        // focus on once a price is entered and off again when it is cleared.
        edt_yizhifu_zijin.setFocusable(false);
        edt_yizhifu_zijin.setFocusableInTouchMode(false);


        // Recomputes the money chain whenever the paid amount changes, including when other code
        // sets it to "0".
        edt_yizhifu_zijin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Skips the recalculation while initdata is filling in saved values.
                if (filling) return;
                // The paid amount is measured against the total, so a toast is shown instead while
                // no total exists.
                if (TextUtils.isEmpty(edt_zongjai_zijin.getText())) {
                    Toast.makeText(context, "请先输入单车合同价格", Toast.LENGTH_SHORT).show();
                } else {
                    try{
                        DecimalFormat df = new DecimalFormat("0.##");
                        // Both numbers go through df before parsing, which rounds them to two
                        // decimals.
                        zong = Double.parseDouble(df.format(Double.parseDouble(edt_zongjai_zijin.getText()+"")));
                        yizhifu = Double.parseDouble(df.format(Double.parseDouble(s.toString())));
                        // Any payment above zero makes the voucher required; the submit check on
                        // PZimg follows the same rule.
                        if (yizhifu>0){
                            tv_shenghe_pingzheng.setText("必传");
                        }else {
                            tv_shenghe_pingzheng.setText("可选");
                        }

                        // Only a paid amount strictly above the total is rejected; an equal amount
                        // gives an unpaid amount of 0. Clearing the field runs this watcher again
                        // with empty text, and parsing that empty text lands in the catch below.
                        if (yizhifu > zong) {
                            Toast.makeText(context, "已支付的金额不会大于或等于总金额", Toast.LENGTH_SHORT).show();
                            edt_yizhifu_zijin.setText("");
                        } else {
                            // Example: total 100000 and paid 20000 give dai 80000; with a deposit
                            // of 20 % the deposit is 16000, the advance is 64000, and 64000 is
                            // sent to getfuwufei.
                            Double dai = zong - yizhifu;
                            tv_daizhifu_zijin.setText(""+dai);
                            // The deposit percentage comes from its label, which the deposit
                            // buttons change in steps; it must be whole-number text.
                            int baozhengjin_num = Integer.parseInt(tv_baozhengjin_num.getText()+"");
                            minbaozj = dai*baozhengjin_num/100.0;
                            tv_baozhengjin.setText(df.format(minbaozj));
                            // The advance is a plain double-to-string join without df, so it shows
                            // as, for example, "64000.0".
                            edt_diankuan_zijin.setText(""+(dai-minbaozj));
                            getfuwufei(dai-minbaozj);
                        }
                    }catch (Exception e){
                        Toast.makeText(context, "请注意输入的格式", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Only afterTextChanged acts; the other two callbacks just log the text.
        edt_danjia_cheliang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("tag", "=========beforeTextChanged===========>" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("tag", "=========onTextChanged===========>" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("tag", "=========afterTextChanged===========>" + s);
                // Saved values written by initdata must not trigger a recalculation.
                if (filling) return;
                try {
                    // Clearing the price clears every derived amount and locks the paid field
                    // again; the total field has no watcher, so clearing it starts nothing
                    // further.
                    if (TextUtils.isEmpty(s)) {
                        edt_zongjai_zijin.setText("");
                        edt_diankuan_zijin.setText("");
                        tv_baozhengjin.setText("0");
                        tv_fuwufei_zijin.setText("");
                        tv_daizhifu_zijin.setText("");

                        edt_yizhifu_zijin.setFocusable(false);
                        edt_yizhifu_zijin.setFocusableInTouchMode(false);
                    }else {
                        DecimalFormat df = new DecimalFormat("0.##");
                        // Example: price "1500.5" with a count of 2 gives zong 3001, shown as
                        // "3001".
                        double dan = Double.parseDouble(df.format(Double.parseDouble(s + "")));
                        danjia = dan;
                        zong = Double.parseDouble(tv_number.getText().toString()) * dan;
                        edt_zongjai_zijin.setText(df.format(zong));

                        // Setting the paid amount to "0" runs the paid-amount watcher, which works
                        // out the unpaid amount, deposit, advance and fee from the new total.
                        edt_yizhifu_zijin.setText("0");

                        edt_yizhifu_zijin.setFocusable(true);
                        edt_yizhifu_zijin.setFocusableInTouchMode(true);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "请注意输入的格式", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    protected void processLogic() {
        initdata();
        if (!TextUtils.isEmpty(aid)){
            setendble();
        }
    }

    /**
     * Asks the server for the service fee on an advance amount and shows data.tamt. A missing data
     * object makes getJSONObject throw into the catch, and an empty one leaves the label
     * unchanged; failures are ignored.
     */
    private void getfuwufei(Double dai) {
        Map map = new HashMap();
        map.put("damt", dai + "");
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.CALCULATE_TAMT, map, new RawResponseHandler() {
            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onSuccess(int i, String s) {
                System.out.println("response--->" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.getJSONObject("data");
                    if (data == null || data.length() == 0) {
                    } else {
                        tv_fuwufei_zijin.setText(data.optString("tamt"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the new-application form. The place ids come from the view tags set in
     * onActivityResult, ctype and gtime come from mHandler, and yizhifu comes from the paid
     * watcher.
     */
    private void sengSJ() {
        Map map = new HashMap();
        map.put("frid", "" + tv_start.getTag());
        map.put("trid", "" + tv_end.getTag());
        map.put("ctype", ctype);
        map.put("cinfo1", returnJson);
        map.put("cinfo2", jsonInteriorTrim);
        map.put("gtime", gtime);
        map.put("cnt", tv_number.getText().toString());
        // The unit price is sent through df, so it carries at most two decimals.
        map.put("amt", "" + df.format(Double.parseDouble(edt_danjia_cheliang.getText().toString())));
        map.put("iamt", yizhifu + "");
        // The deposit is sent as its percentage label, not as the computed amount.
        map.put("hamt", "" + tv_baozhengjin_num.getText());
        // The voucher is attached only when something has been paid, matching the validation in
        // onClick.
        if (yizhifu>0){
            map.put("pay", PZimg);
        }


        // A non-zero ecode shows the server's etext and keeps the form open; ecode 0 shows a
        // success toast and closes the page.
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp,HttpData.SAVE_DIANKUAN, map, context, new RawResponseHandler() {
            @Override
            public void onFailure(int i, String s) {
                DialogManager.getInstnce().dismissNormalDialog();
            }

            @Override
            public void onSuccess(int i, String s) {
                Log.i("tag","======response=======save==>"+s);
                DialogManager.getInstnce().dismissNormalDialog();

                try {
                    JSONObject object = new JSONObject(s);
                    int ecode = object.optInt("ecode");
                    String ste = new JSONObject(s).optString("etext");
                    if (ecode != 0) {
                        Toast.makeText(context, ste, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Marks the voucher as the upload target so getimgurl stores the result in PZimg and
            // previews it in img_pingzheng.
            case R.id.img_pingzheng:
                imgflag = 1;
                showPopFormBottom(img_pingzheng);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cinfo1:
                //选择品牌型号
                Intent intent = new Intent(this, CarInforActivity.class);
                intent.putExtra("informationTag", 0);
                intent.putExtra("i", 4);
                startActivityForResult(intent, TAG_CINFO1);
                break;
            case R.id.tv_cinfo2:
                //选择品牌型号的内饰外观
                if ("0".equals(ids)) {
                    Toast.makeText(this, "请先选择品牌型号", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentCinfo2 = new Intent(this, CarOutAndInActivity.class);
                    intentCinfo2.putExtra("id", ids);
                    startActivityForResult(intentCinfo2, TAG_CINFO2);
                }

                break;
            case R.id.tv_end:
                //选择目的地
                Intent intent_end = new Intent(context, CityActivity.class);
                intent_end.putExtra("title","选择目的地");
                // The current rid tag is passed so the city picker gets the current choice; it is
                // "null" text before any choice.
                intent_end.putExtra("checked_rid", ""+tv_end.getTag());
                startActivityForResult(intent_end, END_PLACE);
                break;
            // The count has no upper bound here. The total is count times the danjia kept by the
            // watcher, e.g. 3 times 1500.0 is shown as "4500.0". Resetting the paid amount to "0"
            // then recomputes every amount from the new total.
            case R.id.tv_jia:
                //点击加号处理

                String numberjia = tv_number.getText().toString().trim();
                int njia = Integer.parseInt(numberjia);
                njia++;
                edt_zongjai_zijin.setText("" + njia * danjia);
                tv_number.setText(String.valueOf(njia));
                //已支付资金变回为0  不足部分：待付款资金 ，待付款资金变化    服务费 =  待付款资金*服务费率，  保证金 = 待付款资金*比例
                edt_yizhifu_zijin.setText("0");

                break;
            case R.id.tv_jia_baozhengjin:
                String numberjia_baozhengjin = tv_baozhengjin_num.getText().toString().trim();
                int njia_baozhengjin = Integer.parseInt(numberjia_baozhengjin);

                // The percentage moves by jiange_baozhengjin while below 80, so 75 can go to 80
                // but 80 cannot go higher. Example: zong 100000, yizhifu 0, going from 20 to 25
                // gives a deposit of 25000 and an advance of 75000.
                if (njia_baozhengjin < 80) {
                    njia_baozhengjin += jiange_baozhengjin;
                    double bao = (zong-yizhifu)* njia_baozhengjin / 100.0;
                    tv_baozhengjin.setText(df.format(bao));
                    getfuwufei(zong-yizhifu - bao);
                    edt_diankuan_zijin.setText((zong-yizhifu - bao)+"");
                    tv_baozhengjin_num.setText(String.valueOf(njia_baozhengjin));
                } else {
                    Toast.makeText(context, "最多80%", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.tv_jian:
                //点击减号处理
                String number = tv_number.getText().toString().trim();
                int n = Integer.parseInt(number);
                // The count never drops below 1: at 1 nothing is recomputed, and the same value is
                // written back to the label.
                if (n > 1) {
                    n--;
                    edt_zongjai_zijin.setText("" + n * danjia);
                    edt_yizhifu_zijin.setText("0");
                }
                tv_number.setText(String.valueOf(n));

                break;

            case R.id.tv_jian_baozhengjin:
                String number_baozhengjin = tv_baozhengjin_num.getText().toString().trim();
                int n_baozhengjin = Integer.parseInt(number_baozhengjin);
                // The mirror of the plus button: the percentage drops by the step while above 20,
                // so 25 can go to 20 but 20 cannot go lower.
                if (n_baozhengjin > 20) {
                    n_baozhengjin -= jiange_baozhengjin;
                    double bao_jian = (zong-yizhifu)* n_baozhengjin / 100.0;
                    tv_baozhengjin.setText(df.format(bao_jian));
                    getfuwufei(zong-yizhifu - bao_jian);
                    edt_diankuan_zijin.setText((zong-yizhifu - bao_jian)+"");
                    tv_baozhengjin_num.setText(String.valueOf(n_baozhengjin));
                } else {
                    Toast.makeText(context, "最少20%", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_leixing_gongyingshang:
                Log.i("tag","=====tv_leixing_gongyingshang===========>");
                // istime false makes mHandler store the picked company type in ctype.
                istime = false;
                MyUtils.setCarStat(mHandler, this, tv_leixing_gongyingshang, "order_company_tids", "公司类型");
                break;
            case R.id.tv_start:
                //选择起运地
                Intent intent_start = new Intent(context, CityActivity.class);
                intent_start.putExtra("title","选择起运地");
                intent_start.putExtra("checked_rid", ""+tv_start.getTag());
                startActivityForResult(intent_start, START_PLACE);
                break;
            case R.id.tv_tijiao:
                // Each failing check shows a toast and breaks out of the switch, so sengSJ runs
                // only after all of them pass.
                if (TextUtils.isEmpty(aid)){
                    // The start and end views still show their placeholder text until a city is
                    // returned, and that text is what these checks compare against.
                    if ("车源地".equals(tv_start.getText())){
                        Toast.makeText(context, "请选择车源地", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if ("目的地".equals(tv_end.getText())) {
                        Toast.makeText(context, "请选择目的地", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (TextUtils.isEmpty(tv_leixing_gongyingshang.getText())) {
                        Toast.makeText(context, "请选择供应商类型", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (TextUtils.isEmpty(returnJson)) {
                        Toast.makeText(context, "请选择品牌型号", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (TextUtils.isEmpty(jsonInteriorTrim)) {
                        Toast.makeText(context, "请选择外观/内饰", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (TextUtils.isEmpty(tv_time_chuchang.getText())) {
                        Toast.makeText(context, "请选择出厂日期", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    try{
                        // An empty or non-numeric entry makes parseDouble throw, which lands in
                        // the catch's toast; the same holds for the total and paid checks below.
                        if (TextUtils.isEmpty(df.format(Double.parseDouble(edt_danjia_cheliang.getText().toString()))+"")) {
                            Toast.makeText(context, "请输入单价", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }catch (Exception e){
                        Toast.makeText(context, "请正确输入单价", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    try{
                        if (TextUtils.isEmpty(df.format(Double.parseDouble(edt_zongjai_zijin.getText().toString()))+"")) {
                            Toast.makeText(context, "请输入总价", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }catch (Exception e){
                        Toast.makeText(context, "请正确输入总价", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    try{
                        if (TextUtils.isEmpty(df.format(Double.parseDouble(edt_yizhifu_zijin.getText().toString()))+"")) {
                            Toast.makeText(context, "请输入已支付金额", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }catch (Exception e){
                        Toast.makeText(context, "请正确输入已支付金额", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The voucher is required only when a payment above zero has been entered.
                    if (TextUtils.isEmpty(PZimg)&&yizhifu>0){
                        Toast.makeText(context, "请上传已支付凭证", Toast.LENGTH_SHORT).show();
                        break;
                    }



                    sengSJ();
                }else{

                    // In detail mode each flagged document is re-sent with its tid: voucher first,
                    // then contract, then letter. A missing image stops the submit at that point,
                    // and only the upload matching last closes the page on success.
                    if (must2){
                        if (TextUtils.isEmpty(PZimg)){
                            Toast.makeText(context, "请上传已支付凭证", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        updataSJ("2","pz".equals(last),PZimg);
                    }
                    if (must1){
                        if (TextUtils.isEmpty(htimg)){
                            Toast.makeText(context, "请上传采购合同", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        updataSJ("1","cai".equals(last),htimg);
                    }
                    if (must3){
                        if (TextUtils.isEmpty(HANimg)){
                            Toast.makeText(context, "请上传手续承诺函", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        updataSJ("3","han".equals(last),HANimg);
                    }
                }


                break;
            case R.id.tv_time_chuchang:
                //出厂日期
                istime = true;
                // istime true makes mHandler store the picked value in gtime.
                MyUtils.setCarStat(mHandler, this, tv_time_chuchang, "order_gtime", "出厂时间");
                break;
        }
    }

    /**
     * 出厂日期控件
     */
    private void initDatePicker() {


        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择出厂日期");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                String choiceTime = MyUtils.getTime(date);
                String[] s = choiceTime.split(" ");
                tv_time_chuchang.setText(s[0]);
            }
        });
        dialog.show();

    }

    /**
     * 供应商类型、出厂时间的选择结果
     */
    String ctype = "";
    String gtime = "";
    Date currentTime = new Date(System.currentTimeMillis());
    boolean istime;

    /**
     * Re-sends one document image for the existing application. If the ticket can't be read it
     * returns without sending anything; a random int goes out with the ticket, tid, aid and image
     * JSON.
     */
    private void updataSJ(String tid,boolean havefankui, String img){
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map map = new HashMap();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("tid", tid);
        map.put("aid", aid);
        map.put("imgpack", img);


        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.SAVE_VERIFY_DIANKUAN, map, context,new RawResponseHandler() {
            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // A non-zero ecode shows etext and stops; on success the page finishes only
                    // when havefankui marks this as the last expected upload.
                    if (obj.optInt("ecode") == 0) {

                    } else {
                        String text = obj.optString("etext");
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (havefankui){
                    Toast.makeText(context, "重新上传成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });
    }

    /**
     * 最低保证金
     */
    double minbaozj = 0;
    /**
     * The step added or removed by the deposit buttons; with the 20 and 80 bounds in onClick, a
     * label starting at a multiple of 5 stays on 20, 25, … 80.
     */
    int jiange_baozhengjin = 5;

    /**
     * 上传图片
     *
     * @param view
     */

    public void showPopFormBottom(View view) {
        TakePhotoPopWin takePhotoPopWin = new TakePhotoPopWin(context, view);
        Log.i("tag", "=========takePhotoPopWin == null==>" + (takePhotoPopWin == null));
    }

    /**
     * 拍照的弹出框
     */
    public class TakePhotoPopWin extends PopupWindow {
        private Button camerabtn;
        private Button photobtn;
        private Button cancelbtn;
        private Context mContext;

        public TakePhotoPopWin(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.headimage_select, null);

            // A background drawable is set together with outside touchability so that touches
            // outside the content dismiss the popup.
            setAnimationStyle(R.style.take_photo_anim);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // The popup is shown before its buttons are bound; the listeners below are attached to
            // the same inflated view.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            camerabtn = (Button) view.findViewById(R.id.activity_select_camear);
            photobtn = (Button) view.findViewById(R.id.activity_select_photo);
            cancelbtn = (Button) view.findViewById(R.id.activity_select_cancel);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            //拍照
            camerabtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for camera and storage access under request code 100. On success it
                    // builds a timestamped "yyyyMMdd_HHmmss.jpg" path in the storage root, keeps
                    // it in picPath and asks the camera to write there.
                    AndPermission.with(DaiGouShengQingActivity.this)

                            .requestCode(100)
                            .permission(Permission.CAMERA, Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    picPath = Environment.getExternalStorageDirectory().getPath();
                                    // 创建一个file对象存储拍摄的照片，getExternalStorageDirectory() 获取SD卡目录
                                    SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                                            "yyyyMMdd_HHmmss");
                                    String filename = timeStampFormat.format(new Date());
                                    filename = filename + ".jpg";
                                    picPath = picPath + "/" + filename;

                                    File imageFile = new File(
                                            picPath);

                                    Intent cameraintent = new Intent(
                                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                                    // 此处这句intent的值设置关系到后面的onActivityResult中会进入那个分支，即关系到data是否为null，如果此处指定，则后来的data为null

                                    Uri imageFileUri;
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                        imageFileUri = Uri.fromFile(imageFile);
                                    } else {
                                        imageFileUri = FileProvider.getUriForFile(DaiGouShengQingActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
                                    }

                                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            imageFileUri);
                                    startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                                    if (requestCode == 100) {
                                        // Only a permanent denial opens the settings dialog; a
                                        // plain denial just leaves the popup closed.
                                        if (AndPermission.hasAlwaysDeniedPermission(DaiGouShengQingActivity.this, deniedPermissions)) {
                                            AndPermission.defaultSettingDialog(DaiGouShengQingActivity.this, 400).show();
                                        }
                                    }


                                }
                            })
                            .start();

                    // The popup closes at once; the permission callback and the camera launch
                    // happen later.
                    dismiss();
                }
            });
            //相册
            photobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndPermission.with(DaiGouShengQingActivity.this)

                            .requestCode(100)
                            .permission(Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // The picker returns its selection to onActivityResult under
                                    // ImageSelectorActivity.REQUEST_IMAGE, in the "outputList"
                                    // extra.
                                    ImageSelectorActivity.start(DaiGouShengQingActivity.this, 1, 2, false, true, false);

                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    if (requestCode == 100) {
                                        if (AndPermission.hasAlwaysDeniedPermission(DaiGouShengQingActivity.this, deniedPermissions)) {
                                            AndPermission.defaultSettingDialog(DaiGouShengQingActivity.this, 400).show();
                                        }
                                    }


                                }
                            })
                            .start();

                    dismiss();
                }
            });
        }

    }

    /**
     * @param requestCode 请求码
     * @param resultCode  回传的结果,成功/失败
     * @param data        回传的data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is handled before the null check on data, because a capture with
        // EXTRA_OUTPUT can return no data; the photo is read from picPath instead.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            // 拍照的图片保存在代码开始设置的路径，指定了输出路径时data可能为null
            getimgurl(picPath);
        }

        if (data != null) {
            // The brand/model result joins each entry's "text" and adds the "after" of the last
            // entry, e.g. [{text:"A"},{text:"B",after:"C"}] shows "ABC".
            if (requestCode == TAG_CINFO1) {
                String result = data.getStringExtra("result");
                System.out.println("返回数据--》" + result);
                ids = data.getStringExtra("id");
                System.out.println("返回的json--->" + data.getStringExtra("json"));
                returnJson = data.getStringExtra("json");

                try {
                    JSONArray arr = new JSONArray(returnJson);
                    String str = "";
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = (JSONObject) arr.opt(i);
                        str += obj.optString("text");
                        if (i == arr.length() - 1) {
                            str += obj.optString("after");
                        }
                    }
                    tv_cinfo1.setText(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            if (requestCode == TAG_CINFO2) {
                String result = data.getStringExtra("result");
                jsonInteriorTrim = data.getStringExtra("json");
                // The trim result is split on spaces and parts 0 and 2 are joined, e.g. "Red x
                // Black" becomes "Red/Black"; fewer than three parts would throw here.
                String[] arrs = result.split(" ");
                result = arrs[0] + "/" + arrs[2];
                tv_cinfo2.setText(result);
            }

            // The city name is shown first and then replaced by "name" when one is given; the rid
            // tag is what sengSJ sends as the place id.
            if (requestCode == START_PLACE) {
                tv_start.setText(data.getStringExtra("cityname"));
                tv_start.setTag(data.getStringExtra("rid"));
                if (!TextUtils.isEmpty(data.getStringExtra("name"))){
                    tv_start.setText(data.getStringExtra("name"));
                }
            }else if (requestCode == END_PLACE) {
                tv_end.setText(data.getStringExtra("cityname"));
                tv_end.setTag(data.getStringExtra("rid"));
                if (!TextUtils.isEmpty(data.getStringExtra("name"))){
                    tv_end.setText(data.getStringExtra("name"));
                }
            }

            //选择其他App图片
            if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
                //接收返回的图片的路径，这里是一张
                List<String> pathList = (List<String>) data.getSerializableExtra("outputList");
                String filePath = pathList.get(0);

                getimgurl(filePath);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 1000:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 10);
                } else {
                    // Permission Denied
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.setTitle(" ");
                    builder.setIcon(R.drawable.login_icon);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Uploads the file through MyUtils.getPicUrlJson and keeps the whole returned data object as
     * JSON text in the field chosen by imgflag. An empty or missing data object shows etext
     * instead, and only the voucher (imgflag 1) gets an on-screen preview from its "src".
     */
    private void getimgurl(String filePath) {
        MyUtils.getPicUrlJson(this, filePath, 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                Log.i("============>", "============getimgurl=========>" + s);
                try {
                    JSONObject data = new JSONObject(s).optJSONObject("data");
                    if (data == null || data.length() <= 0) {
                        Toast.makeText(context, new JSONObject(s).optString("etext"), Toast.LENGTH_SHORT).show();

                    } else {
                        if (imgflag == 0) {
                            htimg = data.toString();

                        } else if (imgflag == 1) {
                            PZimg = data.toString();
                            CircleImageView.getImg(context, HttpData.API + data.optString("src"), img_pingzheng);
                        } else {
                            HANimg = data.toString();

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
