/*
 * Lists the carrier's express lines between the start and end regions given in the intent, fetched
 * from HttpData.line_list 15 at a time, with load-more only because pull-to-refresh is turned off.
 * getData builds each request from the "start" and "end" extras and the shared page counter, and
 * its callback fills list, which the adapter renders directly. Tapping a row copies the first
 * step's extras into a new ConsignmentActivity intent with from=kuaiche and closes this screen.
 */
package com.zenvarix.expre.activity.add;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.LineQueryAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.LineQueryBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择快车专线（竞价托运第一步的"快车专线"）：列出承运方在 起运地 -> 目的地 上的专线，
 * 选中一条后带着第一步填好的内容（start、end、time、tagStartMode、addr、name、phone、lat、lng）
 * 以 from=kuaiche 打开 ConsignmentActivity 填写车辆并发布。
 */
public class XuanZheKuaiCheZhuanXianActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tv_empty;
    /**
     * Backing list handed to the adapter by reference; getData changes it in place and then calls
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private List<LineQueryBean.DataBean> list = new ArrayList<>();
    private LineQueryAdapter adapter;
    /**
     * One-based page index sent as "idx"; raised before each load-more request and lowered again
     * when that request fails.
     */
    private int page = 1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_xuan_zhe_kuai_che_zhuan_xian);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("快车专线");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LineQueryAdapter(this, R.layout.item_line_query, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // With refresh off, page only moves forward from 1; the first page is fetched once from
        // processLogic.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request so getData sends the next idx and its
                // callback appends instead of clearing.
                page++;
                getData();
                // Closes the footer animation after 2000 ms whether or not the response has
                // arrived.
                refreshlayout.finishLoadmore(2000);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent from = getIntent();
                Intent next = new Intent(XuanZheKuaiCheZhuanXianActivity.this, ConsignmentActivity.class);
                next.putExtra("from", "kuaiche");
                next.putExtra("start", from.getStringExtra("start"));
                next.putExtra("end", from.getStringExtra("end"));
                next.putExtra("time", from.getStringExtra("time"));
                // Defaults apply when the caller did not pass a value: tagStartMode 1, lat and lng
                // 0.
                next.putExtra("tagStartMode", from.getIntExtra("tagStartMode", 1));
                next.putExtra("addr", from.getStringExtra("addr"));
                next.putExtra("name", from.getStringExtra("name"));
                next.putExtra("phone", from.getStringExtra("phone"));
                next.putExtra("lat", from.getDoubleExtra("lat", 0));
                next.putExtra("lng", from.getDoubleExtra("lng", 0));
                startActivity(next);
                // Finishing removes this picker, so going back from ConsignmentActivity skips it.
                finish();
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
        }
    }

    private void getData() {
        params = new HashMap<>();
        params.put("rid1", getIntent().getStringExtra("start"));
        params.put("rid2", getIntent().getStringExtra("end"));
        params.put("idx", page + "");
        // Captures the page this request is for, so the callbacks can tell when a later load-more
        // has overtaken it.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.line_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Stale response: page 1 was requested, the user loaded more so page is now 2,
                // then page 1's answer arrives; reqPage 1 != 2, so it is dropped instead of
                // clearing or duplicating rows.
                if (reqPage != page) {
                    return;
                }
                LineQueryBean bean = JSON.parseObject(setResponse(response), LineQueryBean.class);
                if (page == 1) {
                    list.clear();
                }
                if (bean != null && bean.getData() != null) {
                    list.addAll(bean.getData());
                }
                // 满15条才可能还有下一页
                refreshLayout.setEnableLoadmore(bean != null && bean.getData() != null
                        && bean.getData().size() == 15);
                // The empty hint depends on the whole accumulated list, so a short last page never
                // shows it.
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Only a load-more that is still current is undone, so the next swipe retries the
                // same idx; a failed first page stays at 1.
                if (reqPage == page && page > 1) {
                    page--;
                }
                showToast("网络异常");
            }
        });
    }
}
