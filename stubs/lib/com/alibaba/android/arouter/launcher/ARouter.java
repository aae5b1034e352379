// Stand-in for ARouter (com.alibaba.android.arouter.launcher.ARouter). The served library finds its
// routes in classes generated at build time and located by scanning the APK's dex files, which this
// build has neither of. This one finds the routes at run time instead: the app's declared activities
// (PackageManager, GET_ACTIVITIES) whose class carries @Route. build(...).navigation() starts the
// activity whose path matches, with the Uri's query parameters as String extras; inject(activity)
// fills its @Autowired fields from its intent's extras and data Uri.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {

    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();

    private static Context appContext;
    private Map<String, Class<? extends Activity>> routes;

    private ARouter() {
    }

    /** Keeps the application context; routes are read on first use. */
    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path, null);
    }

    public Postcard build(Uri uri) {
        return new Postcard(uri.getPath(), uri);
    }

    /** Starts the activity routed at the postcard's path; null (and a log line) when none is. */
    public Object navigation(Postcard postcard) {
        if (appContext == null) {
            throw new IllegalStateException("ARouter.init(Application) was not called");
        }
        Class<? extends Activity> target = routes().get(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "There's no route matched: " + postcard.getPath());
            return null;
        }
        Intent intent = new Intent(appContext, target);
        intent.putExtras(postcard.getExtras());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        return null;
    }

    private synchronized Map<String, Class<? extends Activity>> routes() {
        if (routes != null) {
            return routes;
        }
        Map<String, Class<? extends Activity>> found = new HashMap<>();
        try {
            PackageInfo info = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    Class<?> cls;
                    try {
                        cls = Class.forName(activity.name, false, appContext.getClassLoader());
                    } catch (ClassNotFoundException | LinkageError e) {
                        continue;
                    }
                    Route route = cls.getAnnotation(Route.class);
                    if (route != null && Activity.class.isAssignableFrom(cls)) {
                        found.put(route.path(), cls.asSubclass(Activity.class));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "cannot read the declared activities", e);
        }
        routes = found;
        return routes;
    }

    /**
     * Fills each @Autowired field of {@code target} (an Activity) from the intent extra of the same
     * name, else from the data Uri's query parameter of that name. String fields take the value's
     * text; int fields take an int extra or a number in text. Fields with no value keep theirs.
     */
    public void inject(Object target) {
        if (!(target instanceof Activity)) {
            return;
        }
        Intent intent = ((Activity) target).getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        Uri data = intent.getData();
        for (Class<?> c = target.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Autowired.class) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = field.getName();
                Object value = extras != null ? extras.get(name) : null;
                if (value == null && data != null && data.isHierarchical()) {
                    value = data.getQueryParameter(name);
                }
                if (value == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(target, String.valueOf(value));
                    } else if (type == int.class || type == Integer.class) {
                        Integer number = value instanceof Number ? Integer.valueOf(((Number) value).intValue())
                                : parseInt(String.valueOf(value));
                        if (number != null) {
                            field.set(target, number);
                        }
                    }
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "cannot set " + name, e);
                }
            }
        }
    }

    private static Integer parseInt(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
