/*
 * Collects static helpers used across screens. Some map server codes to label text, backgrounds
 * and visibility on TextViews. Others wrap requests: getYBM fetches a code table through
 * HttpUtils, and setCarStat feeds that list into a picker dialog whose choice goes to a Handler.
 * Image uploads are delegated to HttpUtils, while JSON posts and plain GETs call OkHttpUtils
 * directly. The rest are string, hash, time and window helpers. The public static builder and s
 * are shared mutable state across all callers.
 */
package com.zenvarix.expre.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import okhttp3.MediaType;

/**
 * 常用工具方法
 */
public class MyUtils {
    /**
     * 协议页（ProtocolActivity）的key：注册协议
     */
    public static String url_register = "register";
    /**
     * 协议页（ProtocolActivity）的key：服务条款
     */
    public static String url_service = "service";
    /**
     * 选车型时共用的已选文字
     */
    public static StringBuilder builder = new StringBuilder();
    /**
     * builder追加前的快照
     */
    public static String s = "";

    /**
     * 码表选择结果发给Handler的what
     */
    private static final int WHAT_CODE_PICKED = 102;

    /**
     * 码表回调
     */
    public interface MyCallback {
        /**
         * From getYBM the list is never null; it is empty after a failure.
         */
        void call(List<Map<String, String>> list);
    }

