/*
 * One-method listener through which a caller receives a single string, as MyPopcallIml does.
 */
package com.zenvarix.expre.utils;

public interface MyPopCallBack {
    void popcall(String str);
}
