package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Withdrawal records and frozen funds lists, parsed with Gson.
 */
public class TiXianjiLubean {

    private List<TiXianjiLuInfo> data;

    public List<TiXianjiLuInfo> getData() {
        return data;
    }

    public void setData(List<TiXianjiLuInfo> data) {
        this.data = data;
    }
}
