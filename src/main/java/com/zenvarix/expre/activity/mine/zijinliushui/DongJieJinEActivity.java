/*
 * Shows a paged list of frozen-fund records for one of three tabs. The list reloads from page 1
 * when the screen starts, the tab changes, the user pulls to refresh, or a close request succeeds.
 * getData sends the tab index and page, then either replaces (page 1) or appends to list_tixian,
 * which both adapters share. Tab 0 shows rows with Adapter_dongjie, and tabs 1 and 2 use
 * Adapter_dongjie_zhifu, swapped on the RecyclerView as needed. page is shared state: load-more
 * raises it, and a failed request for that page lowers it again. guanbi, from
 * DianKuanFacheGuanBiCallback, sends a close request and reloads on success.
 */
package com.zenvarix.expre.activity.mine.zijinliushui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.diankuanfache.DaiGouShengQingActivity;
import com.zenvarix.expre.activity.diankuanfache.DianKuanFacheGuanBiCallback;
import com.zenvarix.expre.adapter.Adapter_dongjie;
import com.zenvarix.expre.adapter.Adapter_dongjie_zhifu;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.TiXianjiLuInfo;
import com.zenvarix.expre.bean.TiXianjiLubean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DongJieJinEActivity extends BaseActivity implements View.OnClickListener, DianKuanFacheGuanBiCallback {
    Context context;
    private TextView tv_all;
    private TextView tv_zhong;
    private TextView tv_ok;
    private TextView tv_all_lin;
    private TextView tv_all_num;
    private TextView tv_zhong_lin;
    private TextView tv_zhong_num;
    private TextView tv_ok_lin;
    private TextView tv_ok_num;
    /**
     * Selected tab, 0, 1 or 2, set by the tab clicks and sent as "tab" in getData.
     */
    private int tabflag = 0;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * One list backs both adapters, so switching the RecyclerView adapter needs no copying, and
     * item positions index into it directly.
     */
    private List<TiXianjiLuInfo> list_tixian;
    private Adapter_dongjie adapter_dongjie_tixian;
    private Adapter_dongjie_zhifu adapter_dongjie_tixian_zhifu;
    private View footerView;
    private TextView send;
    /**
     * One-based page index sent as "idx"; page 1 means the list is replaced rather than appended
     * to.
     */
    private int page;

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every onStart means returning from a detail or apply screen shows fresh
        // data; resetting to page 1 makes the reply replace the list.
        page = 1;
        getData();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_dongjiezijin);
        context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("冻结金额");
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_all_lin = (TextView) findViewById(R.id.tv_all_line);
        tv_all_num = (TextView) findViewById(R.id.tv_all_num);
        tv_zhong = (TextView) findViewById(R.id.tv_zhong);
        tv_zhong_lin = (TextView) findViewById(R.id.tv_zhong_line);
        tv_zhong_num = (TextView) findViewById(R.id.tv_zhong_num);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok_lin = (TextView) findViewById(R.id.tv_ok_line);
        tv_ok_num = (TextView) findViewById(R.id.tv_ok_num);
        send = (TextView) findViewById(R.id.send);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_loding_complete, null);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_zhong.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        send.setOnClickListener(this);


        // Created here rather than in processLogic because the two adapters built below need it.
        list_tixian = new ArrayList<>();
        //刷新加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The header is closed after a fixed two-second delay, whether or not the reply
                // has arrived.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request. If that request fails, getData's
                // onFailure lowers it again. For example, a failed load of page 3 returns page to
                // 2, so the next load-more asks for page 3 again.
                page += 1;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        //recyclerView设置
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter_dongjie_tixian = new Adapter_dongjie(this, R.layout.item_zijin_dongjie, list_tixian);
        adapter_dongjie_tixian_zhifu = new Adapter_dongjie_zhifu(this, R.layout.item_zijin_dongjie_zhifu, list_tixian);
        recyclerView.setAdapter(adapter_dongjie_tixian);
        /**
         * 提现条目被点击
         */
        adapter_dongjie_tixian.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, TiXianXiangQingActivity.class);
                // The position indexes list_tixian directly, because this adapter displays that
                // same list.
                intent.putExtra("cid", list_tixian.get(position).getCid());
                startActivity(intent);
            }
        });
        /**
         * 支付条目被点击
         */
        adapter_dongjie_tixian_zhifu.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, ZhiFuXiangQingActivity.class);
                intent.putExtra("cid", list_tixian.get(position).getCid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    /**
     * 获取数据
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("tab", "" + tabflag);
        map.put("idx", "" + page);
        // Captures the page this request is for, so the callbacks can tell whether page changed
        // while the request was in flight.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.LB_DONGJIE, map, new RawResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Rolls back only if no refresh or tab change has reset page meanwhile, and never
                // below 1.
                if (reqPage == page && page > 1) {
                    page -= 1;
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                // Drops stale replies. For example, if load-more asks for page 2 and the user
                // refreshes before it returns, page is 1 again, and the late page-2 reply is
                // ignored instead of being appended to the fresh list.
                if (reqPage != page) {
                    return;
                }
                System.out.println("response-url_lb-->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                Gson gson = new GsonBuilder().create();
                TiXianjiLubean tiXianjiLubean = gson.fromJson(response, TiXianjiLubean.class);
                if (page == 1) {
                    list_tixian.clear();
                }
                list_tixian.addAll(tiXianjiLubean.getData());
                // Tab 0 rows use the Adapter_dongjie layout, and tabs 1 and 2 use the
                // Adapter_dongjie_zhifu layout. The adapter is reset only when it differs from the
                // current one.
                if (tabflag == 0) {
                    if (recyclerView.getAdapter() != adapter_dongjie_tixian) {
                        recyclerView.setAdapter(adapter_dongjie_tixian);
                    }
                    adapter_dongjie_tixian.notifyDataSetChanged();
                } else {
                    if (recyclerView.getAdapter() != adapter_dongjie_tixian_zhifu) {
                        recyclerView.setAdapter(adapter_dongjie_tixian_zhifu);
                    }
                    adapter_dongjie_tixian_zhifu.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Colours the selected tab blue and shows its underline view, while the other two get colour
     * text2 with their underlines hidden. It then reloads page 1. The old tab's rows stay visible
     * until the page-1 reply replaces them.
     */
    private void chengetab() {
        if (tabflag == 0) {
            tv_all.setTextColor(getResources().getColor(R.color.blue));
            tv_all_lin.setVisibility(View.VISIBLE);
            tv_zhong.setTextColor(getResources().getColor(R.color.text2));
            tv_zhong_lin.setVisibility(View.GONE);
            tv_ok.setTextColor(getResources().getColor(R.color.text2));
            tv_ok_lin.setVisibility(View.GONE);
        } else if (tabflag == 1) {
            tv_all.setTextColor(getResources().getColor(R.color.text2));
            tv_all_lin.setVisibility(View.GONE);
            tv_zhong.setTextColor(getResources().getColor(R.color.blue));
            tv_zhong_lin.setVisibility(View.VISIBLE);
            tv_ok.setTextColor(getResources().getColor(R.color.text2));
            tv_ok_lin.setVisibility(View.GONE);
        } else {
            tv_all.setTextColor(getResources().getColor(R.color.text2));
            tv_all_lin.setVisibility(View.GONE);
            tv_zhong.setTextColor(getResources().getColor(R.color.text2));
            tv_zhong_lin.setVisibility(View.GONE);
            tv_ok.setTextColor(getResources().getColor(R.color.blue));
            tv_ok_lin.setVisibility(View.VISIBLE);
        }
        page = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.send:
                Intent intent = new Intent(context, DaiGouShengQingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_all:
                tabflag = 0;
                chengetab();
                break;
            case R.id.tv_zhong:
                tabflag = 1;
                chengetab();
                break;
            case R.id.tv_ok:
                tabflag = 2;
                chengetab();
                break;
        }
    }

    /**
     * 取消部分点击事件
     */
    @Override
    public void guanbi(String aid) {
        // Entry point for the close callback; the work is done in guan.
        guan(aid);
    }

    private void guan(String aid) {
        // Sends a close request for aid with the ticket and a random int, which may be negative,
        // as query parameters. If getTicket throws, no request is made. An ecode of 0 shows a
        // success toast and reloads page 1; any other ecode shows the server's etext. A body that
        // is not JSON is only printed.
        String t = null;
        try {
            t = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", t);
        map.put("random", i + "");
        map.put("aid", aid);
        HttpUtils.getInstance().OkHttpGet(DongJieJinEActivity.this, true, okHttp, HttpData.GUANBI_DIANKUAN, map, new RawResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("response--->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    int ecode = new JSONObject(response).optInt("ecode");
                    String ste = new JSONObject(response).optString("etext");
                    if (ecode == 0) {
                        Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                        page = 1;
                        getData();

                    } else {
                        Toast.makeText(context, ste, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
