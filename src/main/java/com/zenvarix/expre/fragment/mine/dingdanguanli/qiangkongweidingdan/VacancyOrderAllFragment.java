/*
 * Lists grab vacancy orders for tab "0" from the grab_vacancy_list endpoint, paged 15 at a time
 * into GrabVacancyOrderAdapter. Lazy load, pull-to-refresh and the "VacancyOrderAllFragment"
 * broadcast request page 1, and load-more requests the next page. These paths share the page
 * counter and the list the adapter displays. getData's callback drops responses for a page that is
 * no longer current, replaces or appends rows, and switches between load-more and a "loaded all"
 * footer. Nothing reloads in onStart, so the list changes only through these triggers.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.qiangkongweidingdan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zenvarix.expre.activity.mine.dingdanguanli.VacancyOrderDetailsActivity;
import com.zenvarix.expre.adapter.GrabVacancyOrderAdapter;
import com.zenvarix.expre.base.LazyLoadFragment;
import com.zenvarix.expre.bean.GrabVacancyOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VacancyOrderAllFragment extends LazyLoadFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonLoadingView loadingView;
    private GrabVacancyOrderAdapter adapter;
    /**
     * Shared with the adapter by reference; getData clears or extends this same instance and then
     * notifies the adapter.
     */
    private List<GrabVacancyOrderBean.DataBean> list;
    private int page = 1;
    private View footerView;
    /**
     * True means the footer is detached. Flipping it together with addFooterView and
     * removeAllFooterView keeps the footer from being added twice.
     */
    private boolean tagFooter = true;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected int setContentView() {
        return R.layout.fragment_picktask_check;
    }

    @Override
    protected void initListener() {
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Registered on the host activity; onDestroy unregisters the same receiver from that
        // activity, so the two calls must stay paired.
        getActivity().registerReceiver(myBroadcastReceiver,new IntentFilter("VacancyOrderAllFragment"));
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the next successful response replace the list instead of
                // extending it.
                page = 1;
                getData();
                refreshlayout.finishRefresh(2000);//传入false表示刷新失败
                // Turns load-more back on after an earlier short or empty page switched it off;
                // the spinner above closes after a fixed 2000 ms rather than when data arrives.
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // Incremented before the request so getData sends the new index; onFailure undoes
                // this when the page cannot be fetched.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);//传入false表示加载失败

            }
        });

        initRecyclerView();
    }

    @Override
    protected void lazyLoad() {
        getData();
    }

    private void initRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GrabVacancyOrderAdapter(getActivity(),R.layout.item_gv_order, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //item点击事件
                Intent intent = new Intent(getActivity(),VacancyOrderDetailsActivity.class);
                intent.putExtra("oid",""+list.get(position).getLid());
                startActivity(intent);
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with this fragment's action restarts from page 1 and reloads.
            page = 1;
            getData();
        }
    }
    //分页拉取订单列表
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Each request sends tab "0" alongside the 1-based page index as "idx".
        params.put("tab", "0");
        params.put("idx", "" + page);
        // Captured so the callbacks act only on their own request's page.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(),true, MyApplication.getInstance().getMyOkHttp(),
                HttpData.grab_vacancy_list, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        // Drops replies for a page that is no longer current, such as page 3
                        // arriving after a refresh set page back to 1. The dialog is dismissed
                        // first, so it never stays open.
                        if (reqPage != page) {
                            return;
                        }
                        GrabVacancyOrderBean bean = new GsonBuilder().create().fromJson(response, GrabVacancyOrderBean.class);
                        // An empty data list (string form "[]") ends paging. On page 1 it empties
                        // the screen, while later pages keep their rows; load-more stops and the
                        // footer is attached once.
                        if(bean.getData().toString().equals("[]")){
                            if(page == 1){list.clear();}
                            refreshLayout.setEnableLoadmore(false);
                            adapter.notifyDataSetChanged();
                            if(tagFooter){
                                tagFooter = false;
                                adapter.addFooterView(footerView);
                            }
                        }else {
                            loadingView.loadSuccess();
                            refreshLayout.finishRefresh();
                            if(page<=1){
                                list.clear();
                            }
                            list.addAll(bean.getData());
                            int totalPage = (page-1)*15+15;//每页15条，已加载的页都满时应有的条数
                            // Example: after page 3 the expected count is 45. Exactly 45 leaves
                            // load-more on and detaches the footer, while 40 means the third page
                            // held only 10 rows, so paging stops and the footer is shown.
                            if(list.size()==totalPage){
                                refreshLayout.setEnableLoadmore(true);
                                if(!tagFooter){
                                    tagFooter = true;
                                    adapter.removeAllFooterView();
                                }
                            }else {
                                refreshLayout.setEnableLoadmore(false);
                                if(tagFooter){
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
                        // Rolls back only when this request is still for the current page and that
                        // page is above 1, so the next load-more retries the page that failed.
                        // Page 1 is never decremented.
                        if(reqPage == page && page > 1){page--;}
                    }
                });
    }
}
