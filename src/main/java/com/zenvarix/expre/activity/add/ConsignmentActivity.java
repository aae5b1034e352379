/*
 * Runs a two-step Android form that publishes a vehicle consignment order. Step one (sw_one)
 * collects start and end city, departure date and half-day, an optional edt_addr location and the
 * contact; step two (sw_two) collects car model, trim, count, value, insurance, validity period
 * and transport tools. Pressing next validates step one, swaps the scroll views and fetches the
 * tool and validity lists; back swaps them again and clears those lists, so the next fetch does
 * not append duplicates. Child screens for city, model, trim, map location and protocol report
 * back through onActivityResult, which fills views and fields that setRegist later reads into the
 * posted form map. When launched with the extra "from" set to "kuaiche", the activity opens
 * straight on step two with step-one values taken from extras, hides the tool row and leaves tcar
 * out of the post.
 */
package com.zenvarix.expre.activity.add;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CarInforActivity;
import com.zenvarix.expre.activity.CarOutAndInActivity;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageActivity;
import com.zenvarix.expre.activity.register.ProtocolActivity;
import com.zenvarix.expre.baidumap.BaiduMapActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.ReleaseParameterBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.DoubleCalculation;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.BaojiaDialog;
import com.zenvarix.expre.view.BaojiaOKListener;
import com.zenvarix.expre.view.DialogButton;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaojiaOKListener so the reset dialog built in onClick can be handed this activity;
 * baojiaok clears only the step that is currently showing.
 */
public class ConsignmentActivity extends BaseActivity implements View.OnClickListener, BaojiaOKListener {


    TextView tvTitle;
    TextView send_kuaiche;
    private TextView tvRight;
    private TextView tv_release_consignment;
    private TextView tvChoiceStart;
    private TextView tvChoiceEnd;
    private TextView tvQcfs;
    private TextView tvJcfs;
    private TextView tvNumber;
    private TextView tvTime;
    private TextView tvModels;
    private TextView tvInteriorTrim;
    private SwitchButton isshangmen;
    private EditText etJiaoAddress;
    private EditText etQuAddress;
    private LinearLayout ly_addr;
    private LinearLayout ly_gongju;
    private TextView tvIamt;
    private TextView tvFabuTime;
    private TextView tvAgreementTuoyun;
    private CheckBox cbAgreementTuoyun;
    private LinearLayout ly_start;
    private LinearLayout ly_end;
    private ScrollView llOne;
    private ScrollView llTwo;
    private RelativeLayout rlGone;
    private LinearLayout llIsdrive;
    /**
     * Each of these two codes is used both as the request code and as the "tag" extra for
     * BaiduMapActivity, and onActivityResult compares it with the result code to decide whether a
     * location belongs to edt_addr or to etJiaoAddress.
     */
    public static int addressqu = 1001;
    public static int addressJiao = 1002;
    private EditText edt_addr;
    private EditText etRmk;
    private EditText etMoney;
    private EditText ettcrName;
    private EditText ettcrPhone;
    private LinearLayout llAddressQu;
    private LinearLayout llAddressJiao;
    private View viewLine;
    private TextView tvReleaseConsignment;
    private LinearLayout llRelease;
    Dialog dia_chongzhi;

    private CheckBox rb;
    private CheckBox rb1;
    private CheckBox rb2;
    private SwitchButton isDrive;
    private SwitchButton sbIsbaoxian;
    private SwitchButton sbIsyc;
    private TextView tvIsdrive;
    private TextView tvIsbaoxian;
    private TextView tvYc;
    private LinearLayout llYcyq;
    private TextView tv_start;
    private TextView tv_end;
    private ImageView ivQuDingwei;
    private ImageView ivJiaoDingwei;
    private String jsonInteriorTrim;
    /**
     * 1 while the isshangmen switch is off and 2 while it is on; it is sent as gtype. Only mode 2
     * makes edt_addr mandatory in the step-one checks and adds the gaddr JSON to the post.
     */
    private int tagStartMode = 1;
    /**
     * Sent as etype; eaddr is added to the post only when this equals 1, and the shown code only
     * ever assigns it 0.
     */
    private int tagEndMode = 0;
    /**
     * Region ids sent as frid and trid; they are parsed from the city tags when next is pressed,
     * or from the "start" and "end" extras in kuaiche mode.
     */
    private int startId;
    private int endId;
    private int rate;
    /**
     * JSON array text returned by the model picker and sent as cinfo1; its element at index 2 also
     * supplies the default value written into etMoney.
     */
    private String returnJson;
    /**
     * "0" means no model has been picked yet; the trim picker refuses to open until a model result
     * replaces it with that model's id.
     */
    private String ids = "0";
    /**
     * 0, 1 or 2 depending on the radio button; forwarded to CarInforActivity and sent as ctype
     * after adding 1, so the server receives 1 to 3.
     */
    private int informationTag = 0;
    /**
     * Request codes for the two CityActivity launches; they differ from 0, 1, 500 and the two map
     * codes, so onActivityResult can tell every result apart.
     */
    private int START_PLACE = 2;
    private int END_PLACE = 3;
    /**
     * Set just before onActivityResult writes a map-picked address into its EditText, so that the
     * TextWatcher's next afterTextChanged consumes the flag and keeps the coordinates that were
     * just stored.
     */
    private boolean tagClearqu;
    private boolean tagClearjiao;
    /**
     * Last address text written from a map result into edt_addr (tagquAddress) or etJiaoAddress
     * (tagjiaoAddress).
     */
    private String tagquAddress = "";
    private String tagjiaoAddress = "";
    /**
     * Coordinates written into the lon/lat of the gaddr and eaddr JSON; they stay 0 until a map
     * result arrives, and in kuaiche mode they come from the "lat" and "lng" extras with 0 as
     * default.
     */
    private double latitudequ;
    private double longitudequ;
    private double latitudejiao;
    private double longitudejiao;
    /**
     * Default validity id as text from the init response; jsonParameter uses it as a 1-based index
     * into listTime, and getDataInit stores it as the integer tag of tvFabuTime.
     */
    private String vspell;
    /**
     * Filled by jsonParameter, which appends rather than replaces, and shown by the validity
     * popup; it is cleared whenever the form returns to step one.
     */
    private List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime = new ArrayList<>();
    private Map<Object, Boolean> map = new HashMap<>();

    /**
     * 1 while the sbIsyc switch is on; only then, and only with non-empty text in etRmk, is rmk
     * added to the post.
     */
    private int ycyqTag = 0;
    /**
     * Sent as insure: 2 while sbIsbaoxian is off, which is its starting state, and 1 while it is
     * on.
     */
    private int insureTag = 2;

