/*
 * Registers itself as the callback of the given PopXuanZheKuaiChe on construction and keeps the
 * last string passed to popcall for getStr, which returns null before the first call.
 */
package com.zenvarix.expre.utils;

import com.zenvarix.expre.utils.popupwindow.PopXuanZheKuaiChe;

public class MyPopcallIml implements MyPopCallBack{
    public String str;
    public MyPopcallIml(PopXuanZheKuaiChe popXuanZheKuaiChe) {
        popXuanZheKuaiChe.setCallBack(this);
    }

    @Override
    public void popcall(String str1) {
        str=str1;
    }
    public String getStr(){
        return str;
    }
}
