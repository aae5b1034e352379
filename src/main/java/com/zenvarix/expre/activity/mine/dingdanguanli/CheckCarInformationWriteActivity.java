/*
 * Builds the pick-up form for an order, which has two parts: the driver's details and a set of
 * photos for each car. getdata fetches the order's current state, and josndata turns it into
 * allList, with one ListBean per car whose grid holds photo slots. ListViewAdapter draws one row
 * per car, each with a MyAdapter grid over that car's own slot list, so grid edits change allList
 * directly. Tapping an empty slot stores the target car, slot and mode in shared fields before the
 * camera or gallery opens, and onActivityResult reads them back to fill the slot. The photo submit
 * checks required slots, then sendPhone uploads local images, zuihoudefasong collects server
 * references per car and send posts them; getQData submits the driver details separately.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.FillCarInFormationBean;
import com.zenvarix.expre.bean.ListBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.NumberFormatUtil;
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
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

//提车信息填写页面
public class CheckCarInformationWriteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled by ARouter injection and sent with every request; the value "1" also picks which set
	 * of refresh broadcasts goes out after a successful upload.
	 */
	@Autowired
	public String tid;
	/**
	 * Filled by ARouter injection and sent with the fetch and with both uploads.
	 */
	@Autowired
	public String lid;
	/**
	 * Upper bound on the number of cars shown. It is injected, then reassigned from the "cnt"
	 * intent extra in setListener.
	 */
	@Autowired
	public int cnt;

	private EditText etName, etPhone, etIdcard, etchepaihao;
	private TextView tvTime, tvtcsjSubmit, tvyczpSubmit, tvIspz;
	private LinearLayout llYczp, llAdd, ly_sijixinxi;
	private MyListView listView;
	private ListViewAdapter mAdapter;

	/**
	 * One ListBean per car. Each grid entry has tag "path" and path "path" for an empty slot, tag
	 * "path" and a file path for a local image, or tag "src" and a server-relative path for an
	 * uploaded one. A non-empty require label marks a mandatory slot.
	 */
	private List<ListBean> allList;
	/**
	 * Labels of the mandatory photos. New cars are seeded from this list, and josndata uses it to
	 * label existing images by position.
	 */
	private List<String> listVreq;

	/**
	 * Index in allList of the car whose slot was tapped last; onActivityResult writes the picked
	 * image back into that car.
	 */
	private int tag;//元素相对于list的位置
	/**
	 * Index of the tapped slot inside that car's grid; only replace mode uses it.
	 */
	private int tagGrid;//元素相对于gridview的位置
	/**
	 * Set when an empty slot is tapped: 1 when it was the unlabelled add cell, 2 when it was a
	 * labelled placeholder.
	 */
	private int ssss;//判断是添加还是替换。1为添加，2为替换
	/**
	 * openPhone passes 7 minus this value as the gallery limit, so it is set to the grid size when
	 * adding and to 6 when replacing.
	 */
	private int tagGridLenth;//gridview的长度，作为识别能否添加图片的标准

	/**
	 * Request code for the camera intent, checked in onActivityResult.
	 */
	private static int TAKE_CAMER_IMAGE = 11;
	/**
	 * File the camera writes to. openCamear sets it and onActivityResult reads it, so it must
	 * survive until the camera returns.
	 */
	private String picPath;

	private Dialog dialog;

	/**
	 * Finish switch; send turns it into fin "1" or "2", and josndata sets it from the server's
	 * fin.
	 */
	private SwitchButton isPz;

	/**
	 * Count of cars added with the add button beyond the first one; the car limit in onClick is
	 * checked against it.
	 */
	private int tagList = 0;

	/**
	 * Shown during photo upload. It is cancelled in zuihoudefasong or on an upload error, and its
	 * cancel listener re-enables the submit button.
	 */
	private ProgressDialog progressDialog;

	/**
	 * allJsonarray holds one JSON array per car for the final post; array collects one object per
	 * finished image upload, and its length is compared with length.
	 */
	JSONArray allJsonarray, array;
	ListBean.GridBean grid_send;
	/**
	 * Number of local images still needing upload in the current submit, counted in sendPhone
	 * before any request starts.
	 */
	int length;
	/**
	 * Intent extra "gtype"; "1" hides the driver section and makes josndata skip the driver
	 * fields.
	 */
	String gtype = "";

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_check_car_information_write);
		// Fills the @Autowired fields from the launching intent's extras; cnt is overwritten again
		// in setListener.
		ARouter.getInstance().inject(this);
	}

	@Override
	protected void setMainUI() {
		((TextView) findViewById(R.id.tv_title)).setText("提车信息");
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etIdcard = (EditText) findViewById(R.id.et_idcard);
		etchepaihao = (EditText) findViewById(R.id.et_chepaihao);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvtcsjSubmit = (TextView) findViewById(R.id.tv_tcsj_submit);
		llYczp = (LinearLayout) findViewById(R.id.ll_yczp);
		listView = (MyListView) findViewById(R.id.listview);
		llAdd = (LinearLayout) findViewById(R.id.ll_add);
		tvyczpSubmit = (TextView) findViewById(R.id.tv_yczp_submit);
		isPz = (SwitchButton) findViewById(R.id.sb_ispz);
		tvIspz = (TextView) findViewById(R.id.tv_ispz);
		ly_sijixinxi = (LinearLayout) findViewById(R.id.ly_sijixinxi);//司机信息

	}

	@Override
	protected void setListener() {
		mAdapter = new ListViewAdapter(this);
		listView.setAdapter(mAdapter);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tvTime.setOnClickListener(this);
		tvtcsjSubmit.setOnClickListener(this);
		llAdd.setOnClickListener(this);
		tvyczpSubmit.setOnClickListener(this);

		isPz.setThumbDrawableRes(R.drawable.bg_white_circle);
		isPz.setBackColorRes(R.color.bg_color);
		// Only updates the label and track colour; the checked state itself is read in send.
		isPz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tvIspz.setText("是");
					isPz.setBackColorRes(R.color.blue);
				} else {
					tvIspz.setText("否");
					isPz.setBackColorRes(R.color.bg_color);
				}
			}
		});

		// Read here because josndata also checks it once the data arrives.
		gtype = getIntent().getStringExtra("gtype");//添加司机信息用
		if ("1".equals(gtype)) {//隐藏司机信息
			ly_sijixinxi.setVisibility(View.GONE);
		}
		// With 0 or 1 the add-car button can only show the limit toast, because tagList + 1 is
		// already not below cnt.
		cnt = getIntent().getIntExtra("cnt", 0);

		Log.i("tag", "---cnt----->" + cnt);
	}

	@Override
	protected void processLogic() {
		getdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_time://提车时间选择
				//时间选择器
				initDatePicker();
				break;
			case R.id.tv_tcsj_submit://提车司机信息提交
				getQData();
				break;
			case R.id.ll_add:
				// tagList starts at 0 for the first car. With cnt 3, two taps raise it to 1 and 2,
				// giving three cars, and a third tap fails 3 < 3 and shows the toast.
				if (tagList + 1 < cnt) {//最多只能添加cnt辆车
					tagList++;
					//添加一项
					ListBean listBean = new ListBean();
					listBean.setPos(tagList);
					List<ListBean.GridBean> glist = new ArrayList<>();
					// Makes listVreq.size() + 1 slots: one labelled placeholder per mandatory
					// photo and a last unlabelled slot that acts as the add cell. listVreq must
					// already be set by josndata.
					for (int i = 0; i < listVreq.size() + 1; i++) {
						ListBean.GridBean gridBean = new ListBean.GridBean();
						gridBean.setGpos(i);
						gridBean.setTag("path");
						gridBean.setPath("path");
						if (i == listVreq.size()) {
							gridBean.setRequire("");
						} else {
							gridBean.setRequire(listVreq.get(i));
						}
						glist.add(gridBean);
					}
					listBean.setGrid(glist);
					allList.add(listBean);
					mAdapter.notifyDataSetChanged();
				} else {
					CustomToast.showToast(CheckCarInformationWriteActivity.this, "最多只能添加" + cnt + "辆车", 0);
				}

				break;
			case R.id.tv_yczp_submit:
				boolean tagBoolean = true;
				//异常车辆信息提交
				for (int i = 0; i < allList.size(); i++) {//多辆车循环
					// A car fails if any labelled slot is still the "path" placeholder, or if its
					// grid holds nothing but the add cell.
					List<ListBean.GridBean> grid = allList.get(i).getGrid();
					for (int j = 0; j < grid.size(); j++) {//当前车图片必选图片循环
						if (!grid.get(j).getRequire().equals("") && grid.get(j).getPath().equals("path")) {
							tagBoolean = false;
							CustomToast.showToast(CheckCarInformationWriteActivity.this, "请选择车辆" + NumberFormatUtil.formatInteger(i + 1) + grid.get(j).getRequire() + "图片", 0);
							// The break leaves only this car's slot loop. Later cars are still
							// checked, so several toasts can appear for one tap.
							break;
						} else if (grid.size() == 1) {//只剩添加按钮，没有图片
							tagBoolean = false;
							CustomToast.showToast(CheckCarInformationWriteActivity.this, "请选择车辆" + NumberFormatUtil.formatInteger(i + 1) + "图片", 0);
						}
					}
				}
				// sendPhone runs only when every car passed.
				if (tagBoolean) {
					System.out.println("执行");
					sendPhone();
				}
				break;
		}
	}

	//获取数据
	private void getdata() {
		// GET to data_vcar keyed by tid and lid; the response body goes straight to josndata.
		params = new HashMap<>();
		params.put("tid", tid);
		params.put("lid", lid);
		HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.data_vcar, params, new RawResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				DialogManager.getInstnce().dismissNormalDialog();
				Log.i("tag", lid + "---------response----------->" + response);
				josndata(response);
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				DialogManager.getInstnce().dismissNormalDialog();
				CustomToast.showToast(CheckCarInformationWriteActivity.this, "数据获取失败", 0);
				// The page can't be built without this data, so it closes on failure.
				finish();
			}
		});
	}

	private void josndata(String res) {
		// Parses the fetched JSON and fills the driver fields and allList; the grid can only be
		// drawn once this has run.
		FillCarInFormationBean bean = gson.fromJson(res, FillCarInFormationBean.class);
		if (!"1".equals(gtype)) {//显示司机信息
			//判断当前是否已有司机信息
			if (bean.getData().getExtr().getUname().equals("")) {//没有司机信息，则显示填写界面
				llYczp.setVisibility(View.GONE);
			} else {//已经填写过司机信息
				llYczp.setVisibility(View.VISIBLE);
			}
			etName.setText(bean.getData().getExtr().getUname());
			etPhone.setText(bean.getData().getExtr().getMobile());
			etIdcard.setText(bean.getData().getExtr().getIdcard());
			// With no saved time the view keeps its prompt text, which getQData compares against
			// to detect a missing time.
			if (!bean.getData().getExtr().getEtime().equals("")) {
				tvTime.setText(bean.getData().getExtr().getEtime());
			}
		}
		// With no stored image packs, one empty car is built from the six fixed labels below.
		if (bean.getData().getVcar().getImgpacks().size() == 0) {
			allList = new ArrayList<ListBean>();
			//一辆车
			ListBean listBean = new ListBean();
			listBean.setPos(tagList);
			List<ListBean.GridBean> glist = new ArrayList<>();
			listVreq = new ArrayList<>();
			String[] strs = {"正前方图", "左前45度", "侧面整体", "发动机舱", "中控台", "座椅区"};
			//vreq固定信息
			for (String str : strs) {
				listVreq.add(str);
			}
			//tag路径、md5、name
			for (int i = 0; i < listVreq.size(); i++) {
				ListBean.GridBean gridBean = new ListBean.GridBean();
				gridBean.setGpos(i);
				gridBean.setTag("path");
				gridBean.setPath("path");
				if (i == listVreq.size()) {
					gridBean.setRequire("");
				} else {
					gridBean.setRequire(listVreq.get(i));
				}
				glist.add(gridBean);
			}
			listBean.setGrid(glist);
			allList.add(listBean);
		} else {//imgpacks中有值
			allList = new ArrayList<ListBean>();
			List<List<FillCarInFormationBean.ImgpacksBean>> imgpack = bean.getData().getVcar().getImgpacks();
			// Each stored car becomes a ListBean. Its images are "src" entries carrying the server
			// path, md5 and name, followed by one unlabelled add cell.
			for (int i = 0; i < imgpack.size(); i++) {//车的个数
				ListBean listBean = new ListBean();
				listBean.setPos(i);
				List<ListBean.GridBean> glist = new ArrayList<>();

				List<FillCarInFormationBean.ImgpacksBean> imgpacksBeen = imgpack.get(i);
				for (int j = 0; j < imgpacksBeen.size(); j++) {//单个车中图片的个数
					ListBean.GridBean gridBean = new ListBean.GridBean();
					gridBean.setGpos(j);
					gridBean.setTag("src");
					gridBean.setPath(imgpacksBeen.get(j).getSrc());
					gridBean.setMd5(imgpacksBeen.get(j).getMd5());
					gridBean.setName(imgpacksBeen.get(j).getName());
					gridBean.setRequire("");
					glist.add(gridBean);
				}
				ListBean.GridBean gridBean = new ListBean.GridBean();
				gridBean.setGpos(imgpacksBeen.size());
				gridBean.setTag("path");
				gridBean.setPath("path");
				gridBean.setRequire("");
				glist.add(gridBean);
				listBean.setGrid(glist);
				allList.add(listBean);
			}

			listVreq = bean.getData().getVcar().getVreq();
			//必填项列表
			for (int i = 0; i < allList.size(); i++) {
				List<ListBean.GridBean> glist = allList.get(i).getGrid();
				for (int j = 0; j < glist.size(); j++) {
					if (j < listVreq.size()) {
						if (j == glist.size() - 1) {//图片不足，补空的必选项
							ListBean.GridBean empty = new ListBean.GridBean();
							empty.setGpos(j);
							empty.setTag("path");
							empty.setPath("path");
							empty.setRequire(listVreq.get(j));
							glist.add(j, empty);
							// The insert pushes the add cell one place on, so the next index again
							// meets it as the last entry until the labels run out.
							continue;
						}
						ListBean.GridBean gridBean = allList.get(i).getGrid().get(j);
						gridBean.setGpos(0);
						gridBean.setTag("src");
						gridBean.setPath(gridBean.getPath());
						gridBean.setRequire(listVreq.get(j));

						// The same object is removed and put back at the same index, so the list
						// order doesn't change.
						glist.remove(j);
						glist.add(j, gridBean);
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		// The server's fin value 1 switches the finish toggle on; any other value switches it off.
		if (bean.getData().getVcar().getFin() == 1) {
			isPz.setChecked(true);
		} else {
			isPz.setChecked(false);
		}
	}

	//时间选择器代码
	private void initDatePicker() {
		// Picker for year, month, day and hour, with a year range of 50.
		DatePickDialog dialog = new DatePickDialog(this);
		dialog.setYearLimt(50);
		dialog.setTitle("选择时间");
		dialog.setType(DateType.TYPE_YMDH);
		dialog.setMessageFormat("yyyy-MM-dd HH");
		dialog.setOnSureLisener(new OnSureLisener() {
			@Override
			public void onSure(Date date) {
				// Keeps only the text before the first colon, so a time with minutes is cut down
				// to the hour before "时" is added.
				String choiceTime = TimeUtils.getTime(date).split(":")[0];
				tvTime.setText(choiceTime + "时");
			}
		});
		dialog.show();
	}

	//检测是否填写
	private void getQData() {
		//名字
		if (etName.getText().toString().trim().equals("")) {
			// The checks run in order, and the first failure shows its toast and stops the submit.
			CustomToast.showToast(CheckCarInformationWriteActivity.this, "请输入提车司机姓名", 0);
			//电话验证
		} else if (etPhone.getText().toString().trim().equals("")) {
			CustomToast.showToast(CheckCarInformationWriteActivity.this, "请输入提车司机电话", 0);
		} else {
			// Needs exactly 11 digits starting with 1; a 10- or 12-digit number fails.
			boolean matches = etPhone.getText().toString().trim().matches("[1][0-9]{10}");
			if (!matches) {
				CustomToast.showToast(CheckCarInformationWriteActivity.this, "请输入正确的电话号码", 0);
				//身份证号
			} else if (etIdcard.getText().toString().trim().equals("")) {
				CustomToast.showToast(CheckCarInformationWriteActivity.this, "请输入提车司机身份证号", 0);
				//提车时间
			} else if (tvTime.getText().toString().trim().equals("请选择提车时间")) {
				CustomToast.showToast(CheckCarInformationWriteActivity.this, "请选择提车时间", 0);
				//提交数据
			} else {
				// Posts the driver fields with key "extr". The plate is sent as typed and is not
				// checked, so it may be empty.
				params = new HashMap<>();
				params.put("tid", tid);
				params.put("lid", lid);
				params.put("key", "extr");
				params.put("uname", etName.getText().toString().trim());
				params.put("mobile", etPhone.getText().toString().trim());
				params.put("etime", tvTime.getText().toString().trim());
				params.put("idcard", etIdcard.getText().toString().trim());
				params.put("plate", etchepaihao.getText().toString().trim());
				HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_data, params, this, new RawResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String response) {
						System.out.println("上传成功-->" + response);
						DialogManager.getInstnce().dismissNormalDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only ecode 0 counts as success. Any other code leaves the page open
							// with no message.
							if (jsonObject.optInt("ecode") == 0) {
								CustomToast.showToast(CheckCarInformationWriteActivity.this, "上传成功", 0);
								// Plain action-string broadcasts, so any receiver registered under
								// these names can refresh its order list; the set depends on
								// whether tid is "1".
								if (tid.equals("1")) {
									Intent intent = new Intent("BJAllFragment");
									sendBroadcast(intent);
									Intent intent1 = new Intent("BJPendingTreatmentFragment");
									sendBroadcast(intent1);
									Intent intent2 = new Intent("BJWaitTiCarFragment");
									sendBroadcast(intent2);
									Intent intent3 = new Intent("BJOrderActivity");
									sendBroadcast(intent3);
									Intent intent4 = new Intent("ConsignmentOrderDetailsActivity");
									sendBroadcast(intent4);
								} else {

									Intent intent = new Intent("ReleaseVacancyAllFragment");
									sendBroadcast(intent);
									Intent intent1 = new Intent("ReleaseVacancyPendingFragment");
									sendBroadcast(intent1);
									Intent intent2 = new Intent("ReleaseVacancyPickFragment");
									sendBroadcast(intent2);
									Intent intent3 = new Intent("ReleaseVacancyOrderActivity");
									sendBroadcast(intent3);
									Intent intent4 = new Intent("VacancyOrderDetailsActivity");
									sendBroadcast(intent4);
								}
								System.out.println("上传成功-11111111111111111111111111->");
								CheckCarInformationWriteActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						// A failure only dismisses the loading dialog, and the form stays as
						// filled.
						DialogManager.getInstnce().dismissNormalDialog();
					}
				});
			}
		}
	}

	//ListView适配器
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * One row per car: a numbered title and a grid of that car's photo slots.
		 */
		private Context mContext;

		public ListViewAdapter(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// Gives 0 rows while allList is null, so nothing draws before josndata runs or after
			// onDestroy.
			return allList != null && allList.size() > 0 ? allList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvNum.setText("车辆" + NumberFormatUtil.formatInteger(position + 1));
			// A fresh grid adapter is built on every bind over the car's own grid list, so grid
			// edits change allList and a refresh of mAdapter rebuilds all grids.
			MyAdapter myadapter = new MyAdapter(CheckCarInformationWriteActivity.this, allList.get(position).getGrid(), position);
			myadapter.notifyDataSetChanged();
			holder.gridView.setAdapter(myadapter);

			return convertView;
		}

		private class ViewHolder {
			private TextView tvNum;
			private MyGridView gridView;


			public ViewHolder(View view) {
				tvNum = (TextView) view.findViewById(R.id.tv_num);
				gridView = (MyGridView) view.findViewById(R.id.gridview);
			}
		}
	}

	//gridview适配器
	class MyAdapter extends BaseAdapter {
		/**
		 * Grid of one car's slots. listPos is the car's index in allList, used when tapping or
		 * deleting to reach the right car.
		 */
		private List<ListBean.GridBean> icons;
		private LayoutInflater inflater;// 视图容器
		private Context context;
		private int listPos;

		public MyAdapter(Context cx, List icons, int listPos) {
			this.inflater = LayoutInflater.from(cx);
			this.context = cx;
			this.icons = icons;
			this.listPos = listPos;

		}

		// 控制图标删除状态
		private boolean isShowDelete;
		// 下面是一些删除需要的变量
		private ImageView img;
		private View deleteView;
		/**
		 * -1 means no item has been chosen.
		 */
		private int clickItemIndex = -1;

		// 设置删除按钮是否显示
		protected void setShowDelete(boolean show) {
			// Stores the flag and redraws the grid.
			isShowDelete = show;
			notifyDataSetChanged();
		}

		// 获取图标当前是否是删除状态
		protected boolean getShowDelete() {
			return isShowDelete;
		}

		protected void setClickItemIndex(int postion) {
			clickItemIndex = postion;
		}

		@Override
		public int getCount() {
			// Shows at most the first six entries; later ones, including a trailing add cell, get
			// no cell.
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
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_qun_gridview1, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ListBean.GridBean gridBean = icons.get(position);
			viewHolder.tvTitle.setText(gridBean.getRequire());


			// Three kinds of cell: an empty slot when tag and path are both "path", a local file
			// when only the tag is "path", or a server image for tag "src".
			if (gridBean.getTag().equals("path")) {//本地图片或添加图标
				if (gridBean.getPath().equals("path")) {
					viewHolder.icon.setVisibility(View.GONE);
					viewHolder.dele.setVisibility(View.GONE);
					viewHolder.addview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							System.out.println("新添加");
							// Stores car, slot and mode in the activity's fields before the picker
							// dialog opens, because the result arrives later in onActivityResult.
							tag = listPos;
							tagGrid = position;
							System.out.println("gridBean.getRequire()--->" + icons.get(position).getRequire());
							// The unlabelled add cell appends images, and the gallery limit
							// becomes 7 minus the current size (three entries allow 4). A labelled
							// placeholder is replaced in place, with a limit of 7 - 6 = 1.
							if (gridBean.getRequire().equals("")) {
								ssss = 1;//添加数据
								tagGridLenth = icons.size();
							} else {
								ssss = 2;//替换数据
								tagGridLenth = 6;
							}
							show();

						}
					});
				} else {
					//本地图片
					System.out.println(position + "------" + icons.get(position).getPath());
					viewHolder.addview.setVisibility(View.GONE);
					// Decodes the file through MyUtils.getBitmap with bounds 500, 500 rather than
					// loading it at full size.
					Bitmap bitmap = MyUtils.getBitmap(icons.get(position).getPath(), 500, 500);
					viewHolder.icon.setImageBitmap(bitmap);
					viewHolder.dele.setVisibility(View.VISIBLE);
					//点击删除标识后删除图片
					if (viewHolder.dele.getVisibility() == View.VISIBLE) {
						viewHolder.dele.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								System.out.println("删除");
								//删除图片
								if (gridBean.getRequire().equals("")) {
									// An unlabelled image is removed outright. A labelled one is
									// reset to a placeholder with the same label, so the mandatory
									// slot stays in place.
									allList.get(listPos).getGrid().remove(position);
								} else {
									List<ListBean.GridBean> glist = allList.get(listPos).getGrid();
									gridBean.setTag("path");
									gridBean.setPath("path");
									gridBean.setRequire(gridBean.getRequire());

									glist.remove(position);
									glist.add(position, gridBean);
								}
								// Refreshes the outer list, which rebuilds this grid's adapter
								// over the changed list.
								mAdapter.notifyDataSetChanged();
							}
						});
					}
					viewHolder.icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(CheckCarInformationWriteActivity.this, ShowPicture.class);
							intent.putExtra("imgsrc", icons.get(position).getPath());
							startActivity(intent);
						}
					});
				}
			} else {//网络图片
				// Stored paths are relative to HttpData.API; the same full URL goes to the image
				// viewer.
				final String src = HttpData.API + gridBean.getPath();
				System.out.println("src-->" + src);
				Picasso.with(CheckCarInformationWriteActivity.this).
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
				viewHolder.dele.setVisibility(View.VISIBLE);
				if (viewHolder.dele.getVisibility() == View.VISIBLE) {
					viewHolder.dele.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (gridBean.getRequire().equals("")) {
								// Same delete rule as for local images: unlabelled entries go,
								// labelled ones revert to placeholders.
								allList.get(listPos).getGrid().remove(position);
							} else {
								List<ListBean.GridBean> glist = allList.get(listPos).getGrid();
								gridBean.setTag("path");
								gridBean.setPath("path");
								gridBean.setRequire(gridBean.getRequire());

								glist.remove(position);
								glist.add(position, gridBean);
							}

							mAdapter.notifyDataSetChanged();
						}
					});
				}
				viewHolder.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(CheckCarInformationWriteActivity.this, ShowPicture.class);
						intent.putExtra("imgsrc", src);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

		private class ViewHolder {
			RelativeLayout addview;
			ImageView icon, dele;
			TextView tvTitle;

			public ViewHolder(View view) {
				addview = (RelativeLayout) view.findViewById(R.id.qun_ziyuan_activity_add_pic);
				dele = (ImageView) view.findViewById(R.id.qun_ziyuan_imv_dele);
				icon = (ImageView) view.findViewById(R.id.qun_ziyuan_img_src);
				tvTitle = (TextView) view.findViewById(R.id.tv_title);
			}
		}
	}

	//显示选择照片方式的Dialog
	private void show() {
		// Bottom sheet with camera, gallery and cancel. Each choice dismisses it after starting
		// its action.
		dialog = new Dialog(this, R.style.PopupWindowBootoom);
		View inflate = LayoutInflater.from(this).inflate(R.layout.add_picture, null);
		TextView camear = (TextView) inflate.findViewById(R.id.activity_select_camear);
		TextView phone = (TextView) inflate.findViewById(R.id.activity_select_photo);
		TextView cancel = (TextView) inflate.findViewById(R.id.activity_select_cancel);
		//相机
		camear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openCamear();
				dialog.dismiss();
			}
		});
		//相册
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPhone();
				dialog.dismiss();
			}
		});
		//取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
		// Anchored to the bottom with no decor padding and full screen width.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	private void openCamear() {
		AndPermission.with(this).requestCode(100).
				permission(Permission.CAMERA, Permission.STORAGE).callback(new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
				// Names the target file in the external storage root after the current time to the
				// second, so a new shot doesn't reuse the previous file name.
				picPath = Environment.getExternalStorageDirectory().getPath();
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				String fileName = timeStamp + ".jpg";
				picPath = picPath + "/" + fileName;
				File imageFile = new File(picPath);
				Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageFileUri;
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
					imageFileUri = Uri.fromFile(imageFile);
				} else {
					imageFileUri = FileProvider.getUriForFile(CheckCarInformationWriteActivity.this, getPackageName() + ".provider", imageFile);
				}
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				// The result comes back in onActivityResult under TAKE_CAMER_IMAGE, which reads
				// the file from picPath.
				startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
			}

			@Override
			public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
				// When a permission is permanently denied, the system settings dialog is offered,
				// since asking again would not prompt.
				if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(
						CheckCarInformationWriteActivity.this, deniedPermissions)) {
					AndPermission.defaultSettingDialog(CheckCarInformationWriteActivity.this, 400).show();
				}
			}
		}).start();
	}

	private void openPhone() {
		AndPermission.with(this).requestCode(100).
				permission(Permission.STORAGE).
				callback(new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
						//自定义相册使用
						ImageSelectorActivity.start(CheckCarInformationWriteActivity.this, 7 - tagGridLenth, 1, false, true, false);
					}

					@Override
					public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
						if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(
								CheckCarInformationWriteActivity.this, deniedPermissions)) {
							AndPermission.defaultSettingDialog(CheckCarInformationWriteActivity.this, 400).show();
						}
					}
				}).start();
	}

	/**
	 * Writes the picked image into the car and slot stored when the empty cell was tapped (tag,
	 * tagGrid, ssss).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
			//拍照回来以后执行
			List<ListBean.GridBean> glist = allList.get(tag).getGrid();
			if (ssss == 1) {//添加
				System.out.println("------------1");
				ListBean listBean = new ListBean();
				listBean.setPos(tagList);
				ListBean.GridBean gridBean = new ListBean.GridBean();
				gridBean.setTag("path");
				gridBean.setPath(picPath);
				gridBean.setRequire("");

				// Inserted before the last entry so the add cell stays at the end: [a,b,add]
				// becomes [a,b,new,add]. This assumes the last entry is the add cell.
				glist.add(glist.size() - 1, gridBean);
				listBean.setGrid(glist);
				// The wrapper is new but holds the same grid list; its pos is set from tagList,
				// not from the car index.
				allList.set(tag, listBean);
				mAdapter.notifyDataSetChanged();
			} else {//替换
				System.out.println("------------2");
				// Replace mode keeps the slot's mandatory label and only points it at the new
				// local file.
				ListBean.GridBean gridBean = glist.get(tagGrid);
				gridBean.setTag("path");
				gridBean.setPath(picPath);
				gridBean.setRequire(glist.get(tagGrid).getRequire());

				glist.remove(tagGrid);
				glist.add(tagGrid, gridBean);
				mAdapter.notifyDataSetChanged();
			}

		}

		if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
			//相册回来后执行
			ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
			for (String path : images) {
				List<ListBean.GridBean> glist = allList.get(tag).getGrid();
				if (ssss == 1) {//添加
					System.out.println("------------1");
					ListBean listBean = new ListBean();
					listBean.setPos(tagList);
					ListBean.GridBean gridBean = new ListBean.GridBean();
					gridBean.setTag("path");
					gridBean.setPath(path);
					gridBean.setRequire("");

					glist.add(glist.size() - 1, gridBean);
					listBean.setGrid(glist);
					allList.set(tag, listBean);
				} else {//替换
					System.out.println("------------2");
					ListBean.GridBean gridBean = glist.get(tagGrid);
					gridBean.setTag("path");
					gridBean.setPath(path);
					gridBean.setRequire(glist.get(tagGrid).getRequire());

					glist.remove(tagGrid);
					glist.add(tagGrid, gridBean);
				}
			}
			// One redraw after all paths are applied.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts a fresh params map, so the final post carries only imgpacks, tid, lid and fin.
	 */
	private void sendPhone() {
		params = new HashMap<>();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("上传图片中，请稍候！");
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog re-enables the photo submit button.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				tvyczpSubmit.setEnabled(true);
			}
		});
		progressDialog.show();
		System.out.println("show了");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both arrays and the counter are reset on every submit, because the completion
				// check compares array.length() with length.
				allJsonarray = new JSONArray();//上传图片时，每一辆车的图片信息集合
				array = new JSONArray();
				length = 0;
				// Counts local files not yet uploaded; placeholders and "src" entries are skipped.
				// Two cars with 2 and 1 new photos give length 3.
				for (ListBean car : allList) {//先统计需要上传的本地图片数
					for (ListBean.GridBean g : car.getGrid()) {
						if (!g.getPath().equals("path") && !g.getTag().equals("src")) {
							length++;
						}
					}
				}


				for (int i = 0; i < allList.size(); i++) {
					List<ListBean.GridBean> gridBeen = allList.get(i).getGrid();
					// Final copies of the indexes so each callback updates the slot it was started
					// for, after the loops have moved on.
					final int carindex = i;//车
					for (int j = 0; j < gridBeen.size(); j++) {
						final int picindex = j;//图片
						//每辆车的每一张图片，只上传尚未上传的本地图片
						grid_send = gridBeen.get(j);
						System.out.println("gridBeen.get(j).getPath()-->" + gridBeen.get(j).getPath() + "--------------------->" + gridBeen.get(j).getTag());

						if (!gridBeen.get(j).getPath().equals("path") && !gridBeen.get(j).getTag().equals("src")) {
							//上传图片
							HttpUtils.getPicUrlJson(CheckCarInformationWriteActivity.this, gridBeen.get(j).getPath(), j, new StringCallback() {
								@Override
								public void onError(Call call, Exception e, int id) {
									MyUtils.titleToast(CheckCarInformationWriteActivity.this, "图片上传异常");
									progressDialog.cancel();
								}

								@RequiresApi(api = Build.VERSION_CODES.KITKAT)
								@Override
								public void onResponse(String response, int id) {
									System.out.println("id-->" + id);

									try {
										JSONObject jsonObject = new JSONObject(response);
										JSONObject data = jsonObject.optJSONObject("data");
										//找到对应的位置，填入上传完图片的返回值
										if (data == null) {
											MyUtils.titleToast(CheckCarInformationWriteActivity.this, "图片上传异常");
											tvyczpSubmit.setEnabled(true);
											return;
										}
										JSONObject object = new JSONObject();
										object.put("src", data.optString("src"));
										object.put("name", data.optString("name"));
										object.put("md5", data.optString("md5"));
										array.put(array.length(), object);
										// The slot is turned into a server reference, so
										// zuihoudefasong includes it and a later resubmit won't
										// upload it again.
										allList.get(carindex).getGrid().get(picindex).setMd5(data.optString("md5"));
										allList.get(carindex).getGrid().get(picindex).setName(data.optString("name"));
										allList.get(carindex).getGrid().get(picindex).setPath(data.optString("src"));
										allList.get(carindex).getGrid().get(picindex).setTag("src");

										System.out.println(array.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									System.out.println(array.length());
									System.out.println("sss--->" + length);
									// The response that brings the count up to length starts the
									// final post. With length 3, the third successful reply calls
									// zuihoudefasong.
									if (array.length() == length) {
										System.out.println("完成");
										zuihoudefasong();
									}
								}
							});
						}

					}
				}
				//没有需要上传的图片时直接提交
				if (length == 0) {
					// With nothing to upload, the existing server references are posted straight
					// away.
					zuihoudefasong();
				}
			}
		}).

				start();

		System.out.

				println("执行完毕");
	}

	/**
	 * Builds imgpacks as one JSON array per car of {src, name, md5}. Two cars with three and one
	 * images give [[o,o,o],[o]].
	 */
	private void zuihoudefasong() {
		progressDialog.cancel();

		for (int i = 0; i < allList.size(); i++) {//车循环
			JSONArray aaa = new JSONArray();
			for (int j = 0; j < allList.get(i).getGrid().size(); j++) {//图片循环
				JSONObject object = new JSONObject();
				ListBean.GridBean grid = allList.get(i).getGrid().get(j);
				// Only entries with a non-empty tag other than "path" are sent, which after
				// uploading means the "src" references; placeholders and add cells are skipped.
				if (!TextUtils.isEmpty(grid.getTag()) && !grid.getTag().equals("path")) {

					try {
						object.put("src", grid.getPath());
						object.put("name", grid.getName());
						object.put("md5", grid.getMd5());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					aaa.put(object);

				}
			}
			// Each car adds an array, even an empty one, so positions in imgpacks match the car
			// order.
			allJsonarray.put(aaa);
		}
		System.out.println("最后的" + allJsonarray.toString());

		// The nested array is sent as a JSON string in a single form field.
		params.put("imgpacks", allJsonarray.toString());
		send(params);
	}

	private void send(Map<String, String> params) {
		params.put("tid", tid);
		params.put("lid", lid);
		// The finish switch is sent as "1" when on and "2" when off.
		if (isPz.isChecked()) {
			params.put("fin", "1");
		} else {
			params.put("fin", "2");
		}

		// Posts to upload_vcar; success is judged by ecode 0 in the body, as with the driver
		// upload.
		HttpUtils.getInstance().OkHttpPostTicket(false, okHttp, HttpData.upload_vcar, params, this, new RawResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				System.out.println("上传成功-->" + response);
				DialogManager.getInstnce().dismissNormalDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("ecode") == 0) {
						CustomToast.showToast(CheckCarInformationWriteActivity.this, "上传成功", 0);
						// The broadcast set depends on whether tid is "1"; both sets differ from
						// the ones sent after the driver upload.
						if (tid.equals("1")) {
							Intent intent = new Intent("BJAllFragment");
							sendBroadcast(intent);
							Intent intent1 = new Intent("BJWaitQiYunFragment");
							sendBroadcast(intent1);
							Intent intent2 = new Intent("BJOrderActivity");
							sendBroadcast(intent2);
							Intent intent3 = new Intent("ConsignmentOrderDetailsActivity");
							sendBroadcast(intent3);
						} else {
							Intent intent = new Intent("ReleaseVacancyAllFragment");
							sendBroadcast(intent);
							Intent intent1 = new Intent("ReleaseVacancyStartShipmentFragment");
							sendBroadcast(intent1);
							Intent intent2 = new Intent("ReleaseVacancyOrderActivity");
							sendBroadcast(intent2);
							Intent intent3 = new Intent("VacancyOrderDetailsActivity");
							sendBroadcast(intent3);
						}
						tvyczpSubmit.setEnabled(true);
						showToast("上传成功");
						finish();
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
	 * Picasso transform that scales a bitmap down to the view's current width while keeping its
	 * aspect ratio.
	 */
	private static Transformation getTransformation(final ImageView view) {
		return new Transformation() {

			@Override
			public Bitmap transform(Bitmap source) {
				int targetWidth = view.getWidth();

				// A source with zero width, or one narrower than the view, is returned unchanged,
				// so images are never enlarged.
				if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
					return source;
				}

				//图片宽度不小于目标宽度时，按目标宽度等比缩放
				double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
				// Height follows the source ratio: a 2000×1500 source in a 500-wide view gives
				// 0.75 × 500 = 375.
				int targetHeight = (int) (targetWidth * aspectRatio);
				if (targetHeight != 0 && targetWidth != 0) {
					Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
					// The source is recycled only when a new bitmap was made; Picasso requires the
					// input to be recycled when a different bitmap is returned.
					if (result != source) {
						// Same bitmap is returned if sizes are the same
						source.recycle();
					}
					return result;
				} else {
					return source;
				}
			}

			@Override
			public String key() {
				// The cache key is a fixed string that does not include the target width.
				return "transformation" + " desiredWidth";
			}
		};
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the car data and the upload count when the page is destroyed; the row adapter then
		// reports 0 rows.
		allList = null;
		listVreq = null;
		length = 0;
	}
}
