/*
 * Shows a paged list of followed entries with pull-to-refresh and load-more. getData requests the
 * current page number as "idx" and merges the result into list, the same instance the adapter
 * displays. Refresh resets page to 1 and load-more increments it. Each response is checked against
 * the page it requested, so late answers for a page the user has moved away from are dropped. A
 * "loading complete" footer is attached when no further page is expected, and tagFooter prevents
 * attaching or removing it twice.
 */
package com.zenvarix.expre.activity.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.FollowAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.FollowBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Follow
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FollowAdapter adapter;
    private List<FollowBean.DataBean> list;
    private int page = 1;
    private View footerView ;
    /**
     * true means the footer is not attached at the moment, and false means it is.
     */
    private boolean tagFooter =true;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_follow);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("关注");

        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView= LayoutInflater.from(this).inflate(R.layout.footer_loding_complete,null);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // list must exist before the adapter is built with it, and later code mutates it in place
        // rather than reassigning it so the adapter keeps seeing the same instance.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Closes the refresh indicator after 2000 ms whatever the response, and re-enables
                // load-more that an earlier last page may have turned off.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is incremented before the request is sent, and onFailure rolls it back if
                // this load fails.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FollowAdapter(this, R.layout.item_follow, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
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
        // params is the BaseActivity field. It is rebuilt on each call so only the current idx is
        // sent.
        params = new HashMap<>();
        params.put("idx", page + "");
        // Snapshot of the requested page. For example, if load-more asks for page 3 and a refresh
        // then sets page to 1, the late page-3 response sees 3 != 1 and is ignored.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.follow_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int code, String msg) {
                if (reqPage != page) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                FollowBean bean = gson.fromJson(msg, FollowBean.class);
                // An empty data array means no more entries. On page 1 the list is cleared,
                // load-more is disabled and the footer is attached once.
                if (bean.getData().toString().equals("[]")) {
                    loadingView.loadSuccess(page == 1);
                    if (page == 1) {
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if (tagFooter){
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
                    // s is the item count expected after full pages of 15 items, which is page *
                    // 15. On page 2, s is 30. With 30 items another page may exist, so load-more
                    // stays on and the footer is removed. With 27 items this was the last page, so
                    // load-more is turned off and the footer is added.
                    int s=(page-1)*15+15;
                    if (list.size() == s) {
                        refreshLayout.setEnableLoadmore(true);
                        if (!tagFooter){
                            tagFooter=true;
                            adapter.removeAllFooterView();
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                        if (tagFooter){
                            tagFooter=false;
                            adapter.addFooterView(footerView);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only a failed load-more for the current page rolls the counter back, so the next
                // load-more retries the same page. Page 1 and stale requests leave it unchanged.
                if (reqPage == page && page > 1) {
                    page--;
                }
                loadingView.loadError();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }
}
