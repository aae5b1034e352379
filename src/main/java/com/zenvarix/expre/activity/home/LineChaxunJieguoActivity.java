/*
 * Shows the routes returned by HttpData.QUERY_YUNJIA for the frid and trid pair received in the
 * intent, with an empty-state layout when none come back. processLogic() reads the ids and starts
 * the query, and the response fills the list that setMainUI() created and attached to the adapter.
 * The publish button sends the same ids, plus the first result's names when there is a result, to
 * FaBuTuoYun_DuochexingActivity after the login check.
 */
package com.zenvarix.expre.activity.home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.add.FaBuTuoYun_DuochexingActivity;
import com.zenvarix.expre.adapter.Adapter_linechaxun;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.LineHotlistBean;
import com.zenvarix.expre.bean.LinehotlistInfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineChaxunJieguoActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ListView lv;
    private List<LinehotlistInfo> list;
    private Adapter_linechaxun adapter;
    private RelativeLayout rl_wushuju;
    private TextView tv_fabu;
    String frid, trid;

    @Override
    protected void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_line_chaxun_jieguo);
    }

    @Override
    protected void setMainUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_fabu = (TextView) findViewById(R.id.tv_fabu);
        tvTitle.setText("查询结果");
        lv = (ListView) findViewById(R.id.lv);
        rl_wushuju = (RelativeLayout) findViewById(R.id.rl_wushuju);
        // The adapter is built on this list object. chaxun() refreshes it with clear() and
        // addAll() instead of reassigning it, so the adapter keeps showing the current data after
        // notifyDataSetChanged().
        list = new ArrayList<LinehotlistInfo>();
        adapter = new Adapter_linechaxun(context, list);
        lv.setAdapter(adapter);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_fabu.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        frid = getIntent().getStringExtra("frid");
        trid = getIntent().getStringExtra("trid");
        chaxun();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_fabu:
                // jumptologin() gates the jump. With no results, the route names are left out and
                // only the two ids are sent.
                if (MyUtils.jumptologin(context)) {
                    Intent intent = new Intent(context, FaBuTuoYun_DuochexingActivity.class);
                    intent.putExtra("frid", frid);
                    intent.putExtra("trid", trid);
                    if (!list.isEmpty()) {
                        intent.putExtra("frtext", list.get(0).getFrtext());
                        intent.putExtra("trtext", list.get(0).getTrtext());
                    }
                    startActivity(intent);
                }
                break;
        }
    }

    private void chaxun() {
        Map<String, String> map = new HashMap<>();
        map.put("frid", frid);
        map.put("trid", trid);
        HttpUtils.getInstance().OkHttpGet(context, true, okHttp, HttpData.QUERY_YUNJIA, map, new RawResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.i("tag", "======我的线路=======>" + response);
                LineHotlistBean bean = new GsonBuilder().create().fromJson(response, LineHotlistBean.class);
                // A non-zero ecode leaves the list and the empty-state view as they were.
                if (bean.getEcode() == 0) {
                    list.clear();
                    list.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                    // The empty-state layout is hidden only when at least one route came back; an
                    // empty result shows it.
                    if (list.size() > 0) {
                        rl_wushuju.setVisibility(View.GONE);
                    } else {
                        rl_wushuju.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
