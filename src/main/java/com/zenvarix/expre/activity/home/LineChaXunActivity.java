/*
 * Lists popular routes and lets the user pick a start city and an end city to query. The hot list
 * is fetched in onStart(), so it refreshes each time the screen returns. Tapping a row passes that
 * route's ids and names to FaBuTuoYun_DuochexingActivity, but only when MyUtils.jumptologin()
 * returns true. Start and end are chosen in CityActivity, opened for a result with START or END so
 * that onActivityResult() knows which TextView to fill. Each TextView shows the city name and
 * carries its rid as a tag, and the query button forwards both tags to LineChaxunJieguoActivity as
 * frid and trid.
 */
package com.zenvarix.expre.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class LineChaXunActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    /**
     * Replaced as a whole on each successful load, together with a new adapter, so the positions
     * used in the row click listener index the same list the ListView shows.
     */
    List<LinehotlistInfo> list;
    TextView tv_start, tv_end;
    TextView tv_chaxun;
    ListView lv;
    /**
     * Request codes that tell onActivityResult() whether the chosen city belongs to the start
     * field or the end field.
     */
    private final int START = 1;
    private final int END = 2;

    @Override
    protected void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_line_cha_xun);
    }

    @Override
    protected void setMainUI() {
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_chaxun = (TextView) findViewById(R.id.tv_chaxun);
        lv = (ListView) findViewById(R.id.lv);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("运价查询");
    }

    @Override
    protected void setListener() {
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_chaxun.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target screen opens only when jumptologin() returns true; otherwise the tap
                // does nothing here.
                if (MyUtils.jumptologin(context)) {
                    Intent intent = new Intent(context, FaBuTuoYun_DuochexingActivity.class);
                    intent.putExtra("frid", list.get(position).getFrid());
                    intent.putExtra("trid", list.get(position).getTrid());
                    intent.putExtra("frtext", list.get(position).getFrtext());
                    intent.putExtra("trtext", list.get(position).getTrtext());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        getdata();
    }

    private void getdata() {
        Map<String, String> params = new HashMap<>();
        // The hot list request sends no query parameters.
        HttpUtils.getInstance().OkHttpGet(context, true, okHttp,
                HttpData.HOT_LIST, params,
                new RawResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        LineHotlistBean bean = new GsonBuilder().create().fromJson(response, LineHotlistBean.class);
                        // A non-zero ecode leaves the previous list and adapter in place and shows
                        // no message.
                        if (bean.getEcode() == 0) {
                            list = new ArrayList<LinehotlistInfo>();
                            list.addAll(bean.getData());
                            Adapter_linechaxun adapter = new Adapter_linechaxun(context, list);
                            lv.setAdapter(adapter);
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
            case R.id.tv_chaxun:
                // The query is allowed only once both fields have left their default labels. That
                // happens only in onActivityResult(), which sets the tags read below at the same
                // time.
                if ("起始地".equals(tv_start.getText())) {
                    showToast("请选择起始地");
                    break;
                }
                if ("目的地".equals(tv_end.getText())) {
                    showToast("请选择目的地");
                    break;
                }
                Intent intent1 = new Intent(context, LineChaxunJieguoActivity.class);
                // Concatenating with "" turns each tag into the string passed as the extra.
                intent1.putExtra("frid", tv_start.getTag() + "");
                intent1.putExtra("trid", tv_end.getTag() + "");
                startActivity(intent1);
                break;
            case R.id.tv_start:
                Intent intent = new Intent(context, CityActivity.class);
                startActivityForResult(intent, START);
                break;
            case R.id.tv_end:
                Intent intent2 = new Intent(context, CityActivity.class);
                startActivityForResult(intent2, END);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a missing result intent is filtered out. resultCode is not checked, so any result
        // that carries data updates the matching field.
        if (data != null) {
            if (requestCode == START) {
                tv_start.setText(data.getStringExtra("cityname"));
                tv_start.setTag(data.getStringExtra("rid"));
            }
            if (requestCode == END) {
                tv_end.setText(data.getStringExtra("cityname"));
                tv_end.setTag(data.getStringExtra("rid"));

            }
        }
    }
}
