/*
 * Lists the user's express lines in pages of 15 with pull-to-refresh and load-more. Refresh resets
 * page to 1 and load-more increments it; both call getData, which requests that page. The response
 * handler replaces or extends list and then decides whether more pages remain. page, tagFooter and
 * list are shared by both listeners and the response callbacks.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageDetailsActivity;
import com.zenvarix.expre.adapter.Adapter_myzhuanxian_liebiao;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.ConsignmentManageBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuaiCheZhuanXianLieBiaoActivity extends BaseActivity {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private int page = 1;
    private View footerView;


    private List list;
    private Adapter_myzhuanxian_liebiao adapter_myzhuanxian_liebiao;


    /**
     * True while the end-of-list footer is not attached; it keeps addFooterView and
     * removeAllFooterView from running twice in a row.
     */
    private boolean tagFooter = true;
    private TextView send_wushuju;
    private TextView what;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_kuai_che_zhuan_xian_lie_biao);
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("快车专线");
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //加载布局
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // finishRefresh(2000) ends the refresh animation after 2000 ms. It does not wait
                // for the response, and load-more is re-enabled before the response arrives.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });

        initRecyclerView();
    }

    private void initRecyclerView() {
        list = new ArrayList();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter_myzhuanxian_liebiao = new Adapter_myzhuanxian_liebiao(this, R.layout.item_kuaicheliebiao, list);
        recyclerView.setAdapter(adapter_myzhuanxian_liebiao);
        adapter_myzhuanxian_liebiao.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the details screen with no extras, whichever row was tapped.
                intent=new Intent(KuaiCheZhuanXianLieBiaoActivity.this, ConsignmentManageDetailsActivity.class);
                startActivity(intent);
            }
        });

    }

    /*
     * 联网请求数据
     * */
    private void getData() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("tab", "2");
        params.put("idx", "" + page);
        // Captures the page this request is for, so a reply that arrives after page has moved on
        // can be told apart.
        final int reqPage = page;
        HttpUtils
                .getInstance()
                .OkHttpGet(this, true, okHttp, HttpData.guanli_list, params, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Drops stale replies. For example, if load-more raised page to 3 before
                        // the page 2 reply came back, that reply is ignored.
                        if (reqPage != page) {
                            return;
                        }
                        ConsignmentManageBean demo = new GsonBuilder()
                                .create()
                                .fromJson(response, ConsignmentManageBean.class);
                        // An empty data array on page 1 clears the list; on any page it disables
                        // load-more and shows the footer.
                        if (demo.getData().toString().equals("[]")) {
                            if (page == 1) {
                                list.clear();
                            }
                            refreshLayout.setEnableLoadmore(false);
                            adapter_myzhuanxian_liebiao.notifyDataSetChanged();

                            if (tagFooter) {
                                tagFooter = false;
                                adapter_myzhuanxian_liebiao.addFooterView(footerView);
                            }

                        } else {
                            loadingView.loadSuccess();
                            refreshLayout.finishRefresh();
                            if (page <= 1) {
                                list.clear();
                            }
                            list.addAll(demo.getData());
                            // This equals page × 15, the count expected if every page so far was
                            // full. For example, on page 2 a list of 30 means more may follow, so
                            // load-more stays on, while 27 means the end was reached and the
                            // footer is shown.
                            int s = (page - 1) * 15 + 15;
                            if (list.size() == s) {
                                refreshLayout.setEnableLoadmore(true);
                                if (!tagFooter) {
                                    tagFooter = true;
                                    adapter_myzhuanxian_liebiao.removeAllFooterView();
                                }
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                                if (tagFooter) {
                                    tagFooter = false;
                                    adapter_myzhuanxian_liebiao.addFooterView(footerView);
                                }
                            }

                            adapter_myzhuanxian_liebiao.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Rolls back the increment made by load-more so that the next load-more
                        // asks for the same page again; page 1 is never lowered.
                        if (reqPage == page && page > 1) {
                            page--;
                        }
                        loadingView.loadSuccess(list.isEmpty());
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }
                });

    }

}