    /**
     * True only when the launch intent has from=kuaiche; it makes back always finish, stops the
     * init reply from overwriting name and phone, skips the tool check and omits tcar.
     */
    boolean iskuaiche = false;

    int tag1 = 0;


    /**
     * On back from step two in normal mode, step one is restored and the method returns without
     * calling super, so the framework's own back handling never runs and the activity stays open;
     * list and listTime are cleared because the next press of next fetches and appends them again.
     * Every other back press finishes the activity and still passes the event to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //监听到返回按钮status=KEYCODE_BACK,点击返回被调用

            if (llOne.getVisibility() != View.VISIBLE && !iskuaiche) {
                list.clear();
                listTime.clear();
                llOne.setVisibility(View.VISIBLE);
                llTwo.setVisibility(View.GONE);
                llRelease.setVisibility(View.GONE);
                tvTitle.setText("发布托运");
                return flag;
            }
            finish();
        }
        flag = super.onKeyDown(keyCode, event);
        return flag;
    }


    @Override
    protected void loadViewLayout() {
        // The adjust-pan soft input mode is set before the layout is inflated, so the keyboard
        // pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setContentView(R.layout.activity_consignment);
    }

    @Override
    protected void setMainUI() {
        // Only looks up views and sets the initial title texts; no listener here except the radio
        // group's, which is registered by table().
        tvRight = (TextView) this.findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("重置");
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvTitle.setText("发布托运");
        tvChoiceStart = (TextView) this.findViewById(R.id.tv_choice_start);
        tv_start = (TextView) this.findViewById(R.id.tv_start);
        tv_end = (TextView) this.findViewById(R.id.tv_end);
        tvReleaseConsignment = (TextView) this.findViewById(R.id.tv_release_consignment);
        tvChoiceEnd = (TextView) this.findViewById(R.id.tv_choice_end);
        tvQcfs = (TextView) this.findViewById(R.id.tv_qcfs);
        tvJcfs = (TextView) this.findViewById(R.id.tv_jcfs);
        tvNumber = (TextView) this.findViewById(R.id.tv_number);
        tvTime = (TextView) this.findViewById(R.id.tv_time);

        send_kuaiche = (TextView) this.findViewById(R.id.send_kuaiche);

        rlGone = (RelativeLayout) this.findViewById(R.id.rl_gone);
        viewLine = this.findViewById(R.id.view_line);
        //车辆类型切换
        table();
        llOne = (ScrollView) this.findViewById(R.id.sw_one);
        llTwo = (ScrollView) this.findViewById(R.id.sw_two);
        tvModels = (TextView) this.findViewById(R.id.tv_consignment_models);
        tvInteriorTrim = (TextView) this.findViewById(R.id.tv_interior_trim);
        etMoney = (EditText) this.findViewById(R.id.et_money);
        ettcrName = (EditText) this.findViewById(R.id.et_tcr_name);
        // The contact fields start disabled and are enabled only by tapping iv_tcr_name or
        // iv_tcr_phone in onClick.
        ettcrName.setEnabled(false);//默认不可编辑

        ettcrPhone = (EditText) this.findViewById(R.id.et_tcr_phone);
        ettcrPhone.setEnabled(false);

        ly_start = (LinearLayout) this.findViewById(R.id.ly_start);
        ly_end = (LinearLayout) this.findViewById(R.id.ly_end);
        isshangmen = (SwitchButton) this.findViewById(R.id.isshangmen);
        ly_addr = (LinearLayout) this.findViewById(R.id.ly_addr);
        ly_gongju = (LinearLayout) this.findViewById(R.id.ly_gongju);
        ivQuDingwei = (ImageView) this.findViewById(R.id.tv_qu_dingwei);
        ivJiaoDingwei = (ImageView) this.findViewById(R.id.tv_jiao_dingwei);
        etQuAddress = (EditText) this.findViewById(R.id.et_qu_address);
        edt_addr = (EditText) this.findViewById(R.id.edt_addr);
        etJiaoAddress = (EditText) this.findViewById(R.id.et_jiao_address);
        tvIamt = (TextView) this.findViewById(R.id.tv_iamt);
        tvFabuTime = (TextView) this.findViewById(R.id.tv_fabu_time);
        tvAgreementTuoyun = (TextView) this.findViewById(R.id.tv_agreement_tuoyun);
        cbAgreementTuoyun = (CheckBox) this.findViewById(R.id.cb_agreement_tuoyun);
        rb = (CheckBox) this.findViewById(R.id.rb);
        rb1 = (CheckBox) this.findViewById(R.id.rb1);
        rb2 = (CheckBox) this.findViewById(R.id.rb2);
        etRmk = (EditText) this.findViewById(R.id.et_rmk);
        llAddressQu = (LinearLayout) this.findViewById(R.id.ll_address_qu);
        llAddressJiao = (LinearLayout) this.findViewById(R.id.ll_address_jiao);
        llRelease = (LinearLayout) this.findViewById(R.id.ll_release);
        llIsdrive = (LinearLayout) this.findViewById(R.id.ll_isdrive);
        isDrive = (SwitchButton) this.findViewById(R.id.sb_isdrive);
        tvIsdrive = (TextView) this.findViewById(R.id.tv_isdrive);
        sbIsbaoxian = (SwitchButton) this.findViewById(R.id.sb_isbaoxian);
        tvIsbaoxian = (TextView) this.findViewById(R.id.tv_isbaoxian);
        sbIsyc = (SwitchButton) this.findViewById(R.id.sb_isyc);
        tvYc = (TextView) this.findViewById(R.id.tv_yc);
        llYcyq = (LinearLayout) this.findViewById(R.id.ll_ycyq);

    }

    @Override
    protected void setListener() {
        // All clickable views share this activity as listener, and onClick tells them apart by
        // view id.
        tvRight.setOnClickListener(this);
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        tvTime.setOnClickListener(this);
        ly_end.setOnClickListener(this);
        ly_start.setOnClickListener(this);
        this.findViewById(R.id.tv_jian).setOnClickListener(this);
        this.findViewById(R.id.tv_jia).setOnClickListener(this);
        this.findViewById(R.id.next).setOnClickListener(this);
        tvModels.setOnClickListener(this);
        tvInteriorTrim.setOnClickListener(this);
        this.findViewById(R.id.iv_tcr_name).setOnClickListener(this);//设置输入的人的名字和电话为可编辑
        this.findViewById(R.id.iv_tcr_phone).setOnClickListener(this);
        isshangmen.setOnCheckedChangeListener(changeListener);

        ivQuDingwei.setOnClickListener(this);
        ivJiaoDingwei.setOnClickListener(this);
        tvFabuTime.setOnClickListener(this);
        tvAgreementTuoyun.setOnClickListener(this);
        tvReleaseConsignment.setOnClickListener(this);
        send_kuaiche.setOnClickListener(this);

        //选择运输的工具
        rb.setOnCheckedChangeListener(toolschenge);
        rb1.setOnCheckedChangeListener(toolschenge);
        rb2.setOnCheckedChangeListener(toolschenge);


        // Kuaiche mode mirrors the send_kuaiche branch of onClick, which writes "start" and "end"
        // as strings; that is why they are read back with Integer.parseInt, which throws
        // NumberFormatException if either extra is missing or not numeric. It uses views looked up
        // in setMainUI, so that method must already have run.
        if ("kuaiche".equals(getIntent().getStringExtra("from"))) {
            iskuaiche = true;
            llOne.setVisibility(View.GONE);
            llTwo.setVisibility(View.VISIBLE);
            llRelease.setVisibility(View.VISIBLE);
            ly_gongju.setVisibility(View.GONE);
            startId = Integer.parseInt(getIntent().getStringExtra("start"));
            endId = Integer.parseInt(getIntent().getStringExtra("end"));
            tagStartMode = getIntent().getIntExtra("tagStartMode", 1);
            edt_addr.setText(getIntent().getStringExtra("addr"));
            tvTime.setText(getIntent().getStringExtra("time"));
            ettcrName.setText(getIntent().getStringExtra("name"));
            ettcrPhone.setText(getIntent().getStringExtra("phone"));
            latitudequ = getIntent().getDoubleExtra("lat",0);
            longitudequ = getIntent().getDoubleExtra("lng",0);

            tvTitle.setText("快车专线");


        }

    }

    @Override
    protected void processLogic() {
        // The init request is started first; its callback fills the contact fields and the default
        // validity tag, and in kuaiche mode it then calls getData.
        getDataInit();
        isDrive.setThumbDrawableRes(R.drawable.bg_white_circle);//设置圆形区域的图片
        // setChecked runs before the listener is attached below, so the listener does not fire and
        // the text and colour are set by hand here.
        isDrive.setChecked(true);
        isDrive.setBackColorRes(R.color.blue);
        tvIsdrive.setText("是");
        isDrive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tvIsdrive.setText("是");
                    isDrive.setBackColorRes(R.color.blue);
                } else {
                    tvIsdrive.setText("否");
                    isDrive.setBackColorRes(R.color.grey);
                }
            }
        });


        sbIsbaoxian.setThumbDrawableRes(R.drawable.bg_white_circle);
        sbIsbaoxian.setBackColorRes(R.color.grey);
        // The insurance switch drives insureTag (1 on, 2 off) and shows the fee text tvIamt only
        // while insurance is chosen.
        sbIsbaoxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tvIsbaoxian.setText("是");
                    tvIamt.setVisibility(View.VISIBLE);
                    insureTag = 1;
                    sbIsbaoxian.setBackColorRes(R.color.blue);

                } else {
                    tvIsbaoxian.setText("否");
                    tvIamt.setVisibility(View.GONE);
                    insureTag = 2;
                    sbIsbaoxian.setBackColorRes(R.color.grey);
                }
            }
        });

        sbIsyc.setThumbDrawableRes(R.drawable.bg_white_circle);
        sbIsyc.setBackColorRes(R.color.grey);
        // The remark switch drives ycyqTag (1 on, 0 off) and the visibility of the remark row
        // llYcyq.
        sbIsyc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ycyqTag = 1;
                    tvYc.setText("有");
                    llYcyq.setVisibility(View.VISIBLE);
                    sbIsyc.setBackColorRes(R.color.blue);
                } else {
                    ycyqTag = 0;
                    tvYc.setText("无");
                    sbIsyc.setBackColorRes(R.color.grey);
                    llYcyq.setVisibility(View.GONE);

                }
            }
        });
        tvRight.setFocusable(true);
        tvRight.setFocusableInTouchMode(true);

        edt_addr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When tagClearqu is set, this change came from onActivityResult, so the flag is
                // consumed and the stored coordinates are kept; otherwise the branch below can
                // zero them, so a hand-typed address is not posted with coordinates of an earlier
                // map pick.
                if (tagClearqu) {
                    tagClearqu = false;
                } else {
                    if (!tagquAddress.equals(s)) {
                        latitudequ = 0;
                        longitudequ = 0;
                    }
                }
            }
        });


        etJiaoAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same flag handshake as for edt_addr, using tagClearjiao and the etJiaoAddress
                // coordinates.
                if (tagClearjiao) {
                    tagClearjiao = false;
                } else {
                    if (!tagquAddress.equals(s)) {
                        latitudejiao = 0;
                        longitudejiao = 0;
                        System.out.println("清空了坐标");
                    }
                }
                System.out.println("----------1>" + s);
            }
        });

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change, including setText from a model result, starts a new
                // getIamt request with the whole text; clearing the field sends nothing and leaves
                // the last fee shown in tvIamt.
                if (!s.toString().equals("")) {
                    getIamt(s.toString());
                }
            }
        });


    }

    /**
     * Tool entries built by jsonParameter; like listTime it is appended to and is cleared on the
     * way back to step one.
     */
    List<ReleaseParameterBean.DataBean.ExpCarryVreqsBean> list = new ArrayList<>();

