/*
 * Shows a paged list of BJOrderBean rows fetched from HttpData.bj_list with "tab" set to "6". The
 * list is driven by pull-to-refresh, load-more and a broadcast with action
 * "BJJiaoCheWaitFragment". Each of these sets page and calls getData, which works on the shared
 * page, list and tagFooter fields. Page 1 replaces the rows and later pages append to them. The
 * collected row count then switches load-more and the "loading complete" footer on or off. A
 * dialog anchored to the bottom of the screen is created on first use and kept for later shows.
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

public class BJJiaoCheWaitFragment extends LazyLoadFragment {
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BJOrderAdapter adapter;
    private MyBroadcastReceiver myBroadcastReceiver;
    private View footerView;
    private List<BJOrderBean.DataBean> list;
    private int page = 1;
    /**
     * True while the footer is detached. Each add or remove flips it, so the footer is never
     * attached twice.
     */
    private boolean tagFooter = true;//添加标记，是否添加加载更多完成的view
    /**
     * Null until showDialog first builds the dialog.
     */
    private Dialog mShareDialog;//底部对话框

    @Override
    protected int setContentView() {
        return R.layout.fragment_picktask_check;
    }

    @Override
    protected void initListener() {
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Inflated once without a parent so the same view can be attached and detached as the
        // footer repeatedly.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Paired with the unregisterReceiver call in onDestroy. Other screens reload this list by
        // sending the class name as the action.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("BJJiaoCheWaitFragment"));
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Set to 1 first so the response replaces the rows instead of appending to them.
                page = 1;
                getData();
                // Closes the refresh animation 2000 ms later whether or not the request has
                // finished.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);//开启加载更多功能

            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Moves to the next page before the request is sent. getData undoes this on
                // failure so the same page is requested again.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * 展示底部对话框
     */
    private void showDialog() {
        // Creates the dialog on first use only. Later calls reuse the built instance.
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    /**
     * 初始化底部对话框
     */
    private void initShareDialog() {
        mShareDialog = new Dialog(getActivity(), R.style.dialog_bottom_full);
        // With setCancelable, this allows both an outside tap and the back key to close the
        // dialog.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.take_photo_anim);
        View view = View.inflate(getActivity(), R.layout.dialog_add_sj_data, null);
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks isShowing first, so a tap after the dialog has closed does nothing.
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });

        window.setContentView(view);
        // Set after the content view, so the dialog stretches to full width at the bottom and its
        // height wraps its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //获取网络数据
    private void getData() {
        Map<String, String> postMap = new HashMap<>();
        // This tab value is what separates this list from BJJiaoCheSuccessFragment, which calls
        // the same endpoint with "5".
        postMap.put("tab", "6");
        postMap.put("idx", page + "");
        // Compared against page in both callbacks. For example, if a refresh resets page to 1
        // while a page-2 request is in flight, the page-2 reply is discarded.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.bj_list, postMap, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                if (reqPage != page) {
                    return;
                }
                System.out.println("-->" + response);
                BJOrderBean mQuJianOnWayBean = new GsonBuilder().create().fromJson(response, BJOrderBean.class);
                // A data field whose string form is "[]" counts as an empty page. Rows are cleared
                // only on page 1, and load-more is disabled with the footer added.
                if (mQuJianOnWayBean.getData().toString().equals("[]")) {
                    if (page == 1) {
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);//关闭加载更多功能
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

                    list.addAll(mQuJianOnWayBean.getData());

                    // Works out to page * 15. For example, page 1 needs exactly 15 rows to keep
                    // load-more on, while 9 rows switch it off and attach the footer.
                    int s = (page - 1) * 15 + 15;
                    if (list.size() == s) {
                        refreshLayout.setEnableLoadmore(true);//开启加载更多功能
                        if (!tagFooter) {
                            tagFooter = true;
                            adapter.removeAllFooterView();
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);//关闭加载更多功能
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
                // Steps page back only for the current request and only above page 1. For example,
                // a failed page 4 returns to 3, so the next load-more asks for page 4 again.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1 so the response replaces the list.
            page = 1;
            getData();
        }
    }
}
