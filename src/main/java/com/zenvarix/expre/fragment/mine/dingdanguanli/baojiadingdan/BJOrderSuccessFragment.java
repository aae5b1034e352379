/*
 * Shows a paged list of quotation orders that it requests from HttpData.bj_list with tab "7",
 * fifteen orders per page. Four triggers share the page field: the lazy first load,
 * pull-to-refresh, load-more and a broadcast receiver. Each one sets page and then calls getData.
 * The response handler tags each reply with the page it asked for and drops the reply if page has
 * moved on since. Page 1 replaces the list, later pages are appended, and a "loading complete"
 * footer is attached once a short or empty page arrives.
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
import android.view.Window;
import android.view.WindowManager;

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

public class BJOrderSuccessFragment extends LazyLoadFragment{

    /**
     * Bottom sheet built on the first showDialog call and reused after that; its one button
     * dismisses it.
     */
    private Dialog mShareDialog;
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private BJOrderAdapter adapter;
    private List<BJOrderBean.DataBean> list;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent as "idx", starting at 1. Load-more increments it, refresh and broadcasts
     * reset it to 1, and a failed load-more rolls it back.
     */
    private int page=1;
    //footer
    private View footerView;
    /**
     * True while footerView is not attached to the adapter. It flips whenever the footer is added
     * or removed, so the footer is never added twice.
     */
    private boolean tagFooter=true;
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

        // Inflated once with no parent and reused, so the same view is added and removed as the
        // footer.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);

        myBroadcastReceiver = new MyBroadcastReceiver();
        // Any broadcast with action "BJOrderSuccessFragment" reloads from page 1. The
        // receiver is unregistered in onDestroy.
        getActivity().registerReceiver(myBroadcastReceiver,new IntentFilter("BJOrderSuccessFragment"));

        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                getData();
                // Closes the refresh header after two seconds, whatever the request does.
                // Load-more is re-enabled because an earlier short page may have turned it off.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before getData so the request asks for the next page; onFailure
                // undoes this.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListener; the receiver is bound to the activity, so
        // it has to be removed here.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void showDialog() {
        // Built on first use and kept for later calls.
        if (null == mShareDialog){
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog() {
        //底部弹出菜单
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
                if (null != mShareDialog && mShareDialog.isShowing()){
                    mShareDialog.dismiss();
                }
            }
        });
        window.setContentView(view);
        // Full width and as tall as its content, pinned to the bottom by the gravity set above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void getData() {
        Map<String,String> map = new HashMap<>();
        map.put("tab","7");
        map.put("idx",""+page);
        // Captured so the callback can tell whether page changed while the request was in flight.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.bj_list, map, new RawResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                DialogManager.getInstnce().dismissNormalDialog();
                // A newer request has changed page, for example a refresh reset it to 1 while page
                // 3 was loading. This reply is stale and is ignored.
                if (reqPage != page) {
                    return;
                }
                System.out.println("-->" + s);

                final BJOrderBean bean = new GsonBuilder().create().fromJson(s, BJOrderBean.class);
                // Taken when the returned list prints as "[]", meaning the page holds no orders.
                // On page 1 the list is emptied; on any page load-more stops and the end footer is
                // shown.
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
                    // The size the list should have if every page up to this one was full: page 3
                    // gives 45. With 45 items load-more stays on; with 40 the last page was short,
                    // so loading stops and the footer appears.
                    int s1 = (page - 1) * 15 + 15;
                    if (list.size() == s1) {// every page so far was full (15 items), so more may follow
                        refreshLayout.setEnableLoadmore(true);
                        // Removes the end footer left by an earlier short load, for example after
                        // a refresh finds that more orders now exist.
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
                // Undoes the load-more increment so the next load-more asks for the same page
                // again. Page 1 is never decremented, and a stale failure leaves page alone.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }
    public class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the first page, which clears the list.
            page=1;
            getData();
        }
    }
}
