/*
 * Loads a paged list of routes between a start and an end point, read from the launching Intent,
 * and shows it in a RecyclerView inside a SmartRefreshLayout. setMainUI must run before
 * setListener, because setListener attaches the headerView that setMainUI inflates.
 * Pull-to-refresh and load-more both change the shared page counter and then call getData. getData
 * sends that page as idx and merges the parsed rows into the list the adapter holds. It then
 * decides from the row count whether more pages exist, and switches load-more and a "no more"
 * footer to match.
 */
package com.zenvarix.expre.activity.line;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.LineQueryAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.LineQueryBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private String start_id;
    private String end_id;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page index sent as idx. onRefresh resets it to 1, onLoadmore increments it, and a
     * failed load of a later page decrements it again.
     */
    private int page = 1;
    /**
     * The adapter holds this list, so it is only cleared or appended in place and followed by
     * notifyDataSetChanged; assigning a new list would disconnect the adapter.
     */
    private List<LineQueryBean.DataBean> list;
    private LineQueryAdapter adapter;
    private CommonLoadingView loadingView;
    private View footerView;
    /**
     * True while the footer is not attached; checked before every add or remove so the footer is
     * attached at most once.
     */
    private boolean tagFooter = true;
    private TextView tvRight;
    private View headerView;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_line_list);

    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("路线查询");
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
        headerView = LayoutInflater.from(this).inflate(R.layout.top_line, null);

        TextView tvStart = (TextView) headerView.findViewById(R.id.tv_start);
        TextView tvEnd = (TextView) headerView.findViewById(R.id.tv_end);

        // intent is an inherited field; start_id and end_id go into the request, while start and
        // end are only displayed in the header.
        intent = getIntent();
        start_id = intent.getStringExtra("start_id");
        end_id = intent.getStringExtra("end_id");
        tvStart.setText(intent.getStringExtra("start"));
        tvEnd.setText(intent.getStringExtra("end"));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The list must exist before the adapter is built a few lines below, and before any
        // response arrives.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The refresh indicator is closed after a 2000 ms delay whatever the request
                // returns, and load-more is re-enabled because an earlier short or empty page may
                // have switched it off.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LineQueryAdapter(this, R.layout.item_line_query, list);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headerView);

    }

    @Override
    protected void processLogic() {
        getData();
    }

    private void getData() {
        // params is an inherited field and is rebuilt on every call, so each request carries only
        // the current ids and page.
        params = new HashMap<>();
        params.put("rid1", start_id);
        params.put("rid2", end_id);
        params.put("idx", page + "");
        // Captures the page this request is for. If the user refreshes while page 3 is still
        // loading, page becomes 1 and the late page-3 reply is dropped by the check below.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.line_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (reqPage != page) {
                    return;
                }
                String s = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                LineQueryBean bean = JSON.parseObject(s, LineQueryBean.class);
                System.out.println("-->" + bean.getData());

                // An empty result is detected by the data list printing as "[]". On page 1 this
                // clears the old rows; on any page it ends paging and shows the footer.
                if (bean.getData().toString().equals("[]")) {
                    if (page == 1) {
                        loadingView.loadSuccess(true);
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

                    // Reduces to page * 15, the row count expected if every page so far was full.
                    // For page 2, 30 rows means more may follow, while 23 rows means this was the
                    // last page.
                    int s1 = (page - 1) * 15 + 15;
                    if (list.size() == s1) {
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
                // Only a failure for the page still current rolls the counter back, so a retry of
                // load-more asks for that page again.
                if (reqPage == page && page > 1) {
                    page--;
                }
                loadingView.loadError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
