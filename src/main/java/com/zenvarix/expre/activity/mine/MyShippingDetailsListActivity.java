/*
 * Shows the shipping details for one cid passed in the starting Intent, as a paged RecyclerView
 * with pull-to-refresh and load-more. getDataList fetches the page held in page and hands the
 * parsed bean to dataList. dataList replaces the list on page 1 or appends otherwise, then decides
 * whether to load the next page automatically. processLogic makes the first request, and refresh
 * and load-more share the page counter and the list. initRecyclerView runs from setListener after
 * the list is created.
 */
package com.zenvarix.expre.activity.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.MyDetailsAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.MyShippingDetailsListBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 这是我的-托运详情界面
 */
public class MyShippingDetailsListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CommonLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private List<MyShippingDetailsListBean.DataBean> list;
    private MyDetailsAdapter adapter;

    /**
     * Requested as idx. Refresh resets it to 1, load-more advances it before fetching, and a
     * failed request steps it back.
     */
    private int page = 1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_myshipping_details_list);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("托运详情");

        loadingView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);


    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getDataList();
                // Load-more is re-enabled because the last page turns it off. The header is closed
                // by dataList or onFailure once the reply arrives.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                System.out.println("页码--》" + page);
                getDataList();
                // The load-more indicator closes 2000 ms later, independent of the reply.
                refreshlayout.finishLoadmore(2000);
            }
        });

        initRecyclerView();
    }

    @Override
    protected void processLogic() {
        getDataList();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyDetailsAdapter(MyShippingDetailsListActivity.this, R.layout.item_my_details, list);
        recyclerView.setAdapter(adapter);
    }

    public void getDataList() {
        params = new HashMap<>();
        // The cid extra is read on every request, so every page belongs to the same item.
        params.put("cid", getIntent().getStringExtra("cid"));//接收上个界面传递过来的值
        params.put("idx", "" + page);
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(MyShippingDetailsListActivity.this, true, okHttp, HttpData.my_shipping_details_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Ignores a reply for a page the user has moved away from, such as a page-2 reply
                // arriving after a refresh reset page to 1.
                if (reqPage != page) {
                    return;
                }
                MyShippingDetailsListBean bean = new GsonBuilder().create().fromJson(response, MyShippingDetailsListBean.class);
                dataList(bean);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Rolls back only the current request's page and never below 1, so the next
                // load-more asks again for the page that failed.
                if (reqPage == page && page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                CustomToast.showToast(MyShippingDetailsListActivity.this, error_msg, 0);
            }
        });
    }

    public void dataList(MyShippingDetailsListBean bean) {
        System.out.println("-->" + bean.getData());
        // With empty data, a toast says there is no more data and load-more is disabled. Only on
        // the first page is the list cleared and the loading view given true.
        if (bean.getData().toString().equals("[]")) {
            CustomToast.showToast(MyShippingDetailsListActivity.this, "已无更多数据!!!", 0);
            refreshLayout.setEnableLoadmore(false);
            if (page <= 1) {
                list.clear();
                adapter.notifyDataSetChanged();
                loadingView.loadSuccess(true);
            }
            refreshLayout.finishRefresh();
        } else {
            if (page <= 1) {
                list.clear();
            }
            list.addAll(bean.getData());

            // list.size() > s holds when the list has at least page × 10 rows, meaning the last
            // page was full. Page 1 with 10 rows (s = 9) calls autoLoadmore to fetch page 2, while
            // 7 rows disables load-more.
            int s = (page - 1) * 10 + 9;
            if (list.size() > s) {
                refreshLayout.autoLoadmore();
            } else {
                refreshLayout.setEnableLoadmore(false);
            }
            adapter.notifyDataSetChanged();
            if (list.size() > 0) {
                loadingView.loadSuccess();
            } else {
                loadingView.loadSuccess(true);
            }
            refreshLayout.finishRefresh();
        }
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
