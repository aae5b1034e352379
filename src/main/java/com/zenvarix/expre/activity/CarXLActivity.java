/*
 * Lets the user pick a vehicle series and then a model from server lists, shown as groups that
 * stay expanded, and returns the choice to the calling screen. The level counter n drives
 * everything: intData picks the request by n, json fills the title and content lists, and mHandler
 * refreshes the adapter. Tapping a child raises n and either loads the next level or sets a result
 * and finishes; the back icon or back key lowers n and reloads. Picked entries collect in list,
 * while the shared MyUtils.builder keeps a space-separated text of the chosen names.
 */
package com.zenvarix.expre.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarXLActivity extends BaseActivity {
	private ImageView back;
	private ExpandableListView mExpandableListView;
	/**
	 * Id sent with the next request: the caller's id at level 1, then the tapped series id at
	 * level 2.
	 */
	private String aid;
	/**
	 * Id passed in by the caller, put back into aid whenever the user steps back.
	 */
	private String aid_p;
	private android.content.Intent intent;
	private java.lang.String json;
	/**
	 * Picker level: 1 or 10 loads series, 2 loads models; 10 is a one-step mode whose first tap
	 * returns result code 10.
	 */
	private int n;
	/**
	 * Maps of each entry tapped so far, in order; returned to the caller under "list" and
	 * shortened by one on each step back.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private TextView titl;
	private LinearLayout footer;
	private Button mButton;
	private EditText mEditText;
	private int informationTag;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.car_infor_popwind_view);

	}

	@Override
	protected void setMainUI() {
		back = (ImageView) findViewById(R.id.care_infor_back);
		mExpandableListView = (ExpandableListView) findViewById(R.id.android_list);
		titl = (TextView) findViewById(R.id.care_infor_text);
		footer = (LinearLayout) findViewById(R.id.car_infor_footer);
		mEditText = (EditText) findViewById(R.id.car_infor_footer_content);
		mButton = (Button) findViewById(R.id.car_infor_footer_position);

	}

	@Override
	protected void setListener() {
		// Returning true consumes group clicks, so the groups that mHandler expands can't be
		// collapsed by the user.
		mExpandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						return true;
					}
				});

	}

	@Override
	protected void processLogic() {

		intent = getIntent();
		aid = intent.getStringExtra("aid");
		System.out.println("aid--->" + aid);
		aid_p = aid;
		json = intent.getStringExtra("json");
		n = intent.getIntExtra("n", 1);
		informationTag = intent.getIntExtra("informationTag", 0);

		// The adapter reads title and content, so both must exist before it is attached and before
		// intData runs.
		title = new ArrayList<String>();
		content = new ArrayList<List<Map<String, String>>>();
		adapter = new MyAdapter();
		mExpandableListView.setAdapter(adapter);

		intData();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In one-step mode back just closes. Otherwise the builder is rebuilt from the
				// snapshot MyUtils.s, the last pick is dropped and the previous level is reloaded;
				// from level 1, n becomes 0 and intData finishes the activity.
				if (n == 10) {
					finish();
				} else {
					MyUtils.builder = new StringBuilder();
					MyUtils.builder.append(new String(MyUtils.s));
					if (list.size() >= 1) {
						list.remove(list.size() - 1);
					}

					aid = aid_p;
					n--;
					intData();
				}
			}
		});

	}

	private void intData() {

		// Clearing and invalidating first keeps the old level's rows from showing while the
		// request runs.
		title.clear();
		content.clear();

		adapter.notifyDataSetInvalidated();
		String url = "";
		if (n < 1) {
			finish();
		} else {
			params = new HashMap<>();
			// The footer with the custom-entry box appears only at the model level.
			if (n == 1 || n == 10) {

				url = HttpData.API+"/default/picker/attr.json?do=series";
				params.put("brand_id", aid + "");
				titl.setText("请选择系列");
				footer.setVisibility(View.GONE);
			}
			if (n == 2) {
				url = HttpData.API+"/default/picker/attr.json?do=models";
				params.put("serie_id", aid + "");
				titl.setText("请选择车型");
				footer.setVisibility(View.VISIBLE);

			}
			HttpUtils.getInstance().OkHttpGet(this, true, okHttp, url, params,
					new RawResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String response) {
							// The body goes through setResponse before parsing; the loading dialog
							// is dismissed on both success and failure.
							String re = setResponse(response);
							DialogManager.getInstnce().dismissNormalDialog();
							json(re);
						}

						@Override
						public void onFailure(int statusCode, String error_msg) {

							DialogManager.getInstnce().dismissNormalDialog();
							Log.e(TAG, "onFailure: " + error_msg);
						}
					});
		}

	}

	private List<String> title;
	private List<List<Map<String, String>>> content;
	private MyAdapter adapter;
	private ProgressDialog dialog;

	/**
	 * Each element of data becomes one group: its text is the group title and its list array
	 * becomes that group's child maps of id and text. An empty or missing data array only shows a
	 * toast and leaves the list empty.
	 */
	private void json(String s) {

		try {
			JSONObject jsonObject = new JSONObject(s);
			JSONArray data = jsonObject.optJSONArray("data");
			if (data != null && data.length() != 0) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject object = data.optJSONObject(i);
					title.add(object.optString("text"));

					JSONArray list = object.optJSONArray("list");
					List<Map<String, String>> lists = new ArrayList<>();
					for (int j = 0; j < list.length(); j++) {
						JSONObject item = list.optJSONObject(j);
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", item.optString("id"));
						// At the model level a leading repeated word is dropped: pieces
						// ["A","A","B"] set number to 1 and rebuild the text as "A B", with single
						// spaces and none at the end; the after value is kept for the guide label.
						if (n == 2) {
							String style = "";
							int number = 0;
							String string = item.optString("text");
							String[] strarr = MyUtils.stringsplit(string, " ");
							if (strarr.length > 1 && strarr[0].equals(strarr[1])) {
								number = 1;
							}
							for (int num = number; num < strarr.length; num++) {
								if (num != strarr.length - 1) {
									style = style + strarr[num] + " ";
								} else {
									style = style + strarr[num];
								}
							}
							map.put("text", style);
							map.put("after", item.optString("after"));

						} else {
							map.put("text", item.optString("text"));
						}
						lists.add(map);
					}
					content.add(lists);

				}
				// The adapter is refreshed through mHandler, not directly here.
				mHandler.sendEmptyMessage(100);
			} else {
				MyUtils.titleToast(this, "暂无相关信息");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			adapter.notifyDataSetChanged();
			// Every group is expanded after each load, since the group click listener blocks
			// expanding by hand.
			int groupCount = mExpandableListView.getCount();
			for (int i = 0; i < groupCount; i++) {
				mExpandableListView.expandGroup(i);
			}
			if (dialog != null) {

				dialog.dismiss();
			}

		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key repeats the back icon's step-up logic.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (n == 10) {
				finish();
			} else {
				MyUtils.builder = new StringBuilder();
				MyUtils.builder.append(new String(MyUtils.s));
				if (list.size() >= 1) {
					list.remove(list.size() - 1);
				}
				aid = aid_p;
				n--;
				intData();
			}
		}
		return false;
	}

	/**
	 * Groups come from title and children from content at the same index; ids are positions.
	 */
	private class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {

			return title.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return content.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return title.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return content.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public boolean hasStableIds() {

			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View itemView = LayoutInflater.from(CarXLActivity.this).inflate(
					R.layout.item_xl_title, null);
			TextView tv = (TextView) itemView.findViewById(R.id.item_xl_title);
			tv.setText(title.get(groupPosition));
			return itemView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View itemView = LayoutInflater.from(CarXLActivity.this).inflate(
					R.layout.item_xl_content, null);
			TextView tv = (TextView) itemView
					.findViewById(R.id.item_xl_content);
			TextView guide = (TextView) itemView
					.findViewById(R.id.item_xl_content_guide);
			ImageView img = (ImageView) itemView
					.findViewById(R.id.item_xl_content_img);
			final Map<String, String> map = content.get(groupPosition).get(
					childPosition);
			tv.setText(map.get("text"));
			// Model rows show the after text; series rows show an arrow image instead.
			if (n == 2) {
				img.setVisibility(View.GONE);
				guide.setVisibility(View.VISIBLE);
				guide.setText(map.get("after"));
			} else {
				guide.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			}

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Trace from level 1: tapping series 12 makes n 2, sets aid to 12 and loads
					// models; tapping a model then makes n 3, which returns result 0 with that
					// model's id as aid plus the path list. Starting at 10, the first tap makes n
					// 11 and returns result 10 with id and text.
					n++;
					list.add(map);
					// Snapshot of the text before this pick, so stepping back can restore it.
					MyUtils.s = MyUtils.builder.toString();
					MyUtils.builder.append(map.get("text"));
					MyUtils.builder.append(" ");

					if (n < 3) {
						dialog = new ProgressDialog(CarXLActivity.this);
						aid = map.get("id");
						json += "\"id\":" + map.get("id") + "\"text\":"
								+ map.get("text") + "\")";
						intData();
					} else {
						if (n == 11) {
							intent.putExtra("id", map.get("id"));
							intent.putExtra("text", map.get("text"));
							setResult(10, intent);
						} else {
							json += "\"id\":" + map.get("id") + "\"text\":"
									+ map.get("text") + "\")";
							intent.putExtra("aid", map.get("id"));
							intent.putExtra("list", list);
							setResult(0, intent);
						}

						finish();
					}

				}
			});

			// The footer button is bound here, once for each child row drawn, and is visible only
			// at the model level.
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String s = mEditText.getText().toString().trim();
					if (TextUtils.isEmpty(s)) {
						Toast.makeText(CarXLActivity.this, "请输入自定义内容", Toast.LENGTH_SHORT)
								.show();
					} else {
						// A typed value is returned as an entry with id -1 and an empty after,
						// using the same result code 0 and extras as a normal model pick.
						Map<String, String> map = new HashMap<>();
						map.put("id", "-1");
						map.put("text", s);
						map.put("after", "");
						list.add(map);

						MyUtils.builder.append(s);
						MyUtils.builder.append(" ");

						intent.putExtra("aid", "-1");
						intent.putExtra("list", list);
						setResult(0, intent);
						finish();
					}
				}
			});

			return itemView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

}
