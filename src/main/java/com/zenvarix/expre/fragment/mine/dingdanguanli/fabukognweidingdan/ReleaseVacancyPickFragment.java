/*
 * Fetches one tab of released vacancy orders from the release_vacancy_list endpoint, 15 rows per
 * page, and shows them with pull-to-refresh, load more and an end-of-list footer. initListener
 * finds the views, registers the broadcast receiver and sets the listeners before initRecyclerView
 * hands the shared list to the adapter. Every load path sets page and then calls getData. The
 * callback keeps the result only if page still equals the page that was requested, which stops
 * late replies from mixing into a newer list. tagFooter mirrors whether the footer is attached, so
 * the adapter never gets it twice.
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

public class ReleaseVacancyPickFragment extends LazyLoadFragment {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private ReleaseVacancyOrderAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    /**
     * One-based page sent as idx. Refresh and the broadcast reset it to 1, and load more
     * increments it.
     */
    private int page = 1;
    private List<GrabVacancyOrderBean.DataBean> list;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * True while the footer is not attached. It is cleared on add and set again on removal.
     */
    private boolean tagFooter = true;

    @Override
    protected int setContentView() {
        return R.layout.fragment_picktask_check;
    }

    @Override
    protected void initListener() {
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Inflated once with no parent and reattached as the same view each time.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);

        myBroadcastReceiver = new MyBroadcastReceiver();
        // The action equals the class name, and a broadcast with it reloads this list from page 1.
        // The receiver stays registered until onDestroy.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ReleaseVacancyPickFragment"));
        // Created before initRecyclerView, which builds the adapter around this list. The clear
        // and addAll calls later are followed by notifyDataSetChanged.
        list = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Ends the refresh animation after 2000 ms, whenever the reply comes. A non-empty
                // reply also calls finishRefresh.
                refreshlayout.finishRefresh(2000);
                // Turned back on because an earlier empty or short page turned load more off.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request so that idx asks for the next page. A failed request
                // steps it back.
                page += 1;
                System.out.println("页码--》" + page);
                getData();
                // The load-more footer likewise closes after 2000 ms, independent of the request.
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    @Override
    protected void lazyLoad() {
        // First fetch; page still holds its initial 1.
        getData();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReleaseVacancyOrderAdapter(getActivity(), R.layout.item_gv_order, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), VacancyOrderDetailsActivity.class);
                // No headers are added, so position is a direct index into list. The row's lid is
                // passed as a string under oid.
                intent.putExtra("oid", "" + list.get(position).getLid());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initListener.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    //获取数据
    private void getData() {
        Map<String,String>params=new HashMap<>();
        // Tab 2 selects this fragment's orders. Only this value and the broadcast action differ
        // from the sibling fragments.
        params.put("tab","2");
        params.put("idx",""+page);
        // Fixed at send time so the callback can detect a page change made while the request was
        // in flight.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(),
                HttpData.release_vacancy_list, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        // Stale replies are ignored, for instance a load more that returns after a
                        // refresh has set page back to 1.
                        if (reqPage != page) {
                            return;
                        }
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        GrabVacancyOrderBean bean = gson.fromJson(response, GrabVacancyOrderBean.class);
                        // No rows in the reply means the end of the list. Page 1 empties the list,
                        // load more is turned off and the footer is added once.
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
                            // The loading view shows its loaded state only when rows arrive.
                            loadingView.loadSuccess();
                            refreshLayout.finishRefresh();
                            // Page 1 replaces the rows; later pages append.
                            if (page <= 1) {
                                list.clear();
                            }
                            list.addAll(bean.getData());
                            // Total expected when every page so far was full. For page 4 that is
                            // 3*15+15 = 60.
                            int s = (page - 1) * 15 + 15;
                            // An exact match means another page may exist, so load more stays on
                            // and the footer is removed. For example, 60 rows after page 4 keeps
                            // paging, while 51 rows ends it.
                            if (list.size() == s) {
                                refreshLayout.setEnableLoadmore(true);
                                if (!tagFooter) {
                                    tagFooter = true;
                                    adapter.removeAllFooterView();
                                }
                            } else {
                                // A short page is the last one, so load more is turned off and the
                                // footer is attached if missing.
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
                        // The dialog is dismissed and a load-more page is stepped back. The list
                        // and the footer stay as they were.
                        DialogManager.getInstnce().dismissNormalDialog();
                        if (reqPage == page && page > 1) {
                            page -= 1;
                        }
                    }
                });
    }

    /**
     * Registered in initListener under the action named after this fragment.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets to page 1 so that the result replaces the list instead of being appended.
            page = 1;
            getData();
        }

    }
}
