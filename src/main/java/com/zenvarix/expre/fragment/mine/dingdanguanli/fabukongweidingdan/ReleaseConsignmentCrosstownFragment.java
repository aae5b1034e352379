/*
 * Presents released consignment orders for request tab 5 as a paged list that grows as pages
 * arrive. Refresh, load more and a broadcast on the action named after this class all change page
 * and then call getData, which remembers the page it asked for. A response is used only if page
 * still equals that number; it then replaces or extends list and switches load more and the
 * completion footer according to whether the page came back full. On failure the dialog closes and
 * the latest load more is undone by one page. The receiver registered in initListener is released
 * in onDestroy, so initListener has to have run.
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

import com.google.gson.Gson;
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

public class ReleaseConsignmentCrosstownFragment extends LazyLoadFragment {

    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private Dialog mShareDialog;
    private ReleaseConsignmentAdapter adapter;
    /**
     * Accumulated rows of all pages since the last page-1 load, which clears them first.
     */
    private List<BJOrderBean.DataBean> list;
    /**
     * Current 1-based page index, passed to the server as idx.
     */
    private int page = 1;
    private View footerView;
    /**
     * True when footerView is not on the adapter; keeps the footer from being added or removed
     * twice.
     */
    private boolean tagFooter = true;
    private ReleaseConsignmentCrosstownFragment.MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected int setContentView() {
        return R.layout.fragment_picktask_check;
    }


    @Override
    protected void initListener() {

        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //加载完成的底部布局
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);
        //广播
        myBroadcastReceiver = new ReleaseConsignmentCrosstownFragment.MyBroadcastReceiver();
        // Only a broadcast whose action equals this class name reaches the receiver.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("ReleaseConsignmentCrosstownFragment"));
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to page 1 before fetching so the result replaces list rather than extending
                // it.
                page = 1;
                getData();
                // The header is closed after 2000 ms without waiting for the response.
                refreshlayout.finishRefresh(2000);
                // Undoes an earlier switch-off of load more; the response decides again once it
                // arrives.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Moved forward before the request so idx names the next page; onFailure moves it
                // back if that request fails.
                page += 1;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();

    }

    @Override
    protected void lazyLoad() {
        // Loads whatever page is current, which is 1 on a first load.
        getData();
    }


    private void initRecyclerView() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }


    private void showDialog() {
        // Made once on demand and reused on later calls.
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
        // Full-width sheet with content height, placed at the bottom by the gravity above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", "5");
        params.put("idx", page + "");
        // Remembers the page this request is for so the callbacks can spot a response that no
        // longer fits.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(),true, MyApplication.getInstance().getMyOkHttp(), HttpData.release_consignment_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                // A late answer for an older page, for example page 2 arriving after a refresh
                // reset page to 1, is skipped so it does not alter the new list; the dialog is
                // still dismissed above.
                if (reqPage != page) {
                    return;
                }
                System.out.println("-->" + response);
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                BJOrderBean bjOrderBean = gson.fromJson(response, BJOrderBean.class);
                //如果没有数据
                if (bjOrderBean.getData().toString().equals("[]")) {
                    // Rows already loaded stay when a later page is empty; only page 1 clears
                    // them.
                    if (page == 1) {
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);
                    //更新列表
                    adapter.notifyDataSetChanged();
                    if (tagFooter) {
                        tagFooter = false;
                        adapter.addFooterView(footerView);
                    }
                } else {//有数据
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(bjOrderBean.getData());
                    //每页15条，数据刚好满页时才允许继续加载
                    int a = page - 1;
                    int b = a * 15 + 15;
                    if (list.size() == b) {
                        refreshLayout.setEnableLoadmore(true);
                        // Removes the footer only if a previous response had attached it.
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
                    //更新
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The loading dialog is closed and a failed later page is asked for again on the
                // next load more. The list and the footer stay as they are.
                DialogManager.getInstnce().dismissNormalDialog();
                // The step back happens only when this request is still the current one and page
                // is above 1, so page never drops below 1.
                if (reqPage == page && page > 1) {
                    page -= 1;
                }
            }
        });

    }

    /**
     * Reloads from page one, so the fetched page replaces the list.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getData();
        }
    }


}
