/*
 * Wraps two HTTP client libraries behind a few request helpers. Each request URL first passes
 * through trimUrl, and every call except OkHttpPost passes its parameters through withTicket,
 * which copies them and adds the stored login ticket when one exists. When a loading dialog is
 * requested, the caller's handler is wrapped so that the dialog closes before the result reaches
 * it. json checks a raw response for the login-expired code; the static helpers upload an image
 * and test network availability.
 */
package com.zenvarix.expre.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.Utils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：GET参数拼在url上，POST以表单提交。
 * 已登录时，除登录/注册/验证码/找回密码用的OkHttpPost外，每个请求都带上登录票据ticket。
 * 传入showDialog=true时显示加载框，收到结果（成功或失败）时关闭，再交给调用方的回调；
 * 调用方在回调里再关一次也无妨。
 */
public class HttpUtils {
    /**
     * 账号失效/登录过期
     */
    private static final int ECODE_LOGIN_INVALID = 83;

    /**
     * Holds no state of its own; the singleton only gives callers a shared entry point.
     */
    private static HttpUtils instance;

    private HttpUtils() {
    }

    /**
     * synchronized makes sure that concurrent first calls still create only one instance.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * GET请求，params作为查询参数（url已带?do=...时接在后面），请求以context为tag
     */
    public void OkHttpGet(Context context, boolean showDialog, MyOkHttp okHttp, String url,
                          Map<String, String> params, RawResponseHandler handler) {
        // The dialog is shown before the request is queued, and the handler is swapped for the
        // wrapper so both success and failure close it.
        if (showDialog) {
            DialogManager.getInstnce().showNormalDialog(context);
            handler = dismissFirst(handler);
        }
        // Tagging with the context groups the request under that screen in the client library.
        okHttp.get()
                .url(trimUrl(url))
                .params(withTicket(url, params))
                .tag(context)
                .enqueue(handler);
    }

    /**
     * GET请求，不显示加载框，不带tag
     */
    public void OkHttpGet1(MyOkHttp okHttp, String url, Map<String, String> params, RawResponseHandler handler) {
        // Takes no context, so it neither shows a dialog nor sets a tag; the ticket is still added
        // when the user is logged in.
        okHttp.get()
                .url(trimUrl(url))
                .params(withTicket(url, params))
                .enqueue(handler);
    }

    /**
     * 表单POST，不带登录票据（登录、注册、短信验证码、修改/找回密码）
     */
    public void OkHttpPost(MyOkHttp okHttp, String url, Map<String, String> params, Context context,
                           RawResponseHandler handler) {
        // params go out as given, with no copy and no ticket, even when the user is logged in.
        okHttp.post()
                .url(trimUrl(url))
                .params(params)
                .tag(context)
                .enqueue(handler);
    }

    /**
     * 表单POST，带上本地保存的登录票据ticket（注意参数顺序与OkHttpGet不同）
     */
    public void OkHttpPostTicket(boolean showDialog, MyOkHttp okHttp, String url, Map<String, String> params,
                                 Context context, RawResponseHandler handler) {
        // Same dialog handling as OkHttpGet, but the context comes after params in the argument
        // list.
        if (showDialog) {
            DialogManager.getInstnce().showNormalDialog(context);
            handler = dismissFirst(handler);
        }
        okHttp.post()
                .url(trimUrl(url))
                .params(withTicket(url, params))
                .tag(context)
                .enqueue(handler);
    }

    /**
     * 统一处理返回结果：账号失效/登录过期(ecode 83)时清除本地登录信息并提示重新登录
     */
    public void json(String response, Context context) {
        // A null or empty response is ignored without any effect.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            // optInt yields 0 when ecode is missing or not numeric, so only an explicit 83 clears
            // the user.
            if (object.optInt("ecode") == ECODE_LOGIN_INVALID) {
                SPHelper.clearUser();
                // The login prompt appears only for a live Activity; with any other context the
                // stored user is still cleared, but silently.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    Utils.dilogLogin((Activity) context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片：multipart表单，文件字段名file，请求id为index，回调收到上传接口的原始返回
     * （{"ecode":0,"data":{"src","name","md5"}}）
     */
    public static void getPicUrlJson(Context context, String path, int index, StringCallback callback) {
        // The path is not checked; a missing file only shows up when the request body is built or
        // sent.
        File file = new File(path);
        // With the upload URL as the check, the ticket goes into the form fields unless that URL
        // already carries one; a logged-out user gets an empty map.
        Map<String, String> params = withTicket(HttpData.icon_upload, null);
        OkHttpUtils.post()
                .url(HttpData.icon_upload)
                .tag(context)
                .id(index)
                .params(params)
                .addFile("file", file.getName(), file)
                .build()
                .execute(callback);
    }

    /**
     * 判断网络是否可用，不可用时提示
     */
    public static boolean isInternetToast(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Guards against a missing connectivity service, which is treated like having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        CustomToast.showToast(context, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * 收到结果时先关闭加载框
     */
    private static RawResponseHandler dismissFirst(final RawResponseHandler handler) {
        return new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                // A null caller handler is allowed; the dialog still closes and the result is
                // dropped.
                if (handler != null) {
                    handler.onSuccess(statusCode, response);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                if (handler != null) {
                    handler.onFailure(statusCode, error_msg);
                }
            }
        };
    }

    /**
     * 去掉url末尾多余的?或&，参数由请求库接在后面
     */
    private static String trimUrl(String url) {
        if (url == null) {
            return null;
        }
        // Strips trailing characters repeatedly: "a/b?do=x&" becomes "a/b?do=x", and "a?&" becomes
        // "a".
        while (url.endsWith("?") || url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * 复制参数并在已登录、url和参数里都还没有ticket时加上ticket
     */
    private static Map<String, String> withTicket(String url, Map<String, String> params) {
        // Always a new map, so the caller's map never gains a ticket entry; null params give a map
        // holding at most the ticket.
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        String ticket = SPHelper.getTicket();
        // Example: for "x?do=y&ticket=abc", inUrl is true and no second ticket is added; a ticket
        // already in params is kept as it is.
        boolean inUrl = url != null && (url.contains("?ticket=") || url.contains("&ticket="));
        if (!TextUtils.isEmpty(ticket) && !inUrl && !map.containsKey("ticket")) {
            map.put("ticket", ticket);
        }
        return map;
    }
}
