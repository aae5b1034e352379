/*
 * Paged list of the user's main lines with pull-to-refresh and load-more, plus a button that opens
 * AddLineActivity with an empty lid to create a line. getData asks for one page by the idx
 * parameter, parses it with fastjson and either replaces the shared list for page 1 or appends to
 * it. The page counter is shared by onResume, refresh and load-more, and every response is checked
 * against the page it asked for, so only the latest request changes the list. A page with fewer
 * than 15 new rows, or an empty page, is taken as the end: load-more is turned off and a
 * completion footer is added.
 */
package com.zenvarix.expre.activity.mine.luxianguanli;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.MyLineManageAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.MyLineManageBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:  我的管理 --- 线路管理
 */
public class MyLineManageActivity extends BaseActivity implements View.OnClickListener {

    private CommonLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyLineManageAdapter adapter;
    /**
     * Page last requested, starting at 1; load-more raises it and a failed load-more lowers it
     * again.
     */
    private int page=1;
    /**
     * Created in setListener and given to the adapter; getData mutates it and then calls
     * notifyDataSetChanged.
     */
    private List<MyLineManageBean.DataBean> list;
    private View footerView;
    /**
     * True while the footer is not attached, so the footer is added or removed at most once per
     * change of state.
     */
    private boolean tagFooter=true;



    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_line_manage);

    }

    @Override
    protected void setMainUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("主营线路");

        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //footer
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete,null);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_add).setOnClickListener(this);

        list = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                getData();
                // The refresh indicator is closed after 2000 ms even if no response has arrived; a
                // successful response closes it sooner.
                refreshLayout.finishRefresh(2000);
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

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MyLineManageAdapter(this,R.layout.item_line_list,list);
        recyclerView.setAdapter(adapter);

    }




    @Override
    protected void onResume() {
        super.onResume();

        // Returning to this screen, for example after AddLineActivity finishes, always reloads
        // from the first page.
        page=1;
        getData();



    }

    @Override
    protected void processLogic() {

    }

    /**
     * 获取线路信息
     */
    private void getData() {
        params = new HashMap<>();
        params.put("idx",page+"");
        // The page number is captured so the callbacks can tell whether a newer request has
        // changed page since this one was sent.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this,true,okHttp,HttpData.my_line_list,params,new RawResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                // A stale response is dropped, which also leaves any loading dialog it would have
                // dismissed open.
                if (reqPage != page) {
                    return;
                }
                String res = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                MyLineManageBean myLineManageBean = JSON.parseObject(res, MyLineManageBean.class);

                System.out.println("-->"+myLineManageBean.getData());
                // An empty data list ends paging. On page 1 it also empties the screen, for
                // example after every line was deleted.
                if(myLineManageBean.getData().toString().equals("[]")){
                    if (page == 1) {
                        list.clear();
                    }

                    refreshLayout.setEnableLoadmore(false);

                    adapter.notifyDataSetChanged();
                    if(tagFooter){
                        tagFooter=false;
                        adapter.addFooterView(footerView);
                    }

                }else {
                    loadingView.loadSuccess();

                    refreshLayout.finishRefresh();
                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(myLineManageBean.getData());
                    // Every page holds up to 15 rows, so a full list after page n has exactly n*15
                    // items. Example: on page 2, 30 rows keep load-more on, while 27 rows turn it
                    // off and add the footer.
                    int tag=(page-1)*15+15;
                    if(list.size()==tag){
                        refreshLayout.setEnableLoadmore(true);
                        if(!tagFooter){
                            tagFooter=true;
                            adapter.removeAllFooterView();
                        }
                    }else {
                        refreshLayout.setEnableLoadmore(false);
                        if(tagFooter){
                            tagFooter=false;
                            adapter.addFooterView(footerView);
                        }
                    }


                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                refreshLayout.finishRefresh();
                loadingView.loadError();
                // Only a failed load-more of the current page is rolled back, so the next
                // load-more asks for the same page again; page 1 is never decremented.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_add://添加线路
                intent = new Intent(this,AddLineActivity.class);
                // An empty lid makes AddLineActivity start a blank form instead of loading an
                // existing line.
                intent.putExtra("lid","");
                startActivity(intent);
                break;
        }
    }
}
