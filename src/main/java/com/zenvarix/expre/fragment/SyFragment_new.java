/*
 * Builds the home screen: a banner pager, two vertically scrolling title tickers, a four-item
 * feature grid and two task cards, all filled from one index request. initView inflates the views
 * and creates the empty title lists, initListener wires clicks, refresh and a broadcast receiver,
 * and initData runs the first loads. getBanner parses the response, fills the tickers and cards on
 * the callback, then posts message 100 so mHandler builds a new banner adapter from bannerList.
 * getUser only updates a stored tid. Pull-to-refresh, the "SyFragment" broadcast and a result code
 * of 300 all rerun these loads.
 */
package com.zenvarix.expre.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.WebViewActvity;
import com.zenvarix.expre.activity.ZxingActivity;
import com.zenvarix.expre.activity.diankuanfache.DianKuaiFaCheMainActivity;
import com.zenvarix.expre.activity.home.LineChaXunActivity;
import com.zenvarix.expre.activity.home.LobbyActivity;
import com.zenvarix.expre.activity.home.ServiceActivity;
import com.zenvarix.expre.activity.home.TiCheTaskActivity;
import com.zenvarix.expre.activity.home.VacancyHallActivity;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.activity.mine.TaskActivity;
import com.zenvarix.expre.adapter.Adapter_sy_grd;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.HomeBean;
import com.zenvarix.expre.bean.MineUIBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CommonUtils;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.Utils;
import com.zenvarix.expre.utils.zxing.Permisson;
import com.zenvarix.expre.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the title lists and bannerList as shared state between the network callbacks, the handler
 * and the lifecycle methods, which is why those fields are created in initView before any load can
 * finish.
 */
public class SyFragment_new extends BaseFragment implements View.OnClickListener {

    private String advanceDeparture;
    private String consignmentProcess;
    private String settlementExpenses;
    private MyBroadcastReceiver myBroadcastReceiver;

    private List<Map<String, String>> tv_adv_new_list;
    /**
     * Titles from getInfo2, cleared and refilled on every successful getBanner; whether it is
     * empty decides if onResume and onPause touch the tv_adv_new scroller.
     */
    private List<String> tv_adv_new_list_str;
    private List<Map<String, String>> tv_adv_hot_list;
    /**
     * Same role as tv_adv_new_list_str but for getInfo1 and tv_adv_hot.
     */
    private List<String> tv_adv_hot_list_str;

    /**
     * Request code passed to the scanner activity and matched in onActivityResult to pick out scan
     * results.
     */
    private int ZXing_REQUEST_CODE = 1;
    private int START_PLACE = 2;
    private int END_PLACE = 3;

    TestNormalAdapter adapter;
    RollPagerView rollViewPager;//广告滚动
    /**
     * Replaced by a new list on each successful getBanner and then read by mHandler when it builds
     * the pager adapter.
     */
    List<HomeBean.DataBean.BannersBean> bannerList;

    VerticalTextview tv_adv_hot;
    VerticalTextview tv_adv_new;
    GridView grd;
    ImageView iv_kufu;  //客服
    ImageView ivZxing;//二维码
    ImageView ivNew;//消息
    List<MineUIBean> list_grd;
    MyListView lv;

    FrameLayout llMyTask; //我的任务
    LinearLayout llLobby; //车货匹配
    LinearLayout llCarWl;
    LinearLayout llCustom;//客服

    TextView tv_tiche;
    TextView tv_chengyun;
    LinearLayout ly_chengyun;
    LinearLayout ly_tiche;
    private SmartRefreshLayout refreshLayout;

