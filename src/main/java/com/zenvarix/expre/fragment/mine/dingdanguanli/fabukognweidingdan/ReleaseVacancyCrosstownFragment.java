/*
 * Displays released vacancy orders fetched with tab "5", one page of 15 rows per request, either
 * replacing the rows or adding to them. initListener finds the views, registers a broadcast
 * receiver, and attaches refresh and load-more listeners. It then builds the adapter over the
 * shared list. Each entry point reaches getData: the lazy first load, refresh, load-more and the
 * receiver. All of them share page, the "idx" value, and tagFooter, which tracks whether the end
 * footer is missing. Responses touch the list, adapter and views set up in initListener, so that
 * method must run before any request completes.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.fabukognweidingdan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zenvarix.expre.activity.mine.dingdanguanli.VacancyOrderDetailsActivity;
import com.zenvarix.expre.adapter.ReleaseVacancyOrderAdapter;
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

public class ReleaseVacancyCrosstownFragment extends LazyLoadFragment {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    private ReleaseVacancyOrderAdapter adapter;
    /**
     * Adapter rows held by reference. getData clears or extends this same list and then calls
     * notifyDataSetChanged.
     */
    private List<GrabVacancyOrderBean.DataBean> list;

    /**
     * Current one-based page sent as "idx". It is set to 1 on refresh or broadcast and incremented
     * by load-more.
     */
    private int page = 1;
    /**
     * Ensures the footer is added only when absent and removed only when present.
     */
    private boolean tagFooter = true;//表示底部视图为清除状态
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
        //注册广播，接受数据更新的广播
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Uses this class name as the action, so matching broadcasts reload page 1. The receiver
        // is unregistered in onDestroy.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ReleaseVacancyCrosstownFragment"));

        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Ends the refresh animation after 2000 ms, whether or not data has arrived.
                refreshlayout.finishRefresh(2000);
                // Load-more may have been disabled by an earlier short or empty page, so refresh
                // enables it again.
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request is sent, and onFailure steps it back.
                page++;
                System.out.println("页码--》" + page);
                getData();
                // Ends the load-more animation after 2000 ms, regardless of the response.
                refreshlayout.finishLoadmore(2000);
            }
        });

        initRecyclerView();
    }

    /**
     * Reloads from page 1 so the list is replaced rather than appended to.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //获取数据
            page = 1;
            getData();
        }
    }

    @Override
    protected void lazyLoad() {
        getData();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads the same list, so changes made in getData show after
        // notifyDataSetChanged.
        adapter = new ReleaseVacancyOrderAdapter(getActivity(), R.layout.item_gv_order, list);
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), VacancyOrderDetailsActivity.class);
                // list is indexed by the clicked position. The row's lid is sent as the string
                // extra "oid".
                intent.putExtra("oid", list.get(position).getLid() + "");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initListener.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }


    /**
     * Requests the current page. Both callbacks dismiss the dialog, and a failure leaves the list
     * and footer as they were and steps a later page back so it is requested again.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", "5");
        params.put("idx", page + "");
        // Fixes the page this request belongs to, so a reply can be matched against the page that
        // is current when it arrives.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(),
                HttpData.release_vacancy_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                // A reply for an outdated page is discarded. For example, a page-4 load answered
                // after a refresh set page back to 1 changes nothing.
                if (reqPage != page) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                GrabVacancyOrderBean bean = gson.fromJson(response, GrabVacancyOrderBean.class);
                // An empty data list is recognised by its string form.
                if (bean.getData().toString().equals("[]")) {
                    // Clearing happens only for page 1. An empty later page keeps what is already
                    // listed.
                    if (page == 1) {
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);//设置当数据为空时不自动加载更多
                    adapter.notifyDataSetChanged();
                    // The end of the data is reached, so the footer is shown unless it already is.
                    if (tagFooter) {
                        tagFooter = false;
                        adapter.addFooterView(footerView);
                    }
                } else {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();//完成刷新

                    // Page 1 overwrites the rows, and any later page is appended.
                    if (page <= 1) {
                        list.clear();
                    }

                    list.addAll(bean.getData());
                    //如果当前数据的个数是应该给出的个数，显示加载更多，否则显示没有加载更多
                    int s = (page - 1) * 15 + 15;
                    if (list.size() == s) {
                        refreshLayout.setEnableLoadmore(true);
                        if (!tagFooter) {
                            tagFooter = true;
                            // More rows may come, so an earlier end footer is removed.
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
                // Decrements only a later page whose request is still current, so the next
                // load-more requests the same index again. Page 1 stays at 1.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

}
