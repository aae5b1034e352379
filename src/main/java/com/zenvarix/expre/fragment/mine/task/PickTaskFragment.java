/*
 * Shows the pick records for tab 0 as a paged, pull-to-refresh list from HttpData.pick_list and
 * opens PickDetailsActivity for a tapped row. initView binds the views, including tv_prompt, and
 * initListener creates the shared list, wires refresh and load-more, registers a reload broadcast
 * and builds the adapter. The response handler uses list and adapter, so initListener must have
 * run before a reply is processed. The page field drives each request, and a reply is applied only
 * if page still holds the value it was requested with.
 */
package com.zenvarix.expre.fragment.mine.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.wdrw.PickDetailsActivity;
import com.zenvarix.expre.adapter.PickAdapter;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.PickBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取件任务的子分页(3种)
 */
public class PickTaskFragment extends BaseFragment {
    /**
     * Page index starting at 1; load-more increments it, refresh and the broadcast reset it, and
     * failure of the current later page decrements it.
     */
    private int page = 1;
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<PickBean.DataBean> list;
    private PickAdapter adapter;
    private View footerView;
    /**
     * True while the footer is absent, so each add or remove happens once per change of
     * end-of-list state.
     */
    private boolean tagFooter = true;
    private MyBroadcastReceiver myBroadcastReceiver;
    private TextView tvPrompt;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_picktask_task, null);
        loadingView = (CommonLoadingView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
        // Inflated once; the adapter attaches and detaches this same view.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        return view;
    }

    @Override
    protected void initListener() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Broadcasts with this action reload from page 1; the receiver is unregistered in
        // onDestroy, so it lives only as long as the fragment.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("PickTaskFragment"));
        // The adapter is handed this exact list in initRecyclerView, so it is created first and
        // afterwards only cleared or appended.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Set to 1 before requesting so the reply clears the old rows.
                page = 1;
                getData();
                // The animation stops after 2000 ms at most; a non-empty reply stops it earlier.
                refreshlayout.finishRefresh(2000);
                // Paging is re-enabled after a refresh; an empty or short reply turns it off
                // again.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented ahead of the request and rolled back by onFailure if it fails.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置适配器数据
        adapter = new PickAdapter(getActivity(), R.layout.item_pick, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(getActivity(), PickDetailsActivity.class);
                // Uses the tapped row of the shared list to pass its eid to the details screen.
                intent.putExtra("eid", list.get(position).getEid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * 接口网络请求
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Asks the server for tab 0 records, alongside the page index.
        params.put("tab", "0");
        params.put("idx", page + "");
        // Records which page this request is for; if page has since changed, e.g. the broadcast
        // reset it to 1 during a page 4 load, the reply is dropped.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp, HttpData.pick_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (reqPage != page) {
                    return;
                }
                PickBean bean = new GsonBuilder().create().fromJson(response, PickBean.class);
                // Comparing the data list's string form with an empty array detects a page with no
                // rows.
                if (bean.getData().toString().equals("[]")) {
                    loadingView.loadSuccess(page == 1);
                    //第一页无数据
                    if (page == 1) {
                        // Empty first page: no rows remain; empty later page: loaded rows are kept
                        // and paging stops.
                        list.clear();
                    }
                    //无更多数据
                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if (tagFooter) {
                        tagFooter = false;
                        adapter.addFooterView(footerView);
                    }
                } else {
                    //加载成功消失弹窗
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    // The first page replaces the rows; later pages are appended.
                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    // Works out to page * 15, the total if every page held 15 rows; page 4 gives
                    // 60. A total of 60 keeps load-more on, while 52 shows the footer and stops
                    // paging.
                    int s1 = (page - 1) * 15 + 15;
                    if (list.size() == s1) {
                        refreshLayout.setEnableLoadmore(true);
                        if (!tagFooter) {
                            tagFooter = true;
                            // Removes footerView, the only footer added here.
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

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Rolls back only the current page and never below 1; a failed load-more to page 2
                // returns page to 1.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * 广播接收器：是刷新状态
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Requesting page 1 makes the reply replace the list.
            page = 1;
            getData();
        }
    }
}
