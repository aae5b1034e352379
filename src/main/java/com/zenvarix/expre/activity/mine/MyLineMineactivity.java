/*
 * Shows the user's saved lines in a ListView, deletes a line after a long-press and a menu choice,
 * and opens the add-line screen from the title bar's right icon. getData fetches the list,
 * replaces it on page 1 and toggles an empty-state layout. delData removes one line by its fid
 * and, on success, calls getData so the rows match the server. onStart resets page to 1 and
 * reloads each time the screen becomes visible, including after returning from the add-line
 * screen.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.Adapter_linechaxun;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.LineHotlistBean;
import com.zenvarix.expre.bean.LinehotlistInfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的线路
 */
public class MyLineMineactivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView iv_right;
    /**
     * Empty-state layout, shown when a successful load leaves the list with no rows and hidden
     * otherwise.
     */
    private RelativeLayout rl_wushuju;
    private ListView lv;
    private List<LinehotlistInfo> list;
    private Adapter_linechaxun adapter;
    /**
     * Sent as idx; onStart sets it to 1 before each reload.
     */
    private int page = 1;//刷新的数据加载页码
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_line_mineactivity);
        context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的线路");
        iv_right = findViewById(R.id.iv_right);
        // The right icon becomes the add-line button, and onClick opens AddlineMineActivity when
        // it is tapped.
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_add_line);
        rl_wushuju = findViewById(R.id.rl_wushuju);
        lv = findViewById(R.id.lv);


        list = new ArrayList<>();
        adapter = new Adapter_linechaxun(context,list);
        lv.setAdapter(adapter);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_right.setOnClickListener(this);

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Anchors a popup menu, inflated from toobar_menu, to the pressed row.
                PopupMenu popupMenu = new PopupMenu(context, view);
                MenuInflater menuInflater = getMenuInflater();
                menuInflater.inflate(R.menu.toobar_menu, popupMenu.getMenu());
                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The chosen item is not checked, so every menu entry triggers the delete.
                        // position was fixed at the long-press, and list.get reads that index when
                        // the entry is chosen.
                        delData(list.get(position).getFid());
                        return false;
                    }
                });
                return false;
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(context,AddlineMineActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        page = 1;
        getData();
    }

    private void getData() {
        Map<String,String> params = new HashMap<>();
        params.put("idx", "" + page);
        HttpUtils.getInstance().OkHttpGet(MyLineMineactivity.this,true,okHttp,HttpData.MINE_QUERY,params,new RawResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.i("tag", "======我的线路=======>" + response);
                LineHotlistBean bean = new GsonBuilder().create().fromJson(response, LineHotlistBean.class);
                // Only ecode 0 updates the list; any other code leaves the current rows and the
                // empty-state view unchanged.
                if (bean.getEcode() == 0) {
                    // On page 1 the old rows are cleared before the new ones are added, so a
                    // reload after a delete shows exactly the server's list.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        rl_wushuju.setVisibility(View.GONE);
                    } else {
                        rl_wushuju.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    private void delData(String fid) {
        Map<String,String> params = new HashMap<>();
        params.put("fid", fid);
        HttpUtils.getInstance().OkHttpGet(MyLineMineactivity.this,true,okHttp,HttpData.MINE_QUERY_DEL,params,new RawResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed delete only closes the progress dialog; the row stays in place.
                DialogManager.getInstnce().dismissNormalDialog();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.i("tag", "======我的线路=======>" + response);
                LineHotlistBean bean = new GsonBuilder().create().fromJson(response, LineHotlistBean.class);
                // The delete reply is read only for its ecode. On 0 a toast confirms the delete
                // and getData reloads, so the removed row disappears.
                if (bean.getEcode() == 0) {
                    showToast("删除成功");
                    getData();
                }
            }
        });
    }
}
