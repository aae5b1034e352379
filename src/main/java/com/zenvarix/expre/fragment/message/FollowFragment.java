/*
 * Loads the current user's follow list from HttpData.follow_list in pages and shows it through
 * FollowAdapter. Unlike the fragments keyed by "tuid", it sends only "idx". Both pull-to-refresh
 * and load-more are enabled: refresh resets to page 1, and load-more advances it. Each time the
 * fragment becomes visible to the user it also reloads page 1. The response is parsed with Gson,
 * and the list, the load-more flag and the footer are updated by the same page-size rule as the
 * home fragments.
 */
package com.zenvarix.expre.fragment.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.FollowAdapter;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.FollowBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowFragment extends BaseFragment {
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page index sent as "idx"; refresh and becoming visible reset it to 1, load-more raises it,
     * and a failed current request lowers it.
     */
    private int page = 1;
    /**
     * True while the footer is detached; it changes only together with addFooterView or
     * removeAllFooterView.
     */
    private boolean tagFooter = true;
    private List<FollowBean.DataBean> list;
    private FollowAdapter adapter;
    private View footerView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_picktask_check, null);
        loadingView = (CommonLoadingView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The footer is inflated here with the other views, so it exists before any response tries
        // to attach it.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        return view;
    }

    @Override
    protected void initListener() {
        // The list must exist before initRecyclerView, called below, passes it to the adapter.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the success handler clear the list before adding the
                // fresh rows.
                page = 1;
                getData();
                refreshlayout.finishRefresh(2000);
                // Load-more is turned back on because an earlier short or empty page may have
                // disabled it.
                refreshLayout.setEnableLoadmore(true);//是否开始自动加载(默认true)
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page = page + 1;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Every time the fragment becomes visible, page 1 is fetched again and replaces the
            // list contents in the callback.
            page = 1;
            getData();
        } else {
            System.out.println("不加载");
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FollowAdapter(getActivity(), R.layout.item_follow, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("idx", "" + page);
        // Lets the callbacks skip results for a page that a later refresh or load-more has
        // superseded.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp,
                HttpData.follow_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (reqPage != page) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                // The raw response body is parsed directly with Gson into FollowBean.
                FollowBean bean = gson.fromJson(response, FollowBean.class);
                // No items at all: only page 1 clears the list and shows the empty state, then
                // load-more is disabled and the footer is attached if it is not already.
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
                    //判断自动是否 可以加载更多
                    int size = (page - 1) * 15 + 15;
                    // The expected count is page * 15. For page 2, 30 rows mean both pages were
                    // full, so more may follow, while 25 rows mean the second page was short.
                    if (list.size() == size) {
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
                // Rolling back only the current request's page lets the next load-more retry it,
                // while page 1 stays at 1.
                if (reqPage == page && page > 1) {
                    page = page - 1;
                }
                loadingView.loadError();
            }
        });
    }
}
