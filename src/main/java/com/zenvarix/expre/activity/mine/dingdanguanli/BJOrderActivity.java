package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.team.NoScrollViewPager;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.fragment.mine.dingdanguanli.baojiadingdan.BJAllFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.baojiadingdan.BJPendingTreatmentFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.baojiadingdan.BJZhongFragment;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.TongYongCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价订单: my quotes and the carrier orders they won, one fragment per tab, with badge counts
 * from the expsale count call. Positions 0 and 1 are quotes (all / in progress); positions 2..8
 * are the order tabs whose server "tab" values are 1..7.
 */
public class BJOrderActivity extends BaseActivity implements View.OnClickListener, TongYongCallback {

    private final String[] mTitles = {"全部报价", "报价中", "待处理", "待提车", "待启运", "运输中", "已交车", "待交车", "已完成"};
    /** Position of the first order tab; the order tabs' server values run from 1 up. */
    private static final int FIRST_ORDER_TAB = 2;
    private NoScrollViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bj_order);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("报价订单");
        mFragments.add(new BJAllFragment());
        mFragments.add(new BJZhongFragment("1"));
        mFragments.add(new BJPendingTreatmentFragment("1"));
        // The order tabs: BJWaitTiCarFragment and its siblings make no adapter (their initRecyclerView is
        // empty), so every order tab is a BJPendingTreatmentFragment of its server tab.
        for (int tab = 2; tab <= 7; tab++) {
            mFragments.add(new BJPendingTreatmentFragment(String.valueOf(tab)));
        }

        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingtablayout);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        myBroadcastReceiver = new MyBroadcastReceiver();
        // The adapters and order screens send "BJOrderActivity" after every status change.
        registerReceiver(myBroadcastReceiver, new IntentFilter("BJOrderActivity"));
    }

    @Override
    protected void processLogic() {
        getNumber();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * 获取数字红点: data.tab1..tab7 are the counts of the order tabs 1..7; zero hides the badge.
     */
    private void getNumber() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.bj_list_count, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    for (int tab = 1; tab < mTitles.length - FIRST_ORDER_TAB + 1; tab++) {
                        int position = FIRST_ORDER_TAB + tab - 1;
                        int count = data.optInt("tab" + tab);
                        if (count == 0) {
                            slidingTabLayout.hideMsg(position);
                        } else {
                            slidingTabLayout.showMsg(position, count);
                            slidingTabLayout.setMsgMargin(position, 0, 10);
                        }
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

    /** The row buttons ask for the page of a server tab (Integer) after a status step: show it. */
    @Override
    public void tongyong(Object tab) {
        int t = tab instanceof Integer ? (Integer) tab : 0;
        if (t >= 1) viewPager.setCurrentItem(FIRST_ORDER_TAB + t - 1);
        getNumber();
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getNumber();
        }
    }
}
