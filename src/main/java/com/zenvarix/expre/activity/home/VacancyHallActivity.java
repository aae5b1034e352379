/*
 * Lists vacancies page by page from HttpData.vacancy_hall, filtered by a start region id (frid)
 * and an end region id (trid) picked in CityFourLevelActivity. getData sends the page as "idx"
 * together with both ids. onResume, pull-to-refresh and completed route selection reset the page
 * to 1, and load-more increments it. Page 1 replaces the shared list, later pages append to it,
 * and any page of fewer than 15 items turns off load-more and adds a completion footer. Tapping an
 * item opens VacancyDetailsActivity with that item's fid.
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
import com.zenvarix.expre.activity.add.ReleaseVacancyActivity;
import com.zenvarix.expre.adapter.VacancyHallAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.VacancyHallBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.CommonLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 空位大厅_list
 */
@Route(path = "/exp/free")
public class VacancyHallActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private VacancyHallAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same list object is handed to the adapter and changed in place, followed by
     * notifyDataSetChanged.
     */
    private List<VacancyHallBean.DataBean> list;

    /**
     * Both ids start empty, so the first load sends empty frid and trid.
     */
    private String trid = "";
    private String frid = "";
    /**
     * One-based page index sent as "idx"; onFailure steps it back after a failed load-more.
     */
    private int page = 1;

    private LinearLayout llStart, llEnd;
    private TextView tvRight, tvStart, tvEnd;
    private CommonLoadingView loadingView;
    private View footerView;
    /**
     * True while the completion footer is not attached, so it is added or removed only once per
     * change.
     */
    private boolean tagFooter = true;

    @Override
    protected void loadViewLayout() {

        setContentView(R.layout.activity_vacancy_list);
    }

    @Override
    protected void setMainUI() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("空位大厅");
        tvTitle.setFocusableInTouchMode(true);
        tvTitle.setFocusable(true);

        tvRight = findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("发布");

        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);

        llStart = findViewById(R.id.ll_start);
        llEnd = findViewById(R.id.ll_end);

        loadingView = findViewById(R.id.loadingView);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        // Inflated with no parent and attached as the adapter footer once the last page is
        // reached.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loding_complete, null);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        llStart.setOnClickListener(this);
        llEnd.setOnClickListener(this);

        // The list must exist before initRecyclerView gives it to the adapter and before any
        // response adds to it.
        list = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
                // The header closes after 2000 ms whatever the response; the success path may
                // close it sooner.
                refreshlayout.finishRefresh(2000);
                // Load-more is turned back on so a refreshed list can page again; a short first
                // page turns it off again.
                refreshLayout.setEnableLoadmore(true);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request is sent; on failure the request's
                // callback rolls it back.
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
        adapter = new VacancyHallAdapter(this, R.layout.item_vacancy_hall, list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // intent is a field inherited from BaseActivity.
                intent = new Intent(VacancyHallActivity.this, VacancyDetailsActivity.class);
                intent.putExtra("fid", list.get(position).getFid());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start as well as on every return, reloading the current filter from page 1.
        page = 1;
        getData();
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
            case R.id.tv_right:
                // The publishing screen opens only when MyUtils.jumptologin returns true.
                if (MyUtils.jumptologin(this)) {
                    Intent intent = new Intent(this, ReleaseVacancyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_start: {
                Intent intent = new Intent(this, CityFourLevelActivity.class);
                // The current rid is passed in, and request codes 2 (start) and 3 (end) are
                // matched in onActivityResult.
                intent.putExtra("tag", "1");
                intent.putExtra("rid", frid);
                intent.putExtra("title", getString(R.string.select_start_place));
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.ll_end: {
                Intent intent = new Intent(this, CityFourLevelActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("rid", trid);
                intent.putExtra("title", getString(R.string.select_end_place));
                startActivityForResult(intent, 3);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 空位大厅-list
     */
    private void getData() {
        params = new HashMap<>();
        params.put("frid", frid);
        params.put("trid", trid);
        params.put("idx", page + "");
        // Captures the page at send time so a stale reply is dropped, e.g. a load-more for page 3
        // that answers after a refresh has reset page to 1.
        final int reqPage = page;
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.vacancy_hall, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (reqPage != page) {
                    return;
                }
                // setResponse comes from BaseActivity and gives the text that is parsed.
                String result = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                VacancyHallBean bean = JSON.parseObject(result, VacancyHallBean.class);
                System.out.println("-->" + bean.getData());
                // An empty data array is detected by its text "[]". On page 1 the list is cleared,
                // so a filter with no matches shows an empty list with the footer.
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
                    // 15 * (page - 1) + 15 equals 15 * page and tests for full pages. For example,
                    // page 2 with 30 items keeps load-more on, while 27 items marks the last page.
                    if (list.size() == 15 * (page - 1) + 15) {
                        refreshLayout.setEnableLoadmore(true);
                        // A full page after the footer was shown, for instance after a refresh,
                        // removes the footer again.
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

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                refreshLayout.finishRefresh();
                loadingView.loadError();
                // Only the latest load-more is undone, so failing on page 3 sets page to 2 and the
                // next load-more asks for page 3 again.
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.menu_dropdown_active);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // RESULT_CODE is inherited; request 2 updates the start label and frid, and request 3
        // updates the end label and trid.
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
        // Reload happens only once both labels differ from their placeholder texts, i.e. after a
        // start and an end have each been picked.
        if (tvStart.getText().equals("起运地") || tvEnd.getText().equals("目的地")) {
            return;
        }
        page = 1;
        getData();
    }
}
