/*
 * Lets the user pick a start and an end place, saves each query to a history table and opens the
 * line list for it, while also showing the saved history and a rolling image banner. Places come
 * back from CityFourLevelActivity; the chosen name is shown as the text view's text and its rid is
 * kept as the view's tag, and onClick later reads both to build the query. After each insert or
 * delete, the history list field, the list adapter and the clear button's visibility are rebuilt
 * together. The banner is built on the main thread when the handler receives message 100, from
 * bannerList.
 */
package com.zenvarix.expre.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CityFourLevelActivity;
import com.zenvarix.expre.activity.WebViewActvity;
import com.zenvarix.expre.activity.line.LineListActivity;
import com.zenvarix.expre.activity.mine.luxianguanli.AddLineActivity;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.HomeBean;
import com.zenvarix.expre.bean.QueryBean;
import com.zenvarix.expre.db.LineDB;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class QueryFragment extends BaseFragment implements View.OnClickListener {


    private MyBroadcastReceiver myBroadcastReceiver;
    private TextView tvRight, tvStart, tvEnd, tvClear,tvQuery;
    private MyListView myListView;
    private SQLiteDatabase db;
    private List<QueryBean> list;
    private QueryAdapter queryAdapter;
    private List<HomeBean.DataBean.BannersBean> bannerList;
    private RollPagerView rollViewPager;
    private TestNormalAdapter adapter;


    /**
     * On message 100, builds a fresh banner adapter from bannerList and resumes auto-scrolling.
     * bannerList must be filled before the message is sent, because the adapter's getCount reads
     * its size.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    adapter = new TestNormalAdapter(bannerList);
                    rollViewPager.setAdapter(adapter);
                    rollViewPager.resume();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Registered under the action string QueryFragment in initListener; any broadcast with that
     * action makes the fragment call getBanner.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        public MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            getBanner();
        }

    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_query, null);
        rollViewPager = (RollPagerView) view.findViewById(R.id.roll_view_pager);
        ((ImageView) view.findViewById(R.id.iv_back)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText("线路查询");
        // The right-hand title button becomes the Add entry, which opens AddLineActivity in
        // onClick.
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvRight.setText("添加");
        tvRight.setVisibility(View.VISIBLE);
        //查询
        tvStart = (TextView) view.findViewById(R.id.tv_start);
        tvEnd = (TextView) view.findViewById(R.id.tv_end);
        tvClear = (TextView) view.findViewById(R.id.tv_clear);
        tvQuery = (TextView) view.findViewById(R.id.tv_query);
        myListView = (MyListView) view.findViewById(R.id.listView);
        return view;
    }

    /**
     * 设置监听
     */
    @Override
    protected void initListener() {
        // db must be set before the history is read below and before any click reaches onClick,
        // which uses it for inserts and deletes.
        db = MyApplication.getInstance().getDB();
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Registered with the host activity, so onDestroy must unregister it from that same
        // activity.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("QueryFragment"));
        tvRight.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        tvQuery.setOnClickListener(this);
        list = new ArrayList<>();
        list = LineDB.getHistory(db);
        // A null history hides the clear button; an empty but non-null list still shows it.
        if (list == null) {
            tvClear.setVisibility(View.GONE);
        } else {
            tvClear.setVisibility(View.VISIBLE);
        }
        // The adapter and the fragment field hold the same list object, so row clicks index into
        // exactly the rows shown.
        queryAdapter = new QueryAdapter(getActivity(), list);
        myListView.setAdapter(queryAdapter);
        setRollViewPager();
    }

    /**
     * 循环滚动
     */
    private void setRollViewPager() {
        // Hint alpha 0 makes the hint strip's background transparent, leaving only the dots, drawn
        // in colorPrimaryDark and white.
        rollViewPager.setHintAlpha(0);
        rollViewPager.setHintView(new ColorPointHintView(getActivity(), getResources().getColor(R.color.colorPrimaryDark), Color.WHITE));
        // Tapping a history row reopens LineListActivity with that row's stored start, end and
        // their ids, the same extras the query button sends.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(getActivity(), LineListActivity.class);
                intent.putExtra("start", list.get(position).getStart());
                intent.putExtra("start_id", list.get(position).getStart_id());
                intent.putExtra("end", list.get(position).getEnd());
                intent.putExtra("end_id", list.get(position).getEnd_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Lists saved queries as start and end pairs. It keeps its own reference to the list it was
     * given, so a newly loaded list needs a new adapter, which is why onClick recreates it each
     * time.
     */
    class QueryAdapter extends BaseAdapter {

        Context context;
        List<QueryBean> list;
        ViewHolder holder;

        public QueryAdapter(Context context, List<QueryBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the view stays empty when the database returns
            // null.
            return list == null ? 0 : list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; row clicks rely on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows: a row is inflated and its holder stored as the tag only when no old
            // view is passed in; otherwise the holder is read back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_query, null);
                holder.start = (TextView) convertView.findViewById(R.id.tv_item_start);
                holder.end = (TextView) convertView.findViewById(R.id.tv_item_end);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.start.setText(list.get(position).getStart());
            holder.end.setText(list.get(position).getEnd());
            return convertView;
        }
    }

    class ViewHolder {
        TextView start, end;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initListener.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested on every resume as well as on every QueryFragment broadcast.
        getBanner();
    }

    /**
     * 获取数据
     */
    @Override
    protected void initData() {
    }

    /**
     * Builds one full-size image page per banner entry; getCount calls list.size(), so the list
     * passed in must not be null.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {

        List<HomeBean.DataBean.BannersBean> list;

        public TestNormalAdapter(List<HomeBean.DataBean.BannersBean> list) {
            this.list = list;
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            Log.e("TAG", "getView: " + list.get(position).getSrc());
            // Glide loads the entry's image url and shows the default logo both while loading and
            // when loading fails.
            Glide.with(getActivity())
                    .load(list.get(position).getSrc())
                    .placeholder(R.drawable.log_defout)
                    .error(R.drawable.log_defout)
                    .into(view);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A scheme of # means the banner has no link, so tapping it does nothing; any
                    // other scheme is opened as a url in WebViewActvity.
                    if (!list.get(position).getScheme().equals("#")) {
                        intent = new Intent(getActivity(), WebViewActvity.class);
                        intent.putExtra("url", list.get(position).getScheme());
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


    private void getBanner() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Deletes every history row, then reloads and rebinds the list so later row clicks
            // read the fresh list.
            case R.id.tv_clear:
                LineDB.setDeleteAllHistory(db);
                list = LineDB.getHistory(db);
                queryAdapter = new QueryAdapter(getActivity(), list);
                myListView.setAdapter(queryAdapter);
                tvClear.setVisibility(View.GONE);
                break;
            case R.id.tv_end:
                // The end picker uses request code 3, which onActivityResult matches. The current
                // tag is sent as rid after string concatenation, so an unset tag arrives as the
                // text null.
                intent = new Intent(getActivity(), CityFourLevelActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("title", getString(R.string.select_end_place));
                intent.putExtra("rid", tvEnd.getTag() + "");
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_query:
                // The placeholder text 请选择 means no place has been chosen yet, so the query stops
                // here with a toast.
                String start = tvStart.getText().toString().trim();
                if (start.equals("请选择")) {
                    CustomToast.showToast(getActivity(), "请选择起始地", 0);
                } else {
                    String end = tvEnd.getText().toString().trim();
                    if (end.equals("请选择")) {
                        CustomToast.showToast(getActivity(), "请选择目的地", 0);
                    } else {
                        // The query is saved to history before the list screen opens, using the
                        // tag values as ids. The history is then reread so the new entry shows,
                        // and the clear button is made visible.
                        LineDB.setInsertVideo(db, start, tvStart.getTag() + "", end, tvEnd.getTag() + "");
                        intent = new Intent(getActivity(), LineListActivity.class);
                        intent.putExtra("start", start);
                        intent.putExtra("start_id", tvStart.getTag() + "");
                        intent.putExtra("end", end);
                        intent.putExtra("end_id", tvEnd.getTag() + "");
                        startActivity(intent);
                        list = LineDB.getHistory(db);
                        queryAdapter = new QueryAdapter(getActivity(), list);
                        myListView.setAdapter(queryAdapter);
                        tvClear.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tv_start:
                // The start picker uses request code 2; as with the end picker, an unset tag is
                // sent as the text null.
                intent = new Intent(getActivity(), CityFourLevelActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("title", getString(R.string.select_start_place));
                intent.putExtra("rid", tvStart.getTag() + "");
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_right:
                intent = new Intent(getActivity(), AddLineActivity.class);
                intent.putExtra("lid", "");
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. With RESULT_CODE, request code 2 fills the start view
        // and 3 the end view, the name as text and the rid as tag, which onClick reads back.
        if (data != null) {
            if (requestCode == 2 && resultCode == BaseFragment.RESULT_CODE) {
                tvStart.setText(data.getStringExtra("name"));
                tvStart.setTag(data.getStringExtra("rid"));
            } else if (requestCode == 3 && resultCode == BaseFragment.RESULT_CODE) {
                tvEnd.setText(data.getStringExtra("name"));
                tvEnd.setTag(data.getStringExtra("rid"));
            }
        }
    }
}