    public static void titleToast(Context context, String text) {
        // Unlike CustomToast, each call creates a new toast, so repeated calls queue one after
        // another.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按目标宽高缩小读取本地图片
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while halving again still meets both targets: a 4000×3000 image
        // at 1000×750 goes 1, 2, 4, then stops because 4000/8 = 500 < 1000, so the sample size is
        // 4.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(Date date) {
        // A new formatter on each call means no formatter instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /**
     * 验证码倒计时：每秒向handler发一次剩余秒数（msg.what），从59到0
     */
    public static void getTime(final Handler handler) {
        // The thread cannot be stopped from outside except by interrupting it, and an interrupt
        // ends it without any further messages.
        new Thread(new Runnable() {
            public void run() {
                int left = 60;
                // Sends 60 messages, with what going 59, 58, ... 0, so a what of 0 marks the end
                // of the countdown.
                while (left > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    left--;
                    Message msg = Message.obtain();
                    msg.what = left;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 提车方式是否上门提车（gtype 2）
     */
    public static boolean gtypeishangmen(String gtype) {
        return "2".equals(gtype);
    }

    /**
     * 交车方式是否送车上门（etype 1）
     */
    public static boolean etypeishangmen(String etype) {
        return "1".equals(etype);
    }

    /**
     * 码表选择：按key取码表，弹出标题为title的列表，选中后把文字写到textView，
     * 并向handler发送what=102、arg1=所选id、obj=所选文字。key为空时取板车类型码表
     */
    public static void setCarStat(final Handler handler, final Activity activity, final TextView textView,
                                  String key, final String title) {
        // A null or empty key falls back to the transport-vehicle code table.
        if (TextUtils.isEmpty(key)) {
            key = "exp_carry_offer_tcars";
        }
        getYBM(activity, key, new MyCallback() {
            @Override
            public void call(final List<Map<String, String>> list) {
                // A finishing activity or an empty list, which is also what a failed request
                // yields, shows no dialog.
                if (activity.isFinishing() || list.isEmpty()) {
                    return;
                }
                // Labels keep the server order, so which indexes straight back into list.
                String[] items = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    items[i] = list.get(i).get("text");
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, String> item = list.get(which);
                                textView.setText(item.get("text"));
                                Message msg = Message.obtain();
                                msg.what = WHAT_CODE_PICKED;
                                try {
                                    // A missing or non-numeric id sets arg1 to 0, which cannot be
                                    // told apart from a real id of "0".
                                    msg.arg1 = Integer.parseInt(item.get("id"));
                                } catch (NumberFormatException e) {
                                    msg.arg1 = 0;
                                }
                                msg.obj = item.get("text");
                                handler.sendMessage(msg);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 读取码表（/sys/param.json?do=data&key=...），回调每项的id和text
     */
    public static void getYBM(final Context context, String key, final MyCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        // OkHttpGet1 shows no dialog and adds the ticket when the user is logged in.
        HttpUtils.getInstance().OkHttpGet1(MyApplication.getInstance().getMyOkHttp(), HttpData.RELEASE_PARAMETER_DATA,
                params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        List<Map<String, String>> list = new ArrayList<>();
                        try {
                            // A missing data array gives an empty list; optString turns missing
                            // fields into empty strings.
                            JSONArray data = new JSONObject(response).optJSONArray("data");
                            for (int i = 0; data != null && i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();
                                map.put("id", object.optString("id"));
                                map.put("text", object.optString("text"));
                                list.add(map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The callback runs on every successful response, even when nothing could
                        // be parsed.
                        callback.call(list);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        titleToast(context, TextUtils.isEmpty(error_msg) ? "获取数据失败" : error_msg);
                        // A failed request shows a toast and still calls back with an empty list,
                        // so callers always get an answer.
                        callback.call(new ArrayList<Map<String, String>>());
                    }
                });
    }

    /**
     * 货运险：insure为1时显示“含X万货运险”
     */
    public static void setbaoxian(TextView textView, String insure, String iamt) {
        if ("1".equals(insure)) {
            // iamt is inserted as is, so a null value prints as "null".
            textView.setText("含" + iamt + "万货运险");
        } else {
            textView.setText("不含货运险");
        }
    }

    /**
     * 运输工具：1小板车 2大板车 其他代驾
     */
    public static void settcar(TextView textView, String tcar) {
        // Any other value, null included, shows 代驾.
        if ("1".equals(tcar)) {
            textView.setText("小板车");
        } else if ("2".equals(tcar)) {
            textView.setText("大板车");
        } else {
            textView.setText("代驾");
        }
    }

    /**
     * 数量角标：为空或0时隐藏
     */
    public static void setcont(TextView textView, String count) {
        // The literal text "null" is hidden as well, just like empty and "0".
        if (TextUtils.isEmpty(count) || "0".equals(count) || "null".equals(count)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(count);
        }
    }

    /**
     * 认证角标：200、300及未列出的类型隐藏，其余按类型显示文字和背景
     */
    public static void setAuthentication(int tid, TextView tvAuthentication) {
        // The view is made visible first, so a reused view gets reset; the hiding branches then
        // undo it. For example, 301 shows the same badge as 201.
        tvAuthentication.setVisibility(View.VISIBLE);
        if (tid == 200 || tid == 300) {
            tvAuthentication.setVisibility(View.GONE);
        } else if (tid == 201 || tid == 301) {
            tvAuthentication.setText("认");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_ren);
        } else if (tid == 202) {
            tvAuthentication.setText("资");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_zi);
        } else if (tid == 203) {
            tvAuthentication.setText("展");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_zhan);
        } else if (tid == 204) {
            tvAuthentication.setText("4S");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_4s);
        } else if (tid == 205) {
            tvAuthentication.setText("贸");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_mao);
        } else if (tid == 302) {
            tvAuthentication.setText("个人司机");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_geren);
        } else if (tid == 303) {
            tvAuthentication.setText("公司物流");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_gongsi);
        } else {
            tvAuthentication.setVisibility(View.GONE);
        }
    }

    /**
     * 上传图片，回调收到上传接口的原始返回
     */
    public static void getPicUrlJson(Context context, String path, int index, StringCallback callback) {
        HttpUtils.getPicUrlJson(context, path, index, callback);
    }

    /**
     * 上传头像，回调收到上传接口的原始返回
     */
    public static void getPicUrl(Context context, String path, StringCallback callback) {
        // The avatar upload always uses request id 0.
        HttpUtils.getPicUrlJson(context, path, 0, callback);
    }

    /**
     * 以JSON请求体POST参数（票据由调用方放在url上）
     */
    public static void jSON(Map<String, String> map, String url, StringCallback callback) {
        // The map is sent as a flat JSON object of strings, and no ticket is added here.
        OkHttpUtils.postString()
                .url(url)
                .content(new JSONObject(map).toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback);
    }

    /**
     * GET请求，map作为查询参数
     */
    public static void getHttps(Map<String, String> map, String url, StringCallback callback) {
        // Unlike HttpUtils, no ticket is added and no tag is set.
        OkHttpUtils.get()
                .url(url)
                .params(map)
                .build()
                .execute(callback);
    }

    /**
     * 本地保存的登录票据
     */
    public static String getTicket(Context context) {
        // The context argument is not used.
        return SPHelper.getTicket();
    }

    /**
     * 已登录返回true；未登录打开登录页并返回false
     */
    public static boolean jumptologin(Context context) {
        // Only checks that a ticket is stored; it does not ask the server whether the ticket is
        // still valid.
        if (!TextUtils.isEmpty(SPHelper.getTicket())) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    /**
     * 去应用市场。self为true时打开本应用（pkg）的详情页以更新；
     * 为false时是下载用户端APP，打开其安装包下载地址。
     * 指定的市场（marketPkg）未安装时交给任意能处理的应用
     */
    public static void jumpToMarket(Context context, boolean self, String pkg, String marketPkg) {
        Intent intent;
        if (self) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            // The package is pinned only when that market is installed; otherwise the system may
            // pick any handler.
            if (!TextUtils.isEmpty(marketPkg) && isInstalled(context, marketPkg)) {
                intent.setPackage(marketPkg);
            }
        } else {
            // When self is false, pkg and marketPkg are ignored.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HttpData.dowloadyonghuapp));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CustomToast.showToast(context, "未找到应用市场", Toast.LENGTH_SHORT);
        }
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 设置页面背景透明度（弹窗时变暗）
     */
    public static void backgroundAlpaha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Only exactly 1f clears the dim flag; any other value, such as 0.7f, sets it.
        if (bgAlpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public static float dip2px(Context context, float dpValue) {
        // Returns a float, so the added 0.5 is not rounded off: 10dp at density 3.0 gives 30.5,
        // and a caller that casts to int gets 30.
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string is returned if the app's own package cannot be found.
            return "";
        }
    }

    /**
     * 签名：参数按key排序拼成k1=v1&k2=v2后取MD5（32位小写）
     */
    public static String getMd5(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, so {b=2, a=1} becomes "a=1&b=2"; a null
        // value is appended as "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff gives each byte two hex digits, so byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string means hashing failed.
            return "";
        }
    }

    /**
     * 百度地图APP驾车导航的Uri（目的地为百度坐标）；origin为空时从当前位置出发
     */
    public static String getBaiduMapUri(String lat, String lon, String name, String city, String origin) {
        StringBuilder sb = new StringBuilder("baidumap://map/direction?");
        if (!TextUtils.isEmpty(origin)) {
            // The origin is URL-encoded, while lat and lon below are inserted raw.
            sb.append("origin=").append(Uri.encode(origin)).append("&");
        }
        sb.append("destination=latlng:").append(lat).append(",").append(lon).append("|name:").append(Uri.encode(name));
        if (!TextUtils.isEmpty(city)) {
            sb.append("&region=").append(Uri.encode(city));
        }
        // bd09ll marks the destination as Baidu coordinates, and mode=driving asks for a driving
        // route.
        sb.append("&coord_type=bd09ll&mode=driving");
        return sb.toString();
    }

    /**
     * 按分隔符（按字面，不作正则）拆分
     */
    public static String[] stringsplit(String str, String separator) {
        // Pattern.quote makes "|" or "." split literally, so "a|b" gives ["a", "b"]; as with
        // String.split, trailing empty strings are dropped.
        return str.split(Pattern.quote(separator));
    }

    /**
     * 把Map/List的toString文本（如[{src=a, name=b}]）转为JSON文本
     */
    public static String stringtojson(String str) {
        StringBuilder sb = new StringBuilder();
        StringBuilder token = new StringBuilder();
        char last = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A delimiter closes the pending token: "[{src=a, name=b}]" becomes
            // [{"src":"a","name":"b"}], and the space after a comma is trimmed away.
            if ("{}[]=,".indexOf(c) >= 0) {
                String t = token.toString().trim();
                // An empty value between '=' and ',' or '}' is still written as "", so "{k=}"
                // becomes {"k":""}.
                if (!t.isEmpty() || (last == '=' && (c == ',' || c == '}'))) {
                    sb.append(JSONObject.quote(t));
                }
                token.setLength(0);
                // Each '=' turns into ':', and since every token is quoted, numbers come out as
                // JSON strings.
                sb.append(c == '=' ? ':' : c);
                last = c;
            } else {
                token.append(c);
            }
        }
        // Text left after the last delimiter is quoted as a final token.
        String t = token.toString().trim();
        if (!t.isEmpty()) {
            sb.append(JSONObject.quote(t));
        }
        return sb.toString();
    }
}
