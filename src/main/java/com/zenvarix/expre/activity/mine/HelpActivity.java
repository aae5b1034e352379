/*
 * Shows a help screen with four category rows, a feedback entry and an expandable list of common
 * questions fetched from the server. onCreate binds views, wires listeners, attaches an adapter
 * over the initially empty lists, and then calls initData. initData sends a GET with key and idx,
 * and json turns the response's data array into Helper entries appended to lists. json then posts
 * a message so the handler calls notifyDataSetChanged. MyAdapter reads lists directly, so lists
 * must be created before the adapter is queried.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.Helper;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity {
    private ImageView back;
    private LinearLayout sell,buy,logistics,other;
    private TextView fk;
    private ExpandableListView listView;
    private List<Helper> lists;
    private MyAdapter adapter;
    /**
     * Sent as the key query parameter; nothing in this class changes it, so every request asks for
     * the same set.
     */
    private String key="comm";
    /**
     * Sent as the idx query parameter, so every request asks for index 1.
     */
    private int n=1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_help);
        findViewById();
        setListener();
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        // lists and adapter must exist before setListViewHeightBasedOnChildren and initData,
        // because both go through the adapter and json appends to lists.
        listView.setAdapter(adapter);
        //这一行代码是让控件在他的父布局中仅仅够放下其内容，
        setListViewHeightBasedOnChildren(listView);
        initData();
    }
    private void findViewById() {
        back = (ImageView) findViewById(R.id.help_activity_back);
        sell= (LinearLayout) findViewById(R.id.help_activity_sell);
        buy= (LinearLayout) findViewById(R.id.help_activity_buy);
        logistics= (LinearLayout) findViewById(R.id.help_activity_logistics);
        other= (LinearLayout) findViewById(R.id.help_activity_other);
        fk= (TextView) findViewById(R.id.help_activity_fk);
        listView= (ExpandableListView) findViewById(R.id.help_activity_list);
    }
    private void setListener() {
        // Opens the feedback screen with no extras.
        fk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("FKActivity");
                startActivity(new Intent(HelpActivity.this, FKActivity.class));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each of the four category rows opens QuestionActivity with its own key extra: order,
        // wallet, logi and other.
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("QuestionActivity sale");
                Intent intent =new Intent(HelpActivity.this, QuestionActivity.class);
                intent.putExtra("key","order");
                startActivity(intent);

            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("QuestionActivity buy");
                Intent intent =new Intent(HelpActivity.this, QuestionActivity.class);
                intent.putExtra("key","wallet");
                startActivity(intent);
            }
        });
        logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("QuestionActivity exp");
                Intent intent =new Intent(HelpActivity.this, QuestionActivity.class);
                intent.putExtra("key","logi");
                startActivity(intent);

            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("QuestionActivity other");
                Intent intent =new Intent(HelpActivity.this, QuestionActivity.class);
                intent.putExtra("key","other");
                startActivity(intent);
            }
        });
        // Keeps at most one group open, so only one answer is visible at a time.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //这里使用一个for循环，意思是如果该组被打开的时候收起其他组。
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        listView.collapseGroup(i);
                    }
                }
            }
        });
    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key",key);
        params.put("idx",""+n);
        HttpUtils
                .getInstance()
                .OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(), HttpData.helper, params, new RawResponseHandler() {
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
     * A missing data field makes getJSONArray throw, which is caught and printed, so nothing is
     * added. An empty array also adds nothing and sends no refresh message.
     */
    private void json(String response) {
        try {
            JSONObject jsonObjec = new JSONObject(response);
            JSONArray array =jsonObjec.getJSONArray("data");
            // Entries are appended rather than replacing the list, so calling initData twice would
            // show each question twice.
            if (array != null && array.length() != 0) {
                for (int i=0;i<array.length();i++){
                    JSONObject object =array.getJSONObject(i);
                    Helper helper = new Helper();
                    // optString gives an empty string when title or subdesc is absent, so a
                    // partial entry still becomes a row instead of failing the whole parse.
                    helper.setTitle
                            (object.optString("title"));
                    helper.setSubdesc
                            (object.optString("subdesc"));
                    lists.add(helper);
                }
                // The refresh goes through the handler rather than touching the adapter here; the
                // handler does not read msg.what, so the value 100 is not checked.
                handler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Created with the no-argument constructor while the activity is being built, so it delivers
     * messages on the looper of that thread.
     */
    private Handler handler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Each Helper is one group whose title is the group text, with exactly one child holding its
     * subdesc.
     */
    private class MyAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return lists.size();
        }
        @Override
        public int getChildrenCount(int i) {
            return 1;
        }
        @Override
        public Object getGroup(int i) {
            return lists.get(i).getTitle();
        }
        @Override
        public Object getChild(int i, int i1) {
            return lists.get(i).getSubdesc();
        }
        @Override
        public long getGroupId(int i) {
            return i;
        }
        @Override
        public long getChildId(int i, int i1) {
            // Since every group has one child, the group index alone identifies the child.
            return i;
        }
        @Override
        public boolean hasStableIds() {
            return false;
        }
        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            GroupViewHolder gvh = null;
            if (view == null) {
                view = LayoutInflater.from(HelpActivity.this).inflate(R.layout.item_help_group, viewGroup,false);
                gvh = new GroupViewHolder();
                gvh.groups= (TextView) view.findViewById(R.id.item_help_group_text);
                gvh.icon= (ImageView) view.findViewById(R.id.item_help_group_icon);
                view.setTag(gvh);
            }else {
                gvh = (GroupViewHolder) view.getTag();
            }
            gvh.groups.setText(lists.get(i).getTitle());
            if (b){
                gvh.icon.setImageResource(R.drawable.shouqi);
            }else {
                gvh.icon.setImageResource(R.drawable.chequan_tinyicon_zhankai);
            }
            return view;
        }
        /**
         * 优化使用的ViewHolder
         */
        class GroupViewHolder {
            public TextView groups;
            public ImageView icon;
        }
        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            ChildViewHolder cvh = null;
            if (view ==null){
                cvh = new ChildViewHolder();
                view = LayoutInflater.from(HelpActivity.this).inflate(R.layout.item_help_child, viewGroup,false);
                cvh.childs= (TextView) view.findViewById(R.id.item_help_child_text);
                view.setTag(cvh);
            }else {
                cvh = (ChildViewHolder) view.getTag();
            }
            cvh.childs.setText(lists.get(i).getSubdesc());
            return view;
        }
        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }
        /**
         * 优化使用的ViewHolder
         */
        class ChildViewHolder {
            public TextView childs;
        }
    }
    //设置ExpandableListView动态高度
    public static void setListViewHeightBasedOnChildren(ExpandableListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
