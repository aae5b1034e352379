// Stand-in for utilcode's Utils (com.blankj.utilcode.util). The served utilcode needs AndroidX, which
// cannot sit beside support 28 here. It keeps the Application and follows the activities' lifecycle
// so ActivityUtils can start an activity from the one on top.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public final class Utils {

    private static Application app;
    /** Created or resumed activities, most recent last. */
    private static final LinkedList<WeakReference<Activity>> ACTIVITIES = new LinkedList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            moveToTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            moveToTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            remove(activity);
        }
    };

    private Utils() {
    }

    /** Keeps {@code application} and starts following its activities. */
    public static synchronized void init(Application application) {
        if (application == null || application == app) {
            return;
        }
        if (app != null) {
            app.unregisterActivityLifecycleCallbacks(CALLBACKS);
        }
        app = application;
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    /**
     * The Application given to init; without an init call, the running application (found through
     * android.app.ActivityThread, as the served library does), which is then init'ed.
     */
    public static synchronized Application getApp() {
        if (app == null) {
            try {
                Object current = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (current instanceof Application) {
                    init((Application) current);
                }
            } catch (ReflectiveOperationException ignored) {
                // no running application to find
            }
        }
        if (app == null) {
            throw new IllegalStateException("Utils.init(Application) was not called");
        }
        return app;
    }

    /** The most recently created or resumed activity that is still alive, or null. */
    static synchronized Activity getTopActivity() {
        getApp();
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity a = ACTIVITIES.get(i).get();
            if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    private static synchronized void moveToTop(Activity activity) {
        remove(activity);
        ACTIVITIES.add(new WeakReference<>(activity));
    }

    private static synchronized void remove(Activity activity) {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity a = ACTIVITIES.get(i).get();
            if (a == null || a == activity) {
                ACTIVITIES.remove(i);
            }
        }
    }
}
