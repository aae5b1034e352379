/*
 * Shows a paged list of unpaid orders with pull-to-refresh and load-more, requesting pages of 15
 * by the "idx" parameter. Refresh, onResume and the "UnpaidOrderActivity" broadcast each reset
 * page to 1 before calling getData, while load-more increments it. Each request captures the page
 * it asked for, and a response whose page no longer matches is dropped. Tapping a row opens the
 * consignment detail when tid is "1" and the vacancy detail otherwise, in both cases passing lid
 * as "oid".
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zenvarix.expre.adapter.UnpaidOrderAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.UnpaidOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnpaidOrderActivity extends BaseActivity implements View.OnClickListener {

    private CommonLoadingView loadingView;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private UnpaidOrderAdapter adapter;

    /**
     * Shared by reference with the adapter. It is changed only in place (clear/addAll) followed by
     * notifyDataSetChanged, so it must never be reassigned.
     */
    private List<UnpaidOrderBean.DataBean> list;

    //最底部的加载完成Item条目布局
    private View footerView;

    /**
     * 1-based page number; it is the only state that ties a request to its response.
     */
    private int page = 1;

    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_unpaid_order);
    }

    @Override
    protected void setMainUI() {
        TextView tvTitle =  (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("未支付订单");

        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {
        this.myBroadcastReceiver = new MyBroadcastReceiver();
        // Released in onDestroy; a broadcast with this action reloads the list from page 1.
        this.registerReceiver(myBroadcastReceiver,new IntentFilter("UnpaidOrderActivity"));

        findViewById(R.id.iv_back).setOnClickListener(this);

        // Must exist before the adapter is built below, since the adapter is handed this same
        // list.
        list = new ArrayList<UnpaidOrderBean.DataBean>();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // Closes the refresh header after 2000 ms whatever happens to the request; a
                // successful non-empty page also closes it at once.
                refreshLayout.finishRefresh(2000);
                // Re-enables load-more, which a previous short or empty page may have turned off.
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request; onFailure steps it back so the same page can be
                // retried.
                page = page + 1;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UnpaidOrderAdapter(this, R.layout.item_unpaid_order, list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list.get(position).getTid().equals("1")) {
                    intent = new Intent(UnpaidOrderActivity.this, UnpaidOrderConsignmentDetailActivity.class);
                    intent.putExtra("oid", list.get(position).getLid());
                    startActivity(intent);
                } else {
                    intent = new Intent(UnpaidOrderActivity.this, UnpaidOrderVacancyDetailActivity.class);
                    intent.putExtra("oid", list.get(position).getLid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen returns to the foreground, for example
        // after coming back from a detail screen.
        page = 1;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * True while the "loading complete" footer is not attached. Toggling it guarantees the footer
     * is added at most once and removed only if present.
     */
    private boolean tagFooter = true;//是否添加footView

    private void getData() {
        //未支付订单列表
        params = new HashMap<>();
        params.put("idx", page + "");
        // Captures the requested page. For example, if load-more asks for page 3 and a refresh
        // resets page to 1 first, the page-3 response sees 3 != 1 and is ignored.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.unpaid_order, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (reqPage != page) {
                    return;
                }

                String res = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                UnpaidOrderBean unpaidOrderBean = JSON.parseObject(res, UnpaidOrderBean.class);

                System.out.println("-->"+unpaidOrderBean.getData());

                //判断列表是否有数据
                if (unpaidOrderBean.getData().toString().equals("[]")) {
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
                    list.addAll(unpaidOrderBean.getData());

                    // b is the total the list would hold if every page so far had been full. For
                    // page 2 that is 30. If page 2 returns 15 rows after 15, the size is 30, which
                    // equals b, so load-more stays on. If it returns 7, the size is 22, so
                    // load-more turns off and the footer appears.
                    int b = (page - 1) * 15 + 15;
                    if (list.size() == b) { /*单页数据刚好等于15*/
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
                loadingView.loadError();
                // Rolls back only when this request is still the current page and past the first.
                // For example, a failed page 3 sets page to 2, so the next load-more asks for page
                // 3 again.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Resets to page 1 and reloads whenever the "UnpaidOrderActivity" broadcast arrives.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getData();
        }
    }

}
