/*
 * Shows a message screen: a header with four message categories, each with a subtitle, a time and
 * an unread badge, above a paged list of messages. getNumber fills the header from one request,
 * and getData loads list pages into a list that the adapter shares. The `page` field is the cursor
 * that refresh, load-more, onResume and the broadcast receiver all move before calling getData.
 * Tapping a list item asks the server for that message's target. The target then opens in a
 * WebView or through ARouter, while tapping a category opens AssistantMsgActivity with a type key.
 */
package com.zenvarix.expre.fragment.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.WebViewActvity;
import com.zenvarix.expre.activity.msg.AssistantMsgActivity;
import com.zenvarix.expre.adapter.MsgListAdapter;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.MsgListBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListFragment extends BaseFragment implements View.OnClickListener {
    TextView zenvarix_subtitle, zenvarix_time, zenvarix_num;//系统消息
    /**
     * These findcar views are filled from the "logistics" JSON block, and the logistics views
     * below from "consign", so widget names do not match server keys.
     */
    TextView findcar_subtitle, findcar_time, findcar_num;       //货物跟踪消息
    TextView logistics_subtitle, logistics_time, logistics_num;//物流消息
    TextView zijin_subtitle, zijin_time, zijin_num;         //企业资金流水
    TextView order_subtitle, order_time; //预留显示笔数

    TextView order_num;//预留显示笔数
    private LinearLayout zenvarix, findcar, logistics, zijinliushui; //各消息分类入口

    private MyBroadcastReceiver myBroadcastReceiver;

    // 列表数据
    private CommonLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View footerView;
    /**
     * One-based page index sent as "idx". Load-more increments it before the request, and refresh,
     * onResume and the broadcast reset it to 1. A failed request moves it back.
     */
    private int page = 1;
    /**
     * True means the "no more data" footer is not attached. It is flipped whenever the footer is
     * added or removed, so the footer is never added twice.
     */
    private boolean tagFooter = true; //判断是否需要加载提示pottom
    /**
     * The adapter holds this same instance. getData only clears and appends to it in place, so
     * reassigning it would detach the adapter from the data.
     */
    private List<MsgListBean.DataBean> list;
    private MsgListAdapter adapter;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_picktask_check, null);
        loadingView = (CommonLoadingView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        return view;
    }

    @Override
    protected void initListener() {

        // Registered on the host activity and unregistered in onDestroy. Any broadcast with action
        // "MsgListFragment" reloads both the counts and page 1.
        myBroadcastReceiver = new MyBroadcastReceiver();
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter(
                "MsgListFragment"));

        // Must be created before initRecyclerView below, which hands this instance to the adapter.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新重置page=1
                page = 1;

                getData();

                // Closes the refresh animation after a fixed delay whether or not the request has
                // answered. A non-empty response closes it sooner via finishRefresh().
                refreshlayout.finishRefresh(2000);
                // A short earlier page may have disabled load-more, so a refresh turns it back on
                // until the new first page says otherwise.
                refreshLayout.setEnableLoadmore(true);

            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. getData's onFailure undoes this, so the
                // next attempt asks for the same page again.
                page++;
                System.out.println("页码--》" + page);
                //加载更多
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new MsgListAdapter(getActivity(), R.layout.item_msg, list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                scheme(list.get(position).getMid());
            }
        });
        // The header carries the four category entries. It is attached to the adapter, so it
        // scrolls with the messages.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.top_msg, null);
        zenvarix_subtitle = (TextView) view.findViewById(R.id.message_zenvarix_subtitle);
        zenvarix_time = (TextView) view.findViewById(R.id.message_zenvarix_time);
        zenvarix_num = (TextView) view.findViewById(R.id.message_zenvarix_num);

        findcar_subtitle = (TextView) view.findViewById(R.id.message_findcar_subtitle);
        findcar_time = (TextView) view.findViewById(R.id.message_findcar_time);
        findcar_num = (TextView) view.findViewById(R.id.message_findcar_num);

        logistics_subtitle = (TextView) view.findViewById(R.id.message_logistics_subtitle);
        logistics_time = (TextView) view.findViewById(R.id.message_logistics_time);
        logistics_num = (TextView) view.findViewById(R.id.message_logistics_num);

        zijin_subtitle = (TextView) view.findViewById(R.id.message_zijin_subtitle);
        zijin_time = (TextView) view.findViewById(R.id.message_zijin_time);
        zijin_num = (TextView) view.findViewById(R.id.message_zijin_num);

        zenvarix = (LinearLayout) view.findViewById(R.id.message_notification_zenvarix);
        findcar = (LinearLayout) view.findViewById(R.id.message_notification_findcar);
        logistics = (LinearLayout) view.findViewById(R.id.message_notification_logistics);
        zijinliushui = (LinearLayout) view.findViewById(R.id.zijinliushui);


        adapter.setHeaderView(view);
        zenvarix.setOnClickListener(this);
        findcar.setOnClickListener(this);
        logistics.setOnClickListener(this);
        zijinliushui.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        getNumber();
        // Coming back to the screen always restarts at the first page, and the response then
        // replaces the whole list.
        page = 1;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void initData() {
        getNumber();
        getData();
    }

    // 分页加载消息列表
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("idx", "" + page);
        // Snapshot of the page this request asked for. The callbacks compare it with the live
        // field to spot replies that are out of date.
        final int reqPage = page;

        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp, HttpData.msglist, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Drops a reply that is no longer current. For example, page 2 is requested, then
                // a refresh sets page to 1, and the late page 2 reply is ignored.
                if (reqPage != page) {
                    return;
                }
                MsgListBean bean = new GsonBuilder().create().fromJson(response, MsgListBean.class);
                if (bean.getData() != null) {

                    // An empty data array prints as "[]". This branch handles a page that holds no
                    // messages.
                    if (bean.getData().toString().equals("[]")) {
                        // Only an empty first page clears the list. An empty later page keeps what
                        // is already shown and just stops further loading.
                        if (page == 1) {
                            list.clear();
                        }
                        refreshLayout.setEnableLoadmore(false);
                        adapter.notifyDataSetChanged();
                        if (tagFooter) {
                            tagFooter = false;
                            adapter.addFooterView(footerView);
                        }
                    } else {
                        loadingView.loadSuccess();
                        refreshLayout.finishRefresh();
                        // Page 1 replaces the list, and later pages append to it.
                        if (page <= 1) {
                            list.clear();
                        }
                        list.addAll(bean.getData());
                        int getlistcnt = 15;
                        // Expected total if every page so far came back full, with 15 items per
                        // page. For page 3, that is 15 * 2 + 15 = 45.
                        int listcnt = getlistcnt * (page - 1) + getlistcnt;

                        // A full total, such as 45 items after page 3, means more may exist, so
                        // load-more stays on and the footer is removed. A shorter total, such as
                        // 41, marks the end and shows the footer.
                        if (list.size() == listcnt) {
                            refreshLayout.setEnableLoadmore(true);
                            if (!tagFooter) {
                                tagFooter = true;
                                adapter.removeAllFooterView();
                            }
                        } else {
                            refreshLayout.setEnableLoadmore(false);
                            if (tagFooter) {
                                tagFooter = false;
                                adapter.addFooterView(footerView);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Rolls back only for the latest request and never below 1. For example, a failed
                // page 3 sets the page back to 2, and the next load-more asks for page 3 again.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });

    }

    private void getNumber() {
        params = new HashMap<>();

        // Runs without the loading flag that getData passes as true, and failures leave the header
        // as it was.
        HttpUtils.getInstance().OkHttpGet(getActivity(), false, okhttp, HttpData.msg, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                json(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Fills the header from data.system, data.logistics, data.consign and data.value, in that
     * order. getJSONObject throws on a missing block, and the catch then skips that block and
     * every block after it.
     */
    private void json(String response) {

        try {
            Log.i("tag", "=response=>" + response);
            JSONObject object = new JSONObject(response);
            JSONObject data_object = object.getJSONObject("data");
            JSONObject system = data_object.getJSONObject("system");

            zenvarix_subtitle.setText(system.optString("subtitle"));
            zenvarix_time.setText(system.optString("time"));
            // The unread badge is shown with its count unless cnt is exactly "0", in which case it
            // is hidden.
            if (!system.optString("cnt").equals("0")) {
                zenvarix_num.setText(system.optString("cnt"));
                zenvarix_num.setVisibility(View.VISIBLE);
            } else {
                zenvarix_num.setVisibility(View.GONE);
            }

            JSONObject logistics = data_object.getJSONObject("logistics");
            findcar_subtitle.setText(logistics.optString("subtitle"));
            findcar_time.setText(logistics.optString("time"));
            if (!logistics.optString("cnt").equals("0")) {
                findcar_num.setText(logistics.optString("cnt"));
                findcar_num.setVisibility(View.VISIBLE);
            } else {
                findcar_num.setVisibility(View.GONE);
            }

            JSONObject consign = data_object.getJSONObject("consign");
            logistics_subtitle.setText(consign.optString("subtitle"));
            logistics_time.setText(consign.optString("time"));
            if (!consign.optString("cnt").equals("0")) {
                logistics_num.setText(consign.optString("cnt"));
                logistics_num.setVisibility(View.VISIBLE);
            } else {
                logistics_num.setVisibility(View.GONE);
            }

            JSONObject value = data_object.getJSONObject("value");
            zijin_subtitle.setText(value.optString("subtitle"));
            zijin_time.setText(value.optString("time"));
            if (!value.optString("cnt").equals("0")) {
                zijin_num.setText(value.optString("cnt"));
                zijin_num.setVisibility(View.VISIBLE);
            } else {
                zijin_num.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field across clicks. An id that no case matches reuses the previous value, or ""
     * before any click.
     */
    String type = "";

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.message_notification_zenvarix:
                type = "system";
                break;
            case R.id.message_notification_findcar:
                type = "logistics";
                break;
            case R.id.message_notification_logistics:
                type = "consign";
                break;
            case R.id.zijinliushui:
                type = "value";
                break;
            default:
                break;
        }
        // Every click on a registered entry starts the activity, even when no case matched.
        intent = new Intent(getActivity(), AssistantMsgActivity.class);
        intent.putExtra("type", type);
        // Started through the host activity, so the result with request code 1 goes to the
        // activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 1);
    }

    /**
     * Fetches the target of a tapped message, identified by mid. The reply's data.scheme decides
     * where to go, and targets that match neither branch below are ignored.
     */
    private void scheme(String mid) {
        params = new HashMap<>();
        params.put("mid", mid);
        HttpUtils.getInstance().OkHttpGet(getActivity(), false, okhttp, HttpData.msg_read, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.i("tag", "===schem====>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.getJSONObject("data");
                    String schem = object.optString("scheme");
                    // Web links open inside the app's WebView activity, passed as the "url" extra.
                    if (schem.startsWith("http://") || schem.startsWith("https://")) {
                        intent = new Intent(getActivity(), WebViewActvity.class);
                        intent.putExtra("url", schem);
                        startActivity(intent);
                    } else {
                        // Links with this router prefix are parsed into a Uri and handed to
                        // ARouter, which resolves the destination.
                        if (schem.startsWith("yclexpre://router")) {
                            Uri mUri = Uri.parse(schem);
                            ARouter.getInstance().build(mUri).navigation();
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
     * Does the same reload as onResume: fresh header counts, then the list from page 1.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNumber();
            page = 1;
            getData();
        }
    }
}
