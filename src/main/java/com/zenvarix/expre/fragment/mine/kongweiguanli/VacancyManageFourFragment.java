/*
 * Shows a paged list of the user's vacancies, requested with tab "4" and 15 rows expected per
 * page, and opens a vacancy's details when a row is tapped. initView finds the views, initListener
 * sets up the list, listeners, adapter and broadcast receiver, and initData makes the first
 * request. Pull-to-refresh, load-more and a broadcast with action "VacancyManageFourFragment" all
 * call getData. The callbacks treat a response as stale when the page number has changed since the
 * request was sent.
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

public class VacancyManageFourFragment extends BaseFragment {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * The adapter is given this list and the list is changed in place, so each
     * notifyDataSetChanged reflects it; item clicks read from it by position.
     */
    private List<VacancyManageBean.DataBean> list;
    private VacancyManageAdapter adapter;
    private int page = 1; // 页码
    /**
     * True while the end-of-list footer is absent; toggled together with each footer add or
     * remove.
     */
    private boolean tagFooter = true;  // 页脚标签

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_picktask_all, null);
        loadingView = (CommonLoadingView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Inflated once with no parent and reused each time the footer is attached again.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        return view;
    }

    @Override
    protected void initListener() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Registered on the activity; the matching unregister call is in onDestroy.
        getActivity().registerReceiver(myBroadcastReceiver,new IntentFilter("VacancyManageFourFragment"));

        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The refresh indicator closes after 2000 ms no matter when data arrives;
                // load-more is re-enabled for the new first page.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request so getData asks for the next page; a failed
                // request decrements it again.
                page++;
                System.out.println("页码--》"+page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    public void initRecyclerView() {
        // 纵向线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //创建并设置Adapter
        adapter = new VacancyManageAdapter(getActivity(), R.layout.item_vacancy_manage, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent=new Intent(getActivity(), VacancyDetailsActivity.class);
                // The detail screen receives the clicked row's fid as the "fid" extra.
                intent.putExtra("fid",list.get(position).getFid());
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

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", "4");
        params.put("idx", page + "");
        // Page captured at send time. A response is applied only if page still equals it, so if
        // page 2 is still loading when page 3 is requested, the page 2 result is dropped. A
        // refresh while page is already 1 does not change page, so an earlier page-1 response
        // still applies.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp,
                HttpData.guanli_vacancy_list,
                params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (reqPage != page) {
                            return;
                        }
                        VacancyManageBean bean = new GsonBuilder().create().fromJson(response, VacancyManageBean.class);
                        if (bean.getData().toString().equals("[]")) {
                            // The loading view is told whether this empty result is for the first
                            // page.
                            loadingView.loadSuccess(page == 1);
                            // Only a first-page empty result clears the list; later empty pages
                            // keep the rows already shown and just end paging.
                            if (page == 1) {
                                list.clear();
                            }
                            refreshLayout.setEnableLoadmore(false);
                            adapter.notifyDataSetChanged();
                            if (tagFooter) {
                                tagFooter=false;
                                adapter.addFooterView(footerView);
                            }
                        } else {
                            loadingView.loadSuccess();
                            refreshLayout.finishRefresh();
                            if (page <= 1) {
                                list.clear();
                            }
                            list.addAll(bean.getData());

                            // Expected size if all pages so far were full: page 2 gives 1*15+15 =
                            // 30. Equal size means keep load-more on and remove the footer;
                            // anything else is a short final page, so load-more stops and the
                            // footer appears.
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
                        // Rolls back the advance done by load-more, so the same page is fetched on
                        // the next try, e.g. page 4 failing returns page to 3. The check leaves
                        // page alone if it has moved since the request or is already 1.
                        if (reqPage == page && page > 1) {
                            page--;
                        }
                        loadingView.loadError();
                    }
                });
    }

    // 收到广播后重新加载数据
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast restarts paging from page 1 and reloads.
            page = 1;
            getData();
        }
    }
}
