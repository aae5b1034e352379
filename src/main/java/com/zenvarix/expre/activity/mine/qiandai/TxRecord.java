/*
 * Shows a paged list of withdrawal records with pull-to-refresh and load-more. The page field is
 * the single cursor: refresh resets it to 1, load-more increments it, and initData sends it as the
 * idx parameter. A response for page 1 replaces the rows in maps, and any later page is appended.
 * Replies that arrive after page has moved on are dropped, and a failed load-more rolls page back
 * so the next attempt asks for the same page. Tapping a row opens the detail screen for that
 * record's cid.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.zijinliushui.TiXianXiangQingActivity;
import com.zenvarix.expre.adapter.Adapter_dongjie;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.TiXianjiLuInfo;
import com.zenvarix.expre.bean.TiXianjiLubean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TxRecord extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Adapter_dongjie adapter;
    private View footerView;
    /**
     * 1-based index of the latest page requested; both listeners and the response callbacks read
     * and change it.
     */
    private int page=1;
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Rows handed to the adapter; only initData's success path changes them.
     */
    private ArrayList<TiXianjiLuInfo> maps;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tx_record);
        maps=new ArrayList<>();
    }

    @Override
    protected void setMainUI() {
        recyclerView=findViewById(R.id.recyclerView);
        refreshLayout=findViewById(R.id.refreshLayout);
        footerView= LayoutInflater.from(this).inflate(R.layout.footer_loding_complete,null);
        iv_back=findViewById(R.id.iv_back);
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("提现记录");
        adapter=new Adapter_dongjie(TxRecord.this,R.layout.item_zijin_dongjie,maps);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                initData();
                // The header closes after 2000 ms on its own timer, not when the response arrives.
                // Load-more is re-enabled because a refresh starts paging over from page 1.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advances before the request so initData sends the next index; onFailure undoes
                // this step if the request fails.
                page++;
                System.out.println("页码--》"+page);
                initData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        // RecyclerView lays out nothing without a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(TxRecord.this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent();
                intent.setClass(TxRecord.this,TiXianXiangQingActivity.class);
                // position is used directly as an index into maps, so maps must hold the rows in
                // the order the adapter shows them.
                intent.putExtra("cid",maps.get(position).getCid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
        initData();
    }
    private  void initData(){
        params=new HashMap<>();
        params.put("idx",""+page);
        // Captures the page this request is for, so the callbacks can tell whether page changed
        // while it was in flight.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(TxRecord.this,false, MyApplication.getInstance().getMyOkHttp(), HttpData.tx_jl, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Stale reply: load-more asks for page 3, the user refreshes (page becomes 1)
                // before it returns, so the page-3 rows are discarded instead of being appended to
                // the fresh list.
                if (reqPage != page) {
                    return;
                }
                try {

                    TiXianjiLubean tiXianjiLubean=new GsonBuilder().create().fromJson(response,TiXianjiLubean.class);
                    if(tiXianjiLubean!=null){
                        // Page 1 replaces the list; later pages append to it.
                        if(page==1){
                            maps.clear();
                        }
                        maps.addAll(tiXianjiLubean.getData());
                        adapter.notifyDataSetChanged();
                    }else{
                        showToast("网络异常");
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Rolls back only if this request is still the latest one and was a load-more: a
                // failed request for page 4 sets page back to 3. Page 1 is never decremented.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }
}
