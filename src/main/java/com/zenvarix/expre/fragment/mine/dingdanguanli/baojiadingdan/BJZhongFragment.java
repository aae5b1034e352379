/*
 * Lists the user's quotes from the CARRY_OFFER endpoint for one tab value, which the creator
 * passes in and which is kept in the fragment arguments. Each time the fragment starts, it reloads
 * page 1. Pull-to-refresh and a broadcast with the action "BJPendingTreatmentFragment" also reload
 * page 1, and load-more fetches the next 15 rows. Every path goes through getData, which shares
 * the page field with the callbacks: stale replies are dropped, and a failed load-more steps page
 * back. Tapping a row opens the detail screen for that row's cid.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.baojiadingdan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.adapter.MyOfferListAdapter;
import com.zenvarix.expre.base.LazyLoadFragment;
import com.zenvarix.expre.bean.MyOfferListBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报价列表，tab 参数由构造方法传入
 */

public class BJZhongFragment extends LazyLoadFragment {

    /**
     * One-based index of the last page requested. It is sent as idx and also used to work out how
     * many rows a run of full pages holds.
     */
    private int page = 1;
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private List<MyOfferListBean.DataBean> list;
    private MyOfferListAdapter adapter;
    private View footerView;
    /**
     * True while the end-of-list footer is not attached. It stops the footer from being added or
     * removed twice in a row.
     */
    private boolean tagFooter = true;
    /**
     * Order type sent as the tab parameter. It is set by the one-argument constructor and read
     * back from the arguments in setContentView.
     */
    String tab;

    public BJZhongFragment(String tab) {
        this.tab = tab;
        // Kept in the arguments, which the framework hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("tab", tab);
        setArguments(args);
    }

    /**
     * Lets the framework build the fragment with no arguments to the constructor; tab then comes
     * from the restored arguments bundle.
     */
    public BJZhongFragment() {
    }


    @Override
    protected int setContentView() {
        // Reads tab from the arguments whenever this runs, so an instance made through the
        // no-argument constructor still sends the right tab.
        tab = getArguments().getString("tab");
        return R.layout.fragment_picktask_check;
    }

    @Override
    protected void initListener() {
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // The receiver is registered here and unregistered in onDestroy, so any broadcast with
        // this action reloads page 1 while the fragment lives.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("BJPendingTreatmentFragment"));
        list = new ArrayList<>();


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to the first page makes the reply replace list instead of appending to
                // it.
                page = 1;
                getData();
                // The delayed finish closes the header animation after 2000 ms, whether or not the
                // request has returned by then.
                refreshlayout.finishRefresh(2000);
                // Turns load-more back on, since a short or empty last page turned it off.
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Moves to the next page before the request is sent; onFailure steps it back if
                // that page fails.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });

        initRecyclerView();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to this screen, for example back from the detail screen, always starts over at
        // page 1, so the rows reflect the latest state.
        page = 1;
        getData();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds the same list instance that getData clears and fills, so
        // notifyDataSetChanged alone shows the new rows.
        adapter = new MyOfferListAdapter(getActivity(), R.layout.item_my_offer, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BJZhongFragment.this.getActivity(), LobbyDetailActivity.class);
                // The row's cid tells LobbyDetailActivity which entry to open.
                intent.putExtra("cid", list.get(position).getCid());
                startActivity(intent);
            }
        });
    }

    //广播
    private MyBroadcastReceiver myBroadcastReceiver;

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Does the same reload as a pull-to-refresh, without the header animation.
            page = 1;
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", tab);
        params.put("idx", page + "");
        // Keeps the page this request asks for, so the callbacks can tell whether page has changed
        // since.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.CARRY_OFFER, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Drops a stale reply. For example, page 3 was loading when onStart or a refresh
                // set page to 1; applying it would append page 3 rows to the fresh list.
                if (reqPage != page) {
                    return;
                }
                System.out.println(tab + "-报价->" + response);
                Gson gson = new GsonBuilder().create();
                MyOfferListBean bean = gson.fromJson(response, MyOfferListBean.class);
                // An empty data list prints as "[]", so this branch handles an empty page. On page
                // 1 the list is emptied, and in every case load-more is switched off and the end
                // footer is shown.
                if (bean.getData().toString().equals("[]")) {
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
                    // Rows expected when every page so far came back full, which is page times 15;
                    // for page 1, s is 15.
                    int s = (page - 1) * 15 + 15;
                    // Exactly s rows means the last page was full and another may exist. For
                    // example, 15 rows on page 1 keeps load-more on, while 9 rows shows the footer
                    // and stops paging.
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
                DialogManager.getInstnce().dismissNormalDialog();
                // Undoes the page++ of a failed load-more so the next load-more asks for the same
                // page again. For example, page 2 fails, page goes back to 1, and the next
                // load-more requests 2. Page 1 and stale requests are left as they are.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

}
