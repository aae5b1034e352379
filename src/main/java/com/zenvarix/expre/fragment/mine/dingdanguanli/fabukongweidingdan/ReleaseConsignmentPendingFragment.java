/*
 * Shows the orders for one tab as a paged list. The tab comes from the constructor arguments, each
 * page is fetched from release_consignment_list with "tab" and "idx", and the rows are drawn by
 * ReleaseConsignmentAdapter. Becoming visible after the view is set up, onStart, the tongyong
 * callback, pull-to-refresh and a broadcast with action "ReleaseConsignmentPendingFragment" all
 * reset page to 1 and call getData, while load-more increments page first. getData's handler
 * ignores replies for a page that is no longer current. It then replaces or extends the shared
 * list and toggles load-more and a completion footer by whether the list filled 15 rows per page.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.fabukongweidingdan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsonlylineyongyongActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.kongWeiorderDetail;
import com.zenvarix.expre.adapter.ReleaseConsignmentAdapter;
import com.zenvarix.expre.base.LazyLoadFragment;
import com.zenvarix.expre.bean.BJOrderBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.TongYongCallback;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseConsignmentPendingFragment extends LazyLoadFragment implements TongYongCallback {
    private CommonLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created once in initListener and handed to the adapter, so it is only ever cleared or
     * appended to; replacing it would leave the adapter drawing the old list.
     */
    private List<BJOrderBean.DataBean> list;
    private ReleaseConsignmentAdapter adapter;
    private Dialog mShareDialog;
    /**
     * One-based page index, sent as "idx"; it is shared by every trigger and by the stale-reply
     * check in getData.
     */
    private int page = 1;
    private View footerView;
    /**
     * True while the completion footer is not attached. It flips on every add and remove, so the
     * footer is added at most once and removed only when it is present.
     */
    private boolean tagFooter = true;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Set in setContentView so that setUserVisibleHint, which can run before the view exists,
     * loads only after the view has been set up.
     */
    private boolean isCreated = false;
    private String tab;


    /**
     * Used when the framework recreates the fragment; tab comes back from the arguments.
     */
    public ReleaseConsignmentPendingFragment() {
    }

    public ReleaseConsignmentPendingFragment(String tab) {
        this.tab=tab;
        // Kept in the arguments, which the framework hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("tab", tab);
        setArguments(args);
    }

    @Override
    protected int setContentView() {
        // The no-argument constructor sets no arguments, so a fragment created that way needs a
        // Bundle with "tab" before this runs.
        tab = getArguments().getString("tab");
        isCreated = true;
        return R.layout.fragment_picktask_check;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible after creation it reloads from the first page, even
        // if the rows are already shown.
        if (isCreated && isVisibleToUser) {
            page = 1;
            getData();
        }
    }

    @Override
    protected void initListener() {

        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Any broadcast with this action reloads from page 1. Unregistration in onDestroy
        // must stay paired with this call.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ReleaseConsignmentPendingFragment"));
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                page = 1;
                getData();
                // The header is closed after a fixed 2000 ms delay, whether or not the reply has
                // arrived by then.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; if it fails, onFailure steps it back so
                // the next pull asks for the same page again.
                page++;
                System.out.println("页码--》" + page);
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

    @Override
    public void onStart() {
        super.onStart();
        page=1;
        getData();
    }

    @Override
    public void tongyong(Object tag) {
        page = 1;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host activity is cast to TongYongCallback, so any activity hosting this fragment
        // must implement it. The fragment itself is passed as a second callback, and its tongyong
        // reloads page 1.
        adapter = new ReleaseConsignmentAdapter(getActivity(), R.layout.item_bj_order, list, (TongYongCallback) getActivity(), this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ConsignmentOrderDetailsActivity.class);
                // The detail screen is chosen by the row's tid: "2" opens kongWeiorderDetail, "3"
                // opens ConsignmentOrderDetailsonlylineyongyongActivity, and any other value keeps
                // ConsignmentOrderDetailsActivity.
                if ("2".equals(list.get(position).getTid())) {

                    intent = new Intent(getActivity(), kongWeiorderDetail.class);
                }
                if ("3".equals(list.get(position).getTid())) {

                    intent = new Intent(getActivity(), ConsignmentOrderDetailsonlylineyongyongActivity.class);
                }

                // The "oid" extra carries the row's lid, not a separate order id, and both extras
                // are sent as strings through concatenation.
                intent.putExtra("oid", "" + list.get(position).getLid());
                intent.putExtra("tid", "" + list.get(position).getTid());

                Log.i("tag","==list.get(position).getTid()===="+"tid"+"====>"+list.get(position).getTid());

                startActivity(intent);
            }
        });

    }


    /**
     * The dialog is built on the first call and reused for every later one.
     */
    private void showDialog() {
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog() {
        // Bottom-anchored and full width; tapping outside, pressing back or pressing tv_add
        // dismisses it.
        mShareDialog = new Dialog(getActivity(), R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.take_photo_anim);
        View view = View.inflate(getActivity(), R.layout.dialog_add_sj_data, null);

        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();

                }
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置窗口大小
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", tab);
        params.put("idx", page + "");
        // The page this request is for, captured so that the reply can be matched against the
        // current page.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.release_consignment_list, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // A reply for a page that is no longer current is dropped. For example,
                        // load-more sets page to 2, then a refresh resets it to 1 before page 2
                        // answers, so the page-2 rows are not appended to the fresh list.
                        if (reqPage != page) {
                            return;
                        }
                        System.out.println("-1->" + response);
                        BJOrderBean bean = new GsonBuilder().create().fromJson(response, BJOrderBean.class);
                        // An empty data array prints as "[]" and means there are no more rows. On
                        // page 1 the list is emptied, while later pages keep what was already
                        // loaded; load-more is turned off and the footer is shown.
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
                            DialogManager.getInstnce().dismissNormalDialog();
                        } else {
                            // The loading view is switched to success only when rows arrive, so an
                            // empty first page leaves it as it was.
                            loadingView.loadSuccess();
                            refreshLayout.finishRefresh();
                            if (page <= 1) {
                                list.clear();
                            }

                            list.addAll(bean.getData());
                            // The expected size is page × 15. For example, on page 3 a list of 45
                            // rows means the page was full, so load-more stays on. A list of 40
                            // rows means the last page was short, so load-more is turned off and
                            // the footer is added.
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
                            DialogManager.getInstnce().dismissNormalDialog();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                        // On failure the list stays unchanged and a load-more page is stepped back.
                        DialogManager.getInstnce().dismissNormalDialog();
                        // A failed first page is not stepped back, because page never goes below
                        // 1. A failure for a page that has since changed leaves the new page
                        // alone.
                        if (reqPage == page && page > 1) {
                            page--;
                        }

                    }
                }
        );
    }

    /**
     * Registered in initListener for the action "ReleaseConsignmentPendingFragment"; each
     * broadcast restarts the list from page 1.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            page = 1;
            getData();

        }
    }

}
