/*
 * Shows the offer records for the item whose cid arrives in the launching Intent. A header from
 * HttpData.offerBid shows the total offer count and, when present, one offer's avatar, name and
 * time. Below it, HttpData.offerRecord feeds a list loaded 15 rows per page. processLogic starts
 * an auto refresh, which runs getDataList for page 1, and fetches the header once. Paging shares
 * page, list and tagFooter with the same stale-response guard and footer toggling as the lobby
 * list.
 */
package com.zenvarix.expre.activity.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.OfferListAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.OfferListBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;
import com.zenvarix.expre.view.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferListActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private List<OfferListBean.DataBean> list;
    private OfferListAdapter adapter;
    /**
     * 1-based page index sent as "idx". Load-more raises it first, and onFailure lowers it when
     * the request is still current.
     */
    private int page = 1;
    private CommonLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    /**
     * True while the completion footer is detached. It keeps footer adds and removes from
     * repeating.
     */
    private boolean tagFooter = true;

    /**
     * These header views are filled only by getDateInit. llNo shows only when the offerBid info is
     * not empty.
     */
    private ImageView circleImageView;
    private TextView tvCnt,tvName,tvTime;
    private LinearLayout llNo;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_offer_list);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("报价记录");
        loadingView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        // The footer is inflated once here and attached or removed by getDataList.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        // The list must exist before initRecyclerView, because the adapter is bound to this
        // instance.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getDataList();
                // Refresh re-enables load-more. getDataList then disables it again when the first
                // page is short or empty.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                System.out.println("页码--》" + page);
                getDataList();
                // This ends the load-more animation after at most 2 seconds, whatever the outcome
                // of the request.
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    @Override
    protected void processLogic() {
        // autoRefresh invokes the refresh listener above, which loads page 1, so no separate
        // getDataList call is needed.
        refreshLayout.autoRefresh();
        // The header is fetched only here, so a pull-to-refresh does not reload it.
        getDateInit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OfferListAdapter(this, R.layout.item_offer_list, list);

        recyclerView.setAdapter(adapter);

        // The header layout is attached to the adapter, and its child views are kept for
        // getDateInit to fill later.
        View header = LayoutInflater.from(this).inflate(R.layout.offer_list_header, null);
        circleImageView = header.findViewById(R.id.iv_head);
        tvCnt = header.findViewById(R.id.tv_cnt);
        llNo = header.findViewById(R.id.ll_no);
        tvName =header.findViewById(R.id.tv_name);
        tvTime = header.findViewById(R.id.tv_time);
        adapter.addHeaderView(header);

    }

    private void getDataList() {
        params = new HashMap<>();
        // The cid comes from the Intent on every call, so each page is requested for the same
        // item.
        params.put("cid", getIntent().getStringExtra("cid"));
        params.put("idx", page + "");
        final int reqPage = page;

        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.offerRecord, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The dialog is dismissed before the stale check, so it closes even when the
                // response is ignored.
                DialogManager.getInstnce().dismissNormalDialog();
                if (reqPage != page) {
                    return;
                }

                OfferListBean bean = JSON.parseObject(setResponse(response), OfferListBean.class);
                System.out.println("-->" + bean.getData());
//                假如没有数据
                if (bean.getData().toString().equals("[]")) {
                    loadingView.loadSuccess(page == 1);
                    refreshLayout.finishRefresh();
//                    防止界面停留在上一个状态
                    if (page == 1) {
                        list.clear();
                    }

                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if (tagFooter == true) {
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
//                    说明醒来还有数据可以刷新
                    int s = (page - 1) * 15 + 15;
                    if (list.size() == s) {
                        refreshLayout.setEnableLoadmore(true);
                        if (tagFooter == false) {
                            tagFooter = true;
                            adapter.removeAllFooterView();
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                        if (tagFooter == true) {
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
                // A failed later page is rolled back, so the next load-more retries it.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    /*
    * 获取报价头部数据
    * */
    private void getDateInit() {
        params = new HashMap<>();
        params.put("cid", getIntent().getStringExtra("cid"));

        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.offerBid, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();

                response = setResponse(response);
                try {
                    // Reads data.cnt and data.info. For example, cnt "5" shows "(共5次)". A missing
                    // key throws JSONException, which is printed and leaves the header as it was.
                    JSONObject object = new JSONObject(response).getJSONObject("data");
                    tvCnt.setText("(共" + object.getString("cnt") + "次)");
                    // info is compared as text. "[]" hides the offer row, and any other value is
                    // read as an object with head, uname and mtime.
                    if(object.getString("info").toString().equals("[]")){
                        llNo.setVisibility(View.GONE);
                    }else {
                        llNo.setVisibility(View.VISIBLE);
                        JSONObject info = object.getJSONObject("info");
                        // Loads the avatar into a circle and uses the default avatar while loading
                        // and on error.
                        Glide.with(OfferListActivity.this)
                                .load(info.optString("head"))
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .transform(new GlideCircleTransform(OfferListActivity.this))
                                .into(circleImageView);

                        tvName.setText(info.optString("uname"));
                        tvTime.setText(info.optString("mtime"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }
}
