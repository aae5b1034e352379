/*
 * Lists vacancies for the user whose id is passed in the arguments under "tuid", loading pages
 * from HttpData.ta_vacancy into a shared list shown by VacancyAdapter. Tapping a row opens
 * VacancyDetailsActivity for that entry. initView binds the views, initListener inflates the
 * footer, and initData then wires the adapter and requests page 1. The only way to paginate is
 * load-more, which advances page; the success handler either appends rows and re-enables load-more
 * or marks the end with the footer.
 */
package com.zenvarix.expre.fragment.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.VacancyDetailsActivity;
import com.zenvarix.expre.adapter.VacancyAdapter;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.VacancyBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VacancyFragment extends BaseFragment {
    private FrameLayout frameLayout;
    private TextView tvZw;
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private VacancyAdapter adapter;
    /**
     * Owned by this fragment and passed to the adapter by reference, so every change here must be
     * followed by notifyDataSetChanged.
     */
    private List<VacancyBean.DataBean> list;
    /**
     * Starts at 1 and is sent as "idx"; load-more raises it and a failed current request lowers it
     * again.
     */
    private int page = 1;
    private View footerView;
    /**
     * Tracks whether the footer is absent: true means not attached, so it can be added, and false
     * means attached, so it can be removed.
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
        // The footer view is created once and reused by every response that attaches or removes
        // it.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void initData() {
        initRecyclerView();
        getDataList();
    }

    private void initRecyclerView() {
        list = new ArrayList<>();
        refreshLayout.setEnableRefresh(false);//禁止刷新
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before getDataList runs, so the request and its reqPage snapshot
                // both carry the new page.
                page = page + 1;
                System.out.println("页码--》" + page);
                getDataList();
                // Closes the load-more indicator after 2000 ms independently of the network
                // callback.
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VacancyAdapter(getActivity(), R.layout.item_vacancy, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(getActivity(), VacancyDetailsActivity.class);
                // The click position indexes directly into list, the same list the adapter
                // displays, and the entry's fid is sent under the key "fid".
                intent.putExtra("fid", list.get(position).getFid());
                startActivity(intent);
            }
        });
    }

    private void getDataList() {
        params = new HashMap<>();
        params.put("tuid", getArguments().getString("tuid"));
        params.put("idx", "" + page);
        // Captured so the callbacks can tell whether page changed while this request was in
        // flight.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp,
                HttpData.ta_vacancy, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        // A response for an older page is ignored, so a late reply cannot append
                        // rows under a newer page number; the dialog is still dismissed above.
                        if (reqPage != page) {
                            return;
                        }
                        String s = setResponse(response);
                        System.out.println("response-->" + s);
                        VacancyBean bean = JSON.parseObject(s, VacancyBean.class);
                        System.out.println("-->" + bean.getData());
                        // The data array printing as "[]" means nothing came back: page 1 shows an
                        // empty state and clears the list, and any page disables load-more and
                        // attaches the footer if it is missing.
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
                            // Full pages so far give page * 15 rows. For example, page 2 with 30
                            // rows keeps loading enabled and removes any footer, while 22 rows
                            // means the last page was short, so paging stops.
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
                        // Decrementing only when this request is still current and past page 1
                        // makes the next load-more retry the failed page.
                        if (reqPage == page && page > 1) {
                            page = page - 1;
                        }
                        loadingView.loadError();
                    }
                });
    }
}
