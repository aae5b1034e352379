/*
 * Shows the user's invitation summary and the list of invited users, and opens a share dialog from
 * the invite button. onCreate binds the views, sets up the listeners, colours part of the
 * description text and attaches MyAdapter to lists. Every onResume resets page to 1, empties lists
 * and fires two independent GET requests. One request fills the invite count and total amount; the
 * other parses a page of invitees into string maps. The list parser appends to lists and posts a
 * message to handler, whose only job is to make the adapter redraw.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.sharDialog;
import com.zenvarix.expre.view.GlideCircleTransform;
import com.zenvarix.expre.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQActivity extends AppCompatActivity {
	//描述
	private TextView text;
	//人数
	private TextView number;
	//金额
	private TextView amount;
	//返回
	private ImageView back;
	//邀请
	private Button invite;
	//列表
	private MyListView listView;
	//LIST
	private List<Map<String,String>> lists;
	//页码
	private int page;
	//适配器
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_yq);
		
		findViewById();
		setListener();
		lists = new ArrayList<>();
		page = 1;
		text.setText(getResources().getString(R.string.mint_yq_text));
		SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.mint_yq_text));
		// The end index 28 is exclusive, so exactly four characters of the string resource are
		// coloured green. Changing that string means checking these indices again.
		style.setSpan(new ForegroundColorSpan(Color.GREEN), 24, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setText(style);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume starts over, including the first one right after onCreate. This keeps lists
		// from piling up duplicates when the user returns to this screen. The redraw shows an
		// empty list until the reply arrives.
		page = 1;
		lists.clear();
		adapter.notifyDataSetChanged();
		initData();
		initListViewData();
	}
	
	private void findViewById(){
		//描述
		text = (TextView) findViewById(R.id.activity_mine_yq_text);
		//人数
		number = (TextView) findViewById(R.id.activity_mine_yq_num);
		//金额
		amount = (TextView) findViewById(R.id.activity_mine_yq_amount);
		//返回
		back = (ImageView) findViewById(R.id.activity_mine_yq_back);
		//邀请
		invite = (Button) findViewById(R.id.activity_mine_yq_invite);
		//列表
		listView = (MyListView) findViewById(R.id.activity_mine_yq_list);
	}
	
	private void setListener(){
		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YQActivity.this.finish();
			}
		});
		//邀请
		invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharDialog.sharInit(YQActivity.this,4, 0);
			}
		});
	}
	
	/**
	 * 数据加载
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		// Sent with no parameters; the reply updates the two summary fields through json.
		HttpUtils.getInstance().OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(), HttpData.yq_init, params, new RawResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String response) {
				DialogManager.getInstnce().dismissNormalDialog();
				json(response);
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				DialogManager.getInstnce().dismissNormalDialog();
			}
		});
	}
	
	/**
	 * 解析
	 */
	private void json(String response) {
		try {
			// Expects a top-level data object. If it is absent or not an object, the JSONException
			// is caught and both fields keep their old text. optString yields an empty string for
			// a missing key, so a missing cnt or amt blanks that field.
			JSONObject job = new JSONObject(response).getJSONObject("data");
			// 邀请人数
			number.setText(job.optString("cnt"));
			// 累计金额
			amount.setText(job.optString("amt"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 列表数据加载
	 */
	private void initListViewData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("idx", page + "");
		HttpUtils.getInstance().OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(), HttpData.yq_list, params, new RawResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String response) {
				DialogManager.getInstnce().dismissNormalDialog();
				jsonListData(response);
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				DialogManager.getInstnce().dismissNormalDialog();
			}
		});
	}
	
	/**
	 * 列表解析
	 */
	private void jsonListData(String response) {
		try {
			JSONObject job = new JSONObject(response);
			// getJSONArray throws rather than returning null when data is missing, so that case
			// ends in the catch and lists stays as it was.
			JSONArray array = job.getJSONArray("data");
			// An empty array adds nothing and sends no redraw; onResume has already shown the
			// cleared list.
			if(array != null && array.length() != 0) {
				for(int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					// Each field is stored as a string, with an empty string for any key the
					// object lacks. getView later parses tid and amt back to numbers.
					Map<String,String> map = new HashMap<>();
					map.put("vid",object.optString("vid"));
					map.put("uid",object.optString("uid"));
					map.put("tid",object.optString("tid"));
					map.put("uname",object.optString("uname"));
					map.put("head",object.optString("head"));
					map.put("stat",object.optString("stat"));
					map.put("odr",object.optString("odr"));
					map.put("amt",object.optString("amt"));
					map.put("vtime",object.optString("vtime"));
					lists.add(map);
				}
				// The handler redraws through the adapter; it does not inspect the message code.
				handler.sendEmptyMessage(100);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * adapter
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int i) {
			return lists.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Rows are recycled. A fresh view gets a ViewHolder stored in its tag, and a reused
			// view hands it back, so each view's children are looked up only once.
			ViewHolder vh;
			if(view == null){
				view = LayoutInflater.from(YQActivity.this).inflate(R.layout.item_mine_invite,null);
				vh = new ViewHolder();
				vh.icon = (ImageView) view.findViewById(R.id.item_mine_invite_icon);
				vh.off = (ImageView) view.findViewById(R.id.item_mine_invite_off);
				vh.name = (TextView) view.findViewById(R.id.item_mine_invite_name);
				vh.state = (TextView) view.findViewById(R.id.item_mine_invite_state);
				vh.time = (TextView) view.findViewById(R.id.item_mine_invite_time);
				vh.order = (TextView) view.findViewById(R.id.item_mine_invite_order);
				vh.coupon = (TextView) view.findViewById(R.id.item_mine_invite_coupon);
				view.setTag(vh);
			}else{
				vh = (ViewHolder) view.getTag();
			}
			Map<String,String> map = lists.get(i);
			// The avatar shows default_avatar while loading and on error, and is cropped by
			// GlideCircleTransform.
			Glide.with(YQActivity.this).load(map.get("head")).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new GlideCircleTransform(YQActivity.this)).into(vh.icon);
			vh.name.setText(map.get("uname"));
			setAuthentication(Integer.parseInt(map.get("tid")),vh.state);
			vh.time.setText(map.get("vtime"));
			vh.order.setText(map.get("odr"));
			// A zero amount, such as "0" or "0.00", shows a dash instead of the number; "12.5" is
			// shown as given.
			if(Double.parseDouble(map.get("amt")) == 0){
				vh.coupon.setText("—");
			}else{
				vh.coupon.setText(map.get("amt"));
			}

			// Status "3" shows the off marker. Using INVISIBLE rather than GONE for other rows
			// keeps every row's layout the same size.
			if(map.get("stat").equals("3")){
				vh.off.setVisibility(View.VISIBLE);
			}else{
				vh.off.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * safely update the adapter.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Holds a row's child views so getView can refill a recycled row without searching it again.
	 */
	class ViewHolder{
		//头像
		public ImageView icon;
		//状态为3时显示的标记
		public ImageView off;
		//姓名
		public TextView name;
		//认证
		public TextView state;
		//时间
		public TextView time;
		//订单数
		public TextView order;
		//优惠
		public TextView coupon;
	}


	/**
	 * Codes 200 and 300 hide the badge. The other listed codes set a label and background. Any
	 * other code hides the badge.
	 */
	public void setAuthentication(int tid, TextView tvAuthentication) {
		// Visibility is reset first because the row may be recycled from one whose badge was
		// hidden; otherwise a labelled code would stay invisible. Example: 202 sets its text and
		// background and leaves the badge visible.
		tvAuthentication.setVisibility(View.VISIBLE);
		if (tid == 200 || tid == 300) {
			tvAuthentication.setVisibility(View.GONE);
		} else if (tid == 201 || tid == 301) {
			tvAuthentication.setText("认");
			tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_ren);
		} else if (tid == 202) {
			tvAuthentication.setText("资");
			tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_zi);
		} else if (tid == 203) {
			tvAuthentication.setText("展");
			tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_zhan);
		} else if (tid == 204) {
			tvAuthentication.setText("4S");
			tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_4s);
		} else if (tid == 205) {
			tvAuthentication.setText("贸");
			tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_mao);
		} else if (tid == 302) {
			tvAuthentication.setText("个人司机");
			tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_geren);
		} else if (tid == 303) {
			tvAuthentication.setText("公司物流");
			tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_gongsi);
		} else {
			tvAuthentication.setVisibility(View.GONE);
		}
	}

	/**
	 * Only passes the call to the superclass; nothing here reacts to a returned result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
