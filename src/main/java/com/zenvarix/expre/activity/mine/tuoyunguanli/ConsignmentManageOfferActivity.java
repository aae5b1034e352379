/*
 * Lists carriers' offers on one consignment in pages and opens an offer's details on tap. page
 * tracks the last page asked for: pull-to-refresh and onResume reset it to 1, load-more advances
 * it, and getData fetches that page. Each answer is checked against the page that is current when
 * it returns, and stale ones are dropped. Page 1 replaces the list and later pages append.
 * Load-more stays enabled only after a full page.
 */
package com.zenvarix.expre.activity.mine.tuoyunguanli;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.JieShouBaoJIaXiangQingActivity;
import com.zenvarix.expre.adapter.ConsignmentManageOfferAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.ConsignmentManageOfferBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看报价: the offers carriers made on one of my consignments ("cid"), 15 a page. A row opens
 * the offer's details, where it can be accepted or rejected.
 */
public class ConsignmentManageOfferActivity extends BaseActivity implements View.OnClickListener {

    private String cid;
    /**
     * One-based index of the newest page requested; the server receives it as idx.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tv_empty;
    private ConsignmentManageOfferAdapter adapter;
    /**
     * Final because the adapter was handed this exact list, so pages are merged into it in place
     * rather than by assigning a new list.
     */
    private final List<ConsignmentManageOfferBean.DataBean> list = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_consignment_manage_offer);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("查看报价");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        cid = getIntent().getStringExtra("cid");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConsignmentManageOfferAdapter(this, R.layout.item_consignment_manage_offer, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(ConsignmentManageOfferActivity.this, JieShouBaoJIaXiangQingActivity.class);
                // position indexes list directly; only the offer's oid is passed on.
                intent.putExtra("oid", list.get(position).getOid());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // 2000 ms caps the spinner; getData's callback closes it as soon as an answer
                // arrives.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page advances before the request, so a failed load has to step it back, which
                // onFailure does.
                page++;
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
    }

    /**
     * Empty because onResume performs the first load as well as every reload.
     */
    @Override
    protected void processLogic() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after coming back from an offer that was accepted or rejected.
        page = 1;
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
        params.put("cid", cid);
        params.put("idx", page + "");
        // Records which page this request asks for, so the callback can tell whether a newer
        // request has changed page in the meantime.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.guanli_offer, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Drops stale answers. If load-more asked for page 2 and a refresh then reset page
                // to 1, the page-2 answer arrives with reqPage 2 and is ignored.
                if (reqPage != page) {
                    return;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore(0);
                ConsignmentManageOfferBean bean = gson.fromJson(setResponse(response), ConsignmentManageOfferBean.class);
                List<ConsignmentManageOfferBean.DataBean> rows = bean == null || bean.getData() == null
                        ? new ArrayList<ConsignmentManageOfferBean.DataBean>() : bean.getData();
                // Page 1 replaces the list; later pages append after the rows already shown.
                if (page == 1) {
                    list.clear();
                }
                list.addAll(rows);
                // A full page of 15 may have more behind it.
                refreshLayout.setEnableLoadmore(rows.size() == 15);
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore(0);
                // Steps back a failed load-more so the next attempt retries the same page: a
                // failed page 3 leaves page at 2. Page 1 is never decremented.
                if (reqPage == page && page > 1) {
                    page--;
                }
                showToast("网络异常");
            }
        });
    }
}
