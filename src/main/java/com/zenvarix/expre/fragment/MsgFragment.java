package com.zenvarix.expre.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.WebViewActvity;
import com.zenvarix.expre.activity.msg.AssistantMsgActivity;
import com.zenvarix.expre.adapter.MsgListAdapter;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.MsgListBean;
import com.zenvarix.expre.fragment.message.MsgListFragment;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout zenvarix, findcar, logistics, zijinliushui;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<MsgListBean.DataBean> list;
    private MsgListAdapter adapter;
    private View footerView;
    private int page = 1;
    private boolean tagFooter = true;
    private CommonLoadingView loadingView;
    TextView zenvarix_subtitle, zenvarix_time, zenvarix_num, findcar_subtitle,
            findcar_time, findcar_num, logistics_subtitle, logistics_time,
            logistics_num, zijin_subtitle, zijin_time, zijin_num, order_subtitle,
            order_time, order_num;

    private MsgListFragment.MyBroadcastReceiver myBroadcastReceiver;
    String type = "";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_msg, null);
        loadingView = (CommonLoadingView) view.findViewById(R.id.loadingView);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loding_complete, null);

        return view;
    }

    @Override
    protected void initListener() {
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("MsgListFragment"));

        list = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                refreshlayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MsgListAdapter(getActivity(), R.layout.item_msg, list);
        recyclerView.setAdapter(adapter);
        //获取消息列表详细内容
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //得到scheme进行跳转
                scheme(list.get(position).getMid());
            }
        });

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.top_msg, null);
        zenvarix_subtitle = (TextView) view.findViewById(R.id.message_zenvarix_subtitle);//运查流消息副标题
        zenvarix_time = (TextView) view.findViewById(R.id.message_zenvarix_time);//运查流消息时间
        zenvarix_num = (TextView) view.findViewById(R.id.message_zenvarix_num);//运查流消息数量
        findcar_subtitle = (TextView) view.findViewById(R.id.message_findcar_subtitle);//找车/货消息副标题
        findcar_time = (TextView) view.findViewById(R.id.message_findcar_time);//找车/货消息时间
        findcar_num = (TextView) view.findViewById(R.id.message_findcar_num);//找车/货消息数量
        logistics_subtitle = (TextView) view.findViewById(R.id.message_logistics_subtitle);//最新物流消息副标题
        logistics_time = (TextView) view.findViewById(R.id.message_logistics_time);//最新物流消息时间
        logistics_num = (TextView) view.findViewById(R.id.message_logistics_num);//最新物流消息数量
        zijin_subtitle = (TextView) view.findViewById(R.id.message_zijin_subtitle);//资金流水消息副标题
        zijin_time = (TextView) view.findViewById(R.id.message_zijin_time);//资金流水消息时间
        zijin_num = (TextView) view.findViewById(R.id.message_zijin_num);//资金流水消息数量
        zenvarix = (LinearLayout) view.findViewById(R.id.message_notification_zenvarix);//运查流
        findcar = (LinearLayout) view.findViewById(R.id.message_notification_findcar);//找车/货
        logistics = (LinearLayout) view.findViewById(R.id.message_notification_logistics);//最新物流
        zijinliushui = (LinearLayout) view.findViewById(R.id.zijinliushui);//资金流水

        adapter.setHeaderView(view);

        zenvarix.setOnClickListener(this);
        findcar.setOnClickListener(this);
        logistics.setOnClickListener(this);
        zijinliushui.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getNumber();//获取各个消息的最新数量
        getData();
    }

    private void chooseitem(int position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_notification_zenvarix:
                //运查流
                type = "system";
                break;
            case R.id.message_notification_findcar:
                //找车/货资讯
                type = "logistics";
                break;
            case R.id.message_notification_logistics:
                //最新物流
                type = "consign";
                break;
            case R.id.zijinliushui:
                //资金流水
                type = "value";
                break;
        }
        //跳转到一级消息界面，并把点击的类型传到一级界面
        Intent intent = new Intent(getActivity(), AssistantMsgActivity.class);
        intent.putExtra("type", type);
        getActivity().startActivityForResult(intent, 1);
    }

    private void scheme(String mid) {
        params = new HashMap<>();
        params.put("mid", mid);
        HttpUtils.getInstance().OkHttpGet(getActivity(), false, okhttp, HttpData.msg_read, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                //跳转到url地址或者路由界面
                Log.i("tag", "===schem====>" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject dataobj = obj.getJSONObject("data");
                    String schem = dataobj.optString("scheme");
                    if (schem.contains("http://") || schem.contains("https://")) {
                        intent = new Intent(getActivity(), WebViewActvity.class);
                        intent.putExtra("url", schem);
                        startActivity(intent);
                    } else if (schem.contains("yclexpre://router")) {
                        Uri uri = Uri.parse(schem);
                        ARouter.getInstance().build(uri).navigation();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        getNumber();//获取各个消息的最新数量
        page = 1;
        getData();//获取消息列表内容
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("idx", "" + page);
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp, HttpData.msglist, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (reqPage != page) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                MsgListBean bean = gson.fromJson(response, MsgListBean.class);
                if (bean.getData() != null) {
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
                        int number = (page - 1) * 15 + 15;
                        if (list.size() == number) {
                            refreshLayout.setEnableLoadmore(true);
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
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * 没有点击某个item进入到消息列表，这个界面显示的是各个类型的最新数量
     */
    private void getNumber() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(getActivity(), false, okhttp, HttpData.msg, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                json(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    private void json(String response) {
        try {
            Log.i("tag", "=response=>" + response);
            JSONObject obj = new JSONObject(response);
            JSONObject dataobj = obj.getJSONObject("data");
            JSONObject yunchelivalue = dataobj.getJSONObject("system");
            zenvarix_subtitle.setText(yunchelivalue.optString("subtitle"));
            zenvarix_time.setText(yunchelivalue.optString("time"));
            if (!yunchelivalue.optString("cnt").equals("0")) {
                zenvarix_num.setText(yunchelivalue.optString("cnt"));
                zenvarix_num.setVisibility(View.VISIBLE);
            } else {
                zenvarix_num.setVisibility(View.GONE);
            }

            JSONObject findcarvalue = dataobj.getJSONObject("logistics");
            findcar_subtitle.setText(findcarvalue.optString("subtitle"));
            findcar_time.setText(findcarvalue.optString("time"));
            if (!findcarvalue.optString("cnt").equals("0")) {
                findcar_num.setText(findcarvalue.optString("cnt"));
                findcar_num.setVisibility(View.VISIBLE);
            } else {
                findcar_num.setVisibility(View.GONE);
            }

            JSONObject logisticsvalue = dataobj.getJSONObject("consign");
            logistics_subtitle.setText(logisticsvalue.optString("subtitle"));
            logistics_time.setText(logisticsvalue.optString("time"));
            if (!logisticsvalue.optString("cnt").equals("0")) {
                logistics_num.setText(logisticsvalue.optString("cnt"));
                logistics_num.setVisibility(View.VISIBLE);
            } else {
                logistics_num.setVisibility(View.GONE);
            }

            JSONObject value = dataobj.getJSONObject("value");
            zijin_subtitle.setText(value.optString("subtitle"));
            zijin_time.setText(value.optString("time"));
            if (!value.optString("cnt").equals("0")) {
                zijin_num.setText(value.optString("cnt"));
                zijin_num.setVisibility(View.VISIBLE);
            } else {
                zijin_num.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
