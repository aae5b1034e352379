/*
 * Shows the user's bill flow as a paged list with pull-to-refresh and load-more. Both gestures
 * adjust the shared page counter and call getData, which requests that page and then either
 * replaces the list (page 1) or appends to it. Each response works out whether every page so far
 * was full, which decides whether load-more stays on and whether the end-of-list footer shows;
 * tagFooter makes sure the footer is added or removed only once. Tapping a row opens the detail
 * screen with that row's aid.
 */
package com.zenvarix.expre.activity.mine.qiandai;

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
import com.zenvarix.expre.activity.mine.zijinliushui.ZhangDanXiangQingActivity;
import com.zenvarix.expre.adapter.BillflowAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.BillflowBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillflowActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonLoadingView loadingView;
    private BillflowAdapter adapter;
    /**
     * One-based index of the most recently requested page, sent to the server as "idx".
     */
    private int page = 1;
    private List<BillflowBean.DataBean> list;
    private View footerView;
    private boolean tagFooter = true; //true: 未添加底部视图, false: 已添加底部视图

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bill_flow);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("账单流水");
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Inflated once and reused; it marks the end of the data.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {

        findViewById(R.id.iv_back).setOnClickListener(this);

        // The adapter holds this same list object, so the list is cleared and filled in place
        // rather than replaced.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // finishRefresh(2000) ends the animation after a fixed delay, whenever the
                // response arrives. Load-more is turned back on because the previous data set may
                // have turned it off.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request is sent; onFailure rolls it back.
                page++;
                System.out.println("页码--》" + page);

                getData();

                refreshlayout.finishLoadmore(2000);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillflowAdapter(this, R.layout.item_zijin_liushui, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BillflowActivity.this, ZhangDanXiangQingActivity.class);
                intent.putExtra("id", list.get(position).getAid());
                startActivity(intent);
            }
        });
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
            default:
                break;
        }
    }

    private void getData() {
        params = new HashMap<>();
        params.put("idx", "" + page);
        // Snapshot of the page this request asked for; a reply whose page no longer matches is
        // dropped. For example, after loading page 3, a refresh sets page to 1, so a late page-3
        // reply sees 3 != 1 and is ignored.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.bill_flow, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (reqPage != page) {
                    return;
                }
                String s = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                BillflowBean bean = JSON.parseObject(s, BillflowBean.class);
                System.out.println("-->" + bean.getData());
                // An empty list prints as "[]", so this branch means the page had no rows. On page
                // 1 the old rows are cleared, and in every case load-more stops and the footer is
                // shown.
                if (bean.getData().toString().equals("[]")) {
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

                    // This equals page * 15, the row count if every page so far was full at 15
                    // rows. On page 2, 30 rows keeps load-more on and removes the footer. 27 rows
                    // means the last page was short, so load-more stops and the footer appears.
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
                // Only the current request undoes its page increment, and page 1 is never lowered.
                // For example, a failed page 3 sets page back to 2, so the next load-more asks for
                // page 3 again.
                if (reqPage == page && page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                loadingView.loadError();
            }
        });
    }
}
