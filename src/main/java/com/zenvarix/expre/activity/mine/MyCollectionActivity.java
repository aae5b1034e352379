/*
 * Shows the user's collected lobby items in a paged list with pull-to-refresh and load-more, and
 * opens the detail screen for a tapped item. getData requests the page held in page with tab 3.
 * Its callback either replaces the list (page 1) or appends to it, then uses the list size to
 * decide whether another page can exist. The refresh, load-more and resume paths share the page
 * counter, the list, the footer flag and the adapter. onResume relies on setListener having
 * already created the list and the adapter.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.adapter.MyCollectionAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.LobbyBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private CommonLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private List<LobbyBean.DataBean> list;
    private MyCollectionAdapter adapter;
    /**
     * Sent as idx. Refresh and onResume set it to 1, load-more increments it before fetching, and
     * a failed load-more steps it back.
     */
    private int page = 1;//刷新的数据加载页码
    private View footerView;
    /**
     * True while footerView is not attached, so the footer is added or removed once per state
     * change instead of being stacked.
     */
    private boolean tagFooter = true;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_collection);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
        loadingView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                page = 1;
                getData();
                // The header closes after a 2000 ms delay whatever the request's outcome.
                // Load-more is switched back on because reaching the last page had turned it off.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter moves before the request so that getData asks for the next page; if
                // that request fails, onFailure moves it back so the same page is requested again.
                page++;
                System.out.println("页码--》" + page);

                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyCollectionAdapter(this, R.layout.item_my_collection, list);
        recyclerView.setAdapter(adapter);

        //商品条目的点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(MyCollectionActivity.this, LobbyDetailActivity.class);
                // position indexes list directly because the adapter was built over this same list
                // object.
                intent.putExtra("cid", list.get(position).getCid());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen returns to the foreground, for example
        // after coming back from the detail screen. The list is cleared and the adapter notified
        // first, so old rows disappear before the response arrives.
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getData() {

        params = new HashMap<>();
        params.put("tab", "3");//3-收藏的
        params.put("idx", "" + page);
        // Records which page this request is for, so the callbacks can tell whether the user has
        // refreshed or paged on since.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.save_list, params, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Drops a stale response: if load-more moved page to 3 and a refresh then reset it
                // to 1, the late page-3 reply is ignored instead of being appended to the new
                // list.
                if (reqPage != page) {
                    return;
                }
                LobbyBean bean = JSON.parseObject(response, LobbyBean.class);
                System.out.println("-->" + bean.getData());
                // An empty data array means nothing more is available. On page 1 the list is
                // emptied, and in every case load-more is turned off and the end-of-list footer is
                // shown once.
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
                    // Equals page × 15, the count that a run of full 15-item pages would give. On
                    // page 2, 30 rows keep load-more on and remove the footer, while 27 rows mark
                    // the last page and add the footer.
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
                refreshLayout.finishRefresh();
                // Only the request for the current page rolls the counter back, and never below 1.
                // A failed page-3 load returns page to 2, so the next load-more asks for page 3
                // again.
                if (reqPage == page && page > 1) {
                    page--;
                }
                loadingView.loadError();
            }
        });

    }
}
