/*
 * Hosts one tab per entry in mTitles. Each tab has its own fragment, and a FragmentPagerAdapter
 * serves these fragments to the NoScrollViewPager that the SlidingTabLayout is linked to.
 * getNumber fetches a count for every tab from HttpData.grab_vacancy_list_count and shows or hides
 * a badge on each tab. It runs once in onCreate and again whenever a broadcast with action
 * "GrabVacancyOrderActivity" arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it listens only while the activity exists.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.team.NoScrollViewPager;
import com.zenvarix.expre.fragment.mine.dingdanguanli.qiangkongweidingdan.VacancyOrderAllFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.qiangkongweidingdan.VacancyOrderCompleteFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.qiangkongweidingdan.VacancyOrderCrosstownFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.qiangkongweidingdan.VacancyOrderPendingFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.qiangkongweidingdan.VacancyOrderPendingVehicleFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.qiangkongweidingdan.VacancyOrderPickFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.qiangkongweidingdan.VacancyOrderStartShipmentFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.qiangkongweidingdan.VacancyOrderTransportationFragment;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabVacancyOrderActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Tab titles. Index i here must line up with the fragment built for i in onCreate and with the
     * "tab" + i key read in getNumber, because all three share the same position.
     */
    private final String[] mTitles = {"全部", "待处理", "待验车", "待启运", "运输中", "已交车", "待交车", "已完成"};
    private NoScrollViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Fragments in tab order. The adapter reads its count and pages from this list, so the list is
     * filled before setAdapter is called.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bj_order);

        ((TextView)findViewById(R.id.tv_title)).setText("抢空位订单");
        findViewById(R.id.iv_back).setOnClickListener(this);

        myBroadcastReceiver = new MyBroadcastReceiver();
        // Other screens refresh the badges by sending a broadcast with this action string. This
        // registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(myBroadcastReceiver,new IntentFilter("GrabVacancyOrderActivity"));

        // Index i picks the fragment shown under mTitles[i]. Indices 0 to 6 each get their own
        // class, and every index from 7 on falls to the else branch, so i == 7 yields
        // VacancyOrderCompleteFragment.
        for (int i = 0 ; i< mTitles.length ; i++){
            if (i == 0) {
                mFragments.add(new VacancyOrderAllFragment());
            }else if (i == 1){
                mFragments.add(new VacancyOrderPendingFragment());
            }else if (i == 2){
                mFragments.add(new VacancyOrderPickFragment());
            }else if (i == 3){
                mFragments.add(new VacancyOrderStartShipmentFragment());
            }else if (i == 4){
                mFragments.add(new VacancyOrderTransportationFragment());
            }else if (i == 5){
                mFragments.add(new VacancyOrderCrosstownFragment());
            } else if (i == 6){
                mFragments.add(new VacancyOrderPendingVehicleFragment());
            } else {
                mFragments.add(new VacancyOrderCompleteFragment());
            }
        }

        viewPager = (NoScrollViewPager)findViewById(R.id.viewpager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        slidingTabLayout = (SlidingTabLayout)findViewById(R.id.slidingtablayout);
        // The tab strip builds its tabs from the pager's adapter and page titles, so the adapter
        // is set on the pager first.
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Loads the badge counts once at creation. Later refreshes come only through
        // MyBroadcastReceiver.
        getNumber();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. Without this call the receiver would
        // outlive the activity and still call getNumber.
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Returns pages from mFragments and titles from mTitles at the same position.
     * FragmentPagerAdapter keeps each fragment it has created in the FragmentManager and asks
     * getItem only for positions it does not already hold.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads mTitles directly by position. This stays in range because getCount comes from
            // mFragments, and both arrays hold the same eight entries.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取数字红点
     */
    private void getNumber() {
        // The count request carries no parameters.
        Map<String, String> params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this,false,MyApplication.getInstance().getMyOkHttp(),
                HttpData.grab_vacancy_list_count, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONObject throws JSONException when "data" is missing or is not
                            // an object. Every badge update is then skipped, and the exception is
                            // only printed below.
                            JSONObject data = jsonObject.getJSONObject("data");
                            // optInt returns 0 for a missing or non-numeric key, so an absent tabN
                            // hides that badge. For example, data {"tab1":3} shows 3 on the second
                            // tab and hides the badges on all other tabs.
                            if (data.optInt("tab0") == 0) {
                                slidingTabLayout.hideMsg(0);
                            } else {
                                slidingTabLayout.showMsg(0, data.optInt("tab0"));
                                // Places the badge for tab 0 with offsets 0 and 10. Each tab below
                                // uses the same offsets when its badge is shown.
                                slidingTabLayout.setMsgMargin(0,0,10);
                            }
                            if (data.optInt("tab1") == 0) {
                                slidingTabLayout.hideMsg(1);
                            } else {
                                slidingTabLayout.showMsg(1, data.optInt("tab1"));
                                slidingTabLayout.setMsgMargin(1,0,10);
                            }
                            if (data.optInt("tab2") == 0) {
                                slidingTabLayout.hideMsg(2);
                            } else {
                                slidingTabLayout.showMsg(2, data.optInt("tab2"));
                                slidingTabLayout.setMsgMargin(2,0,10);
                            }
                            if (data.optInt("tab3") == 0) {
                                slidingTabLayout.hideMsg(3);
                            } else {
                                slidingTabLayout.showMsg(3, data.optInt("tab3"));
                                slidingTabLayout.setMsgMargin(3,0,10);
                            }
                            if (data.optInt("tab4") == 0) {
                                slidingTabLayout.hideMsg(4);
                            } else {
                                slidingTabLayout.showMsg(4, data.optInt("tab4"));
                                slidingTabLayout.setMsgMargin(4,0,10);
                            }
                            if (data.optInt("tab5") == 0) {
                                slidingTabLayout.hideMsg(5);
                            } else {
                                slidingTabLayout.showMsg(5, data.optInt("tab5"));
                                slidingTabLayout.setMsgMargin(5,0,10);
                            }
                            if (data.optInt("tab6") == 0) {
                                slidingTabLayout.hideMsg(6);
                            } else {
                                slidingTabLayout.showMsg(6, data.optInt("tab6"));
                                slidingTabLayout.setMsgMargin(6,0,10);
                            }
                            if (data.optInt("tab7") == 0) {
                                slidingTabLayout.hideMsg(7);
                            } else {
                                slidingTabLayout.showMsg(7, data.optInt("tab7"));
                                slidingTabLayout.setMsgMargin(7,0,10);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // On failure no badge is touched, so each tab keeps whatever it last showed.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * Refetches all badge counts on every matching broadcast and ignores the Intent's contents.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getNumber();
        }
    }

}
