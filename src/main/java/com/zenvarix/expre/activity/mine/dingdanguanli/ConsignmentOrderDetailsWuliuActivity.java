/*
 * Shows one carrier-side transport order and runs the actions on it. On every onStart, getdata
 * fetches the order by oid and josndata parses it into bean, then fills labels, section visibility
 * and action buttons by the status code. onClick then sends taps to sub-screens, dial intents or
 * server calls; a successful call broadcasts list-refresh actions and calls getdata again. Photos
 * chosen through showPhone arrive in onActivityResult, which routes them by phoneTag to the
 * contract slot or to the delivery-note or insurance list. The upload methods post those images,
 * and send saves the resulting image pack. A registered receiver also triggers refetches.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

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
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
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
 * ARouter opens this screen by this path, and the caller's oid extra is injected into the oid
 * field when loadViewLayout calls inject.
 */
@Route(path = "/mine/carry/logistics/order/detail")
public class ConsignmentOrderDetailsWuliuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Selects the detail endpoint in getdata and is sent as tid or lid-companion on most requests;
     * nothing in this class assigns it again, so with the default "1" getdata uses
     * HttpData.order_detail.
     */
    private String tid = "1";
    private LinearLayout lljcAddre, lltcAddre, lltyData;
    private ImageView img_call;
    private LinearLayout ly_cheliang, ly_chengyunsiji, ly_dakuanpingzhen, ly_feiyong;
    private LinearLayout ly_zhuangchedi, ly_tichedi, ly_xiechedi;/*装车地，提车地，卸车地*/
    private LinearLayout ly_yanche/*验车签收*/, ly_tuoyun;
    private LinearLayout ly_tichesiji, ly_mudidi;
    private TextView tv_cheliang, tv_feiyong;
    private TextView tv_weikuan, tvBamt, tvIamt, tvPamt;
    /**
     * Local path of the contract image the user picked; empty means none is chosen, which the
     * rl_ht tap and the contract submit both test before acting.
     */
    private String htPath = "";
    private TextView tv_cnt_car, tv_zongjiazhi;
    private TextView tv_name_qiyun, tv_name_tiche, tv_daishangchuan, tv_yanche, tv_chengyunsiji, tv_tcar;/*提车车辆*/
    private TextView tv_start_qu, tv_end_qu;
    private ConsignmentOrderDetailsBean bean;
    private ImageView img_dong, img_shangmen;
    /**
     * Order id injected by ARouter; it is the oid or lid parameter of nearly every request and
     * extra sent from this screen.
     */
    public @Autowired
    String oid;
    /**
     * Request code passed to startActivityForResult for the camera, matched again in
     * onActivityResult.
     */
    private static int TAKE_CAMER_IMAGE = 11;
    /**
     * Tells onActivityResult where a new image goes: 1 is the single contract slot, 2 the
     * delivery-note list, 3 the insurance list; it is set just before showPhone opens.
     */
    private int phoneTag;
    /**
     * Car count parsed from the order in josndata and passed as the cnt extra to the photo,
     * voucher and car-information screens.
     */
    private int cnt;
    /**
     * Created on the first tap of img_call or iv_cys_phone and then reused, so it keeps the phone
     * numbers and status that were current when it was first built.
     */
    Dialog dia_call;

    /**
     * Runs first in the screen setup; inject fills oid here, before the first onStart calls
     * getdata with it.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_cq_consignment_order_details_wuliu);
        context = this;
        ARouter.getInstance().inject(this);

    }

    private MyGridView gridView;//用车要求
    private MyListView lv;
    private LinearLayout llYcyqDisplay, ly_tozhongbiao;
    /**
     * Phone numbers of the parties, copied from bean in josndata and used by the dial actions and
     * CallDialog.
     */
    private String QiyunPhone, CysPhone, tichephone, PhoneShou, TuoyunPhone;
    private TextView tvTime, tvOrder, tvStat, tvStart, tvEnd, tvType, tvBrandModels, tvCarColor;
    private TextView tvCarCount, tvCysText, tvCysName, tvCysPhone, tv_huoyunxian, tv_cys_phone, tv_qiyun_name, tv_xie_addr;
    private TextView tv_qiyun_addr, tv_qiyun_time, tv_qi_addr, tv_mudi_addr, tv_yanchexinxi, tv_mudidi, tv_dakuan_stat;
    private TextView tvCarPrice, tvCysjName, tvCysjUpdate, tv_tiche_addr, tv_name_tichedi;
    private TextView tv_adr;/*提车地地址*/
    private TextView tvCysjPhone, tv_name_mudi;
    private TextView tvCysjGcph, tvCysjCtph, tvAmt, tvCyf, tvTyf;
    private TextView tvwlText, tvwlTime;
    private TextView tvSubmitHt, tvSubmitJcd, tvSubmitBd, tvWancheng, tvAssign/*分配*/;

    private LinearLayout llDynamics, llCysjMessage, llCysjWqd, llCysjYou;
    private ImageView ivCysPhone, iv_qiyun_phone, ivCysjPhone, ivDPhone, img_song;

    /**
     * Re-enables the delivery-note submit button on message 100 and the insurance submit button on
     * 101; the upload threads post here so the button change runs on the handler's looper instead
     * of their own thread.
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
    private MyAdapterJcd myAdapterjcd;
    /**
     * Rebuilds the delivery-note grids: message 100 wraps imgsListjcd in a fresh editable adapter,
     * 101 wraps imgsListjcdDisplay in a read-only one; a new adapter is made each time instead of
     * notifying the existing one.
     */
    private Handler mHandlerjcd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterjcd = new MyAdapterJcd(ConsignmentOrderDetailsWuliuActivity.this, imgsListjcd);
                    myAdapterjcd.notifyDataSetChanged();
                    gridViewjcd.setAdapter(myAdapterjcd);

                    break;
                case 101:
                    myAdapterjcdDisplay = new MyAdapterJcdDisplay(ConsignmentOrderDetailsWuliuActivity.this, imgsListjcdDisplay);
                    myAdapterjcdDisplay.notifyDataSetChanged();
                    gridViewjcdDisplay.setAdapter(myAdapterjcdDisplay);
                    break;
            }
        }
    };
    private MyAdapterJcdDisplay myAdapterjcdDisplay;
    private MyBroadcastReceiver myBroadcastReceiver;
    private MyAdapterBd myAdapterBd;
    private MyAdapterbdDisplay myAdapterBdDisplay;
    private Dialog dialog;
    /**
     * Same rebuild for the insurance grids: 100 uses imgsListbd with the editable adapter, 101
     * uses imgsListbdDisplay with the read-only adapter.
     */
    private Handler mHandlerBd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterBd = new MyAdapterBd(ConsignmentOrderDetailsWuliuActivity.this, imgsListbd);
                    myAdapterBd.notifyDataSetChanged();
                    gridViewbd.setAdapter(myAdapterBd);
                    break;
                case 101:
                    myAdapterBdDisplay = new MyAdapterbdDisplay(ConsignmentOrderDetailsWuliuActivity.this, imgsListbdDisplay);
                    myAdapterBdDisplay.notifyDataSetChanged();
                    gridViewbdDisplay.setAdapter(myAdapterBdDisplay);
                    break;
            }
        }
    };

    /**
     * Binds every view once and seeds both editable image lists with a placeholder entry so their
     * grids open with an add tile; data is filled later by josndata.
     */
    @Override
    protected void setMainUI() {
        System.out.println("--->" + oid);
        Log.i("tag", "==setMainUI====tid====>" + tid);
        ((TextView) findViewById(R.id.tv_title)).setText("承运订单详情");
        ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_more_shipping);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvTime = (TextView) findViewById(R.id.tv_fabu_time);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tv_start_qu = (TextView) findViewById(R.id.tv_start_qu);
        tv_end_qu = (TextView) findViewById(R.id.tv_end_qu);
        tvStat = (TextView) findViewById(R.id.tv_stat);
        llDynamics = (LinearLayout) findViewById(R.id.ll_dynamics);
        tvwlText = (TextView) findViewById(R.id.tv_text);
        tvwlTime = (TextView) findViewById(R.id.tv_time);

        tv_cys_phone = (TextView) findViewById(R.id.tv_cys_phone);
        tv_dakuan_stat = (TextView) findViewById(R.id.tv_dakuan_stat);
        tv_mudidi = (TextView) findViewById(R.id.tv_mudidi);
        tv_huoyunxian = (TextView) findViewById(R.id.tv_huoyunxian);
        tv_cnt_car = (TextView) findViewById(R.id.tv_cnt_car);
        tv_zongjiazhi = (TextView) findViewById(R.id.tv_zongjiazhi);
        tv_qi_addr = (TextView) findViewById(R.id.tv_qi_addr);
        tv_mudi_addr = (TextView) findViewById(R.id.tv_mudi_addr);
        tv_xie_addr = (TextView) findViewById(R.id.tv_xie_addr);
        tv_yanchexinxi = (TextView) findViewById(R.id.tv_yanchexinxi);
        lv = (MyListView) findViewById(R.id.lv);
        tv_weikuan = (TextView) findViewById(R.id.tv_weikuan);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvBrandModels = (TextView) findViewById(R.id.tv_brand_models);
        tvCarColor = (TextView) findViewById(R.id.tv_car_color);
        tvCarCount = (TextView) findViewById(R.id.tv_car_count);
        tvCarPrice = (TextView) findViewById(R.id.tv_car_price);
        gridView = (MyGridView) findViewById(R.id.gv_ycyq);
        llYcyqDisplay = (LinearLayout) findViewById(R.id.ll_ycyq_display);

        ly_tozhongbiao = (LinearLayout) findViewById(R.id.ly_tozhongbiao);
        tvCyf = (TextView) findViewById(R.id.tv_cyf);
        tvTyf = (TextView) findViewById(R.id.tv_tyf);
        tvCysText = (TextView) findViewById(R.id.tv_cys_gongsi);
        tvCysName = (TextView) findViewById(R.id.tv_cys_name);
        tvCysPhone = (TextView) findViewById(R.id.tv_cys_phone);
        ivCysPhone = (ImageView) findViewById(R.id.iv_cys_phone);
        iv_qiyun_phone = (ImageView) findViewById(R.id.iv_qiyun_phone);

        llCysjMessage = (LinearLayout) findViewById(R.id.ll_cysj_message);
        tvCysjName = (TextView) findViewById(R.id.tv_cysj_name);
        tvCysjPhone = (TextView) findViewById(R.id.tv_cysj_phone);
        tvCysjCtph = (TextView) findViewById(R.id.tv_cysj_ctph);
        tvCysjGcph = (TextView) findViewById(R.id.tv_cysj_gcph);
        ivCysjPhone = (ImageView) findViewById(R.id.iv_cysj_phone);
        tvCysjUpdate = (TextView) findViewById(R.id.tv_cysj_update);
        llCysjWqd = (LinearLayout) findViewById(R.id.ll_cysj_wqd);
        llCysjYou = (LinearLayout) findViewById(R.id.ll_cysj_you);

        ivDPhone = (ImageView) findViewById(R.id.iv_d_phone);
        ly_zhuangchedi = (LinearLayout) findViewById(R.id.ly_zhuangchedi);
        ly_tichedi = (LinearLayout) findViewById(R.id.ly_tichedi);
        ly_xiechedi = (LinearLayout) findViewById(R.id.ly_xiechedi);
        tv_name_tiche = (TextView) findViewById(R.id.tv_name_tiche);
        tv_name_qiyun = (TextView) findViewById(R.id.tv_name_qiyun);
        tv_name_mudi = (TextView) findViewById(R.id.tv_name_mudi);
        tv_yanche = (TextView) findViewById(R.id.tv_yanche);
        tv_daishangchuan = (TextView) findViewById(R.id.tv_daishangchuan);
        tv_chengyunsiji = (TextView) findViewById(R.id.tv_chengyunsiji);
        tv_start_qu = (TextView) findViewById(R.id.tv_start_qu);
        tv_end_qu = (TextView) findViewById(R.id.tv_end_qu);
        ly_yanche = (LinearLayout) findViewById(R.id.ly_yanche);
        ly_chengyunsiji = (LinearLayout) findViewById(R.id.ly_chengyunsiji);
        ly_tuoyun = (LinearLayout) findViewById(R.id.ly_tuoyun);
        tv_tcar = (TextView) findViewById(R.id.tv_tcar);
        tv_adr = (TextView) findViewById(R.id.tv_adr);
        tv_tiche_addr = (TextView) findViewById(R.id.tv_tiche_addr);
        tv_name_tichedi = (TextView) findViewById(R.id.tv_name_tichedi);
        tv_qiyun_name = (TextView) findViewById(R.id.tv_qiyun_name);
        tv_qiyun_addr = (TextView) findViewById(R.id.tv_qiyun_addr);
        tv_qiyun_time = (TextView) findViewById(R.id.tv_qiyun_time);
        img_shangmen = (ImageView) findViewById(R.id.img_shangmen);
        img_song = (ImageView) findViewById(R.id.img_song);
        img_dong = (ImageView) findViewById(R.id.img_dong);
        img_call = (ImageView) findViewById(R.id.img_call);

        tv_feiyong = (TextView) findViewById(R.id.tv_feiyong);
        tv_cheliang = (TextView) findViewById(R.id.tv_cheliang);
        ly_cheliang = (LinearLayout) findViewById(R.id.ly_cheliang);
        ly_feiyong = (LinearLayout) findViewById(R.id.ly_feiyong);
        ly_dakuanpingzhen = (LinearLayout) findViewById(R.id.ly_dakuanpingzhen);
        ly_tichesiji = (LinearLayout) findViewById(R.id.ly_tichesiji);
        ly_mudidi = (LinearLayout) findViewById(R.id.ly_mudidi);

        tvAmt = (TextView) findViewById(R.id.tv_amt);
        tvBamt = (TextView) findViewById(R.id.tv_bamt);
        tvIamt = (TextView) findViewById(R.id.tv_iamt);
        tvPamt = (TextView) findViewById(R.id.tv_pamt);

        tvSubmitHt = (TextView) findViewById(R.id.tv_submit_ht);
        ivHt = (ImageView) findViewById(R.id.iv_ht);
        ivHtdelete = (ImageView) findViewById(R.id.iv_ht_delete);/*删除图片*/
        rlHt = (RelativeLayout) findViewById(R.id.rl_ht);
        gridViewjcd = (MyGridView) findViewById(R.id.gv_jcd);
        gridViewbd = (MyGridView) findViewById(R.id.gv_bd);
        gridViewjcdDisplay = (MyGridView) findViewById(R.id.gv_jcd_display);
        gridViewbdDisplay = (MyGridView) findViewById(R.id.gv_bd_display);
        tvSubmitJcd = (TextView) findViewById(R.id.tv_submit_jcd);
        tvSubmitBd = (TextView) findViewById(R.id.tv_submit_bd);
        llEmptyht = (LinearLayout) findViewById(R.id.ll_empty_ht);
        llIconht = (LinearLayout) findViewById(R.id.ll_icon_ht);
        llEmptyjcd = (LinearLayout) findViewById(R.id.ll_empty_jcd);
        rlIconjcd = (RelativeLayout) findViewById(R.id.rl_icon_jcd);
        llEmptybd = (LinearLayout) findViewById(R.id.ll_empty_bd);
        rlIconbd = (RelativeLayout) findViewById(R.id.rl_icon_bd);
        tvAssign = (TextView) findViewById(R.id.tv_assign);
        tvWancheng = (TextView) findViewById(R.id.tv_wancheng);
        /*交车单*/
        Map<String, String> viewmap = new HashMap<>();
        // The entry with path "addflag" is the add tile; it must stay last, because
        // onActivityResult inserts new photos at size() - 1 and the submit checks treat size() <=
        // 1 as no photos.
        viewmap.put("path", "addflag");
        imgsListjcd.add(viewmap);
        // Builds the first delivery-note adapter so the add tile is visible before any data
        // arrives.
        mHandlerjcd.sendEmptyMessage(100);
        mapsJcd = new HashMap<>();
        listJcd = new ArrayList<>();
        /*保单*/
        Map<String, String> viewmap1 = new HashMap<>();
        viewmap1.put("path", "addflag");
        // Seeds the insurance list with an entry whose path is "addflag", giving that grid its add
        // tile too.
        imgsListbd.add(viewmap);
        mHandlerBd.sendEmptyMessage(100);
        mapsBd = new HashMap<>();
        listBd = new ArrayList<>();
        setfeiyongzhankai();
        setcheliangzhankai();

    }

    boolean iskongwei = false;
    boolean cheliangzankai = false;
    boolean feiyongzankai = false;

    private void setcheliangzhankai() {
    }

    private void setfeiyongzhankai() {
    }

    /**
     * Wires the receiver and click listeners; every click goes to onClick below.
     */
    @Override
    protected void setListener() {
        myBroadcastReceiver = new ConsignmentOrderDetailsWuliuActivity.MyBroadcastReceiver();
        // Any broadcast with action "ConsignmentOrderDetailsActivity" makes this screen refetch
        // the order through MyBroadcastReceiver.
        registerReceiver(myBroadcastReceiver, new IntentFilter("ConsignmentOrderDetailsActivity"));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_write_msg).setOnClickListener(this);
        findViewById(R.id.ll_see_msg).setOnClickListener(this);
        llDynamics.setOnClickListener(this);

        rlHt.setOnClickListener(this);
        tvSubmitHt.setOnClickListener(this);
        ivHtdelete.setOnClickListener(this);/*删除图片*/

        tvSubmitJcd.setOnClickListener(this);
        tvSubmitBd.setOnClickListener(this);

        ivCysPhone.setOnClickListener(this);
        iv_qiyun_phone.setOnClickListener(this);
        ivCysjPhone.setOnClickListener(this);
        tvCysjUpdate.setOnClickListener(this);/*承运司机*/
        tvAssign.setOnClickListener(this);
        tvWancheng.setOnClickListener(this);

        ly_dakuanpingzhen.setOnClickListener(this);

        tv_name_tiche.setOnClickListener(this);
        tv_name_qiyun.setOnClickListener(this);
        tv_name_mudi.setOnClickListener(this);

        tv_yanche.setOnClickListener(this);

        findViewById(R.id.iv_right).setOnClickListener(this);
        tv_daishangchuan.setOnClickListener(this);
        tv_chengyunsiji.setOnClickListener(this);
        img_call.setOnClickListener(this);
        ly_tozhongbiao.setOnClickListener(this);

        ly_tichedi.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in setListener so the receiver is removed with the
        // activity.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Refetches each time the screen becomes visible, so returning from any sub-screen shows the
     * updated order.
     */
    @Override
    protected void onStart() {
        // The super call comes first as Android requires for lifecycle overrides.
        super.onStart();
        getdata();
    }

    /**
     * Builds the drop-down menu shown under the top-right icon; it is reached only through
     * onClick's iv_right case, after the bean-null guard, so bean is set here.
     */
    private void showmoer(View v) {/*更多*/
        final PopupWindow pop = new PopupWindow(context, null, R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_dingdanxiangqing_right_top, null);
        LinearLayout ly_zhipai = (LinearLayout) view.findViewById(R.id.ly_zhipai);  /*指派*/
        LinearLayout ly_kefu = (LinearLayout) view.findViewById(R.id.ly_kefu);  /*客服*/
        LinearLayout ly_tuo = (LinearLayout) view.findViewById(R.id.ly_tuo);  /*托运方*/
        LinearLayout ly_qi = (LinearLayout) view.findViewById(R.id.ly_qi);  /*起运方*/
        LinearLayout ly_ti = (LinearLayout) view.findViewById(R.id.ly_ti);  /*提车方*/
        ly_zhipai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "10" shares an address with type 11; status "15" shares a pickup task
                // with type 7 when gtype is door pickup by MyUtils.gtypeishangmen, otherwise
                // shares an address with type 12; any other status only shows a toast.
                if ("10".equals(bean.getData().getStat())) {
                    assignOrderaddres();
                } else if ("15".equals(bean.getData().getStat())) {
                    if (MyUtils.gtypeishangmen(gtype)) {
                        assignOrder();
                    } else {
                        // This call sits in the else branch, so the argument is always false;
                        // using this overload is what makes the share dialog use type 12.
                        assignOrderaddres(MyUtils.gtypeishangmen(gtype));
                    }
                } else {
                    showToast("提车已完成");
                }

                pop.dismiss();
            }
        });
        ly_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceActivity.class);
                startActivity(intent);
                pop.dismiss();
            }
        });
        ly_tuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each contact row dials the mobile of one party from bean: user here, then tak
                // and extr below; an empty number shows a toast instead.
                if (TextUtils.isEmpty(bean.getData().getUser().getMobile())) {
                    showToast("没有找到电话哟");
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no phone
                    // permission is requested on this path.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getData().getUser().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                pop.dismiss();
            }
        });
        ly_qi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(bean.getData().getTak().getMobile())) {
                    showToast("没有找到电话哟");
                } else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getData().getTak().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                pop.dismiss();
            }
        });
        ly_ti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(bean.getData().getExtr().getMobile())) {
                    showToast("没有找到电话哟");
                } else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getData().getExtr().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }


                pop.dismiss();
            }
        });

        // Wrap-content size, focusable and outside-touchable together with a background drawable
        // let a tap outside the popup dismiss it.
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setContentView(view);
        pop.showAsDropDown(v);

    }

    /**
     * Full path of the file the camera writes to, built in openCamear and read back in
     * onActivityResult.
     */
    private String picPath;
    /**
     * Each image list holds maps: "path" for a local file or the "addflag" tile, "src" for a
     * server image, and "md5", which is empty until the image is uploaded.
     */
    private List<Map<String, String>> imgsListjcd = new ArrayList<>();
    private List<Map<String, String>> imgsListjcdDisplay = new ArrayList<>();
    private List<Map<String, String>> imgsListbd = new ArrayList<>();
    private List<Map<String, String>> imgsListbdDisplay = new ArrayList<>();
    /**
     * htJson is cleared whenever a new contract image is picked; the contract submit's modify
     * branch uploads only while it is empty.
     */
    private String htJson, stat;
    /**
     * Copied from the order's carry object in josndata and tested with the MyUtils door-pickup and
     * door-delivery checks.
     */
    String gtype = "", etype = "";/*发运类型，收运类型*/
    /**
     * openPhone lets the user select 7 - tagGrid images: the contract sets 6, allowing 1; a grid's
     * add tile sets the list size, so a list of 3 photos plus the tile (size 4) allows 3 more.
     */
    private int tagGrid;
    /**
     * Created in setMainUI; listJcd and listBd collect the uploaded image descriptors that
     * sendPhoneJcd and sendPhoneBd turn into the imgpack array.
     */
    private Map<Integer, String> mapsJcd;
    private List<Map<String, String>> listJcd;
    private Map<Integer, String> mapsBd;
    private List<Map<String, String>> listBd;
    private ProgressDialog progressDialog;
    private RelativeLayout rlHt;
    private LinearLayout llIconht;
    private LinearLayout llEmptyht, llEmptyjcd, llEmptybd;
    private RelativeLayout rlIconjcd, rlIconbd;
    private ImageView ivHt, ivHtdelete;
    private MyGridView gridViewjcd, gridViewbd;
    private MyGridView gridViewjcdDisplay, gridViewbdDisplay;
    private String phone;
    /**
     * Parsed from the carry's gadr and eadr strings in josndata, which hold JSON objects with an
     * addr field.
     */
    JSONObject obj_gadr;/*起运地*/
    JSONObject obj_eadr;/*终点地地址*/

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Until the first getdata response sets bean, every tap except back is ignored, because
        // most branches read bean or fields filled from it.
        if (bean == null && v.getId() != R.id.iv_back) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_call:
                if (dia_call == null) {
                    // stat is parsed as an int here; it is assigned in josndata, so it is set
                    // whenever bean is.
                    dia_call = new CallDialog(context, CysPhone, QiyunPhone, "", tichephone, PhoneShou, cysjPhone, Integer.parseInt(stat), bean.getData().getCarry().getGtype());
                }
                dia_call.show();
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_see_msg:/*查看取车信息*/
                // The label shown on tvTyf picks the screen: the write-pickup-info label opens the
                // write screen, any other text the read-only screen.
                if (tvTyf.getText().toString().trim().equals("填写提车信息")) {
                    intent = new Intent(this, CheckCarInformationWriteActivity.class);
                } else {
                    intent = new Intent(this, CheckCarInformationSeeActivity.class);
                }
                intent.putExtra("gtype", gtype);
                intent.putExtra("cnt", cnt);
                intent.putExtra("lid", oid);
                intent.putExtra("tid", tid);
                startActivity(intent);
                break;
            case R.id.ll_write_msg:/*填写取车信息*/
                // With the fill-info label, status "10" opens the fill form with tag 1 and "20"
                // opens the photo screen; "30" or any other status leaves intent null, and the
                // check below then skips the launch.
                if (tvCyf.getText().toString().trim().equals("填写取车信息")) {
                    if ("10".equals(bean.getData().getStat())) {
                        intent = new Intent(this, FillCarInformationWriteActivity.class);
                        intent.putExtra("tag", "1");
                    } else if ("20".equals(bean.getData().getStat())) {
                        intent = new Intent(this, SubmitCarPhotoActivity.class);
                    } else if ("30".equals(bean.getData().getStat())) {

                    }
                } else {
                    intent = new Intent(this, FillCarInformationSeeActivity.class);
                    intent.putExtra("tag", "2");
                }
                if (intent == null) {
                    break;
                }
                intent.putExtra("lid", oid);
                intent.putExtra("tid", tid);
                startActivity(intent);
                break;
            case R.id.ll_dynamics:
                intent = new Intent(this, LogisticsInformationActivity.class);
                intent.putExtra("tid", tid);
                intent.putExtra("oid", oid);
                // The role is passed as a string, so it is concatenated with an empty string.
                intent.putExtra("rid", bean.getData().getRole() + "");
                startActivity(intent);
                break;
            case R.id.rl_ht:/*添加合同*/
                // No contract yet: pick one image (phoneTag 1, tagGrid 6 gives 7 - 6 = 1);
                // otherwise open the chosen image full screen.
                if (htPath.equals("")) {
                    phoneTag = 1;
                    tagGrid = 6;
                    showPhone();
                } else {
                    intent = new Intent(this, ShowPicture.class);
                    intent.putExtra("imgsrc", htPath);
                    startActivity(intent);

                }
                break;
            case R.id.iv_ht_delete:/*删除图片*/
                // Clears both the path and htJson, so the next submit asks for a contract again
                // and hides the preview and delete icon.
                htJson = "";
                htPath = "";
                ivHt.setVisibility(View.GONE);
                ivHtdelete.setVisibility(View.GONE);
                ivHt.setImageDrawable(null);
                break;

            case R.id.tv_submit_ht:/*上传合同*/
                // With the submit label the chosen image is uploaded; any other label is the
                // modify path, which uploads only when htJson is empty, meaning a new image was
                // picked since the last upload.
                if (tvSubmitHt.getText().toString().trim().equals("提交")) {

                    if (htPath.equals("")) {
                        CustomToast.showToast(this, "请添加合同", 0);
                    } else {
                        // The button stays disabled until sendPhone's callbacks or send re-enable
                        // it, which blocks double submission.
                        tvSubmitHt.setEnabled(false);
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("上传图片中，请稍候！");
                        progressDialog.show();
                        sendPhone(htPath);
                    }

                } else {/*修改图片*/
                    if (htJson.equals("")) {
                        if (htPath.equals("")) {
                            CustomToast.showToast(this, "请添加合同", 0);
                        } else {
                            tvSubmitHt.setEnabled(false);
                            progressDialog = new ProgressDialog(this);
                            progressDialog.setMessage("上传图片中，请稍候！");
                            progressDialog.show();
                            sendPhone(htPath);
                        }
                    } else {
                        CustomToast.showToast(this, "请选择要修改的合同", 0);
                    }
                }
                break;
            case R.id.tv_submit_jcd:
                // Size 1 means the list holds only the add tile, so there is nothing to upload.
                if (imgsListjcd.size() <= 1) {
                    CustomToast.showToast(this, "请添加交车单", 0);
                } else {
                    tvSubmitJcd.setEnabled(false);
                    sendPhoneJcd();
                }
                break;
            case R.id.tv_submit_bd:
                if (imgsListbd.size() <= 1) {
                    CustomToast.showToast(this, "请添加保单", 0);
                } else {
                    tvSubmitBd.setEnabled(false);
                    sendPhoneBd();
                }
                break;
            case R.id.iv_qiyun_phone:/*起运方电话*/
                if (TextUtils.isEmpty(QiyunPhone)) {
                    showToast("对方没有填写电话");
                } else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + QiyunPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;
            case R.id.iv_cys_phone:/*承运商电话*/
                if (dia_call == null) {
                    dia_call = new CallDialog(context, CysPhone, QiyunPhone, "", tichephone, PhoneShou, cysjPhone, Integer.parseInt(stat), bean.getData().getCarry().getGtype());
                }
                dia_call.show();
                break;
            case R.id.iv_cysj_phone:/*承运司机*/
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cysjPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.iv_d_phone:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tv_cysj_update:/*承运司机*/
                getInitCysj(oid);
                break;
            case R.id.tv_assign://分配按钮
                // The action follows the button's current label; josndata sets the
                // transport-complete label for status "40", which leads to showWc with tag 1.
                if (tvAssign.getText().toString().trim().equals("分配提车任务")) {
                    System.out.println("分配提车任务");
                    if (MyUtils.gtypeishangmen(gtype)) {
                        assignOrder();
                    } else {
                        assignOrderaddres(false);
                    }
                } else if (tvAssign.getText().toString().trim().equals("分配提车地址")) {
                    System.out.println("分配提车地址");
                    assignOrderaddres();
                } else if (tvAssign.getText().toString().trim().equals("运输完成")) {
                    System.out.println("运输完成");
                    showWc("请确认车辆已到达目的地，且无任何损伤。", oid, 1);
                } else if (tvAssign.getText().toString().trim().equals("支付尾款并解冻定金")) {
                    Sign(oid);
                }
                break;
            case R.id.tv_wancheng:
                // josndata shows the pickup-complete label for status "20", which asks for
                // confirmation in showDialog; the delivery-complete label leads to showWc with tag
                // 2.
                if (tvWancheng.getText().toString().trim().equals("提车完成")) {
                    showDialog("", "", oid);
                } else if (tvWancheng.getText().toString().trim().equals("交车完成")) {
                    showWc("请确认接车人是否为系统指定接车人", oid, 2);
                }
                break;
            case R.id.tv_name_tiche:/*提车方联系人*/

                // The contact screens get tid, lid, the order status and a from code; this one
                // uses 5, the destination 4, the driver 6 and the pickup place 3.
                Intent intent_lianxiren = new Intent(context, Addtichelianxiren.class);
                intent_lianxiren.putExtra("tid", tid);
                intent_lianxiren.putExtra("lid", oid);
                intent_lianxiren.putExtra("from", 5);
                intent_lianxiren.putExtra("stat", bean.getData().getStat());
                startActivity(intent_lianxiren);
                break;
            case R.id.tv_name_qiyun:/*起运方联系人*/
                if (TextUtils.isEmpty(QiyunPhone)) {
                    showToast("对方没有填写电话");
                } else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + QiyunPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;
            case R.id.tv_name_mudi:/*收运方联系人*/
            // Both ids share this case; it opens the contact screen only once a receiver name has
            // been shown in tv_name_mudi.
            case R.id.ly_mudidi:/*目的地*/
                if (TextUtils.isEmpty(tv_name_mudi.getText())) {
                    showToast("对方还没有添加联系人");
                } else {
                    Intent intent_lianxiren2 = new Intent(context, OrderLianXiRenActivity.class);
                    intent_lianxiren2.putExtra("tid", tid);
                    intent_lianxiren2.putExtra("lid", oid);
                    intent_lianxiren2.putExtra("from", 4);
                    intent_lianxiren2.putExtra("stat", bean.getData().getStat());
                    startActivity(intent_lianxiren2);
                }
                break;
            case R.id.iv_right:

                showmoer(v);
                break;

            case R.id.tv_yanche:
                // A status strictly between 20 and 60 (30, 40 or 50) blocks editing the inspection
                // photos; 10, 15, 20, 60 and 70 open the photo screen; a non-numeric status throws
                // NumberFormatException.
                if (Integer.parseInt(bean.getData().getStat()) > 20 && Integer.parseInt(bean.getData().getStat()) < 60) {
                    showToast("提车已完成，不能修改");

                } else {
                    Intent intent_yanche = new Intent(context, SubmitCarPhotoActivity.class);
                    intent_yanche.putExtra("tid", tid);
                    intent_yanche.putExtra("lid", oid);
                    intent_yanche.putExtra("cnt", cnt);
                    intent_yanche.putExtra("gtype", gtype);
                    startActivity(intent_yanche);
                }

                break;

            case R.id.tv_daishangchuan:/*上传凭证*/
                Intent intent_chengyun = new Intent(context, ChengYunPingZhengActivity.class);
                intent_chengyun.putExtra("tid", tid);
                intent_chengyun.putExtra("lid", oid);
                intent_chengyun.putExtra("from", "wuliu");
                intent_chengyun.putExtra("cnt", cnt);
                startActivity(intent_chengyun);
                break;
            case R.id.tv_cheliang:/*车辆*/
                // Flips the expanded flag for the car section and applies it; the fee case below
                // does the same for the fee section.
                cheliangzankai = !cheliangzankai;
                setcheliangzhankai();

                break;
            case R.id.tv_feiyong:/*费用*/
                feiyongzankai = !feiyongzankai;
                setfeiyongzhankai();
                break;
            case R.id.tv_chengyunsiji:/*承运司机*/
                Intent intent_lianxiren6 = new Intent(context, OrderLianXiRenActivity.class);
                intent_lianxiren6.putExtra("tid", tid);
                intent_lianxiren6.putExtra("lid", oid);
                intent_lianxiren6.putExtra("from", 6);
                intent_lianxiren6.putExtra("stat", bean.getData().getStat());
                startActivity(intent_lianxiren6);
                break;
            case R.id.ly_tozhongbiao:/*中标信息*/
                intent = new Intent(this, ZhongBiaoXinXiActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("tid", tid);
                startActivity(intent);
                break;

            case R.id.ly_tichedi://提车地
                Intent intent_lianxiren5 = new Intent(context, OrderLianXiRenActivity.class);
                intent_lianxiren5.putExtra("tid", tid);
                intent_lianxiren5.putExtra("lid", oid);
                intent_lianxiren5.putExtra("from", 3);
                intent_lianxiren5.putExtra("stat", bean.getData().getStat());
                startActivity(intent_lianxiren5);

                break;

        }
    }

    /**
     * Fetches the order detail by oid; tid picks the endpoint: "2" the free variant, "3" the
     * circuit variant, anything else the default.
     */
    private void getdata() {
        params = new HashMap<>();
        params.put("oid", oid);
        String url = HttpData.order_detail;
        if ("2".equals(tid)) {
            url = HttpData.order_detail_free;
        } else if ("3".equals(tid)) {
            url = HttpData.order_detail_circuit;
        }
        Log.i("tag", oid + "===================>" + tid + "==============>" + url);
        // On success the raw body goes to josndata; on failure the server message is shown; both
        // paths close the shared loading dialog.
        HttpUtils.getInstance().OkHttpGet(ConsignmentOrderDetailsWuliuActivity.this, false, okHttp, url, params, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                josndata(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast(error_msg);
            }
        });

    }

    /**
     * Parses the response into bean and fills the whole screen; it reads data, carry, cost, extr,
     * tak, fet, user, vcar and datum directly, and null-checks only the tak gadr, dynamics and
     * courier objects.
     */
    private void josndata(String res) {

        Log.i("tag", "========josndata======>" + res);
        bean = gson.fromJson(res, ConsignmentOrderDetailsBean.class);
        tvOrder.setText("编号：" + bean.getData().getOkey());
        tvTime.setText(bean.getData().getAtime());
        tvStart.setText(bean.getData().getFrtext());
        tvEnd.setText(bean.getData().getTrtext());
        tv_start_qu.setText(bean.getData().getCfrtext());
        tv_end_qu.setText(bean.getData().getCtrtext());
        gtype = bean.getData().getCarry().getGtype();
        etype = bean.getData().getCarry().getEtype();
        // Cargo insurance is formatted with the df formatter; the car count is wrapped as "(N辆)"
        // and the estimated value gets "万" appended.
        tv_huoyunxian.setText(df.format(bean.getData().getCost().getIamt()));
        tv_cnt_car.setText("(" + bean.getData().getCnt() + "辆)");
        tv_zongjiazhi.setText(bean.getData().getEsti() + "万");


        // The pickup-party name replaces the placeholder only when non-empty, and its colour
        // changes to show it is filled.
        if (!TextUtils.isEmpty(bean.getData().getExtr().getUname())) {/*提车方*/
            tv_name_tiche.setText(bean.getData().getExtr().getUname());
            tv_name_tiche.setTextColor(getResources().getColor(R.color.sy_text));
        }
        // Door pickup hides the loading-place section and shows the tak address; otherwise the
        // loading place is shown and the pickup place and pickup driver rows are hidden.
        if (MyUtils.gtypeishangmen(gtype)) {
            ly_zhuangchedi.setVisibility(View.GONE);
            if (bean.getData().getTak().getGadr() != null) {
                tv_tiche_addr.setVisibility(View.VISIBLE);
                tv_tiche_addr.setText(bean.getData().getTak().getGadr().getAddr());
            }
            tv_name_tichedi.setText(bean.getData().getTak().getUname());
        } else {
            tv_yanchexinxi.setText("验车签收");
            ly_zhuangchedi.setVisibility(View.VISIBLE);
            ly_tichedi.setVisibility(View.GONE);
            ly_tichesiji.setVisibility(View.GONE);

            tv_qiyun_addr.setText(bean.getData().getCarry().getGadr());
            // When tak has no address, the carry's gadr string is parsed as a JSON object and its
            // addr shown; an empty string or "[]" is skipped, since neither holds an object.
            if (bean.getData().getTak().getGadr() == null || TextUtils.isEmpty(bean.getData().getTak().getGadr().getAddr())) {
                tv_qi_addr.setVisibility(View.VISIBLE);
                String gadr = bean.getData().getCarry().getGadr();/*起运地地址*/
                if (!TextUtils.isEmpty(gadr) && !"[]".equals(gadr)) {
                    try {
                        obj_gadr = new JSONObject(gadr);
                        tv_qi_addr.setText(obj_gadr.optString("addr"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            tv_qiyun_name.setText(bean.getData().getTak().getUname());
        }
        if (!TextUtils.isEmpty(bean.getData().getFet().getUname())) {/*收运方*/
            tv_name_mudi.setText(bean.getData().getFet().getUname());
        }

        // Door delivery shows the fet address and hides the unloading section; self pick-up shows
        // the unloading section with the addr parsed from the carry's eadr string under the same
        // empty or "[]" rule.
        if (MyUtils.etypeishangmen(bean.getData().getCarry().getEtype())) {
            Log.i("tag", "==bean.getData().getFet().getUname()===" + bean.getData().getFet().getUname());
            tv_mudi_addr.setVisibility(View.VISIBLE);
            tv_mudi_addr.setText(bean.getData().getFet().getEadr().getAddr());
            img_song.setImageResource(R.drawable.icon_scsm_shipping);
            ly_xiechedi.setVisibility(View.GONE);
        } else {/*自提*/
            tv_mudi_addr.setVisibility(View.GONE);
            ly_xiechedi.setVisibility(View.VISIBLE);
            img_song.setImageResource(R.drawable.icon_zt_shipping);
            String gadr = bean.getData().getCarry().getEadr();/*目的地地址*/
            if (!TextUtils.isEmpty(gadr) && !"[]".equals(gadr)) {
                try {
                    obj_eadr = new JSONObject(gadr);
                    tv_xie_addr.setVisibility(View.VISIBLE);
                    tv_xie_addr.setText(obj_eadr.optString("addr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        tv_qiyun_time.setText(bean.getData().getTak().getGtime());

        // stat is kept in a field because onClick reads it later for CallDialog.
        stat = bean.getData().getStat();
        List<AddCarInFo> list = bean.getData().getCars();
        lv.setAdapter(new Adapter_chengyun_cheliangxinxi(this, list));

        System.out.println("stat--->" + stat);
        // Both action buttons are hidden first so that only the status branch below decides which
        // one appears, e.g. "20" shows the pickup-complete button and "40" the transport-complete
        // one.
        tvWancheng.setVisibility(View.GONE);
        tvAssign.setVisibility(View.GONE);/*默认都是隐藏*/
        // Each known status sets the status label and the rows for that stage; an unknown code
        // leaves the label as it was.
        if (stat.equals("10")) {
            tvStat.setText("待处理");
            ly_yanche.setVisibility(View.GONE);
            ly_chengyunsiji.setVisibility(View.GONE);

        } else if (stat.equals("15")) {
            tvStat.setText("待提车");
            ly_chengyunsiji.setVisibility(View.GONE);
            ly_yanche.setVisibility(View.VISIBLE);

        } else if (stat.equals("20")) {
            tvStat.setText("待验车");
            tvWancheng.setText("提车完成");
            tvWancheng.setVisibility(View.VISIBLE);
            ly_chengyunsiji.setVisibility(View.GONE);

        } else if (stat.equals("30")) {
            tvStat.setText("待启运");
            ly_chengyunsiji.setVisibility(View.VISIBLE);


        } else if (stat.equals("40")) {
            tvStat.setText("运输中");
            tvAssign.setVisibility(View.VISIBLE);
            tvAssign.setText("运输完成");


        } else if (stat.equals("50")) {
            tvStat.setText("已送达");

        } else if (stat.equals("60")) {
            tvStat.setText("已完成");
            // At status "60" the balance label reads as collected and the frozen-deposit icon is
            // hidden.
            tv_weikuan.setText("已收尾款(元)");
            img_dong.setVisibility(View.GONE);

        } else if (stat.equals("70")) {
            tvStat.setText("已取消");

        }
        // The latest logistics update is shown only when present, and its row opens the full
        // history.
        if (bean.getData().getDynamics() == null) {
            llDynamics.setVisibility(View.GONE);
        } else {
            llDynamics.setVisibility(View.VISIBLE);
            tvwlText.setText(bean.getData().getDynamics().getContent());
            tvwlTime.setText(bean.getData().getDynamics().getAtime());

        }
        // The driver's phone is taken only when a courier with a name exists; otherwise cysjPhone
        // keeps its previous value.
        if (bean.getData().getCourier() != null && !TextUtils.isEmpty(bean.getData().getCourier().getUname())) {
            tv_chengyunsiji.setText(bean.getData().getCourier().getUname());
            cysjPhone = bean.getData().getCourier().getMobile();
        }
        // The count arrives as a string; a non-numeric value throws NumberFormatException here.
        cnt = Integer.parseInt(bean.getData().getCnt());/*车辆数量*/
        // Vehicle-check status "0" leaves the inspection label blank; any other value shows it as
        // uploaded.
        String vcarstat = "" + bean.getData().getVcar().getStat();
        if ("0".equals(vcarstat)) {
            tv_yanche.setText("");
        } else {
            tv_yanche.setText("已上传");
        }

        // The voucher status text is shown, except that the to-be-uploaded text is replaced by a
        // blank; other texts also get the text2 colour.
        tv_daishangchuan.setText("" + bean.getData().getDatum().getStat());
        if ("待上传".equals(bean.getData().getDatum().getStat())) {
            tv_daishangchuan.setText("");
        } else {
            tv_daishangchuan.setTextColor(getResources().getColor(R.color.text2));
        }

        tvCysName.setText(bean.getData().getUser().getUname());
        tvCysText.setText(bean.getData().getUser().getCompany());

        CysPhone = bean.getData().getUser().getMobile();
        Log.i("tag", "----------1-----------------CysPhone------------------>" + CysPhone);
        tichephone = bean.getData().getExtr().getMobile();/*提车方*/
        PhoneShou = bean.getData().getFet().getMobile();/*收车方*/

        tv_cys_phone.setText(CysPhone);
        QiyunPhone = bean.getData().getTak().getMobile();/*起运方*/

        // amt is turned into text and parsed as a double before formatting, so a non-numeric value
        // throws NumberFormatException.
        tvAmt.setText(df.format(Double.parseDouble("" + bean.getData().getCost().getAmt())));
        tvBamt.setText(bean.getData().getCost().getBamt() + "");
        tvPamt.setText(bean.getData().getCost().getPamt() + "");
    }

    /**
     * Asks for the phone permission with request code 100, then opens the dialer with the given
     * number; when the user has denied it for good, AndPermission's default settings dialog is
     * shown with code 400.
     */
    private void callPhone(String trim) {
        AndPermission
                .with(this)
                .requestCode(100)
                .permission(Permission.PHONE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.DIAL");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + trim));
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsWuliuActivity.this, deniedPermissions)) {
                                // 用AndPermission默认的提示语。
                                AndPermission.defaultSettingDialog(ConsignmentOrderDetailsWuliuActivity.this, 400).show();
                            }
                        }
                    }
                })
                .start();
    }


    /**
     * Bottom sheet offering camera, gallery or cancel; each choice also dismisses it, and phoneTag
     * and tagGrid must already be set by the caller.
     */
    private void showPhone() {
        dialog = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(R.layout.add_picture, null);
        TextView camear = (TextView) inflate.findViewById(R.id.activity_select_camear);
        TextView phone = (TextView) inflate.findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) inflate.findViewById(R.id.activity_select_cancel);
        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamear();
                dialog.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Gravity bottom, zero decor padding and match-parent width make the dialog span the
        // bottom edge of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();


    }


    /**
     * After camera and storage permissions are granted, builds a file in the external storage root
     * named by the current time in yyyyMMdd_HHmmss form plus ".jpg", stores it in picPath and asks
     * the camera to write there.
     */
    private void openCamear() {
        AndPermission
                .with(this)
                .requestCode(100)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        picPath = Environment.getExternalStorageDirectory().getPath();
                        String timeStamp = new SimpleDateFormat(
                                "yyyyMMdd_HHmmss").format(new Date());
                        String fileName = timeStamp + ".jpg";
                        picPath += "/" + fileName;
                        File imageFile = new File(picPath);
                        // 调用系统拍照
                        Intent cameraintent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageFileUri;
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            imageFileUri = FileProvider.getUriForFile(ConsignmentOrderDetailsWuliuActivity.this, getPackageName() + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                                imageFileUri);
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsWuliuActivity.this, deniedPermissions)) {
                                // 用AndPermission默认的提示语。
                                AndPermission.defaultSettingDialog(ConsignmentOrderDetailsWuliuActivity.this, 400).show();
                            }
                        }
                    }
                })
                .start();


    }


    /**
     * After the storage permission is granted, opens the image picker with a maximum of 7 -
     * tagGrid selections; the result comes back with ImageSelectorActivity.REQUEST_IMAGE.
     */
    private void openPhone() {
        AndPermission
                .with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        ImageSelectorActivity.start(ConsignmentOrderDetailsWuliuActivity.this, 7 - tagGrid, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsWuliuActivity.this, deniedPermissions)) {
                                // 用AndPermission默认的提示语。
                                AndPermission.defaultSettingDialog(ConsignmentOrderDetailsWuliuActivity.this, 400).show();
                            }
                        }
                    }

                })
                .start();


    }

    /**
     * Set to this activity in loadViewLayout and used to build dialogs, popups and intents.
     */
    Context context;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is read from picPath, which openCamear set before the camera opened, and
        // scaled through MyUtils.getBitmap with 500 by 500.
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {/*拍照*/
            Bitmap bitmap = MyUtils.getBitmap(picPath, 500, 500);
            // For the contract, the new image replaces any earlier one and clears htJson, marking
            // it as not yet uploaded.
            if (phoneTag == 1) {
                htJson = "";
                htPath = picPath;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);/*删除图片*/
            } else if (phoneTag == 2) {/*交车单*/
                Map<String, String> viewmap = new HashMap<>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                // Inserting at size() - 1 keeps the add tile last: [tile] becomes [photo, tile];
                // the empty md5 marks the photo for upload.
                imgsListjcd.add(imgsListjcd.size() - 1, viewmap);
                mHandlerjcd.sendEmptyMessage(100);
            } else if (phoneTag == 3) {/*保单*/
                Map<String, String> viewmap = new HashMap<>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                imgsListbd.add(imgsListbd.size() - 1, viewmap);
                mHandlerBd.sendEmptyMessage(100);
            }


        }
        // The picker returns a list of paths; the contract uses only the first, while the grids
        // get every path, each inserted before the add tile.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {/*多选*/
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (phoneTag == 1) {
                htJson = "";
                String path = images.get(0);
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                htPath = path;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);/*删除图片*/
            } else if (phoneTag == 2) {/*交车单*/
                for (String path : images
                        ) {

                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListjcd.add(imgsListjcd.size() - 1, viewmap);
                }
                mHandlerjcd.sendEmptyMessage(100);
            } else if (phoneTag == 3) {/*保单*/
                for (String path : images
                        ) {
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListbd.add(imgsListbd.size() - 1, viewmap);
                }
                mHandlerBd.sendEmptyMessage(100);
            }
        }

    }

    /**
     * Uploads the one contract image on a new thread, then builds a single-element JSON array of
     * src, name and md5 under "imgpack" with key "contract" and calls send; params is replaced
     * first, so earlier keys are dropped.
     */
    private void sendPhone(final String path) {
        params = new HashMap<>();
        new Thread(new Runnable() {
            @Override
            public void run() {


                HttpUtils.getPicUrlJson(ConsignmentOrderDetailsWuliuActivity.this, path, 0, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.cancel();
                        tvSubmitHt.setEnabled(true);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject data = new JSONObject(response).optJSONObject("data");
                            // A response without a data object counts as a failed upload: the user
                            // is told and the button is enabled again.
                            if (data == null) {
                                MyUtils.titleToast(ConsignmentOrderDetailsWuliuActivity.this, "图片上传异常");
                                progressDialog.cancel();
                                tvSubmitHt.setEnabled(true);
                                return;
                            }
                            JSONArray array = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("src", data.optString("src"));
                            object.put("name", data.optString("name"));
                            object.put("md5", data.optString("md5"));
                            // Putting at index array.length() appends the object, so the array
                            // holds exactly one entry.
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
     * Submits the delivery-note images: already-uploaded entries (non-empty md5) are copied as
     * they are, the rest are uploaded, and when the collected count reaches the image count the
     * pack is sent with key "chit".
     */
    private void sendPhoneJcd() {
        params = new HashMap<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        listJcd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop stops before the last entry, which is the add tile; e.g. with 2 photos
                // the list size is 3 and only indexes 0 and 1 are handled.
                for (int j = 0; j < imgsListjcd.size() - 1; j++) {
                    if (!imgsListjcd.get(j).get("md5").equals("")) {
                        listJcd.add(imgsListjcd.get(j));
                        // Index size() - 2 is the last photo; this branch sends when that photo
                        // was already uploaded.
                        if (imgsListjcd.size() - 2 == j) {
                            params.put("imgpack", new JSONArray(listJcd) + "");
                            params.put("key", "chit");
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(100);
                            send();
                        }
                    } else {
                        String str = imgsListjcd.get(j).get("path");
                        // The loop index is passed as the request id; results are appended to
                        // listJcd in the order the callbacks finish.
                        HttpUtils.getPicUrlJson(ConsignmentOrderDetailsWuliuActivity.this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                progressDialog.cancel();
                                tvSubmitJcd.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {

                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    if (data == null) {
                                        MyUtils.titleToast(ConsignmentOrderDetailsWuliuActivity.this, "图片上传异常");
                                        tvSubmitJcd.setEnabled(true);
                                        progressDialog.cancel();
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

                                // Each callback checks whether all photos are collected; with 2
                                // new photos the list size is 3, so the second finished callback
                                // sees 2 == 3 - 1 and sends.
                                if (listJcd.size() == imgsListjcd.size() - 1) {
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack", new JSONArray(listJcd) + "");
                                    params.put("key", "chit");
                                    progressDialog.cancel();
                                    // Message 100 re-enables the delivery-note button through
                                    // Handleris.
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
     * Same flow as sendPhoneJcd for the insurance list, with key "bar" and message 101 to
     * re-enable its button.
     */
    private void sendPhoneBd() {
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
                        // Index size() - 2 is the last photo; this branch sends when that photo
                        // needs no upload.
                        if (imgsListbd.size() - 2 == j) {
                            params.put("imgpack", new JSONArray(listBd) + "");
                            params.put("key", "bar");
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(101);
                            send();
                        }
                    } else {
                        String str = imgsListbd.get(j).get("path");
                        HttpUtils.getPicUrlJson(ConsignmentOrderDetailsWuliuActivity.this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                progressDialog.cancel();
                                tvSubmitBd.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    if (data == null) {
                                        MyUtils.titleToast(ConsignmentOrderDetailsWuliuActivity.this, "图片上传异常");
                                        tvSubmitBd.setEnabled(true);
                                        progressDialog.cancel();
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


                                // With 3 new photos the list size is 4, so the send runs when
                                // listBd reaches 3.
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

    /* 生成数组--保存 */
    private void send() {/*图片上传生成数组*/
        // Closes the progress dialog and enables the contract button before the post, whichever
        // upload flow called it; tid and lid are added to the imgpack and key already in params.
        progressDialog.cancel();
        tvSubmitHt.setEnabled(true);
        params.put("tid", tid);
        params.put("lid", oid);
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_data, params, ConsignmentOrderDetailsWuliuActivity.this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("上传成功-->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    // Only ecode 0 counts as success; it shows a toast and refetches so the saved
                    // images and statuses are redrawn.
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, "上传成功", 0);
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


    /*-----------确认提车完成---------*/
    private void showDialog(String value1, String value2, final String fid) {
        // Confirmation before marking pickup complete; the Cancel callback calls getTiche with the
        // order id, while the Determine callback only closes the dialog.
        final DialogButton dialog = new DialogButton(this, "温馨提示", "若提车未完成，请勿确认，以免钱车两空。", "取消", "确定");
        dialog.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                getTiche(fid);
                dialog.dismiss();
            }
        });
        dialog.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
                dialog.dismiss();
            }

        });
        dialog.show();
    }


    /**
     * The courier's mobile, set in josndata when a named courier exists and dialled by
     * iv_cysj_phone.
     */
    private String cysjPhone;


    /**
     * Reports pickup complete for the order; on ecode 0 it broadcasts refresh actions to the order
     * lists and refetches, otherwise shows etext; network failure is ignored.
     */
    private void getTiche(String fid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", fid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.save_extracted_carry, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("BJWaitTiCarFragment");
                        sendBroadcast(intent1);
                        Intent intent12 = new Intent("BJWaitQiYunFragment");
                        sendBroadcast(intent12);
                        Intent intent2 = new Intent("BJOrderActivity");
                        sendBroadcast(intent2);
                        getdata();
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, new JSONObject(response).optString("etext"), 0);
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
     * Kept in a field so getAddCysj can close it after a successful save.
     */
    private Dialog dialogCysj;

    /**
     * Fetches the current driver data for the order and opens the edit dialog with it.
     */
    private void getInitCysj(final String lid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", lid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.init_cysj, params, new RawResponseHandler() {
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
     * Builds the driver dialog from the fetched data; when the response has no data object, etext
     * is shown and the method returns before the dialog is shown.
     */
    private void showCysj(String response, final String lid) {
        dialogCysj = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_add_sj_data, null);
        TextView tvType = (TextView) inflate.findViewById(R.id.tv_type);
        final EditText etPhone = (EditText) inflate.findViewById(R.id.et_phone);
        final EditText etName = (EditText) inflate.findViewById(R.id.et_name);
        final EditText etCth = (EditText) inflate.findViewById(R.id.et_cth);
        final EditText etGch = (EditText) inflate.findViewById(R.id.et_gch);
        TextView tvAdd = (TextView) inflate.findViewById(R.id.tv_add);

        try {
            JSONObject data = new JSONObject(response).optJSONObject("data");
            if (data == null) {
                showToast(new JSONObject(response).optString("etext"));
                return;
            }
            String tcar = data.optString("tcar");
            // tcar "1" and "2" get their own labels; any other value, including empty, shows the
            // third label.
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
                // All four fields must be non-blank after trimming; the checks run in order and
                // stop at the first empty one, with both plate fields using the same message.
                if (etName.getText().toString().trim().equals("")) {
                    CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, "请输入承运司机姓名", 0);
                } else if (etPhone.getText().toString().trim().equals("")) {
                    CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, "请输入承运司机电话", 0);
                } else if (etCth.getText().toString().trim().equals("")) {
                    CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, "请输入车牌号", 0);
                } else if (etGch.getText().toString().trim().equals("")) {
                    CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, "请输入车牌号", 0);
                } else {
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
        dialogCysj.setContentView(inflate);
        Window dialogWindow = dialogCysj.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogCysj.show();

    }

    /**
     * Posts the driver data; on ecode 0 it toasts, broadcasts refresh actions, closes the dialog
     * and refetches, otherwise shows etext and leaves the dialog open for correction.
     */
    private void getAddCysj(final Map<String, String> params) {
        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.add_cysj, params, ConsignmentOrderDetailsWuliuActivity.this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, "添加成功", 0);
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("BJWaitQiYunFragment");
                        sendBroadcast(intent1);
                        Intent intent11 = new Intent("BJJiaoCheSuccessFragment");
                        sendBroadcast(intent11);
                        Intent intent2 = new Intent("BJOrderActivity");
                        sendBroadcast(intent2);
                        dialogCysj.dismiss();
                        getdata();
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, new JSONObject(response).optString("etext"), 0);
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
     * Confirmation before finishing a stage: tag 1 calls TransportCompletion, any other tag
     * CompleteCompletion, both from the Cancel callback; the Determine callback only prints a
     * line.
     */
    private void showWc(String title, final String lid, final int tag) {
        DialogButton dialogButton = new DialogButton(this, "温馨提示", title, "取消", "确定");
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

    /**
     * Reports transport complete with the given order id and this screen's tid; on ecode 0 it
     * broadcasts refresh actions and refetches, otherwise shows etext.
     */
    private void TransportCompletion(String oid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.transport_completion, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("BJTransportingFragment");
                        sendBroadcast(intent1);
                        Intent intent11 = new Intent("BJJiaoCheWaitFragment");
                        sendBroadcast(intent11);
                        Intent intent2 = new Intent("BJOrderActivity");
                        sendBroadcast(intent2);
                        getdata();
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, new JSONObject(response).optString("etext"), 0);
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
     * Same pattern for delivery complete, with a different endpoint and a different set of
     * broadcast actions.
     */
    private void CompleteCompletion(String oid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.complete_completion, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("BJTransportingFragment");
                        sendBroadcast(intent1);
                        Intent intent11 = new Intent("BJJiaoCheSuccessFragment");
                        sendBroadcast(intent11);
                        Intent intent2 = new Intent("BJOrderActivity");
                        sendBroadcast(intent2);
                        getdata();
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, new JSONObject(response).optString("etext"), 0);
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
     * The parameter receives the order id from onClick and is sent as lid, with tid fixed at
     * "302"; the response's data.oid opens PayActivity with tag "qianshou0".
     */
    private void Sign(String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", "302");
        params.put("lid", tid);
        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp(), HttpData.xiadan, params, ConsignmentOrderDetailsWuliuActivity.this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("接受报价-->" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    Intent intent = new Intent(ConsignmentOrderDetailsWuliuActivity.this, PayActivity.class);
                    // getJSONObject throws when data is missing; the catch then only logs, so no
                    // payment screen opens.
                    intent.putExtra("oid", "" + obj.getJSONObject("data").optInt("oid"));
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

    /**
     * Requests a pickup-task assignment; on ecode 0 the returned eid opens the share dialog with
     * type 7, otherwise etext is shown.
     */
    private void assignOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.consignment_assign_order, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("指派订单" + response);

                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        int eid = new JSONObject(response).optJSONObject("data").optInt("eid");
                        sharDialog.sharInit(ConsignmentOrderDetailsWuliuActivity.this, 7, eid);
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, new JSONObject(response).optString("etext"), 0);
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
     * Requests an address share; on ecode 0 the returned aid opens the share dialog with type 11,
     * otherwise etext is shown.
     */
    private void assignOrderaddres() {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.share_address, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("指派订单" + response);

                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        int eid = new JSONObject(response).optJSONObject("data").optInt("aid");
                        sharDialog.sharInit(ConsignmentOrderDetailsWuliuActivity.this, 11, eid);
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, new JSONObject(response).optString("etext"), 0);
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
     * Same request as the no-argument version, but the share dialog opens with type 12.
     */
    private void assignOrderaddres(Object o) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.share_address, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("指派订单" + response);

                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        int eid = new JSONObject(response).optJSONObject("data").optInt("aid");
                        sharDialog.sharInit(ConsignmentOrderDetailsWuliuActivity.this, 12, eid);
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsWuliuActivity.this, new JSONObject(response).optString("etext"), 0);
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
     * Caches the three child views of a grid cell so reused cells skip findViewById.
     */
    class ViewHolderJcd {
        RelativeLayout addview;
        ImageView dele;
        ImageView icon;
    }

    /**
     * Editable delivery-note grid over imgsListjcd, showing the add tile, local photos and server
     * images.
     */
    class MyAdapterJcd extends BaseAdapter {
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

        private boolean isShowDelete;
        private View deleteView;
        private ImageView img;
        private int clickItemIndex = -1;
        private LayoutInflater inflater;
        private Context context;
        private List icons;

        public MyAdapterJcd(Context context, List icons) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        public int getCount() {
            // Shows at most 6 cells: with 6 photos plus the add tile the size is 7, so the tile at
            // index 6 is not shown.
            return icons.size() <= 6 ? icons.size() : 6;
        }

        public Object getItem(int position) {
            return icons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderJcd viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderJcd();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderJcd) convertView.getTag();
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            // An entry is drawn by its keys: "path" equal to "addflag" is the add tile, another
            // "path" a local file, and "src" a server image.
            if (str.containsKey("path")) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the current list size so openPhone allows 7 - size more
                            // images, and routes the result to this list with phoneTag 2.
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
                                // Removes the tapped entry by its position and rebuilds the
                                // adapter through the handler, so the following entries move up
                                // one position.
                                imgsListjcd.remove(position);
                                mapsJcd.remove(position);
                                mHandlerjcd.sendEmptyMessage(100);

                            }
                        });
                    }
                }

            } else if (str.containsKey("src")) {
                // Server images are loaded with Picasso from HttpData.API plus the stored relative
                // src.
                final String src = HttpData.API + str.get("src");
                Picasso.with(ConsignmentOrderDetailsWuliuActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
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

    /**
     * Holder with a single text view, separate from the grid holders.
     */
    class ViewHolder {
        TextView tvText;
    }


    class ViewHolderJcdDisplay {
        RelativeLayout addview;
        ImageView dele;
        ImageView icon;

    }

    /**
     * Read-only delivery-note grid: every entry is treated as a server image, and tapping it opens
     * the full URL in ShowPicture.
     */
    class MyAdapterJcdDisplay extends BaseAdapter {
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

        private boolean isShowDelete;
        private View deleteView;
        private ImageView img;
        private int clickItemIndex = -1;
        private LayoutInflater inflater;
        private Context context;
        private List icons;

        public MyAdapterJcdDisplay(Context context, List icons) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        public int getCount() {
            return icons.size() <= 6 ? icons.size() : 6;
        }

        public Object getItem(int position) {
            return icons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderJcdDisplay viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderJcdDisplay();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderJcdDisplay) convertView.getTag();
            }


            Map<String, String> str = (Map<String, String>) icons.get(position);
            // Each entry must carry "src"; the add tile and delete icon are hidden in every cell.
            final String src = HttpData.API + str.get("src");
            Picasso.with(ConsignmentOrderDetailsWuliuActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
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
                    Intent intent = new Intent(ConsignmentOrderDetailsWuliuActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class ViewHolderBd {
        RelativeLayout addview;
        ImageView dele;
        ImageView icon;
    }

    /**
     * Editable insurance grid over imgsListbd; same rules as the delivery-note adapter, but its
     * add tile sets phoneTag 3.
     */
    class MyAdapterBd extends BaseAdapter {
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

        private boolean isShowDelete;
        private View deleteView;
        private ImageView img;
        private int clickItemIndex = -1;
        private LayoutInflater inflater;
        private Context context;
        private List icons;

        public MyAdapterBd(Context context, List icons) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        public int getCount() {
            return icons.size() <= 6 ? icons.size() : 6;
        }

        public Object getItem(int position) {
            return icons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderBd viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderBd();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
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
                            // Records the list size as the selection limit base and routes the
                            // picked images to the insurance list.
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
                                // Removes the tapped insurance entry and rebuilds the adapter
                                // through mHandlerBd.
                                imgsListbd.remove(position);
                                mapsBd.remove(position);
                                mHandlerBd.sendEmptyMessage(100);

                            }
                        });
                    }
                }

            } else if (str.containsKey("src")) {
                final String src = HttpData.API + str.get("src");
                Picasso.with(ConsignmentOrderDetailsWuliuActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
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

    class ViewHolderBDDisplay {
        RelativeLayout addview;
        ImageView dele;
        ImageView icon;

    }

    /**
     * Read-only insurance grid: server images only, each opening full screen when tapped.
     */
    class MyAdapterbdDisplay extends BaseAdapter {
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

        private boolean isShowDelete;
        private View deleteView;
        private ImageView img;
        private int clickItemIndex = -1;
        private LayoutInflater inflater;
        private Context context;
        private List icons;

        public MyAdapterbdDisplay(Context context, List icons) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        public int getCount() {
            return icons.size() <= 6 ? icons.size() : 6;
        }

        public Object getItem(int position) {
            return icons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderBDDisplay viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderBDDisplay();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderBDDisplay) convertView.getTag();
            }


            Map<String, String> str = (Map<String, String>) icons.get(position);
            final String src = HttpData.API + str.get("src");
            Picasso.with(ConsignmentOrderDetailsWuliuActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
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
                    Intent intent = new Intent(ConsignmentOrderDetailsWuliuActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Refetches the order whenever the action registered in setListener is broadcast.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getdata();
        }
    }
}
