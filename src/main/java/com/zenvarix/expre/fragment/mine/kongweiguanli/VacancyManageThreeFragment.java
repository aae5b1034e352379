/*
 * Shows the vacancy list for tab "3" in a pull-to-refresh RecyclerView, fetching it page by page
 * from the vacancy list endpoint. initView binds the views, initListener registers a broadcast
 * receiver and wires refresh and load-more to reset or advance page before calling getData, and
 * initData triggers the first load. getData's callback writes into the shared list that the
 * adapter displays. A broadcast with action "VacancyManageThreeFragment" reloads from page 1, and
 * tapping a row opens the detail screen with that row's fid.
 */
package com.zenvarix.expre.fragment.mine.kongweiguanli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.VacancyDetailsActivity;
import com.zenvarix.expre.adapter.VacancyManageAdapter;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.VacancyManageBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VacancyManageThreeFragment extends BaseFragment {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number sent as idx; refresh, load-more, the broadcast and a failed request
     * all change it, and the response handler compares against it to drop stale replies.
     */
    private int page = 1;
    /**
     * The adapter holds this same instance, so getData mutates it in place and notifies the
     * adapter rather than replacing it.
     */
    private List<VacancyManageBean.DataBean> list;
    private VacancyManageAdapter adapter;
    private View footerView;
    /**
     * True while the completion footer is not attached; it guards addFooterView and
     * removeAllFooterView so the footer is added at most once and removed only when present.
     */
    private boolean tagFooter = true;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_picktask_all, null);
        loadingView = (CommonLoadingView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        return view;
    }

    @Override
    protected void initListener() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
        // fragment instance.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("VacancyManageThreeFragment"));
        // Created before initRecyclerView runs at the end of this method, because the adapter is
        // built around this reference.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The indicator closes after a 2000 ms delay whatever the request returns;
                // load-more is re-enabled in case an earlier short page switched it off.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request; onFailure steps it back if this request is still
                // the current one.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    @Override
    protected void initData() {
        getData();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VacancyManageAdapter(getActivity(), R.layout.item_vacancy_manage, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {  // 点击事件，跳转页面
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(getActivity(), VacancyDetailsActivity.class);
                intent.putExtra("fid", list.get(position).getFid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    //请求数据
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", "3");
        params.put("idx", page + "");
        // Captures the page this request is for; if a refresh or another load-more moves page
        // before the reply arrives, onSuccess discards the reply instead of mixing it into the
        // list.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp, HttpData.guanli_vacancy_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (reqPage != page) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                VacancyManageBean bean = gson.fromJson(response, VacancyManageBean.class);
                // An empty data array means nothing more to load: on page 1 the list is cleared,
                // on later pages earlier rows stay, and in both cases load-more is turned off and
                // the footer shown.
                if (bean.getData().toString().equals("[]")) {
                    loadingView.loadSuccess(page == 1);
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
                    if (page <= 1) {
                        list.clear();
                    }

                    list.addAll(bean.getData());
                    // Expected total if every page so far returned 15 rows, e.g. page 3 gives 15 +
                    // 2 * 15 = 45; exactly 45 rows may mean another page exists, while 41 means
                    // the last page was short.
                    int a = 15 + (page - 1) * 15;

                    if (list.size() == a) {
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

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Only a current load-more request is rolled back, e.g. a failed page 3 returns
                // page to 2 so the next load-more asks for 3 again; page never drops below 1.
                if (reqPage == page && page > 1) {
                    page--;
                }
                loadingView.loadError();
            }
        });
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Another screen signals a change to this tab's data; the list is reloaded from the
            // first page, and onSuccess clears the old rows.
            page = 1;
            getData();
        }
    }
}
