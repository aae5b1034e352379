/*
 * Shows one order's details for the injected oid and offers actions chosen by the role and status
 * code in the server's reply. getdata fetches the order on every start except the one right after
 * picking an image, and also on a refresh broadcast. josndata then rebuilds every view: role 1
 * gets read-only documents and a payment button, while other roles get editable contract,
 * delivery-order and insurance images plus driver and status actions. Pictures come from the
 * camera or the gallery, and phoneTag routes each result. A submit uploads local images on a
 * worker thread, then send posts the imgpack and refetches; driver and status actions call their
 * own endpoints.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.VacancyOrderDetailsBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.sharDialog;
import com.zenvarix.expre.view.DialogButton;
import com.zenvarix.expre.view.DialogButton1;
import com.zenvarix.expre.view.MyGridView;
import com.zenvarix.expre.view.ShowPicture;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承，派
 */
@Route(path = "/mine/free/order/detail")
public class VacancyOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * dialog holds the photo-source sheet built by showPhone, and dialogCysj the driver form built
     * by showCysj. They are fields so the inner listeners, and getAddCysj after a successful save,
     * can dismiss them.
     */
    private Dialog dialog, dialogCysj;
    /**
     * Request code for the camera intent launched in openCamear; onActivityResult matches it
     * together with RESULT_OK before reading picPath.
     */
    private static int TAKE_CAMER_IMAGE = 0x0b;
    /**
     * tagGrid is set just before showPhone: it is the editable grid's item count (sentinel
     * included), or 6 for the contract. openPhone lets the selector pick at most 7 - tagGrid
     * images, so two images plus the add tile give 7 - 3 = 4, and the contract gives 7 - 6 = 1.
     * phoneTag picks where onActivityResult puts the result; any value other than 1, 2 or 3 drops
     * it.
     */
    private int tagGrid, phoneTag;//已有图片数量、图片用途（1合同 2交车单 3保单）
    /**
     * Full path of the file the camera is asked to write; built in openCamear before launch and
     * read back in onActivityResult.
     */
    private String picPath;//图片路径
    /**
     * Set just before the camera or selector is launched, so the onStart that follows skips
     * getdata once. A refetch would run josndata, whose editable branch trims the image lists back
     * to their sentinel and discards picks not yet uploaded.
     */
    private boolean pickingImage;//正在拍照或选择图片

    /**
     * Filled by ARouter.inject from the route that launched this activity; sent as oid or lid in
     * every request this screen makes.
     */
    @Autowired
    public String oid;
    /**
     * Car count parsed from carry.cnt for non-role-1 orders and passed to the pickup-information
     * screens; it stays 0 when role is 1.
     */
    private int cnt;
    /**
     * Last parsed detail response; null until the first getdata succeeds. The dynamics row and the
     * pickup-complete button read from it when tapped.
     */
    private VacancyOrderDetailsBean bean;
    private LinearLayout llDynamics, tvCysMessage, llHyx, llTakeMsg, llCarryMsg, llClfd, llMdd, llClxx;//空车订单相应布局
    private LinearLayout llEmptyht, llIconht, llEmptybd, llEmptyjcd, llCysjMessage, llCysjWqd, llCysjYou, llKwData;
    private RelativeLayout rlIconbd, rlIconjcd;
    private ImageView ivHt, ivHtdelete, ivCysPhone, ivCysjPhone;//合同，车手拔打电话
    private RelativeLayout rlHt;//添加合同标识，点击合同查看大图
    private TextView tvOrder, tvTime, tvStart, tvEnd, tvStat, tvwlText, tvwlTime;
    private TextView tvTcar, tvHyx, tvCar, tvzcAddress, tvCyf, tvTyf, tvCysText; //运输要求，保险，车辆，装车地址
    private TextView tvAmt, tvBamt, tvIamt, tvPamt;//金额费用
    private TextView tvCnt, tvZongEsti, tvcAddress, tvmAddress, tvCarMsg;//空车数据
    private TextView tvCysName, tvCysPhone;
    private TextView tvCysjName, tvCysjPhone, tvCysjCtph, tvCysjGcph, tvCysjUpdate;
    private TextView tvSubmitHt, tvSubmitJcd, tvSubmitBd, tvAssign, tvWancheng;//提交合同、交车单、保单，底部按钮
    private MyBroadcastReceiver myBroadcastReceiver;

    private ProgressDialog progressDialog;
    private MyAdapterJcd myAdapterjcd;
    private MyGridView gridViewjcd;
    private MyAdapterJcdDisplay myAdapterjcdDisplay;
    private MyGridView gridViewjcdDisplay;
    private MyAdapterBd myAdapterBd;
    private MyGridView gridViewbd;
    private MyAdapterbdDisplay myAdapterBdDisplay;
    private MyGridView gridViewbdDisplay;
    /**
     * Contract image location: a local file path after picking, or HttpData.API plus the server
     * src after loading. An empty string means no contract, and it switches rl_ht between opening
     * the picker and opening the full-size viewer.
     */
    private String htPath = "";
    /**
     * Set in josndata from the server's contract and cleared whenever a new contract is picked or
     * deleted. onClick only checks whether it is empty; a non-empty value means the shown contract
     * is still the server copy.
     */
    private String htJson;
    private Map<Integer, String> mapsJcd, mapsBd;
    /**
     * Collect the src/name/md5 maps for a delivery-order or insurance submit. They are cleared at
     * the start of each submit and compared with the grid's image count to decide when every entry
     * is ready.
     */
    private List<Map<String, String>> listJcd, listBd;
    /**
     * Editable delivery-order items; the last element is the sentinel whose path is "addflag".
     * Items before it are either {path, md5 ""} for a local image not yet uploaded or {md5, name,
     * src} from the server. imgsListbd follows the same layout.
     */
    private List<Map<String, String>> imgsListjcd = new ArrayList<>();
    /**
     * Read-only delivery-order items for role 1, rebuilt from chit.imgpack on each refresh and
     * holding no sentinel; imgsListbdDisplay does the same for bar.imgpack.
     */
    private List<Map<String, String>> imgsListjcdDisplay = new ArrayList<>();
    private List<Map<String, String>> imgsListbd = new ArrayList<>();
    private List<Map<String, String>> imgsListbdDisplay = new ArrayList<>();
    /**
     * Numbers dialled by the two phone icons, taken from the user and courier objects in josndata.
     */
    private String CysPhone, cysjPhone;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_cq_vacancy_order_details);
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Binds every view used later and seeds both editable image lists; josndata and the click
     * handlers assume these fields are set.
     */
    @Override
    protected void setMainUI() {
        System.out.println("--->" + oid);
        ((TextView) findViewById(R.id.tv_title)).setText("空位订单详情");
        tvOrder = findViewById(R.id.tv_order);
        tvTime = findViewById(R.id.tv_fabu_time);
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        tvStat = findViewById(R.id.tv_stat);
        llDynamics = findViewById(R.id.ll_dynamics);
        tvwlText = findViewById(R.id.tv_text);
        tvwlTime = findViewById(R.id.tv_time);
        tvTcar = findViewById(R.id.tv_tcar);
        tvHyx = findViewById(R.id.tv_hyx);
        llHyx = findViewById(R.id.ll_hyx);
        tvCar = findViewById(R.id.tv_car);
        tvzcAddress = findViewById(R.id.tv_zc_address);
        llTakeMsg = findViewById(R.id.ll_take_msg);
        llCarryMsg = findViewById(R.id.ll_carry_msg);
        tvCyf = findViewById(R.id.tv_cyf);
        tvTyf = findViewById(R.id.tv_tyf);
        tvCysMessage = findViewById(R.id.tv_cys_message);
        tvCysText = findViewById(R.id.tv_cys_text);
        tvCysName = findViewById(R.id.tv_cys_name);
        tvCysPhone = findViewById(R.id.tv_cys_phone);
        ivCysPhone = findViewById(R.id.iv_cys_phone);
        llKwData = findViewById(R.id.ll_kw_data);
        tvCnt = findViewById(R.id.tv_cnt);
        tvZongEsti = findViewById(R.id.tv_zong_esti);
        tvcAddress = findViewById(R.id.tv_c_address);
        tvmAddress = findViewById(R.id.tv_m_address);
        tvCarMsg = findViewById(R.id.tv_car_msg);
        llClfd = findViewById(R.id.ll_cfd);
        llMdd = findViewById(R.id.ll_mdd);
        llClxx = findViewById(R.id.ll_clxx);
        llCysjMessage = findViewById(R.id.ll_cysj_message);
        tvCysjName = findViewById(R.id.tv_cysj_name);
        tvCysjPhone = findViewById(R.id.tv_cysj_phone);
        tvCysjCtph = findViewById(R.id.tv_cysj_ctph);
        tvCysjGcph = findViewById(R.id.tv_cysj_gcph);
        ivCysjPhone = findViewById(R.id.iv_cysj_phone);
        tvCysjUpdate = findViewById(R.id.tv_cysj_update);
        llCysjWqd = findViewById(R.id.ll_cysj_wqd);
        llCysjYou = findViewById(R.id.ll_cysj_you);
        tvAmt = findViewById(R.id.tv_amt);
        tvBamt = findViewById(R.id.tv_bamt);
        tvIamt = findViewById(R.id.tv_iamt);
        tvPamt = findViewById(R.id.tv_pamt);
        tvSubmitHt = findViewById(R.id.tv_submit_ht);
        ivHt = findViewById(R.id.iv_ht);
        ivHtdelete = findViewById(R.id.iv_ht_delete);
        rlHt = findViewById(R.id.rl_ht);
        gridViewjcd = findViewById(R.id.gv_jcd);
        gridViewbd = findViewById(R.id.gv_bd);
        gridViewjcdDisplay = findViewById(R.id.gv_jcd_display);
        gridViewbdDisplay = findViewById(R.id.gv_bd_display);
        tvSubmitJcd = findViewById(R.id.tv_submit_jcd);
        tvSubmitBd = findViewById(R.id.tv_submit_bd);
        llEmptyht = findViewById(R.id.ll_empty_ht);
        llIconht = findViewById(R.id.ll_icon_ht);
        llEmptyjcd = findViewById(R.id.ll_empty_jcd);
        rlIconjcd = findViewById(R.id.rl_icon_jcd);
        llEmptybd = findViewById(R.id.ll_empty_bd);
        rlIconbd = findViewById(R.id.rl_icon_bd);
        tvAssign = findViewById(R.id.tv_assign);
        tvWancheng = findViewById(R.id.tv_wancheng);

        // Both editable lists start with one sentinel entry whose path is "addflag", which the
        // adapters draw as the add tile. Every insert elsewhere goes to size() - 1 so the sentinel
        // stays last. Message 100 binds the list to gridViewjcd.
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "addflag");
        imgsListjcd.add(viewmap);
        mHandlerjcd.sendEmptyMessage(100);

        mapsJcd = new HashMap<>();
        listJcd = new ArrayList<>();


        Map<String, String> map = new HashMap<>();
        map.put("path", "addflag");
        // The insurance list is seeded the same way and bound to gridViewbd by mHandlerBd message
        // 100.
        imgsListbd.add(viewmap);
        mHandlerBd.sendEmptyMessage(100);

        mapsBd = new HashMap<>();
        listBd = new ArrayList<>();
    }

    @Override
    protected void setListener() {
        // Any broadcast with the action "VacancyOrderDetailsActivity" makes the receiver call
        // getdata; it stays registered until onDestroy.
        myBroadcastReceiver = new MyBroadcastReceiver();
        this.registerReceiver(myBroadcastReceiver, new IntentFilter("VacancyOrderDetailsActivity"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        llDynamics.setOnClickListener(this);
        llTakeMsg.setOnClickListener(this);
        llCarryMsg.setOnClickListener(this);
        tvSubmitHt.setOnClickListener(this);
        tvSubmitJcd.setOnClickListener(this);
        tvSubmitBd.setOnClickListener(this);
        ivCysPhone.setOnClickListener(this);
        ivCysjPhone.setOnClickListener(this);
        tvCysjUpdate.setOnClickListener(this);
        rlHt.setOnClickListener(this);
        ivHtdelete.setOnClickListener(this);
        tvAssign.setOnClickListener(this);
        tvWancheng.setOnClickListener(this);
    }

    /**
     * Refetches every time the activity becomes visible again, for example after returning from
     * the pickup-information screens or PayActivity, so status and buttons follow server changes.
     * The one exception is the return from the camera or selector, flagged by pickingImage. The
     * flag is cleared here so the next start refetches.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (pickingImage) {
            pickingImage = false;
            return;
        }
        getdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setListener; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so setListener must have run.
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Several branches choose their action by comparing a view's current text with fixed labels,
     * so those labels must match the texts josndata assigns. A label that matches no branch makes
     * the tap do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            // josndata labels tvTyf "查看提车信息" for role 1 and "填写提车信息" otherwise, so the write
            // screen opens only for non-role-1 users. Both screens receive cnt, the order id as
            // lid, and tid "2".
            case R.id.ll_carry_msg://填写/查看提车信息
                if (tvTyf.getText().toString().trim().equals("填写提车信息")) {
                    intent = new Intent(this, CheckCarInformationWriteActivity.class);
                } else {
                    intent = new Intent(this, CheckCarInformationSeeActivity.class);
                }
                Log.i("tag", "---intent cnt->" + cnt);
                intent.putExtra("cnt", cnt);
                intent.putExtra("lid", oid);
                intent.putExtra("tid", "2");
                startActivity(intent);
                break;
            // The reverse of the branch above: tvCyf reads "填写取车信息" only for role 1, which opens
            // the write screen with tag "1". Other roles open the view screen with tag "2".
            case R.id.ll_take_msg://填写/查看取车信息
                if (tvCyf.getText().toString().trim().equals("填写取车信息")) {
                    intent = new Intent(this, FillCarInformationWriteActivity.class);
                    intent.putExtra("tag", "1");
                } else {
                    intent = new Intent(this, FillCarInformationSeeActivity.class);
                    intent.putExtra("tag", "2");
                }
                intent.putExtra("lid", oid);
                intent.putExtra("tid", "2");
                startActivity(intent);
                break;
            case R.id.ll_dynamics://物流动态
                // Reads the role from bean, so a detail fetch must have completed; the role
                // travels as a string in the rid extra alongside tid "4".
                intent = new Intent(this, LogisticsInformationActivity.class);
                intent.putExtra("tid", "4");
                intent.putExtra("oid", oid);
                intent.putExtra("rid", bean.getData().getRole() + "");
                startActivity(intent);
                break;
            //合同
            case R.id.iv_ht_delete:
                // Deleting clears both htJson and htPath, so rl_ht opens the picker again. With
                // the button labelled "修改", a submit is then rejected with the add-contract toast
                // until a new contract is picked.
                htJson = "";
                htPath = "";
                ivHt.setVisibility(View.GONE);
                ivHtdelete.setVisibility(View.GONE);
                ivHt.setImageDrawable(null);
                break;
            case R.id.rl_ht:
                // With a contract present, a tap shows it full size. Otherwise it opens the source
                // sheet with phoneTag 1 and tagGrid 6, so the gallery allows 7 - 6 = 1 image.
                if (!htPath.equals("")) {
                    Intent intent = new Intent(this, ShowPicture.class);
                    intent.putExtra("imgsrc", htPath);
                    startActivity(intent);
                    return;
                }
                phoneTag = 1;
                tagGrid = 6;
                showPhone();
                break;
            case R.id.tv_submit_ht:
                // With the label "提交" (no server contract yet), any non-empty htPath is uploaded.
                // With "修改", the upload runs only when htJson is empty, meaning the server copy
                // was deleted or replaced; otherwise the user is told to pick a contract to change
                // first. The button stays disabled until sendPhone's error callback or send
                // re-enables it.
                if (tvSubmitHt.getText().toString().trim().equals("提交")) {
                    if (htPath.equals("")) {
                        CustomToast.showToast(this, "请添加合同", Toast.LENGTH_SHORT);
                        return;
                    }
                    tvSubmitHt.setEnabled(false);
                    progressDialog = new ProgressDialog(this);
                    //设置ProgressDialog 提示信息
                    progressDialog.setMessage("上传图片中，请稍候！");
                    //让ProgressDialog显示
                    progressDialog.show();
                    sendPhone(htPath);
                } else {
                    if (htJson.equals("")) {
                        if (htPath.equals("")) {
                            CustomToast.showToast(this, "请添加合同", Toast.LENGTH_SHORT);
                            return;
                        }
                        tvSubmitHt.setEnabled(false);
                        progressDialog = new ProgressDialog(this);
                        //设置ProgressDialog 提示信息
                        progressDialog.setMessage("上传图片中，请稍候！");
                        //让ProgressDialog显示
                        progressDialog.show();
                        sendPhone(htPath);
                    } else {
                        CustomToast.showToast(this, "请选择要修改的合同", Toast.LENGTH_SHORT);
                    }
                }
                break;
            //交车单
            case R.id.tv_submit_jcd:
                // A size of 1 or less means only the add sentinel is present. The button is
                // disabled here and re-enabled by Handleris message 100 once the imgpack is built,
                // or by an upload error.
                if (imgsListjcd.size() <= 1) {
                    CustomToast.showToast(this, "请添加交车单", Toast.LENGTH_SHORT);
                    return;
                }
                tvSubmitJcd.setEnabled(false);
                sendPhoneJcd();
                break;
            //保单
            case R.id.tv_submit_bd:
                // Same check for the insurance list; Handleris message 101 or an upload error
                // re-enables the button.
                if (imgsListbd.size() <= 1) {
                    CustomToast.showToast(this, "请添加保单", Toast.LENGTH_SHORT);
                    return;
                }
                tvSubmitBd.setEnabled(false);
                sendPhoneBd();
                break;
            case R.id.iv_cys_phone://车运商电话
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is requested; the number comes from josndata.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + CysPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.iv_cysj_phone://车手电话
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cysjPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tv_assign://指派订单/运输完成/支付尾款
                // tvAssign carries three meanings chosen by its text. josndata sets "运输完成" for
                // stat 40 and "支付尾款并解冻定金" for role 1 at stat 50 or 60, but never assigns "指派订单"
                // itself. At stat 10 and 20 the button keeps whatever text it already shows.
                if (tvAssign.getText().toString().trim().equals("指派订单")) {
                    System.out.println("指派订单");
                    assignOrder();
                } else if (tvAssign.getText().toString().trim().equals("运输完成")) {
                    System.out.println("运输完成");
                    showWc("请确认车辆已到达目的地，且无任何损伤。", oid, 1);
                } else if (tvAssign.getText().toString().trim().equals("支付尾款并解冻定金")) {
                    Sign(oid);
                }
                break;
            case R.id.tv_wancheng://提车完成/交车完成
                // tvWancheng reads "提车完成" only when josndata saw stat 20 with vcar true, and
                // "交车完成" only at stat 40. The pickup dialog's summary joins the truck label with
                // carry.cnt, so three cars on a 大板车 give "大板车 | 数量:3辆".
                if (tvWancheng.getText().toString().trim().equals("提车完成")) {
                    showDialog("", tvTcar.getText().toString() + " | 数量:" + bean.getData().getCarry().getCnt() + "辆", oid);
                } else if (tvWancheng.getText().toString().trim().equals("交车完成")) {
                    showWc("请确认接车人是否为系统指定接车人", oid, 2);
                }
                break;
            case R.id.tv_cysj_update://更改车手/添加车手
                // Loads the current driver first so showCysj can prefill the form; the same path
                // serves both adding and changing a driver.
                getInitCysj(oid);
                break;
            default:
                break;
        }
    }

    /**
     * GETs the free-order detail for oid and hands the raw body to josndata. params, okHttp, gson
     * and intent are not declared in this class, so they are inherited fields; params is replaced
     * with a new map here. A failed request leaves the screen as it was.
     */
    private void getdata() {
        params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.order_detail_free, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                josndata(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * Parses the response into bean and sets every section from it. Visibility is set explicitly
     * in each branch because the same views are reused across refreshes. Role 1 gets read-only
     * data and any other role value gets the editable branch. data, info, cost and user are read
     * without null checks, so the response must contain them.
     */
    private void josndata(String res) {
        bean = gson.fromJson(res, VacancyOrderDetailsBean.class);
        tvOrder.setText("编号：" + bean.getData().getOkey());
        tvTime.setText(bean.getData().getAtime());
        tvStart.setText(bean.getData().getFrtext());
        tvEnd.setText(bean.getData().getTrtext());
        String stat = bean.getData().getStat();
        // Status codes map to labels, so "40" shows 运输中; a code outside 10 to 70 leaves the
        // previous label in place.
        if (stat.equals("10")) {
            tvStat.setText("待处理");
        } else if (stat.equals("20")) {
            tvStat.setText("待提车");
        } else if (stat.equals("30")) {
            tvStat.setText("待启运");
        } else if (stat.equals("40")) {
            tvStat.setText("运输中");
        } else if (stat.equals("50")) {
            tvStat.setText("已交车");
        } else if (stat.equals("60")) {
            tvStat.setText("待交车");
        } else if (stat.equals("70")) {
            tvStat.setText("已完成");
        }
        // The logistics row appears only when the response has a latest dynamics entry, and shows
        // that entry's content and time.
        if (bean.getData().getDynamics() == null) {
            llDynamics.setVisibility(View.GONE);
        } else {
            llDynamics.setVisibility(View.VISIBLE);
            tvwlText.setText(bean.getData().getDynamics().getContent());
            tvwlTime.setText(bean.getData().getDynamics().getAtime());
        }
        //运输要求车辆类型
        if (bean.getData().getInfo().getTcar().equals("1")) {
            // Truck type "1" shows 小拖车 and any other value 大板车; showCysj instead maps "2" to 大板车
            // and every other value to a third label.
            tvTcar.setText("小拖车");
        } else {
            tvTcar.setText("大板车");
        }
        //是否显示保险，选择保险额度
        if (bean.getData().getInfo().getInsure().equals("1")) {
            // The insured-amount row is shown only when insure is "1", with iamt followed by 万元/辆.
            llHyx.setVisibility(View.VISIBLE);
            tvHyx.setText(bean.getData().getInfo().getIamt() + "万元/辆");
        } else {
            llHyx.setVisibility(View.GONE);
        }
        //车辆
        List<String> carList = bean.getData().getInfo().getCar();
        // Joins the car names with commas, so [A, B, C] gives "A,B,C"; an empty list leaves the
        // field blank.
        String car = "";
        for (int i = 0; i < carList.size(); i++) {
            if (car.equals("")) {
                car = carList.get(i);
            } else {
                car = car + "," + carList.get(i);
            }
        }
        tvCar.setText(car);
        tvzcAddress.setText(bean.getData().getInfo().getAdr());
        //金额费用
        tvAmt.setText(bean.getData().getCost().getAmt() + "元");
        // The four cost fields are shown as the server sends them, each with a 元 suffix; no
        // arithmetic is done here.
        tvBamt.setText(bean.getData().getCost().getBamt() + "元");
        tvIamt.setText(bean.getData().getCost().getIamt() + "元");
        tvPamt.setText(bean.getData().getCost().getPamt() + "元");
        // Role 1: the pickup links point at the screens described in onClick, the carrier card
        // replaces the vacancy data, and every document section is read-only.
        if (bean.getData().getRole() == 1) {
            tvCyf.setText("填写取车信息");
            tvTyf.setText("查看提车信息");
            tvCysMessage.setVisibility(View.VISIBLE);
            llKwData.setVisibility(View.GONE);
            //车运商
            if (bean.getData().getUser().getCompany() == null) {
                // A missing company name shows 暂无 instead.
                tvCysText.setText("暂无");
            } else {
                tvCysText.setText(bean.getData().getUser().getCompany());
            }
            tvCysName.setText(bean.getData().getUser().getUname());
            CysPhone = bean.getData().getUser().getMobile();
            tvCysPhone.setText(CysPhone);
            //车手
            tvCysjUpdate.setVisibility(View.GONE);
            // All role-1 action controls start hidden; only the payment button below can be turned
            // back on.
            tvAssign.setVisibility(View.GONE);
            tvWancheng.setVisibility(View.GONE);
            // Courier details are shown for stat 40 and 50 only, and courier is read without a
            // null check there.
            if (stat.equals("40") || stat.equals("50")) {
                llCysjMessage.setVisibility(View.VISIBLE);
                llCysjWqd.setVisibility(View.GONE);
                tvCysjName.setText(bean.getData().getCourier().getUname());
                cysjPhone = bean.getData().getCourier().getMobile();
                tvCysjPhone.setText(cysjPhone);
                tvCysjCtph.setText(bean.getData().getCourier().getPlate1());
                tvCysjGcph.setText(bean.getData().getCourier().getPlate2());
            } else {
                llCysjMessage.setVisibility(View.GONE);
            }
            //已交车/待交车，支付尾款并解冻定金
            if (stat.equals("50") || stat.equals("60")) {
                // At stat 50 or 60 the button becomes the final-payment action, which onClick
                // routes to Sign.
                tvAssign.setVisibility(View.VISIBLE);
                tvAssign.setText("支付尾款并解冻定金");
            }
            //订单信息
            tvSubmitHt.setVisibility(View.GONE);
            // Submit buttons are hidden, so this role can view the contract, delivery order and
            // insurance but cannot upload them.
            tvSubmitJcd.setVisibility(View.GONE);
            tvSubmitBd.setVisibility(View.GONE);
            if (bean.getData().getContract() == null) {
                System.out.println("为空");
                llEmptyht.setVisibility(View.VISIBLE);
                llIconht.setVisibility(View.GONE);
            } else {
                llEmptyht.setVisibility(View.GONE);
                llIconht.setVisibility(View.VISIBLE);
                // Only the first contract image is used. Setting htPath makes rl_ht open the
                // full-size viewer; the delete icon is not shown for this role.
                htPath = HttpData.API + bean.getData().getContract().getImgpack().get(0).getSrc();
                System.out.println("htPath--->" + htPath);
                Picasso.with(this).load(htPath).into(ivHt, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                ivHt.setVisibility(View.VISIBLE);
            }
            // Role 1 swaps in the display grids. The display list is cleared and refilled so
            // refreshes do not pile up entries; add(size(), map) simply appends. mHandlerjcd
            // message 101 builds a fresh display adapter.
            gridViewjcdDisplay.setVisibility(View.VISIBLE);
            gridViewjcd.setVisibility(View.GONE);
            if (bean.getData().getChit() == null) {
                System.out.println("为空");
                llEmptyjcd.setVisibility(View.VISIBLE);
                rlIconjcd.setVisibility(View.GONE);
            } else {
                llEmptyjcd.setVisibility(View.GONE);
                rlIconjcd.setVisibility(View.VISIBLE);
                List<VacancyOrderDetailsBean.DataBean.ChitBean.ImgpackBean> listChitImg = bean.getData().getChit().getImgpack();
                imgsListjcdDisplay.clear();
                for (int i = 0; i < listChitImg.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("md5", listChitImg.get(i).getMd5());
                    map.put("name", listChitImg.get(i).getName());
                    map.put("src", listChitImg.get(i).getSrc());
                    imgsListjcdDisplay.add(imgsListjcdDisplay.size(), map);
                }
                mHandlerjcd.sendEmptyMessage(101);
            }
            // The insurance section repeats the same steps with bar.imgpack and mHandlerBd message
            // 101.
            gridViewbdDisplay.setVisibility(View.VISIBLE);
            gridViewbd.setVisibility(View.GONE);
            if (bean.getData().getBar() == null) {
                System.out.println("为空");
                llEmptybd.setVisibility(View.VISIBLE);
                rlIconbd.setVisibility(View.GONE);
            } else {
                llEmptybd.setVisibility(View.GONE);
                rlIconbd.setVisibility(View.VISIBLE);
                List<VacancyOrderDetailsBean.DataBean.BarBean.ImgpackBean> listChitImg = bean.getData().getBar().getImgpack();
                imgsListbdDisplay.clear();
                for (int i = 0; i < listChitImg.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("md5", listChitImg.get(i).getMd5());
                    map.put("name", listChitImg.get(i).getName());
                    map.put("src", listChitImg.get(i).getSrc());
                    imgsListbdDisplay.add(imgsListbdDisplay.size(), map);
                }
                mHandlerBd.sendEmptyMessage(101);
            }
        } else {
            // Other roles: the pickup links point the opposite way, and the vacancy card replaces
            // the carrier card.
            tvCyf.setText("查看取车信息");
            tvTyf.setText("填写提车信息");
            llKwData.setVisibility(View.VISIBLE);
            tvCysMessage.setVisibility(View.GONE);
            // Integer.valueOf throws NumberFormatException if carry.cnt is not a whole number, so
            // the server must send digits here.
            cnt = Integer.valueOf(bean.getData().getCarry().getCnt());
            tvCnt.setText(cnt + "辆");
            tvZongEsti.setText(bean.getData().getCarry().getEsti() + "万元");
            // The departure, destination and car rows are hidden when their text is empty; these
            // strings are compared without null checks.
            if (bean.getData().getCarry().getFrtext().equals("")) {
                llClfd.setVisibility(View.GONE);
            } else {
                llClfd.setVisibility(View.VISIBLE);
                tvcAddress.setText(bean.getData().getCarry().getFrtext());
            }
            if (bean.getData().getCarry().getTrtext().equals("")) {
                llMdd.setVisibility(View.GONE);
            } else {
                llMdd.setVisibility(View.VISIBLE);
                tvmAddress.setText(bean.getData().getCarry().getTrtext());
            }
            if (bean.getData().getCarry().getCars().equals("")) {
                llClxx.setVisibility(View.GONE);
            } else {
                llClxx.setVisibility(View.VISIBLE);
                tvCarMsg.setText(bean.getData().getCarry().getCars());
            }

            //承运司机
            tvCysjUpdate.setVisibility(View.VISIBLE);

            //待处理：指派订单，添加承运司机
            if (stat.equals("10")) {
                // Stat 10: no pickup button and no driver section; the assign button is shown only
                // when extr is true.
                tvWancheng.setVisibility(View.GONE);
                if (bean.getData().isExtr()) {
                    tvAssign.setVisibility(View.VISIBLE);
                } else {
                    tvAssign.setVisibility(View.GONE);
                }
                llCysjMessage.setVisibility(View.GONE);
                llCysjWqd.setVisibility(View.GONE);

                //待提车：提车完成，指派订单
            } else if (stat.equals("20")) {
                System.out.println("这是20");
                // Stat 20: the pickup-complete button needs vcar true, and the assign button again
                // depends on extr.
                if (bean.getData().isVcar()) {
                    tvWancheng.setText("提车完成");
                    tvWancheng.setVisibility(View.VISIBLE);
                } else {
                    tvWancheng.setVisibility(View.GONE);
                }
                if (bean.getData().isExtr()) {
                    tvAssign.setVisibility(View.VISIBLE);
                } else {
                    tvAssign.setVisibility(View.GONE);
                }
                llCysjMessage.setVisibility(View.GONE);
                llCysjWqd.setVisibility(View.GONE);

                //待启运：添加承运司机，状态显示未签到，不显示底部按钮
            } else if (stat.equals("30")) {
                // Stat 30: no bottom buttons; the driver card shows only the not-signed-in row,
                // and the link reads 添加承运司机.
                tvAssign.setVisibility(View.GONE);
                tvWancheng.setVisibility(View.GONE);
                tvCysjUpdate.setText("添加承运司机");
                llCysjWqd.setVisibility(View.VISIBLE);
                llCysjMessage.setVisibility(View.VISIBLE);
                llCysjYou.setVisibility(View.GONE);
            } else if (stat.equals("40")) {
                // Stat 40: the filled driver card, the transport-complete and delivery-complete
                // buttons, and the link 修改承运司机.
                tvCysjUpdate.setText("修改承运司机");
                llCysjMessage.setVisibility(View.VISIBLE);
                llCysjYou.setVisibility(View.VISIBLE);
                llCysjWqd.setVisibility(View.GONE);
                tvCysjName.setText(bean.getData().getCourier().getUname());
                cysjPhone = bean.getData().getCourier().getMobile();
                tvCysjPhone.setText(cysjPhone);
                tvCysjCtph.setText(bean.getData().getCourier().getPlate1());
                tvCysjGcph.setText(bean.getData().getCourier().getPlate2());
                tvAssign.setVisibility(View.VISIBLE);
                tvAssign.setText("运输完成");
                tvWancheng.setVisibility(View.VISIBLE);
                tvWancheng.setText("交车完成");

                //已交车/待交车：只显示修改承运司机信息，不显示底部按钮
            } else if (stat.equals("50") || stat.equals("60")) {
                // Stat 50 and 60: the driver card and change link remain, without bottom buttons.
                tvAssign.setVisibility(View.GONE);
                tvWancheng.setVisibility(View.GONE);
                tvCysjUpdate.setText("修改承运司机");
                llCysjMessage.setVisibility(View.VISIBLE);
                llCysjYou.setVisibility(View.VISIBLE);
                llCysjWqd.setVisibility(View.GONE);
                tvCysjName.setText(bean.getData().getCourier().getUname());
                cysjPhone = bean.getData().getCourier().getMobile();
                tvCysjPhone.setText(cysjPhone);
                tvCysjCtph.setText(bean.getData().getCourier().getPlate1());
                tvCysjGcph.setText(bean.getData().getCourier().getPlate2());
            } else {
                // Any other stat, including 70, hides the bottom buttons and the driver card;
                // tvCysjUpdate stays visible with whatever text it last had.
                tvAssign.setVisibility(View.GONE);
                tvWancheng.setVisibility(View.GONE);
                llCysjMessage.setVisibility(View.GONE);
                llCysjWqd.setVisibility(View.GONE);
            }
            // For this role the contract area is always editable: 提交 when the server has no
            // contract, 修改 when it has one.
            tvSubmitHt.setVisibility(View.VISIBLE);
            llEmptyht.setVisibility(View.GONE);
            llIconht.setVisibility(View.VISIBLE);
            //合同
            if (bean.getData().getContract() == null) {
                System.out.println("为空");
                tvSubmitHt.setText("提交");
            } else {
                tvSubmitHt.setText("修改");
                htPath = HttpData.API + bean.getData().getContract().getImgpack().get(0).getSrc();
                try {
                    // Wraps the first contract imgpack object, taken from the raw response text
                    // rather than bean, in a one-element JSON array string. On a JSONException
                    // htJson keeps its previous value.
                    htJson = new JSONArray().put(new JSONObject(res).optJSONObject("data").optJSONObject("contract").optJSONArray("imgpack").get(0)).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Picasso.with(this).load(htPath).into(ivHt, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
                ivHt.setVisibility(View.VISIBLE);
                ivHtdelete.setVisibility(View.VISIBLE);
            }

            //交车单
            tvSubmitJcd.setVisibility(View.VISIBLE);
            llEmptyjcd.setVisibility(View.GONE);
            rlIconjcd.setVisibility(View.VISIBLE);
            // Removes index 0 until only the sentinel remains, so [a, b, addflag] becomes
            // [addflag] and each refresh starts from the server copy. Local images not yet
            // uploaded are dropped too, which is why onStart skips the fetch after picking.
            while (imgsListjcd.size() > 1) {
                imgsListjcd.remove(0);
            }
            gridViewjcdDisplay.setVisibility(View.GONE);
            gridViewjcd.setVisibility(View.VISIBLE);
            if (bean.getData().getChit() == null) {
                System.out.println("为空");
                tvSubmitJcd.setText("提交");
            } else {
                tvSubmitJcd.setText("修改");
                List<VacancyOrderDetailsBean.DataBean.ChitBean.ImgpackBean> listChitImg = bean.getData().getChit().getImgpack();
                for (int i = 0; i < listChitImg.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("md5", listChitImg.get(i).getMd5());
                    map.put("name", listChitImg.get(i).getName());
                    map.put("src", listChitImg.get(i).getSrc());
                    // Inserting at size() - 1 keeps the sentinel last: with [addflag] the first
                    // server image goes to index 0 and the next to index 1. When chit is null no
                    // message is sent, and the adapter already on gridViewjcd wraps this same list
                    // object.
                    imgsListjcd.add(imgsListjcd.size() - 1, map);
                }
                mHandlerjcd.sendEmptyMessage(100);
            }

            //保单
            while (imgsListbd.size() > 1) {
                // The insurance list is trimmed and refilled the same way from bar.imgpack.
                imgsListbd.remove(0);
            }
            gridViewbdDisplay.setVisibility(View.GONE);
            gridViewbd.setVisibility(View.VISIBLE);
            tvSubmitBd.setVisibility(View.VISIBLE);
            llEmptybd.setVisibility(View.GONE);
            rlIconbd.setVisibility(View.VISIBLE);
            if (bean.getData().getBar() == null) {
                System.out.println("为空");
                tvSubmitBd.setText("提交");
            } else {
                tvSubmitBd.setText("修改");
                List<VacancyOrderDetailsBean.DataBean.BarBean.ImgpackBean> listBarImg = bean.getData().getBar().getImgpack();
                for (int i = 0; i < listBarImg.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("md5", listBarImg.get(i).getMd5());
                    map.put("name", listBarImg.get(i).getName());
                    map.put("src", listBarImg.get(i).getSrc());
                    imgsListbd.add(imgsListbd.size() - 1, map);
                }
                mHandlerBd.sendEmptyMessage(100);
            }
        }

    }

    /**
     * 底部弹出从相机拍照或者从图库获取
     */
    private void showPhone() {
        //底部弹出Dailog
        dialog = new Dialog(this, R.style.PopupWindowBootoom);
        // Builds a new bottom sheet on each call, with camera, gallery and cancel rows, each of
        // which dismisses it. The caller must set phoneTag and tagGrid first, because the camera
        // and gallery results are routed by them.
        View inflate = LayoutInflater.from(this).inflate(R.layout.add_picture, null);
        TextView camear = inflate.findViewById(R.id.activity_select_camear);
        TextView phone = inflate.findViewById(R.id.activity_select_photo);
        TextView cancel = inflate.findViewById(R.id.activity_select_cancel);
        //相机
        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开系统相机
                openCamear();
                dialog.dismiss();
            }
        });
        //图库
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图库
                openPhone();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // The sheet fills the screen width, sits at the bottom and wraps its content height; zero
        // decor padding removes the default window inset.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口高度为包裹内容
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
    }

    /**
     * 打开相机
     */
    private void openCamear() {
        // Requests camera and storage permissions with request code 100; only on success does it
        // build the output file and launch the camera. A permanent denial opens the library's
        // settings dialog instead.
        AndPermission.with(this).
                requestCode(100)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        picPath = Environment.getExternalStorageDirectory().getPath();
                        // The file name carries the capture time to the second, so two captures in
                        // the same second share a path.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String fileName = timeStamp + ".jpg";
                        picPath = picPath + "/" + fileName;
                        File imageFile = new File(picPath);
                        Intent cameraintent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageFileUri;
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            imageFileUri = FileProvider.getUriForFile(VacancyOrderDetailsActivity.this, getPackageName() + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                                imageFileUri);
                        pickingImage = true;
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(VacancyOrderDetailsActivity.this, deniedPermissions)) {
                                // 这些权限被用户总是拒绝。
                                AndPermission.defaultSettingDialog(VacancyOrderDetailsActivity.this, 400).show();
                            }
                        }
                    }

                }).start();
    }

    /**
     * 打开图库
     */
    private void openPhone() {
        // Needs storage permission only. The selector is capped at 7 - tagGrid images, and its
        // result arrives in onActivityResult under ImageSelectorActivity.REQUEST_IMAGE.
        AndPermission.with(this).
                requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        //图库
                        pickingImage = true;
                        ImageSelectorActivity.start(VacancyOrderDetailsActivity.this, 7 - tagGrid, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(VacancyOrderDetailsActivity.this, deniedPermissions)) {
                                // 这些权限被用户总是拒绝。
                                AndPermission.defaultSettingDialog(VacancyOrderDetailsActivity.this, 400).show();
                            }
                        }
                    }
                }).start();
    }

    /**
     * Both branches require RESULT_OK, so a cancelled camera or selector changes nothing. Camera
     * results read the file at picPath, and gallery results read the "outputList" path list.
     * phoneTag 1 replaces the contract preview and clears htJson. phoneTag 2 and 3 insert entries
     * with an empty md5 before their list's sentinel, which marks them for upload on submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            // MyUtils.getBitmap gets 500 by 500 as its size arguments; the bitmap is only the
            // preview, while the file path is what is later uploaded.
            Bitmap bitmap = MyUtils.getBitmap(picPath, 500, 500);
            if (phoneTag == 1) {
                //合同
                htJson = "";
                htPath = picPath;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {
                //交车单
                Map<String, String> viewmap = new HashMap<>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                imgsListjcd.add(imgsListjcd.size() - 1, viewmap);
                mHandlerjcd.sendEmptyMessage(100);
            } else if (phoneTag == 3) {
                //保单
                Map<String, String> viewmap = new HashMap<>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                imgsListbd.add(imgsListbd.size() - 1, viewmap);
                mHandlerBd.sendEmptyMessage(100);
            }
        }
        //图库
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            //获取选择器返回的数据
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            // For the contract only the first selected path is used; the selector was opened with
            // a limit of one.
            if (phoneTag == 1) {
                //合同
                htJson = "";
                String path = images.get(0);
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                htPath = path;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {
                //交车单
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListjcd.add(imgsListjcd.size() - 1, viewmap);
                }
                mHandlerjcd.sendEmptyMessage(100);
            } else if (phoneTag == 3) {
                //保单
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListbd.add(imgsListbd.size() - 1, viewmap);
                }
                mHandlerBd.sendEmptyMessage(100);
            }

        }
    }

    //合同上传
    private void sendPhone(String path) {
        // Starts a worker thread that uploads the contract file through getPicUrlJson with id 0.
        // The returned src, name and md5 become a one-element imgpack array stored in params under
        // key "contract", and send then posts it. An upload error hides the progress dialog and
        // re-enables the button.
        params = new HashMap<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getPicUrlJson(VacancyOrderDetailsActivity.this, path, 0, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.cancel();
                        tvSubmitHt.setEnabled(true);
                        MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject data;
                        try {
                            data = new JSONObject(response).optJSONObject("data");
                            JSONArray array = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("src", data.optString("src"));
                            object.put("name", data.optString("name"));
                            object.put("md5", data.optString("md5"));
                            array.put(array.length(), object);
                            params.put("imgpack", array + "");
                            params.put("key", "contract");
                            send();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 交车单提交
     */
    private void sendPhoneJcd() {
        // Builds the delivery-order imgpack from every item before the sentinel. Items with a
        // non-empty md5 are already on the server and are copied as they are. Items with an empty
        // md5 are uploaded one by one with their index as request id, and their returned src, name
        // and md5 are appended. The sentinel has no md5 key, which is why the loop stops at size()
        // - 1.
        params = new HashMap<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        listJcd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int j = 0; j < imgsListjcd.size() - 1; j++) {
                    if (!imgsListjcd.get(j).get("md5").equals("")) {
                        listJcd.add(imgsListjcd.get(j));
                        // If the last real item, at index size() - 2, is a server copy, the
                        // imgpack is finished here inside the loop.
                        if (imgsListjcd.size() - 2 == j) {
                            params.put("imgpack", new JSONArray(listJcd) + "");
                            params.put("key", "chit");
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(100);
                            send();
                        }
                    } else {
                        String str = imgsListjcd.get(j).get("path");
                        HttpUtils.getPicUrlJson(VacancyOrderDetailsActivity.this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                progressDialog.cancel();
                                tvSubmitJcd.setEnabled(true);
                                MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject data = null;
                                try {
                                    data = new JSONObject(response).optJSONObject("data");
                                    // A response without a data object counts as a failed upload:
                                    // the dialog closes and the submit button comes back.
                                    if (data == null) {
                                        MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                                        progressDialog.cancel();
                                        tvSubmitJcd.setEnabled(true);
                                        return;
                                    }
                                    Map<String, String> mapss = new HashMap<>();
                                    mapss.put("src", data.optString("src"));
                                    mapss.put("name", data.optString("name"));
                                    mapss.put("md5", data.optString("md5"));
                                    listJcd.add(mapss);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // listJcd holds one entry per finished item, so the submit is
                                // complete when its size equals the item count without the
                                // sentinel. For [server A, local B, addflag], A is copied at j = 0
                                // and B uploads at j = 1. B's response brings listJcd to 2 = 3 -
                                // 1, so the imgpack is posted under key "chit". Entries keep the
                                // order in which they were added.
                                if (listJcd.size() == imgsListjcd.size() - 1) {
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack", new JSONArray(listJcd) + "");
                                    params.put("key", "chit");
                                    progressDialog.cancel();
                                    Handleris.sendEmptyMessage(100);
                                    send();
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Rebuilds a delivery-order adapter on the thread that created this handler: 100 wraps the
     * editable list for gridViewjcd, and 101 the display list for gridViewjcdDisplay. A new
     * adapter is created for every message.
     */
    private Handler mHandlerjcd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterjcd = new MyAdapterJcd(VacancyOrderDetailsActivity.this, imgsListjcd);
                    myAdapterjcd.notifyDataSetChanged();
                    gridViewjcd.setAdapter(myAdapterjcd);
                    break;
                case 101:
                    myAdapterjcdDisplay = new MyAdapterJcdDisplay(VacancyOrderDetailsActivity.this, imgsListjcdDisplay);
                    myAdapterjcdDisplay.notifyDataSetChanged();
                    gridViewjcdDisplay.setAdapter(myAdapterjcdDisplay);
                    break;
            }
        }
    };

    /**
     * 保单提交
     */
    private void sendPhoneBd() {
        // Same flow as sendPhoneJcd, for the insurance list. Copied server entries and uploaded
        // local ones go into listBd, the imgpack is posted under key "bar", and Handleris message
        // 101 re-enables the insurance button.
        params = new HashMap<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        listBd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int j = 0; j < imgsListbd.size() - 1; j++) {
                    if (!imgsListbd.get(j).get("md5").equals("")) {
                        listBd.add(imgsListbd.get(j));
                        if (imgsListbd.size() - 2 == j) {
                            params.put("imgpack", new JSONArray(listBd) + "");
                            params.put("key", "bar");
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(101);
                            send();
                        }
                    } else {
                        String str = imgsListbd.get(j).get("path");
                        HttpUtils.getPicUrlJson(VacancyOrderDetailsActivity.this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                progressDialog.cancel();
                                tvSubmitBd.setEnabled(true);
                                MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject data = null;
                                try {
                                    data = new JSONObject(response).optJSONObject("data");
                                    if (data == null) {
                                        MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                                        progressDialog.cancel();
                                        tvSubmitBd.setEnabled(true);
                                        return;
                                    }
                                    Map<String, String> mapss = new HashMap<>();
                                    mapss.put("src", data.optString("src"));
                                    mapss.put("name", data.optString("name"));
                                    mapss.put("md5", data.optString("md5"));
                                    listBd.add(mapss);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Complete once listBd has one entry per non-sentinel item, so
                                // three images plus the sentinel need three entries.
                                if (listBd.size() == imgsListbd.size() - 1) {
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack", new JSONArray(listBd) + "");
                                    params.put("key", "bar");
                                    progressDialog.cancel();
                                    Handleris.sendEmptyMessage(101);
                                    send();
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Insurance counterpart of mHandlerjcd: 100 binds imgsListbd to gridViewbd, and 101 binds
     * imgsListbdDisplay to gridViewbdDisplay.
     */
    private Handler mHandlerBd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterBd = new MyAdapterBd(VacancyOrderDetailsActivity.this, imgsListbd);
                    myAdapterBd.notifyDataSetChanged();
                    gridViewbd.setAdapter(myAdapterBd);
                    break;
                case 101:
                    myAdapterBdDisplay = new MyAdapterbdDisplay(VacancyOrderDetailsActivity.this, imgsListbdDisplay);
                    myAdapterBdDisplay.notifyDataSetChanged();
                    gridViewbdDisplay.setAdapter(myAdapterBdDisplay);
                    break;
            }
        }
    };


    /**
     * Final step of every document submit: it closes the progress dialog, re-enables the contract
     * button, and adds tid "2" and the order id as lid to the caller's params before posting to
     * upload_data. ecode 0 shows a success toast and refetches, which turns the section's label
     * into 修改. Any other ecode, or a failed request, shows nothing.
     */
    private void send() {
        progressDialog.cancel();
        tvSubmitHt.setEnabled(true);
        params.put("tid", "2");
        params.put("lid", oid);
        HttpUtils.getInstance().OkHttpPostTicket(false, okHttp, HttpData.upload_data, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("上传成功-->" + response);
                try {
                    // Only the numeric ecode decides success; the rest of the response body is not
                    // read.
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        CustomToast.showToast(VacancyOrderDetailsActivity.this, "上传成功", Toast.LENGTH_SHORT);
                        getdata();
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
     * Adapter for the editable delivery-order grid, which draws each item by its keys. The
     * "addflag" sentinel becomes the add tile, a local "path" a decoded bitmap, and a server "src"
     * an image loaded by Picasso; both image kinds get a delete icon. It reads the list it was
     * given directly, so changes show once mHandlerjcd rebuilds the adapter.
     */
    class MyAdapterJcd extends BaseAdapter {

        private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
        private Context context;
        private boolean isShowDelete;
        private List icons;
        private ImageView img;
        private View deleteView;

        private int clickItemIndex = -1;   //记录点击的item的位置

        public MyAdapterJcd(Context context, List icons) {
            super();
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;

        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        /**
         * Shows at most 6 cells. With 5 images plus the sentinel all 6 appear; with 6 images the
         * seventh item, the add tile, is not shown.
         */
        @Override
        public int getCount() {
            return icons.size() <= 6 ? icons.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the cell's ViewHolderJcd when the grid passes back a recycled view, so
         * findViewById runs only when a cell is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderJcd viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderJcd();
                viewHolder.icon = convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderJcd) convertView.getTag();
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            if (str.containsKey("path")) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the current item count, sentinel included, so openPhone
                            // limits the gallery to 7 minus that count: 4 items allow 3 more.
                            // phoneTag 2 sends the result into imgsListjcd.
                            tagGrid = icons.size();
                            phoneTag = 2;
                            showPhone();
                        }
                    });
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes by the position captured when this cell was drawn;
                                // rebuilding the adapter right afterwards keeps later positions in
                                // step with the list. mapsJcd.remove receives a boxed Integer, so
                                // it removes the key equal to the position.
                                imgsListjcd.remove(position);
                                mapsJcd.remove(position);
                                mHandlerjcd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            } else if (str.containsKey("src")) {
                // Server images load from HttpData.API plus the stored src; the Picasso callbacks
                // do nothing on success or error.
                final String src = HttpData.API + str.get("src");
                Picasso.with(VacancyOrderDetailsActivity.this).load(src).into(viewHolder.icon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgsListjcd.remove(position);
                            mapsJcd.remove(position);
                            mHandlerjcd.sendEmptyMessage(100);
                        }
                    });
                }
            }
            return convertView;
        }
    }

    //查看大图
    class MyAdapterbdDisplay extends BaseAdapter {

        private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
        private Context context;
        private boolean isShowDelete;
        private List icons;
        private ImageView img;
        private View deleteView;

        private int clickItemIndex = -1;   //记录点击的item的位置

        public MyAdapterbdDisplay(Context context, List icons) {
            super();
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;

        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            return icons.size() <= 6 ? icons.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderBDDisplay viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderBDDisplay();
                viewHolder.icon = convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderBDDisplay) convertView.getTag();
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            // Items here come only from the server's imgpack, so src is always the key read.
            final String src = HttpData.API + str.get("src");
            Picasso.with(VacancyOrderDetailsActivity.this).load(src).into(viewHolder.icon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            viewHolder.addview.setVisibility(View.GONE);
            viewHolder.dele.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VacancyOrderDetailsActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Editable insurance grid that works like MyAdapterJcd, but its add tile sets phoneTag 3 and
     * deleting removes from imgsListbd and mapsBd.
     */
    class MyAdapterBd extends BaseAdapter {

        private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
        private Context context;
        private boolean isShowDelete;
        private List icons;
        private ImageView img;
        private View deleteView;

        private int clickItemIndex = -1;   //记录点击的item的位置

        public MyAdapterBd(Context context, List icons) {
            super();
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;

        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            return icons.size() <= 6 ? icons.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderBd viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderBd();
                viewHolder.icon = convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderBd) convertView.getTag();
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            if (str.containsKey("path")) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // phoneTag 3 routes the picked images into imgsListbd; the selector
                            // limit is again 7 minus this item count.
                            tagGrid = icons.size();
                            phoneTag = 3;
                            showPhone();
                        }
                    });
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Position-based removal, followed by a full adapter rebuild
                                // through mHandlerBd message 100.
                                imgsListbd.remove(position);
                                mapsBd.remove(position);
                                mHandlerBd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            } else if (str.containsKey("src")) {
                final String src = HttpData.API + str.get("src");
                Picasso.with(VacancyOrderDetailsActivity.this).load(src).into(viewHolder.icon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgsListbd.remove(position);
                            mapsBd.remove(position);
                            mHandlerBd.sendEmptyMessage(100);
                        }
                    });
                }
            }
            return convertView;
        }
    }

    //查看大图
    class MyAdapterJcdDisplay extends BaseAdapter {

        private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
        private Context context;
        private boolean isShowDelete;
        private List icons;
        private ImageView img;
        private View deleteView;

        private int clickItemIndex = -1;   //记录点击的item的位置

        public MyAdapterJcdDisplay(Context context, List icons) {
            super();
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;

        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            return icons.size() <= 6 ? icons.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderJcdDisplay viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderJcdDisplay();
                viewHolder.icon = convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderJcdDisplay) convertView.getTag();
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            final String src = HttpData.API + str.get("src");
            Picasso.with(VacancyOrderDetailsActivity.this).load(src).into(viewHolder.icon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            viewHolder.addview.setVisibility(View.GONE);
            viewHolder.dele.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VacancyOrderDetailsActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the image, add tile and delete icon of one grid cell and is stored as the cell's tag;
     * the other three holder classes have the same fields for their own adapters.
     */
    class ViewHolderJcd {
        ImageView icon;
        RelativeLayout addview;
        ImageView dele;
    }

    class ViewHolderJcdDisplay {
        ImageView icon;
        RelativeLayout addview;
        ImageView dele;
    }

    class ViewHolderBd {
        ImageView icon;
        RelativeLayout addview;
        ImageView dele;
    }

    class ViewHolderBDDisplay {
        ImageView icon;
        RelativeLayout addview;
        ImageView dele;
    }

    //确认运输完成/交车完成
    private void showWc(String value1, final String lid, final int tag) {
        // Confirmation for the two status steps: tag 1 sends the transport-complete request, and
        // any other tag the delivery-complete request. The request is sent from the callback
        // registered with setOnClickCancel; the one registered with setOnClickDetermine only
        // prints a line.
        DialogButton dialogButton = new DialogButton(this, "温馨提示", value1, "取消", "确定");
        dialogButton.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                if (tag == 1) {
                    TransportCompletion(lid);
                } else {
                    CompleteCompletion(lid);
                }
            }
        });
        dialogButton.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
                System.out.println("1");
            }
        });
        dialogButton.show();
    }

    //运输完成
    private void TransportCompletion(String oid) {
        // A local params map shadows the inherited field, so a pending document upload is
        // untouched. On ecode 0 it sends broadcasts with four fixed action names, then refetches
        // this order; otherwise it shows the server's etext.
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", "2");
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.transport_completion, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("ReleaseVacancyAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("ReleaseVacancyTransportationFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("ReleaseVacancyPendingVehicleFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("ReleaseVacancyOrderActivity");
                        sendBroadcast(intent3);
                        getdata();
                    } else {
                        CustomToast.showToast(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT);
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

    //交车完成
    private void CompleteCompletion(String oid) {
        // Same pattern as TransportCompletion against complete_completion; only the third
        // broadcast action differs.
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", "2");
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.complete_completion, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("ReleaseVacancyAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("ReleaseVacancyTransportationFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("ReleaseVacancyCrosstownFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("ReleaseVacancyOrderActivity");
                        sendBroadcast(intent3);
                        getdata();
                    } else {
                        CustomToast.showToast(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT);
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

    //提车完成确认dialog
    private void showDialog(String value1, String value2, final String fid) {
        // Pickup confirmation with a fixed warning and value2 as the summary line. getTiche runs
        // from the callback registered with setOnClickCancel, and both callbacks dismiss the
        // dialog.
        final DialogButton1 dialog = new DialogButton1(this, value1, "若提车未完成，请勿确认，以免钱车两空。", value2, "取消", "确定");
        dialog.setOnClickCancel(new DialogButton1.Cancel() {
            @Override
            public void onClickCancel() {
                getTiche(fid);
                dialog.dismiss();
            }
        });
        dialog.setOnClickDetermine(new DialogButton1.Determine() {
            @Override
            public void onClickDetermine() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //提车
    private void getTiche(String fid) {
        // Sends the pickup-complete step for fid as a GET to save_extracted_free. On ecode 0 it
        // sends four broadcasts and refetches, so josndata shows the new status; otherwise it
        // shows etext. A failed request is ignored.
        Map<String, String> params = new HashMap<>();
        params.put("oid", fid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.save_extracted_free, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {


                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("ReleaseVacancyAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("ReleaseVacancyPickFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("ReleaseVacancyStartShipmentFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("ReleaseVacancyOrderActivity");
                        sendBroadcast(intent3);
                        getdata();
                    } else {
                        CustomToast.showToast(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT);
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

    //添加车手
    private void getInitCysj(final String lid) {
        // Fetches the driver data currently attached to the order and opens the form with it;
        // nothing happens if the request fails.
        Map<String, String> params = new HashMap<>();
        params.put("oid", lid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.init_cysj_free, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                showCysj(response, lid);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    //添加/修改车手 dialog
    private void showCysj(String response, final String lid) {
        // Builds a new bottom sheet on each call and prefills it from the response's data object.
        // A JSONException is only logged, leaving the fields empty, and the form still opens.
        dialogCysj = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_add_sj_data, null);
        TextView tvType = inflate.findViewById(R.id.tv_type);
        final EditText etPhone = inflate.findViewById(R.id.et_phone);
        final EditText etName = inflate.findViewById(R.id.et_name);
        final EditText etCth = inflate.findViewById(R.id.et_cth);
        final EditText etGch = inflate.findViewById(R.id.et_gch);
        TextView tvAdd = inflate.findViewById(R.id.tv_add);
        try {
            // tcar "1" shows 小拖车, "2" shows 大板车, and any other value shows 代驾.
            String tcar = new JSONObject(response).optJSONObject("data").optString("tcar");
            if (tcar.equals("1")) {
                tvType.setText("小拖车");
            } else if (tcar.equals("2")) {
                tvType.setText("大板车");
            } else {
                tvType.setText("代驾");
            }
            etPhone.setText(new JSONObject(response).optJSONObject("data").optString("mobile"));
            etName.setText(new JSONObject(response).optJSONObject("data").optString("uname"));
            etCth.setText(new JSONObject(response).optJSONObject("data").optString("plate1"));
            etGch.setText(new JSONObject(response).optJSONObject("data").optString("plate2"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order name, phone, first plate, second plate. The
                // first empty one stops the save with its toast, and both plate fields share the
                // same message.
                if (etName.getText().toString().trim().equals("")) {
                    CustomToast.showToast(VacancyOrderDetailsActivity.this, "请输入承运司机姓名", Toast.LENGTH_SHORT);
                } else if (etPhone.getText().toString().trim().equals("")) {
                    CustomToast.showToast(VacancyOrderDetailsActivity.this, "请输入承运司机电话", Toast.LENGTH_SHORT);
                } else if (etCth.getText().toString().trim().equals("")) {
                    CustomToast.showToast(VacancyOrderDetailsActivity.this, "请输入车牌号", Toast.LENGTH_SHORT);
                } else if (etGch.getText().toString().trim().equals("")) {
                    CustomToast.showToast(VacancyOrderDetailsActivity.this, "请输入车牌号", Toast.LENGTH_SHORT);
                } else {
                    // Sends the trimmed values with the order id as lid; the sheet stays open
                    // until getAddCysj reports success.
                    Map<String, String> params = new HashMap<>();
                    params.put("lid", lid);
                    params.put("uname", etName.getText().toString().trim());
                    params.put("mobile", etPhone.getText().toString().trim());
                    params.put("plate1", etCth.getText().toString().trim());
                    params.put("plate2", etGch.getText().toString().trim());
                    getAddCysj(params);
                }
            }
        });
        //将布局设置给Dialog
        dialogCysj.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialogCysj.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口高度为包裹内容
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialogCysj.show();//显示对话框
    }

    //添加车手
    private void getAddCysj(final Map<String, String> params) {
        // On ecode 0 it shows a toast, sends four broadcasts, refetches and then dismisses the
        // sheet. On any other ecode the server's etext is shown and the sheet stays open so the
        // input can be corrected.
        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.add_cysj_free, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        CustomToast.showToast(VacancyOrderDetailsActivity.this, "添加成功", Toast.LENGTH_SHORT);
                        Intent intent = new Intent("ReleaseVacancyAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("ReleaseVacancyStartShipmentFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("ReleaseVacancyTransportationFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("ReleaseVacancyOrderActivity");
                        sendBroadcast(intent3);
                        getdata();
                        dialogCysj.dismiss();
                    } else {
                        CustomToast.showToast(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT);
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

    //支付尾款并解冻定金
    private void Sign(String lid) {
        // Requests the final payment with tid "402" and the order id as lid. A response with a
        // data object opens PayActivity with that object's oid, turned from int into a string, and
        // tag "qianshou2"; without data, the server's etext is shown.
        Map<String, String> params = new HashMap<>();
        params.put("tid", "402");
        params.put("lid", lid);
        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.xiadan, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("接受报价-->" + response);
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data == null) {
                        CustomToast.showToast(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent intent = new Intent(VacancyOrderDetailsActivity.this, PayActivity.class);
                    intent.putExtra("oid", "" + data.optInt("oid"));
                    intent.putExtra("tag", "qianshou2");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    //指派订单
    private void assignOrder() {
        // On ecode 0 it reads eid from the data object and passes it, with the fixed value 7, to
        // sharDialog.sharInit; other ecodes show etext.
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.vacancy_assign_order, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("指派订单" + response);
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        int eid = new JSONObject(response).optJSONObject("data").optInt("eid");
                        Log.i("tag", "eod--->" + eid);
                        sharDialog.sharInit(VacancyOrderDetailsActivity.this, 7, eid);
                    } else
                        CustomToast.showToast(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT);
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
     * Every intent this receiver gets, whatever its extras, triggers getdata; it is registered in
     * setListener and unregistered in onDestroy.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getdata();
        }
    }

    /**
     * Re-enables a submit button on the thread that created this handler: 100 for the
     * delivery-order button and 101 for the insurance button. This matters because the copy-only
     * path of a submit finishes inside the worker thread started by sendPhoneJcd or sendPhoneBd.
     */
    private Handler Handleris = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    tvSubmitJcd.setEnabled(true);
                    break;
                case 101:
                    tvSubmitBd.setEnabled(true);
                    break;
            }
        }
    };

}
