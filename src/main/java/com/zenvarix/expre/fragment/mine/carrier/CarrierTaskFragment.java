/*
 * Shows carrier entries from HttpData.carrier_list with tab set to 0, 15 per page, with
 * pull-to-refresh and load-more. The listeners update the shared page field and call getData. Its
 * callback fills or extends the list behind CarrierAdapter, switches load-more and the end-of-list
 * footer, and shows a prompt text only while the reply has entries. Failures roll back the page
 * and show the error message as a toast. Tapping a row opens CarrierDetailsActivity with that
 * row's cid.
 */
package com.zenvarix.expre.fragment.mine.carrier;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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

public class CarrierTaskFragment extends BaseFragment {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private int page=1;
    private List<CarrierBean.DataBean> list;
    private CarrierAdapter adapter;
    private View footerView;
    private boolean tagFooter=true;
    /**
     * A prompt text shown only when the latest reply had entries.
     */
    private TextView tvPrompt;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_picktask_task, null);
        loadingView = view.findViewById(R.id.loadingView);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        tvPrompt=view.findViewById(R.id.tv_prompt);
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
                // Reopens load-more after a refresh, undoing any earlier end-of-list state.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances first so the request asks for the next index; a failure steps
                // it back.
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
                // The position indexes list directly; the footer comes after every row, so it
                // never shifts row positions.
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
        // Asks for tab 0 of the carrier list, together with the page index.
        params.put("tab",0+"");
        params.put("idx", page+"");
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(),  true, okhttp, HttpData.carrier_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Replies for a page that has since changed, for example after a refresh, are
                // discarded to keep the list consistent.
                if (reqPage != page) {
                    return;
                }
                CarrierBean bean = new GsonBuilder().create().fromJson(response, CarrierBean.class);
                if (bean.getData().toString().equals("[]")){
                    if (page==1){
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if (tagFooter){
                        tagFooter=false;
                        adapter.addFooterView(footerView);
                    }
                    // With no entries in the reply the prompt is hidden, on the first page and on
                    // later ones alike.
                    tvPrompt.setVisibility(View.GONE);
                }else {
                    // Any non-empty page makes the prompt visible again.
                    tvPrompt.setVisibility(View.VISIBLE);
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    if (page<=1){
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    // Every page is assumed to hold 15 rows, so after page n a full list has 15*n
                    // entries; for page 4 that is 60.
                    int s=15+((page-1)*15);
                    // An exact match keeps paging open; any other count, such as 52 after page 4,
                    // means the server ran out, so load-more is disabled and the footer shown.
                    if (list.size()==s){
                        refreshLayout.setEnableLoadmore(true);
                        // The footer came from an earlier short page but a full page has now
                        // arrived, so it is removed.
                        if (!tagFooter){
                            tagFooter=true;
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
                // Only rolls back when this is still the current request and page is above 1; a
                // failure on page 3 leaves page at 2.
                if (reqPage == page && page>1){
                    page--;
                }
                // The callback can run after the fragment has left its activity, so the toast is
                // skipped when there is none.
                if (getActivity()!=null){
                    Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }





}
