/*
 * Lists carrier entries from HttpData.carrier_list with tab set to 1, paging 15 rows at a time
 * through pull-to-refresh and load-more. The two listeners set the shared page field and call
 * getData. Its callback replaces the adapter's list on page 1 or appends to it on later pages,
 * then decides from the row count whether load-more stays on or the end footer appears. A failed
 * request shows the server's message as a toast and rolls the page back. Tapping a row opens
 * CarrierDetailsActivity with that row's cid.
 */
package com.zenvarix.expre.fragment.mine.carrier;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.wdrw.CarrierDetailsActivity;
import com.zenvarix.expre.adapter.CarrierAdapter;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.CarrierBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarrierCheckFragment extends BaseFragment {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The 1-based page index sent as idx; the listeners change it before each request.
     */
    private int page=1;
    private List<CarrierBean.DataBean> list;
    private CarrierAdapter adapter;
    private View footerView;
    /**
     * Records whether the footer is detached (true) or attached (false), so the footer is added or
     * removed only when its state actually flips.
     */
    private boolean tagFooter=true;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_picktask_check, null);
        loadingView = view.findViewById(R.id.loadingView);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        return view;
    }

    @Override
    protected void initListener() {
        list=new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                getData();
                refreshlayout.finishRefresh(2000);
                // Load-more is switched back on because a refresh starts over from page 1, even if
                // the previous list had ended.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                System.out.println("页码--》"+page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new CarrierAdapter(getActivity(),R.layout.item_carrier,list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent=new Intent(getActivity(), CarrierDetailsActivity.class);
                // The position maps straight into list, since the footer is only ever placed after
                // the last row.
                intent.putExtra("cid",list.get(position).getCid());
                startActivity(intent);
            }
        });


    }

    @Override
    protected void initData() {

        getData();

    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Requests tab 1 of the carrier list; the page index is added next.
        params.put("tab",1+"");
        params.put("idx", page+"");
        // A snapshot of the page this request is for, compared in both callbacks with the current
        // page.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(),  true, okhttp, HttpData.carrier_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // A reply for a page that is no longer current is ignored, so a slow load-more
                // answer cannot add rows after a refresh.
                if (reqPage != page) {
                    return;
                }
                CarrierBean bean = new GsonBuilder().create().fromJson(response, CarrierBean.class);
                if (bean.getData().toString().equals("[]")){
                    // An empty reply clears the list only on page 1; on a later page it just marks
                    // the end and keeps the rows already shown.
                    if (page==1){
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if (tagFooter){
                        tagFooter=false;
                        adapter.addFooterView(footerView);
                    }
                }else {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    if (page<=1){
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    int s=15+((page-1)*15);
                    // The list length is compared with 15 times the page count: on page 2 exactly
                    // 30 rows keeps load-more open, while 22 closes it and adds the footer.
                    if (list.size()==s){
                        refreshLayout.setEnableLoadmore(true);
                        if (!tagFooter){
                            tagFooter=true;
                            // Another full page arrived after the footer was shown, so the footer
                            // is taken away again.
                            adapter.removeAllFooterView();
                        }
                    }else {
                        refreshLayout.setEnableLoadmore(false);
                        if (tagFooter){
                            tagFooter=false;
                            adapter.addFooterView(footerView);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Undoes the load-more increment only if no newer request has moved page; page 1
                // stays at 1.
                if (reqPage == page && page>1){
                    page--;
                }
                // The fragment may already be detached when the callback runs, and a toast needs a
                // context.
                if (getActivity()!=null){
                    Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



}
