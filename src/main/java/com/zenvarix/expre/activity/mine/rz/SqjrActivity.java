/*
 * Lets the user submit or view a company verification, together with an identity record when one
 * is needed. onCreate starts two independent GET requests: smInit reveals the identity section and
 * sets issmrz unless the identity status is 1 or 2, and initData shapes the form from the company
 * status. Five image slots in imgslist (licence, transport permit, ID front, ID back, ID in hand)
 * hold either server src/name/md5 maps or local paths picked through the bottom popup. On submit,
 * send validates, updateImage uploads local images one at a time into lists, sends posts the
 * identity when issmrz is set, and sendgsrz posts the company from map_user.
 */
package com.zenvarix.expre.activity.mine.rz;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.ShowPicture;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through the router path above. Implementing View.OnClickListener lets every view
 * registered with setOnClickListener(this) be dispatched through the single onClick switch further
 * down.
 */
@Route(path = "/mine/verify/company")//公司认证
public class SqjrActivity extends BaseActivity implements View.OnClickListener {
    private TextView et_company_city/*地址*/, tv_zhiwei/*职位*/, tv_company_gaunli/*管理*/;
    private TextView tijiao, tongzhi_title, tv_time, tv_time_title;
    private ImageView imv_back;
    private LinearLayout ll_sczy_imv;

    private ImageView imv_zhiwei, imv_dizhi;
    private RelativeLayout rl_gly, rl_sczy, rl_rztime;

    private ImageView imv_company_yyzz, imv_company_dlxk;
    private EditText et_company_name, username, idnumber;

    private static int TAKE_PHOTO_IMAGE = 10;    //当拍照获取图片时，传回值标记
    /**
     * Request code for the camera capture. onActivityResult matches it only together with
     * RESULT_OK, and then reads the image back from picPath.
     */
    private static int TAKE_CAMER_IMAGE = 11;
    private PopupWindow photoselect;

    /**
     * Path of the most recently captured or picked image. It is copied from picPath or from the
     * gallery result, then decoded for the preview and stored in the slot.
     */
    private String headPath;//本地图片地址
    /**
     * Destination file for the camera. It is set just before the capture intent starts and read
     * again when the result returns.
     */
    private String picPath;
    /**
     * List of image maps that is actually submitted. Positions 0-1 are the company images, and
     * when issmrz is set, positions 2-4 are the identity images. send rebuilds it, and updateImage
     * and initData insert into it.
     */
    private List<Map<String, String>> lists;
    /**
     * Five slots, indexed as licence, permit, ID front, ID back, ID in hand. Each holds {path:
     * "image"} when nothing is chosen, {path: local file} when an image is chosen but not yet
     * uploaded, or {src, name, md5} when it is already on the server.
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();

    /**
     * One-based slot number remembered by checkpicture for the picker result. onActivityResult
     * switches on 1-5 and writes to slot index - 1.
     */
    private int index = 0;
    Context context;
    private ProgressDialog progressDialog;
    /**
     * crid is the region id, taken from the company record or from the city picker. cname and job
     * are read from the form just before the company post.
     */
    private String cname, rid, crid, ctid, job;

    private int flag;
    /**
     * Prefilled from the intent extra or from company(). When non-empty, init puts it into the
     * name field and makes that field non-focusable.
     */
    private String company_name = "";
    private TextView tvTitle;
    /**
     * Position names, filled asynchronously by init from MyUtils.getYBM in server order.
     */
    private ArrayList list = new ArrayList();
    private ImageView imv_shouci1, imv_zhengmian1, imv_fanmian1, imv_shouci2, imv_zhengmian2, imv_fanmian2,
            imv_shouci3, imv_zhengmian3, imv_fanmian3;

    /**
     * Request code for the city picker started from onClick. onActivityResult compares requestCode
     * against it.
     */
    private int dizhi = 111;
    private Dialog dialog1;
    /**
     * Company status string, starting as "0". It is replaced by the intent extra, by company(), or
     * by the company record in initData. Values 1 and 2 lock the form and make image taps open a
     * viewer. Values 3 and 4 take the full image validation path in send.
     */
    private String stat = "0";

    private JSONObject identity = null;
    /**
     * Body fields for the company save request. smInit may add identity and initData may add
     * imgpack. sendgsrz adds the remaining fields and overwrites imgpack for status 4 or 3, and
     * overwrites identity when it receives a non-empty identity response.
     */
    private Map<String, String> map_user = new HashMap<>();
    private String sm_url = HttpData.user_authentication;

    private String uname = "";
    /**
     * Set only by inituser, that is, when the identity section is shown. It switches the
     * validation in send, the set-or-insert choice in updateImage, and the two-step post in sends.
     */
    private boolean issmrz = false;
    private String url = HttpData.user_authentication;
    private String isstat = "";
    private String picsrc = "";
    private String istat, stat_fail;
    /**
     * Main-thread handler handed to MyUtils.setCarStat for the position chooser.
     */
    Handler mHandler = new Handler();

