/*
 * Shows a paged list of line entries for the user whose id arrives in the fragment arguments under
 * "tuid". It fetches pages from HttpData.ta_line and appends them to one list that backs
 * LineAdapter. initView binds the views and initListener inflates the end-of-list footer; initData
 * must run after both, because it builds the adapter and sends the first request. Pull-to-refresh
 * is off, so only load-more advances the page, and each response decides whether load-more stays
 * on and whether the footer shows.
 */
package com.zenvarix.expre.fragment.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.LineAdapter;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.LineBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：线路
 */
public class LineFragment extends BaseFragment {

    private FrameLayout frameLayout;
    private TextView tvZw;
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LineAdapter adapter;
    /**
     * Backing list handed to LineAdapter by reference; responses clear or append to it and then
     * notify the adapter instead of replacing it.
     */
    private List<LineBean.DataBean> list;
    /**
     * One-based page index sent as "idx"; it is raised before each load-more request and stepped
     * back when that request fails.
     */
    private int page = 1;
    private View footerView;
    /**
     * True while the footer is not attached; every add or remove of the footer flips it, so the
     * footer is never added twice.
     */
    private boolean tagFooter = true;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_see_user, null);
        frameLayout = (FrameLayout) view.findViewById(R.id.refresh);
        tvZw = (TextView) view.findViewById(R.id.tv_zw);
        loadingView = (CommonLoadingView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        return view;
    }

    @Override
    protected void initListener() {
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void initData() {
        initRecyclerView();
        getDataLineList();
    }

    private void initRecyclerView() {
        list = new ArrayList<>();
        refreshLayout.setEnableRefresh(false);//禁止刷新
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request so that getDataLineList sends the new
                // value and the response guard compares against it.
                page = page + 1;
                System.out.println("页码--》" + page);
                getDataLineList();
                // The load-more animation is closed after a 2000 ms delay whether or not the
                // request has finished.
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LineAdapter(getActivity(), R.layout.item_line, list);
        recyclerView.setAdapter(adapter);
    }

    private void getDataLineList() {
        params = new HashMap<>();
        params.put("tuid", getArguments().getString("tuid"));
        params.put("idx", "" + page);
        // Snapshot of the page this request asks for; the callbacks compare it to the live field
        // and drop answers for a page that is no longer current.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp,
                HttpData.ta_line, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        if (reqPage != page) {
                            return;
                        }
                        String s = setResponse(response);
                        System.out.println("responseTa的线路-->" + s);
                        LineBean bean = JSON.parseObject(s, LineBean.class);
                        System.out.println("-->" + bean.getData());
                        // An empty data array means there are no more rows. Page 1 clears the list
                        // and reports an empty result through loadSuccess(true), while later pages
                        // keep what is already loaded; either way load-more stops and the footer
                        // is attached once.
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
                            // The target equals page * 15, the row count if every page so far came
                            // back full. For page 3 that is 45, so a 45-row list keeps load-more
                            // on, while 44 rows ends paging and shows the footer.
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
                        DialogManager.getInstnce().dismissNormalDialog();
                        refreshLayout.finishRefresh();
                        // Only the current request rolls the page back, so the next load-more asks
                        // for the same page again; page 1 is never decremented.
                        if (reqPage == page && page > 1) page = page - 1;
                        loadingView.loadError();
                    }
                });
    }
}
