/*
 * Shows one consignment order fetched from the server by its order id and lets the user act on it:
 * call the parties, open related screens, upload contract, delivery-slip and insurance images, and
 * move the order on (transport done, pay the balance, assign). getdata picks an endpoint from tid,
 * and josndata parses the reply into bean and fills the views; it also stores stat, gtype, cnt and
 * several phone numbers that the click handlers read later, so most handlers need a successful
 * load first. The two image lists always end with an "addflag" placeholder entry, and camera or
 * gallery results are inserted before it. A submit uploads each new image, collects the server
 * results into an "imgpack" JSON string, and send() posts it with a key naming the document type
 * and then reloads. onStart, the broadcast receiver and each successful action call getdata again,
 * so the screen is rebuilt from fresh server data after every change.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zenvarix.expre.activity.home.ServiceActivity;
import com.zenvarix.expre.activity.mine.Addtichelianxiren;
import com.zenvarix.expre.activity.mine.ChengYunPingZhengActivity;
import com.zenvarix.expre.activity.mine.OrderLianXiRenActivity;
import com.zenvarix.expre.activity.mine.OrderXiaoQingYanCheActivity;
import com.zenvarix.expre.activity.mine.ZhongBiaoXinXiActivity;
import com.zenvarix.expre.adapter.Adapter_chengyun_cheliangxinxi;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.AddCarInFo;
import com.zenvarix.expre.bean.ConsignmentOrderDetailsBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.CallDialog;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.sharDialog;
import com.zenvarix.expre.view.DialogButton;
import com.zenvarix.expre.view.DialogButton1;
import com.zenvarix.expre.view.MyGridView;
import com.zenvarix.expre.view.MyListView;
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
 * Registered under this route so ARouter can open it; the oid field below is filled from the
 * route's parameters when inject is called in loadViewLayout.
 */
