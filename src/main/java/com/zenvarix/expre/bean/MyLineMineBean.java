package com.zenvarix.expre.bean;

import java.util.List;

/**
 * My express lines (快车专线), parsed with Gson.
 */
public class MyLineMineBean {

    private List<MylineMineInfo> data;

    public List<MylineMineInfo> getData() {
        return data;
    }

    public void setData(List<MylineMineInfo> data) {
        this.data = data;
    }
}
