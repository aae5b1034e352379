/*
 * Lists assistant messages of one type in pages of 15, with pull-to-refresh and load-more, and
 * opens a message's target when it is tapped. The page counter is shared by both listeners and
 * getData, which tags each request with its page so that late responses for an older page are
 * dropped. tagFooter tracks whether the end-of-list footer is attached. Tapping an item calls
 * scheme, which marks the message read, sends two broadcasts, then opens the returned link in
 * WebViewActvity or routes it through ARouter.
 */
package com.zenvarix.expre.activity.msg;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.WebViewActvity;
import com.zenvarix.expre.adapter.MsgListAdapter1;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.MsgListBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantMsgActivity extends BaseActivity implements View.OnClickListener{


    /**
     * 1-based index of the last requested page, sent as "idx".
     */
    private int page = 1;
    private MsgListAdapter1 adapter;
    /**
     * True while the end-of-list footer is not attached; it is flipped on each add or remove so
     * the footer is never added twice.
     */
    private boolean tagFooter = true;
    private RecyclerView recyclerView;
    private List<MsgListBean.DataBean> list;
    private View footerView;
    private SmartRefreshLayout refreshLayout ;
    private String type = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.assistant_msg_activity);
    }

    private CommonLoadingView loadingView;

    @Override
    protected void setMainUI() {
        ((TextView) this.findViewById(R.id.tv_title)).setText("示例助手");
        loadingView = this.findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete,null);
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1; the list is cleared only when that response arrives,
                // so old rows stay visible until then.
                page = 1;
                getData();
                // Closes the header after 2000 ms without waiting for the response; load-more is
                // re-enabled because an earlier last page may have disabled it.
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, and onFailure moves it back so the next
                // load-more asks for the same page again.
                page++;
                System.out.println("页码--》"+page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });


        initRecyclerView();

    }

    @Override
    protected void processLogic() {
        getData();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgListAdapter1(this,R.layout.item_msg1,list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                scheme(list.get(position).getMid());
            }
        });

    }

    /**
     * 获取数据
     */
    private void getData(){
        params = new HashMap<>();
        params.put("idx",page+"");
        // Captures the page this request is for, since page may change before the response
        // arrives.
        final int reqPage = page;
        params.put("type",type);

        HttpUtils.getInstance().OkHttpGet(this,true, okHttp, HttpData.msglist, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Drops a stale response, e.g. a page-3 load that returns after a refresh has
                // reset page to 1.
                if (reqPage != page) {
                    return;
                }

                MsgListBean bean = new GsonBuilder().create().fromJson(response, MsgListBean.class);

                // An empty data list prints as "[]": on page 1 this empties the list, and on any
                // page it ends paging and shows the footer.
                if(bean.getData().toString().equals("[]")){
                    if(page == 1){
                        list.clear();
                    }
                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if(tagFooter){
                        tagFooter = false;
                        adapter.addFooterView(footerView);
                    }
                }else {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    if(page <= 1){
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    //不足的时候是否添加底部
                    int x = (page-1) * 15 + 15;
                    if(list.size() == x){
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
                // Rolls back only the page this request advanced; page 1 is never decremented.
                if(reqPage == page && page > 1){
                    page--;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }


    //提交已经被查看
    private void scheme(String mid){
        params = new HashMap<>();
        params.put("mid",mid);

        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.msg_read, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("response-scheme->"+response);

                // Both broadcasts go out before the response is parsed, so they are sent even when
                // no scheme can be read.
                intent = new Intent("MainActivity");
                intent.putExtra("tag","activity");
                sendBroadcast(intent);

                intent = new Intent("MsgListFragment");
                sendBroadcast(intent);

                JSONObject data = null;
                try {
                    // If the body or its data object is not valid JSON, the stack trace is printed
                    // and nothing is opened.
                    data = new JSONObject(response).getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // optString gives an empty string when scheme is missing, which matches neither
                // branch below.
                String schem = data.optString("scheme");

                // Any http or https link opens in WebViewActvity under the "url" extra; a link
                // containing the router scheme is handed to ARouter as a Uri.
                if(schem.contains("http://") || schem.contains("https://")){

                    intent = new Intent(AssistantMsgActivity.this,WebViewActvity.class);
                    intent.putExtra("url",schem);
                    startActivity(intent);

                }else if(schem.contains("yclexpre://router")){
                    //原生Android ARouter处理
                    Uri uri = Uri.parse(schem);
                    ARouter.getInstance().build(uri).navigation();

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) { }
        });

    }

}