@Route(path = "/mine/circuit/user/order/detail")
public class ConsignmentOrderDetailsonlylineyongyongActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Set to this in loadViewLayout; used as the Context for popups, dialogs, progress dialogs and
     * intents, so it must not be read before that method runs.
     */
    Context context;
    /**
     * Order id injected by ARouter; sent as "oid" to the detail, assign and completion endpoints,
     * and as "lid" to the upload and child screens, so every request depends on it.
     */
    @Autowired
    public String oid;
    private TextView tvOrder;// 订单编号
    private TextView tvTime;// 发布时间
    private TextView tvTcfs;//提车方式
    private TextView tvJcfs;//交车方式
    private TextView tvtcAddre;//提车地址
    private TextView tvjcAddre;//交车地址
    private LinearLayout lltyData;
    private LinearLayout lltcAddre;//提车地址布局
    private LinearLayout lljcAddre;//交车地址布局
    private TextView tvtytcName;//物流
    private TextView tvtytcPhone;
    private ImageView iv_right;
    private LinearLayout ly_feiyong;
    private TextView tv_feiyong;
    private ImageView img_shangmen;
    private TextView tv_zongjiazhi;
    private ImageView img_dong;
    private ImageView img_song;
    private ImageView ivDPhone;
    private TextView tvGtime;
    private TextView tvStat;
    private LinearLayout llDynamics;//物流动态详情
    private TextView tvBrandModels;
    private LinearLayout tvCysMessage;// 承运商信息
    private TextView tvCysText;// 承运商厂家
    private TextView tvCysName;// 承运商名字
    private TextView tvCysPhone;// 承运商电话
    private ImageView ivCysPhone;//承运商电话联系
    private TextView tvType;// 车型
    private TextView tvCarColor;// 颜色
    private TextView tvCarCount;// 台数
    private TextView tvCarPrice;// 单价
    private MyGridView gridView;
    private LinearLayout llYcyqDisplay;
    private TextView tvwlText;//物流文字
    private TextView tv_cnt_car;//到达的车辆数量
    private TextView tv_weikuan;
    private TextView tv_huoyunxian;//货运险
    private ImageView img_call;
    private TextView tvwlTime;//物流时间
    private TextView tv_start_qu;
    private TextView tv_end_qu;
    private TextView tv_qi_addr;//装车地址
    private TextView tv_mudi_addr;//卸车地址
    private LinearLayout ly_adr_zhuang;
    private LinearLayout ly_adr_xie;
    private TextView tv_adr_zhuang;
    private TextView tv_adr_xie;
    private MyAdapter adapter;
    // 合同
    private ImageView ivHt;
    private ImageView ivHtdelete;
    private RelativeLayout rlHt;//合同布局
    private LinearLayout llEmptyht;
    private LinearLayout llIconht;
    private LinearLayout llEmptyjcd;
    private RelativeLayout rlIconjcd;
    private LinearLayout llEmptybd;
    private RelativeLayout rlIconbd;
    // Img
    private MyGridView gridViewjcd;//交车单
    private MyGridView gridViewjcdDisplay;
    private MyGridView gridViewbd;//保单
    private MyGridView gridViewbdDisplay;
    // 提交按钮
    private TextView tvSubmitHt;// 合同
    private TextView tvSubmitJcd;// 交车单
    private TextView tvSubmitBd;// 保单

    private LinearLayout ly_cheliang;

    private LinearLayout ly_tuoyunfang;
    private LinearLayout ly_tichedi;
    private LinearLayout ly_mididi;

    private TextView tvAssign;// 指派订单

    // 图片
    private Dialog dialog;
    /**
     * Registered in setListener and unregistered in onDestroy; the pair must stay balanced or
     * unregisterReceiver throws for a receiver that was never registered.
     */
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Full path of the file the camera writes to; set in openCamear just before the camera starts
     * and read back in onActivityResult, so only the most recent capture is kept.
     */
    private String picPath;
    private TextView tvWancheng;// 完成

    private TextView tvCysjName;
    private TextView tvCysjPhone;
    private TextView tvCysjCtph;//车头牌照
    private TextView tvCysjGcph;//挂车牌照
    private ImageView ivCysjPhone;
    private TextView tvCysjUpdate;//修改司机信息
    private LinearLayout llCysjWqd;//无签到
    private LinearLayout llCysjYou;//有 签到
    private LinearLayout llCysjMessage;//承运司机信息
    private TextView tv_start;
    private TextView tv_end;
    private TextView tvCyf;//车源方
    private TextView tvTyf;//托运方
    private TextView tv_tichedi;//提车地
    private TextView tv_mudidi;//目的地
    private TextView tv_qiyun_name;//承运商
    private TextView tv_qiyun_time;//预约装车时间
    private TextView tvAmt;//总价 ;
    private TextView tvIamt;//货运险 ;
    private TextView tvBamt;//保证金 ;
    private TextView tvPamt;//尾款支付 ;
    private TextView tv_cheliang;
    private TextView tv_name_tiche;
    private TextView tv_name_qiyun;
    private TextView tv_name_mudi;
    private TextView tv_daishangchuan;
    private TextView tv_yanche;//验车
    private LinearLayout ly_tichesiji;
    private LinearLayout ly_tozhongbiao;
    private MyListView lv;

    /**
     * Fixed at "3", which makes getdata use the order_detail_circuit URL; the same value is
     * forwarded as "tid" to uploads, completion calls and every child screen.
     */
    private String tid = "3";
    /**
     * Status code string from the last successful parse, null until then; img_call checks it for
     * null because CallDialog receives Integer.parseInt(stat), which would throw on null.
     */
    private String stat;
    /**
     * Request code given to startActivityForResult for the camera and matched in onActivityResult
     * to tell a camera result apart from a gallery result.
     */
    private static int TAKE_CAMER_IMAGE = 11;
    /**
     * Carrier, pickup-driver and loading-party numbers copied from bean in josndata; they are
     * passed to CallDialog and stay null until the first load succeeds.
     */
    private String CysPhone;// 承运商电话
    private String tichephone;// 提车司机车头电话
    private String PhoneQi;// 发车拖运方电话
    /**
     * Last parsed order; replaced only when a reply has data and a status, so a bad reply leaves
     * the previous order shown and usable by the click handlers.
     */
    private ConsignmentOrderDetailsBean bean;
    private MyAdapterJcd myAdapterjcd;
    private MyAdapterbdDisplay myAdapterBdDisplay;
    private MyAdapterBd myAdapterBd;
    private MyAdapterJcdDisplay myAdapterjcdDisplay;
    private ProgressDialog progressDialog;
    /**
     * Local path of the chosen contract image; an empty string means none is chosen, which the
     * contract area click uses to choose between opening the picker and showing the picture.
     */
    private String htPath = "";//合同照片路径
    /**
     * Reset to an empty string whenever a contract image is picked or deleted; the non-"提交" branch
     * of the contract submit only uploads while it is empty.
     */
    private String htJson;//合同照片服务器路径json
    /**
     * Escort driver number, set in josndata only for role 1 with status "40" or "50"; dialed by
     * the escort phone icon.
     */
    private String cysjPhone;
    private String phone;

    //交车单
    private List<Map<String, String>> imgsListjcd = new ArrayList<Map<String, String>>();
    /**
     * Server-side delivery-slip images shown read-only by MyAdapterJcdDisplay when mHandlerjcd
     * receives message 101.
     */
    private List<Map<String, String>> imgsListjcdDisplay = new ArrayList<Map<String, String>>();//展示界面用
    /**
     * Keyed by grid position; an entry is removed by position when an image is deleted from the
     * editable grid.
     */
    private Map<Integer, String> mapsJcd;
    /**
     * Upload results for the current delivery-slip submit, cleared at the start of each submit;
     * once it holds one entry per real image it becomes the "imgpack" value.
     */
    private List<Map<String, String>> listJcd;//上传图片的数组

    //保单
    private List<Map<String, String>> imgsListbd = new ArrayList<Map<String, String>>();
    /**
     * Server-side insurance images shown read-only by MyAdapterbdDisplay when mHandlerBd receives
     * message 101.
     */
    private List<Map<String, String>> imgsListbdDisplay = new ArrayList<Map<String, String>>();//展示界面用

    /**
     * Keyed by grid position; an entry is removed when an insurance image is deleted.
     */
    private Map<Integer, String> mapsBd;
    /**
     * Upload results for the current insurance submit; cleared per submit and sent as "imgpack"
     * with key "bar" once complete.
     */
    private List<Map<String, String>> listBd;//上传图片的数组
    /**
     * Shared call dialog; img_call builds a new one on every tap, while the carrier phone icon
     * builds one only if none exists yet and otherwise reuses it.
     */
    private Dialog dia_call;

    /**
     * Expand flags for the vehicle and fee sections, flipped on each click before the matching
     * set…zhankai method is called.
     */
    boolean cheliangzankai = false;
    boolean feiyongzankai = true;

    /**
     * Layout must be set before inject so that oid is present when setMainUI and processLogic
     * start the first request.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_cq_consignment_order_details_new);
        ARouter.getInstance().inject(this);
        context = this;
    }

    private void setcheliangzhankai() {
        // 车辆信息收缩展开

    }

    private void setfeiyongzhankai() {

    }

    /**
     * Binds every view once, seeds both image lists with their placeholder and posts message 100
     * to each grid handler, so the add buttons appear even before any order data arrives.
     */
    @Override
    protected void setMainUI() {
        // Debug output of the injected order id and the fixed type id; no logic depends on it.
        System.out.println("--->" + oid);
        ((TextView) findViewById(R.id.tv_title)).setText("托运订单详情");
        System.out.println("--->" + tid);

        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_more_shipping);
        img_dong = (ImageView) findViewById(R.id.img_dong);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvTime = (TextView) findViewById(R.id.tv_fabu_time);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_name_tiche = (TextView) findViewById(R.id.tv_name_tiche);
        tv_name_qiyun = (TextView) findViewById(R.id.tv_name_qiyun);
        tv_name_mudi = (TextView) findViewById(R.id.tv_name_mudi);
        tv_yanche = (TextView) findViewById(R.id.tv_yanche);
        tv_daishangchuan = (TextView) findViewById(R.id.tv_daishangchuan);
        tv_start_qu = (TextView) findViewById(R.id.tv_start_qu);
        tv_end_qu = (TextView) findViewById(R.id.tv_end_qu);

        tvStat = (TextView) findViewById(R.id.tv_stat);
        llDynamics = (LinearLayout) findViewById(R.id.ll_dynamics);
        tvwlText = (TextView) findViewById(R.id.tv_text);
        tvwlTime = (TextView) findViewById(R.id.tv_time);
        tv_adr_zhuang = (TextView) findViewById(R.id.tv_adr_zhuang);
        tv_adr_xie = (TextView) findViewById(R.id.tv_adr_xie);
        tv_weikuan = (TextView) findViewById(R.id.tv_weikuan);
        tv_huoyunxian = (TextView) findViewById(R.id.tv_huoyunxian);
        tv_cnt_car = (TextView) findViewById(R.id.tv_cnt_car);
        tv_zongjiazhi = (TextView) findViewById(R.id.tv_zongjiazhi);
        tv_qi_addr = (TextView) findViewById(R.id.tv_qi_addr);
        tv_mudi_addr = (TextView) findViewById(R.id.tv_mudi_addr);
        ly_adr_zhuang = (LinearLayout) findViewById(R.id.ly_adr_zhuang);
        ly_adr_xie = (LinearLayout) findViewById(R.id.ly_adr_xie);
        ly_tuoyunfang = (LinearLayout) findViewById(R.id.ly_tuoyunfang);
        ly_tichedi = (LinearLayout) findViewById(R.id.ly_tichedi);
        ly_mididi = (LinearLayout) findViewById(R.id.ly_mididi);
        ly_tozhongbiao = (LinearLayout) findViewById(R.id.ly_tozhongbiao);
        lv = (MyListView) findViewById(R.id.lv);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvBrandModels = (TextView) findViewById(R.id.tv_brand_models);
        tvCarColor = (TextView) findViewById(R.id.tv_car_color);
        tvCarCount = (TextView) findViewById(R.id.tv_car_count);
        tvCarPrice = (TextView) findViewById(R.id.tv_car_price);
        gridView = (MyGridView) findViewById(R.id.gv_ycyq);
        llYcyqDisplay = (LinearLayout) findViewById(R.id.ll_ycyq_display);
        // The abnormality grid gets an adapter now with an empty list; it shows no rows until
        // listYcyq is filled.
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        tvCyf = (TextView) findViewById(R.id.tv_cyf);
        tvTyf = (TextView) findViewById(R.id.tv_tyf);
        tvCysMessage = (LinearLayout) findViewById(R.id.tv_cys_message);
        tvCysText = (TextView) findViewById(R.id.tv_cys_gongsi);
        tvCysName = (TextView) findViewById(R.id.tv_cys_name);
        tvCysPhone = (TextView) findViewById(R.id.tv_cys_phone);
        ivCysPhone = (ImageView) findViewById(R.id.iv_cys_phone);

        tv_tichedi = (TextView) findViewById(R.id.tv_tichedi);
        tv_mudidi = (TextView) findViewById(R.id.tv_mudidi);
        tv_qiyun_name = (TextView) findViewById(R.id.tv_qiyun_name);
        tv_qiyun_time = (TextView) findViewById(R.id.tv_qiyun_time);
        img_shangmen = (ImageView) findViewById(R.id.img_shangmen);
        img_song = (ImageView) findViewById(R.id.img_song);
        img_call = (ImageView) findViewById(R.id.img_call);
        llCysjMessage = (LinearLayout) findViewById(R.id.ll_cysj_message);
        tvCysjName = (TextView) findViewById(R.id.tv_cysj_name);
        tvCysjPhone = (TextView) findViewById(R.id.tv_cysj_phone);
        tvCysjCtph = (TextView) findViewById(R.id.tv_cysj_ctph);
        tvCysjGcph = (TextView) findViewById(R.id.tv_cysj_gcph);
        ivCysjPhone = (ImageView) findViewById(R.id.iv_cysj_phone);
        tvCysjUpdate = (TextView) findViewById(R.id.tv_cysj_update);

        llCysjWqd = (LinearLayout) findViewById(R.id.ll_cysj_wqd);
        llCysjYou = (LinearLayout) findViewById(R.id.ll_cysj_you);
        lltyData = (LinearLayout) findViewById(R.id.ll_ty_data);
        tvTcfs = (TextView) findViewById(R.id.tv_tcfs);
        tvJcfs = (TextView) findViewById(R.id.tv_jcfs);
        lltcAddre = (LinearLayout) findViewById(R.id.ll_tc_addre);
        tvtcAddre = (TextView) findViewById(R.id.tv_tc_addre);
        lljcAddre = (LinearLayout) findViewById(R.id.ll_jc_addre);
        tvjcAddre = (TextView) findViewById(R.id.tv_jc_addre);
        tvtytcName = (TextView) findViewById(R.id.tv_ty_tc_name);
        tvtytcPhone = (TextView) findViewById(R.id.tv_ty_tc_phone);
        ivDPhone = (ImageView) findViewById(R.id.iv_d_phone);
        tvGtime = (TextView) findViewById(R.id.tv_gtime);
        tv_feiyong = (TextView) findViewById(R.id.tv_feiyong);
        tv_cheliang = (TextView) findViewById(R.id.tv_cheliang);
        ly_cheliang = (LinearLayout) findViewById(R.id.ly_cheliang);
        ly_feiyong = (LinearLayout) findViewById(R.id.ly_feiyong);
        tvAmt = (TextView) findViewById(R.id.tv_amt);
        tvBamt = (TextView) findViewById(R.id.tv_bamt);
        tvIamt = (TextView) findViewById(R.id.tv_iamt);
        tvPamt = (TextView) findViewById(R.id.tv_pamt);

        // 合同
        tvSubmitHt = (TextView) findViewById(R.id.tv_submit_ht);
        ivHt = (ImageView) findViewById(R.id.iv_ht);
        ivHtdelete = (ImageView) findViewById(R.id.iv_ht_delete);
        rlHt = (RelativeLayout) findViewById(R.id.rl_ht);
        // Img
        gridViewjcd = (MyGridView) findViewById(R.id.gv_jcd);
        gridViewbd = (MyGridView) findViewById(R.id.gv_bd);
        gridViewjcdDisplay= (MyGridView) findViewById(R.id.gv_jcd_display);
        gridViewbdDisplay = (MyGridView) findViewById(R.id.gv_bd_display);
        // 提交按钮
        tvSubmitJcd = (TextView) findViewById(R.id.tv_submit_jcd);
        tvSubmitBd = (TextView) findViewById(R.id.tv_submit_bd);

        llEmptyht = (LinearLayout) findViewById(R.id.ll_empty_ht);
        llIconht = (LinearLayout) findViewById(R.id.ll_icon_ht);
        llEmptyjcd = (LinearLayout) findViewById(R.id.ll_empty_jcd);
        rlIconjcd = (RelativeLayout) findViewById(R.id.rl_icon_jcd);
        llEmptybd = (LinearLayout) findViewById(R.id.ll_empty_bd);
        rlIconbd = (RelativeLayout) findViewById(R.id.rl_icon_bd);

        ly_tichesiji = (LinearLayout) findViewById(R.id.ly_tichesiji);
        tvAssign = (TextView) findViewById(R.id.tv_assign);
        tvWancheng = (TextView) findViewById(R.id.tv_wancheng);



        // Placeholder map that the editable adapters recognise by "path" == "addflag"; it has no
        // "md5" key, which is why the upload loops stop before the last index.
        Map<String, String> viewmap = new HashMap<String, String>();
        viewmap.put("path", "addflag");
        imgsListjcd.add(viewmap);
        // sendEmptyMessage only queues the message; the adapter is built after setMainUI returns,
        // when the main looper handles it, so gridViewjcd is already bound by then.
        mHandlerjcd.sendEmptyMessage(100);
        // Created after the placeholder message is queued but before it is handled, so the delete
        // handlers always find a non-null map.
        mapsJcd = new HashMap<Integer, String>();
        listJcd = new ArrayList<>();
        Map<String, String> viewmapBd = new HashMap<String, String>();
        viewmapBd.put("path", "addflag");
        // Seeds the insurance list with a placeholder entry so the insurance grid also starts with
        // a single add button.
        imgsListbd.add(viewmap);
        // Queues the insurance grid build the same way as the delivery-slip grid above.
        mHandlerBd.sendEmptyMessage(100);
        mapsBd = new HashMap<Integer, String>();
        listBd = new ArrayList<>();
        setfeiyongzhankai();
        setcheliangzhankai();

    }

    /**
     * Registers the refresh receiver and points every clickable view at the single onClick switch
     * below.
     */
    @Override
    protected void setListener() {
        //注册广播
        myBroadcastReceiver = new MyBroadcastReceiver();
        // The action string equals the class's simple name; any broadcast carrying this action
        // makes MyBroadcastReceiver call getdata.
        IntentFilter intentFilter = new IntentFilter(
                "ConsignmentOrderDetailsonlylineyongyongActivity");
        registerReceiver(myBroadcastReceiver, intentFilter);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_write_msg).setOnClickListener(this);
        findViewById(R.id.ll_see_msg).setOnClickListener(this);
        img_call.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        llDynamics.setOnClickListener(this);
        rlHt.setOnClickListener(this);
        tvSubmitHt.setOnClickListener(this);
        ivHtdelete.setOnClickListener(this);
        tvSubmitJcd.setOnClickListener(this);
        tvSubmitBd.setOnClickListener(this);
        ivCysPhone.setOnClickListener(this);
        ivCysjPhone.setOnClickListener(this);
        tvCysjUpdate.setOnClickListener(this);
        tvAssign.setOnClickListener(this);
        tvWancheng.setOnClickListener(this);
        ly_cheliang.setOnClickListener(this);
        tv_name_tiche.setOnClickListener(this);
        tv_name_qiyun.setOnClickListener(this);
        tv_name_mudi.setOnClickListener(this);
        tv_yanche.setOnClickListener(this);
        tv_daishangchuan.setOnClickListener(this);
        ly_tichedi.setOnClickListener(this);
        ly_mididi.setOnClickListener(this);
        ivDPhone.setOnClickListener(this);
        ly_tozhongbiao.setOnClickListener(this);


    }

    /**
     * Reloads each time the screen becomes visible, so returning from a child screen that changed
     * the order shows the new state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getdata();

    }

    /**
     * Unregisters the receiver after the base teardown, mirroring the registration in setListener.
     */
    @Override
    protected void onDestroy() {
        //注销广播
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Starts a load as part of the base class's setup; together with onStart this can fetch twice,
     * and both replies go through josndata, which simply overwrites bean and the views.
     */
    @Override
    protected void processLogic() {
        getdata();

    }

    /**
     * Builds a popup anchored under the top-right button with a support entry and three call
     * entries; the call entries read numbers from bean's user, tak and extr parts, so bean must be
     * loaded before this is shown.
     */
    private void showmoer(View v) {
        PopupWindow pop = new PopupWindow(context, null, R.style.dialog_style);

        View view = LayoutInflater.from(context).inflate(
                R.layout.pop_dingdanxiangqing_right_top_yonghu, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ly_zhipai);
        LinearLayout ly_kefu = (LinearLayout) view.findViewById(R.id.ly_kefu);
        LinearLayout ly_tuo = (LinearLayout) view.findViewById(R.id.ly_tuo);
        LinearLayout ly_qi = (LinearLayout) view.findViewById(R.id.ly_qi);
        LinearLayout ly_ti = (LinearLayout) view.findViewById(R.id.ly_ti);

        // Opens the support screen and closes the popup.
        ly_kefu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceActivity.class);
                startActivity(intent);
                pop.dismiss();
            }
        });
        // An empty number shows a toast instead of dialing; the popup is dismissed in both cases.
        ly_tuo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bean.getData().getUser().getMobile())) {
                    showToast("没有找到电话哟");
                } else {
                    // ACTION_DIAL only fills in the dialer, so no call permission is needed here;
                    // the number comes straight from the parsed order.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + bean.getData().getUser().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                pop.dismiss();
            }
        });
        // Same pattern for the number under getTak.
        ly_qi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bean.getData().getTak().getMobile())) {
                    showToast("没有找到电话哟");
                } else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + bean.getData().getTak().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                pop.dismiss();
            }
        });
        // Same pattern for the number under getExtr.
        ly_ti.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bean.getData().getExtr().getMobile())) {
                    showToast("没有找到电话哟");
                } else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + bean.getData().getExtr().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                pop.dismiss();
            }
        });


        // Outside-touchable plus focusable plus a non-null background lets a tap outside or the
        // back key dismiss the popup.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setContentView(view);

        // Shows the popup directly below the view that was tapped.
        pop.showAsDropDown(v);
    }

    /**
     * One switch for all registered views; several branches read bean, stat or label texts written
     * by josndata, so they depend on a completed load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_call: // 拨打电话
                // Skips the call dialog until a load has set bean and stat; the dialog also gets
                // the pickup type from bean's carry part.
                if (bean == null || stat == null) {
                    break;
                }
                dia_call = new CallDialog(context, "", PhoneQi,
                        CysPhone, tichephone, "", "", Integer.parseInt(stat),bean.getData().getCarry().getGtype());
                dia_call.show();
                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:// 进入更多操作
                showmoer(v);
                break;
            case R.id.ll_see_msg:// 提交验车信息
                Intent intent1;
                // The target screen is chosen from the label text: exactly "填写提车信息" opens the
                // write screen, any other text opens the view screen; both get gtype and cnt from
                // the last load plus the order and type ids.
                if (tvTyf.getText().toString().trim().equals("填写提车信息")) {
                    intent1 = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this,
                            CheckCarInformationWriteActivity.class);
                } else {
                    intent1 = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this,
                            CheckCarInformationSeeActivity.class);
                }
                intent1.putExtra("gtype", gtype);
                intent1.putExtra("cnt", cnt);
                intent1.putExtra("lid", oid);
                intent1.putExtra("tid", tid);
                startActivity(intent1);

                break;
            case R.id.ll_write_msg:// 提交提车信息
                Intent wintent = null;
                // The label is "填写取车信息" for role 1. Then status "10" opens the fill screen with
                // tag "1" and "20" opens the photo screen; "30" or any other status leaves wintent
                // null, so nothing opens. Any other label opens the view screen with tag "2".
                if (tvCyf.getText().toString().trim().equals("填写取车信息")) {// 待提车
                    if ("10".equals(bean.getData().getStat())) {
                        wintent = new Intent(
                                ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                FillCarInformationWriteActivity.class);
                        wintent.putExtra("tag", "1");
                    } else if ("20".equals(bean.getData().getStat())) {// 已提车等待交车确认信息
                        wintent = new Intent(
                                ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                SubmitCarPhotoActivity.class);
                    } else if ("30".equals(bean.getData().getStat())) {

                    }

                } else {
                    wintent = new Intent(
                            ConsignmentOrderDetailsonlylineyongyongActivity.this,
                            FillCarInformationSeeActivity.class);
                    wintent.putExtra("tag", "2");
                }
                // 其他状态没有可打开的界面
                if (wintent != null) {
                    wintent.putExtra("lid", oid);
                    wintent.putExtra("tid", tid);
                    startActivity(wintent);
                }

                break;

            // 物流动态
            case R.id.ll_dynamics:
                // Passes the role number as a string built with +"" so the next screen receives a
                // String extra.
                Intent intentdynamics = new Intent(this, LogisticsInformationActivity.class);
                intentdynamics.putExtra("tid", tid);
                intentdynamics.putExtra("oid", oid);
                intentdynamics.putExtra("rid", bean.getData().getRole()+"");
                startActivity(intentdynamics);
                break;
            // 承运商电话1
            case R.id.iv_cys_phone:
                // Builds the dialog only when none exists yet, using stat and bean, so this branch
                // also needs a completed load.
                if(dia_call==null){
                    dia_call = new CallDialog(context, "", PhoneQi,
                            CysPhone, tichephone, "", "", Integer.parseInt(stat),bean.getData().getCarry().getGtype());
                }
                dia_call.show();
                break;
            // 跟车司机电话
            case R.id.iv_cysj_phone:
                // Dials the escort driver number stored by josndata; if that branch never ran, the
                // number is null and "tel:null" is built.
                Intent intentCysjPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+cysjPhone));
                intentCysjPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentCysjPhone);

                break;

            // 删除合同
            case R.id.iv_ht_delete:
                // Deleting clears both the local path and the server json and hides the preview
                // and the delete icon, so the next submit asks for a new contract.
                htJson = "";
                htPath = "";
                ivHt.setVisibility(View.GONE);
                ivHtdelete.setVisibility(View.GONE);
                ivHt.setImageDrawable(null);
                break;

            // 上传合同
            case R.id.rl_ht:
                // With no contract chosen, phoneTag 1 routes the result to the contract views, and
                // tagGrid 6 makes openPhone pass 7 - 6 = 1 as the selection count; with one
                // chosen, the tap opens a full view of it.
                if (htPath.equals("")) {
                    phoneTag = 1;
                    tagGrid = 6;
                    showPhone();
                } else {
                    Intent intent = new Intent(context, ShowPicture.class);
                    intent.putExtra("imgsrc", htPath);
                    startActivity(intent);
                }


                break;

            // 提交合同
            case R.id.tv_submit_ht:
                // The button is disabled and a progress dialog shown before uploading, and the
                // upload callbacks or send() re-enable it. An empty path only shows the "请添加合同"
                // toast.
                if (tvSubmitHt.getText().toString().trim().equals("提交")) {
                    if (htPath.equals("")) {
                        CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请添加合同", 0);
                    } else {
                        tvSubmitHt.setEnabled(false);
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("上传图片中，请稍候！");
                        progressDialog.show();
                        sendPhone(htPath);
                    }
                } else {
                    // In the non-"提交" label case a new upload starts only when htJson is empty,
                    // and otherwise the user is asked to pick the contract to change.
                    if (htJson.equals("")) {
                        if (htPath.equals("")) {
                            CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请添加合同", 0);
                        } else {
                            tvSubmitHt.setEnabled(false);
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("上传图片中，请稍候！");
                            progressDialog.show();
                            sendPhone(htPath);
                        }
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请选择要修改的合同", 0);
                    }
                }

                break;
            // 提交交车单
            case R.id.tv_submit_jcd:

                // A size of 1 means only the placeholder is left; for example one photo plus the
                // placeholder is 2, so the upload starts.
                if (imgsListjcd.size() <= 1) {
                    CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请添加交车单", 0);
                } else {
                    // Disabled until Handleris or an upload error turns it back on, which blocks a
                    // second submit while images upload.
                    tvSubmitJcd.setEnabled(false);
                    sendPhoneJcd();
                }

                break;
            // 提交保单
            case R.id.tv_submit_bd:
                // Same rule for insurance: at least one real image beside the placeholder.
                if (imgsListbd.size() <= 1) {
                    CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请添加保单", 0);
                } else {
                    tvSubmitBd.setEnabled(false);
                    sendPhoneBd();
                }
                break;
            case R.id.tv_cysj_update:// 修改押运信息
                // Loads the current escort driver data and then shows the edit dialog.
                getInitCysj(oid);
                break;
            // 指派订单
            case R.id.tv_assign:
                // Disabled before dispatch so a double tap cannot fire twice; onResume and both
                // showWc buttons turn it back on. The label picks the action: "指派订单" assigns,
                // "运输完成" asks to confirm transport completion, "支付尾款并解冻定金" goes to payment.
                tvAssign.setEnabled(false);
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
            case R.id.tv_cheliang://车辆信息收缩展开
                // The flag flips before the helper is called, so the helper sees the new state.
                cheliangzankai = !cheliangzankai;
                setcheliangzhankai();
                break;
            case R.id.tv_feiyong://费用信息收缩展开
                feiyongzankai = !feiyongzankai;
                setfeiyongzhankai();
                break;
            case R.id.tv_name_tiche://提车地联系人点击进入
                // An empty contact name means no pickup person yet; a status above 30 (parsed as
                // an int, e.g. "40" gives 40) closes the edit, otherwise the contact screen opens
                // with from = 2.
                if (TextUtils.isEmpty(tv_name_tiche.getText())) {
                    showToast("承运商还没有添加提车人");
                } else {
                    if (Integer.parseInt(bean.getData().getStat()) > 30) {
                        showToast("对不起，提车信息已关闭，请联系承运商");
                    } else {
                        Intent intent_lianxiren2 = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                Addtichelianxiren.class);
                        intent_lianxiren2.putExtra("tid", tid);
                        intent_lianxiren2.putExtra("lid", oid);
                        intent_lianxiren2.putExtra("from", 2);
                        intent_lianxiren2.putExtra("stat", bean.getData().getStat());
                        startActivity(intent_lianxiren2);
                    }


                }
                break;
            case R.id.ly_tichedi://装车地联系人点击进入
            // Both the loading-area row and its name label fall through to the same contact screen
            // with from = 0.
            case R.id.tv_name_qiyun:
                Intent intent_lianxiren3 = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this,
                        OrderLianXiRenActivity.class);
                intent_lianxiren3.putExtra("tid", tid);
                intent_lianxiren3.putExtra("lid", oid);
                intent_lianxiren3.putExtra("from", 0);//跳转过来的位置（装车点），（卸车点）,（提车点）
                intent_lianxiren3.putExtra("stat", bean.getData().getStat());
                startActivity(intent_lianxiren3);
                break;
            case R.id.ly_mididi://卸车地联系人点击进入
            // Both the unloading-area row and its name label open the contact screen with from =
            // 1.
            case R.id.tv_name_mudi:
                Intent intent_lianxiren = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this,
                        OrderLianXiRenActivity.class);
                intent_lianxiren.putExtra("tid", tid);
                intent_lianxiren.putExtra("lid", oid);
                intent_lianxiren.putExtra("stat", bean.getData().getStat());
                intent_lianxiren.putExtra("from", 1);
                startActivity(intent_lianxiren);
                break;
            case R.id.tv_daishangchuan://待上传证明
                // Opens the proof-upload screen with the type and order ids.
                Intent intent_chengyun = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this,
                        ChengYunPingZhengActivity.class);
                intent_chengyun.putExtra("tid", tid);
                intent_chengyun.putExtra("lid", oid);
                startActivity(intent_chengyun);
                break;
            case R.id.iv_d_phone:
                // Dials the phone field; no assignment to it appears among these members, so the
                // number is whatever the field holds at tap time.
                Intent intentd = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phone));
                intentd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentd);
                break;
            case R.id.tv_yanche://查看验车信息
                // The check relies on the label: josndata writes "已上传" only for inspection states
                // 1 to 3, so an empty label means no inspection data yet.
                if (TextUtils.isEmpty(tv_yanche.getText())) {
                    showToast("承运商还没有提交验车信息");
                } else {
                    Intent intent_yanche = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this,
                            OrderXiaoQingYanCheActivity.class);
                    intent_yanche.putExtra("tid", tid);
                    intent_yanche.putExtra("lid", oid);
                    startActivity(intent_yanche);
                }

                break;
            case R.id.ly_tozhongbiao://点击进入中标信息界面
                // Opens the winning-bid screen with the order id and this screen's type id.
                Intent ztoIntent = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this, ZhongBiaoXinXiActivity.class);
                ztoIntent.putExtra("oid", oid);
                ztoIntent.putExtra("tid", this.tid);
                startActivity(ztoIntent);
                break;
        }

    }

    /**
     * Rebuilds the shared params map with the order id and GETs the detail. The URL starts as
     * order_detail and changes to order_detail_free for tid "2" or order_detail_circuit for tid
     * "3"; with tid fixed at "3", the circuit URL is used.
     */
    private void getdata() {
        // params is the shared request map that the upload methods also replace, so it is rebuilt
        // here rather than reused.
        params = new HashMap<String, String>();
        params.put("oid", oid);
        String url = HttpData.order_detail;
        if ("2".equals(tid)) {
            url = HttpData.order_detail_free;
        } else if ("3".equals(tid)) {
            url = HttpData.order_detail_circuit;
        }
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp,
                url,
                params, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Closes any normal loading dialog before parsing; a failed request does
                        // nothing, so the views keep their previous contents.
                        DialogManager.getInstnce().dismissNormalDialog();
                        josndata(response);

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });

    }

    /**
     * Pickup type from the order's carry part; "2" selects the door-pickup layout in josndata and
     * the value is forwarded to the check-car screens.
     */
    String gtype = "";

    /**
     * Total number of vehicles, summed over all car rows on each load and passed to the check-car
     * screen.
     */
    private int cnt;

    /**
     * Parses the reply with the base class's gson. Without data or status it returns early and
     * keeps the old bean; otherwise it replaces bean and rewrites the header, status, pickup,
     * delivery, dynamics, cars, carrier, costs and role-specific controls in that order.
     */
    private void josndata(String res) {
        Log.i("tag", "========josndata======>"+res);
        ConsignmentOrderDetailsBean result = gson.fromJson(res, ConsignmentOrderDetailsBean.class);
        if (result == null || result.getData() == null || result.getData().getStat() == null) {
            return;
        }
        bean = result;
        tvOrder.setText("编号：" + bean.getData().getOkey());
        tvTime.setText(bean.getData().getAtime());
        tv_start.setText(bean.getData().getFrtext());
        tv_end.setText(bean.getData().getTrtext());
        tv_start_qu.setText(bean.getData().getCfrtext());
        tv_end_qu.setText(bean.getData().getCtrtext());
        gtype = bean.getData().getCarry().getGtype();
        stat = bean.getData().getStat();
        System.out.println("stat--->" + stat);
        // Maps each known status code to its label; an unknown code leaves the previous label.
        // "60" also renames the balance caption and hides img_dong.
        if (stat.equals("10")) {
            tvStat.setText("待处理");
        } else if(stat.equals("15")) {
            tvStat.setText("待提车");
        }else if (stat.equals("20")) {
            tvStat.setText("待验车");
        } else if(stat.equals("30")) {
            tvStat.setText("待启运");
        }else if (stat.equals("40")) {
            tvStat.setText("运输中");
        } else if(stat.equals("50")) {
            tvStat.setText("已送达");
        }else if (stat.equals("60")) {
            tvStat.setText("已完成");
            tv_weikuan.setText("已付尾款(元)");
            img_dong.setVisibility(View.GONE);
        } else if(stat.equals("70")) {
            tvStat.setText("已取消");
        }

        //内容
        if(!TextUtils.isEmpty(bean.getData().getExtr().getUname())){
            tv_name_tiche.setText(bean.getData().getExtr().getUname());
        }
        // Door pickup ("2"): the loading name and address come from the tak part, whose gadr is an
        // object. Other types use the carrier's name and parse the address from carry's gadr,
        // which is a JSON string.
        if ("2".equals(gtype)) {//上门取货
            if(!TextUtils.isEmpty(bean.getData().getTak().getUname())){
                tv_name_qiyun.setText(bean.getData().getTak().getUname());
            }

            tv_tichedi.setText("提车地信息");
            ly_tichesiji.setVisibility(View.VISIBLE);
            // The loading-address row is hidden only when tak has an address object; the address
            // text is shown only when that object has a non-empty addr.
            if (bean.getData().getTak().getGadr() != null) {
                ly_adr_zhuang.setVisibility(View.GONE);
            }
            if (bean.getData().getTak().getGadr() != null && !TextUtils.isEmpty(bean.getData().getTak().getGadr().getAddr())) {
                tv_qi_addr.setVisibility(View.VISIBLE);
                tv_qi_addr.setText(bean.getData().getTak().getGadr().getAddr());
            }else{
                tv_qi_addr.setVisibility(View.GONE);
            }


        } else {
            // Outside door pickup the pickup-area row is hidden, the loading-address row and text
            // are shown, and the pickup-driver block is hidden.
            ly_tichedi.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(bean.getData().getCarrier().getUname())){
                tv_name_qiyun.setText(bean.getData().getCarrier().getUname());
            }

            tv_tichedi.setText("装车地信息");
            ly_adr_zhuang.setVisibility(View.VISIBLE);
            ly_tichesiji.setVisibility(View.GONE);
            tv_qi_addr.setVisibility(View.VISIBLE);

            // Empty strings and the literal "[]" are skipped because neither parses as a JSON
            // object; any other malformed value throws JSONException, which is only logged and
            // leaves the old text.
            if (!TextUtils.isEmpty(bean.getData().getCarry().getGadr()) && !("[]".equals(bean.getData().getCarry().getGadr()))) {
                try {
                    JSONObject obj = new JSONObject(bean.getData().getCarry().getGadr());
                    tv_adr_zhuang.setText(obj.optString("addr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }

        //卸车地及联系人
        if ("1".equals(bean.getData().getCarry().getEtype())) {//送货上门
            img_song.setImageResource(R.drawable.icon_scsm_shipping);
            if (bean.getData().getFet().getEadr() != null && !TextUtils.isEmpty(bean.getData().getFet().getEadr().getAddr())) {//送货地
                tv_mudi_addr.setVisibility(View.VISIBLE);
                tv_mudi_addr.setText(bean.getData().getFet().getEadr().getAddr());
            } else {
                tv_mudi_addr.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getData().getFet().getUname())){
                tv_name_mudi.setText(bean.getData().getFet().getUname());
            }

            ly_adr_xie.setVisibility(View.GONE);


        } else {
            tv_mudi_addr.setVisibility(View.GONE);
            ly_adr_xie.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(bean.getData().getFet().getUname())){
                tv_name_mudi.setText(bean.getData().getFet().getUname());
            }

            // Same empty and "[]" guard as the loading address, for the unloading address.
            if (!TextUtils.isEmpty(bean.getData().getCarry().getEadr()) && !("[]".equals(bean.getData().getCarry().getEadr()))) {
                try {
                    JSONObject obj = new JSONObject(bean.getData().getCarry().getEadr());
                    tv_adr_xie.setText(obj.optString("addr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            img_song.setImageResource(R.drawable.icon_zt_shipping);
        }
        tv_qiyun_time.setText(bean.getData().getTak().getGtime());
        // 物流动态
        if (bean.getData().getDynamics() == null) {
            llDynamics.setVisibility(View.GONE);
        } else {
            llDynamics.setVisibility(View.VISIBLE);
            tvwlText.setText(bean.getData().getDynamics().getContent());
            tvwlTime.setText(bean.getData().getDynamics().getAtime());
        }

        // 运输详细，每次刷新重新统计车辆数
        cnt = 0;
        for (int i = 0; i < bean.getData().getCars().size(); i++) {
            cnt = cnt + Integer.valueOf(bean.getData().getCars().get(i).getCnt());
        }
        List<AddCarInFo> list = bean.getData().getCars();
        // A new adapter is set on each load, so the car list always shows the latest rows.
        lv.setAdapter(new Adapter_chengyun_cheliangxinxi(ConsignmentOrderDetailsonlylineyongyongActivity.this,
                list));
        // 承运商
        tvCysName.setText(bean.getData().getCarrier().getUname());
        tvCysText.setText(bean.getData().getCarrier().getCompany());

        // Keeps the three numbers for CallDialog; they are replaced on every load.
        CysPhone = bean.getData().getCarrier().getMobile();
        tichephone = bean.getData().getExtr().getMobile();
        PhoneQi = bean.getData().getTak().getMobile();
        // Inspection states 1, 2 and 3 all show "已上传"; any other value leaves the label unchanged.
        int vcarstat = bean.getData().getVcar().getStat();//验车
        if (vcarstat == 1) {
            tv_yanche.setText("已上传");
        } else if (vcarstat == 2) {
            tv_yanche.setText("已上传");
        } else if (vcarstat == 3) {
            tv_yanche.setText("已上传");
        }

        tv_daishangchuan.setText(bean.getData().getDatum().getStat() + "");
        // df is the base class's number formatter; insurance and total are formatted with it,
        // while deposit and balance are shown as raw values.
        tv_huoyunxian.setText(df.format(bean.getData().getCost().getIamt()));
        tv_cnt_car.setText("(" + bean.getData().getCnt() + "辆)");
        tv_zongjiazhi.setText(bean.getData().getEsti() + "万");
        tv_qiyun_name.setText(bean.getData().getTak().getUname());
        tv_qiyun_time.setText(bean.getData().getTak().getGtime());
        // The total is turned into text and parsed as a double before formatting, so it must hold
        // a number.
        tvAmt.setText(df.format(Double
                .parseDouble(bean.getData().getCost().getAmt() + "")));
        tvBamt.setText(bean.getData().getCost().getBamt() + "");
        tvPamt.setText(bean.getData().getCost().getPamt() + "");
        tvCysPhone.setText(CysPhone);
        // 1是托运方
        if (bean.getData().getRole() == 1) {// 托运商取车信息和提车信息
            tvCyf.setText("填写取车信息");
            tvTyf.setText("查看提车信息");
            tvAssign.setVisibility(View.GONE);
            tvWancheng.setVisibility(View.GONE);
            // The escort driver block shows only for status "40" or "50", and these are the only
            // places cysjPhone is set.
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
            // At status "50" the assign button reappears with the pay-balance label, which routes
            // its click to Sign.
            if (stat.equals("50")) {
                tvAssign.setVisibility(View.VISIBLE);
                tvAssign.setText("支付尾款并解冻定金");

            }
            tvSubmitHt.setVisibility(View.GONE);
            tvSubmitJcd.setVisibility(View.GONE);
            tvSubmitBd.setVisibility(View.GONE);
        }

    }


    /**
     * Asks for CALL_PHONE with request code 100 and, on success, opens the dialer for the given
     * number. On denial, it shows the library's settings dialog only when a denied permission is
     * marked "don't ask again".
     */
    private void callPhone(final String trim) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + trim));
                        startActivity(intent);

                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (requestCode == 100) {
                            // 是否有不再提示并拒绝的权限。
                            if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsonlylineyongyongActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(ConsignmentOrderDetailsonlylineyongyongActivity.this, 400).show();
                            }
                        }
                    }
                }).start();

    }

    /**
     * Bottom sheet with camera, gallery and cancel; each choice dismisses it. Callers set phoneTag
     * and tagGrid first, because openPhone and onActivityResult read them to decide where the
     * images go.
     */
    private void showPhone() {
        dialog = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(
                R.layout.add_picture, null);
        TextView camear = (TextView) inflate
                .findViewById(R.id.activity_select_camear);
        TextView phone = (TextView) inflate
                .findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) inflate
                .findViewById(R.id.activity_select_cancel);
        // 拍照
        camear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamear();
                dialog.dismiss();
            }
        });
        // 打开本地
        phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhone();
                dialog.dismiss();
            }
        });
        // 取消
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        // Pins the dialog to the bottom at full width; zero decor padding removes the window's
        // default inset so it spans the screen.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    // 点取车照片调用相机
    private void openCamear() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.CAMERA,
                        Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。
                        picPath = Environment.getExternalStorageDirectory()
                                .getPath();
                        // File names use second resolution, e.g. yyyyMMdd_HHmmss + ".jpg".
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                                .format(new Date());
                        String fileName = timeStamp + ".jpg";
                        picPath = picPath + "/" + fileName;
                        File imageFile = new File(picPath);
                        Intent cameraintent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageFileUri;
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            imageFileUri = FileProvider.getUriForFile(
                                    ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                    getPackageName() + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                                imageFileUri);
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (requestCode == 100) {
                            // 是否有不再提示并拒绝的权限。
                            if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsonlylineyongyongActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(ConsignmentOrderDetailsonlylineyongyongActivity.this, 400).show();
                            }
                        }
                    }
                }).start();


    }

    /**
     * Target of the next image result: 1 contract, 2 delivery slip, 3 insurance.
     */
    int phoneTag;// 等于1是合同 等于2是交车单,等于3是保单
    /**
     * Size of the target list including its placeholder, or 6 for the contract; openPhone passes 7
     * - tagGrid as its selection count, e.g. two photos plus placeholder gives 3 and a count of 4.
     */
    int tagGrid;

    // 点打开本地调用本地图库
    private void openPhone() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。
                        ImageSelectorActivity.start(
                                ConsignmentOrderDetailsonlylineyongyongActivity.this, 7 - tagGrid, 1, false, true,
                                false);
                    }

                    @Override
                    public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (requestCode == 100) {
                            // 是否有不再提示并拒绝的权限。
                            if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsonlylineyongyongActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(ConsignmentOrderDetailsonlylineyongyongActivity.this, 400).show();
                            }
                        }
                    }
                }).start();


    }

    /**
     * Handles the camera and gallery results with two separate checks; phoneTag routes each image
     * to the contract preview or one of the two lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;
        // 拍照完成回调
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            // The captured file is decoded through MyUtils.getBitmap at 500 by 500; the bitmap is
            // used only for the contract preview, while list entries keep just the path.
            bitmap = MyUtils.getBitmap(picPath, 500, 500);
            if (phoneTag == 1) {// 合同
                // A new contract clears htJson so the submit treats it as not yet uploaded.
                htJson = "";
                htPath = picPath;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {// 交车单
                Map<String, String> viewmap = new HashMap<String, String>();
                viewmap.put("path", picPath);
                // An empty md5 marks the image as not yet uploaded; the upload loops upload
                // exactly those entries.
                viewmap.put("md5", "");
                // Inserting at size()-1 keeps the placeholder last, e.g. [A, addflag] becomes [A,
                // B, addflag].
                imgsListjcd.add(imgsListjcd.size() - 1, viewmap);
                mHandlerjcd.sendEmptyMessage(100);

            } else if (phoneTag == 3) {// 保单
                Map<String, String> viewmap = new HashMap<String, String>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                imgsListbd.add(imgsListbd.size() - 1, viewmap);
                mHandlerBd.sendEmptyMessage(100);

            }
        }
        // 选择相册完成回调
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            // The selector returns local paths under "outputList"; the contract takes only the
            // first one.
            ArrayList<String> images = (ArrayList<String>) data
                    .getSerializableExtra("outputList");
            if (phoneTag == 1) {// 合同
                htJson = "";
                String path = images.get(0);
                Bitmap bitmap1 = MyUtils.getBitmap(path, 500, 500);
                htPath = path;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap1);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {// 交车单

                // Each selected path is inserted before the placeholder in selection order, e.g.
                // [A, addflag] plus B, C becomes [A, B, C, addflag]; the grid is rebuilt once
                // afterwards.
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<String, String>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListjcd.add(imgsListjcd.size() - 1, viewmap);
                }
                mHandlerjcd.sendEmptyMessage(100);

            } else if (phoneTag == 3) {// 保单

                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<String, String>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListbd.add(imgsListbd.size() - 1, viewmap);
                }
                mHandlerBd.sendEmptyMessage(100);

            }
        }

    }

    // 添加合同
    private void sendPhone(final String path) {
        // A fresh params map so values from an earlier request do not leak into this upload.
        params = new HashMap<String, String>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getPicUrlJson(ConsignmentOrderDetailsonlylineyongyongActivity.this, path, 0,
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                                progressDialog.cancel();
                                tvSubmitHt.setEnabled(true);
                            }

                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    if (data == null) {
                                        MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                                        progressDialog.cancel();
                                        tvSubmitHt.setEnabled(true);
                                        return;
                                    }
                                    JSONArray array = new JSONArray();
                                    JSONObject object = new JSONObject();
                                    object.put("src", data.optString("src"));
                                    object.put("name", data.optString("name"));
                                    object.put("md5", data.optString("md5"));
                                    // Putting at index array.length() appends, so the array holds
                                    // exactly this one image.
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

    // 交车单多线程,如果有值就不用再次上传
    private void sendPhoneJcd() {
        params = new HashMap<String, String>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        listJcd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops before the last index because that is the placeholder, which has no "md5"
                // key.
                for (int j = 0; j < imgsListjcd.size() - 1; j++) {
                    if (!imgsListjcd.get(j).get("md5").equals("")) {
                        listJcd.add(imgsListjcd.get(j));
                        // When the last real entry already has an md5, the pack is built and sent
                        // right after it is copied, without an upload callback.
                        if (imgsListjcd.size() - 2 == j) {
                            params.put("imgpack", new JSONArray(listJcd) + "");
                            params.put("key", "chit");
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(100);
                            send();
                        }
                    } else {
                        String str = imgsListjcd.get(j).get("path");
                        HttpUtils.getPicUrlJson(ConsignmentOrderDetailsonlylineyongyongActivity.this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                                progressDialog.cancel();
                                tvSubmitJcd.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    if (data == null) {
                                        MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                                        progressDialog.cancel();
                                        tvSubmitJcd.setEnabled(true);
                                        return;
                                    }
                                    Map<String, String> mapss = new HashMap<String, String>();
                                    mapss.put("src", data.optString("src"));
                                    mapss.put("name", data.optString("name"));
                                    mapss.put("md5", data.optString("md5"));
                                    listJcd.add(mapss);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Sends once every real entry has a result; with [A, B, addflag]
                                // both new, the second response brings listJcd to 2 = 3 - 1 and
                                // triggers the send with key "chit".
                                if (listJcd.size() == imgsListjcd.size() - 1) {
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack", new JSONArray(listJcd) + "");
                                    params.put("key", "chit");
                                    //  记得将进度条去除
                                    progressDialog.cancel();
                                    // Handleris re-enables the button on the main thread, because
                                    // this code can run off it.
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

    // 保单多线程,如果有值就不用再次上传
    private void sendPhoneBd() {
        params = new HashMap<String, String>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        listBd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int j = 0; j < imgsListbd.size() - 1; j++) {
                    if (!imgsListbd.get(j).get("md5").equals("")) {
                        listBd.add(imgsListbd.get(j));
                        // The last real entry (index size()-2) already uploaded triggers the send
                        // directly.
                        if (imgsListbd.size() - 2 == j) {
                            params.put("imgpack", new JSONArray(listBd) + "");
                            params.put("key", "bar");
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(101);
                            send();
                        }
                    } else {
                        String str = imgsListbd.get(j).get("path");
                        HttpUtils.getPicUrlJson(ConsignmentOrderDetailsonlylineyongyongActivity.this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                                progressDialog.cancel();
                                tvSubmitBd.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    if (data == null) {
                                        MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                                        progressDialog.cancel();
                                        tvSubmitBd.setEnabled(true);
                                        return;
                                    }
                                    Map<String, String> mapss = new HashMap<String, String>();
                                    mapss.put("src", data.optString("src"));
                                    mapss.put("name", data.optString("name"));
                                    mapss.put("md5", data.optString("md5"));
                                    listBd.add(mapss);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Sends when one result per real insurance image has been
                                // collected.
                                if (listBd.size() == imgsListbd.size() - 1) {
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack", new JSONArray(listBd) + "");
                                    params.put("key", "bar");
                                    // 记得将进度条去除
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
     * Main-thread handler that re-enables a submit button after an upload batch: 100 for the
     * delivery slip, 101 for insurance.
     */
    Handler Handleris = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    tvSubmitJcd.setEnabled(true);
                    break;

                case 101:// 保单
                    tvSubmitBd.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Cancels the progress dialog, re-enables the contract button, adds tid and lid to the shared
     * params and POSTs to upload_data. ecode 0 shows a toast and reloads; other codes and failures
     * only close the loading dialog.
     */
    private void send() {
        progressDialog.cancel();
        tvSubmitHt.setEnabled(true);
        params.put("tid", tid);
        params.put("lid", oid);
        HttpUtils.getInstance().OkHttpPostTicket(false, okHttp,
                HttpData.upload_data,
                params, this, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        System.out.println("上传成功-->" + response);
                        DialogManager.getInstnce().dismissNormalDialog();
                        try {
                            if (new JSONObject(response).optInt("ecode") == 0) {
                                CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "上传成功", 0);
                                getdata();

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

    /**
     * Confirmation dialog with a warning about unfinished pickup; the callback set through
     * setOnClickCancel confirms the pickup via getTiche, while the one set through
     * setOnClickDetermine only closes it.
     */
    private void showDialog(String value1, String value2, final String fid) {
        final DialogButton1 dialog = new DialogButton1(this, value1,
                "若提车未完成，请勿确认，以免钱车两空。", value2, "取消", "确定");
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

    // 确认提车
    private void getTiche(String fid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", fid);
        HttpUtils.getInstance().OkHttpGet(this, false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.save_extracted_carry, params,
                new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            if (new JSONObject(response).optInt("ecode") == 0) {
                                // These action strings only reach receivers registered for exactly
                                // the same names.
                                Intent intent = new Intent("BJAllFragment");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent("BJWaitTiCarFragment");
                                sendBroadcast(intent1);
                                Intent intent2 = new Intent("BJWaitQiYunFragment");
                                sendBroadcast(intent2);
                                Intent intent3 = new Intent("BJOrderActivity");
                                sendBroadcast(intent3);
                                getdata();
                            } else {
                                CustomToast.showToast(
                                        ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                        new JSONObject(response).optString("etext"), 0);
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

    // 适配器
    class ViewHolderJcdDisplay {
        RelativeLayout addview;
        ImageView dele, icon;
    }

    /**
     * Read-only grid of server images: each entry's "src" is appended to HttpData.API, loaded with
     * Picasso, and opens full size on tap.
     */
    class MyAdapterJcdDisplay extends BaseAdapter {
        private int clickItemIndex = -1; // 记录点击的item
        private LayoutInflater inflater;
        private boolean isShowDelete;
        private List icons;
        private Context context;
        private ImageView img;
        private View deleteView;

        public MyAdapterJcdDisplay(Context context, List icons) {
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
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Shows at most six items, e.g. eight entries still display six cells.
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
            ViewHolderJcdDisplay viewHolder = null;
            // 初始化布局
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderJcdDisplay();
                // 获得组件，实例化组件
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView
                        .findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
                // 绑定组件
            } else {
                viewHolder = (ViewHolderJcdDisplay) convertView.getTag();
                // 取出绑定的组件
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            // The full URL is kept final so the click listener opens the same image that was
            // loaded.
            final String src = HttpData.API + str.get("src");
            Picasso.with(ConsignmentOrderDetailsonlylineyongyongActivity.this).load(src).into(viewHolder.icon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            // Add and delete controls are hidden because this grid only displays images.
            viewHolder.addview.setVisibility(View.GONE);
            viewHolder.dele.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            // 下面开始item之间操作时间的处理
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            ConsignmentOrderDetailsonlylineyongyongActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    class ViewHolderJcd {
        RelativeLayout addview;
        ImageView dele, icon;
    }

    /**
     * Editable grid for delivery slips. The placeholder becomes the add button; local paths are
     * decoded and shown with a delete icon; server entries with "src" load through Picasso and can
     * be deleted too.
     */
    class MyAdapterJcd extends BaseAdapter {
        private int clickItemIndex = -1; // 记录点击的item
        private LayoutInflater inflater;
        private boolean isShowDelete;
        private List icons;
        private Context context;
        private ImageView img;
        private View deleteView;

        public MyAdapterJcd(Context context, List icons) {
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
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Capped at six cells; the placeholder is last, so with six images plus the
            // placeholder (seven entries) the add button is not drawn.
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
            ViewHolderJcd viewHolder = null;
            // 初始化布局
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderJcd();
                // 获得组件，实例化组件
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView
                        .findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
                // 绑定组件
            } else {
                viewHolder = (ViewHolderJcd) convertView.getTag();
                // 取出绑定的组件
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            // Entries from the camera or gallery carry "path"; server-shaped entries carry "src"
            // and use the second branch.
            if (str.containsKey("path")) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    // 下面开始item之间操作时间的处理
                    viewHolder.addview.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the current list size, placeholder included, so the gallery
                            // allows 7 - size more picks, e.g. size 3 allows 4.
                            tagGrid = icons.size();
                            phoneTag = 2;
                            showPhone();

                        }
                    });
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    // Local images are decoded at 500 by 500 on each bind.
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);

                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {

                        viewHolder.dele.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes by the position captured at bind time, then rebuilds the
                                // adapter through the handler so every cell is bound again with
                                // current positions; mapsJcd is keyed by the same Integer
                                // position.
                                imgsListjcd.remove(position);
                                mapsJcd.remove(position);
                                mHandlerjcd.sendEmptyMessage(100);

                            }
                        });
                    }
                }
            } else if (str.containsKey("src")) {
                // Server images are loaded from HttpData.API plus the stored "src".
                String src = HttpData.API + str.get("src");
                Picasso.with(ConsignmentOrderDetailsonlylineyongyongActivity.this).load(src).into(viewHolder.icon, new Callback() {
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
                    viewHolder.dele.setOnClickListener(new OnClickListener() {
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

    class ViewHolderBDDisplay {
        RelativeLayout addview;
        ImageView dele, icon;
    }

    /**
     * Read-only insurance grid, same behaviour as the delivery-slip display adapter.
     */
    class MyAdapterbdDisplay extends BaseAdapter {
        private int clickItemIndex = -1; // 记录点击的item
        private LayoutInflater inflater;
        private boolean isShowDelete;
        private List icons;
        private Context context;
        private ImageView img;
        private View deleteView;

        public MyAdapterbdDisplay(Context context, List icons) {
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
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Displays at most six insurance images.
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
            ViewHolderBDDisplay viewHolder = null;
            // 初始化布局
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderBDDisplay();
                // 获得组件，实例化组件
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView
                        .findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
                // 绑定组件
            } else {
                viewHolder = (ViewHolderBDDisplay) convertView.getTag();
                // 取出绑定的组件
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            // Kept final so the tap opens the same URL Picasso loaded.
            final String src = HttpData.API + str.get("src");
            Picasso.with(ConsignmentOrderDetailsonlylineyongyongActivity.this).load(src).into(viewHolder.icon, new Callback() {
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

            // 下面开始item之间操作时间的处理
            viewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            ConsignmentOrderDetailsonlylineyongyongActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class ViewHolderBd {
        RelativeLayout addview;
        ImageView dele, icon;
    }

    /**
     * Editable insurance grid; same rules as MyAdapterJcd but it sets phoneTag 3 and edits
     * imgsListbd and mapsBd.
     */
    class MyAdapterBd extends BaseAdapter {
        private int clickItemIndex = -1; // 记录点击的item
        private LayoutInflater inflater;
        private boolean isShowDelete;
        private List icons;
        private Context context;
        private ImageView img;
        private View deleteView;

        public MyAdapterBd(Context context, List icons) {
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
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Six-cell cap; a list of six images plus the placeholder hides the add button.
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
            ViewHolderBd viewHolder = null;
            // 初始化布局
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderBd();
                // 获得组件，实例化组件
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView
                        .findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
                // 绑定组件
            } else {
                viewHolder = (ViewHolderBd) convertView.getTag();
                // 取出绑定的组件
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            if (str.containsKey("path")) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    // 下面开始item之间操作时间的处理
                    viewHolder.addview.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Current size including the placeholder, used by openPhone to compute
                            // the selection count.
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
                        viewHolder.dele.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes by bind-time position and rebuilds the whole grid, so
                                // the remaining delete buttons get fresh positions.
                                imgsListbd.remove(position);
                                mapsBd.remove(position);
                                mHandlerBd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            } else if (str.containsKey("src")) {
                String src = HttpData.API + str.get("src");
                Picasso.with(ConsignmentOrderDetailsonlylineyongyongActivity.this).load(src).into(viewHolder.icon, new Callback() {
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
                    viewHolder.dele.setOnClickListener(new OnClickListener() {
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

    /**
     * Rebuilds the delivery-slip grids on the main thread: 100 makes a new editable adapter over
     * imgsListjcd, 101 a new display adapter; setAdapter is what redraws the grid.
     */
    private Handler mHandlerjcd = new Handler() { // 用来处理啊handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterjcd = new MyAdapterJcd(ConsignmentOrderDetailsonlylineyongyongActivity.this,
                            imgsListjcd);
                    myAdapterjcd.notifyDataSetChanged();
                    gridViewjcd.setAdapter(myAdapterjcd);
                    break;
                case 101:// 展示
                    myAdapterjcdDisplay = new MyAdapterJcdDisplay(ConsignmentOrderDetailsonlylineyongyongActivity.this, imgsListjcdDisplay);
                    myAdapterjcdDisplay.notifyDataSetChanged();
                    gridViewjcdDisplay.setAdapter(myAdapterjcdDisplay);
                    break;
            }
        }
    };
    /**
     * Same rebuild logic for the insurance grids, over imgsListbd and imgsListbdDisplay.
     */
    private Handler mHandlerBd = new Handler() {// 用来处理啊handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterBd = new MyAdapterBd(ConsignmentOrderDetailsonlylineyongyongActivity.this,
                            imgsListbd);
                    myAdapterBd.notifyDataSetChanged();
                    gridViewbd.setAdapter(myAdapterBd);
                    break;
                case 101:
                    myAdapterBdDisplay = new MyAdapterbdDisplay(ConsignmentOrderDetailsonlylineyongyongActivity.this, imgsListbdDisplay);
                    myAdapterBdDisplay.notifyDataSetChanged();
                    gridViewbdDisplay.setAdapter(myAdapterBdDisplay);
                    break;
            }
        }
    };

    /**
     * Reloads the order whenever a broadcast with this screen's action arrives.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getdata();
        }
    }

    // 加载在途异常数据
    private List<String> listYcyq;

    /**
     * One text row per abnormality entry; every item id is 0, so ids cannot tell rows apart.
     */
    class MyAdapter extends BaseAdapter {
        ViewHolder holder;

        @Override
        public int getCount() {
            // Null-safe count, so the grid can be bound before the list exists.
            return listYcyq != null && listYcyq.size() > 0 ? listYcyq.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listYcyq.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater
                        .from(ConsignmentOrderDetailsonlylineyongyongActivity.this).inflate(
                                R.layout.item_ycyq, null);
                holder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvText.setText(listYcyq.get(position));
            return convertView;
        }
    }

    class ViewHolder {
        TextView tvText;

    }


    Dialog dialogCysj;

    /**
     * GETs the current escort driver data for the order and passes the raw reply to showCysj; a
     * failed request shows nothing.
     */
    private void getInitCysj(String lid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", lid);
        HttpUtils.getInstance().OkHttpGet(this, false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.init_cysj, params,
                new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        showCysj(response, lid);

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * Bottom dialog prefilled from the reply's data: tcar "1" and "2" pick their vehicle labels
     * and any other value shows the third. JSON errors are only logged, leaving the fields empty.
     */
    private void showCysj(String response, final String lid) {
        dialogCysj = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(
                R.layout.dialog_add_sj_data, null);
        TextView tvType = (TextView) inflate.findViewById(R.id.tv_type);
        EditText etPhone = (EditText) inflate.findViewById(R.id.et_phone);
        EditText etName = (EditText) inflate.findViewById(R.id.et_name);
        EditText etCth = (EditText) inflate.findViewById(R.id.et_cth);
        EditText etGch = (EditText) inflate.findViewById(R.id.et_gch);
        TextView tvAdd = (TextView) inflate.findViewById(R.id.tv_add);
        try {
            String tcar = new JSONObject(response).optJSONObject("data").optString(
                    "tcar");
            if (tcar.equals("1")) {
                tvType.setText("小拖车");
            } else if (tcar.equals("2")) {
                tvType.setText("大板车");
            } else {
                tvType.setText("代驾");
            }

            etPhone.setText(new JSONObject(response).optJSONObject("data").optString(
                    "mobile"));
            etName.setText(new JSONObject(response).optJSONObject("data").optString(
                    "uname"));
            etCth.setText(new JSONObject(response).optJSONObject("data").optString(
                    "plate1"));
            etGch.setText(new JSONObject(response).optJSONObject("data").optString(
                    "plate2"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks name, phone, head plate and trailer plate in that order and toasts the
                // first blank one; both plate checks use the same message.
                if (etName.getText().toString().trim().equals("")) {
                    CustomToast.showToast(
                            ConsignmentOrderDetailsonlylineyongyongActivity.this, "请输入承运司机姓名",
                            0);
                } else if (etPhone.getText().toString().trim().equals("")) {
                    CustomToast.showToast(
                            ConsignmentOrderDetailsonlylineyongyongActivity.this, "请输入承运司机电话",
                            0);
                } else if (etCth.getText().toString().trim().equals("")) {
                    CustomToast
                            .showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请输入车牌号", 0);
                } else if (etGch.getText().toString().trim().equals("")) {
                    CustomToast
                            .showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请输入车牌号", 0);
                } else {
                    // Sends the trimmed values with the order id as "lid".
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("lid", lid);
                    params.put("uname", etName.getText().toString().trim());
                    params.put("mobile", etPhone.getText().toString().trim());
                    params.put("plate1", etCth.getText().toString().trim());
                    params.put("plate2", etGch.getText().toString().trim());
                    getAddCysj(params);
                }

            }
        });
        // Same full-width bottom layout as the picture chooser.
        dialogCysj.setContentView(inflate);
        Window dialogWindow = dialogCysj.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        dialogCysj.show();

    }

    /**
     * POSTs the driver data. On ecode 0 it toasts, broadcasts four refresh actions, closes the
     * dialog and reloads; otherwise it toasts etext and keeps the dialog open for corrections.
     */
    private void getAddCysj(Map<String, String> params) {
        HttpUtils.getInstance()
                .OkHttpPostTicket(
                        false,
                        MyApplication.getInstance().getMyOkHttp(),
                        HttpData.add_cysj,
                        params, this, new RawResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, String response) {
                                try {
                                    if (new JSONObject(response).optInt("ecode") == 0) {
                                        CustomToast.showToast(
                                                ConsignmentOrderDetailsonlylineyongyongActivity.this, "添加成功",
                                                0);
                                        Intent intent = new Intent("BJAllFragment");
                                        sendBroadcast(intent);
                                        Intent intent1 = new Intent(
                                                "BJWaitQiYunFragment");
                                        sendBroadcast(intent1);
                                        Intent intent2 = new Intent("BJJiaoCheSuccessFragment");
                                        sendBroadcast(intent2);
                                        Intent intent3 =new Intent("BJOrderActivity");
                                        sendBroadcast(intent3);
                                        dialogCysj.dismiss();
                                        getdata();
                                    } else {
                                        CustomToast.showToast(
                                                ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                                new JSONObject(response).optString("etext"), 0);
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
     * Turns the action button back on, since onClick disables it and some of its actions open
     * other screens or dialogs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvAssign.setEnabled(true);
    }

    /**
     * Confirmation dialog for the order actions; the setOnClickCancel callback runs
     * TransportCompletion for tag 1 or CompleteCompletion otherwise, and both callbacks re-enable
     * the action button.
     */
    private void showWc(String title, final String oid, final int tag) {

        DialogButton dialogButton = new DialogButton(
                ConsignmentOrderDetailsonlylineyongyongActivity.this, "温馨提示", title, "取消", "确定");

        dialogButton.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                if (tag == 1) {
                    TransportCompletion(oid);
                } else {
                    CompleteCompletion(oid);
                }

                tvAssign.setEnabled(true);

            }
        });
        dialogButton.setOnClickDetermine(new DialogButton.Determine() {

            @Override
            public void onClickDetermine() {
                System.out.println("1");
                tvAssign.setEnabled(true);
            }
        });
        dialogButton.show();
    }

    // 运输完成
    private void TransportCompletion(String oid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.transport_completion,
                params, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            if (new JSONObject(response).optInt("ecode") == 0) {
                                Intent intent = new Intent("BJAllFragment");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent(
                                        "BJTransportingFragment");
                                sendBroadcast(intent1);
                                Intent intent2 = new Intent("BJJiaoCheWaitFragment");
                                sendBroadcast(intent2);
                                Intent intent3 =new Intent("BJOrderActivity");
                                sendBroadcast(intent3);
                                getdata();

                            } else {
                                CustomToast.showToast(
                                        ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                        new JSONObject(response).optString("etext"), 0);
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
     * Same flow as TransportCompletion against complete_completion, with a different third
     * broadcast action.
     */
    private void CompleteCompletion(String oid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.complete_completion, params,
                new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            if (new JSONObject(response).optInt("ecode") == 0) {
                                Intent intent = new Intent("BJAllFragment");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent(
                                        "BJTransportingFragment");
                                sendBroadcast(intent1);
                                Intent intent2 = new Intent("BJJiaoCheSuccessFragment");
                                sendBroadcast(intent2);
                                Intent intent3 =new Intent("BJOrderActivity");
                                sendBroadcast(intent3);
                                getdata();

                            } else {
                                CustomToast.showToast(
                                        ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                        new JSONObject(response).optString("etext"), 0);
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
     * Called with the order id, which is sent as "lid" together with the literal "tid" value
     * "302"; the reply's data.oid opens PayActivity with tag "qianshou0". No ecode is checked, and
     * a reply without data throws JSONException, which is logged and opens nothing.
     */
    private void Sign(String tid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", "302");
        params.put("lid", tid);
        HttpUtils
                .getInstance()
                .OkHttpPostTicket(
                        false,
                        MyApplication.getInstance().getMyOkHttp(),
                        HttpData.xiadan,
                        params, this, new RawResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, String response) {
                                // Closes the loading dialog before parsing, so it is gone
                                // whichever way parsing ends.
                                DialogManager.getInstnce().dismissNormalDialog();
                                System.out.println("接受报价-->" + response);
                                try {
                                    Intent intent = new Intent(
                                            ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                            PayActivity.class);
                                    intent.putExtra("oid", new JSONObject(response)
                                            .getJSONObject("data").optInt("oid") + "");
                                    intent.putExtra("tag", "qianshou0");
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

    // 指派订单
    private void assignOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);
        HttpUtils
                .getInstance()
                .OkHttpGet(
                        this,
                        false,
                        MyApplication.getInstance().getMyOkHttp(),
                        HttpData.consignment_assign_order,
                        params, new RawResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, String response) {

                                System.out.println("指派订单" + response);
                                try {
                                    if (new JSONObject(response).optInt("ecode") == 0) {
                                        // optJSONObject returns null when "data" is missing; then
                                        // optInt cannot be called, so the reply must include the
                                        // data object.
                                        int eid = new JSONObject(response)
                                                .optJSONObject("data").optInt("eid");
                                        sharDialog.sharInit(
                                                ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                                7, eid);
                                    } else {
                                        CustomToast.showToast(
                                                ConsignmentOrderDetailsonlylineyongyongActivity.this,
                                                new JSONObject(response).optString("etext"), 0);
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
}
