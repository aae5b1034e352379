/*
 * Shows a paged list of carriage listings from HttpData.LobbyList, filtered by a start region id
 * (frid), an end region id (trid) and a count option (cnt). setListener creates the list, the
 * adapter and all listeners. It must run before any request or onDestroy touches them. The filter
 * changes, pull-to-refresh and onResume all reset page to 1 and call getData, and load-more
 * advances page by one. getData merges each response into the shared list, toggles load-more and
 * the "complete" footer, and ignores responses whose page no longer matches the current page.
 */
package com.zenvarix.expre.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CityFourLevelActivity;
import com.zenvarix.expre.activity.add.FaBuTuoYun_DuochexingActivity;
import com.zenvarix.expre.adapter.LobbyAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.LobbyBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.Utils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.popupwindow.CountPopupWindow;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承运大厅
 */
@Route(path = "/exp/carry")
public class LobbyActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private List<LobbyBean.DataBean> list;
    private LobbyAdapter adapter;
    /**
     * 1-based page index sent as "idx". Load-more raises it before the request, and a failed
     * request for a later page lowers it again.
     */
    private int page = 1;
    private CommonLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private View footerView;
    private TextView tvRight, tvStart, tvEnd, tvCount;
    private LinearLayout llCount;
    CountPopupWindow popupWindow;
    /**
     * Stores the popup position picked in the count popup as a string. It is "0" until the user
     * picks an item.
     */
    private String cnt = "0";
    /**
     * Region ids returned by the place picker. They are sent as empty strings until a place is
     * chosen.
     */
    private String trid = "";
    private String frid = "";
    /**
     * True while the footer is not attached. It ensures the footer is added only once and removed
     * only when it is present.
     */
    private boolean tagFooter = true;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lobby);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("承运列表");
        tvRight = findViewById(R.id.tv_right);
        tvRight.setText(R.string.main_fabu);
        tvRight.setVisibility(View.VISIBLE);
        //排序
        llCount = findViewById(R.id.ll_count);
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        tvCount = findViewById(R.id.tv_count);

        loadingView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        popupWindow = new CountPopupWindow(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, for example after the detail or publish
        // screens, using the current filters from page 1.
        page = 1;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is created in setListener, so this relies on that hook having run.
        adapter.cancelAllTimers();
    }

    @Override
    protected void setListener() {
        tvRight.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_start).setOnClickListener(this);
        findViewById(R.id.ll_end).setOnClickListener(this);
        llCount.setOnClickListener(this);

        // The adapter is bound to this same list instance, so it must exist before
        // initRecyclerView. getData then mutates it in place and calls notifyDataSetChanged.
        list = new ArrayList<>();
        popupWindow.setOnItemClickListener(new CountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Drawable drawable = ContextCompat.getDrawable(LobbyActivity.this, R.drawable.menu_dropdown_active);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCount.setTextColor(ContextCompat.getColor(LobbyActivity.this, R.color.colorAccent));
                tvCount.setCompoundDrawables(drawable, null, null, null);
                // For example, picking the third popup item gives cnt "2".
                cnt = position + "";
                page = 1;
                // Clearing before the request removes rows for the old sort while the new page 1
                // loads.
                list.clear();
                getData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // This ends the refresh animation after at most 2 seconds even if no response has
                // arrived. A successful non-empty response also calls finishRefresh.
                refreshLayout.finishRefresh(2000);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, and onFailure rolls it back when the
                // request is still current.
                page++;
                System.out.println("页码--》" + page);
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LobbyAdapter(this, R.layout.item_lobby, list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getStat is parsed as an int, so a non-numeric value throws NumberFormatException
                // here. A stat of 20 to 50 inclusive only shows a toast. For example, "20" shows
                // the toast and "51" opens the detail screen.
                int stat = Integer.parseInt(list.get(position).getStat());

                if (stat > 19 && stat < 51) {
                    showToast("交易已结束");
                } else {
                    intent = new Intent(LobbyActivity.this, LobbyDetailActivity.class);
                    intent.putExtra("cid", list.get(position).getCid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void getData() {
        params = new HashMap<>();
        params.put("frid", frid);
        params.put("trid", trid);
        params.put("cnt", cnt);
        params.put("idx", page + "");
        // Captures the page this request was made for. A response that arrives after another
        // refresh or load-more has changed page is dropped in onSuccess.
        final int reqPage = page;

        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.LobbyList, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (reqPage != page) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    int ecode = object.optInt("ecode");
                    // ecode 83 shows the login dialog and stops handling. If the body is not valid
                    // JSON, the exception is printed and parsing continues below.
                    if(ecode == 83){
                        Utils.dilogLogin(LobbyActivity.this);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                response = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();

                LobbyBean bean = JSON.parseObject(response, LobbyBean.class);
                System.out.println("-->" + bean.getData());
                //假如没有数据
                if (bean.getData().toString().equals("[]")) {
                    //防止界面停留在上一个状态
                    if (page == 1) {
                        list.clear();
                    }

                    // An empty page means there is no more data, so load-more is disabled and the
                    // completion footer is shown.
                    refreshLayout.setEnableLoadmore(false);
                    adapter.notifyDataSetChanged();
                    if (tagFooter == true) {
                        tagFooter = false;
                        adapter.addFooterView(footerView);
                    }
                } else {
                    loadingView.loadSuccess();
                    refreshLayout.finishRefresh();
                    // Page 1 replaces the list, and later pages append to it.
                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(bean.getData());
                    //说明醒来还有数据可以刷新
                    int s = (page - 1) * 15 + 15;
                    if (list.size() == s) {
                        refreshLayout.setEnableLoadmore(true);
                        if (tagFooter == false) {
                            tagFooter = true;
                            adapter.removeAllFooterView();
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                        if (tagFooter == true) {
                            tagFooter = false;
                            adapter.addFooterView(footerView);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                DialogManager.getInstnce().dismissNormalDialog();
                refreshLayout.finishRefresh();
                loadingView.loadError();
                // Only the current request for a page above 1 rolls page back, so the next
                // load-more asks for the same page again.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One drawable serves both branches and is placed on the right of the chosen label.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.menu_dropdown_active);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // Request codes 2 and 3 match the start and end pickers opened in onClick. Each branch
        // shows the returned name and stores the returned rid.
        if (requestCode == 2 && resultCode == RESULT_CODE) {
            tvStart.setText(data.getStringExtra("name"));

            tvStart.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            tvStart.setCompoundDrawables(null, null, drawable, null);

            frid = data.getStringExtra("rid");
            startData(tvStart, tvEnd);
        } else if (requestCode == 3 && resultCode == RESULT_CODE) {
            tvEnd.setText(data.getStringExtra("name"));

            tvEnd.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            tvEnd.setCompoundDrawables(null, null, drawable, null);

            trid = data.getStringExtra("rid");
            startData(tvStart, tvEnd);
        }
    }

    private void startData(TextView tvStart, TextView tvEnd) {
        // Reloads only when neither label still shows its placeholder text, so both places must
        // have been chosen.
        if (!tvStart.getText().equals(getString(R.string.sy_first_place))
                && !tvEnd.getText().equals(getString(R.string.sy_end_place))) {
            page = 1;
            list.clear();
            getData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_count:
                popupWindow.showAsDropDown(llCount);
                break;
            case R.id.ll_start:
                intent = new Intent(this, CityFourLevelActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("title", getString(R.string.select_start_place));
                // Passes the current frid to the picker along with tag "1" and the title.
                intent.putExtra("rid", frid);
                startActivityForResult(intent, 2);
                break;
            case R.id.ll_end:
                intent = new Intent(this, CityFourLevelActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("title", getString(R.string.select_end_place));
                intent.putExtra("rid", trid);
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_right:
                // The publish screen opens only when MyUtils.jumptologin returns true.
                if (MyUtils.jumptologin(this)) {
                    intent = new Intent(this, FaBuTuoYun_DuochexingActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
