/*
 * Shows the user's points history in two lists, earned and spent, that share one RecyclerView.
 * setListener builds the adapter over a single backing list, plus a header with the total (taken
 * from the "lbits" intent extra) and two tabs. processLogic then loads the earned and spent
 * subtotals and page 1 of the earned list. The tag field decides which tab refresh, load-more and
 * tab taps act on, and each tab keeps its own page counter. Both list requests end in
 * listviewHandle, which merges pages into the shared list and switches load-more and the
 * end-of-list footer on or off.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.JifenAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.JifenBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//积分
public class JifenActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivRight;
    private LinearLayout llGet, llPay;
    private TextView tvGetJifen, tvZhichuJifen;
    private RecyclerView recyclerView;
    private JifenAdapter adapter;
    /**
     * list is the only list the adapter displays; listGet and listPay only hold the latest page
     * returned for each tab.
     */
    private List<JifenBean.DataBean> listGet, listPay, list;
    private CommonLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page counters start at 1 and are sent as the "idx" parameter; load-more raises them before
     * the request, and a failed request lowers them again.
     */
    private int pageGet = 1;
    private int pagePay = 1;
    private int tag = 1;//1 获取，2 支出
    /**
     * True means footerView is not attached at the moment, so it may be added; adding it sets this
     * to false and removing footers sets it back to true, which keeps the footer from being added
     * twice.
     */
    private boolean tagFooter = true;//是否添加加载完成布局
    private View footerView;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_jifen);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("积分");

        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.integral_cue);

        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Inflated once with no parent and reused, so listviewHandle attaches and detaches the
        // same view.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // ivRight is assigned in setMainUI, so that method must have run before this one or this
        // line throws.
        ivRight.setOnClickListener(this);
        list = new ArrayList<>();
        listGet = new ArrayList<>();
        listPay = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Only the active tab's counter is reset; the other tab keeps its page until it is
                // selected again.
                if (tag == 1) {
                    pageGet = 1;
                    getData();
                } else {
                    pagePay = 1;
                    payData();
                }
                // finishRefresh(2000) closes the header after two seconds whether or not the
                // request has answered. Load-more is turned back on because an earlier short or
                // empty page may have turned it off.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);//上拉加载
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (tag == 1) {
                    pageGet++;
                    getData();
                } else {
                    pagePay++;
                    payData();
                }
                refreshlayout.finishLoadmore(2000);
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance that listviewHandle clears and fills, so
        // notifyDataSetChanged is enough to redraw.
        adapter = new JifenAdapter(this, R.layout.item_jifen, list);
        //头部
        View headerView = LayoutInflater.from(this).inflate(R.layout.top_jifen, null);
        TextView tvZongJifen = (TextView) headerView.findViewById(R.id.tv_zong_jifen);
        // Shows whatever total the caller passed; it is not reloaded here, while the two subtotals
        // come from getInitData.
        tvZongJifen.setText(getIntent().getStringExtra("lbits"));
        llGet = (LinearLayout) headerView.findViewById(R.id.ll_get);
        tvGetJifen = (TextView) headerView.findViewById(R.id.tv_get_jifen);
        llGet.setOnClickListener(this);
        llPay = (LinearLayout) headerView.findViewById(R.id.ll_pay);
        tvZhichuJifen = (TextView) headerView.findViewById(R.id.tv_zhichu_jifen);
        llPay.setOnClickListener(this);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void processLogic() {
        // Sends two requests: one for the header subtotals and one for page 1 of the earned list,
        // which matches the default tag of 1.
        getInitData();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                intent = new Intent(JifenActivity.this, JifenPromptActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_get:
                llGet.setBackgroundColor(getResources().getColor(R.color.bg_color));
                llPay.setBackgroundColor(getResources().getColor(R.color.white));
                // Switching tabs resets to page 1, so the shared list is cleared when the first
                // page arrives and entries from the two tabs don't mix.
                tag = 1;
                pageGet = 1;
                getData();
                break;
            case R.id.ll_pay:
                llGet.setBackgroundColor(getResources().getColor(R.color.white));
                llPay.setBackgroundColor(getResources().getColor(R.color.bg_color));
                tag = 2;
                pagePay = 1;
                payData();
                break;
        }
    }

    //获取初始的积分
    private void getInitData() {
        params = new HashMap<>();
        // Fills the earned ("in") and spent ("out") subtotals in the header; a response without a
        // data object leaves them unchanged.
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.jifen_init, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("response--->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    tvGetJifen.setText(data.optString("in"));
                    tvZhichuJifen.setText(data.optString("out"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);

            }
        });
    }

    //获取积分
    private void getData() {
        params = new HashMap<>();
        // "in_out" 1 asks for earned entries; payData sends 2 for spent ones to the same
        // jifen_list endpoint.
        params.put("in_out", "1");
        params.put("idx", pageGet + "");
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.jifen_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The inherited setResponse result, not the raw body, is what fastjson parses into
                // JifenBean.
                String s = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                JifenBean jifenBean = JSON.parseObject(s, JifenBean.class);
                listGet = jifenBean.getData();
                listviewHandle(listGet, pageGet);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Undoes the load-more increment so the next pull asks for the same page again;
                // page 1 is never lowered.
                if (pageGet > 1) {
                    pageGet--;
                }
            }
        });
    }

    //支出
    private void payData() {
        params = new HashMap<>();
        params.put("in_out", "2");
        params.put("idx", pagePay + "");
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.jifen_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                String s = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                JifenBean jifenBean = JSON.parseObject(s, JifenBean.class);
                listPay = jifenBean.getData();
                listviewHandle(listPay, pagePay);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                if (pagePay > 1) {
                    pagePay--;
                }
            }
        });
    }

    /**
     * Merges one page into the shared list, assuming 15 entries per page. pagetow is the page just
     * loaded: page 1 or below replaces the list, and later pages append to it.
     */
    private void listviewHandle(List<JifenBean.DataBean> beanList, int pagetow) {
        int s;
        // An empty page is recognised by its string form "[]". It ends paging: load-more is turned
        // off and the end footer is added once. On page 1 the list is also emptied, so the tab
        // shows no entries.
        if (beanList.toString().equals("[]")) {
            if (pagetow == 1) {
                list.clear();
            }
            refreshLayout.setEnableLoadmore(false);
            adapter.notifyDataSetChanged();
            loadingView.loadSuccess();
            if (tagFooter) {
                tagFooter = false;
                adapter.addFooterView(footerView);
            }
        } else {
            loadingView.loadSuccess();
            refreshLayout.finishRefresh();
            if (pagetow <= 1) {
                list.clear();
            }
            list.addAll(beanList);
            // Equals pagetow * 15, the size the list reaches only if every page so far was full.
            // Example: after page 2 with 15 new items the list holds 30, so load-more stays on;
            // with 8 new items it holds 23, so paging stops and the footer appears.
            s = (pagetow - 1) * 15 + 15;
            if (list.size() == s) {
                //刷新加载都改为true
                refreshLayout.setEnableLoadmore(true);
                if (!tagFooter) {
                    tagFooter = true;
                    // Drops every footer, footerView included, once a full page shows that more
                    // entries may follow.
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
}
