/*
 * Shows one consignment order: getdata loads it by the injected oid from HttpData.order_detail,
 * and josndata spreads it over the layout. The order's stat code, role and gtype then decide which
 * labels, rows and actions the screen offers. getdata runs on start, after each successful server
 * action and whenever the receiver gets the "ConsignmentOrderDetailsActivity" broadcast. Pictures
 * for the ht slot and the jcd and bd grids come from the camera or gallery and are routed by
 * phoneTag in onActivityResult. They are uploaded one at a time through HttpUtils.getPicUrlJson on
 * a worker thread, then send() posts them together as an imgpack JSON array under a key.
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
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.activity.PayPwdAlertDialog;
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

@Route(path = "/mine/carry/user/order/detail")
public class ConsignmentOrderDetailsActivity extends BaseActivity implements OnClickListener{
	/**
	 * Request code for the cancel-password screen. showquxiaodia and onActivityResult use the
	 * literal 12, which equals this value, so the two must stay equal for the cancel flow to reach
	 * quxiaotuoyundingdan.
	 */
	private static final int REQUESTCODE_QUXIAO = 12;
	private TextView tvOrder,tvTime,tvStart,tvEnd,tvType,tvBrandModels,tvCarColor,tvCarCount,tvCarPrice,tvCysText,
	tvCysName,tvCysPhone,tvCysjName,tvCysjPhone,tvCysjCtph,tvCysjGcph,tvCyf,tvTyf,tvAmt,tvBamt,tvIamt,tvPamt,
	tvTcfs,tvJcfs,tvtcAddre,tvjcAddre,tvtytcName,tvtytcPhone,tvGtime,tvCysjUpdate,tvSubmitHt,tvSubmitJcd,tvSubmitBd,
	tvWancheng,tv_tichedi,tv_mudidi,tv_cheliang,tv_feiyong,tv_name_tiche,tv_name_qiyun,tv_name_mudi,tv_qiyun_name,tv_qiyun_time,
	tvAssign,tvwlText,tvwlTime,tv_adr_zhuang,tv_adr_xie,tv_qi_addr,tv_mudi_addr,tv_huoyunxian,tv_cnt_car,tv_zongjiazhi,
	tv_start_qu,tv_end_qu,tvStat,tv_yanche,tv_daishangchuan,tv_weikuan;
	private LinearLayout tvCysMessage;
	private LinearLayout lltyData,llCysjWqd,llCysjYou,lltcAddre,lljcAddre,llEmptyht,llIconht,llEmptyjcd,
	llEmptybd,ly_tozhongbiao,ly_mididi,ly_tichedi,ly_tichesiji,ly_adr_xie,ly_adr_zhuang,ly_tuoyunfang,
	ly_feiyong,ly_cheliang;
	private LinearLayout llCysjMessage,llDynamics;
	/**
	 * tid keeps "1" in this class and goes into most extras and requests. htPath stays "" until an
	 * ht picture is picked or shot, and rl_ht opens the picker while it is empty. stat holds the
	 * raw status string from the last load and is null before the first one, which the call and
	 * popup handlers check.
	 */
	private String tid="1",phone,cysjPhone,tichephone,htJson,htPath="",CysPhone,PhoneQi,picPath,stat;
	private ImageView ivCysPhone,ivCysjPhone,ivDPhone,img_shangmen,img_song,img_call;
	private RelativeLayout rlHt,rlIconjcd,rlIconbd;
	/**
	 * Holds the picture-source sheet built by showPhone so its three button listeners can dismiss
	 * it.
	 */
	private Dialog dialog;
	/**
	 * Shared by all upload paths: each submit creates a new dialog, and the upload callbacks and
	 * send() cancel whichever one is current.
	 */
	private ProgressDialog progressDialog;
	// 上传结束后重新启用提交按钮
	private Handler Handleris = new Handler(){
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
			default:
				break;
			}
		}
	};
	private ImageView ivHt,ivHtdelete;
	private ConsignmentOrderDetailsBean bean;
	private MyListView lv;
	/**
	 * phoneTag routes the next picked or shot picture: 1 to the single ht image, 2 to imgsListjcd,
	 * 3 to imgsListbd. tagGrid feeds openPhone's 7 - tagGrid limit; the ht tile sets 6 and a grid
	 * tile sets its list size. cnt is the summed car count from the last load.
	 */
	private int phoneTag,cnt,tagGrid;
	Context context;
	ImageView iv_right;
	/**
	 * Flags flipped by the vehicle and fee toggles in onClick just before setcheliangzhankai and
	 * setfeiyongzhankai run.
	 */
	boolean cheliangzankai = false;
	boolean feiyongzankai = true;

	/**
	 * Request code for the camera intent; onActivityResult matches it before decoding the file at
	 * picPath.
	 */
	private static int TAKE_CAMER_IMAGE = 11;// 相机返回标示
	/**
	 * Filled by ARouter.inject in loadViewLayout from the route's extras. Every request here
	 * identifies the order by it, so injection must happen before getdata reads it.
	 */
	@Autowired
	public String oid;
	/**
	 * Empty until josndata copies it from carry. The value "2" selects the pick-up layout, and
	 * showmoer and the check-car screen also read it.
	 */
	String gtype = "";

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_cq_consignment_order_details_new);
		// Injection fills oid from the route; it has to come before the first getdata, or the
		// detail request carries a null oid.
		ARouter.getInstance().inject(this);
		context = this;
	}
	
	@Override
	protected void setMainUI() {
		System.out.println("--->"+oid);
		((TextView) findViewById(R.id.tv_title)).setText("托运订单详情");
		System.out.println("--->"+tid);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
	    iv_right.setImageResource(R.drawable.icon_more_shipping);
		img_dong = (ImageView) findViewById(R.id.img_dong);
		tvOrder = (TextView) findViewById(R.id.tv_order);
		tvTime = (TextView) findViewById(R.id.tv_fabu_time);
		tvStart = (TextView) findViewById(R.id.tv_start);
		tvEnd = (TextView) findViewById(R.id.tv_end);
		tv_name_tiche = (TextView) findViewById(R.id.tv_name_tiche);
		tv_name_qiyun= (TextView) findViewById(R.id.tv_name_qiyun);
		tv_name_mudi = (TextView) findViewById(R.id.tv_name_mudi);
		tv_yanche= (TextView) findViewById(R.id.tv_yanche);
		tv_daishangchuan = (TextView) findViewById(R.id.tv_daishangchuan);
		tv_start_qu = (TextView) findViewById(R.id.tv_start_qu);
		tv_end_qu = (TextView) findViewById(R.id.tv_end_qu);
		tvStat = (TextView) findViewById(R.id.tv_stat);
		llDynamics= (LinearLayout) findViewById(R.id.ll_dynamics);
		tvwlText = (TextView) findViewById(R.id.tv_text);
		tvwlTime = (TextView) findViewById(R.id.tv_time);
		img_shangmen = (ImageView) findViewById(R.id.img_shangmen);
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

		// The listYcyq grid gets its adapter now; it shows rows only once listYcyq holds items.
		gridView= (MyGridView) findViewById(R.id.gv_ycyq);
		llYcyqDisplay= (LinearLayout) findViewById(R.id.ll_ycyq_display);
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
		tvSubmitHt = (TextView) findViewById(R.id.tv_submit_ht);
		ivHt = (ImageView) findViewById(R.id.iv_ht);
		ivHtdelete = (ImageView) findViewById(R.id.iv_ht_delete);
		rlHt = (RelativeLayout) findViewById(R.id.rl_ht);
		gridViewjcd = (MyGridView) findViewById(R.id.gv_jcd);
		gridViewbd = (MyGridView) findViewById(R.id.gv_bd);
		gridViewjcdDisplay = (MyGridView) findViewById(R.id.gv_jcd_display);
		gridViewbdDisplay = (MyGridView) findViewById(R.id.gv_bd_display);
		tvSubmitJcd = (TextView) findViewById(R.id.tv_submit_jcd);
		tvSubmitBd= (TextView) findViewById(R.id.tv_submit_bd);
		llEmptyht = (LinearLayout) findViewById(R.id.ll_empty_ht);
		llIconht = (LinearLayout) findViewById(R.id.ll_icon_ht);
		llEmptyjcd = (LinearLayout) findViewById(R.id.ll_empty_jcd);
		rlIconjcd = (RelativeLayout) findViewById(R.id.rl_icon_jcd);
		llEmptybd = (LinearLayout) findViewById(R.id.ll_empty_bd);
		rlIconbd = (RelativeLayout) findViewById(R.id.rl_icon_bd);
		ly_tichesiji = (LinearLayout) findViewById(R.id.ly_tichesiji);
		tvAssign = (TextView) findViewById(R.id.tv_assign);
		tvWancheng = (TextView) findViewById(R.id.tv_wancheng);
		// The jcd edit list starts with one entry whose path is "addflag". It stays last, the grid
		// adapter draws it as the add tile, and the submit check treats a size of 1 as no pictures
		// chosen.
		Map<String,String> viewmap = new HashMap<String, String>();
		viewmap.put("path", "addflag");
		imgsListjcd.add(viewmap);

		// The adapter is built through mHandlerjcd, the same path used for later rebuilds after
		// each add or delete.
		mHandlerjcd.sendEmptyMessage(100);
		mapsJcd = new HashMap<Integer, String>();
		listJcd = new ArrayList<Map<String,String>>();
		Map<String,String> viewmap1 = new HashMap<String, String>();
		viewmap1.put("path", "addflag");
		// The bd edit list is seeded with a map whose path is "addflag", giving the bd grid the
		// same trailing add tile.
		imgsListbd.add(viewmap);
		mHandlerBd.sendEmptyMessage(100);
		mapsBd = new HashMap<Integer, String>();
		listBd = new ArrayList<>();
		
		setfeiyongzhankai();
		setcheliangzhankai();
	}

	private void setcheliangzhankai() {
	}

	private void setfeiyongzhankai() {
	}

	@Override
	protected void setListener() {
		// Any broadcast with the action "ConsignmentOrderDetailsActivity" triggers a reload;
		// onDestroy unregisters this receiver.
		myBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(myBroadcastReceiver,
				new IntentFilter("ConsignmentOrderDetailsActivity"));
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
	 * Reloading on every onStart refreshes the page after returning from the contact, check-car,
	 * payment and other screens launched from onClick.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getdata();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
	}
	@Override
	protected void processLogic() {
		getdata();
	}
	/**
	 * Popup anchored under v, with service, cancel and ly_zhipai rows.
	 */
	private void showmoer(View v) {//弹出pop
	final PopupWindow pop =new PopupWindow(context,null, R.style.dialog_style);
	View view= LayoutInflater.from(context).inflate(R.layout.pop_dingdanxiangqing_right_top_yonghu, null);
	LinearLayout layout= (LinearLayout) view.findViewById(R.id.ly_zhipai);
	LinearLayout ly_kefu = (LinearLayout) view.findViewById(R.id.ly_kefu);
	LinearLayout ly_quxiao = (LinearLayout) view.findViewById(R.id.ly_quxiao);
	// Cancel is offered only when stat is known and at most 30: "30" keeps the row, "40" hides it.
	if (stat == null || Integer.parseInt(stat)>30){
		ly_quxiao.setVisibility(View.GONE);
	}
	ly_kefu.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context,ServiceActivity.class);
			startActivity(intent);
			pop.dismiss();
		}
	});
	ly_quxiao.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// tag becomes 2 when MyUtils.gtypeishangmen(gtype) is false, or when it is true and
			// stat is "10". Otherwise it stays 1, e.g. true with stat "15" gives 1. Tag 1 asks for
			// the pay password before cancelling.
			int tag = 1;

			if (MyUtils.gtypeishangmen(gtype)&&"10".equals(stat) || !MyUtils.gtypeishangmen(gtype)){

				tag = 2;
			}
			// The dialog is built only on the first tap, so the tag computed then is kept for
			// later taps in this activity.
			if (dialogButton_quxiao==null){
				showquxiaodia(tag);
			}
			dialogButton_quxiao.show();
			pop.dismiss();
		}
	});
		// Outside touch, focus and a background drawable together let a tap outside or the back
		// key dismiss the popup.
		pop.setOutsideTouchable(true);// 设置点击其他区域关闭pop
 		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setContentView(view);
		pop.showAsDropDown(v);
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right:
			showmoer(v);
			break;
		case R.id.ll_write_msg:
			Intent intent = null;
			// tvCyf reads "填写取车信息" only after josndata handled role 1. Then stat "10" opens the
			// write form with tag "1", "20" opens the photo screen, and any other stat leaves
			// intent null, so nothing opens. Any other label opens the read-only view with tag
			// "2".
			if (tvCyf.getText().toString().trim().equals("填写取车信息")) {
				if ("10".equals(bean.getData().getStat())) {
					intent = new Intent(this,
							FillCarInformationWriteActivity.class);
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
		case R.id.ll_see_msg:
			Intent tyf_intent;
			// tvTyf's label picks the write or view form. gtype and the summed car count cnt go
			// along with the ids.
			if (tvTyf.getText().toString().trim().equals("填写提车信息")) {
				tyf_intent = new Intent(this,
						CheckCarInformationWriteActivity.class);
			} else {
				tyf_intent = new Intent(this, CheckCarInformationSeeActivity.class);
			}
			tyf_intent.putExtra("gtype",gtype);
			tyf_intent.putExtra("cnt",cnt);
			tyf_intent.putExtra("lid", oid);
			tyf_intent.putExtra("tid", tid);
			startActivity(tyf_intent);
			break;
		case R.id.ll_dynamics:
			Intent intent_wuliu = new Intent(this, LogisticsInformationActivity.class);
			intent_wuliu.putExtra("tid",tid);
			intent_wuliu.putExtra("oid",oid);
			// getRole() is appended to "" so rid travels as a string; bean has to be loaded
			// already.
			intent_wuliu.putExtra("rid",bean.getData().getRole()+"");
			startActivity(intent_wuliu);
			break;
		case R.id.tv_submit_ht:
			// With the label "提交" a picked htPath is required. With any other label the upload
			// runs only when htJson is empty; otherwise the user is asked to pick the ht picture
			// to change. The button stays disabled until send() or an upload error enables it
			// again.
			if (tvSubmitHt.getText().toString().trim().equals("提交")) {
				if(htPath.equals("")){
					CustomToast.showToast(this, "请添加合同", 0);
				}else{
					tvSubmitHt.setEnabled(false);
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("上传图片中，请稍候！");
					progressDialog.show();

					sendPhone(htPath);
				}
			} else {
				if(htJson.equals("")){
					if(htPath.equals("")){
						CustomToast.showToast(this, "请添加合同", 0);
					}else{
						tvSubmitHt.setEnabled(false);
						progressDialog = new ProgressDialog(this);
						progressDialog.setMessage("上传图片中，请稍候！");
						progressDialog.show();
						sendPhone(htPath);
					}
				}else{
					CustomToast.showToast(this, "请选择要修改的合同", 0);
				}
			}
			break;
		case R.id.tv_submit_jcd:
			// A size of 1 means only the addflag entry is present. The button stays disabled until
			// Handleris or an upload error enables it again, which blocks a second submit while
			// one is running.
			if (imgsListjcd.size()<=1) {
				CustomToast.showToast(this, "请添加交车单", 0);
			} else {
				tvSubmitJcd.setEnabled(false);
				sendPhoneJcd();
			}
			break;
		case R.id.tv_submit_bd:

			if (imgsListbd.size()<=1) {
				CustomToast.showToast(this, "请添加保单", 0);
			} else {
				tvSubmitBd.setEnabled(false);
				sendPhoneBd();
			}
			break;
		case R.id.img_call:
			// stat is null before the first load, and CallDialog needs it as an int. The dialog is
			// built once from the phone numbers josndata stored, so later reloads do not change
			// the numbers it offers.
			if (stat == null) {
				break;
			}
			if (dia_call == null) {
				// 呼叫调度,呼叫企业,呼叫车运商,呼叫车手机
				//呼叫发货人

				dia_call = new CallDialog(context,"",PhoneQi,CysPhone,tichephone,"","",Integer.parseInt(stat),bean.getData().getCarry().getGtype());
			}
			dia_call.show();
			break;
		case R.id.rl_ht:
			// An empty htPath opens the source sheet for one picture: tagGrid 6 gives 7 - 6 = 1 in
			// openPhone. Otherwise the chosen file is shown full screen.
			if (htPath.equals("")) {
				phoneTag = 1;
				tagGrid = 6;
				showPhone();
			} else {
				Intent intent1 = new Intent(this, ShowPicture.class);
				intent1.putExtra("imgsrc", htPath);
				startActivity(intent1);
			}
			break;
		case R.id.tv_cysj_update:
			// Fetches the current carrier-driver data; showCysj then opens the edit sheet with it.
			getInitCysj(oid);
			break;
		case R.id.iv_cysj_phone:
			// ACTION_DIAL only fills in the dialer, so no call permission is needed. cysjPhone is
			// set only when role is 1 and stat is "40" or "50".
			Intent intent1 = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + cysjPhone));//记得加上Uri.parse
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);
			break;
		case R.id.iv_cys_phone://车运商电话
			if (stat == null) {
				break;
			}
			if (dia_call == null) {
				// 呼叫调度,呼叫企业,呼叫车运商,呼叫车手机
				//呼叫发货人
				dia_call = new CallDialog(context,"",PhoneQi,CysPhone,tichephone,"","",Integer.parseInt(stat),bean.getData().getCarry().getGtype());
			}
			dia_call.show();
			break;
		case R.id.iv_d_phone:
			Intent intent2 = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + phone));//记得加上Uri.parse
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2);
			break;
		case R.id.iv_ht_delete:
			// Clearing both strings returns the ht slot to its empty state, so the next rl_ht tap
			// opens the picker instead of the preview.
			htJson = "";
			htPath = "";
			ivHt.setVisibility(View.GONE);
			ivHtdelete.setVisibility(View.GONE);
			ivHt.setImageDrawable(null);
			break;
		case R.id.tv_assign://指派
			// Disabled at once against double taps; onResume and both showWc callbacks enable it
			// again. The label set by josndata picks the action: "指派订单" assigns, "运输完成" asks for
			// confirmation with tag 1, "支付尾款并解冻定金" calls Sign. With any other label the button
			// stays disabled until onResume.
			tvAssign.setEnabled(false);
			if ((tvAssign.getText().toString().trim()).equals("指派订单")) {
				System.out.println("指派订单");
				assignOrder();
			}else if ((tvAssign.getText().toString().trim()).equals("运输完成")){
				System.out.println("运输完成");

				showWc("请确认车辆已到达目的地，且无任何损伤。",oid,1);
			}else if ((tvAssign.getText().toString().trim()).equals("支付尾款并解冻定金")){
				Sign(oid);

			}
			break;
		case R.id.tv_name_tiche://添加提车人
			// An empty name means no pick-up person yet, and a stat above 30 closes editing, e.g.
			// "40" shows the closed toast. The from extra is 2 here, 0 for the origin contact and
			// 1 for the destination contact below.
			if(TextUtils.isEmpty(tv_name_tiche.getText())){
				showToast("承运商还没有添加提车人");
			} else if (Integer.parseInt(bean.getData().getStat())>30){
				showToast("对不起，提车信息已关闭，请联系承运商");
			}else {
				Intent intent_lianxiren2 = new Intent(this,Addtichelianxiren.class);
				intent_lianxiren2.putExtra("tid", tid);
				intent_lianxiren2.putExtra("lid", oid);
				intent_lianxiren2.putExtra("from", 2);
				intent_lianxiren2.putExtra("stat", bean.getData().getStat());
				startActivity(intent_lianxiren2);
			}

			break;
		case R.id.tv_name_qiyun:
		case R.id.ly_tichedi:
			Intent intent_lianxiren3 = new Intent(this,OrderLianXiRenActivity.class);
			intent_lianxiren3.putExtra("tid", tid);
			intent_lianxiren3.putExtra("lid", oid);
			intent_lianxiren3.putExtra("from", 0);
			intent_lianxiren3.putExtra("stat", bean.getData().getStat());
			startActivity(intent_lianxiren3);
			break;
		case R.id.ly_mididi:
		case R.id.tv_name_mudi:
			Intent intent_lianxiren1 = new Intent(this,OrderLianXiRenActivity.class);
			intent_lianxiren1.putExtra("tid", tid);
			intent_lianxiren1.putExtra("lid", oid);
			intent_lianxiren1.putExtra("stat", bean.getData().getStat());
			intent_lianxiren1.putExtra("from", 1);
			startActivity(intent_lianxiren1);
			break;
		case R.id.tv_yanche:
			// tv_yanche has text only if josndata saw vcar stat 1, 2 or 3, so empty text means
			// there is nothing to show yet.
			if(TextUtils.isEmpty(tv_yanche.getText())){
				showToast("承运商还没有提交验车信息");
			} else {
				Intent intent_yanche = new Intent(this,OrderXiaoQingYanCheActivity.class);
				intent_yanche.putExtra("tid", tid);
				intent_yanche.putExtra("lid", oid);
				startActivity(intent_yanche);
			}

			break;
		case R.id.tv_daishangchuan:
			Intent intent_chengyun = new Intent(this,ChengYunPingZhengActivity.class);
			intent_chengyun.putExtra("tid", tid);
			intent_chengyun.putExtra("lid", oid);
			startActivity(intent_chengyun);
			break;
		case R.id.tv_cheliang:
			cheliangzankai = (!cheliangzankai);
			setcheliangzhankai();
			break;
		case R.id.ly_tozhongbiao:
			Intent  tozhobiao = new Intent(this, ZhongBiaoXinXiActivity.class);
			tozhobiao.putExtra("oid", oid);
			tozhobiao.putExtra("tid", tid);
			startActivity(tozhobiao);
			break;
		case R.id.tv_feiyong:
			feiyongzankai = (!feiyongzankai);
			setfeiyongzhankai();
			break;
		}
	}
	/**
	 * Message 100 rebuilds the editable jcd grid over imgsListjcd and 101 the read-only grid over
	 * imgsListjcdDisplay. A fresh adapter each time makes every tile rebind, so each delete
	 * listener captures its current position.
	 */
	private Handler mHandlerjcd = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				myAdapterjcd = new MyAdapterJcd(ConsignmentOrderDetailsActivity.this, imgsListjcd);
				myAdapterjcd.notifyDataSetChanged();
				gridViewjcd.setAdapter(myAdapterjcd);
				break;
			case 101:
				myAdapterjcdDisplay = new MyAdapterJcdDisplay(ConsignmentOrderDetailsActivity.this, imgsListjcdDisplay);
				myAdapterjcdDisplay.notifyDataSetChanged();
				gridViewjcdDisplay.setAdapter(myAdapterjcdDisplay);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Same scheme for the bd grids: 100 for the editable imgsListbd, 101 for imgsListbdDisplay.
	 */
	private Handler mHandlerBd = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				myAdapterBd = new MyAdapterBd(ConsignmentOrderDetailsActivity.this, imgsListbd);
				myAdapterBd.notifyDataSetChanged();
				gridViewbd.setAdapter(myAdapterBd);
				break;
			case 101:
				myAdapterBdDisplay= new MyAdapterbdDisplay(ConsignmentOrderDetailsActivity.this, imgsListbdDisplay);
				myAdapterBdDisplay.notifyDataSetChanged();
				gridViewbdDisplay.setAdapter(myAdapterBdDisplay);
				break;
			default:
				break;
			}
		}
	};
	private MyBroadcastReceiver myBroadcastReceiver;
	private MyAdapterbdDisplay myAdapterBdDisplay;
	private MyAdapterJcdDisplay myAdapterjcdDisplay;
	private MyGridView gridViewjcdDisplay;
	private MyGridView gridViewbdDisplay;
	/**
	 * params is replaced with a fresh map holding only oid; the upload methods likewise build
	 * their own map before adding entries. A successful response goes to josndata, and a failure
	 * shows its message as a toast.
	 */
	private void getdata() {
		params = new HashMap<String, String>();
		params.put("oid", oid);
		HttpUtils.getInstance().OkHttpGet(this,
				false,
				okHttp,
				HttpData.order_detail,
				params, new RawResponseHandler(){
					@Override
					public void onSuccess(int statusCode, String response) {
						DialogManager.getInstnce().dismissNormalDialog();
						josndata(response);
					}
					@Override
					public void onFailure(int statusCode, String error_msg) {
						DialogManager.getInstnce().dismissNormalDialog();
						CustomToast.showToast(ConsignmentOrderDetailsActivity.this, error_msg, 0);
						
					}
				});
	}
	/**
	 * Replaces bean with the parsed response and pushes its fields into the views. stat, gtype,
	 * cnt and the phone fields saved here are read later by the click handlers.
	 */
	private void josndata(String res) {
		Log.i("tag","========josndata======>"+res);

		//工具类把json装换成bean
		 bean = gson.fromJson(res, ConsignmentOrderDetailsBean.class);
		tvOrder.setText("编号："+bean.getData().getOkey());
		tvTime.setText(bean.getData().getAtime());
		tvStart.setText(bean.getData().getFrtext());
		tvEnd.setText(bean.getData().getTrtext());

		tv_start_qu.setText(bean.getData().getCfrtext());
		tv_end_qu.setText(bean.getData().getCtrtext());

		 gtype = bean.getData().getCarry().getGtype();
		 stat = bean.getData().getStat();
		System.out.println("stat--->"+stat);
		// Status codes map to labels: 10 待处理, 15 待提车, 20 待验车, 30 待启运, 40 运输中, 50 已送达, 60 已完成, 70
		// 已取消. Any other code leaves the previous text. Only 60 also renames the balance label and
		// hides img_dong.
		if (stat.equals("10")) {
			tvStat.setText("待处理");
		}else if (stat.equals("15")) {
			tvStat.setText("待提车");
		}else if (stat.equals("20")) {
			tvStat.setText("待验车");
		}else if (stat.equals("30")) {
			tvStat.setText("待启运");
		}else if (stat.equals("40")) {
			tvStat.setText("运输中");
		}else if (stat.equals("50")) {
			tvStat.setText("已送达");
		}else if (stat.equals("60")) {
			tvStat.setText("已完成");
			tv_weikuan.setText("已付尾款(元)");
			img_dong.setVisibility(View.GONE);
		}else if (stat.equals("70")) {
			tvStat.setText("已取消");
		}
		if(!TextUtils.isEmpty(bean.getData().getExtr().getUname())){
			tv_name_tiche.setText(bean.getData().getExtr().getUname());
		}


		// gtype "2" takes the start side from the tak party and its gadr object and shows the
		// pick-up driver row. Any other gtype hides ly_tichedi, uses the carrier's name and reads
		// the loading address from carry's gadr string.
		if ("2".equals(gtype)){
			if(!TextUtils.isEmpty(bean.getData().getTak().getUname())){
				tv_name_qiyun.setText(bean.getData().getTak().getUname());
			}
				tv_tichedi.setText("提车地信息");
				ly_tichesiji.setVisibility(View.VISIBLE);
				if (bean.getData().getTak().getGadr()!=null){
					ly_adr_zhuang.setVisibility(View.GONE);
				}

					if (bean.getData().getTak().getGadr() != null && !TextUtils.isEmpty(bean.getData().getTak().getGadr().getAddr())){
						tv_qi_addr.setVisibility(View.VISIBLE);
						tv_qi_addr.setText(bean.getData().getTak().getGadr().getAddr());
					} else {
						tv_qi_addr.setVisibility(View.GONE);
					}

			} else {
				ly_tichedi.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(bean.getData().getCarrier().getUname())){
				tv_name_qiyun.setText(bean.getData().getCarrier().getUname());
			}
				tv_tichedi.setText("装车地信息");
				ly_adr_zhuang.setVisibility(View.VISIBLE);
				ly_tichesiji.setVisibility(View.GONE);
			tv_qi_addr.setVisibility(View.VISIBLE);

				// Here gadr is a JSON string. Empty and "[]" are skipped because "[]" is an array
				// that JSONObject would reject. For {"addr":"A"} the label shows A; a parse
				// failure leaves the old text.
				if(!TextUtils.isEmpty(bean.getData().getCarry().getGadr()) && !"[]".equals(bean.getData().getCarry().getGadr())){
					try {
						JSONObject obj = new JSONObject(bean.getData().getCarry().getGadr());
						tv_adr_zhuang.setText(obj.optString("addr"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// etype "1" takes the destination from fet's eadr object and hides the unloading row.
			// Other values show ly_adr_xie and parse carry's eadr string the same way as gadr
			// above.
			if ("1".equals(bean.getData().getCarry().getEtype())) {

				img_song.setImageResource(R.drawable.icon_scsm_shipping);
				if (bean.getData().getFet().getEadr()!=null && !TextUtils.isEmpty(bean.getData().getFet().getEadr().getAddr())){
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
				if(!TextUtils.isEmpty(bean.getData().getCarry().getEadr()) && !"[]".equals(bean.getData().getCarry().getEadr())){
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
		// With no dynamics entry the logistics row is hidden, so its click cannot reach the log
		// screen.
		if (bean.getData().getDynamics()==null){
			llDynamics.setVisibility(View.GONE);
		} else {
			llDynamics.setVisibility(View.VISIBLE);
			tvwlText.setText(bean.getData().getDynamics().getContent());
			tvwlTime.setText(bean.getData().getDynamics().getAtime());
		}


		// Sums each car's cnt string: cars with "2" and "3" give 5, and a non-numeric cnt makes
		// Integer.valueOf throw. The sum goes to the check-car screen, while tv_cnt_car shows the
		// order's own cnt.
		cnt = 0;
		for (int i = 0; i < bean.getData().getCars().size(); i++) {
			  cnt = Integer.valueOf(cnt+Integer.valueOf(bean.getData().getCars().get(i).getCnt()));
		}
		List<AddCarInFo> list = bean.getData().getCars();
		lv.setAdapter(new Adapter_chengyun_cheliangxinxi(ConsignmentOrderDetailsActivity.this, list));

		// 车运商
		tvCysName.setText(bean.getData().getCarrier().getUname());//姓名
		tvCysText.setText(bean.getData().getCarrier().getCompany());//公司
		// 车运商电话
		CysPhone = bean.getData().getCarrier().getMobile();
		tichephone = bean.getData().getExtr().getMobile();
		PhoneQi = bean.getData().getTak().getMobile();
		//验车信息

		int vcarstat = bean.getData().getVcar().getStat();
		if (vcarstat==1){
			tv_yanche.setText("已上传");
		}else if (vcarstat==2){
			tv_yanche.setText("已上传");
		}else if (vcarstat==3){
			tv_yanche.setText("已上传");
		}
		tv_daishangchuan.setText(bean.getData().getDatum().getStat()+"");
		tv_huoyunxian.setText(df.format(bean.getData().getCost().getIamt()));
		tv_cnt_car.setText("("+ bean.getData().getCnt() +"辆)");
		tv_zongjiazhi.setText(bean.getData().getEsti() +"万");
		tv_qiyun_name.setText(bean.getData().getTak().getUname());
		tv_qiyun_time.setText(bean.getData().getTak().getGtime());
		tvAmt.setText(df.format(Double.parseDouble(bean.getData().getCost().getAmt()+"")));
		tvBamt.setText(bean.getData().getCost().getBamt()+"");
		tvPamt.setText(bean.getData().getCost().getPamt()+"");

		// Role 1 gets the fixed tvCyf and tvTyf labels that ll_write_msg and ll_see_msg test,
		// hides assign and finish, and hides the three upload buttons. The driver card appears
		// only for stat "40" or "50", and stat "50" brings back tvAssign as the pay-balance
		// button.
		if (bean.getData().getRole() == 1){
			tvCyf.setText("填写取车信息");
			tvTyf.setText("查看提车信息");
			tvAssign.setVisibility(View.GONE);
			tvWancheng.setVisibility(View.GONE);
			if (stat.equals("40") || stat.equals("50")) {
				llCysjMessage.setVisibility(View.VISIBLE);
				llCysjWqd.setVisibility(View.GONE);
				tvCysjName.setText(bean.getData().getCourier().getUname());
				cysjPhone = bean.getData().getCourier().getMobile();
				tvCysjPhone.setText(cysjPhone);
				tvCysjCtph.setText(bean.getData().getCourier().getPlate1());
				tvCysjGcph.setText(bean.getData().getCourier().getPlate2());
			}else {
				llCysjMessage.setVisibility(View.GONE);
			}
			if (stat.equals("50")){
				tvAssign.setVisibility(View.VISIBLE);
				tvAssign.setText("支付尾款并解冻定金");
			}
			tvSubmitHt.setVisibility(View.GONE);
			tvSubmitJcd.setVisibility(View.GONE);
			tvSubmitBd.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for CALL_PHONE and, once granted, opens the dialer with trim. After a refusal marked as
	 * permanent, the library's settings dialog is shown with request code 400.
	 */
	private void callPhone(final String trim) {
		AndPermission.with(this)
                .requestCode(100)
                .permission("android.permission.CALL_PHONE")
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Successfully.
                    	Intent intent = new Intent();
         				intent.setAction(Intent.ACTION_DIAL);
         				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         				intent.setData(Uri.parse("tel:" + trim));
         				startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Failure.
                    	if(requestCode == 100) {
                            // Is the user's operation before selecting <Don't remind me again>.
                            if(AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsActivity.this, deniedPermissions)) {
                                // Yes, it has been rejected before, guide the user to the settings.
                            	AndPermission.defaultSettingDialog(ConsignmentOrderDetailsActivity.this, 400).show();
                            }
                        }
                    }
                })
                .start();
	}
	/**
	 * Bottom sheet offering camera, gallery and cancel, and each choice dismisses it. It is
	 * recreated on every call and kept in the dialog field so the listeners can close it. Zero
	 * padding and MATCH_PARENT width let it span the screen.
	 */
	private void showPhone() {
		dialog = new Dialog(this, R.style.PopupWindowBootoom);

		LayoutInflater inflater = LayoutInflater.from(this);
		View inflate = inflater.inflate(R.layout.add_picture, null);
		
		TextView camear = (TextView) inflate.findViewById(R.id.activity_select_camear);
		TextView phone = (TextView) inflate.findViewById(R.id.activity_select_photo);
		TextView cancel = (TextView) inflate.findViewById(R.id.activity_select_cancel);
		camear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamear();
				dialog.dismiss();
			}
		});
		phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhone();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(inflate);
		// 获取当前Activity所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 获得窗体的属性
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.show();// 显示对话框
	}

	private void openCamear() {
		AndPermission.with(this).requestCode(100).permission( Permission.CAMERA,Permission.STORAGE)
		.callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
				// The target file sits at the external storage root and is named from the current
				// time, pattern yyyyMMdd_HHmmss plus ".jpg". picPath keeps the path because
				// onActivityResult decodes that file after the camera returns.
				picPath = Environment.getExternalStorageDirectory().getPath();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String timeStamp = sdf.format(new Date());
				String fileName = timeStamp + ".jpg";
				picPath = picPath + "/" + fileName;
				File imageFile = new File(picPath);
				Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageFileUri = null;
 				// Up to API 23 a file Uri is passed. Newer versions get a content Uri from the
 				// FileProvider with authority package name + ".provider", since file Uris in
 				// intents are refused there.
 				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
 					imageFileUri = Uri.fromFile(imageFile);
				}
				else{
 					imageFileUri = FileProvider.getUriForFile(ConsignmentOrderDetailsActivity.this, getPackageName() + ".provider", imageFile);
				}
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
			}
			@Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            	if(requestCode == 100) {
                    // Is the user's operation before selecting <Don't remind me again>.
                    if(AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsActivity.this, deniedPermissions)) {
                        // Yes, it has been rejected before, guide the user to the settings.
                    	AndPermission.defaultSettingDialog(ConsignmentOrderDetailsActivity.this, 400).show();
                    }
                }
            }
        }).start();
	}

	/**
	 * 打开本地 图库
	 */
	private void openPhone() {
		AndPermission.with(this).requestCode(100).permission(Permission.STORAGE).callback(new PermissionListener() {
			
			@Override
			public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
				// The selection limit is 7 - tagGrid. The ht tile allows 1; a grid holding two
				// pictures plus the add entry (size 3) allows 4.
				ImageSelectorActivity.start(ConsignmentOrderDetailsActivity.this, (7-tagGrid), 1, false,true, false);
			}
			
			@Override
			public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
				if(requestCode == 100) {
                    // Is the user's operation before selecting <Don't remind me again>.
                    if(AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsActivity.this, deniedPermissions)) {
                        // Yes, it has been rejected before, guide the user to the settings.
                    	AndPermission.defaultSettingDialog(ConsignmentOrderDetailsActivity.this, 400).show();
                    }
                }
			}
		}).start();
	}
	/**
	 * Cancels the order on the server, sending pwd only when it is non-empty, so the tag-2 path
	 * posts lid alone. On ecode 0 it toasts, finishes and closes the cancel dialog; otherwise
	 * etext is shown.
	 */
	private void quxiaotuoyundingdan(String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lid", oid);
		
		Log.i("tag", "pwd============1==================>");
		if(!TextUtils.isEmpty(pwd)){
			params.put("pwd", pwd);
		}
		Log.i("tag", "pwd=============2=================>");
		
		HttpUtils.getInstance().OkHttpPostTicket(true,
				MyApplication.getInstance().getMyOkHttp(),
				HttpData.QUXIAOTUOYUNDINGDAN, params,this,new RawResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String response) {
				System.out.println("quxiao订单"+response);
				try {
					DialogManager.getInstnce().dismissNormalDialog();
					if (0==new JSONObject(response).optInt("ecode")) {
						String toast = "订单取消成功";
						CustomToast.showToast(ConsignmentOrderDetailsActivity.this, toast, 0);
						finish();
						dialogButton_quxiao.dismiss();
					}else {
						CustomToast.showToast(ConsignmentOrderDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int statusCode, String error_msg) {
				DialogManager.getInstnce().dismissNormalDialog();
				Log.i("tag","===========error_msg============>"+error_msg);
				CustomToast.showToast(ConsignmentOrderDetailsActivity.this,error_msg,0);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: picPath holds the file named in openCamear. The grids insert the new
		// entry at size - 1, just before addflag, so [a, add] becomes [a, new, add]. An md5 of ""
		// marks it as not uploaded yet.
		if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
			Bitmap bitmap = MyUtils.getBitmap(picPath, 500, 500);
			if (phoneTag == 1) {
				htJson = "";
				htPath = picPath;
				ivHt.setVisibility(View.VISIBLE);
				ivHt.setImageBitmap(bitmap);
				ivHtdelete.setVisibility(View.VISIBLE);
			} else if (phoneTag == 2) {
				Map<String, String> viewmap = new HashMap<String, String>();
				viewmap.put("path", picPath);
				viewmap.put("md5", "");
				imgsListjcd.add(imgsListjcd.size()-1,viewmap);
				mHandlerjcd.sendEmptyMessage(100);
			} else if (phoneTag == 3) {
				Map<String, String> viewmap = new HashMap<String, String>();
				viewmap.put("path", picPath);
				viewmap.put("md5", "");
				imgsListbd.add(imgsListbd.size()-1,viewmap);
				mHandlerBd.sendEmptyMessage(100);
			}
		}
		// Gallery result: outputList holds the chosen paths. The ht slot takes only the first; the
		// grids insert each path before the trailing addflag and rebuild once after the loop.
		if ((resultCode == RESULT_OK) && (requestCode == ImageSelectorActivity.REQUEST_IMAGE)) {
			ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
			if (phoneTag == 1) {
				htJson = "";
				String path = images.get(0);
				Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
				htPath= path;
				ivHt.setVisibility(View.VISIBLE);
				ivHt.setImageBitmap(bitmap);
				ivHtdelete.setVisibility(View.VISIBLE);
			} else if (phoneTag == 2) {
				for (String path : images) {
					Map<String, String> viewmap = new HashMap<String, String>();
					viewmap.put("path", path);
					viewmap.put("md5", "");
					imgsListjcd.add(imgsListjcd.size()-1,viewmap);
				}
				mHandlerjcd.sendEmptyMessage(100);
			} else if (phoneTag == 3) {
				for (String path : images) {
					Map<String, String> viewmap = new HashMap<String, String>();
					viewmap.put("path", path);
					viewmap.put("md5", "");
					imgsListbd.add(imgsListbd.size()-1,viewmap);
				}
				mHandlerBd.sendEmptyMessage(100);
			}
		}
		// Result of the pay-password screen started with code 12; its pwd extra goes into the
		// cancel request.
		if (resultCode == RESULT_OK && requestCode == 12) {
			Log.i("tag","pwd==============================>");
			quxiaotuoyundingdan(data.getStringExtra("pwd"));
		}
	}
	Dialog dia_call;
	ImageView img_dong;
	/**
	 * Uploads the single ht picture on a worker thread and wraps the returned src, name and md5
	 * into a one-element JSON array. That array goes into params as imgpack with key "contract"
	 * before send() runs. A missing data object or a network error cancels the progress dialog and
	 * re-enables the submit button.
	 */
	private void sendPhone(final String path) {// 合同图片上传：展示，提交
		params = new HashMap<String, String>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils.getPicUrlJson(ConsignmentOrderDetailsActivity.this,path,0,
						new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								progressDialog.cancel();
								tvSubmitHt.setEnabled(true);
								MyUtils.titleToast(ConsignmentOrderDetailsActivity.this, "图片上传异常");
							}

							@RequiresApi(api = Build.VERSION_CODES.KITKAT)
							@Override
							public void onResponse(String response, int id) {
								try {
									JSONObject data = new JSONObject(response).optJSONObject("data");
									if (data == null) {
										progressDialog.cancel();
										tvSubmitHt.setEnabled(true);
										MyUtils.titleToast(ConsignmentOrderDetailsActivity.this, "图片上传异常");
										return;
									}
									JSONArray array = new JSONArray();
									JSONObject object = new JSONObject();
									object.put("src", data.optString("src"));
									object.put("name", data.optString("name"));
									object.put("md5", data.optString("md5"));
									array.put(array.length(),object);
									params.put("imgpack", array+"");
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
	 * Uploads the jcd list, stopping before the trailing addflag entry, which has no md5 key.
	 * Entries with a non-empty md5 are copied into listJcd unchanged; entries with md5 "" are
	 * uploaded, and their returned src, name and md5 are appended.
	 */
	private void sendPhoneJcd() {
		params = new HashMap<String, String>();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("上传图片中，请稍候！");
		progressDialog.show();
		// Cleared first so maps from an earlier attempt do not count toward the completion checks
		// below.
		listJcd.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int j = 0; j < imgsListjcd.size() - 1; j++) {
					String md5 = imgsListjcd.get(j).get("md5");
					if (!md5.equals("")) {
						listJcd.add(imgsListjcd.get(j));
						// When the last real entry (index size - 2) was already uploaded, the
						// imgpack is assembled and sent straight from the loop.
						if (imgsListjcd.size() - 2 ==j) {
							params.put("imgpack", new JSONArray(listJcd)+"");
							params.put("key", "chit");
							progressDialog.cancel();
							Handleris.sendEmptyMessage(100);
							send();
						}
					}else{
						String str = imgsListjcd.get(j).get("path");
					HttpUtils.getPicUrlJson(ConsignmentOrderDetailsActivity.this,str,j,
							new StringCallback() {
								@Override
								public void onError(Call call, Exception e, int id) {
									progressDialog.cancel();
									tvSubmitJcd.setEnabled(true);
									MyUtils.titleToast(ConsignmentOrderDetailsActivity.this, "图片上传异常");
								}
								@Override
								public void onResponse(String response, int id) {
									try {
										JSONObject data = new JSONObject(response).optJSONObject("data");
										// With no data object nothing is appended, the button is
										// re-enabled and this response does not send.
										if (data == null) {
											MyUtils.titleToast(
													ConsignmentOrderDetailsActivity.this,
													"图片上传异常");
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
									// Each response checks whether listJcd now has one map per
									// real entry. With [p1, p2, add], the second response makes 2
									// == 3 - 1 and sends with key "chit".
									if (listJcd.size() == imgsListjcd.size()-1) {
										System.out.println("图片上传执行完毕");
										params.put("imgpack", new JSONArray(listJcd)+"");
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
	 * dialogCysj is kept so getAddCysj can close it after a successful save; listJcd gathers the
	 * jcd imgpack maps during an upload.
	 */
	private Dialog dialogCysj;
	private Map<Integer, String> mapsJcd;
	private List<Map<String,String>> listJcd;
	/**
	 * Same flow as sendPhoneJcd for imgsListbd: it builds listBd, sends with key "bar" and posts
	 * 101 to re-enable tvSubmitBd.
	 */
	private void sendPhoneBd() {
		params = new HashMap<String, String>();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("上传图片中，请稍候！");
		progressDialog.show();
		listBd.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int j = 0; j < imgsListbd.size()-1; j++) {
					String md5 = imgsListbd.get(j).get("md5");
					if (!md5.equals("")) {
						listBd.add(imgsListbd.get(j));
						if (imgsListbd.size() - 2 ==j) {
							params.put("imgpack", new JSONArray(listBd)+"");//保险单
							params.put("key", "bar");
							progressDialog.cancel();
							Handleris.sendEmptyMessage(101);
							send();
						}
					}else{
						String str = imgsListbd.get(j).get("path");
						HttpUtils.getPicUrlJson(ConsignmentOrderDetailsActivity.this, str, j, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progressDialog.cancel();
                    tvSubmitBd.setEnabled(true);
                    MyUtils.titleToast(ConsignmentOrderDetailsActivity.this, "图片上传异常");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject data = new JSONObject(response).optJSONObject("data");
                        if (data==null){
                            MyUtils.titleToast(
                                    ConsignmentOrderDetailsActivity.this,
                                    "图片上传异常");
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
                    // Completion check: one map per real bd entry, e.g. two pictures plus add
                    // gives 2 == 3 - 1.
                    if (listBd.size() == imgsListbd.size()-1) {
                        System.out.println("图片上传执行完毕");
                        params.put("imgpack", new JSONArray(listBd)+"");//保险单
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
	 * Shared tail of all three uploads: params must already hold imgpack and key, and tid and lid
	 * are added here. The request goes to upload_data, and ecode 0 reloads the page. tvSubmitHt is
	 * re-enabled on every path.
	 */
	private void send() {
		progressDialog.cancel();
		tvSubmitHt.setEnabled(true);
		params.put("tid", tid);
		params.put("lid",oid);
		HttpUtils.getInstance().OkHttpPostTicket(
				false,
				okHttp,
				HttpData.upload_data, params,
				this,
				new RawResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						System.out.println("上传成功-->"+response);
						DialogManager.getInstnce().dismissNormalDialog();
						try {
							if (0==new JSONObject(response).optInt("ecode")) {
								CustomToast.showToast(ConsignmentOrderDetailsActivity.this, "上传成功", 0);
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
	 * Pick-up confirmation: the callback set through setOnClickCancel calls getTiche with fid,
	 * while the Determine callback only dismisses.
	 */
	private void showDialog(final String value1, String value2, final String fid) {
		final DialogButton1 dialog = new DialogButton1(this, value1, "若提车未完成，请勿确认，以免钱车两空。", value2, "取消","确定");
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

	//确认提车
	private void getTiche(String fid) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("oid",fid);
		HttpUtils.getInstance().OkHttpGet(
				this,
				false,
				MyApplication.getInstance().getMyOkHttp(),
				HttpData.save_extracted_carry, params, new RawResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							if (0==new JSONObject(response).optInt("ecode")) {
								Intent intent = new Intent("BJAllFragment");
								sendBroadcast(intent);
								Intent intent1 = new Intent("BJWaitTiCarFragment");
								sendBroadcast(intent1);
								Intent intent2 = new Intent("BJWaitQiYunFragment");
								sendBroadcast(intent2);
								Intent intent3 = new Intent("BJOrderActivity");
								sendBroadcast(intent3);
								getdata();
							}else {
								CustomToast.showToast(ConsignmentOrderDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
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
	 * Loads the current driver entry for lid and passes the raw response to showCysj; failures are
	 * ignored.
	 */
	private void getInitCysj(final String lid) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("oid",lid);
		HttpUtils.getInstance().OkHttpGet(
				this,
				false,
				MyApplication.getInstance().getMyOkHttp(),
				HttpData.init_cysj, params, new RawResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						showCysj(response,lid);
					}
					@Override
					public void onFailure(int statusCode, String error_msg) {

					}
				});
	}
	
	/**
	 * Prefills the driver sheet from data: tcar "1" and "2" pick two vehicle labels, and any other
	 * value picks the third. Without a data object the etext toast appears and the sheet is never
	 * shown.
	 */
	private void showCysj(String response,final String lid) {
		dialogCysj = new Dialog(this, R.style.PopupWindowBootoom);

		LayoutInflater inflater = LayoutInflater.from(this);
		View inflate = inflater.inflate(R.layout.dialog_add_sj_data, null);

		TextView tvType = (TextView) inflate.findViewById(R.id.tv_type);
		final EditText etPhone = (EditText) inflate.findViewById(R.id.et_phone);
		final EditText etName = (EditText) inflate.findViewById(R.id.et_name);
		final EditText etCth = (EditText) inflate.findViewById(R.id.et_cth);
		final EditText etGch = (EditText) inflate.findViewById(R.id.et_gch);
		TextView tvAdd = (TextView) inflate.findViewById(R.id.tv_add);

		try {
			JSONObject result = new JSONObject(response);
			if (result.optJSONObject("data") == null) {
				CustomToast.showToast(this, result.optString("etext"), 0);
				return;
			}
			String tcar = new JSONObject(response).optJSONObject("data").optString("tcar");
			if (tcar.equals("1")) {
				tvType.setText("小拖车");
			}else if (tcar.equals("2")){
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
		tvAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in the order name, phone, plate1, plate2; the first empty one
				// stops the save with a toast.
				if (etName.getText().toString().trim().equals("")) {
					CustomToast.showToast(ConsignmentOrderDetailsActivity.this,"请输入承运司机姓名",0);
				}else if (etPhone.getText().toString().trim().equals("")) {
					CustomToast.showToast(ConsignmentOrderDetailsActivity.this,"请输入承运司机电话",0);
				}else if (etCth.getText().toString().trim().equals("")) {
					CustomToast.showToast(ConsignmentOrderDetailsActivity.this,"请输入车牌号",0);
				}else if (etGch.getText().toString().trim().equals("")) {
					CustomToast.showToast(ConsignmentOrderDetailsActivity.this,"请输入车牌号",0);
				}else {
					Map<String,String> params = new HashMap<String, String>();
					params.put("lid",lid);
					params.put("uname",etName.getText().toString().trim());
					params.put("mobile",etPhone.getText().toString().trim());
					params.put("plate1",etCth.getText().toString().trim());
					params.put("plate2",etGch.getText().toString().trim());
					getAddCysj(params);
				}
			}
		});

		dialogCysj.setContentView(inflate);
		// 获取当前Activity所在的窗体
		Window dialogWindow = dialogCysj.getWindow();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 获得窗体的属性
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogCysj.show();// 显示对话框
	}

	/**
	 * On ecode 0 it broadcasts refreshes to four list screens, closes the driver sheet and
	 * reloads; failures are ignored.
	 */
	private void getAddCysj(Map<String, String> params) {
		HttpUtils.getInstance().OkHttpPostTicket(false,
				MyApplication.getInstance().getMyOkHttp(),
				HttpData.add_cysj, params, this,
				new RawResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							if (0==new JSONObject(response).optInt("ecode")) {
								CustomToast.showToast(ConsignmentOrderDetailsActivity.this, "添加成功", 0);
								Intent intent = new Intent("BJAllFragment");
								sendBroadcast(intent);
								Intent intent1 = new Intent("BJWaitQiYunFragment");
								sendBroadcast(intent1);
								Intent intent2 = new Intent("BJJiaoCheSuccessFragment");
								sendBroadcast(intent2);
								Intent intent3 = new Intent("BJOrderActivity");
								sendBroadcast(intent3);
								dialogCysj.dismiss();
								getdata();
							}else {
								CustomToast.showToast(ConsignmentOrderDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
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
	 * Text grid over listYcyq; getCount treats a null or empty list as zero rows.
	 */
	class MyAdapter extends BaseAdapter{
		ViewHolder holder;

		@Override
		public int getCount() {
			if (listYcyq != null && listYcyq.size() > 0) {
				return listYcyq.size();
			}
			return 0;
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
				convertView = LayoutInflater.from(ConsignmentOrderDetailsActivity.this).inflate(R.layout.item_ycyq,null);

				holder.tvText = (TextView) convertView.findViewById(R.id.tv_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvText.setText(listYcyq.get(position));

			return convertView;
		}
	}

	class ViewHolder{
		TextView tvText;
	}

	/**
	 * Any matching broadcast reloads the order through getdata.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			getdata();
		}
	}

	/**
	 * Re-enabling here covers returns from screens opened after tvAssign was disabled on tap, such
	 * as PayActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tvAssign.setEnabled(true);
	}

	/**
	 * The callback set through setOnClickCancel runs the action: tag 1 calls TransportCompletion,
	 * any other tag calls CompleteCompletion. Both callbacks re-enable tvAssign.
	 */
	private void showWc(String title,final String lid,final int tag) {//title,lid,1

		final DialogButton dialogButton = new DialogButton(this, "温馨提示", title, "取消", "确定");
		dialogButton.setOnClickCancel(new DialogButton.Cancel() {
			@Override
			public void onClickCancel() {
				if (tag == 1) {
					TransportCompletion(lid);
				}else {
					CompleteCompletion(lid);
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

	/**
	 * Created on the first cancel tap in showmoer and reused; quxiaotuoyundingdan dismisses it
	 * after a successful cancel.
	 */
	DialogButton dialogButton_quxiao;
	/**
	 * Tag 1 warns about a per-vehicle fee and, when confirmed, opens PayPwdAlertDialog with
	 * request 12 so the password comes back through onActivityResult. Tag 2 cancels at once with
	 * an empty pwd. The Determine callback only dismisses.
	 */
	private void showquxiaodia(final int tag) {
		String quxiao;
		String title;
		if (tag == 1) {
			quxiao = "继续取消";
			title = "此订单已被承运方处理，取消将赔偿承运方300/辆的提车费！";
		}else{// tag!=1
			quxiao = "确认取消";
			title = "承运方正在火速处理中，确认取消吗？";
		}
		dialogButton_quxiao = new DialogButton(this, "温馨提示",title, "再想想", quxiao);
		dialogButton_quxiao.setOnClickCancel(new DialogButton.Cancel() {
			@Override
			public void onClickCancel() {
				if (tag == 1) {
					Intent intent=new Intent(context,PayPwdAlertDialog.class);
					startActivityForResult(intent,12);
				}else {
					quxiaotuoyundingdan("");//pwd这里传的是空字符串
				}
			}
		});
		dialogButton_quxiao.setOnClickDetermine(new DialogButton.Determine() {
			@Override
			public void onClickDetermine() {
				dialogButton_quxiao.dismiss();
			}
		});
	}


	/**
	 * Reports transport done for oid and tid. On ecode 0 it refreshes four list screens by
	 * broadcast and reloads this page; other codes show etext.
	 */
	private void TransportCompletion(String oid) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("oid",oid);
		params.put("tid", tid);
		HttpUtils.getInstance().OkHttpGet(this,
				false, MyApplication.getInstance().getMyOkHttp(),
				HttpData.transport_completion,
				params, new RawResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							if (0==new JSONObject(response).optInt("ecode")) {
								Intent intent = new Intent("BJAllFragment");
								sendBroadcast(intent);
								Intent intent1 = new Intent("BJTransportingFragment");
								sendBroadcast(intent1);
								Intent intent2 = new Intent("BJJiaoCheWaitFragment");
								sendBroadcast(intent2);
								Intent intent3 = new Intent("BJOrderActivity");
								sendBroadcast(intent3);
								getdata();
							}else {
								CustomToast.showToast(ConsignmentOrderDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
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
	 * Same as TransportCompletion, but against complete_completion, and the third broadcast goes
	 * to BJJiaoCheSuccessFragment.
	 */
	private void CompleteCompletion(String oid) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("oid",oid);
		params.put("tid", tid);
		HttpUtils.getInstance().OkHttpGet(this, false,
				MyApplication.getInstance().getMyOkHttp(),
				HttpData.complete_completion,
				params, new RawResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							if (0==new JSONObject(response).optInt("ecode")) {
								Intent intent = new Intent("BJAllFragment");
								sendBroadcast(intent);
								Intent intent1 = new Intent("BJTransportingFragment");
								sendBroadcast(intent1);
								Intent intent2 = new Intent("BJJiaoCheSuccessFragment");
								sendBroadcast(intent2);
								Intent intent3 = new Intent("BJOrderActivity");
								sendBroadcast(intent3);
								getdata();
							}else {
								CustomToast.showToast(ConsignmentOrderDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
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
	 * The parameter receives the order id (onClick passes oid) and is sent as lid, with a fixed
	 * tid. On ecode 0 PayActivity opens with data.oid as a string and tag "qianshou0". A missing
	 * data object throws inside the try and is only printed.
	 */
	private void Sign(String tid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", "302");
		params.put("lid", tid);
		HttpUtils.getInstance().OkHttpPostTicket(false,MyApplication.getInstance().getMyOkHttp(),
				HttpData.xiadan, params,
				this, new RawResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						DialogManager.getInstnce().dismissNormalDialog();
						System.out.println("接受报价-->"+response);
						try {
							if (0 != new JSONObject(response).optInt("ecode")) {
								CustomToast.showToast(ConsignmentOrderDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
								return;
							}
							Intent intent = new Intent(
									ConsignmentOrderDetailsActivity.this,
									PayActivity.class);
							intent.putExtra("oid",
									""
											+ new JSONObject(response).getJSONObject("data")
											.optInt("oid"));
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
	 * On ecode 0 it reads eid from data and opens the share dialog through sharDialog.sharInit;
	 * other codes show etext.
	 */
	private void assignOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid",oid);
		HttpUtils.getInstance().OkHttpGet(this, false,
				MyApplication.getInstance().getMyOkHttp(),
				HttpData.consignment_assign_order,
				params, new RawResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						System.out.println("指派订单"+response);
						try {
							if (0==new JSONObject(response).optInt("ecode")) {
								int eid = new JSONObject(response).optJSONObject("data").optInt("eid");
								sharDialog.sharInit(ConsignmentOrderDetailsActivity.this, 7,eid);
							}else {
								CustomToast.showToast(ConsignmentOrderDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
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

	private List<Map<String,String>> listBd;
	/**
	 * In the edit lists, local entries hold path and md5 ("" until uploaded), remote entries hold
	 * src, and the last entry is the addflag sentinel that inserts keep in place.
	 */
	private List<Map<String,String>> imgsListjcd = new ArrayList<Map<String,String>>();//加入交车单的所有信息和
	private List<Map<String,String>> imgsListjcdDisplay = new ArrayList<Map<String,String>>();//上传后的集合
	private List<Map<String,String>> imgsListbd = new ArrayList<Map<String,String>>();//加入保单的所有信息和
	private List<Map<String,String>> imgsListbdDisplay = new ArrayList<Map<String, String>>();//上传后的集合
	private MyGridView gridViewjcd,gridViewbd;
	private MyAdapterJcd myAdapterjcd;//交车单所用的适配器
	private MyAdapterBd myAdapterBd;
	/**
	 * Editable jcd grid. A path of "addflag" draws the add tile, other paths decode a local file
	 * at 500x500, and src entries load HttpData.API + src with Picasso.
	 */
	class MyAdapterJcd extends BaseAdapter {
		private boolean isShowDelete = false;
		private int clickItemIndex = -1;
		private ImageView img;
		private LayoutInflater inflater;
		private Context context;
		private List icons;
		private View deleteView;
		public MyAdapterJcd(Context context,List icons){
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.icons = icons;
		} 
		//根据isShowDelete的值来决定是否显示删除图标  
        protected void setShowDelete(boolean isShowDelete) {  
            this.isShowDelete = isShowDelete;  
            notifyDataSetChanged();  
        }  
        protected boolean getShowDelete() {  
            return isShowDelete;  
        }  
        //获取当前手指触摸的item位置  
        protected void setClickItemIndex(int postion) {  
        	clickItemIndex = postion;   
        }
		@Override
		public int getCount() {
			// Capped at 6 tiles: with 6 pictures the list holds 7 entries, so the trailing add
			// tile is no longer drawn.
			return icons.size()<=6?icons.size():6;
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
		public View getView(final int position,View convertView, ViewGroup parent) {
			ViewHolderJcd viewHolder = null;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.activity_qun_gridview, null);
				viewHolder=new ViewHolderJcd();
				viewHolder.icon=(ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
				viewHolder.dele=(ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
				viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
				convertView.setTag(viewHolder);
			} else {
				viewHolder =(ViewHolderJcd)convertView.getTag();
			}
				// The path key marks a local or sentinel entry, and src marks a remote one.
				Map<String,String> str =(Map<String, String>) icons.get(position);
				if (str.containsKey("path")) {
					String path = str.get("path");
					if (path.equals("addflag")) {
						viewHolder.icon.setVisibility(View.GONE);
						viewHolder.dele.setVisibility(View.GONE);
						viewHolder.addview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// tagGrid takes the list size for openPhone's 7 - tagGrid limit,
								// and phoneTag 2 routes the result into imgsListjcd.
								tagGrid = icons.size();
								phoneTag = 2;
								showPhone();
							}
						});
					}else {
						viewHolder.addview.setVisibility(View.GONE);
						Bitmap bitmap = MyUtils.getBitmap(path,500,500);
						viewHolder.icon.setImageBitmap(bitmap);
						viewHolder.icon.setClickable(false);
						viewHolder.dele.setVisibility(View.VISIBLE);
						if (viewHolder.dele.getVisibility() == View.VISIBLE) {
							viewHolder.dele.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Removes by the bound position, then rebuilds through
									// mHandlerjcd so every tile gets a fresh position; the mapsJcd
									// entry under the same index is dropped too.
									imgsListjcd.remove(position);
									mapsJcd.remove(Integer.valueOf(position));
									mHandlerjcd.sendEmptyMessage(100);
								}
							});
						}
					}
				} else if (str.containsKey("src")){
					final String src = HttpData.API + str.get("src");
					Picasso.with(ConsignmentOrderDetailsActivity.this).
							load(src)
							.into(viewHolder.icon, new com.squareup.picasso.Callback() {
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
								mapsJcd.remove(Integer.valueOf(position));
								mHandlerjcd.sendEmptyMessage(100);
							}
						});
					}
				}
			return convertView;
		}
	}
	
	class ViewHolderJcd {
		ImageView icon;
		ImageView dele;
		RelativeLayout addview;
	}
	
	// bd部分
	private Map<Integer, String> mapsBd;
	/**
	 * Editable bd grid, the same as MyAdapterJcd but over imgsListbd, with phoneTag 3 and rebuilds
	 * through mHandlerBd.
	 */
	class MyAdapterBd extends BaseAdapter {
		private boolean isShowDelete = false;
		private int clickItemIndex = -1;
		private ImageView img;
		private LayoutInflater inflater;
		private Context context;
		private List<Map<String,String>> icons;
		private View deleteView;
		public MyAdapterBd(Context context,List icons){
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.icons = icons;
		} 
		//根据isShowDelete的值来决定是否显示删除图标  
        protected void setShowDelete(boolean isShowDelete) {  
            this.isShowDelete = isShowDelete;  
            notifyDataSetChanged();  
        }  
        protected boolean getShowDelete() {  
            return isShowDelete;  
        }  
        //获取当前手指触摸的item位置  
        protected void setClickItemIndex(int postion) {  
        	clickItemIndex = postion;   
        }
		@Override
		public int getCount() {
			return icons.size()<=6?icons.size():6;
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
		public View getView(final int position,View convertView, ViewGroup parent) {
			ViewHolderBd viewHolder = null;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.activity_qun_gridview, null);
				viewHolder=new ViewHolderBd();
				viewHolder.icon=(ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
				viewHolder.dele=(ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
				viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
				convertView.setTag(viewHolder);
			} else {
				viewHolder =(ViewHolderBd)convertView.getTag();
			}
				Map<String,String> str = icons.get(position);
				if (str.containsKey("path")) {
					String path = str.get("path");
					if (path.equals("addflag")) {
						viewHolder.icon.setVisibility(View.GONE);
						viewHolder.dele.setVisibility(View.GONE);
						viewHolder.addview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// tagGrid takes the bd list size, e.g. one picture plus add gives
								// 2, so up to 5 can be chosen.
								tagGrid = icons.size();
								phoneTag = 3;
								showPhone();
							}
						});
					} else {
						viewHolder.addview.setVisibility(View.GONE);
						Bitmap bitmap = MyUtils.getBitmap(path,500,500);
						viewHolder.icon.setImageBitmap(bitmap);
						viewHolder.icon.setClickable(false);
						viewHolder.dele.setVisibility(View.VISIBLE);
						if (viewHolder.dele.getVisibility() == View.VISIBLE) {
							viewHolder.dele.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									imgsListbd.remove(position);
									mapsBd.remove(Integer.valueOf(position));
									mHandlerBd.sendEmptyMessage(100);
								}
							});
						}
					}
				} else if (str.containsKey("src")){
					String src = HttpData.API + str.get("src");
					Picasso.with(ConsignmentOrderDetailsActivity.this).
							load(src)
							.into(viewHolder.icon, new com.squareup.picasso.Callback() {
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
								mapsBd.remove(Integer.valueOf(position));
								mHandlerBd.sendEmptyMessage(100);
							}
						});
					}
				}
			return convertView;
		} 
	}
	class ViewHolderBd {
		ImageView icon;
		ImageView dele;
		RelativeLayout addview;
	}
	/**
	 * Read-only bd grid: every entry is treated as remote, its src gets the HttpData.API prefix,
	 * and a tap opens ShowPicture with that URL. The delete and add views are hidden.
	 */
	class MyAdapterbdDisplay extends BaseAdapter {
		private boolean isShowDelete = false;
		private int clickItemIndex = -1;
		private ImageView img;
		private LayoutInflater inflater;
		private Context context;
		private List icons;
		private View deleteView;
		public MyAdapterbdDisplay(Context context,List icons){
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.icons = icons;
		} 
		//根据isShowDelete的值来决定是否显示删除图标  
        protected void setShowDelete(boolean isShowDelete) {  
            this.isShowDelete = isShowDelete;  
            notifyDataSetChanged();  
        }  
        protected boolean getShowDelete() {  
            return isShowDelete;  
        }  
        //获取当前手指触摸的item位置  
        protected void setClickItemIndex(int postion) {  
        	clickItemIndex = postion;   
        }
		@Override
		public int getCount() {
			return icons.size()<=6?icons.size():6;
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
		public View getView(final int position,View convertView, ViewGroup parent) {
			ViewHolderBDDisplay viewHolder = null;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.activity_qun_gridview, null);
				viewHolder=new ViewHolderBDDisplay();
				viewHolder.icon=(ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
				viewHolder.dele=(ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
				viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
				convertView.setTag(viewHolder);
			} else {
				viewHolder =(ViewHolderBDDisplay)convertView.getTag();
			}
				final Map<String,String> str =(Map<String, String>) icons.get(position);
				final String src = HttpData.API + str.get("src");
				Picasso.with(ConsignmentOrderDetailsActivity.this).
						load(src)
						.into(viewHolder.icon, new com.squareup.picasso.Callback() {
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
				viewHolder.icon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ConsignmentOrderDetailsActivity.this,
									ShowPicture.class);
							intent.putExtra("imgsrc", src);
							startActivity(intent);
						}
					});

			return convertView;
		}
	}
	class ViewHolderBDDisplay {
		ImageView icon;
		ImageView dele;
		RelativeLayout addview;
	}
	/**
	 * Read-only jcd grid, built like MyAdapterbdDisplay: remote src only, tap to preview, no
	 * delete or add.
	 */
	class MyAdapterJcdDisplay extends BaseAdapter {
		private boolean isShowDelete = false;
		private int clickItemIndex = -1;
		private ImageView img;
		private LayoutInflater inflater;
		private Context context;
		private List icons;
		private View deleteView;
		public MyAdapterJcdDisplay(Context context,List icons){
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.icons = icons;
		} 
		//根据isShowDelete的值来决定是否显示删除图标  
        protected void setShowDelete(boolean isShowDelete) {  
            this.isShowDelete = isShowDelete;  
            notifyDataSetChanged();  
        }  
        protected boolean getShowDelete() {  
            return isShowDelete;  
        }  
        //获取当前手指触摸的item位置  
        protected void setClickItemIndex(int postion) {  
        	clickItemIndex = postion;   
        }
		@Override
		public int getCount() {
			return icons.size()<=6?icons.size():6;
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
		public View getView(final int position,View convertView, ViewGroup parent) {
			ViewHolderJcdDisplay viewHolder = null;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.activity_qun_gridview, null);
				viewHolder=new ViewHolderJcdDisplay();
				viewHolder.icon=(ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
				viewHolder.dele=(ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
				viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
				convertView.setTag(viewHolder);
			} else {
				viewHolder =(ViewHolderJcdDisplay)convertView.getTag();
			}
				final Map<String,String> str =(Map<String, String>) icons.get(position);
				final String src = HttpData.API + str.get("src");
				Picasso.with(ConsignmentOrderDetailsActivity.this).
						load(src)
						.into(viewHolder.icon, new com.squareup.picasso.Callback() {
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
				viewHolder.icon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ConsignmentOrderDetailsActivity.this,
									ShowPicture.class);
							intent.putExtra("imgsrc", src);
							startActivity(intent);
						}
					});

			return convertView;
		}
	}
	class ViewHolderJcdDisplay {
		ImageView icon;
		ImageView dele;
		RelativeLayout addview;
	}

	private MyGridView gridView;
	private MyAdapter adapter;
	private List<String>listYcyq;
	private LinearLayout llYcyqDisplay;
}
