/*
 * Lists advance-payment orders under three tabs, with per-tab count badges, pull-to-refresh and
 * paging. Each getData call sends two GET requests: one for the badge counts and one for page
 * `page` of tab `tabflag`, whose rows replace the list on page 1 and are appended otherwise.
 * onStart, pull-to-refresh, tab changes and a successful close all restart at page 1, and loadGen
 * lets results from an earlier page-1 load be dropped. Tapping a row opens one of three screens
 * chosen by its stat, and close requests reach guanbi, which calls the close endpoint and reloads.
 */
package com.zenvarix.expre.activity.diankuanfache;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.Adapter_diankuanfache;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.DianKuanFaCheLBBean;
import com.zenvarix.expre.bean.DianKuanFaCheLBInfo;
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

//垫款订单
public class DianKuanFaCheOrderActivity extends BaseActivity implements View.OnClickListener, DianKuanFacheGuanBiCallback {
    Context context;
    private RecyclerView recyclerView;
    private Adapter_diankuanfache adapter;
    /**
     * Created in setListener and handed to the adapter as the same list, so getData changes it in
     * place and then calls notifyDataSetChanged.
     */
    private List<DianKuanFaCheLBInfo> list;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    /**
     * 1-based page number sent as idx; load-more raises it before the request, and every reload
     * sets it back to 1.
     */
    private int page;
    /**
     * Selected tab, 0, 1 or 2, sent as the tab parameter and used by chengetab to pick which
     * header is highlighted.
     */
    private int tabflag = 0;
    /**
     * Generation of the current list: raised on each page-1 load, and a list response whose
     * captured generation no longer matches is ignored.
     */
    private int loadGen = 0;

    private TextView tv_all, tv_all_lin, tv_all_num;
    private TextView tv_zhong, tv_zhong_lin, tv_zhong_num;
    private TextView tv_ok, tv_ok_lin, tv_ok_num;
    private TextView send;


