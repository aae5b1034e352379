/*
 * Lists the user's own lines page by page over a RecyclerView with pull-to-refresh and load-more.
 * setMainUI builds the list, the adapter and both refresh listeners. getData fetches the page held
 * in page, replacing the list on page 1 and appending otherwise, and uses the resulting size to
 * toggle load-more and a single end-of-list footer. onStart reloads from page 1 each time the
 * screen becomes visible.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.Adapter_zhuanxian_jieguo;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.MyLineMineBean;
import com.zenvarix.expre.bean.MylineMineInfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的快车--专线
 */
public class MyKuaiCheZhuanXianActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CommonLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private Adapter_zhuanxian_jieguo adapter;
    private int page;//刷新的数据加载页码
    private List<MylineMineInfo> list;
    /**
     * Set in loadViewLayout and used by setMainUI to inflate the footer, so loadViewLayout must
     * run before setMainUI.
     */
    private Context context;

    private View footerView;

    /**
     * True while the footer is detached; it flips on every add or removal.
     */
    private boolean tagFooter = true;//防止多次添加脚布局

    @Override
    protected void loadViewLayout() {

        setContentView(R.layout.activity_my_kuai_che_zhuan_xian);
        context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的专线");
        loadingView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_loding_complete, null);

        list = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                page = 1;
                getData();
                // The header closes 2000 ms later regardless of the response. Load-more is
                // switched back on because the last page had disabled it.
                refreshlayout.finishRefresh(2000);

                refreshLayout.setEnableLoadmore(true);

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before fetching so that getData requests the next page; onFailure
                // steps it back on error.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter_zhuanxian_jieguo(this, R.layout.item_kuaiche_chaxun, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is not cleared here, so the old rows stay visible until the page-1 response
        // replaces them.
        page = 1;
        getData();
    }

    private void getData() {
        params = new HashMap<>();
        params.put("idx", "" + page);
        // Both callbacks compare this against page so they can skip work for a request that a
        // later refresh or load-more has superseded.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(context, true, okHttp, HttpData.my_line_list, params, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                if (reqPage != page) {
                    return;
                }

                MyLineMineBean bean = new GsonBuilder().create().fromJson(response, MyLineMineBean.class);
                // With empty data, page 1 empties the list, load-more is disabled and the footer
                // is attached once. The loading view is not updated on this branch.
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
                    // The same as page × 15. Page 1 keeps load-more on only with exactly 15 rows;
                    // fewer rows mean the end has been reached and the footer is shown. Filling a
                    // page again after a refresh removes the footer.
                    int s = (page - 1) * 15 + 15;
                    if (list.size() == s) {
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
                // Rolls page back only for the current request and never below 1, so after a
                // failed page 3 the next load-more asks for page 3 again.
                if (reqPage == page && page > 1) {
                    page--;
                }
                // Passes whether the list is empty, then stops both refresh animations and shows
                // the server's error message.
                loadingView.loadSuccess(list.isEmpty());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                Toast.makeText(context, error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
