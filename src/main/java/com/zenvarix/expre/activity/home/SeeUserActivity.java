/*
 * Shows another user's profile header and three tabs for that user: routes, vacancies and
 * consignments. getUserInfo asks see_user for the profile, naming the user by the "uid" extra or,
 * when that is absent, by "tid" plus "cid", and stores the returned uid in tuid. Until tuid is
 * known, showTab only recolors the tabs, so the tab picked in the meantime is remembered in tab
 * and applied once the profile arrives. The route and vacancy tabs are fragments in one container
 * that receive tuid as their "tuid" argument. The consignment tab is a paged list loaded here on
 * its first visit, whose rows open LobbyDetailActivity by cid.
 */
package com.zenvarix.expre.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.LobbyAdapter;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.LobbyBean;
import com.zenvarix.expre.fragment.home.LineFragment;
import com.zenvarix.expre.fragment.home.VacancyFragment;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.zxing.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TA的主页（托运详情里点发布人）：see_user 取发布人资料（有uid按uid，否则按 tid+cid 找到发布人），
 * 下面三个标签：TA的路线（LineFragment）、TA的空位（VacancyFragment），两者以参数 "tuid" 取数据；
 * TA的托运（ta_consignment 分页列表，点开托运详情）。extras："tid"、"cid"、"uid"。
 */
