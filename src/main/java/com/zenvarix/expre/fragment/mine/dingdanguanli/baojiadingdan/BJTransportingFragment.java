/*
 * Shows a paged list of quotation orders that it requests from HttpData.bj_list with tab "4",
 * fifteen per page. lazyLoad makes the first request, pull-to-refresh resets page to 1 and
 * load-more advances it. Each getData call captures the page it asked for, so late replies for an
 * older page are dropped. Page 1 replaces the list, later pages append, and a "loading complete"
 * footer marks the end. A failed request rolls back load-more and shows the failure text as a
 * toast.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.baojiadingdan;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.BJOrderAdapter;
import com.zenvarix.expre.base.LazyLoadFragment;
import com.zenvarix.expre.bean.BJOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BJTransportingFragment extends LazyLoadFragment{

    private Dialog mShareDialog;
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private BJOrderAdapter adapter;
    private List<BJOrderBean.DataBean> list;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent as "idx" and shared by refresh, load-more and the response handler.
     */
    private int page=1;
    //footer
    private View footerView;
    /**
     * True while the end footer is not attached, so it is added at most once.
     */
    private boolean tagFooter=true;
    @Override
    protected int setContentView() {
        return R.layout.fragment_picktask_check;
    }

    @Override
    protected void initListener() {
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);

        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                getData();
                // The header closes after two seconds regardless of the reply. Load-more is
                // re-enabled in case a short page disabled it.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before getData so the request asks for the next page.
                page++;
                System.out.println("页码--》"+page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });

        initRecyclerView();
    }

    @Override
    protected void lazyLoad() {
        getData();
    }

    private void initRecyclerView() {
    }

    private void getData() {
        Map<String,String> map = new HashMap<>();
        map.put("tab","4");
        map.put("idx",""+page);
        // Captured to compare with page when the reply arrives.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.bj_list, map, new RawResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Stale reply from before a refresh or another load-more; it is ignored.
                if (reqPage != page) {
                    return;
                }
                System.out.println("-->" + s);

                final BJOrderBean bean = new GsonBuilder().create().fromJson(s, BJOrderBean.class);
                // The page came back as "[]": on page 1 the list is emptied, and on any page
                // load-more stops and the footer is shown.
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
                    // Page 4 expects 60 items. With 60, more may follow; with 52, the last page
                    // was short, so loading stops and the footer is added.
                    int s1 = (page - 1) * 15 + 15;
                    if (list.size() == s1) {// every page so far was full (15 items), so more may follow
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
            public void onFailure(int i, String s) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Rolls back a failed load-more so the next attempt asks for the same page. Page 1
                // and stale failures leave page unchanged.
                if (reqPage == page && page > 1) {
                    page--;
                }
                // Skipped once the fragment is detached, when getActivity() returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
