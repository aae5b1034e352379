/*
 * Shows the user's coupons in a paged, pull-to-refresh list. When the launching intent passes a
 * positive "max", it also lets the user tick up to that many coupons and return them. Refresh and
 * load-more both set or advance the page counter and call getData. getData's callback either
 * replaces or extends list, depending on the page, and then judges from the row count whether
 * another page may exist. list_check mirrors the ticked rows of list, and the finish button sends
 * it back as JSON under the "list" extra with RESULT_OK.
 */
package com.zenvarix.expre.activity.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.zenvarix.expre.adapter.YHQAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.YHQBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券
 */

public class YHQActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private YHQAdapter adapter;
    private CommonLoadingView loadingView;
    /**
     * Every coupon loaded so far, across pages and in request order. This same list object is
     * handed to the adapter below, and the code only changes it in place.
     */
    private List<YHQBean.DataBean> list;
    /**
     * 1-based page index sent as "idx". Load-more advances it, refresh resets it, and a failed
     * load steps it back.
     */
    private int page = 1;
    private View footerView;
    /**
     * True while footerView is not attached. It stops the footer from being added twice or removed
     * when it is absent.
     */
    private boolean tagFooter = true;
    private TextView tv_wancheng;
    /**
     * Most coupons that may be picked. A value of 0, the intent default, turns selection off: taps
     * are ignored and the finish button stays hidden.
     */
    int max = 0;
    /**
     * Ticked coupons in tap order; each entry is also in list with check set. It is emptied
     * whenever page 1 is reloaded, so a refresh drops the selection.
     */
    private List<YHQBean.DataBean> list_check;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_yhq);
        max = getIntent().getIntExtra("max", 0);
        list_check = new ArrayList<>();
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("优惠券");
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
        if (max > 0) {
            tv_wancheng.setVisibility(View.VISIBLE);
        } else {
            tv_wancheng.setVisibility(View.GONE);
        }
        // Built once and reused; getData attaches it when no further page is expected.
        footerView = View.inflate(this, R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_wancheng.setOnClickListener(this);

        list = new ArrayList<>();
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts from the first page, and the success handler clears list
                // and list_check when page is 1.
                page = 1;
                getData();
                // Closes the header after 2000 ms whether or not the request has answered; a
                // non-empty reply also calls finishRefresh directly.
                refreshLayout.finishRefresh(2000);
                // Re-enabled here because an earlier short or empty page may have turned load-more
                // off.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        //加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request so getData sends the next index; onFailure steps it
                // back.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new YHQAdapter(this, R.layout.item_yhq, list, max);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (max > 0) {
                    // max - list_check.size() is the number of picks still free. At zero, a tap on
                    // an unchecked item is refused before it is toggled.
                    if (!list.get(position).isCheck() && max - list_check.size() <= 0) {
                        showToast("最多只可以选择" + max + "张");
                    } else {
                        // Toggle first, then keep list_check in step with the new state, so its
                        // size stays equal to the number of ticked rows.
                        list.get(position).setCheck(!list.get(position).isCheck());

                        if (list.get(position).isCheck()) {
                            list_check.add(list.get(position));
                        } else {
                            list_check.remove(list.get(position));
                        }
                        adapter.notifyDataSetChanged();
                        // Example: with max 3 and one coupon already ticked, ticking another
                        // reports 2 chosen and 1 left.
                        showToast("已选择" + list_check.size() + "张优惠券,还可选择" + (max - list_check.size()) + "张");
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        getData();
    }

    private void getData() {
        params = new HashMap<>();
        params.put("idx", page + "");
        // Records which page this request is for, so the callbacks can tell whether a newer
        // refresh or load-more has replaced it. Example: page 3 is loading and the user refreshes,
        // setting page to 1. The page-3 reply then arrives with reqPage 3 and is dropped.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.yhq, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                if (reqPage != page) {
                    return;
                }
                YHQBean bean = JSON.parseObject(response, YHQBean.class);
                System.out.println("-->" + bean.getData());
                // An empty data array ends paging. On page 1 the list is emptied, otherwise
                // existing rows stay; in both cases load-more is turned off and the end footer is
                // shown.
                if (bean.getData().toString().equals("[]")) {
                    if (page == 1) {
                        list.clear();
                        list_check.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if (tagFooter) { //没有尾布局时，添加尾布局
                        tagFooter = false;
                        adapter.addFooterView(footerView);
                    }
                } else {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    // The first page replaces the whole list and the selection; later pages
                    // append.
                    if (page <= 1) {
                        list.clear();
                        list_check.clear();
                    }
                    list.addAll(bean.getData());
                    // This equals page*15, the row count if every page so far was full. Example:
                    // page 2 with 30 rows means another page may exist, so load-more stays on and
                    // the footer is removed. Page 2 with 27 rows means this was the last page.
                    int tag = (page - 1) * 15 + 15; //每页15条数据，用于判断总共多少条数据，如果加载的数据等于这个值，则上拉加载，否则不需要，加载完成。
                    if (list.size() == tag) {
                        refreshLayout.setEnableLoadmore(true);
                        if (!tagFooter) { //如果有尾布局，则移除
                            tagFooter = true;
                            adapter.removeAllFooterView();
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                        if (tagFooter) { //没有尾布局时，添加尾布局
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
                // Rolls back only if this request is still the latest and is not the first page,
                // so the next load-more asks for the same page again. Example: page 3 fails, page
                // returns to 2, and the next load-more requests 3.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_wancheng:
                Log.i("tag", "============list_check.size()===========>" + list_check.size());
                if (list_check.size() > 0) {
                    // Wraps the selection as a JSON object whose data field holds the ticked
                    // coupons; the caller reads it from the "list" extra.
                    intent.putExtra("list", "{\"data\":" + gson.toJson(list_check) + "}");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("请选择优惠券");
                }

                break;
        }
    }
}
