/*
 * Shows a paged list fetched from HttpData.my_offer in a RecyclerView inside a SmartRefreshLayout,
 * with the first fetch made when the base class calls lazyLoad. Pull-to-refresh, load-more and a
 * broadcast with action "BJAllFragment" all set page and then call getData, so the page, list and
 * tagFooter fields are shared by every path. getData replaces the list for page 1 and appends for
 * later pages. It then uses the number of collected rows to decide whether load-more stays on and
 * whether the "loading complete" footer is attached. Tapping a row opens LobbyDetailActivity with
 * that row's cid.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.baojiadingdan;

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
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.adapter.MyOfferListAdapter;
import com.zenvarix.expre.base.LazyLoadFragment;
import com.zenvarix.expre.bean.MyOfferListBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BJAllFragment extends LazyLoadFragment {
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MyOfferListAdapter adapter;
    private MyBroadcastReceiver myBroadcastReceiver;
    private View footerView;
    private List<MyOfferListBean.DataBean> list;
    /**
     * Sent as "idx". It starts at 1 and is changed by refresh, load-more, the receiver and the
     * failure rollback in getData.
     */
    private int page = 1;
    /**
     * True means the footer is currently detached. It flips to false when the footer is added, so
     * addFooterView never runs twice in a row, and it flips back to true when removeAllFooterView
     * detaches the footer.
     */
    private boolean tagFooter = true;//添加标记，是否添加加载更多完成的view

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
        // Registered here and unregistered in onDestroy, so each registration is paired with
        // exactly one teardown.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("BJAllFragment"));
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before getData so the response clears the list instead of appending to it.
                page = 1;
                getData();
                // Closes the refresh animation after 2000 ms whether or not the response has
                // arrived. A non-empty success response may close it earlier.
                refreshlayout.finishRefresh(2000);
                // Turned back on because an earlier short page may have switched load-more off.
                refreshLayout.setEnableLoadmore(true);//开启加载更多功能

            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request is sent. If the request fails, getData rolls page
                // back so the next load-more asks for the same page again.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyOfferListAdapter(getActivity(), R.layout.item_my_offer, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), LobbyDetailActivity.class);
                // position indexes list directly. The footer sits after all rows, so row positions
                // match list indices.
                intent.putExtra("cid", list.get(position).getCid());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void lazyLoad() {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    //获取网络数据
    private void getData() {
        Map<String, String> parmentMap = new HashMap<>();
        Map<String, String> postMap = new HashMap<>();
        postMap.put("idx", page + "");
        // Captured so the callbacks can tell whether page has moved since this request started.
        // For example, load-more sends page 3, then a pull-to-refresh sets page to 1, and the late
        // page-3 reply is dropped instead of being appended.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.my_offer, postMap, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                if (reqPage != page) {
                    return;
                }
                MyOfferListBean mAllListBean = new GsonBuilder().create().fromJson(response, MyOfferListBean.class);
                // A data field whose string form is "[]" means this page came back empty. On page
                // 1 the list is emptied, while on later pages the earlier rows stay. In both cases
                // load-more is turned off and the footer is shown.
                if (mAllListBean.getData().toString().equals("[]")) {
                    if (page == 1) {
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);//关闭加载更多功能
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

                    list.addAll(mAllListBean.getData());

                    // This equals page * 15. For example, page 2 gives 30: with 30 collected rows
                    // load-more stays on and the footer is removed, but with 27 rows load-more is
                    // turned off and the footer is added.
                    int s = (page - 1) * 15 + 15;
                    if (list.size() == s) {
                        refreshLayout.setEnableLoadmore(true);//开启加载更多功能
                        if (!tagFooter) {
                            tagFooter = true;
                            adapter.removeAllFooterView();
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);//关闭加载更多功能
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
                // Only the request for the current page rolls back, and page never goes below 1.
                // For example, a failed page-3 load-more returns page to 2, so the next load-more
                // retries page 3.
                if (reqPage == page && page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                loadingView.loadError();
            }
        });
    }

    /**
     * This is an inner, non-static class, so it resets and reloads this fragment's own page field.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1 so the response replaces the list.
            page = 1;
            getData();
        }
    }
}