    /**
     * 加入
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gssq);
        context = this;
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("公司认证");
        Intent intent = getIntent();
        try {

            // If either extra is absent, trim throws and the catch falls back to company().
            // Whatever was not yet assigned keeps its default: "" for the name, "0" for the
            // status.
            company_name = intent.getStringExtra("company_name").trim() + "";
            Log.i("tag", "-----------company_name----->" + company_name);
            stat = intent.getStringExtra("stat").trim() + "";
            Log.i("tag", "-----------stat----->" + stat);
            // Status 0 is titled as a join request instead of a company verification.
            if ("0".equals(stat)) {
                tvTitle.setText("申请加入");
            }
            Log.i("tag", "-----------getStringExtra----->" + stat);
        } catch (Exception e) {
            e.printStackTrace();
            // company() answers asynchronously, so init and initData below still run with the
            // values held at this point.
            company();
        }

        // lists has to exist before initData's callback adds to it or pads it.
        lists = new ArrayList<>();
        // Slots must exist before any callback calls imgslist.set, because ArrayList.set throws on
        // an index that is not yet present.
        initImg();//初始化图片
        init();//初始化控件
        // smInit and initData run in parallel. Whether initData's callback sees issmrz set, or
        // uname filled, depends on which response is handled first.
        smInit();//实名认证
        initData();
    }

    private void initImg() {
        // All five slots receive this same placeholder instance. Slots are later replaced with new
        // maps through set and are never edited in place, so a change to one slot never reaches
        // another.
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "image");
        for (int i = 0; i < 5; i++) {
            imgslist.add(i, viewmap);
        }
    }

    /**
     * Looks up the company views, wires their clicks to this activity, starts loading the position
     * names and applies the prefilled company name.
     */
    private void init() {

        tongzhi_title = (TextView) findViewById(R.id.tv_company_title_tongzhi);

        //营业执照
        imv_company_yyzz = (ImageView) findViewById(R.id.imv_company_yyzz);
        imv_company_yyzz.setOnClickListener(this);
        //道路运输许可证
        imv_company_dlxk = (ImageView) findViewById(R.id.imv_company_daoluxuke);
        imv_company_dlxk.setOnClickListener(this);

        //审核提交时间
        tv_time_title = (TextView) findViewById(R.id.renzheng_company_time_title);
        rl_rztime = (RelativeLayout) findViewById(R.id.rl_company_renzheng_time);
        tv_time = (TextView) findViewById(R.id.renzheng_company_time);

        //管理
        rl_gly = (RelativeLayout) findViewById(R.id.layout_gly);
        rl_sczy = (RelativeLayout) findViewById(R.id.layout_sczy);
        ll_sczy_imv = (LinearLayout) findViewById(R.id.layout_sczy_imv);

        imv_back = (ImageView) findViewById(R.id.iv_back);
        //职位
        imv_zhiwei = (ImageView) findViewById(R.id.renzheng_company_zhiwei_img);
        imv_zhiwei.setOnClickListener(this);
        imv_back.setOnClickListener(this);

        tv_company_gaunli = (TextView) findViewById(R.id.renzheng_company_guanli);
        et_company_name = (EditText) findViewById(R.id.renzheng_company_name);
        et_company_name.setOnClickListener(this);
        et_company_city = (TextView) findViewById(R.id.renzheng_company_city_text);
        imv_dizhi = (ImageView) findViewById(R.id.renzheng_company_dizhi_img);
        imv_dizhi.setOnClickListener(this);
        et_company_city.setOnClickListener(this);
        tv_zhiwei = (TextView) findViewById(R.id.renzheng_company_zhiwei_text);
        tv_zhiwei.setOnClickListener(this);
        //提交
        tijiao = (TextView) findViewById(R.id.renzheng_company_send);
        tijiao.setOnClickListener(this);

        //职位
        MyUtils.getYBM(this, "company_position", new MyUtils.MyCallback() {
            @Override
            public void call(List<Map<String, String>> list_yang) {
                for (int i = 0; i < list_yang.size(); i++) {
                    list.add(i, list_yang.get(i).get("text"));
                }
            }
        });
        // A prefilled name stays fixed; the user can only type a name when none came in through
        // the intent.
        if (company_name.length() == 0) {
            et_company_name.setFocusable(true);
        } else {
            et_company_name.setText(company_name.toString().trim());
            et_company_name.setFocusable(false);
        }
    }

