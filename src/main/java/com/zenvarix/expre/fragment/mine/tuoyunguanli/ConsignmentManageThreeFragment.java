/*
 * Shows the tab-"2" consignment records from the guanli_list endpoint in a pull-to-refresh, paged
 * RecyclerView. initListener registers a broadcast receiver, creates the shared list, wires the
 * refresh and load-more gestures and builds the adapter over that list. initData fetches the first
 * page. onStart also resets to page 1 and fetches again each time the fragment starts. Every
 * trigger changes the shared page counter and calls getData, whose callback replaces or appends
 * rows, toggles load-more and the end-of-list footer, and ignores responses for a page that is no
 * longer current.
 */
package com.zenvarix.expre.fragment.mine.tuoyunguanli;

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
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.adapter.MyConsignmentManageAdapter;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.ConsignmentManageBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.TongYongCallback;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsignmentManageThreeFragment extends BaseFragment {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    /**
     * One-based page index sent as "idx". onStart, refresh and broadcasts reset it to 1, load-more
     * increments it, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * True while the footer is not attached; flipped whenever getData adds or removes it, so it is
     * attached at most once.
     */
    private boolean tagFooter = true;
    /**
     * The adapter holds this same list, so rows are changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<ConsignmentManageBean.DataBean> list;
    private MyConsignmentManageAdapter adapter;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_picktask_all, null);

        loadingView = view.findViewById(R.id.loadingView);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading from page 1 on every start replaces whatever pages were loaded before, because
        // getData clears the list for page 1.
        page = 1;
        getData();
    }

    @Override
    protected void initListener() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Reloads page 1 on any broadcast with action "ConsignmentManageThreeFragment"; onDestroy
        // unregisters it from the same activity.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ConsignmentManageThreeFragment"));

        // Created before initRecyclerView so the adapter receives this instance.
        list = new ArrayList<>();
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Closes the header after 2000 ms regardless of the response; a non-empty result
                // closes it earlier.
                refreshlayout.finishRefresh(2000);

                // Turns load-more back on, since a previous short page may have turned it off.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        //上拉加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented first so the request targets the next page and onFailure can undo
                // it.
                page++;
                System.out.println("页码--》" + page);
                getData();

                refreshlayout.finishLoadmore(2000);
            }
        });

        initRecyclerView();

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Throws ClassCastException unless the host activity implements TongYongCallback.
        adapter = new MyConsignmentManageAdapter(getActivity(), R.layout.item_my_consignment, list, (TongYongCallback) getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(getActivity(), LobbyDetailActivity.class);
                // Opens the detail screen for the clicked record's cid; position maps directly
                // into the shared list.
                intent.putExtra("cid", list.get(position).getCid());
                startActivity(intent);
            }
        });
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getData();
        }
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

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", "2");
        params.put("idx", page + "");
        // Remembers which page this request is for, so later callbacks can compare it against
        // page.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp, HttpData.guanli_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // A response for an old page is ignored. For example, load-more sends page 2, a
                // broadcast resets to 1, and the page-2 reply is dropped.
                if (reqPage != page) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                ConsignmentManageBean bean = gson.fromJson(response, ConsignmentManageBean.class);
                // An empty data array, seen through its "[]" string form, means no rows for this
                // page.
                if (bean.getData().toString().equals("[]")) {
                    // Only an empty first page clears the list; an empty later page keeps earlier
                    // rows visible.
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

                    // Equals page*15, the total if every page held 15 rows. On page 1, 15 rows
                    // leave load-more on, while 9 rows turn it off and attach the footer.
                    int s = (page - 1) * 15 + 15;
                    if (list.size() == s) {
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
                // Only a still-current load-more is rolled back. A failing page 4 sets page to 3
                // so the next attempt retries page 4; page 1 and superseded requests are
                // untouched.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });


    }
}
