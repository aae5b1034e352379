/*
 * Shows the vacancy orders for query tab "2" as a paged list from HttpData.grab_vacancy_list;
 * tapping a row opens its details. Refresh, load-more and a broadcast all write the shared page
 * counter and call getData. getData's callback refills the shared list, toggles load-more, and
 * adds or removes the end-of-list footer using the tagFooter flag. The code treats 15 rows as a
 * full page, so page times 15 is the size that signals more data. getData relies on the views,
 * list and adapter set up in initListener, so initListener has to run first.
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

public class VacancyOrderPickFragment extends LazyLoadFragment {
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GrabVacancyOrderAdapter adapter;
    private View footerView;

    /**
     * The adapter holds this same list, so every change is made in place and then announced with
     * notifyDataSetChanged.
     */
    private List<GrabVacancyOrderBean.DataBean> list;

    /**
     * Current one-based page sent as idx; it starts at 1 and is the state every request and reply
     * checks.
     */
    private int page = 1;

    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Records whether the footer is still detached (true) so it is added once and removed once,
     * never doubled.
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
        // Built once with no parent and reused each time the last page is reached.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);

        myBroadcastReceiver = new MyBroadcastReceiver();
        // The action string is this class's simple name, and any broadcast with it reloads from
        // the first page. The receiver is unregistered in onDestroy.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("VacancyOrderPickFragment"));

        list = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 tells the success handler to clear the list before adding rows.
                page = 1;
                getData();
                // The header is closed after a 2000 ms delay regardless of the reply; a successful
                // non-empty reply closes it earlier.
                refreshlayout.finishRefresh(2000);
                // Re-enables load-more in case the end of the list had turned it off; a short
                // first page switches it off again.
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before getData so the request asks for the following page, for
                // example idx 3 after two pages.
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
        // The first load only calls getData with page still at 1.
        getData();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GrabVacancyOrderAdapter(getActivity(), R.layout.item_gv_order, list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), VacancyOrderDetailsActivity.class);
                // The row's lid is turned into a String and sent under "oid".
                intent.putExtra("oid", "" + list.get(position).getLid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initListener.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", "2");
        params.put("idx", page + "");
        // Kept so the reply can tell whether page changed while the request ran.
        final int reqPage = page;

        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp()
                , HttpData.grab_vacancy_list, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Dismissed on both success and failure, before any other check.
                        DialogManager.getInstnce().dismissNormalDialog();
                        // A newer refresh or load-more moved page, so this reply is stale; for
                        // example, a page-2 reply arriving after a refresh reset page to 1 is
                        // discarded instead of mixed into the new list.
                        if (reqPage != page) {
                            return;
                        }
                        Gson gson = new GsonBuilder().create();
                        GrabVacancyOrderBean bean = gson.fromJson(response, GrabVacancyOrderBean.class);
                        // An empty list's text form is "[]", so this is the no-rows case.
                        if (bean.getData().toString().equals("[]")) {
                            // An empty first page empties the list; an empty later page leaves
                            // earlier rows in place.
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
                            // Reached only when rows came back; the empty branch does not call it.
                            loadingView.loadSuccess();
                            refreshLayout.finishRefresh();
                            if (page <= 1) {
                                list.clear();
                            }
                            list.addAll(bean.getData());
                            // Expected total if each page so far returned 15 rows, for example 45
                            // at page 3.
                            int s = ((page - 1) * 15) + 15;
                            // A match means the newest page was full, so load-more stays on and
                            // any footer is removed; 41 rows at page 3 mean the end, so load-more
                            // is turned off and the footer is shown.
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
                        // Steps the counter back only when this reply is still current and page is
                        // above 1, so a failed page 4 becomes 3 and the next load-more retries 4.
                        if (reqPage == page && page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Inner class so that onReceive can reach page and getData.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets to the first page so the reply replaces everything shown.
            page = 1;
            getData();
        }
    }
}
