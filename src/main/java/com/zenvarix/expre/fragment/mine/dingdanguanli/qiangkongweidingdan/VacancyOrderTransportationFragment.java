/*
 * Shows a paged list of grabbed vacancy orders, requested with tab "4" and 15 rows expected per
 * page, and opens an order's details when a row is tapped. The first load happens in lazyLoad;
 * pull-to-refresh, load-more and a broadcast with action "VacancyOrderTransportationFragment" all
 * go through getData. The page number, the row list, the footer flag and a generation counter are
 * shared between those triggers and the response callbacks. getData relies on list, adapter and
 * refreshLayout, which initListener sets up.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.qiangkongweidingdan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.VacancyOrderDetailsActivity;
import com.zenvarix.expre.adapter.GrabVacancyOrderAdapter;
import com.zenvarix.expre.base.LazyLoadFragment;
import com.zenvarix.expre.bean.GrabVacancyOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 空位订单-装运中
public class VacancyOrderTransportationFragment extends LazyLoadFragment {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * The adapter is built on this list object, and the list is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new rows; row clicks also index into it by position.
     */
    private List<GrabVacancyOrderBean.DataBean> list;
    private GrabVacancyOrderAdapter adapter;
    private int page = 1; // 页码
    /**
     * True while the "all loaded" footer is not attached; it flips on every add or remove, so the
     * footer is attached at most once.
     */
    private boolean tagFooter = true;  // 页脚标签
    /**
     * Raised on every reset to page 1 (refresh or broadcast); each request captures it, and a
     * response whose captured value is no longer current is ignored. Load-more does not raise it.
     */
    private int loadGen = 0;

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

        myBroadcastReceiver = new MyBroadcastReceiver();
        // The receiver is registered on the host activity, so it must be removed in onDestroy.
        getActivity().registerReceiver(myBroadcastReceiver,new IntentFilter("VacancyOrderTransportationFragment"));

        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Raised before getData so responses still in flight for earlier pages are
                // discarded.
                loadGen++;
                getData();
                // The spinner is closed after a fixed delay, whether or not the request has
                // returned; load-more is enabled again because a fresh first page may have more
                // rows.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; onFailure moves it back if the request
                // fails.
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
        // 纵向线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //创建并设置Adapter
        adapter = new GrabVacancyOrderAdapter(getActivity(), R.layout.item_gv_order, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(getActivity(), VacancyOrderDetailsActivity.class);
                // The footer sits after the rows, so the click position is also a valid index into
                // list.
                intent.putExtra("oid",list.get(position).getLid()+"");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", "4");
        params.put("idx", page + "");
        // Snapshot of the generation at request time, compared in both callbacks.
        final int gen = loadGen;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(),
                HttpData.grab_vacancy_list,
                params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The dialog is dismissed before the stale check, so a dropped response
                        // still closes it.
                        DialogManager.getInstnce().dismissNormalDialog();
                        if (gen != loadGen) {
                            return;
                        }
                        GrabVacancyOrderBean bean = new GsonBuilder().create().fromJson(response, GrabVacancyOrderBean.class);
                        // An empty data list prints as "[]". On page 1 that clears old rows; on
                        // later pages the rows already shown are kept. Either way load-more stops
                        // and the footer is added once.
                        if (bean.getData().toString().equals("[]")) {
                            if (page == 1) {
                                list.clear();
                            }
                            refreshLayout.setEnableLoadmore(false);
                            adapter.notifyDataSetChanged();
                            if (tagFooter) {
                                tagFooter=false;
                                adapter.addFooterView(footerView);
                            }
                        } else {
                            loadingView.loadSuccess();
                            refreshLayout.finishRefresh();
                            if (page <= 1) {
                                list.clear();
                            }
                            list.addAll(bean.getData());
                            // s is the size the list would have if every page so far held 15 rows,
                            // e.g. page 3 gives 2*15+15 = 45. A match means more pages may follow;
                            // a shorter list means this was the last page. If the last page is
                            // exactly full, the next request comes back empty and the branch above
                            // ends paging.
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
                        DialogManager.getInstnce().dismissNormalDialog();
                        // Only a failure from the current generation rolls the page back, e.g. a
                        // failed page 3 sets page to 2 so the next load-more asks for page 3
                        // again; page 1 is never lowered.
                        if (gen == loadGen && page > 1) {
                            page--;
                        }
                    }
                });
    }

    // 收到广播后重新加载数据
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reset as pull-to-refresh, but the refresh spinner and the load-more setting are
            // left unchanged.
            page = 1;
            loadGen++;
            getData();
        }
    }
}
