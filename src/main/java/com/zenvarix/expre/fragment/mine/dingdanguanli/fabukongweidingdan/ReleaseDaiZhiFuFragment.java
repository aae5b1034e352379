/*
 * Shows a paged list of unpaid orders fetched 15 rows at a time from the EXPNOPAY_KONGWEI endpoint
 * and displayed through KongWeiWeiZhifuAdapter. Page 1 is requested on lazy load, on every
 * onStart, on pull-to-refresh and when the "ReleaseConsignmentPendingFragment" broadcast arrives,
 * while load-more requests the next page. All of these paths share the page counter and the list
 * the adapter renders. getData's callback merges each response into that list, switches load-more
 * on or off, and shows a "loaded all" footer once the last page is reached. Tapping a row opens a
 * detail screen chosen by the row's tid.
 */
package com.zenvarix.expre.fragment.mine.dingdanguanli.fabukongweidingdan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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
import com.zenvarix.expre.activity.mine.dingdanguanli.KongWeiorderDaiZhiFuDetailActivity;
import com.zenvarix.expre.adapter.KongWeiWeiZhifuAdapter;
import com.zenvarix.expre.base.LazyLoadFragment;
import com.zenvarix.expre.bean.KongweiWeizhifuLBBean;
import com.zenvarix.expre.bean.KongweiWeizhifuinfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseDaiZhiFuFragment extends LazyLoadFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonLoadingView loadingView;
    private KongWeiWeiZhifuAdapter adapter;
    /**
     * Backing list handed to the adapter by reference in initRecyclerView, so it must exist before
     * that call; getData changes it in place and then calls notifyDataSetChanged.
     */
    private List<KongweiWeizhifuinfo> list;
    /**
     * 1-based page index sent as "idx". Refresh, onStart and broadcasts reset it to 1, load-more
     * increments it, and a failed request for the current page above 1 steps it back.
     */
    private int page = 1;
    private View footerView;
    /**
     * True while the footer is detached; it guards addFooterView and removeAllFooterView so the
     * footer is added at most once and removed only after being added.
     */
    private boolean tagFooter = true;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Bottom sheet built by initShareDialog on the first showDialog call and reused after that.
     */
    private Dialog mShareDialog;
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
        // Registered on the host activity here and unregistered in onDestroy; the two calls must
        // stay paired, since unregistering a receiver that was never registered throws.
        getActivity().registerReceiver(myBroadcastReceiver,new IntentFilter("ReleaseConsignmentPendingFragment"));
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes the callback clear the list before adding the fresh
                // rows.
                page = 1;
                getData();
                // The refresh animation ends after a fixed 2000 ms, whether or not the request has
                // returned.
                refreshlayout.finishRefresh(2000);//传入false表示刷新失败
                // Load-more is turned back on because reaching the last page earlier switched it
                // off.
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // The counter advances before the request. If that page fails, onFailure steps it
                // back so the next pull retries the same page.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);//传入false表示加载失败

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
        // Reloads from page 1 each time the fragment starts again, for example after returning
        // from a detail screen.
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
        adapter = new KongWeiWeiZhifuAdapter(getActivity(),R.layout.item_vacancy_weizhifu, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //item点击事件
                Intent intent = new Intent(getActivity(),ConsignmentOrderDetailsActivity.class);
                // Rows whose tid is "2" open KongWeiorderDaiZhiFuDetailActivity, and all others
                // keep ConsignmentOrderDetailsActivity. Both screens receive the row's lid as
                // "oid" and its tid as "tid", each turned into a string.
                if("2".equals(list.get(position).getTid())){
                    intent = new Intent(getActivity(),KongWeiorderDaiZhiFuDetailActivity.class);
                }
                intent.putExtra("oid",""+list.get(position).getLid());
                intent.putExtra("tid",""+list.get(position).getTid());
                startActivity(intent);
            }
        });

    }
    /**
     * 底部弹出框
     */
    private void showDialog(){

        // Building the dialog only when it is null means the layout and listener setup runs once,
        // and later calls just show the same instance.
        if(mShareDialog == null){
            initShareDialog();
        }
        mShareDialog.show();
    }

    private void initShareDialog(){
        mShareDialog = new Dialog(getActivity(), R.style.dialog_bottom_full);
        // Configured as a cancelable full-width sheet anchored to the bottom with take_photo_anim;
        // its tv_add button only dismisses it.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.take_photo_anim);
        View view = View.inflate(getActivity(), R.layout.dialog_add_sj_data, null);
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mShareDialog != null && mShareDialog.isShowing()){
                    mShareDialog.dismiss();
                }
            }
        });
        window.setContentView(view);

        // Set after setContentView so the sheet spans the screen width while its height wraps the
        // inflated layout.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reloads the list from page 1.
            page = 1;
            getData();
        }
    }
    //分页拉取未支付订单列表
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("idx", "" + page);
        // Snapshot of the page this request asks for; the callbacks compare it with the live
        // counter to tell whether another page has been requested since.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(),true, MyApplication.getInstance().getMyOkHttp(),
                HttpData.EXPNOPAY_KONGWEI, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Dismissed before the staleness check, so a discarded response still
                        // closes the loading dialog.
                        DialogManager.getInstnce().dismissNormalDialog();
                        // A reply for a page other than the current one is dropped. For example, a
                        // late page-2 reply arriving after a refresh reset page to 1 would
                        // otherwise append old rows to the fresh list.
                        if (reqPage != page) {
                            return;
                        }
                        System.out.println("-未支付->" + response);
                        KongweiWeizhifuLBBean bean = new GsonBuilder().create().fromJson(response, KongweiWeizhifuLBBean.class);
                        // Matching the string form "[]" detects an empty data list. An empty page
                        // 1 clears what is shown, while an empty later page keeps the existing
                        // rows; either way load-more stops and the footer appears once.
                        if(bean.getData().toString().equals("[]")){
                            if(page == 1){list.clear();}
                            refreshLayout.setEnableLoadmore(false);
                            adapter.notifyDataSetChanged();
                            if(tagFooter){
                                tagFooter = false;
                                adapter.addFooterView(footerView);
                            }
                        }else {
                            loadingView.loadSuccess();
                            refreshLayout.finishRefresh();
                            // page<=1 means a fresh load, so previous rows are replaced rather
                            // than appended.
                            if(page<=1){
                                list.clear();
                            }
                            list.addAll(bean.getData());
                            int totalPage = (page-1)*15+15;//每页15条，已加载的页都满时应有的条数
                            // Only full pages suggest more data. For example, on page 2 the target
                            // is 30: exactly 30 rows keeps load-more on and removes the footer,
                            // while 27 rows means the page was short, so load-more stops and the
                            // footer is shown.
                            if(list.size()==totalPage){
                                refreshLayout.setEnableLoadmore(true);
                                if(!tagFooter){
                                    tagFooter = true;
                                    adapter.removeAllFooterView();
                                }
                            }else {
                                refreshLayout.setEnableLoadmore(false);
                                if(tagFooter){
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
                        // Only the failing request's own page is rolled back, and never below 1.
                        // If page 3 fails, the counter returns to 2 and the next load-more asks
                        // for 3 again.
                        if(reqPage == page && page > 1){
                            page--;
                        }
                    }
                });
    }
}
