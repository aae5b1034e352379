/*
 * Lists the orders for the fixed tab "6" from release_consignment_list, paged by "idx". It uses
 * the same paging scheme as ReleaseConsignmentPendingFragment: it drops replies for a page that is
 * no longer current, checks for 15 rows per page and keeps a single completion footer. The first
 * load comes from lazyLoad; after that, pull-to-refresh and broadcasts with action
 * "ReleaseConsignmentPendingVehicleFragment" restart from page 1, and load-more advances the page.
 * Unlike the tab fragment, it does not reload on visibility or onStart.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.fabukongweidingdan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.ReleaseConsignmentAdapter;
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

public class ReleaseConsignmentPendingVehicleFragment extends LazyLoadFragment {
    private CommonLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Cleared or appended to in place, never replaced, so that whatever holds a reference to it
     * sees the current rows.
     */
    private List<BJOrderBean.DataBean> list;
    private ReleaseConsignmentAdapter adapter;
    private Dialog mShareDialog;
    /**
     * One-based page index sent as "idx"; every request reads it and the reply handler compares
     * against it.
     */
    private int page = 1;
    private View footerView;
    /**
     * True while the completion footer is not attached; flipping it on each add and remove keeps
     * the footer from being added twice.
     */
    private boolean tagFooter = true;
    private MyBroadcastReceiver myBroadcastReceiver;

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
        // Any broadcast with this action reloads from page 1. It must stay paired with
        // unregisterReceiver in onDestroy.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ReleaseConsignmentPendingVehicleFragment"));
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                page = 1;
                getData();
                // The refresh header is closed after a fixed 2000 ms, independent of when the
                // reply arrives.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is incremented before the request, and onFailure steps it back, so a
                // retry asks for the same page again.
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

        // The first fetch for this list, at page 1 unless a refresh or load-more has already moved
        // it.
        getData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in initListener, so the receiver does not outlive
        // the fragment.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void initRecyclerView() {
    }


    /**
     * Builds the bottom dialog on the first call and shows the same instance on every later call.
     */
    private void showDialog() {
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog() {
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
        // The tab is fixed at "6" here rather than taken from arguments.
        params.put("tab", "6");
        params.put("idx", page + "");
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.release_consignment_list, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // A reply for a superseded page is ignored. For example, a refresh that
                        // resets page to 1 while a page-2 request is in flight discards the page-2
                        // rows.
                        if (reqPage != page) {
                            return;
                        }
                        // The progress dialog is dismissed here, before the reply is parsed, so
                        // both the empty and the non-empty branch close it.
                        DialogManager.getInstnce().dismissNormalDialog();

                        System.out.println("-->" + response);
                        BJOrderBean bean = new GsonBuilder().create().fromJson(response, BJOrderBean.class);
                        // An empty data array prints as "[]". On page 1 this empties the list, and
                        // on later pages it keeps the loaded rows; either way load-more is turned
                        // off and the footer is added.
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
                            // Expected size is page × 15. For example, 30 rows on page 2 match
                            // exactly, so load-more stays on and any footer is removed; 22 rows
                            // would end paging and add the footer.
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
                        // On failure the list stays unchanged and a load-more page is stepped back.
                        DialogManager.getInstnce().dismissNormalDialog();
                        // Only the page this request advanced is stepped back. Page 1 stays at 1,
                        // and a page changed by a newer trigger is left alone.
                        if (reqPage == page && page > 1) {
                            page--;
                        }
                    }
                }
        );
    }

    /**
     * Registered for the action "ReleaseConsignmentPendingVehicleFragment"; each broadcast resets
     * to page 1 and fetches again.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            page = 1;
            getData();

        }
    }

}