    /**
     * Shows the identity section and binds its views. username, idnumber and the ID preview views
     * are only assigned here, so code that touches them relies on this having run first.
     */
    private void inituser() {
        issmrz = true;
        findViewById(R.id.ly_smrz).setVisibility(View.VISIBLE);
        imv_zhengmian1 = (ImageView) findViewById(R.id.renzheng_individual_zhengmian_img);
        imv_zhengmian2 = (ImageView) findViewById(R.id.qun_ziyuan_imv_dele_zhengmian);
        imv_zhengmian3 = (ImageView) findViewById(R.id.renzhen_individual_imv_add_zhengmian);

        imv_fanmian1 = (ImageView) findViewById(R.id.renzheng_individual_beimian_img);
        imv_fanmian3 = (ImageView) findViewById(R.id.qun_ziyuan_imv_dele_beimian);
        imv_fanmian2 = (ImageView) findViewById(R.id.renzhen_individual_imv_add_beimian);

        imv_shouci1 = (ImageView) findViewById(R.id.renzheng_individual_shouchizhao_img);
        imv_shouci3 = (ImageView) findViewById(R.id.qun_ziyuan_imv_add_shouchizhao);
        imv_shouci2 = (ImageView) findViewById(R.id.qun_ziyuan_imv_dele_shouchizhao);

        username = (EditText) findViewById(R.id.renzheng_individual_name);
        idnumber = (EditText) findViewById(R.id.renzheng_individual_shenfengId);
        // Only the three container views get click handlers; onClick maps them to slots 2, 3 and
        // 4.
        findViewById(R.id.renzheng_individual_zhengmian).setOnClickListener(this);
        findViewById(R.id.renzheng_individual_beimian).setOnClickListener(this);
        findViewById(R.id.renzheng_individual_shouchizhao).setOnClickListener(this);

        params = new HashMap<>();
        // A second request to the same identity URL; its response is only logged.
        HttpUtils.getInstance().OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(),
                sm_url, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        LogUtils.json(response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        Log.e(TAG, "onFailure: " + error_msg);
                    }
                });
    }

    //实名认证
    private void smInit() {

        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(),
                sm_url, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        Log.i("tag", "--smInit----->" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                            // This local stat shadows the company status field; only the identity
                            // status is read here.
                            String stat = jsonObject_data.optString("stat");
                            // Identity status 1 or 2 means the existing identity is packed as a
                            // JSON string into map_user for the company post, and the identity
                            // section stays hidden. Any other value, including a missing one,
                            // shows the section.
                            if (stat.equals("2") || stat.equals("1")) {
                                if (jsonObject_data.optString("stat").isEmpty() || TextUtils.isEmpty(stat)) {
                                    inituser();
                                } else {
                                    JSONObject identity = new JSONObject();
                                    identity.put("uname", jsonObject_data.optString("uname"));
                                    // uname is kept so initData can compare it with the company
                                    // manager.
                                    uname = (jsonObject_data.optString("uname"));
                                    identity.put("idcard", jsonObject_data.optString("idcard"));
                                    identity.put("imgpack", jsonObject_data.getJSONArray("imgpack"));
                                    map_user.put("identity", identity.toString());
                                }
                            } else {
                                inituser();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("tag", "----catch--->");
                            inituser();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        Log.e(TAG, "onFailure: " + error_msg);
                    }
                });
    }

    private void initData() {
        //随机数
        Random random = new Random();
        int randomNum = random.nextInt();
        //认证
        Map<String, String> map = new HashMap();
        //判断
        if (stat.equals("4") || stat.equals("0")) {
            Log.i("tag", "=------------------------->" + company_name);
            map.put("cname", company_name);
            //未认证
        }
        HttpUtils.getInstance().OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(),
                HttpData.company_init, map, new RawResponseHandler() {
                    @Override
                    //3:驳回 1审核中 2通过
                    public void onSuccess(int statusCode, String response) {
                        Log.i("tag", "------initData--------->" + response + "");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject_data = jsonObject.optJSONObject("data");
                            String ecode = jsonObject.optString("ecode");
                            // Any non-zero ecode stops handling here after showing the server's
                            // etext.
                            if (!ecode.equals("0")) {
                                String etext = jsonObject.optString("etext");
                                MyUtils.titleToast(SqjrActivity.this, etext);
                            } else if (ecode.equals("21")) {
                                String etext = jsonObject.optString("etext");
                                MyUtils.titleToast(SqjrActivity.this, etext);
                            } else if (!jsonObject.isNull("data")) {
                                // Status 4 shows the upload area and hides the manager and time
                                // rows. It then copies the identity's three images into slots 2-4,
                                // so send counts them as already uploaded.
                                if (stat.equals("4")) {
                                    tongzhi_title.setText("企业认证可增强彼此交易信任度");
                                    ll_sczy_imv.setVisibility(View.VISIBLE);
                                    rl_sczy.setVisibility(View.VISIBLE);
                                    rl_gly.setVisibility(View.GONE);
                                    rl_rztime.setVisibility(View.GONE);
                                    tijiao.setText("提交");
                                    JSONObject identity = jsonObject_data.getJSONObject("identity");
                                    Log.i("tag", "---------------------------------------------------------------->" + identity);
                                    if (identity != null) {
                                        Log.i("tag", "---------------------------------------------------------------->" + identity.optString("uname"));
                                        stat_fail = stat;
                                        JSONArray jsonArray = identity.getJSONArray("imgpack");
                                        // Exactly three entries are read. An imgpack with fewer
                                        // entries throws JSONException, and the catch at the end
                                        // skips the rest of the handler.
                                        for (int i = 0; i < 3; i++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                            Map map = new HashMap();
                                            map.put("src", jsonObject2.optString("src"));
                                            map.put("name", jsonObject2.optString("name"));
                                            map.put("md5", jsonObject2.optString("md5"));
                                            imgslist.set(i + 2, map);
                                        }
                                    }

                                } else {
                                    // For any other status the company record decides the layout.
                                    // Its own stat replaces the field, so later taps and send use
                                    // the server value.
                                    ll_sczy_imv.setVisibility(View.GONE);
                                    rl_sczy.setVisibility(View.GONE);
                                    rl_gly.setVisibility(View.VISIBLE);
                                    rl_rztime.setVisibility(View.VISIBLE);
                                    JSONObject jsonObject1 = jsonObject_data.getJSONObject("company");
                                    if (jsonObject1 != null) {
                                        //通知 、 认证状态 、 地址 、管理 、公司名称、职位、公司认证 提交时间 驳回时间
                                        stat = jsonObject1.optString("stat").trim() + "";

                                        // 0: manager and region are shown, the city is locked, and
                                        // submit is enabled.
                                        if (stat.equals("0")) {
                                            rl_gly.setVisibility(View.VISIBLE);
                                            rl_rztime.setVisibility(View.GONE);
                                            et_company_city.setClickable(false);
                                            String city = jsonObject1.optString("crtext").trim();
                                            String guanli = jsonObject1.optString("manager").trim();
                                            crid = jsonObject1.optString("crid").trim();
                                            et_company_city.setClickable(false);
                                            tv_company_gaunli.setText("" + guanli + "");
                                            et_company_city.setText("" + city + "");
                                            tijiao.setClickable(true);
                                            tijiao.setText("提交");
                                        }
                                        // 1: under review. The city, position, name and submit
                                        // controls are disabled, and the button is greyed with the
                                        // submission time shown.
                                        if (stat.equals("1")) {
                                            tongzhi_title.setText("你所上传的信息和证件图片仅供示例平台审核使用");
                                            String city = jsonObject1.optString("crtext").trim();
                                            String guanli = jsonObject1.optString("manager").trim();
                                            crid = jsonObject1.optString("crid").trim();
                                            job = jsonObject1.optString("job").trim();
                                            tv_time_title.setText("提交时间");
                                            tv_time.setText(jsonObject1.optString("mtime"));
                                            tv_company_gaunli.setText("" + guanli + "");
                                            et_company_city.setText("" + city + "");
                                            et_company_city.setClickable(false);
                                            tv_zhiwei.setText("" + job + "");
                                            tv_zhiwei.setClickable(false);
                                            imv_zhiwei.setClickable(false);
                                            tijiao.setClickable(false);
                                            et_company_city.setEnabled(false);
                                            imv_dizhi.setEnabled(false);
                                            et_company_name.setEnabled(false);
                                            tijiao.setBackgroundColor(getResources().getColor(R.color.grey));
                                            tijiao.setText("审核中");
                                        }
                                        // 2: approved. The same lock as in status 1, but with the
                                        // approval time and a success label on the button.
                                        if (stat.equals("2")) {
                                            tongzhi_title.setText("你所上传的信息和证件图片仅供示例平台审核使用");
                                            String city = jsonObject1.optString("crtext").trim();
                                            String guanli = jsonObject1.optString("manager").trim();
                                            crid = jsonObject1.optString("crid").trim();
                                            job = jsonObject1.optString("job").trim();
                                            tv_time_title.setText("通过时间");
                                            tv_time.setText(jsonObject1.optString("mtime"));
                                            tv_company_gaunli.setText("" + guanli + "");
                                            et_company_city.setText("" + city + "");
                                            tv_zhiwei.setText("" + job + "");
                                            et_company_city.setClickable(false);
                                            et_company_city.setEnabled(false);
                                            imv_dizhi.setEnabled(false);
                                            tv_zhiwei.setClickable(false);
                                            imv_zhiwei.setClickable(false);
                                            tijiao.setClickable(false);
                                            et_company_name.setEnabled(false);
                                            tijiao.setText("认证成功");
                                        }
                                        // 3: rejected. The reason from data.rmk is shown in a
                                        // dialog. Name, position and submit are re-enabled for a
                                        // new submission, while the city stays unclickable.
                                        if (stat.equals("3")) {
                                            tongzhi_title.setText("你所上传的信息和证件图片仅供示例平台审核使用");
                                            String rmk = jsonObject_data.optString("rmk");//驳回理由
                                            String city = jsonObject1.optString("crtext").trim();//地址
                                            String guanli = jsonObject1.optString("manager").trim();//经理
                                            crid = jsonObject1.optString("crid").trim();//id
                                            job = jsonObject1.optString("job").trim();//工作
                                            tv_time_title.setText("驳回时间");
                                            showSuccessDialog(rmk);
                                            tv_time.setText(jsonObject1.optString("mtime"));
                                            tv_company_gaunli.setText("" + guanli + "");
                                            et_company_city.setText("" + city + "");
                                            et_company_city.setClickable(false);
                                            tv_zhiwei.setText("" + job + "");
                                            et_company_name.setEnabled(true);
                                            tv_zhiwei.setClickable(true);
                                            imv_zhiwei.setClickable(true);
                                            tijiao.setClickable(true);
                                            tijiao.setText("提交资料");
                                        }
                                        // The two company images are shown when the manager is
                                        // absent, empty or equal to the identity name from smInit.
                                        // uname stays empty until smInit succeeds, so for a named
                                        // manager the outcome depends on response order.
                                        if (jsonObject1.isNull("manager") || jsonObject1.optString("manager").equals(uname) || jsonObject1.optString("manager").equals("")) {
                                            //空
                                            rl_gly.setVisibility(View.GONE);
                                            // Copies company images 0 and 1 into their slots and
                                            // inserts them at the front of lists. A missing
                                            // imgpack or fewer than two entries throws and ends
                                            // the handler.
                                            JSONArray jsonArray1 = jsonObject1.getJSONArray("imgpack");
                                            for (int i = 0; i < 2; i++) {
                                                JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                                                Map map = new HashMap();
                                                map.put("src", jsonObject2.optString("src"));
                                                map.put("name", jsonObject2.optString("name"));
                                                map.put("md5", jsonObject2.optString("md5"));
                                                imgslist.set(i, map);
                                                lists.add(i, imgslist.get(i));
                                            }
                                            // Stores these two images as imgpack for the company
                                            // post. sendgsrz replaces the value with lists 0-1
                                            // only for status 4 or 3.
                                            map_user.put("imgpack", new JSONArray(lists).toString());
                                            for (int i = 0; i < 2; i++) {
                                                ImageView imageView = null;
                                                if (i == 0) {
                                                    imageView = imv_company_yyzz;
                                                }
                                                if (i == 1) {
                                                    imageView = imv_company_dlxk;
                                                }
                                                // src is appended to HttpData.API to form the URL
                                                // that Picasso loads.
                                                String imgString = HttpData.API + imgslist.get(i).get("src");
                                                Log.i("tag", i + "-------------->" + imgString);
                                                Picasso.with(SqjrActivity.this).load(imgString).into(imageView, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                    }

                                                    @Override
                                                    public void onError() {
                                                    }
                                                });
                                            }
                                            ll_sczy_imv.setVisibility(View.VISIBLE);
                                        }
                                        // Identity data is only loaded into the form when the
                                        // identity section is already shown; see the ordering note
                                        // in onCreate.
                                        if (issmrz) {
                                            JSONObject identity = jsonObject_data.getJSONObject("identity");
                                            Log.i("tag", "---------------------------------------------------------------->" + identity);
                                            if (identity != null) {
                                                Log.i("tag", "---------------------------------------------------------------->" + identity.optString("uname"));
                                                username.setText("" + identity.optString("uname") + "");
                                                idnumber.setText("" + identity.optString("idcard") + "");
                                                Log.i("tag", "---------------------------------------------------------------->");
                                                String rmk = identity.optString("rmk");
                                                // This local stat is the identity status and shadows
                                                // the company status field, which keeps its value.
                                                String stat = identity.optString("stat");
                                                stat_fail = stat;
                                                JSONArray jsonArray = identity.getJSONArray("imgpack");
                                                for (int i = 0; i < 3; i++) {
                                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                                    Map map = new HashMap();
                                                    map.put("src", jsonObject2.optString("src"));
                                                    map.put("name", jsonObject2.optString("name"));
                                                    map.put("md5", jsonObject2.optString("md5"));
                                                    // Pads lists with slot entries so that index i+1
                                                    // exists for the log line and insertion at i+2 is in
                                                    // range. Example with two items already present: i=0
                                                    // pads nothing and inserts at 2, i=1 inserts at 3,
                                                    // i=2 inserts at 4, ending with size 5.
                                                    while (lists.size() < i + 2) {
                                                        lists.add(imgslist.get(lists.size()));
                                                    }
                                                    Log.i("tag", lists.get(i + 1).get("src") + "---lists------->" + lists.size());
                                                    lists.add(i + 2, map);
                                                    Log.i("tag", lists.get(i + 2) + "------lists---->" + lists.size());
                                                }
                                                // Identity status 3 shows the reason dialog and
                                                // leaves name and ID number editable. Statuses 1 and
                                                // 2 make both fields non-focusable.
                                                if (stat.equals("3")) {
                                                    istat = "1";
                                                    showSuccessDialog(rmk);
                                                    isstat = "3";
                                                } else if (stat.equals("1")) {
                                                    istat = "2";
                                                    username.setFocusable(false);
                                                    idnumber.setFocusable(false);
                                                    isstat = "1";
                                                } else if (stat.equals("2")) {
                                                    istat = "3";
                                                    username.setFocusable(false);
                                                    idnumber.setFocusable(false);
                                                    isstat = "2";
                                                }
                                                // Reads positions 2-4, which the loop above just
                                                // filled.
                                                String zmstr = HttpData.API + lists.get(2).get("src");
                                                String fmstr = HttpData.API + lists.get(3).get("src");
                                                String scstr = HttpData.API + lists.get(4).get("src");
                                                Log.i("tag", "-------------------------------------------------------------zmstr--->" + zmstr);
                                                Picasso.with(SqjrActivity.this).load(zmstr).into(imv_zhengmian1, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                    }

                                                    @Override
                                                    public void onError() {
                                                    }
                                                });
                                                Picasso.with(SqjrActivity.this).load(fmstr).into(imv_fanmian1, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                    }

                                                    @Override
                                                    public void onError() {
                                                    }
                                                });
                                                Picasso.with(SqjrActivity.this).load(scstr).into(imv_shouci1, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                    }

                                                    @Override
                                                    public void onError() {
                                                    }
                                                });
                                            }
                                        }


                                    }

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
     * Empty overrides of BaseActivity hooks; this screen does all its setup from onCreate.
     */
    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }


    /**
     * Uploads the local file of slot num[count] and stores the returned src/name/md5 map in lists
     * at that same position. It then recurses with count+1, so the uploads run strictly one after
     * another, and after the last one sends() posts the forms.
     */
    private void updateImage(List<Integer> num, int count) {
        System.out.println("最终上传的图片地址" + imgslist.get(num.get(count)).get("path"));
        MyUtils.getPicUrlJson(this, imgslist.get(num.get(count)).get("path"), 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed upload ends the chain: the progress dialog is dismissed and submit is
                // re-enabled so the user can retry.
                progressDialog.dismiss();
                tijiao.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    Map map = new HashMap();
                    String src = jsonObject1.optString("src");
                    System.out.println("src--" + src);
                    String name = jsonObject1.optString("name");
                    System.out.println(name);
                    String md5 = jsonObject1.optString("md5");
                    System.out.println("md5--" + md5);
                    map.put("src", jsonObject1.optString("src"));
                    map.put("name", jsonObject1.optString("name"));
                    map.put("md5", jsonObject1.optString("md5"));
                    int i = (int) num.get(count);
                    System.out.println(i + "1---------" + lists.size());
                    Log.i("tag", lists.size() + "------------->" + num.get(count));
                    // Without the identity section, an existing entry at that position is
                    // replaced; otherwise the map is inserted. Example with no server images and
                    // both company slots new, num=[0,1]: count 0 sees size 0 and adds at 0, count
                    // 1 sees size 1 and adds at 1. That leaves size 2 for sendgsrz.
                    if (!issmrz && lists.size() > num.get(count)) {
                        lists.set(num.get(count), map);
                    } else {
                        lists.add(num.get(count), map);
                    }
                    // Only the last index in num triggers sends, so each successful chain posts
                    // once.
                    if (count < num.size() - 1) {
                        updateImage(num, count + 1);
                        System.out.println("执行第二次 ");
                    } else if (count == num.size() - 1) {
                        System.out.println("访问接口 ");
                        sends();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 审核失败警示
     */
    private void showSuccessDialog(String reason) {
        // Builds the rejection dialog from dialog_individualrz_fail. An empty reason falls back to
        // this default text.
        String string = "审核失败，请重新认证！";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_individualrz_fail, null);
        builder.setView(view);

        TextView yuanyin = (TextView) view.findViewById(R.id.individualre_fail_yuanyin);
        TextView time = (TextView) view.findViewById(R.id.individualre_fail_time);
        if (reason.equals("")) {
            yuanyin.setText("" + string + "");
        } else {
            yuanyin.setText("" + reason + "");
        }
        builder.show();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Image containers map to slot numbers 0-4 in the order licence, permit, ID front, ID
        // back, ID in hand. checkpicture then decides between viewing and picking.
        switch (v.getId()) {
            case R.id.renzheng_individual_shouchizhao://手持身份证
                checkpicture(4, v);
                break;
            case R.id.renzheng_individual_zhengmian://身份证正面
                checkpicture(2, v);
                break;
            case R.id.renzheng_individual_beimian://身份证背面
                checkpicture(3, v);
                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.imv_company_yyzz://营业执照
                checkpicture(0, v);
                break;
            case R.id.imv_company_daoluxuke://道路运输
                checkpicture(1, v);
                break;
            case R.id.renzheng_company_city_text://地址
            case R.id.renzheng_company_dizhi_img://地址
                // This branch uses the inherited intent field, not the local variable declared
                // above. The result returns under request code dizhi.
                this.intent = new Intent(this, CityActivity.class);
                this.intent.putExtra("title", "请选择所在城市");
                this.intent.putExtra("tag", "2");
                startActivityForResult(this.intent, dizhi);
                break;

            // Tapping the company name opens CompanyrzActivity without waiting for a result.
            case R.id.renzheng_company_name:
                intent = new Intent();
                intent.setClass(this, CompanyrzActivity.class);
                startActivity(intent);
                break;
            case R.id.renzheng_company_zhiwei_text://职位
                // Lets the user pick a position from the company_position options straight into
                // tv_zhiwei.
                MyUtils.setCarStat(mHandler, this, tv_zhiwei, "company_position", "选择职位");
                break;
            case R.id.renzheng_company_zhiwei_img://职位
                MyUtils.setCarStat(mHandler, this, tv_zhiwei, "company_position", "选择职位");
                break;
            case R.id.renzheng_company_send://提交
                // Submit is disabled here to block double taps. Validation failures and request
                // error callbacks re-enable it.
                tijiao.setEnabled(false);
                send();
                break;
            default:
                break;
        }
    }

    private void checkpicture(int i, View v) {
        Log.i("tag", "---------->" + i);
        // In statuses 1 and 2 a tap opens the stored server image full screen instead of the
        // picker.
        if (stat.equals("1") || stat.equals("2")) {
            String picsrc = HttpData.API + imgslist.get(i).get("src");
            Intent intent = new Intent();
            intent.setClass(this, ShowPicture.class);
            intent.putExtra("imgsrc", picsrc);
            startActivity(intent);
        } else {
            // Stored one-based so onActivityResult can switch on 1-5 and write to slot index - 1.
            index = i + 1;
            Log.i("tag", "---------->" + i);
            showPopFormBottom(v);
        }

    }

    private void send() {
        String name = et_company_name.getText().toString().trim();
        String dizhi = et_company_city.getText().toString().trim();
        String guanli = tv_company_gaunli.getText().toString().trim();
        String zhiwei = tv_zhiwei.getText().toString().trim();
        // Fields are checked in the order name, address, position. The manager text is read but
        // not checked.
        if (TextUtils.isEmpty(name)) {
            MyUtils.titleToast(SqjrActivity.this, "请填写公司名称");
            tijiao.setEnabled(true);
        } else if (TextUtils.isEmpty(dizhi)) {
            MyUtils.titleToast(SqjrActivity.this, "请填写公司地址");
            tijiao.setEnabled(true);
        } else if (TextUtils.isEmpty(zhiwei)) {
            MyUtils.titleToast(SqjrActivity.this, "请选择职位");
            tijiao.setEnabled(true);
        } else {
            // With the identity section shown, a name and an 18-character ID number are also
            // required; only the length of the ID number is checked.
            if (issmrz) {
                String uname = username.getText().toString().trim();
                String cardnum = idnumber.getText().toString().trim();
                if (TextUtils.isEmpty(uname)) {
                    MyUtils.titleToast(SqjrActivity.this, "姓名不能为空");
                    tijiao.setEnabled(true);
                    return;
                } else if (TextUtils.isEmpty(cardnum)) {
                    MyUtils.titleToast(SqjrActivity.this, "身份证号码不能为空");
                    tijiao.setEnabled(true);
                    return;
                } else if (cardnum.length() != 18) {
                    MyUtils.titleToast(SqjrActivity.this, "身份证号码格式错误");
                    tijiao.setEnabled(true);
                    return;
                }
            }
            System.out.println("stat--->" + stat);
            //判断图片
            if (stat.equals("4") || stat.equals("3")) {
                System.out.println("=====stat=4+img");
                lists.clear();
                for (int i = 0; i < 5; i++) {
                    // Entries with src were uploaded earlier and go straight into lists. Entries
                    // with a local path are neither added nor rejected here; they are collected
                    // for upload below.
                    if (imgslist.get(i).containsKey("src")) {
                        lists.add(imgslist.get(i));
                    } else if (imgslist.get(i).get("path").equals("image")) {
                        if (i == 0) {
                            MyUtils.titleToast(SqjrActivity.this, "请添加营业执照照片");
                        }
                        if (i == 1) {
                            MyUtils.titleToast(SqjrActivity.this, "请添加道路运输许可证照片");
                        }
                        if (issmrz) {
                            if (i == 2) {
                                MyUtils.titleToast(SqjrActivity.this, "请添加身份证正面照片");
                            }
                            if (i == 3) {
                                MyUtils.titleToast(SqjrActivity.this, "请添加身份证反面照片");
                            }
                            if (i == 4) {
                                MyUtils.titleToast(SqjrActivity.this, "请添加手持身份证正面照片");
                            }
                            tijiao.setEnabled(true);
                            return;
                        }
                        // With the identity section, any empty slot aborts. Without it, only empty
                        // slots 0 and 1 abort, and an empty ID slot just ends the scan.
                        if (i < 2) {
                            tijiao.setEnabled(true);
                            return;
                        }
                        break;
                    }
                }
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在提交申请，请稍后！");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                int n = 0;
                List<Integer> num = new ArrayList<>();
                //遍历
                for (int i = 0; i < imgslist.size(); i++) {
                    if (imgslist.get(i).containsKey("path") && !"image".equals(imgslist.get(i).get("path"))) {
                        n++;
                        num.add(i);
                    }
                }
                // With nothing to upload, the post only goes ahead when lists already holds the
                // full count: 2 without the identity section, 5 with it.
                if (n != 0) {
                    updateImage(num, 0);
                } else if (n == 0 && lists.size() == 2 && !issmrz) {
                    sends();
                } else if (n == 0 && lists.size() == 5 && issmrz) {
                    sends();
                }

                return;
            }
            // Other statuses, such as 0, skip the image checks and go straight to posting.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在提交申请，请稍后！");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            if (issmrz) {//申请加入：先上传身份证照片（lists 的 2~4 位）
                // Padding positions 0-1 makes the insertions at 2, 3 and 4 in range. The three ID
                // slots are then passed to updateImage whatever they hold.
                while (lists.size() < 2) {
                    lists.add(imgslist.get(lists.size()));
                }
                updateImage(Arrays.asList(2, 3, 4), 0);
                return;
            }
            // Without the identity section, the company post goes out with whatever imgpack
            // initData stored in map_user.
            sends();
        }
    }

    private void sendgsrz(String smrzfh) {
        // The ticket from SPHelper is appended to the save URL as a query parameter.
        String url = HttpData.baseurl+"/mine/verify.json?do=save_company&ticket=" + SPHelper.getTicket();
        Random random = new Random();
        int randomNum = random.nextInt();
        // For statuses 4 and 3, imgpack becomes the first two list entries, the licence and permit
        // as rebuilt in send. Otherwise map_user keeps whatever imgpack initData stored, if any.
        if (stat.equals("4") || stat.equals("3")) {
            map_user.put("imgpack", new JSONArray(lists.subList(0, 2)).toString());
        }
        cname = et_company_name.getText().toString().trim();
        job = tv_zhiwei.getText().toString().trim();
        map_user.put("cname", cname);
        map_user.put("crid", crid);
        map_user.put("job", job);
        map_user.put("ctid", "11");
        // Each request carries a fresh random integer as the random field.
        map_user.put("random", "" + randomNum);
        // The identity post's full response text replaces any identity that smInit stored; an
        // empty argument keeps it.
        if (!TextUtils.isEmpty(smrzfh)) {
            map_user.put("identity", smrzfh);
        }
        MyUtils.jSON(map_user, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                tijiao.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject rsgsData = new JSONObject(response);
                    int ecode = rsgsData.optInt("ecode");
                    // On success the task clears back to MainActivity at position 0 and this
                    // screen closes.
                    if (ecode == 0) {
                        progressDialog.dismiss();
                        showToast("公司认证提交成功，请等待审核结果！");

                        Intent intent = new Intent(SqjrActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("position", 0);//跳转到指定的界面
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(SqjrActivity.this, rsgsData.optString("etext"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        tijiao.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //提交
    private void sends() {
        // Submit is re-enabled before posting, even though the non-cancelable progress dialog is
        // still showing.
        tijiao.setEnabled(true);
        // With the identity section, the identity is posted first to user_save using list
        // positions 2-4. Only an ecode of 0 continues to sendgsrz with that response text; any
        // other outcome shows etext and stops.
        if (issmrz) {
            String url = HttpData.user_save + "&ticket=" + SPHelper.getTicket();
            Map<String, String> map = new HashMap();
            Random random = new Random();
            int randomNum = random.nextInt();
            map.put("random", "" + randomNum);
            String uname = username.getText().toString().trim();
            String idcard = idnumber.getText().toString().trim();
            String arraystr = MyUtils.stringtojson(lists.toString());
            map.put("uname", uname);
            map.put("imgpack", new JSONArray(lists.subList(2, 5)).toString());
            Log.i("tag", "--------issmrz------->" + new JSONArray(lists.subList(2, 5)).toString());
            map.put("idcard", idcard);
            MyUtils.jSON(map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progressDialog.dismiss();
                    tijiao.setEnabled(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject rsData = new JSONObject(response);
                        if (rsData.optInt("ecode") == 0) {
                            sendgsrz(response);
                            return;
                        }
                        Toast.makeText(SqjrActivity.this, rsData.optString("etext"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                    tijiao.setEnabled(true);
                }
            });
            Log.i("tag", uname + "----------------1------------<" + idcard);
            Log.i("tag", arraystr + "-------------2---------------<" + new JSONArray(lists).toString());
        } else {
            // Without the identity section, sendgsrz gets an empty string, so map_user keeps any
            // identity that smInit stored.
            String smrzfh = "";
            sendgsrz(smrzfh);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The city result sets the displayed text (name followed by cityname) and crid. A result
        // without rid throws on trim.
        if (requestCode == dizhi && data != null) {
            et_company_city.setText(data.getStringExtra("name") + data.getStringExtra("cityname"));
            Log.i("tag", uname + "----------------1----data.getStringExtra(\"cityname\")--------<" + data.getStringExtra("cityname"));
            Log.i("tag", uname + "----------------1----data.getStringExtra(\"cityname\")--------<" + data.getStringExtra("name"));
            crid = data.getStringExtra("rid").trim();
        }
        // Camera result: the image was written to picPath, which was fixed before launch.
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            //设置图片
            headPath = picPath;
            Bitmap bimp = MyUtils.getBitmap(headPath, 500, 500);
            Map<String, String> viewmap = new HashMap<>();
            // index picks the preview view: 1 licence, 2 permit, 3 ID front, 4 ID back, 5 ID in
            // hand.
            switch (index) {
                case 1:
                    imv_company_yyzz.setImageBitmap(bimp);
                    break;
                case 2:
                    imv_company_dlxk.setImageBitmap(bimp);
                    break;
                case 3:
                    imv_zhengmian1.setImageBitmap(bimp);
                    break;
                case 4:
                    imv_fanmian1.setImageBitmap(bimp);
                    break;
                case 5:
                    imv_shouci1.setImageBitmap(bimp);
                    break;
                default:
                    break;
            }
            viewmap.put("path", headPath);
            // The slot becomes {path} without src, so send treats it as a new upload even if a
            // server image was there before.
            imgslist.set(index - 1, viewmap);
        }
        // Gallery result: the first selected path is handled exactly like a camera capture.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            List<String> stringArrayList1 = (ArrayList) data.getSerializableExtra("outputList");
            //设置图片
            headPath = stringArrayList1.get(0);
            Bitmap bimp = MyUtils.getBitmap(headPath, 500, 500);
            Map<String, String> viewmap = new HashMap<>();
            switch (index) {
                case 1:
                    imv_company_yyzz.setImageBitmap(bimp);
                    break;
                case 2:
                    imv_company_dlxk.setImageBitmap(bimp);
                    break;
                case 3:
                    imv_zhengmian1.setImageBitmap(bimp);
                    break;
                case 4:
                    imv_fanmian1.setImageBitmap(bimp);
                    break;
                case 5:
                    imv_shouci1.setImageBitmap(bimp);
                    break;
                default:
                    break;
            }
            viewmap.put("path", headPath);
            imgslist.set(index - 1, viewmap);
        }
    }

    /**
     * Bottom popup with camera, gallery and cancel buttons. Camera and gallery clicks go to the
     * listener passed in; cancel only dismisses the popup.
     */
    public class TakePhotoPopWin extends PopupWindow {
        private Button camerabtn;
        private Button photobtn;
        private Button cancelbtn;
        private View view;
        private Context mContext;

        public TakePhotoPopWin(Context mContext, View.OnClickListener itemsOnClick) {
            this.view = LayoutInflater.from(mContext).inflate(R.layout.headimage_select, null);
            this.camerabtn = (Button) this.view.findViewById(R.id.activity_select_camear);
            this.photobtn = (Button) this.view.findViewById(R.id.activity_select_photo);
            this.cancelbtn = (Button) this.view.findViewById(R.id.activity_select_cancel);
            this.cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            this.camerabtn.setOnClickListener(itemsOnClick);
            this.photobtn.setOnClickListener(itemsOnClick);
            this.setOutsideTouchable(true);
            // Every touch is consumed. Lifting a finger (action 1, ACTION_UP) above the top of
            // pop_layout closes the popup.
            this.view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = TakePhotoPopWin.this.view.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == 1 && y < height) {
                        TakePhotoPopWin.this.dismiss();
                    }

                    return true;
                }
            });
            this.setContentView(this.view);
            // -2 and -1 are the WRAP_CONTENT and MATCH_PARENT constants, giving a full-width popup
            // of content height.
            this.setHeight(-2);
            this.setWidth(-1);
            // Being focusable lets the popup take key events such as back while it is shown.
            this.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(-1342177280);
            this.setBackgroundDrawable(dw);
            this.setAnimationStyle(R.style.take_photo_anim);
        }
    }

    /**
     * Handles the two picker choices. Both request runtime permissions through AndPermission under
     * request code 100.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_select_camear:
                    AndPermission.with(SqjrActivity.this)
                            .requestCode(100)
                            .permission(Permission.CAMERA, Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // The capture target is a timestamped .jpg in the external
                                    // storage root; picPath keeps it for onActivityResult.
                                    picPath = Environment.getExternalStorageDirectory().getPath();//获取sd卡目录
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    String photoname = timeStamp + ".jpg";
                                    picPath = picPath + "/" + photoname;
                                    File imageFile = new File(picPath);
                                    Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    Uri imageFileUri = null;
                                    // Up to API 23 a file Uri is passed to the camera. Newer
                                    // versions get a FileProvider Uri whose authority is the
                                    // package name plus ".provider", which has to match the
                                    // provider declared in the manifest.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {//防止版本兼容
                                        imageFileUri = Uri.fromFile(imageFile);
                                    } else {
                                        imageFileUri = FileProvider.getUriForFile(SqjrActivity.this,
                                                getPackageName() + ".provider", imageFile);
                                    }
                                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                                    startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                                    photoselect.dismiss();
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    // Permanently denied permissions open the settings dialog;
                                    // other denials do nothing.
                                    if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(SqjrActivity.this, deniedPermissions)) {
                                        AndPermission.defaultSettingDialog(SqjrActivity.this, 400).show();
                                    }
                                }
                            }).start();
                    break;
                case R.id.activity_select_photo:
                    AndPermission.with(SqjrActivity.this)
                            .requestCode(100)
                            .permission(Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // Opens the image selector. Its result arrives under
                                    // ImageSelectorActivity.REQUEST_IMAGE with the chosen paths in
                                    // outputList.
                                    ImageSelectorActivity.start(SqjrActivity.this, 1, 2, false, true, false);

                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(SqjrActivity.this, deniedPermissions)) {
                                        AndPermission.defaultSettingDialog(SqjrActivity.this, 400).show();
                                    }
                                }
                            }).start();
                    // The popup closes right away in this branch, while the camera branch closes
                    // it only after permission is granted.
                    photoselect.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public void showPopFormBottom(View view) {
        Log.i("tag", "-------1--->");
        // A new popup is built for every tap and kept in photoselect so the listener can dismiss
        // it.
        TakePhotoPopWin takePhotoPopWin = new TakePhotoPopWin(this, onClickListener);
        photoselect = takePhotoPopWin;
        takePhotoPopWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void company() {
        // Fallback used when the intent extras are missing: it loads the company record without a
        // name and takes cname and stat from it.
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(),
                HttpData.company_init, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject_data = null;
                            if (jsonObject != null) {
                                if (!jsonObject.isNull("data")) {
                                    jsonObject_data = jsonObject.getJSONObject("data");
                                    JSONObject jsonObject1 = jsonObject_data.getJSONObject("company");
                                    // These assignments arrive after init has already filled the
                                    // name field, so they affect later taps and send rather than
                                    // the form as first shown.
                                    company_name = jsonObject1.optString("cname");
                                    stat = jsonObject1.optString("stat").trim() + "";
                                    if ("0".equals(stat)) {
                                        tvTitle.setText("申请加入");
                                    }
                                }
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
}
