/*
 * Debounces clicks with one static timestamp shared by all callers: a call within
 * ClickIntervalTime ms of the last accepted call returns true.
 */
package com.zenvarix.expre.utils;

public class CommonUtils {
    private static long lastClickTime;
    public static boolean isFastClick(long ClickIntervalTime) {
        long ClickingTime = System.currentTimeMillis();
        boolean Clicktag;
        if ( ClickingTime- lastClickTime < ClickIntervalTime) {
            Clicktag = true;
        }else{
            Clicktag=false;
            // Only accepted clicks move the timestamp, so blocking ends one interval after the
            // last accepted click, however many taps came in between.
            lastClickTime = ClickingTime;
        }
        return Clicktag;
    }
}