    /**
     * Runs every time the screen becomes visible, including on return from an order screen, so
     * counts and list are reloaded from page 1; it relies on setListener having already created
     * list and adapter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        page = 1;
        getData();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_dian_kuan_fa_che_order);
        context = this;

    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("垫款订单列表");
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


        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The refresh animation ends after a fixed 2000 ms delay, not when the response
                // arrives.
                refreshLayout.finishRefresh(2000);
                // Load-more is turned back on, since the list now restarts from the first page.
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, so the next page is asked for under the
                // current loadGen and appended on success.
                page++;
                System.out.println("页码--》"+page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter_diankuanfache(this, R.layout.item_diankuandingdan, list);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent_xq = new Intent();
                // Routing by stat: "25" opens the waiting screen without an aid, "15" or "20" the
                // review screen with the aid, and any other value, null included, the application
                // form with the aid.
                if ("25".equals(list.get(position).getStat())) {
                    intent_xq.setClass(context, DengDaiWuLiuActivity.class);
                } else if ("15".equals(list.get(position).getStat()) ||
                        "20".equals(list.get(position).getStat())) {
                    //审核中 提交
                    intent_xq.setClass(context, ShengHeZhongTijiaoActivity.class);
                    intent_xq.putExtra("aid", list.get(position).getAid());

                } else {
                    intent_xq.setClass(context, DaiGouShengQingActivity.class);
                    intent_xq.putExtra("aid", list.get(position).getAid());
                }


                startActivity(intent_xq);
            }
        });
    }

    @Override
    protected void processLogic() {

    }


    // 先取各标签的订单数量，再取当前标签当前页的订单列表
    private void getData() {
        Map<String, String> map = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.COUNT_DIANKUAN,
                map, new RawResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        System.out.println("response--->" + response);
                        try {
                            JSONObject object1 = new JSONObject(response);
                            JSONObject object = object1.getJSONObject("data");
                            // An empty data object leaves the badges as they were.
                            if (object == null || object.length() == 0) {
                                return;
                            }
                            String tab0 = object.getString("tab0");
                            String tab1 = object.getString("tab1");
                            String tab2 = object.getString("tab2");
                            // A badge is hidden only when its count is exactly the string "0";
                            // otherwise it shows the text as sent, e.g. tab1 "3" shows 3 on the
                            // middle tab.
                            if ("0".equals(tab0)) {
                                tv_all_num.setVisibility(View.GONE);
                            } else {
                                tv_all_num.setVisibility(View.VISIBLE);
                                tv_all_num.setText(tab0);
                            }
                            if ("0".equals(tab1)) {
                                tv_zhong_num.setVisibility(View.GONE);
                            } else {
                                tv_zhong_num.setVisibility(View.VISIBLE);
                                tv_zhong_num.setText(tab1);
                            }
                            if ("0".equals(tab2)) {
                                tv_ok_num.setVisibility(View.GONE);
                            } else {
                                tv_ok_num.setVisibility(View.VISIBLE);
                                tv_ok_num.setText(tab2);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        map.put("tab", tabflag + "");
        map.put("idx", page + "");
        // Only page 1 starts a new generation; later pages keep it, so their rows count as a
        // continuation of the same list.
        if (page == 1) {
            loadGen++;
        }
        // Captured now and compared in the callback with the live loadGen, which may have moved on
        // by the time the response arrives.
        final int reqGen = loadGen;
        final int reqPage = page;

        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.LB_DIANKUAN,
                map, new RawResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                        DialogManager.getInstnce().dismissNormalDialog();

                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        System.out.println("response-url_lb-->" + response);
                        DialogManager.getInstnce().dismissNormalDialog();
                        DianKuanFaCheLBBean data;
                        try {
                            // A body Gson cannot parse is logged and ignored, leaving the list
                            // unchanged.
                            data = new GsonBuilder().create().fromJson(response, DianKuanFaCheLBBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Example: tab 0 page 1 goes out with generation 3, the user taps tab 1
                        // and the generation becomes 4; the tab 0 response arrives carrying 3 and
                        // is dropped, so its rows never mix into tab 1.
                        if (reqGen != loadGen || data == null || data.getData() == null) {
                            return;
                        }
                        // The old rows stay visible until the first page actually arrives, then
                        // are replaced in one step.
                        if (reqPage == 1) {
                            list.clear();
                        }
                        list.addAll(data.getData());
                        System.out.println("response-url_lb-->" + list.size());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Highlights the tab given by tabflag in blue with its underline, greys the other two and
     * hides their underlines, then reloads; 0 selects tv_all, 1 tv_zhong, and any other value
     * tv_ok.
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

        // Restarting at page 1 also raises loadGen in getData, so responses still coming for the
        // previous tab are discarded.
        page = 1;
        getData();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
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
            case R.id.send:
                // Opened without an aid, unlike the row taps that pass one.
                Intent intent = new Intent(context, DaiGouShengQingActivity.class);
                startActivity(intent);

                break;

        }
    }

    /**
     * Called by the adapter registered through setCallback(this), with the aid of the order to
     * close.
     */
    @Override
    public void guanbi(String aid) {
        guan(aid);

    }


    /**
     * Sends a close request for one order with the stored ticket, a random number and the aid; if
     * reading the ticket throws, nothing is sent.
     */
    private void guan(String aid) {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        // nextInt() spans the whole int range, so the value sent may be negative.
        int random = new Random().nextInt();

        Map<String, String> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("random", "" + random);
        params.put("aid", aid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.GUANBI_DIANKUAN,
                params, new RawResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                        DialogManager.getInstnce().dismissNormalDialog();

                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        System.out.println("response--->" + response);
                        DialogManager.getInstnce().dismissNormalDialog();

                        try {
                            // optInt returns 0 when ecode is missing, so such a reply counts as
                            // success; any non-zero code shows etext and leaves the list alone.
                            int code = new JSONObject(response).optInt("ecode");
                            String ste = new JSONObject(response).optString("etext");
                            if (code != 0) {
                                Toast.makeText(context, ste, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                                // After a successful close, counts and the first page are fetched
                                // again so the list reflects the server.
                                page = 1;
                                getData();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                });


    }
}
