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
import com.zenvarix.expre.fragment.mine.dingdanguanli.fabukongweidingdan.ReleaseConsignmentPendingFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.fabukongweidingdan.ReleaseDaiZhiFuFragment;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.TongYongCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布托运订单: the orders of the consignments I published, one fragment per tab, with badge
 * counts from the expbuy count call. The extra "tab" (a server tab value, e.g. "7" after paying
 * the balance) opens the page showing that tab.
 */
public class ReleaseConsignmentOrderActivity extends BaseActivity implements View.OnClickListener, TongYongCallback {

    /**
     * Page titles by position. This array, mTabs and mFragments must keep the same length and
     * order, since getPageTitle indexes mTitles with positions counted from mFragments.
     */
    private final String[] mTitles = {"全部", "待支付", "待处理", "待提车", "待启运", "运输中", "已交车", "待交车", "已完成"};
    /** Server "tab" value of each page; the unpaid page (expnopay list) has none. */
    private final String[] mTabs = {"0", "", "1", "2", "3", "4", "5", "6", "7"};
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
        ((TextView) findViewById(R.id.tv_title)).setText("发布托运订单");
        // ReleaseConsignmentAllFragment, ...Crosstown, ...PendingVehicle and ...Complete make no adapter (their
        // initRecyclerView is empty), so every order page is a ReleaseConsignmentPendingFragment of its tab.
        for (String tab : mTabs) {
            // The empty tab value marks the unpaid page, which gets its own fragment type. Every
            // other value is passed to a pending fragment, so the page list follows mTabs one to
            // one.
            mFragments.add(tab.isEmpty() ? new ReleaseDaiZhiFuFragment() : new ReleaseConsignmentPendingFragment(tab));
        }

        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingtablayout);
        slidingTabLayout.setViewPager(viewPager);

        // With no extra, tab is null and the loop does not run, leaving page 0 (全部). An extra "3"
        // matches mTabs[4] and opens 待启运. An empty extra matches mTabs[1], the unpaid page. A
        // value not in mTabs leaves page 0.
        String tab = getIntent().getStringExtra("tab");
        for (int i = 0; tab != null && i < mTabs.length; i++) {
            if (tab.equals(mTabs[i])) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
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
        // This method uses slidingTabLayout, so setMainUI must have run first. The receiver made
        // here is the one onDestroy unregisters.
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, new IntentFilter("ReleaseConsignmentOrderActivity"));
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
     * 获取数字红点: data.tabN is the count of the page whose server tab is N; zero hides the badge.
     */
    private void getNumber() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.release_consignment_list_count, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // Each page with a server tab reads data.tabN; for example, position 4 reads
                    // "tab3". The unpaid page at position 1 is skipped, so this call never sets
                    // its badge. optInt gives 0 for a missing key, which hides the badge just as a
                    // real zero does.
                    for (int position = 0; position < mTabs.length; position++) {
                        if (mTabs[position].isEmpty()) {
                            continue;
                        }
                        int count = data.optInt("tab" + mTabs[position]);
                        if (count == 0) {
                            slidingTabLayout.hideMsg(position);
                        } else {
                            slidingTabLayout.showMsg(position, count);
                            slidingTabLayout.setMsgMargin(position, 0, 10);
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not JSON, or has no "data" object, ends here and leaves
                    // every badge as it was.
                    e.printStackTrace();
                }
            }

            // On failure the badges keep their previous counts.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /** The row buttons ask for the page of a server tab (Integer) after a step: show it. */
    @Override
    public void tongyong(Object tab) {
        // String.valueOf turns the Integer into text for comparison with mTabs: 3 gives "3" and
        // shows page 4 (待启运). If no entry matches, the page stays the same. The counts are
        // reloaded in every case.
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i].equals(String.valueOf(tab))) viewPager.setCurrentItem(i);
        }
        getNumber();
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this receiver's action reloads only the badge counts, not the
            // pages.
            getNumber();
        }
    }
}
