/*
 * Shows a paged list of quotation orders for the tab passed in at construction, fifteen per page
 * from HttpData.bj_list. lazyLoad does nothing here. Instead, onResume, becoming visible after
 * setContentView, pull-to-refresh, a broadcast and the adapter's tongyong callback each reset page
 * to 1 and call getData, while load-more advances page. getData drops replies for a page that is
 * no longer current, replaces the list on page 1, appends on later pages and toggles a "loading
 * complete" footer. Tapping a row opens a detail screen chosen by the order's tid.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.baojiadingdan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsOneyLineActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsWuliuActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.kongWeiorderDetail;
import com.zenvarix.expre.adapter.BJOrderAdapter;
import com.zenvarix.expre.base.LazyLoadFragment;
import com.zenvarix.expre.bean.BJOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.TongYongCallback;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BJPendingTreatmentFragment extends LazyLoadFragment implements TongYongCallback{

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private BJOrderAdapter adapter;
    private List<BJOrderBean.DataBean> list;
    private SmartRefreshLayout refreshLayout;
    private int page=1;
    //footer
    private View footerView;
    /**
     * True while footerView is not in the adapter. This keeps the footer from being added twice or
     * removed when it is absent.
     */
    private boolean tagFooter=true;
    /**
     * Sent as the "tab" request parameter. The arguments keep it, so framework recreation through
     * the no-arg constructor gets it back.
     */
    String tab;
    /**
     * Set in setContentView once tab has been read, so setUserVisibleHint only loads after that
     * point.
     */
    private boolean isCreated;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected int setContentView() {
        // Read back from the arguments so a recreated instance gets it too. The arguments must
        // already hold "tab", which the one-argument constructor ensures.
        tab = getArguments().getString("tab");
        isCreated=true;
        return R.layout.fragment_picktask_check;
    }

    /**
     * Used when the framework recreates the fragment; tab comes back from the arguments.
     */
    public BJPendingTreatmentFragment() {
    }

    public BJPendingTreatmentFragment(String tab) {
        this.tab=tab;
        // Kept in the arguments, which the framework hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("tab", tab);
        setArguments(args);
    }

    @Override
    protected void initListener() {
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);

        myBroadcastReceiver = new MyBroadcastReceiver();
        // Any broadcast with action "BJPendingTreatmentFragment" reloads from page 1.
        getActivity().registerReceiver(myBroadcastReceiver,new IntentFilter("BJPendingTreatmentFragment"));

        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                getData();
                refreshlayout.finishRefresh(2000);
                // Re-enables load-more, which a short last page may have turned off. The header
                // closes after two seconds regardless of the reply.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request so it asks for the next page; onFailure rolls it
                // back.
                page++;
                System.out.println("页码--》"+page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    /**
     * Left empty; the first load comes from onResume.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1. If setUserVisibleHint also fires, two page-1 requests
        // run and both pass the reqPage check. Each reply clears the list before adding, so the
        // orders are not doubled.
        page = 1;
        getData();
    }

    /**
     * fragment滑动监听
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped until setContentView has run, while isCreated is still false.
        if (isCreated&&isVisibleToUser){
            page=1;
            getData();
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The hosting activity must implement TongYongCallback or this cast throws. This fragment
        // is passed as a second callback and is reached through tongyong below.
        adapter = new BJOrderAdapter(getActivity(),R.layout.item_bj_order,list,(TongYongCallback)getActivity(),this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(),ConsignmentOrderDetailsWuliuActivity.class);
                // tid "3" opens the one-line detail. tid "2" opens kongWeiorderDetail with flag
                // "chengyun". Any other tid keeps the logistics detail. The two ifs test different
                // values, so at most one replaces the default intent.
                if("3".equals(list.get(position).getTid())){
                    intent = new Intent(getActivity(),ConsignmentOrderDetailsOneyLineActivity.class);
                }if("2".equals(list.get(position).getTid())){
                    intent = new Intent(getActivity(),kongWeiorderDetail.class);
                    intent.putExtra("flag","chengyun");
                }
                // Both ids are passed as strings, and the order's lid goes under the key "oid".
                intent.putExtra("oid",""+list.get(position).getLid());
                intent.putExtra("tid",""+list.get(position).getTid());
                Log.i("tag","==list.get(position).getTid()====tid====>"+list.get(position).getTid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void tongyong(Object o) {
        // Adapter callback; reloads from page 1.
        page = 1;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListener, since the receiver is bound to the
        // activity.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void getData() {
        Map<String,String> map = new HashMap<>();
        map.put("tab",tab);
        map.put("idx",""+page);
        // Captured so the callback can detect a page change while the request was in flight.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.bj_list, map, new RawResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Stale reply: page has moved since the request was sent, for example a refresh
                // reset it to 1 while page 2 was loading.
                if (reqPage != page) {
                    return;
                }
                System.out.println("-报价中->" + s);

                final BJOrderBean bean = new GsonBuilder().create().fromJson(s, BJOrderBean.class);
                // The page came back as "[]", meaning no orders. Page 1 empties the list; on any
                // page load-more stops and the end footer is shown.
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
                    // Page 2 expects 30 items. With 30, load-more stays on and any footer is
                    // removed. With 22, the last page was short, so load-more is turned off and
                    // the footer is added.
                    int s1 = (page - 1) * 15 + 15;
                    if (list.size() == s1) {// every page so far was full (15 items), so more may follow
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
            public void onFailure(int i, String s) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Rolls back a failed load-more so the same page is retried. Page 1 and stale
                // failures leave page unchanged.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    public class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reset as a refresh, but without touching the refresh header.
            page = 1;
            getData();
        }
    }
}
