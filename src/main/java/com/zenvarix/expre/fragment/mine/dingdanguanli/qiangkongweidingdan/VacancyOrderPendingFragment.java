/*
 * Lists vacancy orders from HttpData.grab_vacancy_list with tab 1, assuming fifteen rows a page,
 * with pull-to-refresh, load-more and a tap that opens VacancyOrderDetailsActivity. initListener
 * binds the views, registers a receiver for the action "VacancyOrderPendingFragment", creates the
 * list and wires the listeners, then builds the adapter over that list. lazyLoad fires the first
 * request. Refresh, load-more and the broadcast all adjust the shared page and call getData. Its
 * callback fills the list and settles whether load-more stays on and whether the end-of-list
 * footer is shown.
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
import com.google.gson.Gson;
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

public class VacancyOrderPendingFragment extends LazyLoadFragment {

    /**
     * The adapter holds this same instance, so rows are edited in place and then
     * notifyDataSetChanged is called.
     */
    private List<GrabVacancyOrderBean.DataBean> list;
    private GrabVacancyOrderAdapter adapter;
    private CommonLoadingView loadingView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page sent as idx; both response callbacks read it back to detect newer requests.
     */
    private int page = 1;
    /**
     * True while footerView is not attached; it ensures the footer is added at most once and
     * removed only when present.
     */
    private boolean tagFooter = true;
    private View footerView;
    private MyBroadcastReceiver myBroadcastReceiver;//广播

    //布局文件
    @Override
    protected int setContentView() {
        return R.layout.fragment_picktask_check;
    }

    //逻辑代码
    @Override
    protected void initListener() {
        loadingView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);

        //注册广播接收者
        myBroadcastReceiver = new MyBroadcastReceiver();
        //创建意图过滤器
        IntentFilter intentFilter = new IntentFilter();
        // The reload is triggered only by a broadcast carrying exactly this action string.
        intentFilter.addAction("VacancyOrderPendingFragment");
        //绑定接收者接受事件
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);


        // Created before initRecyclerView gives it to the adapter; the callback of getData fills
        // it.
        list = new ArrayList<>();


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;//重置页码
                getData();
                // The animation ends after 2000 ms whatever the reply. Load-more is re-enabled
                // since an earlier short or empty page may have turned it off.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request, so idx names the next page. A failed request
                // steps it back.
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GrabVacancyOrderAdapter(getActivity(), R.layout.item_gv_order, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), VacancyOrderDetailsActivity.class);
                // Sends the row's lid as a string extra under the key oid.
                intent.putExtra("oid",""+list.get(position).getLid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of registerReceiver in initListener, using the same host activity.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * 获取数据
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("tab", "1");
        params.put("idx", page + "");
        // Fixes the page this request targets, so the callbacks can detect a refresh, load-more or
        // broadcast that changed page afterwards.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.grab_vacancy_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Ignores a late reply. For example, a page-2 response arriving after a refresh
                // reset page to 1 is not merged into the list.
                if (reqPage != page) {
                    return;
                }
                DialogManager.getInstnce().dismissNormalDialog();
                Gson gson = new GsonBuilder().create();
                GrabVacancyOrderBean bean = gson.fromJson(response, GrabVacancyOrderBean.class);

                //要先判断动态获取的数据大小，
                if (bean.getData().toString().equals("[]")) {
                    // The data array is empty. On page 1 the list is cleared, and on later pages
                    // the shown rows remain. Load-more is then disabled and the footer is attached
                    // once.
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
                    if (page <= 1) {//因为上拉加载重载了数据所以当重新刷新时要重置list数据
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    // Rows expected if all pages so far held 15: page * 15, so 15 on page 1.
                    int s = (page - 1) * 15 + 15;
                    // A match means the last page was full and another may follow. For example, 9
                    // rows on page 1 is below 15, so load-more switches off and the footer is
                    // attached.
                    if (list.size() == s) {
                        refreshLayout.setEnableLoadmore(true);
                        if (!tagFooter) {
                            tagFooter = true;
                            adapter.removeAllFooterView();
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                        if (tagFooter) {
                            {
                                tagFooter = false;
                                adapter.addFooterView(footerView);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();


                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Rolls page back only when nothing moved it since the request and it exceeds 1. A
                // failed first page therefore stays at 1, and a stale failure leaves a newer page
                // alone.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });

    }

    /**
     * 广播接收器
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * 接收广播
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Requests page 1 again, with the same handling as a refresh.
            page = 1;
            getData();
        }
    }
}
