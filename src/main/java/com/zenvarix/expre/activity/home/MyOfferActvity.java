/*
 * Quote form for a vehicle transport order: it loads the order identified by the "cid" extra from
 * offerInit, and a non-empty "oid" extra switches it to editing an existing quote, then lets the
 * user fill the form and posts it to save_offer. Which sections show depends on gtype and etype
 * from the init response. Times, validity and vehicle type are picked from server code tables
 * shown in a bottom popup, and addresses come from a map or city picker through onActivityResult.
 * The chosen ids travel to getSubmit through tagTool, hyxTag and the tags set on the time and
 * validity views. bean, gtype and etype are set only when the init response arrives, and the
 * address clicks and submit checks read them.
 */
package com.zenvarix.expre.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.baidumap.BaiduMapActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.BaseBean;
import com.zenvarix.expre.bean.HardCodingMyOfferBean;
import com.zenvarix.expre.bean.MyOfferBean;
import com.zenvarix.expre.bean.ReleaseParameterBean;
import com.zenvarix.expre.bean.YunShuGongJuInfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.DoubleCalculation;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.Utils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.BaojiaOKListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的报价界面
 *
 * 汽车运输工具1：小板车 ,2：大板车 ,3:代驾
 */

public class MyOfferActvity extends BaseActivity implements View.OnClickListener,BaojiaOKListener{
    TextView tvTitle;
    private LinearLayout llLoad;
    private TextView tvNum;
    private TextView tvEvaluation;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvQAddress;
    private TextView tvJAddress;
    private TextView tv_cinfo1;
    private TextView tvTimeTiche;
    private TextView tvTimeDaoda;
    private TextView tvYxq, tv_time_zhuangche, tv_time_qiyun;
    private TextView tvSubmit;
    private TextView tvClear;
    private TextView tv_qu, tv_jiao;
    private EditText etMoney;
    private TextView tvisHyx;
    private SwitchButton sbisHyx;
    private TextView tvZong;
    private GridView gridViewTool;
    private LinearLayout isHyx, ll_xcdz, ly_baoxian, llDbc, ly_tiche, ly_song;

    /**
     * Selected transport type sent as "tcar". 0 means nothing is chosen yet and blocks submission.
     * A grid tap stores position + 1, so 1, 2 or 3. The popup stores the server id, and edit mode
     * stores the saved tcar.
     */
    private int tagTool = 0;
    private Map<Object, Boolean> mapTool = new HashMap<>();
    private Map<Object, Boolean> mapInsurance = new HashMap<>();
    private ListAdapterTool adapterTool;
    private List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime = new ArrayList<>();
    /**
     * Tells the shared popup which field a picked row fills: 1 pick-up time, 2 arrival time, 3
     * quote validity, 4 vehicle type. onClick sets it before each code-table request.
     */
    private int tag = 3;
    /**
     * Insurance flag sent as "insure": 1 when the switch is on, 2 when it is off. It starts at 1,
     * and the edit-mode data can overwrite it.
     */
    private int hyxTag=1;
    private TextView etZcaddr, etMdaddr, tv_banche;
    private EditText edt_baoxian;
    /**
     * Set to true once a non-empty "oid" extra puts the screen into edit mode.
     */
    boolean ischakan=false;
    int tcar=0;
    /**
     * Captured once when the activity is created. The date picker compares the chosen day against
     * this moment, not against the time of the tap.
     */
    Date currentTime = new Date(System.currentTimeMillis());
    /**
     * Order data from the init response. It stays null until getInitData succeeds, and the address
     * click handlers dereference it.
     */
    MyOfferBean.DataBean bean;
        /**
         * Vehicle count used as the price multiplier. It starts from the "cnt" extra and is
         * replaced by the server count in jsonInitData.
         */
        String cnt;
    Dialog dia;
    /**
     * Coordinates are kept as strings and set from the map picker's result. The city picker sets
     * them to "0". Any coordinate left unset is null when getSubmit builds the address JSON.
     */
    private String latitudezhuang;
    private String longitudezhuang;
    private String latitudexie;
    private String longitudexie;
    /**
     * gtype "1" means a loading address and loading time are entered. Any other value shows the
     * pick-up delay section instead, and submit treats "2" as that case. etype "2" adds an
     * unloading-address entry.
     */
    private String gtype,etype;
    private RelativeLayout rltcTime,rl_zc_time;
    private ImageView img_dingwei_xie;
    private ImageView img_dingwei_zhuang;
    /**
     * Transport types the server allows for this order, taken from the response's tcars.
     * ListAdapterTool holds this same list object, so it must be refilled in place rather than
     * reassigned.
     */
    List<YunShuGongJuInfo> list_fanhui;
    private String jieguo;
    /**
     * Request codes for onActivityResult: 1 and 2 come from the map picker, 3 and 4 from
     * CityActivity. onClick passes 3 and 4 as literals, which match cityqu and cityJiao.
     */
    private final int addressqu=1;
    private final int addressJiao=2;
    private final int cityqu=3;
    private final int cityJiao=4;
    @Override
    protected void loadViewLayout() {
        // ADJUST_PAN pans the window so the focused input stays visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_my_offer);

    }