    //获取数据
    public void getData() {
        params = new HashMap<>();
        JSONArray array = new JSONArray();
        array.put("exp_carry_vreqs");
        array.put("exp_carry_vspells");
        params.put("keys", "" + array);
        HttpUtils httpUtils = HttpUtils.getInstance();
        httpUtils.OkHttpGet(this, true,
               okHttp, HttpData.RELEASE_PARAMETER_DATAS,
               params, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Gson gson = new GsonBuilder().create();
                        ReleaseParameterBean bean = gson.fromJson(response, ReleaseParameterBean.class);
                        jsonParameter(bean);

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });

    }

    /**
     * Copies the id and text of every entry into new beans appended to list and listTime, then
     * shows the default validity if init has already set vspell. vspell is 1-based, so "2" selects
     * listTime.get(1). In kuaiche mode getDataInit calls getData only after setting vspell; in
     * normal mode vspell is set only if init finished before next was pressed.
     */
    public void jsonParameter(ReleaseParameterBean response) {
        //托运工具
        for (int i = 0; i <= response.getData().getExp_carry_vreqs().size() - 1; i++) {
            ReleaseParameterBean.DataBean.ExpCarryVreqsBean entity = new ReleaseParameterBean.DataBean.ExpCarryVreqsBean();
            entity.setId(response.getData().getExp_carry_vreqs().get(i).getId());
            entity.setText(response.getData().getExp_carry_vreqs().get(i).getText());
            list.add(entity);
        }
        for (int i = 0; i <= response.getData().getExp_carry_vspells().size() - 1; i++) {

            ReleaseParameterBean.DataBean.ExpCarryVspellsBean entity = new ReleaseParameterBean.DataBean.ExpCarryVspellsBean();
            entity.setId(response.getData().getExp_carry_vspells().get(i).getId());
            entity.setText(response.getData().getExp_carry_vspells().get(i).getText());
            listTime.add(entity);
        }
        Log.i("tag", "===vspell======>" + vspell);
        if (!TextUtils.isEmpty(vspell)) {
            tvFabuTime.setText(listTime.get(Integer.parseInt(vspell) - 1).getText());
        }
    }

    //获取货运保险费用
    public void getIamt(String iamt) {

        params = new HashMap<>();
        params.put("esti", String.valueOf(DoubleCalculation.mul(iamt, "10000")));
        HttpUtils httpUtils = HttpUtils.getInstance();
        httpUtils.OkHttpGet(this, false,
                okHttp, HttpData.iamt,
                params, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        String s = setResponse(response);
                        System.out.println("返回货运险费用。。。。。。。" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            JSONObject jsonObject = object.optJSONObject("data");
                            String iamt = jsonObject.optString("iamt");
                            tvIamt.setText(" 【" + iamt + "元】");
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
     * Sends the two region ids as frid and trid and passes the processed reply to LogisticsJson,
     * which stores the rate.
     */
    public void getLogisticsFee(int startId, int endId) {
        params = new HashMap<>();
        params.put("frid", startId + "");
        params.put("trid", endId + "");
        HttpUtils httpUtils = HttpUtils.getInstance();
        httpUtils.OkHttpGet1(okHttp,
                HttpData.LogisticsFee,
                params, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        String s = setResponse(response);
                        LogisticsJson(s);
                        System.out.println("返回。。。。。。。" + s);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e(TAG, "onFailure: " + error_msg);

                    }
                });

    }

    /**
     * ecode is compared as text, so only "0" counts as success; any other value shows etext in a
     * toast. On success data.rate goes into rate, and optInt yields 0 when the key is absent.
     */
    public void LogisticsJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ecode = jsonObject.optString("ecode");
            if (!"0".equals(ecode)) {
                Toast.makeText(this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                rate = jsonObject1.optInt("rate");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The date picker only starts the choice; tvTime is written when the half-day picker
            // in initOptionPicker is confirmed.
            case R.id.tv_time:
                initDatePicker();
                tvTime.setFocusable(true);
                tvTime.setFocusableInTouchMode(true);
                break;
            case R.id.ly_start:
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("title", "选择起运地");
                intent.putExtra("tag", "2");
                // Passes the current tag as checked_rid; before any city is chosen the tag is null
                // and the concatenation sends the text "null", and after a reset it sends "".
                intent.putExtra("checked_rid", "" + tvChoiceStart.getTag());
                startActivityForResult(intent, START_PLACE);
                break;
            case R.id.ly_end:
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("title", "选择目的地");
                intent.putExtra("checked_rid", "" + tvChoiceEnd.getTag());
                intent.putExtra("tag", "2");
                startActivityForResult(intent, END_PLACE);
                break;
            case R.id.next:
                // The checks run in order and only the first failure is reported; start and end
                // are compared by their displayed names after trimming, and tvTime by its
                // placeholder text.
                if (tvChoiceStart.getText().toString().equals("请选择")) {
                    Toast.makeText(this, "请选择起运地", Toast.LENGTH_SHORT).show();
                } else if (tvChoiceEnd.getText().toString().equals("请选择")) {
                    Toast.makeText(this, "请选择目的地", Toast.LENGTH_SHORT).show();
                } else if (tvChoiceStart.getText().toString().trim().equals(tvChoiceEnd.getText().toString().trim())) {
                    Toast.makeText(this, "起运地和目的地不能一样", Toast.LENGTH_SHORT).show();
                } else if (tvTime.getText().toString().equals("请选择起运地发车时间")) {
                    Toast.makeText(this, "请选择起运地发车时间", Toast.LENGTH_SHORT).show();
                } else if (tagStartMode == 2 && edt_addr.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择或者输入详细取车地址", Toast.LENGTH_SHORT).show();
                } else if (ettcrName.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入提车人姓名", Toast.LENGTH_SHORT).show();
                } else if (ettcrPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入提车人电话", Toast.LENGTH_SHORT).show();
                } else {
                    llOne.setVisibility(View.GONE);
                    llTwo.setVisibility(View.VISIBLE);
                    llRelease.setVisibility(View.VISIBLE);
                    ly_gongju.setVisibility(View.VISIBLE);
                    // The tags are the rid strings stored by onActivityResult from CityActivity;
                    // parseInt expects them to be numeric.
                    startId = Integer.parseInt(tvChoiceStart.getTag().toString());
                    endId = Integer.parseInt(tvChoiceEnd.getTag().toString());
                    tvTitle.setText("竞价托运");
                    // getData runs on every press of next; this does not duplicate entries only
                    // because every return to step one clears list and listTime.
                    getData();//用于选择托运的工具 跳转页面后加载数据
                }
                break;

            case R.id.send_kuaiche:
                // Same step-one checks as next, but instead of swapping views it hands the
                // step-one values to XuanZheKuaiCheZhuanXianActivity; the extra names match the
                // ones read in setListener's kuaiche branch.
                if (tvChoiceStart.getText().toString().equals("请选择")) {
                    Toast.makeText(this, "请选择起运地", Toast.LENGTH_SHORT).show();
                } else if (tvChoiceEnd.getText().toString().equals("请选择")) {
                    Toast.makeText(this, "请选择目的地", Toast.LENGTH_SHORT).show();
                } else if (tvChoiceStart.getText().toString().trim().equals(tvChoiceEnd.getText().toString().trim())) {
                    Toast.makeText(this, "起运地和目的地不能一样", Toast.LENGTH_SHORT).show();
                } else if (tvTime.getText().toString().equals("请选择起运地发车时间")) {
                    Toast.makeText(this, "请选择起运地发车时间", Toast.LENGTH_SHORT).show();
                } else if (tagStartMode == 2 && edt_addr.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择或者输入详细取车地址", Toast.LENGTH_SHORT).show();
                } else if (ettcrName.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入提车人姓名", Toast.LENGTH_SHORT).show();
                } else if (ettcrPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入提车人电话", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent1 = new Intent(this, XuanZheKuaiCheZhuanXianActivity.class);

                    intent1.putExtra("start",""+tvChoiceStart.getTag());
                    intent1.putExtra("end",""+tvChoiceEnd.getTag());
                    intent1.putExtra("time",tvTime.getText().toString());
                    intent1.putExtra("tagStartMode",tagStartMode);
                    intent1.putExtra("addr",edt_addr.getText().toString());
                    intent1.putExtra("name",ettcrName.getText().toString());
                    intent1.putExtra("phone",ettcrPhone.getText().toString());
                    intent1.putExtra("lat",latitudequ);
                    intent1.putExtra("lng",longitudequ);
                    startActivity(intent1);
                }
                break;


            case R.id.iv_back:
                // Mirrors onKeyDown: step one or kuaiche mode finishes, step two clears the lists
                // and returns to step one.
                if (llOne.getVisibility() == View.VISIBLE || iskuaiche) {
                    finish();
                } else {
                    list.clear();
                    listTime.clear();
                    llOne.setVisibility(View.VISIBLE);
                    llTwo.setVisibility(View.GONE);
                    llRelease.setVisibility(View.GONE);
                    tvTitle.setText("发布托运");
                }
                break;
            case R.id.tv_consignment_models:
                intent = new Intent(this, CarInforActivity.class);
                // Forwards informationTag unchanged for 1 and 2; any other value, including the
                // default 0, is sent as 0.
                if (informationTag == 1) {
                    intent.putExtra("informationTag", 1);
                } else if (informationTag == 2) {
                    intent.putExtra("informationTag", 2);
                } else {
                    intent.putExtra("informationTag", 0);
                }

                intent.putExtra("i", 4);
                startActivityForResult(intent, 0);
                break;
            //添加外观内饰
            case R.id.tv_interior_trim:
                // ids is "0" until a model result arrives, so trim needs a model first; the chosen
                // model id is passed on to CarOutAndInActivity.
                if ("0".equals(ids)) {
                    Toast.makeText(this, "请先选择品牌型号", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, CarOutAndInActivity.class);
                    intent.putExtra("id", ids);
                    startActivityForResult(intent, 1);
                }

                break;
            //加
            case R.id.tv_jia:
                // No upper bound; the shown count is parsed, raised by one and written back.
                String numberjia = tvNumber.getText().toString().trim();
                int njia = Integer.parseInt(numberjia);
                njia++;
                tvNumber.setText(String.valueOf(njia));
                break;
            //减
            case R.id.tv_jian:
                String number = tvNumber.getText().toString().trim();
                int n = Integer.parseInt(number);
                // The count never drops below 1: "3" becomes "2", "1" stays "1", so the publish
                // check for "0" is never reached through this button.
                if (n > 1) {
                    n--;
                }
                tvNumber.setText(String.valueOf(n));
                break;
            case R.id.iv_tcr_name:
                ettcrName.setEnabled(true);//设置姓名可编辑
                ettcrName.setFocusable(true);//设置输入框获取焦点
                ettcrName.setFocusableInTouchMode(true);
                // The cursor goes to the length of the trimmed text, then focus is requested so
                // the keyboard edits this field.
                ettcrName.setSelection(ettcrName.getText().toString().trim().length());
                ettcrName.requestFocus();
                break;
            case R.id.iv_tcr_phone:
                ettcrPhone.setEnabled(true);
                ettcrPhone.setFocusable(true);
                ettcrPhone.setFocusableInTouchMode(true);
                ettcrPhone.setSelection(ettcrPhone.getText().toString().trim().length());
                ettcrPhone.requestFocus();
                break;

            case R.id.tv_qu_dingwei:
                // The map code is both the request code and the "tag" extra; the location comes
                // back through onActivityResult.
                intent = new Intent(this, BaiduMapActivity.class);
                intent.putExtra("tag", addressqu);
                startActivityForResult(intent, addressqu);
                break;

            case R.id.tv_jiao_dingwei:
                intent = new Intent(this, BaiduMapActivity.class);
                intent.putExtra("tag", addressJiao);
                startActivityForResult(intent, addressJiao);
                break;
            case R.id.tv_fabu_time:
                // The popup lists listTime, which stays empty until getData has succeeded.
                payYouXiaoQi(v,"发布有效期",listTime);
                break;

            case R.id.tv_agreement_tuoyun:
                // Request code 500 is the only one whose "accept" result ticks cbAgreementTuoyun
                // in onActivityResult.
                intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("key", "online");
                startActivityForResult(intent, 500);
                break;
            case R.id.tv_release_consignment://发布托运
                // Step-two checks compare view texts with their placeholders; tvFabuTime also
                // needs its tag, which init or the popup sets.
                if (tvModels.getText().toString().equals("请选择品牌车型")) {
                    Toast.makeText(this, "请选择品牌车型", Toast.LENGTH_SHORT).show();
                } else if (tvInteriorTrim.getText().toString().equals("请选择外观内饰")) {
                    Toast.makeText(this, "请选择外观内饰", Toast.LENGTH_SHORT).show();
                } else if (tvNumber.getText().toString().equals("0")) {
                    Toast.makeText(this, "请选择数量", Toast.LENGTH_SHORT).show();
                } else if (etMoney.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入车辆估值", Toast.LENGTH_SHORT).show();
                } else if (tvFabuTime.getText().equals("请选择有效期")) {
                    Toast.makeText(this, "请选择有效期", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray gongju_array = new JSONArray();//托运工具
                    // At least one tool must be checked unless in kuaiche mode, where the tool row
                    // is hidden. Each checked box adds {"text":label,"id":n} with ids "0", "1",
                    // "2" for rb, rb1, rb2; e.g. rb and rb2 checked give two objects with ids "0"
                    // and "2".
                    if (rb.isChecked() || rb1.isChecked() || rb2.isChecked() || iskuaiche) {


                        if (rb.isChecked()) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("text", rb.getText() + "");
                                obj.put("id", "0");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            gongju_array.put(obj);
                        }

                        if (rb1.isChecked()) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("text", rb1.getText() + "");
                                obj.put("id", "1");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            gongju_array.put(obj);
                        }

                        if (rb2.isChecked()) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("text", rb2.getText() + "");
                                obj.put("id", "2");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            gongju_array.put(obj);
                        }

                        Log.i("tag", "======tcar===>" + gongju_array);

                        System.out.println("内饰外观--->" + jsonInteriorTrim);
                        // Publishing needs the agreement box ticked; otherwise the dialog opens
                        // the protocol with the same request code 500, so accepting there ticks
                        // the box and the user presses publish again.
                        if (cbAgreementTuoyun.isChecked()) {
                            setRegist(gongju_array.toString());
                        } else {
                            new AlertDialog.Builder(this).setTitle("提醒")
                                    .setMessage("您尚未阅读《托运协议》，请先阅读并同意该协议！")
                                    .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(ConsignmentActivity.this, ProtocolActivity.class);
                                            intent.putExtra("key", "online");
                                            startActivityForResult(intent, 500);

                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create()
                                    .show();

                        }
                    } else {
                        Toast.makeText(this, "请选择运输工具", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.tv_right:
                // The reset dialog is created once and then reused for every later press.
                if (dia_chongzhi == null) {
                    dia_chongzhi = new BaojiaDialog(this, this, 1);
                }
                dia_chongzhi.show();

                break;


        }

    }

    /**
     * Builds the form map from views and fields, posts it, and on ecode 0 shows a dialog leading
     * either to ConsignmentManageActivity or to MyApplication.fanhuishouye. A failure is only
     * logged.
     */
    private void setRegist(String gongju) {
        Map<String, String> map = new HashMap<>();

        System.out.println("取车地址怎么就为空了--->" + etQuAddress.getText().toString());
        // Both address objects are always built as {"lon":…,"lat":…,"addr":…}, but each is
        // attached only when its mode allows; the coordinates are 0 when no map location was
        // picked or the text was later changed.
        JSONObject objqu = new JSONObject();
        try {
            objqu.put("lon", longitudequ);
            objqu.put("lat", latitudequ);
            objqu.put("addr", edt_addr.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("交车地址怎么就为空了--->" + etJiaoAddress.getText().toString());
        JSONObject objjiao = new JSONObject();
        try {
            objjiao.put("lon", longitudejiao);
            objjiao.put("lat", latitudejiao);
            objjiao.put("addr", etJiaoAddress.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("取车地址：" + objqu.toString());
        System.out.println("交车地址：" + objjiao.toString());


        map.put("frid", "" + startId);
        Log.i("tag", "=startId==>" + startId);
        map.put("trid", "" + endId);
        Log.i("tag", "=endId==>" + endId);
        map.put("gtype", "" + tagStartMode);
        Log.i("tag", "=tagStartMode==>" + tagStartMode);
        map.put("etype", "" + tagEndMode);
        Log.i("tag", "=tagEndMode==>" + tagEndMode);
        // gaddr is added only in mode 2, the mode in which the step-one check required edt_addr to
        // be non-empty.
        if (tagStartMode == 2) {
            map.put("gaddr", objqu.toString());
        }
        if (tagEndMode == 1) {
            map.put("eaddr", objjiao.toString());
        }

        map.put("uname", ettcrName.getText().toString().trim());
        Log.i("tag", "=uname==>" + ettcrName.getText().toString().trim());
        map.put("mobile", ettcrPhone.getText().toString().trim());
        Log.i("tag", "=mobile==>" + ettcrPhone.getText().toString().trim());
        map.put("gtime", tvTime.getText().toString());
        Log.i("tag", "=gtime==>" + tvTime.getText().toString());

        // Maps the radio choice 0, 1, 2 to ctype 1, 2, 3.
        map.put("ctype", "" + (informationTag + 1));
        Log.i("tag", "=ctype==>" + (informationTag + 1));
        map.put("cinfo1", returnJson);

        map.put("rable", "1");
        // rable is "1" while isDrive is checked and "2" otherwise.
        if (isDrive.isChecked()) {
            map.put("rable", "1");
        } else {
            map.put("rable", "2");
        }

        // cinfo2 is the JSON returned by the trim picker, and cnt is the count text, never below 1
        // through the buttons.
        map.put("cinfo2", jsonInteriorTrim);
        map.put("cnt", tvNumber.getText().toString());
        System.out.println("------估值------" + doubleCheng(etMoney.getText().toString()));
        // esti is the value scaled by doubleCheng, e.g. "12.5" is sent as "125000.0".
        map.put("esti", "" + doubleCheng(etMoney.getText().toString()));

        map.put("insure", "" + insureTag);
        // In kuaiche mode tcar is left out and the gongju argument is unused.
        if (!iskuaiche) {
            map.put("tcar", gongju);
        }
        // The tag is an Integer when it comes from init and the entry id when it comes from the
        // popup; toString turns either into the vspell text.
        map.put("vspell", tvFabuTime.getTag().toString());

        // rmk is sent only when the remark switch is on and the text is not empty.
        if (ycyqTag == 1&&!etRmk.getText().toString().equals("")) {
            map.put("rmk", etRmk.getText().toString());
        }
        HttpUtils httpUtils = HttpUtils.getInstance();

        httpUtils.OkHttpPostTicket(true, okHttp, HttpData.releaseConsignment, map, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                final String s = setResponse(response);
                try {
                    JSONObject obj = new JSONObject(s);
                    int ecode = obj.optInt("ecode");
                    // ecode 0 is success; any other code shows etext through CustomToast and
                    // leaves the form as it is.
                    if (ecode == 0) {
                        DialogButton dialog = new DialogButton(ConsignmentActivity.this, "发布成功",
                                "收到报价将会以短息、公众号、系统通知等方式通知您，请注意查收!",
                                "托运管理", "返回首页");
                        dialog.setOnClickCancel(new DialogButton.Cancel() {
                            @Override
                            public void onClickCancel() {
                                MyApplication.getInstance().fanhuishouye();
                            }
                        });
                        dialog.setOnClickDetermine(new DialogButton.Determine() {
                            @Override
                            public void onClickDetermine() {
                                intent = new Intent(ConsignmentActivity.this, ConsignmentManageActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        CustomToast.showToast(ConsignmentActivity.this, obj.optString("etext"),0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("发布托运--->" + s);
                // The loading dialog is dismissed after the reply is handled, for both success and
                // error codes.
                DialogManager.getInstnce().dismissNormalDialog();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });


    }

    /**
     * Goes through Double.toString into BigDecimal so that the multiplication by 10000 works on
     * the decimal text, e.g. 1.15 becomes 11500.0 instead of inheriting the binary error of 1.15 *
     * 10000. The text must parse as a double, or NumberFormatException is thrown; the publish
     * check only ensures it is non-empty.
     */
    public double doubleCheng(String money) {
        double money1 = Double.parseDouble(money);

        BigDecimal a1 =  new BigDecimal(Double.toString(money1));
        BigDecimal b1 = new BigDecimal(Double.toString(10000));
        BigDecimal result = a1.multiply(b1);

        return result.doubleValue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The protocol result only ever ticks the box; declining leaves it unchanged.
        if (requestCode == 500 && data != null) {
            if ("accept".equals(data.getStringExtra("result"))) {
                cbAgreementTuoyun.setChecked(true);
            }
        }

        // Every branch below needs data; a child screen closed without a result intent changes
        // nothing.
        if (data != null) {
            // A city result stores the display name as text and the rid as tag, which next and
            // send_kuaiche later parse; the optional "name" extra replaces the small label above
            // it.
            if (requestCode == START_PLACE) {
                tvChoiceStart.setText(data.getStringExtra("cityname"));
                tvChoiceStart.setTag(data.getStringExtra("rid"));

                if (!TextUtils.isEmpty(data.getStringExtra("name"))) {
                    tv_start.setText(data.getStringExtra("name"));
                }
            } else if (requestCode == END_PLACE) {
                tvChoiceEnd.setText(data.getStringExtra("cityname"));
                tvChoiceEnd.setTag(data.getStringExtra("rid"));
                if (!TextUtils.isEmpty(data.getStringExtra("name"))) {
                    tv_end.setText(data.getStringExtra("name"));
                }
            }
            // A model result sets the text, ids and returnJson. The default value is taken from
            // element 2's "after", with its last character removed and the rest formatted as
            // "0.##": a remainder of "12.50" gives "12.5", and "8.0" gives "8". Any exception,
            // such as a shorter array, leaves etMoney as it was. Writing etMoney also fires its
            // watcher, which calls getIamt.
            if (requestCode == 0) {
                String result = data.getStringExtra("result");
                System.out.println("返回数据--》" + result);
                tvModels.setText(result);
                ids = data.getStringExtra("id");
                System.out.println("返回的json--->" + data.getStringExtra("json"));
                returnJson = data.getStringExtra("json");
                try {
                    JSONArray jsonArray = new JSONArray(returnJson);
                    JSONObject jsonObject = jsonArray.optJSONObject(2);
                    String money = jsonObject.optString("after");
                    DecimalFormat df = new DecimalFormat("0.##");
                    etMoney.setText(df.format(Double.parseDouble(money.substring(0, money.length() - 1))));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (requestCode == 1) {
                String result = data.getStringExtra("result");
                jsonInteriorTrim = data.getStringExtra("json");

                // The trim text is split on single spaces and parts 0 and 2 are joined with "/":
                // "A B C" becomes "A/C". A result with fewer than three parts throws
                // ArrayIndexOutOfBoundsException, since nothing here catches it.
                String s1 = result.split(" ")[0];
                String s2 = result.split(" ")[2];
                result = s1 + "/" + s2;
                tvInteriorTrim.setText(result);

            }
            //取车地址
            if (resultCode == addressqu) {
                tagClearqu = true;

                latitudequ = data.getDoubleExtra("latitude", 0);
                longitudequ = data.getDoubleExtra("longitude", 0);

                // The map result must carry "name". When it equals the placeholder "[位置]" only the
                // address is used; otherwise name is appended with no separator, e.g. address "X
                // Road" and name "Y" give "X RoadY".
                if (data.getStringExtra("name").equals("[位置]")) {
                    tagquAddress = data.getStringExtra("address");
                    edt_addr.setText(tagquAddress);
                } else {
                    tagquAddress = data.getStringExtra("address") + data.getStringExtra("name");
                    edt_addr.setText(tagquAddress);
                }
            }
            //交车地址
            if (resultCode == addressJiao) {
                // Same handling as for edt_addr, storing the coordinates and text for
                // etJiaoAddress.
                tagClearjiao = true;
                latitudejiao = data.getDoubleExtra("latitude", 0);
                longitudejiao = data.getDoubleExtra("longitude", 0);
                if (data.getStringExtra("name").equals("[位置]")) {
                    tagjiaoAddress = data.getStringExtra("address");
                    etJiaoAddress.setText(tagjiaoAddress);
                } else {
                    tagjiaoAddress = data.getStringExtra("address") + data.getStringExtra("name");
                    etJiaoAddress.setText(tagjiaoAddress);
                }


                System.out.println("托运接受信息address-->" + tagjiaoAddress);
                System.out.println("托运接受信息longitude-->" + latitudejiao);
                System.out.println("托运接受信息latitude-->" + longitudejiao);


            }
        }


    }

    /**
     * Captured once when the activity object is created, then reused by the date checks and by the
     * half-day preselection, so both keep using that moment however long the screen stays open.
     */
    Date currentTime = new Date(System.currentTimeMillis());

    /**
     * 日期时间选择控件
     */
    private void initDatePicker() {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Both sides are reduced to the date part before the first space, and the checks
                // below compare those yyyy-MM-dd texts.
                String choiceTime = MyUtils.getTime(date).split(" ")[0];
                String time = MyUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);
                // The first check rejects days before today and resets tvTime to its placeholder;
                // the second is true only when the chosen day is not after today, so together they
                // pick out today itself.
                if (isDateOneBigger(choiceTime, time)) {

                    if (isDateOneBigger1(time, choiceTime)) {
                        initOptionPicker(choiceTime, true);
                    } else {
                        initOptionPicker(choiceTime, false);
                    }
                } else {
                    tvTime.setText("请选择起运地发车时间");
                    Toast.makeText(ConsignmentActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //显示
        dialog.show();
    }


    private ArrayList<String> options1Items;
    private int selectOptions = 0;

    /**
     * 条件选择器
     */
    private void initOptionPicker(final String time, boolean b) {//条件选择器初始化

        options1Items = new ArrayList<>();
        options1Items.add("上午");
        options1Items.add("下午");
        if (!b) {
            selectOptions = 0;
        } else {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);
            int i = calendar.get(Calendar.HOUR_OF_DAY);
            if (i >= 12) {
                selectOptions = 1;
            } else {
                selectOptions = 0;
            }
        }

        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                // Writes "date  label" with two spaces; this exact text is what the placeholder
                // check in onClick compares and what is sent as gtime.
                tvTime.setText(time + "  " + tx);


            }
        }).setTitleText(time)
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(getResources().getColor(R.color.grey3))//设置分割线的颜色
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleColor(getResources().getColor(R.color.black))
                .setCancelColor(getResources().getColor(R.color.grey))
                .setSubmitColor(getResources().getColor(R.color.blue))
                .setTextColorCenter(getResources().getColor(R.color.black))
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每item项都显示label
                .setLabels("", "", "") //设置选择的三级单位
                .setSelectOptions(selectOptions)
                .build();
        optionsPickerView.setPicker(options1Items);//条件选择器
        optionsPickerView.show();
    }

    /**
     * Both texts are parsed as yyyy-MM-dd, so they count as midnight of their days, and the result
     * is true when the first is on or after the second: the same day gives true, the day before
     * gives false.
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
        if (dt1.getTime() >= dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    /**
     * The same on-or-after test in a shorter form; initDatePicker calls it with the arguments
     * swapped to test "not after today".
     */
    public static boolean isDateOneBigger1(String str1, String str2) {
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
        if (dt1.getTime() >= dt2.getTime()) {
            isBigger = true;
        } else {
            isBigger = false;
        }
        return isBigger;
    }



    /**
     * Each radio choice sets informationTag, shows the drive-switch row only for choices 1 and 2,
     * and calls clear(), so a model picked for one type never stays on screen after switching
     * type.
     */
    public void table() {
        RadioGroup radiogroup = (RadioGroup) this
                .findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_commodity:
                        informationTag = 0;
                        llIsdrive.setVisibility(View.GONE);
                        clear();
                        break;


                    case R.id.rb_used:
                        informationTag = 1;
                        llIsdrive.setVisibility(View.VISIBLE);
                        clear();
                        break;


                    case R.id.rb_private:
                        informationTag = 2;
                        llIsdrive.setVisibility(View.VISIBLE);
                        clear();
                        break;

                }

            }
        });
    }

    /**
     * Puts model, trim and value back to the exact texts the publish checks compare against, and
     * the count back to "1".
     */
    private void clear() {
        tvModels.setText("请选择品牌车型");
        tvInteriorTrim.setText("请选择外观内饰");
        tvNumber.setText("1");
        etMoney.setText("");
    }

    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keeps tagStartMode and the visibility of the edt_addr row in step with the switch:
            // on gives 2 and shows the row, off gives 1 and hides it.
            switch (buttonView.getId()) {
                case R.id.isshangmen:
                    if (isChecked) {
                        ly_addr.setVisibility(View.VISIBLE);
                        tagStartMode = 2;
                    } else {
                        tagStartMode = 1;
                        ly_addr.setVisibility(View.GONE);
                    }
                    break;
            }


        }
    };

    /**
     * Changes only the text colour; the publish step reads isChecked directly from rb, rb1 and
     * rb2.
     */
    CompoundButton.OnCheckedChangeListener toolschenge = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                buttonView.setTextColor(getResources().getColor(R.color.white));
            } else {
                buttonView.setTextColor(getResources().getColor(R.color.text2));
            }
        }
    };

    /**
     * Shows the validity list as a bottom popup and dims the window to 0.7 alpha until the popup
     * is dismissed. A tap stores the entry's text and id on tvFabuTime, and the id later becomes
     * vspell. The click reads the field listTime, which is the same list onClick passes in.
     */
    public void payYouXiaoQi(View v, String titles, final List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> list) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.item_putong_listview, null);
        TextView title = (TextView) popupView.findViewById(R.id.item_putong_listview_title);
        title.setText(titles);
        ListView lv = (ListView) popupView.findViewById(R.id.item_putong_listview_conten);
        lv.setAdapter(new EffectiveTimeAdapter(this, list));


        final PopupWindow  window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        window.setFocusable(true);
        //设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        MyUtils.backgroundAlpaha(this, 0.7f);

        // 设置PopupWindow弹出窗体动画效果
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.backgroundAlpaha(ConsignmentActivity.this, 1f);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvFabuTime.setText(listTime.get(i).getText());
                tvFabuTime.setTag(listTime.get(i).getId());
                window.dismiss();
            }
        });
    }

    @Override
    public void baojiaok(Object obj) {
        // Only the visible step is reset. Step one gets its placeholders back, empty city tags and
        // both modes at their defaults.
        if (llOne.getVisibility() == View.VISIBLE){
            tvChoiceStart.setTag("");
            tvChoiceStart.setText("请选择");

            tvChoiceEnd.setTag("");
            tvChoiceEnd.setText("请选择");

            tv_start.setText("起运地");

            tv_end.setText("目的地");
            tvTime.setText("请选择起运地发车时间");
            tagStartMode = 1;
            tvQcfs.setText("是否上门提车");
            tagEndMode = 0;
            tvJcfs.setText("是否送车到店");

        }else{
            tvModels.setText("请选择品牌车型");
            tvInteriorTrim.setText("请选择外观内饰");
            tvNumber.setText("1");


            // Step two resets the switches. setChecked fires their listeners only on a real
            // change, and a switch that is already off already holds its off value, so insureTag
            // ends at 2 and ycyqTag at 0 either way.
            isDrive.setChecked(true);
            tvIsdrive.setText("是");
            isDrive.setBackColorRes(R.color.blue);
            tvIamt.setVisibility(View.GONE);
            etMoney.setText("");

            sbIsbaoxian.setChecked(false);
            tvIsbaoxian.setText("否");
            sbIsbaoxian.setBackColorRes(R.color.grey);
            tvFabuTime.setText("请选择有效期");

            sbIsyc.setChecked(false);
            tvYc.setText("无");
            sbIsyc.setBackColorRes(R.color.grey);
            llYcyq.setVisibility(View.GONE);
            for (int i = 0; i < map.size(); i++) {
                map.put(i,false);
            }
            etRmk.setText("");



        }
    }

    /**
     * Fetches the user's defaults and dismisses the loading dialog on success and on failure. The
     * integer tag it puts on tvFabuTime gives setRegist a vspell even if the popup is never
     * opened.
     */
    public void getDataInit() {
        //加载条件
        params = new HashMap<>();
        HttpUtils httpUtils = HttpUtils.getInstance();
        httpUtils.OkHttpGet(this, true,
               okHttp, HttpData.release_consignment_init,
               params, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        System.out.println("托运初始化-->"+response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject jsonObject = obj.optJSONObject("data");
                            // In kuaiche mode the name and phone come from the extras, and this
                            // reply must not replace them.
                            if (!iskuaiche) {//快车专线保留第一步填的提车人
                                ettcrName.setText(jsonObject.optString("uname"));
                                ettcrPhone.setText(jsonObject.optString("mobile"));
                            }
                            vspell=jsonObject.optString("vspell");
                            tvFabuTime.setTag(Integer.parseInt(vspell));
                            // In kuaiche mode the lists are loaded only here, after vspell is
                            // known, so jsonParameter can show the default validity.
                            if (iskuaiche) {
                                getData();//有了默认有效期再加载有效期列表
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
     * Binds the text of each validity entry to a row. It keeps the list passed in, not a copy, and
     * getView reuses rows through the ViewHolder stored in each view's tag.
     */
    class EffectiveTimeAdapter extends BaseAdapter {
        Context context;
        ViewHolder holder;
        List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no view to recycle; a recycled one already
            // carries its holder.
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
     * Caches the single TextView of a row so getView avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView tv;
    }




}
