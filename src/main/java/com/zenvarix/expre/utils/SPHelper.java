/*
 * Process-wide wrapper around one private SharedPreferences file named after the package. It has
 * static get and set pairs for string values under the keys uid, ticket, tid, phone, isremember
 * and isFirst. init must run with a Context before any other static method, since each one goes
 * through getInstance, which throws otherwise. Each getter returns an empty string for an absent
 * key, and each setter commits synchronously through one Editor shared by all calls.
 */
package com.zenvarix.expre.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lint warning about edit without commit is suppressed because the editor made in the
 * constructor is committed later, in the setters and the clear methods.
 */
@SuppressLint("CommitPrefEdits")
//定义一个单例，静态本地参数类
public class SPHelper {
    private static SPHelper helper;
    private SharedPreferences settings = null;
    private Context ctx;
    /**
     * Reused by every write; each commit writes all changes pending on it.
     */
    private SharedPreferences.Editor editor;
    private String sPrefsName;
    private static final String uid = "uid";//登录用户ID
    private static final String ticket = "ticket";
    private static final String Tid = "tid";
    private static final String isRemember = "isremember";
    private static final String Phone = "phone";
    private static final String isFirst="isFirst";

    private SPHelper(Context context) {
        ctx = context;
        sPrefsName = ctx.getPackageName();
        settings = ctx.getSharedPreferences(sPrefsName, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public static String getisFirst() {
        return getInstance().settings.getString(isFirst, "");
    }

    public static void setisFirst(String userId) {
        getInstance().editor.putString(isFirst, userId);
        getInstance().editor.commit();
    }

    public static String getIsRemember() {
        return getInstance().settings.getString(isRemember, "");
    }

    public static void setIsRemember(String userId) {
        getInstance().editor.putString(isRemember, userId);
        getInstance().editor.commit();
    }

    public static String getPhone() {
        return getInstance().settings.getString(Phone, "");
    }

    public static void setPhone(String userId) {
        getInstance().editor.putString(Phone, userId);
        getInstance().editor.commit();
    }

    public static String getuid() {
        return getInstance().settings.getString(uid, "");
    }

    public static void setuid(String userId) {
        getInstance().editor.putString(uid, userId);
        getInstance().editor.commit();
    }


    public static String getTid() {
        return getInstance().settings.getString(Tid, "");
    }

    public static void setTid(String userId) {
        getInstance().editor.putString(Tid, userId);
        getInstance().editor.commit();
    }


    public static String getTicket() {
        return getInstance().settings.getString(ticket, "");
    }

    public static void setTicket(String userId) {
        getInstance().editor.putString(ticket, userId);
        getInstance().editor.commit();
    }


    public static void init(Context context) {
        // A second call replaces the instance, and later writes then go through a fresh Editor.
        helper = new SPHelper(context);
    }

    public static SPHelper getInstance() {
        if (helper == null) {
            throw new NullPointerException("NOT INIT sphelper,please call init in app first");
        }
        return helper;
    }

    public static void clearUser() {
        // Removes only uid, ticket and tid, each with its own commit; phone, isremember and
        // isFirst remain.
        getInstance().editor.remove(uid).commit();
        getInstance().editor.remove(ticket).commit();
        getInstance().editor.remove(Tid).commit();
    }

    public static void clearAll() {
        // Wipes every key in the file, isFirst included.
        getInstance().editor.clear().commit();
    }
}
