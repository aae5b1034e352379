/*
 * Shows a paged list of messages of type "free" from the msglist endpoint, with pull-to-refresh
 * and load-more both driving the shared page counter. Each fetch remembers which page it asked
 * for. It then replaces or appends to list, and switches load-more and an end-of-list footer
 * depending on whether the page came back full. Tapping a message sends a broadcast, then asks
 * msg_read for that message's scheme and opens it either in a web view or through ARouter.
 */
package com.zenvarix.expre.activity.msg;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.WebViewActvity;
import com.zenvarix.expre.adapter.MsgListAdapter1;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.MsgListBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VacancyMsgActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Backing data for the adapter, which is built on it in initRecyclerView; getData callbacks
     * clear and fill it before calling notifyDataSetChanged.
     */
    private List<MsgListBean.DataBean> list;
    /**
     * 1-based page index sent as idx; refresh resets it to 1, load-more increments it, and a
     * failed load-more rolls it back.
     */
    private int page = 1;
    private MsgListAdapter1 adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    private CommonLoadingView loadingView;
    /**
     * True while the end-of-list footer is not attached; keeps the footer from being added twice
     * or removed when absent.
     */
    private boolean tagFooter = true;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.vacancy_msg_activity);
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("空位订购通知");
        loadingView = (CommonLoadingView)findViewById(R.id.loadingView);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Must exist before initRecyclerView, called at the end of this method, hands it to the
        // adapter.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The refresh animation is closed after two seconds whatever the request does; a
                // non-empty response also closes it from getData.
                refreshlayout.finishRefresh(2000);
                // Re-enables load-more in case an earlier empty or short page turned it off.
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request so getData sends the next index;
                // onFailure undoes this if the request fails.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    @Override
    protected void processLogic() {
        getData();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgListAdapter1(this, R.layout.item_msg1, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A broadcast on action "MainActivity" with tag "activity" goes out before the
                // read request for the tapped message.
                intent = new Intent("MainActivity");
                intent.putExtra("tag","activity");
                sendBroadcast(intent);
                // Passes the tapped message's mid to scheme, which resolves where to navigate.
                scheme(list.get(position).getMid());
            }
        });
    }

    private void getData() {
        // params is the inherited field, replaced with a fresh map on every request.
        params = new HashMap<>();
        params.put("idx",""+page);
        // Snapshot of the requested page, compared in the callbacks with the current page to spot
        // responses that a later refresh or load-more has overtaken.
        final int reqPage = page;
        params.put("type","free");
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.msglist, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Example: a load-more for page 3 is in flight when the user refreshes back to
                // page 1; the page-3 response arrives with reqPage 3 != 1 and is dropped instead
                // of being appended to the fresh list.
                if (reqPage != page) {
                    return;
                }
                MsgListBean bean = new GsonBuilder().create().fromJson(response, MsgListBean.class);
                // An empty data array marks the end of the list: on page 1 the list is emptied,
                // load-more is turned off and the footer is attached once.
                if (bean.getData().toString().equals("[]")){
                    if (page == 1) list.clear();
                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if (tagFooter) {
                        tagFooter = false;
                        adapter.addFooterView(footerView);
                    }
                }else {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    // Page 1 replaces the list; later pages append to it.
                    if (page <= 1) list.clear();
                    list.addAll(bean.getData());
                    // Expected total if every page so far held 15 items, i.e. page*15; for
                    // example, page 2 gives 30.
                    int s = ((page - 1) *15) + 15;
                    // A full page (size equal to the expected total) keeps load-more on and
                    // removes the footer. Anything shorter means the last page was reached, so
                    // load-more is disabled and the footer added; for example, 27 items on page 2.
                    if (list.size() == s){
                        refreshLayout.setEnableLoadmore(true);
                        if (!tagFooter) {
                            tagFooter = true;
                            adapter.removeAllFooterView();
                        }
                    }else {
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
                // Only a failed load-more for the still-current page rolls the counter back, so
                // the next load-more retries the same index; page 1 is never decremented.
                if (reqPage == page && page > 1) page--;

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void scheme(String mid){
        params = new HashMap<>();
        params.put("mid",mid);
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.msg_read, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                String s = setResponse(response);
                try {
                    // optString yields an empty string when scheme is missing, and an empty string
                    // matches neither branch.
                    String schem = new JSONObject(s).getJSONObject("data").optString("scheme");
                    if (schem.contains("http://") || schem.contains("https://")){
                        intent = new Intent(VacancyMsgActivity.this, WebViewActvity.class);
                        intent.putExtra("url",schem);
                        startActivity(intent);
                    }else {
                        if (schem.contains("yclexpre://router")){
                            Uri uri = Uri.parse(schem);
                            ARouter.getInstance().build(uri)
                                    .navigation();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
}
