/*
 * Lists vacancy orders requested with tab "4" from the same release_vacancy_list endpoint, fifteen
 * rows per page, with pull-to-refresh, load-more and a tap that opens VacancyOrderDetailsActivity.
 * After initListener has bound the views and listeners, every reload goes through getData: from
 * lazyLoad, a pull-down, a load-more or a broadcast. getData's callback decides from the list size
 * whether more pages exist. It then toggles load-more and the "loading complete" footer. The
 * fields page, list and tagFooter are shared by those paths, and the adapter displays list
 * directly, so they must change together.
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

public class ReleaseVacancyTransportationFragment extends LazyLoadFragment {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    private MyBroadcastReceiver myBroadcastReceiver;
    private ReleaseVacancyOrderAdapter adapter;
    private List<GrabVacancyOrderBean.DataBean> list;
    /**
     * Current one-based page; load-more increments it before fetching and a failed load-more
     * decrements it.
     */
    private int page = 1;
    /**
     * Tracks whether the end-of-list footer is absent (true) or attached (false), so the footer is
     * added or removed only once per change.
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
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // A broadcast whose action equals this class name reloads from the first page. The receiver
        // is unregistered in onDestroy.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ReleaseVacancyTransportationFragment"));
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Closes the indicator after 2000 ms regardless of the response; turning load-more
                // back on lets a list that had ended page again.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Increment first so the request carries the next index; if it fails, onFailure
                // restores the previous value.
                ++page;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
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
        adapter = new ReleaseVacancyOrderAdapter(getActivity(), R.layout.item_gv_order, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), VacancyOrderDetailsActivity.class);
                // Passes the row's lid, converted to a string, as the "oid" extra.
                intent.putExtra("oid", list.get(position).getLid() + "");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", "4");
        params.put("idx", page + "");
        // Kept final so the callback can tell whether page has moved on since this request was
        // sent.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.release_vacancy_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Ignores a response that is no longer for the current page. For example, a
                // load-more to page 3 sent while page 2 is pending makes the page-2 reply stale.
                if (reqPage != page) {
                    return;
                }
                GrabVacancyOrderBean bean = new GsonBuilder().create().fromJson(response, GrabVacancyOrderBean.class);
                // An empty data list stringifies to "[]" and marks the last page; only on page 1
                // is the list cleared, leaving earlier pages visible otherwise.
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
                    // A first-page result replaces the rows, while later pages are appended.
                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    // The total rows expected if every page returned fifteen: page 2 gives 30.
                    // Exactly 30 rows keeps load-more on and removes the footer; 27 rows means the
                    // last page was short, so load-more is turned off and the footer is added.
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
                DialogManager.getInstnce().dismissNormalDialog();
                // Rolls back only a failed load-more for the page still current, so a retry asks
                // for the same index and page stays at least 1.
                if (reqPage == page && page > 1) {
                    --page;
                }
            }
        });
    }


    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast forces a fresh first page, which the success callback uses to clear
            // the old rows.
            page = 1;
            getData();
        }
    }
}
