/*
 * Sets up process-wide services once at startup and hands them out through the static instance.
 * These services are one OkHttpClient shared by both HTTP libraries, a lazily registered WeChat
 * API, a lazily reopened history database, and a stack of activities that pages add themselves to.
 * The static flags are plain shared state that other pages write and read, and nothing here resets
 * them. The navigation helpers finish activities from the stack, most recent first. The home
 * helper launches the home page when it is not on the stack.
 */
package com.zenvarix.expre;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.db.LineDB;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.utils.SPHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Stack;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局Application：网络请求、微信、数据库、Activity栈
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * 微信支付结果，由微信回调页置为true，充值页onResume读取后复位
     */
    public static boolean WXPAYOK = false;
    /**
     * 当前显示的推送对话框（DialogSocket），避免重复弹出
     */
    public static AlertDialog dia;
    /**
     * 账号是否被挤下线
     */
    public static boolean isbeijile = false;
    /**
     * 是否从登录页回到首页
     */
    public static boolean istologin = false;
    /**
     * 屏幕宽度（首页写入）
     */
    public static int phonewid;

    /**
     * 车牌省份简称
     */
    public String[] mCities = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏",
            "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};
    /**
     * 车牌字母
     */
    public String[] mzimu = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private MyOkHttp myOkHttp;
    private IWXAPI wxapi;
    private SQLiteDatabase db;
    private Stack<Activity> activityStack = new Stack<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance() returns this object for anything that runs later in the
        // process; until onCreate it returns null.
        instance = this;
        SPHelper.init(this);
        // The ten-second connect, read and write timeouts apply to every request from both
        // MyOkHttp and OkHttpUtils.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // 一个OkHttpClient，两个网络库共用
        myOkHttp = new MyOkHttp(client);
        OkHttpUtils.initClient(client);
        ARouter.init(this);
        com.blankj.utilcode.util.Utils.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 全局唯一的MyOkHttp，请求以发起的Context为tag，页面销毁时按tag取消
     */
    public MyOkHttp getMyOkHttp() {
        return myOkHttp;
    }

    /**
     * 微信API，首次使用时注册
     */
    public IWXAPI getWXAPI() {
        // Created and registered only on the first call, so the registration with
        // HttpData.WEIXIN_ID happens once and later calls reuse the same object.
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this, HttpData.WEIXIN_ID, true);
            wxapi.registerApp(HttpData.WEIXIN_ID);
        }
        return wxapi;
    }

    /**
     * 查询历史数据库
     */
    public SQLiteDatabase getDB() {
        // Reopened when absent or when a caller has closed it, so closing the database does not
        // break later getDB() calls.
        if (db == null || !db.isOpen()) {
            db = new LineDB(this).getWritableDatabase();
        }
        return db;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除并结束指定的Activity（已销毁的只移除）
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束栈顶的num个Activity
     */
    public void finishnumActivity(int num) {
        // Pops from the top, so the most recently added activities finish first. The loop stops
        // early when the stack empties, and a num of zero or less finishes nothing.
        for (int i = 0; i < num && !activityStack.isEmpty(); i++) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 返回首页：结束MainActivity之上的所有Activity
     */
    public void fanhuishouye() {
        boolean hasMain = false;
        // Walks from the top down so that remove(i) never shifts an index still to be visited;
        // every MainActivity entry stays on the stack.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity instanceof MainActivity) {
                hasMain = true;
            } else {
                activityStack.remove(i);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because this start uses the Application context, not an
        // Activity.
        if (!hasMain) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