    @Override
    protected void setMainUI() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("正在报价");
        llLoad = (LinearLayout) findViewById(R.id.ll_load);
        // The form stays hidden until jsonInitData has filled it and makes ll_load visible again.
        llLoad.setVisibility(View.GONE);
        gridViewTool = (GridView) findViewById(R.id.gv_requirement_tool);
        rltcTime = (RelativeLayout) findViewById(R.id.rl_tc_time);
        rl_zc_time = (RelativeLayout) findViewById(R.id.rl_zc_time);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tv_cinfo1 = (TextView) findViewById(R.id.tv_cinfo1);
        tvTimeTiche = (TextView) findViewById(R.id.tv_time_tiche);
        tvTimeDaoda = (TextView) findViewById(R.id.tv_time_daoda);
        tvEvaluation = (TextView) findViewById(R.id.tv_evaluation);
        etMoney = (EditText) findViewById(R.id.et_money);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        tvYxq = (TextView) findViewById(R.id.tv_yxq);
        sbisHyx = (SwitchButton) findViewById(R.id.sb_ishyx);
        tvisHyx = (TextView) findViewById(R.id.tv_ishyx);
        tvQAddress = (TextView) findViewById(R.id.tv_qu_address);


        tv_qu = (TextView) findViewById(R.id.tv_qu);
        tv_jiao = (TextView) findViewById(R.id.tv_song);
        tv_time_zhuangche = (TextView) findViewById(R.id.tv_time_zhuangche);
        tv_time_qiyun = (TextView) findViewById(R.id.tv_time_qiyun_baojia);
        tv_banche = (TextView) findViewById(R.id.tv_banche);
        tvJAddress = (TextView) findViewById(R.id.tv_song_address);


        isHyx = (LinearLayout) findViewById(R.id.ll_ishyx);
        ly_baoxian = (LinearLayout) findViewById(R.id.ly_baoxian);
        llDbc = (LinearLayout) findViewById(R.id.ll_dbc);
        ll_xcdz = (LinearLayout) findViewById(R.id.ll_xcdz);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvZong = (TextView) findViewById(R.id.tv_zong);
        etZcaddr = (TextView) findViewById(R.id.et_zcaddr);
        etMdaddr = (TextView) findViewById(R.id.et_mdaddr);
        edt_baoxian = (EditText) findViewById(R.id.edt_baoxian);
        ly_tiche = (LinearLayout) findViewById(R.id.ly_tiche);
        ly_song = (LinearLayout) findViewById(R.id.ly_song);
        img_dingwei_zhuang = (ImageView) findViewById(R.id.img_dingwei_zhuang);
        img_dingwei_xie = (ImageView) findViewById(R.id.img_dingwei_xie);
        // Default validity id 1. getHardCodinginit uses it to pick the first validity label, and
        // it is submitted as "vspell" unless the user picks another.
        tvYxq.setTag(1);

