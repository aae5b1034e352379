/*
 * Single-method callback that hands one untyped result object back to its caller.
 */
package com.zenvarix.expre.utils;

public interface TongYongCallback {
    void tongyong(Object object);
}