public class SeeUserActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_head;
    private TextView tv_name, tv_state, tv_atime;
    /**
     * Index order matches showTab: 0 routes, 1 vacancies, 2 consignments.
     */
    private TextView[] tabs = new TextView[3];
    /**
     * fl_content holds the two fragments and ll_carry the consignment list; once tuid is known,
     * showTab keeps exactly one of them visible.
     */
    private View fl_content, ll_carry;
    private TextView tv_empty_carry;
    private SmartRefreshLayout refreshLayout_carry;
    private RecyclerView recyclerView_carry;
    private LobbyAdapter carryAdapter;
    private List<LobbyBean.DataBean> carryList = new ArrayList<>();
    /**
     * One-based page sent as "idx" to ta_consignment; raised on load-more and lowered again when
     * that request fails.
     */
    private int carryPage = 1;
    /**
     * Set on the first visit to tab 2, so later returns to that tab reuse the loaded list instead
     * of fetching page 1 again.
     */
    private boolean carryLoaded;

    /**
     * Empty until see_user succeeds; showTab treats empty as not ready, and the fragments and the
     * consignment request all send this value.
     */
    private String tuid = "";
    private LineFragment lineFragment;
    private VacancyFragment vacancyFragment;
    /**
     * Last selected tab, kept so that a choice made before the profile loads can be applied
     * afterwards.
     */
    private int tab = 0;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_see_user);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("TA的主页");
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_atime = (TextView) findViewById(R.id.tv_atime);
        tabs[0] = (TextView) findViewById(R.id.tv_tab_line);
        tabs[1] = (TextView) findViewById(R.id.tv_tab_vacancy);
        tabs[2] = (TextView) findViewById(R.id.tv_tab_carry);
        fl_content = findViewById(R.id.fl_content);
        ll_carry = findViewById(R.id.ll_carry);
        tv_empty_carry = (TextView) findViewById(R.id.tv_empty_carry);
        refreshLayout_carry = (SmartRefreshLayout) findViewById(R.id.refreshLayout_carry);
        recyclerView_carry = (RecyclerView) findViewById(R.id.recyclerView_carry);
        recyclerView_carry.setLayoutManager(new LinearLayoutManager(this));
        carryAdapter = new LobbyAdapter(this, R.layout.item_lobby, carryList);
        recyclerView_carry.setAdapter(carryAdapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        for (TextView t : tabs) {
            t.setOnClickListener(this);
        }
        refreshLayout_carry.setEnableRefresh(false);
        refreshLayout_carry.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                carryPage++;
                getCarryList();
                refreshlayout.finishLoadmore(2000);
            }
        });
        carryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(SeeUserActivity.this, LobbyDetailActivity.class);
                // The position indexes carryList directly, because that is the list the adapter
                // was built on.
                intent.putExtra("cid", carryList.get(position).getCid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tab_line:
                showTab(0);
                break;
            case R.id.tv_tab_vacancy:
                showTab(1);
                break;
            case R.id.tv_tab_carry:
                showTab(2);
                break;
        }
    }

    private void getUserInfo() {
        params = new HashMap<>();
        String uid = getIntent().getStringExtra("uid");
        // A literal "null" string counts as no uid, so the lookup falls back to tid and cid.
        if (!TextUtils.isEmpty(uid) && !"null".equals(uid)) {
            params.put("uid", uid);
        } else {
            params.put("tid", getIntent().getStringExtra("tid"));
            params.put("cid", getIntent().getStringExtra("cid"));
        }
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.see_user, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    JSONObject data = object.optJSONObject("data");
                    if (object.optInt("ecode") != 0 || data == null) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    // Setting tuid before the showTab call below is what unlocks the tab content.
                    tuid = data.optString("uid");
                    tv_name.setText(data.optString("uname"));
                    tv_atime.setText("注册时间：" + data.optString("atime"));
                    CircleImageView.getImg(SeeUserActivity.this, data.optString("head"), iv_head);
                    try {
                        tv_state.setVisibility(View.VISIBLE);
                        // The "tid" field is parsed as an int for the badge. A missing field comes
                        // back from optString as "" and, like any non-numeric value, hides the
                        // badge through NumberFormatException.
                        MyUtils.setAuthentication(Integer.parseInt(data.optString("tid")), tv_state);
                    } catch (NumberFormatException e) {
                        tv_state.setVisibility(View.GONE);
                    }
                    // Applies the remembered tab now that tuid is set; for example, if the user
                    // tapped the consignment tab during loading, its list is fetched now.
                    showTab(tab);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }

    /**
     * 0 TA的路线 1 TA的空位 2 TA的托运；要等取到发布人的uid之后才有内容
     */
    private void showTab(int index) {
        tab = index;
        for (int i = 0; i < tabs.length; i++) {
            // ARGB colors: 0xFF2F80ED for the selected tab and 0xFF333333 for the others.
            tabs[i].setTextColor(i == index ? 0xFF2F80ED : 0xFF333333);
        }
        if (TextUtils.isEmpty(tuid)) {
            return;
        }
        if (index == 2) {
            fl_content.setVisibility(View.GONE);
            ll_carry.setVisibility(View.VISIBLE);
            if (!carryLoaded) {
                carryLoaded = true;
                getCarryList();
            }
            // The fragments stay attached inside the container that was just set to GONE.
            return;
        }
        ll_carry.setVisibility(View.GONE);
        fl_content.setVisibility(View.VISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (lineFragment == null) {
            // The route fragment is created on the first non-consignment visit even when the
            // vacancy tab is requested. For example, a first call with index 1 adds both
            // fragments, hides the route one and shows the vacancy one.
            lineFragment = new LineFragment();
            lineFragment.setArguments(tuidArgs());
            ft.add(R.id.fl_content, lineFragment);
        }
        // The vacancy fragment is created lazily, only when its tab is first shown.
        if (index == 1 && vacancyFragment == null) {
            vacancyFragment = new VacancyFragment();
            vacancyFragment.setArguments(tuidArgs());
            ft.add(R.id.fl_content, vacancyFragment);
        }
        Fragment show = index == 0 ? lineFragment : vacancyFragment;
        Fragment hide = index == 0 ? vacancyFragment : lineFragment;
        // On a first visit to tab 0 the vacancy fragment does not exist yet, so there is nothing
        // to hide.
        if (hide != null) {
            ft.hide(hide);
        }
        ft.show(show);
        // Allows the commit even after the activity state has been saved, at the cost that this
        // change may not be restored.
        ft.commitAllowingStateLoss();
    }

    private Bundle tuidArgs() {
        Bundle bundle = new Bundle();
        // The fragments read this from their arguments; tuid is non-empty here because showTab
        // returns early otherwise.
        bundle.putString("tuid", tuid);
        return bundle;
    }

    private void getCarryList() {
        params = new HashMap<>();
        params.put("tuid", tuid);
        params.put("idx", carryPage + "");
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.ta_consignment, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                LobbyBean bean = JSON.parseObject(setResponse(response), LobbyBean.class);
                // Page 1 replaces the list and later pages append to it. A full page of 15 rows
                // keeps load-more enabled, while 7 rows end paging.
                if (carryPage == 1) {
                    carryList.clear();
                }
                if (bean != null && bean.getData() != null) {
                    carryList.addAll(bean.getData());
                }
                refreshLayout_carry.setEnableLoadmore(bean != null && bean.getData() != null
                        && bean.getData().size() == 15);
                tv_empty_carry.setVisibility(carryList.isEmpty() ? View.VISIBLE : View.GONE);
                carryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                // Keeps a failed load-more from skipping a page, so the next swipe requests the
                // same idx again.
                if (carryPage > 1) {
                    carryPage--;
                }
                showToast("网络异常");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The adapter's timers are cancelled before the activity is torn down.
        carryAdapter.cancelAllTimers();
        super.onDestroy();
    }
}