    View viewDian;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_sy_new, null);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rollViewPager = (RollPagerView) view.findViewById(R.id.roll_view_pager);
        //按屏幕宽度设置轮播图尺寸
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // The screen width sets the banner size and is also stored in MyApplication.phonewid for
        // other code to read.
        int width = wm.getDefaultDisplay().getWidth();
        MyApplication.phonewid = width;
        // The height is 8/15 of the width, so a 1080 px wide screen gives a 1080 x 576 banner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width * 8 / 15);
        rollViewPager.setLayoutParams(lp);
        grd = (GridView) view.findViewById(R.id.grd);

        tv_adv_hot = view.findViewById(R.id.tv_adv_hot);
        tv_adv_new = view.findViewById(R.id.tv_adv_new);
        tv_adv_hot.setText(11, 5, getResources().getColor(R.color.font_screen));//设置属性
        tv_adv_hot.setTextStillTime(5000);//设置停留时长间隔
        tv_adv_hot.setAnimTime(300);//设置进入和退出的时间间隔

        tv_adv_new.setText(11, 5, getResources().getColor(R.color.font_screen));//设置属性
        tv_adv_new.setTextStillTime(5000);//设置停留时长间隔
        tv_adv_new.setAnimTime(300);//设置进入和退出的时间间隔

        // Has to run after grd is found above, because it sets the adapter on that view.
        initgrddata();

        iv_kufu = (ImageView) view.findViewById(R.id.iv_kefu);
        ivZxing = (ImageView) view.findViewById(R.id.iv_zxing);
        ivNew = (ImageView) view.findViewById(R.id.iv_new);
        tv_tiche = (TextView) view.findViewById(R.id.tv_tiche);
        tv_chengyun = (TextView) view.findViewById(R.id.tv_chengyun);
        ly_chengyun =(LinearLayout) view.findViewById(R.id.ly_chengyun);
        ly_tiche =(LinearLayout) view.findViewById(R.id.ly_tiche);
        // Created here so getBanner can clear and cast them to ArrayList, and so the size checks
        // in onResume and onPause find a list even when no load has succeeded yet.
        tv_adv_new_list = new ArrayList<>();
        tv_adv_new_list_str = new ArrayList<>();
        tv_adv_hot_list = new ArrayList<>();
        tv_adv_hot_list_str = new ArrayList<>();
        return view;

    }

    @Override
    protected void initListener() {

        myBroadcastReceiver = new MyBroadcastReceiver();
        // Listens for the "SyFragment" action on the host activity; onDestroy removes the same
        // receiver instance.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("SyFragment"));
        ivZxing.setOnClickListener(this);
        iv_kufu.setOnClickListener(this);
        ly_tiche.setOnClickListener(this);
        ly_chengyun.setOnClickListener(this);

        bannerList = new ArrayList<>();
        // Leaves the pager paused until the first banner load reaches mHandler, which attaches an
        // adapter and resumes it.
        setRollViewPager();
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads both the user state and the home data; finishRefresh(2000) ends the
                // spinner after a fixed delay, whether or not either request has returned.
                getUser();
                getBanner();
                refreshLayout.finishRefresh(2000);
            }
        });

        grd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // Positions follow the insertion order in initgrddata (0 承运, 1 空位大厅, 2 垫款发车, 3
                // 运价查询), so reordering that list means reordering these cases.
                switch (position) {
                    case 0:
                        intent.setClass(getActivity(), LobbyActivity.class);
                        break;
                    case 1:
                        intent.setClass(getActivity(), VacancyHallActivity.class);
                        break;
                    case 2:
                        intent.setClass(getActivity(), DianKuaiFaCheMainActivity.class);
                        break;
                    case 3:
                        intent.setClass(getActivity(), LineChaXunActivity.class);
                        break;
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        getUser();
        getBanner();
    }

    /**
     * The hint alpha is 0, pages change every 3000 ms with a 1500 ms transition, and the indicator
     * dots use colorPrimaryDark for the active page and white for the rest.
     */
    private void setRollViewPager() {
        //设置透明度
        rollViewPager.setHintAlpha(0);
        rollViewPager.pause();
        rollViewPager.setPlayDelay(3000);
        rollViewPager.setAnimationDurtion(1500);
        //设置指示器
        rollViewPager.setHintView(new ColorPointHintView(getActivity(), getResources().getColor(R.color.colorPrimaryDark), Color.WHITE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Receives message 100 from getBanner's success callback. Each time it wraps the current
     * bannerList in a new adapter and resumes auto play, so a refresh fully replaces the earlier
     * banners.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    adapter = new TestNormalAdapter(bannerList);
                    rollViewPager.setAdapter(adapter);
                    rollViewPager.resume();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void getBanner() {
        // Requests the index data with tid "1". The response supplies both ticker title lists, the
        // extract and cname card texts, and the banner list.
        params = new HashMap<String, String>();
        params.put("tid", "1");
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp, HttpData.getIndex, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String bean) {
                HomeBean response = new GsonBuilder().create().fromJson(bean, HomeBean.class);
                // An ecode of 0 is the only success case; any other code skips all UI updates and
                // shows the login dialog from Utils instead.
                if (response.getEcode() == 0) {
                    List<HomeBean.DataBean.Info> info = response.getData().getInfo1();
                    // Clearing before the loop stops titles from earlier refreshes from piling up;
                    // the cast below holds because the field was created as an ArrayList in
                    // initView.
                    tv_adv_hot_list_str.clear();
                    for (int i = 0;i<info.size();i++){
                        tv_adv_hot_list_str.add(info.get(i).getTitle());
                    }
                    tv_adv_hot.setTextList((ArrayList<String>) tv_adv_hot_list_str);
                    List<HomeBean.DataBean.Info> info2 = response.getData().getInfo2();
                    tv_adv_new_list_str.clear();
                    for (int i = 0;i<info2.size();i++){
                        tv_adv_new_list_str.add(info2.get(i).getTitle());
                    }
                    tv_adv_new.setTextList((ArrayList<String>) tv_adv_new_list_str);
                    Log.i("tag","==============tv_adv_hot==a."+(tv_adv_hot==null));

                    //开启自动轮播
                    if (tv_adv_hot_list_str.size() > 0) {

                        tv_adv_hot.startAutoScroll();
                    }

                    if (tv_adv_new_list_str.size() > 0) {

                        tv_adv_new.startAutoScroll();
                    }
                    // An empty or null extract string shows the placeholder text and the
                    // empty-state background, and disables the card so its click in onClick no
                    // longer fires.
                    String ti = response.getData().getExtract().getStr();
                    if (!TextUtils.isEmpty(ti)){
                        tv_tiche.setText(ti);
                        ly_tiche.setEnabled(true);
                    }else {
                        tv_tiche.setText("暂时没有提车任务");
                        ly_tiche.setBackgroundResource(R.drawable.img_empty_home);
                        ly_tiche.setEnabled(false);
                    }
                    // Same handling as the extract card above, applied to the cname text and the
                    // carrier card.
                    String yun = response.getData().getCname().getStr();
                    if (!TextUtils.isEmpty(yun)){
                        tv_chengyun.setText(yun);
                        ly_chengyun.setEnabled(true);
                    }else {
                        tv_chengyun.setText("暂时没有承运任务");
                        ly_chengyun.setBackgroundResource(R.drawable.img_empty_home);
                        ly_chengyun.setEnabled(false);
                    }
                    // The banners go into a new list and reach the pager only through mHandler's
                    // message 100.
                    bannerList = new ArrayList<>();
                    bannerList.addAll(response.getData().getBanners());
                    mHandler.sendEmptyMessage(100);
                } else {
                    Utils.dilogLoginHome(getActivity());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }


    private void openZxing() {

        // With camera access the scanner starts for a result under ZXing_REQUEST_CODE. Otherwise a
        // toast asks for the permission and this app's details page in system settings opens,
        // using a "package:<name>" URI.
        boolean isUse = Permisson.cameraIsCanUse();
        if (isUse) {
            Intent intent = new Intent(getActivity(), ZxingActivity.class);
            startActivityForResult(intent, ZXing_REQUEST_CODE);
        } else {
            showToast("请打开获取照相机及拍照权限");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == ZXing_REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {//解析结果
                String result = bundle.getString("result_string");
                if (result != null && startsWithIgnoreCase(result, "http://")) {
                    intent = new Intent(getActivity(), WebViewActvity.class);
                    intent.putExtra("url", result);
                    startActivity(intent);

                } else if (result != null && startsWithIgnoreCase(result, "https://")) {

                    intent = new Intent(getActivity(), WebViewActvity.class);
                    intent.putExtra("url", result);
                    startActivity(intent);
                } else if (result != null && startsWithIgnoreCase(result, "yclexpre://router")) {
                    Uri uri = Uri.parse(result);
                    ARouter.getInstance()
                            .build(uri).navigation();
                }
                Log.e("TAG", "onActivityResult: " + result);
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
        // These checks run separately from the scan branch: request code 17 returning
        // LOGIN_SUCCESS opens the lobby, and any result code of 300 reloads the home data.
        if (resultCode == LoginActivity.LOGIN_SUCCESS && requestCode == 17) {
            startActivity(LobbyActivity.class);
        }
        if (resultCode == 300) {
            getBanner();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_kefu:
                Intent intent = new Intent(getActivity(), ServiceActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_zxing:
                // The scanner opens only when CommonUtils.isFastClick(3000) returns false, which
                // throttles repeated taps.
                if(!CommonUtils.isFastClick(3000)){
                    openZxing();
                }
                break;
            case R.id.ll_car_wl:
                startActivity(new Intent(getActivity(), VacancyHallActivity.class));
                break;
            case R.id.ll_custom:
                if (HttpUtils.isInternetToast(getActivity())) {
                    custom();
                }
                break;
            case R.id.ll_lobby:
                startActivity(new Intent(getActivity(), LobbyActivity.class));
                break;

            case R.id.ll_my_task:
                // An empty stored uid counts as logged out, so the user is sent to LoginActivity
                // with tag "1" instead of the task screen; the two task cards below use the same
                // gate.
                if (SPHelper.getuid().equals("")) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("tag", "1");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), TaskActivity.class));
                }
                break;
            case R.id.ly_chengyun:
                if (SPHelper.getuid().equals("")) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("tag", "1");
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), TiCheTaskActivity.class);
                    // Both task cards open TiCheTaskActivity, and the "from" extra ("chengyun" or
                    // "tiche") is what tells it which list to show.
                    intent.putExtra("from", "chengyun");
                    startActivity(intent);
                }
                break;
            case R.id.ly_tiche:
                if (SPHelper.getuid().equals("")) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("tag", "1");
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), TiCheTaskActivity.class);
                    intent.putExtra("from", "tiche");
                    startActivity(intent);
                }
                break;
            case R.id.rl_consignment_process: // 托运流程
                if (HttpUtils.isInternetToast(getActivity())){
                    intent = new Intent(getActivity(), WebViewActvity.class);
                    intent.putExtra("url",consignmentProcess);
                    startActivity(intent);
                }
                break;
            case R.id.rl_advance_departure: // 垫款发车
                if (HttpUtils.isInternetToast(getActivity())){
                    intent = new Intent(getActivity(), WebViewActvity.class);
                    intent.putExtra("url",advanceDeparture);
                    startActivity(intent);
                }
                break;
            case R.id.rl_settlement_expenses: // 结算费用
                if (HttpUtils.isInternetToast(getActivity())){
                    intent = new Intent(getActivity(), WebViewActvity.class);
                    intent.putExtra("url",settlementExpenses);
                    startActivity(intent);
                }
                break;
        }
    }

    private static boolean startsWithIgnoreCase(String value, String prefix) {
        return value.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    private void custom() {
        Intent intent = new Intent(getActivity(), ServiceActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Sends no parameters. If data is not JSON null (which optString turns into the string
     * "null"), a dstat of 3 stores tid "302", or else a cstat of 3 stores "303"; otherwise tid is
     * left as it was. A missing data key yields "", so getJSONObject throws and the catch just
     * logs it.
     */
    private void getUser() {
        params = new HashMap<String, String>();
        HttpUtils.getInstance().OkHttpGet(getActivity(), false, okhttp, HttpData.personal_center, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("个人中心--》" + response);
                try {
                    if (!new JSONObject(response).optString("data").equals("null")) {
                        if (new JSONObject(response).getJSONObject("data").optInt("dstat") == 3) {
                            SPHelper.setTid("302");
                        } else if (new JSONObject(response).getJSONObject("data").optInt("cstat") == 3) {
                            SPHelper.setTid("303");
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

    /**
     * Builds the four fixed grid entries, each with a label and a drawable; their order is the one
     * the grid's item click switch relies on.
     */
    private void initgrddata() {
        list_grd = new ArrayList<>();

        MineUIBean info = new MineUIBean();
        info.setName("我要承运");
        info.setImg(R.drawable.icon_carrier_home);
        list_grd.add(info);

        MineUIBean info1 = new MineUIBean();
        info1.setName("空位大厅");
        info1.setImg(R.drawable.iocn_empty_home);
        list_grd.add(info1);

        MineUIBean info2 = new MineUIBean();
        info2.setName("垫款发车");
        info2.setImg(R.drawable.iocn_advance_home);
        list_grd.add(info2);

        MineUIBean info3 = new MineUIBean();
        info3.setName("运价查询");
        info3.setImg(R.drawable.iocn_logistics_home);
        list_grd.add(info3);

        Adapter_sy_grd adapter_sy_grd = new Adapter_sy_grd(getActivity(), list_grd);
        grd.setAdapter(adapter_sy_grd);

    }


    /**
     * Pager adapter over the banner list it was given. It is rebuilt on every load instead of
     * being updated in place.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {

        List<HomeBean.DataBean.BannersBean> list;

        public TestNormalAdapter(List<HomeBean.DataBean.BannersBean> list) {
            this.list = list;
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            Log.e("TAG", "getView: " + list.get(position).getSrc());
            // The same drawable is shown while the image loads and when it fails, so an empty or
            // bad src still fills the slot.
            Glide.with(getActivity()).load(list.get(position).getSrc()).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(view);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("图片地址--->" + list.get(position).getScheme());
                    // A scheme of "#" marks a banner with no link; any other value is opened as a
                    // URL in WebViewActvity.
                    if (!list.get(position).getScheme().equals("#")) {
                        intent = new Intent(getActivity(), WebViewActvity.class);
                        intent.putExtra("url", list.get(position).getScheme());
                        startActivity(intent);

                    }
                }
            });
            return view;
        }


        @Override
        public int getCount() {
            // An empty banner list gives a count of 0, so the pager shows no pages.
            return list.size();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the tickers stopped in onPause, but only those that already have titles from a
        // successful getBanner.
        if (tv_adv_new_list_str.size() > 0) {

            tv_adv_new.startAutoScroll();
        }
        if (tv_adv_hot_list_str.size() > 0) {

            tv_adv_hot.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the tickers while the fragment is not visible; the size checks skip tickers that
        // were never started.
        if (tv_adv_new_list_str.size() > 0) {

            tv_adv_new.stopAutoScroll();
        }
        if (tv_adv_hot_list_str.size() > 0) {

            tv_adv_hot.stopAutoScroll();
        }
    }


    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            // A "dialog" extra equal to "1" reloads only the home data; any other value also
            // refreshes the user state through getUser.
            if (intent.getStringExtra("dialog").equals("1")) {
                getBanner();
            } else {
                getBanner();
                getUser();
            }

        }

    }

}
