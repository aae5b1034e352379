/*
 * Drives the home tab: it inflates the screen, wires its tiles to other screens, and keeps a
 * banner carousel and a stored role id in step with two server calls. Loading runs from initData
 * on first show, from pull-to-refresh, from a broadcast with the action "SyFragment", and from a
 * result code of 300. A successful banner call stores a fresh list and posts message 100 to
 * mHandler, which builds the adapter and starts the carousel. The user call only writes SPHelper's
 * tid. The scan tile launches ZxingActivity, and onActivityResult routes the decoded text by its
 * URI scheme.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.WebViewActvity;
import com.zenvarix.expre.activity.ZxingActivity;
import com.zenvarix.expre.activity.home.LobbyActivity;
import com.zenvarix.expre.activity.home.ServiceActivity;
import com.zenvarix.expre.activity.home.VacancyHallActivity;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.activity.mine.TaskActivity;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.HomeBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CommonUtils;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.Utils;
import com.zenvarix.expre.utils.zxing.Permisson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyFragment extends BaseFragment implements View.OnClickListener {


    ImageView ivZxing;
    LinearLayout llLobby;
    FrameLayout llMyTask;
    ImageView ivNew;
    LinearLayout llCarWl;
    LinearLayout llCustom;
    RollPagerView rollViewPager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Registered against the activity in initListener and unregistered in onDestroy; the two calls
     * must stay paired, or the activity keeps a registration for a destroyed fragment.
     */
    private MyBroadcastReceiver myBroadcastReceiver;
    //结算费用
    RelativeLayout rl_settlement_expenses;
    //托运流程
    RelativeLayout rl_consignment_process;
    //提前发车
    RelativeLayout rl_advance_departure;
    View viewDian;

    /**
     * Rebuilt on every successful banner load rather than updated, so it always wraps the list
     * that load produced.
     */
    TestNormalAdapter adapter;
    /**
     * Replaced, not cleared, on each successful load; the previous adapter keeps its own reference
     * to the old list.
     */
    List<HomeBean.DataBean.BannersBean> bannerList;
    /**
     * URL strings passed as the url extra by the three info rows in onClick.
     */
    private String settlementExpenses;
    private String consignmentProcess;
    private String advanceDeparture;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_sy, null);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rollViewPager = view.findViewById(R.id.roll_view_pager);
        ivZxing = view.findViewById(R.id.iv_zxing);
        llLobby = view.findViewById(R.id.ll_lobby);
        ivNew = view.findViewById(R.id.iv_new);
        llMyTask = view.findViewById(R.id.ll_my_task);
        llCarWl = view.findViewById(R.id.ll_car_wl);
        llCustom = view.findViewById(R.id.ll_custom);
        viewDian = view.findViewById(R.id.view_dian);
        rl_settlement_expenses = view.findViewById(R.id.rl_settlement_expenses);
        rl_consignment_process = view.findViewById(R.id.rl_consignment_process);
        rl_advance_departure = view.findViewById(R.id.rl_advance_departure);
        return view;
    }

    @Override
    protected void initListener() {
        //注册广播
        myBroadcastReceiver = new MyBroadcastReceiver();
        // The receiver matches only the exact action string "SyFragment", so a sender must use
        // that action to trigger a reload.
        getActivity().registerReceiver(myBroadcastReceiver, new IntentFilter("SyFragment"));

        ivZxing.setOnClickListener(this);
        llLobby.setOnClickListener(this);
        llMyTask.setOnClickListener(this);
        llCarWl.setOnClickListener(this);
        llCustom.setOnClickListener(this);
        rl_settlement_expenses.setOnClickListener(this);
        rl_consignment_process.setOnClickListener(this);
        rl_advance_departure.setOnClickListener(this);

        // Starts empty so the list is non-null before the first banner response arrives.
        bannerList = new ArrayList<>();
        setRollViewPager();
        // A pull re-runs both loads but ends the spinner after a fixed 2000 ms, whether or not
        // either request has finished or failed.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getUser();
                getBanner();
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    private void setRollViewPager() {
        // The pager is paused here and resumed only in mHandler after an adapter is set, so
        // autoplay (3000 ms between pages, 1500 ms per slide animation) starts only once banners
        // have loaded.
        rollViewPager.setHintAlpha(0);
        //关闭自动滚动
        rollViewPager.pause();
        rollViewPager.setPlayDelay(3000);
        rollViewPager.setAnimationDurtion(1500);
        rollViewPager.setHintView(new ColorPointHintView(getActivity(), getResources().getColor(R.color.colorPrimaryDark), Color.WHITE));
    }

    @Override
    protected void initData() {
        // The two loads run independently; neither waits for the other's response.
        getUser();
        getBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    private void getBanner() {
        // tid is fixed at "1" for the index request.
        params = new HashMap<>();
        params.put("tid", "1");
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, okhttp, HttpData.getIndex, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String bean) {
                HomeBean response = new GsonBuilder().create().fromJson(bean, HomeBean.class);
                // ecode 0 means success; any other code shows the dialog from Utils.dilogLoginHome
                // and leaves the banners alone. Network failures are ignored, so the current
                // carousel stays as it is.
                if (response.getEcode() == 0) {
                    bannerList = new ArrayList<>();
                    bannerList.addAll(response.getData().getBanners());
                    // The adapter swap is deferred through mHandler message 100 rather than done
                    // in this callback.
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

    /**
     * Request code that ties the scanner launch to its branch in onActivityResult.
     */
    private int ZXing_REQUEST_CODE = 1;
    private int START_PLACE = 2;
    private int END_PLACE = 3;

    /**
     * 开启扫码
     */
    private void openZxing() {
        // Without camera access, the user is sent to this app's system details page, addressed
        // with a package: URI, so the permission can be granted there.
        boolean isUse = Permisson.cameraIsCanUse();
        if (isUse) {
            Intent intent = new Intent(getActivity(), ZxingActivity.class);
            startActivityForResult(intent, ZXing_REQUEST_CODE);
        } else {
            showToast("请打开获取照相机及拍照权限");
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(localIntent);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent skips the scanner handling.
        if (requestCode == ZXing_REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            // ZxingActivity 中回传返回的bundle 中 含有String类型的 “result_string”
            if (bundle == null) {
                return;
            }
            // 成功解析到二维码,显示解析的字符串
            if (bundle.getInt("result_type") == 1) {
                String result_url = bundle.getString("result_string");
                // The text is trimmed before parsing so surrounding whitespace does not hide the
                // scheme; text with a leading space before an https address still yields scheme
                // https, while the untrimmed string is what gets passed on as the url extra.
                Uri scannedUri = result_url != null ? Uri.parse(result_url.trim()) : null;
                String scannedScheme = scannedUri != null ? scannedUri.getScheme() : null;
                // 判断扫描的二维码是否是网络连接
                if ("http".equalsIgnoreCase(scannedScheme)) {
                    intent = new Intent(getActivity(), WebViewActvity.class);
                    intent.putExtra("url", result_url);
                    startActivity(intent);
                } else if ("https".equalsIgnoreCase(scannedScheme)) {
                    intent = new Intent(getActivity(), WebViewActvity.class);
                    intent.putExtra("url", result_url);
                    startActivity(intent);
                } else if ("yclexpre".equalsIgnoreCase(scannedScheme)
                        && "router".equalsIgnoreCase(scannedUri.getHost())) {
                    ARouter.getInstance().build(scannedUri).navigation();
                }
                Log.e("TAG", "onActivityResult: " + result_url);
            } else if (bundle.getInt("result_type") == 2) {
                // 解析二维码失败
                Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }

        // These checks are independent of the scan branch: a LOGIN_SUCCESS result for request code
        // 17 opens the lobby, and result code 300 reloads the banners whatever the request code.
        if (resultCode == LoginActivity.LOGIN_SUCCESS && requestCode == 17)
            startActivity(LobbyActivity.class);
        if (resultCode == 300) {
            getBanner();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_lobby:
                startActivity(new Intent(getActivity(), LobbyActivity.class));
                break;
            case R.id.iv_zxing:
                // Repeat taps inside the 3000 ms window passed to isFastClick do not open the
                // scanner again.
                if (!CommonUtils.isFastClick(3000L)) {
                    openZxing();
                }
                break;

            case R.id.ll_my_task:
                // An empty stored uid is treated as logged out and routes to login with tag "1"
                // instead of the task list.
                if (SPHelper.getuid().equals("")) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("tag", "1");
                    startActivity(intent);
                } else {
                    //我的任务
                    startActivity(new Intent(getActivity(), TaskActivity.class));
                }
                break;
            case R.id.ll_car_wl:
                //空车物流
                startActivity(new Intent(getActivity(), VacancyHallActivity.class));
                break;
            case R.id.ll_custom:
                // isInternetToast gates each network-backed entry; when it returns false, nothing
                // opens.
                if (HttpUtils.isInternetToast(getActivity())) {
                    custom();
                }
                break;
            case R.id.rl_settlement_expenses:
                // 结算费用
                if (HttpUtils.isInternetToast(getActivity())) {
                    intent = new Intent(getActivity(), WebViewActvity.class);
                    intent.putExtra("url", settlementExpenses);
                    startActivity(intent);
                }
                break;

            case R.id.rl_consignment_process:
                // 托运流程
                if (HttpUtils.isInternetToast(getActivity())) {
                    intent = new Intent(getActivity(), WebViewActvity.class);
                    intent.putExtra("url", consignmentProcess);
                    startActivity(intent);
                }
                break;

            case R.id.rl_advance_departure:
                // 提前发车
                if (HttpUtils.isInternetToast(getActivity())) {
                    intent = new Intent(getActivity(), WebViewActvity.class);
                    intent.putExtra("url", advanceDeparture);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * @name 联系客服
     */
    private void custom() {
        Intent intent = new Intent(getActivity(), ServiceActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Builds one ImageView per banner on demand. Each page loads its src through Glide, with the
     * same drawable as placeholder and error image, and FIT_XY stretches the image to fill the
     * pager.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {
        List<HomeBean.DataBean.BannersBean> list;

        public TestNormalAdapter(List<HomeBean.DataBean.BannersBean> list) {
            this.list = list;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            Log.e("TAG", "getView: " + list.get(position).getSrc());
            Glide.with(getActivity()).load(list.get(position).getSrc())
                    .placeholder(R.drawable.log_defout).
                    error(R.drawable.log_defout)
                    .into(view);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A banner whose scheme is exactly "#" does nothing when tapped; any other scheme
            // string is opened as a URL in the web view.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("图片地址--->" + list.get(position).getScheme());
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
            // An empty list gives zero pages.
            return list.size();
        }
    }

    /**
     * A dialog extra of "1" reloads only the banners; any other value, including a missing extra,
     * also reloads the user info.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("1".equals(intent.getStringExtra("dialog"))) {
                getBanner();
            } else {
                getBanner();
                getUser();
            }

        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the fragment. Only message 100 is handled: it rebuilds the adapter from the
     * current bannerList, sets it, and resumes autoplay.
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

                default:
                    break;
            }
        }
    };

    /*
     * 获取个人中心信息
     * */
    private void getUser() {

        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(getActivity(), false, okhttp, HttpData.personal_center, params, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("个人中心--》" + response);

                try {
                    // optString returns "null" when data is JSON null, which skips the role check.
                    // If data is absent, it returns an empty string, so getJSONObject then throws
                    // and the catch swallows the exception.
                    if (!new JSONObject(response).optString("data").equals("null")) {
                        // dstat 3 takes precedence: data with both dstat 3 and cstat 3 stores tid
                        // "302", and cstat 3 alone stores "303". Neither leaves the stored tid
                        // unchanged, and optInt yields 0 for a missing field.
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


}