        // The caller must pass "esti" as a numeric string, because Double.parseDouble throws on
        // null or on non-numeric text.
        String esti = getIntent().getStringExtra("esti");
        cnt = getIntent().getStringExtra("cnt");
        edt_baoxian.setText(df.format(Double.parseDouble(esti)) + "万");
        // The vehicle grid is built right away with an empty allowed-type list, so every cell
        // starts disabled until the init response fills list_fanhui.
        initConveyance();
    }

    @Override
    protected void setListener() {
        tvTimeTiche.setOnClickListener(this);
        tvTimeDaoda.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        tvYxq.setOnClickListener(this);
        tv_time_zhuangche.setOnClickListener(this);
        img_dingwei_xie.setOnClickListener(this);
        tv_banche.setOnClickListener(this);
        img_dingwei_zhuang.setOnClickListener(this);
        etMdaddr.setOnClickListener(this);
        etZcaddr.setOnClickListener(this);
        // Recomputes the displayed total as vehicle count × unit price on every edit of the price
        // field.
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("tag",cnt+"======="+s+"======>"+tvZong.getText());
                // An empty field shows "0元" without trying to parse anything.
                if (TextUtils.isEmpty(s)){
                    tvZong.setText("0元");
                }else {
                    // A null cnt counts as 1 vehicle. For example, cnt "3" and input "1500" give 3
                    // × 1500.0 = "4500.0元". Non-numeric input, or a cnt that does not parse as an
                    // int, falls back to "0元".
                    try {
                        tvZong.setText((Integer.parseInt(cnt==null? "1": cnt) *Double.parseDouble(s.toString()))+"元");
                    } catch (NumberFormatException e) {
                        tvZong.setText("0元");
                    }
                    Log.i("tag",cnt+"======="+s+"======>"+tvZong.getText());
                }
            }
        });
        sbisHyx.setThumbDrawableRes(R.drawable.bg_white_circle);
        sbisHyx.setBackColorRes(R.color.bg_color);
        // Keeps hyxTag, the label and the track colour in step with the switch. jsonInitData's
        // setChecked calls also run through this listener.
        sbisHyx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvisHyx.setText("是");
                    hyxTag = 1;
                    sbisHyx.setBackColorRes(R.color.blue);
                } else {
                    tvisHyx.setText("否");
                    hyxTag = 2;
                    sbisHyx.setBackColorRes(R.color.bg_color);
                }
            }
        });
    }

    @Override
    protected void processLogic() {


        //请求有效期的数据

        getHardCodinginit("exp_carry_offer_vspells");
        // Makes the estimate text view able to hold focus in touch mode, which an ordinary
        // TextView cannot.
        tvEvaluation.setFocusable(true);
        tvEvaluation.setFocusableInTouchMode(true);
        // Starts the init request. Everything that depends on gtype, etype and bean waits for its
        // response.
        getInitData();
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds the three fixed grid cells with ids 0, 1 and 2 (small flatbed, large flatbed,
     * designated driver). Tapping one stores id + 1 in tagTool, which matches the 1/2/3 codes in
     * the class comment. list_fanhui is created here so jsonInitData can later fill it in place.
     */
    private void initConveyance() {
        List<HardCodingMyOfferBean.DataBean> listConveyance = new ArrayList<>();
        HardCodingMyOfferBean.DataBean dataBean = new HardCodingMyOfferBean.DataBean();
        list_fanhui = new ArrayList<>();
        dataBean.setId(0);
        dataBean.setText("小板车");
        listConveyance.add(dataBean);
        HardCodingMyOfferBean.DataBean dataBean1 = new HardCodingMyOfferBean.DataBean();
        dataBean1.setId(1);
        dataBean1.setText("大板车");
        listConveyance.add(dataBean1);
        HardCodingMyOfferBean.DataBean dataBean2 = new HardCodingMyOfferBean.DataBean();
        dataBean2.setId(2);
        dataBean2.setText("代驾");
        listConveyance.add(dataBean2);
        adapterTool = new ListAdapterTool(this, listConveyance, list_fanhui);
        gridViewTool.setAdapter(adapterTool);
        Utils.reMesureGridViewHeight(gridViewTool);

    }

    /***
     * 获取运费--最终报价
     *
     * @param money
     */
    public void getFinalOffer(final String money) {
        // The amount goes through DoubleCalculation.div by 1 before being sent as "amt" to
        // calculate_pamt.
        Double ant = DoubleCalculation.div(money, String.valueOf(1));
        params = new HashMap<>();
        params.put("amt", "" + ant);
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.calculate_pamt, params, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                BaseBean bean = new GsonBuilder().create().fromJson(response, BaseBean.class);
                JSONObject jsonObject = null;
                try {
                    // The response's data is reparsed as JSON to read "pamt". A JSONException is
                    // only logged and leaves the total unchanged.
                    jsonObject = new JSONObject(bean.getData().toString());
                    Double pamt = jsonObject.getDouble("pamt");
                    // The total shown is pamt × cnt plus the entered money, both computed through
                    // DoubleCalculation. This overwrites the plain count × price total set by the
                    // text watcher.
                    Double zzfy = DoubleCalculation.mul(pamt.toString(), String.valueOf(cnt));
                    tvZong.setText(DoubleCalculation.add(zzfy, money) + "元");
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
     * Loads the order with cid, and with oid when editing. On success it hands the parsed
     * MyOfferBean to jsonInitData. Both outcomes dismiss the normal dialog, and failure shows a
     * retry toast.
     */
    private void getInitData() {
        String cid = getIntent().getStringExtra("cid");
        String oid = getIntent().getStringExtra("oid");
        params = new HashMap<>();
        params.put("cid", cid);
        // A non-empty oid makes this an edit: the title and button text change, and jsonInitData
        // later prefills the saved quote.
        if (!TextUtils.isEmpty(oid)) {
            params.put("oid", oid);
            ischakan=true;
            tvTitle.setText("修改报价");
            tvSubmit.setText("确认修改");
        }
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.offerInit, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                MyOfferBean bean = new GsonBuilder().create().fromJson(response, MyOfferBean.class);
                System.out.println("初始化数据-->" + bean.getData());
                DialogManager.getInstnce().dismissNormalDialog();
                jsonInitData(bean);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: " + error_msg);
                DialogManager.getInstnce().dismissNormalDialog();
                CustomToast.showToast(MyOfferActvity.this, "加载失败，请重试", Toast.LENGTH_SHORT);
            }
        });


    }

    /***
     * 初始化界面数据
     *
     * @param response
     */
    private void jsonInitData(MyOfferBean response) {
        // Caches the data bean and gtype for later clicks and submission, then switches sections.
        // gtype "1" shows the loading-time row and the loading-address block and hides the pick-up
        // block. Every other gtype shows pick-up time and hides the loading fields.
        bean = response.getData();
        gtype=response.getData().getGtype();
        if(gtype.equals("1")){
            ly_tiche.setVisibility(View.GONE);
            rltcTime.setVisibility(View.GONE);
            rl_zc_time.setVisibility(View.VISIBLE);
            llDbc.setVisibility(View.VISIBLE);
        }else{
            rl_zc_time.setVisibility(View.GONE);
            rltcTime.setVisibility(View.VISIBLE);
            ly_tiche.setVisibility(View.VISIBLE);
            llDbc.setVisibility(View.GONE);
        }

        etype=response.getData().getEtype();
        // etype "2" swaps the delivery block for the unloading-address entry. The same test later
        // hides tvJAddress.
        if (response.getData().getEtype().equals("2")){
            ly_song.setVisibility(View.GONE);
            ll_xcdz.setVisibility(View.VISIBLE);
        }else{
            ly_song.setVisibility(View.VISIBLE);
            ll_xcdz.setVisibility(View.GONE);
        }

        tv_qu.setText(response.getData().getCgtext());
        tv_jiao.setText(response.getData().getCetext());
        tvQAddress.setText(response.getData().getGaddr());
        if ("2".equals(response.getData().getEtype())){
            tvJAddress.setVisibility(View.GONE);
        }else{
            tvJAddress.setVisibility(View.VISIBLE);
            tvJAddress.setText(response.getData().getEaddr());
        }
        tv_time_qiyun.setText(response.getData().getCgtime());
        tv_time_zhuangche.setText(response.getData().getStime());
        tvStart.setText(response.getData().getSfrtext() + response.getData().getFrtext() + "\n" + response.getData().getCfrtext());
        tvEnd.setText(response.getData().getStrtext() + response.getData().getTrtext() + "\n" + response.getData().getCtrtext());
         // Prefills the address fields only when the server already has a stored address object.
         if (response.getData().getGadr()!=null){
             etZcaddr.setText(response.getData().getGadr().getAddr());
         }
         if (response.getData().getEadr()!=null){
             etMdaddr.setText(response.getData().getEadr().getAddr());
         }
        // Refills the adapter's own list object and then notifies it, so cells whose position
        // matches a returned tcar id get enabled.
        list_fanhui.clear();
        list_fanhui.addAll(response.getData().getTcars());
        adapterTool.notifyDataSetChanged();
        // From here on, the server's vehicle count replaces the intent's count for both the total
        // and the "辆" label.
        cnt = "" + response.getData().getCnt();
        tvNum.setText(cnt + "辆");
        tv_cinfo1.setText(response.getData().getCinfo1());
        tvEvaluation.setText(response.getData().getEsti() + "万");
        // Edit mode only: restores the saved choices so an unchanged submit sends the same values
        // back.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("oid"))) {
            // An empty tcar string becomes 0, which leaves the label at "代驾" and the insurance row
            // hidden, but submit is still blocked until a type is chosen.
            tcar = "".equals(response.getData().getTcar()) ? 0 : Integer.parseInt(response.getData().getTcar());
            tagTool = tcar;
            if (tagTool==1){
                isHyx.setVisibility(View.VISIBLE);
                tv_banche.setText("小板车");
            }else if (tagTool==2){
                tv_banche.setText("大托车");
                isHyx.setVisibility(View.VISIBLE);
            }else{
                tv_banche.setText("代驾");
                isHyx.setVisibility(View.GONE);
            }

            tvTimeTiche.setText(response.getData().getGtext());
            // The tags hold the server ids that getSubmit sends as gtime, etime and vspell.
            // Integer.valueOf throws if these fields are not numeric strings.
            tvTimeTiche.setTag(Integer.valueOf(response.getData().getGtime()));
            tvTimeDaoda.setText(response.getData().getEtext());
            tvTimeDaoda.setTag(Integer.valueOf(response.getData().getEtime()));
            tvYxq.setText(response.getData().getVtext());
            tvYxq.setTag(Integer.valueOf(response.getData().getVspell()));
            etMoney.setText(""+response.getData().getNamt());
            tvZong.setText(response.getData().getAmt()+"元");
            // insure 1 turns the switch on and anything else turns it off. The switch listener
            // then also updates the label and colour.
            if (response.getData().getInsure() == 1) {
                hyxTag = 1;
                sbisHyx.setChecked(true);
            } else {
                hyxTag = 2;
                sbisHyx.setChecked(false);
            }
        }
        llLoad.setVisibility(View.VISIBLE);

    }

    /**
     * Multiplies money by cnt through BigDecimal and returns a double. money is taken at its exact
     * binary value, while cnt goes through Double.toString. For example, 1200.5 and "2" give
     * 2401.0. A non-numeric cnt throws NumberFormatException.
     */
    public double doubleCheng(double money, String cnt) {
        double cntd = Double.parseDouble(cnt);
//      乘法运算
        BigDecimal a1 = new BigDecimal(money);
        BigDecimal b1 = new BigDecimal(Double.toString(cntd));
        return a1.multiply(b1).doubleValue();
    }

    /**
     * Fetches the code table named by value, for example "exp_carry_offer_etime". It turns each
     * {id, text} entry of "data" into a bean in listTime and opens the picker popup anchored at v.
     * Failure is only logged.
     */
    public void getHardCoding(final View v, final String title, final String value) {
        params = new HashMap<>();
        params.put("key", value);
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.RELEASE_PARAMETER_DATA, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // listTime is shared with the popup's item handler and with getHardCodinginit, so
                // it is cleared before each table is loaded.
                listTime.clear();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        ReleaseParameterBean.DataBean.ExpCarryVspellsBean bean = new ReleaseParameterBean.DataBean.ExpCarryVspellsBean();
                        bean.setId(object.optInt("id"));
                        bean.setText(object.optString("text"));
                        listTime.add(bean);
                    }
                    // The popup opens only after parsing succeeds. A JSONException skips it, so
                    // nothing appears on malformed data.
                    payYouXiaoQi(v, title, listTime);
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
     * Sets the validity label for the id in tvYxq's tag without opening a popup. It is called from
     * processLogic with the validity table key.
     */
    public void getHardCodinginit(final String value) {
        params = new HashMap<>();
        params.put("key", value);
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.RELEASE_PARAMETER_DATA, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                listTime.clear();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Ids are assumed to map to 1-based positions. For example, the default
                        // tag 1 selects data index 0. A tag larger than the array length leaves
                        // the label unchanged.
                        if ((Integer)tvYxq.getTag()-1==i){
                            JSONObject object = data.getJSONObject(i);
                            ReleaseParameterBean.DataBean.ExpCarryVspellsBean bean = new ReleaseParameterBean.DataBean.ExpCarryVspellsBean();
                            tvYxq.setText(object.optString("text"));
                        }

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

    @Override
    public void onClick(View v) {
        // Address clicks open pickers whose results return through onActivityResult. Code-table
        // clicks set tag before requesting, so the popup writes to the right view. Submit runs the
        // checks in order and stops at the first failure.
        switch (v.getId()) {
            case R.id.et_mdaddr:
                Intent intent4 = new Intent(this, CityActivity.class);
                // The order's region id is passed as "checked_rid", and the result returns under
                // request code 4, which is cityJiao.
                intent4.putExtra("checked_rid", bean.getTrid());
                intent4.putExtra("tag", "3");
                intent4.putExtra("title", "卸车地址");
                startActivityForResult(intent4, 4);
                break;
            case R.id.et_zcaddr:
                Intent intent3 = new Intent(this, CityActivity.class);
                intent3.putExtra("checked_rid", bean.getFrid());
                Log.i("tag","========="+"bean.getFrid()"+"========>"+bean.getFrid());
                intent3.putExtra("tag", "3");
                intent3.putExtra("title", "装车地址");
                startActivityForResult(intent3, 3);

                break;
            case R.id.img_dingwei_xie:
                Intent intent2 = new Intent(this, BaiduMapActivity.class);
                // The map picker opens at the order's city. When the first city text is empty, the
                // other text is used.
                intent2.putExtra("initcity", TextUtils.isEmpty(bean.getStrtext()) ? bean.getTrtext() : bean.getStrtext());
                startActivityForResult(intent2, addressJiao);

                break;
            case R.id.img_dingwei_zhuang:
                Intent intent = new Intent(this, BaiduMapActivity.class);
                intent.putExtra("initcity", TextUtils.isEmpty(bean.getSfrtext()) ? bean.getFrtext() : bean.getSfrtext());
                startActivityForResult(intent, addressqu);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_banche:
                // The server's vehicle-type table can also set tagTool, using server ids instead
                // of grid positions.
                tag = 4;
                getHardCoding(v, "选择板车", "exp_carry_offer_tcars");
                break;
            case R.id.tv_clear:
                finish();
                break;
            case R.id.tv_submit:
                // Checks run in order: vehicle type, pick-up time (gtype "2"), loading address
                // (gtype "1"), unloading address (etype "2"), loading time, arrival time, price,
                // then insurance.
                if (tagTool == 0) {
                    CustomToast.showToast(this, "请选择运输工具", Toast.LENGTH_SHORT);
                    return;
                }
                if (gtype.equals("2")){
                    // An unpicked time is detected by its placeholder text still being shown, not
                    // by a missing tag.
                    if(tvTimeTiche.getText().toString().equals("成交后多久提车")) {
                        CustomToast.showToast(this, "请选择提车时间", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                if (gtype.equals("1")&&etZcaddr.getText().toString().equals("")){
                    CustomToast.showToast(this, "请输入装车地址", Toast.LENGTH_SHORT);
                    return;
                }

                if (etype.equals("2")&&etMdaddr.getText().toString().equals("")){
                    CustomToast.showToast(this, "请输入卸车地址", Toast.LENGTH_SHORT);
                    return;
                }
                // The loading-time check compares against the placeholder "装车时间". The date picker
                // can also set this field to an empty string.
                if (!gtype.equals("2")&&"装车时间".equals(tv_time_zhuangche.getText())){
                    showToast("请选择装车时间");
                    return;
                }
                if(tvTimeDaoda.getText().toString().equals("提车后多少天到达")) {
                    CustomToast.showToast(this, "请选择到达时间", Toast.LENGTH_SHORT);
                    return;
                }
                if (etMoney.getText().toString().equals("")) {
                    CustomToast.showToast(this, "请输入期望成交运费", Toast.LENGTH_SHORT);
                    return;
                }
                if(hyxTag==0){
                    CustomToast.showToast(this, "请选择是否包含货运险", Toast.LENGTH_SHORT);
                    return;
                }
                Log.i("tag",hyxTag+"====="+"edt_baoxian.getText()"+"========>"+edt_baoxian.getText());
                // With insurance on, the insured amount field must not be empty. It is prefilled
                // from "esti" in setMainUI.
                if(hyxTag==1&&TextUtils.isEmpty(edt_baoxian.getText())) {
                    CustomToast.showToast(this, "请输入保险额度", Toast.LENGTH_SHORT);
                    return;
                }
                getSubmit();
                break;
            case R.id.tv_time_daoda:
                tag = 2;
                getHardCoding(v, "到达时间", "exp_carry_offer_etime");
                break;
            case R.id.tv_time_tiche:
                tag = 1;
                getHardCoding(v, "提车时间", "exp_carry_offer_gtime");
                break;
            case R.id.tv_time_zhuangche:
                initDatePickerF();
                break;
            case R.id.tv_yxq:
                //请求有效期
                tag = 3;
                getHardCoding(v, "报价有效期", "exp_carry_offer_vspells");
                break;
        }
    }

    /**
     * Builds the save request from the current view state and posts it to save_offer. The params
     * field is rebuilt here, so any earlier request's map is replaced. The normal dialog is
     * dismissed on both success and failure.
     */
    private void getSubmit() {
        params = new HashMap<>();
        params.put("cid", getIntent().getStringExtra("cid"));
        if(!TextUtils.isEmpty(getIntent().getStringExtra("oid"))){
            params.put("oid", getIntent().getStringExtra("oid"));
        }
        params.put("namt",etMoney.getText().toString());
        params.put("tcar",""+tagTool);
        // Pick-up orders send the delay id. Loading-address orders instead send "gadr", a JSON
        // string of lon/lat/addr, plus the loading time text as "stime".
        if(gtype.equals("2")){
            params.put("gtime", "" + tvTimeTiche.getTag());
        }else{
            JSONObject objzhuang = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so unset coordinates are left
                // out of gadr and eadr.
                objzhuang.put("lon", longitudezhuang);
                objzhuang.put("lat", latitudezhuang);
                objzhuang.put("addr", etZcaddr.getText().toString());
                params.put("gadr", "" + objzhuang);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("stime", "" + tv_time_zhuangche.getText());
        }
    // The unloading address is sent only for etype "2", in the same JSON shape as gadr.
    if ("2".equals(etype)){
        JSONObject objxie = new JSONObject();
        try {
            objxie.put("lon", longitudexie);
            objxie.put("lat", latitudexie);
            objxie.put("addr", etMdaddr.getText().toString());
            params.put("eadr", "" + objxie);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
        // These tags are numeric ids from the server or from jsonInitData. For a view never
        // tagged, the string "null" is sent.
        params.put("etime", "" + tvTimeDaoda.getTag());
        params.put("insure",""+hyxTag);
        params.put("vspell",""+tvYxq.getTag());
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.save_offer, params, this,  new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                String s = setResponse(response);
                System.out.println("托运报价成功"+s);
                JSONObject obj= null;
                try {
                    obj = new JSONObject(s);
                    // ecode 0 means success. Any other value shows the server's "etext" message. A
                    // JSONException skips both branches but still dismisses the dialog.
                    if(obj.optInt("ecode")==0){
                        CustomToast.showToast(MyOfferActvity.this, "报价成功", Toast.LENGTH_SHORT);
                        // The inherited intent gets ecode "1" and is returned with result code 100
                        // before the field is replaced by a "MyFragment" broadcast intent.
                        // Changing this order would send the wrong intent to the caller.
                        intent.putExtra("ecode", "1");
                        setResult(100, intent);
                        intent = new Intent("MyFragment");
                        sendBroadcast(intent);
                        MyApplication.getInstance().finishnumActivity(2);
                    }else{
                        CustomToast.showToast(MyOfferActvity.this, obj.optString("etext"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DialogManager.getInstnce().dismissNormalDialog();
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: " + error_msg);
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

    /**
     * BaojiaOKListener callback: resubmits the current form through getSubmit.
     */
    @Override
    public void baojiaok(Object obj) {
        getSubmit();
    }

    /**
     * Shared row holder for EffectiveTimeAdapter.
     */
    class ViewHolder {
        TextView tv;
    }

    /***
     * 码表选择弹窗
     */
    public void payYouXiaoQi(View v, String titles, List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> list) {
        // Shows list as a full-width bottom popup with the given title. It dims the activity to
        // 0.7 alpha while open and restores 1.0 on dismiss.
        View popupView = LayoutInflater.from(this).inflate(R.layout.item_putong_listview, null);
        TextView title = (TextView) popupView.findViewById(R.id.item_putong_listview_title);
        title.setText(titles);
        ListView lv = (ListView) popupView.findViewById(R.id.item_putong_listview_conten);
        lv.setAdapter(new EffectiveTimeAdapter(this, list));

        final PopupWindow window = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setFocusable(true);
        // 这一句是为了实现弹出PopupWindow后，当点击屏幕其他部分及Back键时PopupWindow会消失，
        // 没有这一句则效果不能出来，但并不会影响背景
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        MyUtils.backgroundAlpaha(this, 0.7f);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The second setSoftInputMode call replaces the first, so ADJUST_RESIZE is the mode in
        // effect.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.backgroundAlpaha(MyOfferActvity.this, 1f);
            }
        });
        // Reads rows from the listTime field, not the list parameter. They are the same object
        // when the popup comes from getHardCoding.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // tag picks the target view. Each stores the row text as its label and the row id
                // as its tag, and tag 4 also sets tagTool.
                if (tag == 1) {
                    tvTimeTiche.setText(listTime.get(position).getText());
                    tvTimeTiche.setTag(listTime.get(position).getId());
                } else if (tag == 2) {
                    tvTimeDaoda.setText(listTime.get(position).getText());
                    tvTimeDaoda.setTag(listTime.get(position).getId());
                } else if (tag == 3) {
                    tvYxq.setText(listTime.get(position).getText());
                    tvYxq.setTag(listTime.get(position).getId());
                } else if(tag==4) {
                    tv_banche.setText(listTime.get(position).getText());
                    tv_banche.setTag(listTime.get(position).getId());
                    tagTool=listTime.get(position).getId();
                }
                window.dismiss();
            }
        });
    }

    /**
     * 码表列表适配器
     */
    class EffectiveTimeAdapter extends BaseAdapter {
        /**
         * Row adapter for the code-table popup. It shows each bean's text, and getItemId returns 0
         * for every row.
         */
        Context context;
        List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime;
        ViewHolder holder;

        public EffectiveTimeAdapter(Context context, List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime) {
            this.context = context;
            this.listTime = listTime;
        }

        @Override
        public int getCount() {
            return listTime.size();
        }

        @Override
        public Object getItem(int position) {
            return listTime.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder kept in the view's tag, so only new rows
            // are inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_item, null);
                holder.tv = (TextView) convertView.findViewById(R.id.item_putong_listview_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(listTime.get(position).getText());
            return convertView;

        }
    }

    /**
     * Grid adapter for the three vehicle types. A cell is enabled and recoloured when list_fanhui
     * holds an id equal to its position. Tapping a cell checks only that cell, sets tagTool to
     * position + 1 and shows the insurance row for the two flatbed types.
     */
    public class ListAdapterTool extends BaseAdapter {
        public Context context;
        private List<HardCodingMyOfferBean.DataBean> expCarryVreqsList;
        /**
         * 1-based preset selection: a value n checks cell n - 1 and keeps all cells disabled. The
         * default 0 presets nothing and lets allowed cells be enabled.
         */
        private int xuanzhong;
        ViewHolder holder;
        private List<YunShuGongJuInfo> list_fanhui;

        public void setXuanzhong(int xuanzhong) {
            this.xuanzhong = xuanzhong;
        }

        public ListAdapterTool(Context context, List<HardCodingMyOfferBean.DataBean> expCarryVreqsList, List<YunShuGongJuInfo> list_fanhui) {
            this.context = context;
            this.list_fanhui = list_fanhui;
            this.expCarryVreqsList = expCarryVreqsList;
        }

        @Override
        public int getCount() {
            // Same as returning the list size. An empty list gives 0.
            return expCarryVreqsList.size() <= 0? 0 : expCarryVreqsList.size();
        }
        @Override
        public Object getItem(int position) {
            return expCarryVreqsList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                // A new cell is inflated on every call, so enabled and checked states never carry
                // over from a recycled view.
                View view = LayoutInflater.from(context).inflate(R.layout.item_consignment_gridview, null);
                final TextView tv = (TextView) view.findViewById(R.id.tv_consignment);
                // Cells start disabled, so ones not offered by the server ignore taps.
                tv.setEnabled(false);
                tv.setText(expCarryVreqsList.get(position).getText());
            // 只有服务端返回的运输工具可点
            if (!list_fanhui.isEmpty()) {
                for (int i = 0; i < list_fanhui.size(); i++) {
                    // Server ids are compared as strings to the position. For example, id "1"
                    // enables the large-flatbed cell at position 1.
                    if (list_fanhui.get(i).getId().equals("" + (position))) {
                        tv.setTextColor(context.getResources().getColor(R.color.text2));
                        if (xuanzhong<=0) {
                            tv.setEnabled(true);
                        }
                    }
                }
            }
            // ischecked is stored on the bean and stays set across redraws until a tap clears it.
            if (position == xuanzhong-1) {
                expCarryVreqsList.get(position).setIschecked(true);
            }
            if (expCarryVreqsList.get(position).ischecked()) {
                tv.setBackgroundResource(R.drawable.shape_blue_radius4);
                tv.setTextColor(context.getResources().getColor(R.color.white));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 0 and 1 (the flatbed types) show the insurance row, and position 2
                    // hides it.
                    if (position==0) {
                        isHyx.setVisibility(View.VISIBLE);
                    } else if (position==1) {
                        isHyx.setVisibility(View.VISIBLE);
                    }else {
                        isHyx.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < expCarryVreqsList.size(); i++) {
                        expCarryVreqsList.get(i).setIschecked(false);
                        if (i == position) {
                            expCarryVreqsList.get(i).setIschecked(true);
                        }
                    }
                    adapterTool.notifyDataSetChanged();
                    // Stores 1, 2 or 3, while the server ids matched above are 0, 1 or 2.
                    tagTool =  position + 1;
                    Log.i("tag","===position===>"+position);

                }
            });
            return view;
        }
    }


    /**
     * 时间选择器
     */

    private void initDatePickerF() {
        // Year-month-day-hour picker starting one hour from now, with a 50-year range, for the
        // loading time. A chosen day earlier than the screen's creation day is rejected with a
        // toast and clears the field.
        final DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(50);
        dialog.setTitle("选择时间");
        dialog.setType(DateType.TYPE_YMDH);
        dialog.setMessageFormat("yyyy-MM-dd HH:00");

        Date curDate = new Date(System.currentTimeMillis() + 60 * 60 * 1000);
        dialog.setStartDate(curDate);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Only the date parts, the text before the first space, are compared, so the hour
                // does not affect acceptance.
                String choiceTime = TimeUtils.getTime(date).split(" ")[0];
                String time = TimeUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->"+choiceTime);
                System.out.println("time--->"+time);
                if (isDateOneBigger(choiceTime, time)) {
                    if (isDateOneBigger1(choiceTime, time) ) {
                        // The last two characters of the formatted time are replaced with "00",
                        // matching the picker's "HH:00" hour-only format.
                        tv_time_zhuangche.setText(TimeUtils.getTime(date).substring(0, TimeUtils.getTime(date).length() - 2) + "00");
                    } else{
                        showToast("不能选择比当前早的时间");
                    }
                } else {
                    tv_time_zhuangche.setText("");
                    showToast("请选择正确的时间");
                }
            }
        });
        dialog.show();
    }

    /**
     * Map results (codes 1 and 2) set coordinates, with 0 when absent, and the address text. A
     * name of "[位置]" shows only the address, and otherwise the name goes on its own line above it.
     * City results (codes 3 and 4) set coordinates to "0" and show name + city name. A null data,
     * such as after a cancel, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == addressqu) {
                latitudezhuang = "" + data.getDoubleExtra("latitude", 0);
                longitudezhuang = "" + data.getDoubleExtra("longitude", 0);
                if (data.getStringExtra("name").equals("[位置]")) {
                    etZcaddr.setText(data.getStringExtra("address"));
                } else {
                    etZcaddr.setText(data.getStringExtra("name") + "\n" + data.getStringExtra("address"));
                }

            }
            if (requestCode == addressJiao) {
                latitudexie = "" + data.getDoubleExtra("latitude", 0);
                longitudexie = "" + data.getDoubleExtra("longitude", 0);
                if (data.getStringExtra("name").equals("[位置]")) {
                    etMdaddr.setText(data.getStringExtra("address"));
                } else {
                    etMdaddr.setText(data.getStringExtra("name") + "\n" + data.getStringExtra("address"));
                }

            }
            if (requestCode == cityqu){
                latitudezhuang = "0";
                longitudezhuang = "0";
                etZcaddr.setText(data.getStringExtra("name") + data.getStringExtra("cityname"));
            }
            if (requestCode == cityJiao){
                latitudexie = "0";
                longitudexie = "0";
                etMdaddr.setText(data.getStringExtra("name") + data.getStringExtra("cityname"));
            }
        }
    }
    /**
     * Parses both "yyyy-MM-dd" strings and returns true when str1 is the same day as str2 or
     * later. Same-day input therefore returns true.
     */
    public static boolean isDateOneBigger(String str1, String str2) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure is only logged, and the following getTime call then runs on a null Date.
        if (dt1.getTime() >= dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }
    /**
     * Same rule as isDateOneBigger: true when str1 is on or after str2 by calendar day.
     */
    public static boolean isDateOneBigger1(String str1, String str2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        boolean isBigger;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dt1.getTime() >= dt2.getTime()) {
            isBigger = true;
        } else {
            isBigger = false;
        }
        return isBigger;
    }
}
