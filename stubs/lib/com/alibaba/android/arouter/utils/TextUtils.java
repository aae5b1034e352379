// Stand-in for ARouter's TextUtils (com.alibaba.android.arouter.utils).
package com.alibaba.android.arouter.utils;

public class TextUtils {

    /** True for null or a zero-length sequence. */
    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
