/*
 * Shows the quoted orders of type 2 (the tab value sent with each request) as a paged list of 15
 * rows per page. The first lazy load, pull-to-refresh and a broadcast with the action
 * "BJWaitTiCarFragment" all call getData for page 1, while load-more raises page first. getData
 * sends tab and idx and merges the reply into list. The shared page field links these paths: a
 * reply is applied only if page still matches the page it was requested for, and a failed
 * load-more steps page back. The file also holds a bottom dialog that is built once, the first
 * time showDialog runs.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.baojiadingdan;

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

import com.google.gson.Gson;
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

/**
 * 报价订单 待提车
 * <p>
 * 参数：tab(表示订单类型，此处为 2)，idx=(页码)
 */

public class BJWaitTiCarFragment extends LazyLoadFragment {

    /**
     * One-based index of the last page requested. It is sent as idx and also used to work out how
     * many rows a run of full pages holds.
     */
    private int page = 1;
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private List<BJOrderBean.DataBean> list;
    private BJOrderAdapter adapter;
    private View footerView;
    private Dialog mShareDialog;
    /**
     * True while the end-of-list footer is not attached. It stops the footer from being added or
     * removed twice in a row.
     */
    private boolean tagFooter = true;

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
        myBroadcastReceiver = new BJWaitTiCarFragment.MyBroadcastReceiver();
        // The receiver is registered here and unregistered in onDestroy, so any broadcast with
        // this action reloads page 1 while the fragment lives.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("BJWaitTiCarFragment"));
        list = new ArrayList<>();


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to the first page makes the reply replace list instead of appending to
                // it.
                page = 1;
                getData();
                // The delayed finish closes the header animation after 2000 ms, whether or not the
                // request has returned by then.
                refreshlayout.finishRefresh(2000);
                // Turns load-more back on, since a short or empty last page turned it off.
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Moves to the next page before the request is sent; onFailure steps it back if
                // that page fails.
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

    private void initRecyclerView() {
    }

    //广播
    private BJWaitTiCarFragment.MyBroadcastReceiver myBroadcastReceiver;

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Does the same reload as a pull-to-refresh, without the header animation.
            page = 1;
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * 显示底部弹框
     */
    private void showDialog() {
        // The dialog is built once and reused, so later calls only show it again.
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog() {
        // Builds the dialog with the dialog_bottom_full style. Together with the bottom gravity
        // and the full-width layout below, this makes a sheet pinned to the screen's lower edge.
        mShareDialog = new Dialog(getActivity(), R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.take_photo_anim);
        View view = View.inflate(getActivity(), R.layout.dialog_add_sj_data, null);
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog only if it exists and is showing, so a repeated click does
                // nothing.
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        window.setContentView(view);
        // Width and height are set after the content view is attached: full screen width, and only
        // as tall as the inflated layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", "2");
        params.put("idx", page + "");
        // Keeps the page this request asks for, so the callbacks can tell whether page has changed
        // since.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.bj_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Drops a stale reply. For example, page 3 was loading when a refresh set page to
                // 1; applying it would append page 3 rows to the fresh list.
                if (reqPage != page) {
                    return;
                }
                System.out.println("-->" + response);
                Gson gson = new GsonBuilder().create();
                BJOrderBean bean = gson.fromJson(response, BJOrderBean.class);
                // An empty data list prints as "[]", so this branch handles an empty page. On page
                // 1 the list is emptied, and in every case load-more is switched off and the end
                // footer is shown.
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
                    // Rows expected when every page so far came back full, which is page times 15;
                    // for page 3, s is 45.
                    int s = (page - 1) * 15 + 15;
                    // Exactly s rows means the last page was full and another may exist. For
                    // example, 45 rows on page 3 keeps load-more on, while 40 rows means the last
                    // page held 10 and the list is complete.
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
                // Undoes the page++ of a failed load-more so the next load-more asks for the same
                // page again. For example, page 3 fails, page goes back to 2, and the next
                // load-more requests 3. Page 1 and stale requests are left as they are.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

}
