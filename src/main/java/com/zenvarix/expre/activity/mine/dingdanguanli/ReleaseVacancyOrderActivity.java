/*
 * Hosts eight tab pages of released-vacancy orders. It does this with a ViewPager bound to a
 * SlidingTabLayout, plus per-tab count badges from the server. Index i ties three things together:
 * title mTitles[i], fragment mFragments[i], and the server count field "tab"+i. The counts load
 * once after the tabs are built. They load again on every broadcast with the action
 * "ReleaseVacancyOrderActivity", and that receiver is registered in onCreate and released in
 * onDestroy.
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
import com.zenvarix.expre.fragment.mine.dingdanguanli.fabukognweidingdan.ReleaseVacancyAllFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.fabukognweidingdan.ReleaseVacancyCompleteFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.fabukognweidingdan.ReleaseVacancyCrosstownFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.fabukognweidingdan.ReleaseVacancyPendingFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.fabukognweidingdan.ReleaseVacancyPendingVehicleFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.fabukognweidingdan.ReleaseVacancyPickFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.fabukognweidingdan.ReleaseVacancyStartShipmentFragment;
import com.zenvarix.expre.fragment.mine.dingdanguanli.fabukognweidingdan.ReleaseVacancyTransportationFragment;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布空位订单
 */
public class ReleaseVacancyOrderActivity extends AppCompatActivity implements View.OnClickListener {

    private SlidingTabLayout slidingTabLayout;
    private NoScrollViewPager viewPager;
    /**
     * The order here must match the fragment order built in onCreate and the tab0..tab7 badge
     * keys. getCount uses mFragments while getPageTitle indexes this array, so both must have the
     * same length.
     */
    private final String[] mTitles = {"全部", "待处理", "待验车", "待启运","运输中","已交车","待交车","已完成" };
    /**
     * Filled once in onCreate. The adapter returns these same instances instead of creating pages
     * on demand.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    private MyPagerAdapter mAdapter;

    private MyBroadcastReceiver myBroadcastReceiver;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_bj_order layout; the title below is what distinguishes this screen.
        setContentView(R.layout.activity_bj_order);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("发布空位订单");

        findViewById(R.id.iv_back).setOnClickListener(this);

        myBroadcastReceiver = new MyBroadcastReceiver();
        // Any broadcast with this action re-runs getNumber to refresh the tab badges.
        this.registerReceiver(myBroadcastReceiver,new IntentFilter("ReleaseVacancyOrderActivity"));

        // Maps each title index to its fragment. The final else covers index 7, and it would also
        // catch any title added past it. For example, i = 5 ("已交车") gets
        // ReleaseVacancyCrosstownFragment.
        for (int i = 0; i < mTitles.length; i++) {
            if (i == 0) {
                mFragments.add(new ReleaseVacancyAllFragment());
            } else if (i == 1) {
                mFragments.add(new ReleaseVacancyPendingFragment());
            } else if (i == 2) {
                mFragments.add(new ReleaseVacancyPickFragment());
            } else if (i == 3) {
                mFragments.add(new ReleaseVacancyStartShipmentFragment());
            }else if (i == 4) {
                mFragments.add(new ReleaseVacancyTransportationFragment());
            }else if (i == 5) {
                mFragments.add(new ReleaseVacancyCrosstownFragment());
            }else if (i == 6) {
                mFragments.add(new ReleaseVacancyPendingVehicleFragment());
            }else {
                mFragments.add(new ReleaseVacancyCompleteFragment());
            }
        }
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // The adapter is attached before setViewPager because SlidingTabLayout builds its tabs
        // from the pager adapter's titles.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingtablayout);
        slidingTabLayout.setViewPager(viewPager);
        // Both callbacks are empty; page switching on a tab tap is handled by the tab layout's
        // binding to the pager.
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Called after setViewPager so that the badge indexes 0..7 refer to tabs that already
        // exist.
        getNumber();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        this.unregisterReceiver(myBroadcastReceiver);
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
     * Serves the prebuilt fragments by position; titles come from mTitles at the same position.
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
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    /**
     * Sends a GET to release_vacancy_list_count through the application-wide MyOkHttp client and
     * parses the raw response directly. For each key tabN, a value of 0 hides the badge on tab N.
     * Any other value shows that number and places the badge with a margin of 10. For example,
     * tab2 = 3 calls showMsg(2, 3). A missing key reads as 0 and hides the badge. A missing "data"
     * object is caught and leaves the badges unchanged. A failed request also leaves them
     * unchanged, because onFailure is empty.
     */
    private void getNumber() {
        Map<String, String> params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.release_vacancy_list_count, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    if (data.optInt("tab0") == 0) {
                        slidingTabLayout.hideMsg(0);
                    } else {
                        slidingTabLayout.showMsg(0, data.optInt("tab0"));
                        slidingTabLayout.setMsgMargin(0, 0, 10);
                    }

                    if (data.optInt("tab1") == 0) {
                        slidingTabLayout.hideMsg(1);
                    } else {
                        slidingTabLayout.showMsg(1, data.optInt("tab1"));
                        slidingTabLayout.setMsgMargin(1, 0, 10);
                    }

                    if (data.optInt("tab2") == 0) {
                        slidingTabLayout.hideMsg(2);
                    } else {
                        slidingTabLayout.showMsg(2, data.optInt("tab2"));
                        slidingTabLayout.setMsgMargin(2, 0, 10);
                    }

                    if (data.optInt("tab3") == 0) {
                        slidingTabLayout.hideMsg(3);
                    } else {
                        slidingTabLayout.showMsg(3, data.optInt("tab3"));
                        slidingTabLayout.setMsgMargin(3, 0, 10);
                    }

                    if (data.optInt("tab4") == 0) {
                        slidingTabLayout.hideMsg(4);
                    } else {
                        slidingTabLayout.showMsg(4, data.optInt("tab4"));
                        slidingTabLayout.setMsgMargin(4, 0, 10);
                    }

                    if (data.optInt("tab5") == 0) {
                        slidingTabLayout.hideMsg(5);
                    } else {
                        slidingTabLayout.showMsg(5, data.optInt("tab5"));
                        slidingTabLayout.setMsgMargin(5, 0, 10);
                    }

                    if (data.optInt("tab6") == 0) {
                        slidingTabLayout.hideMsg(6);
                    } else {
                        slidingTabLayout.showMsg(6, data.optInt("tab6"));
                        slidingTabLayout.setMsgMargin(6, 0, 10);
                    }

                    if (data.optInt("tab7") == 0) {
                        slidingTabLayout.hideMsg(7);
                    } else {
                        slidingTabLayout.showMsg(7, data.optInt("tab7"));
                        slidingTabLayout.setMsgMargin(7, 0, 10);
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

    /**
     * Turns the "ReleaseVacancyOrderActivity" broadcast into a badge refresh.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getNumber();
        }
    }
}
