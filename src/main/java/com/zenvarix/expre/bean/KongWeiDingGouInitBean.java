package com.zenvarix.expre.bean;

/**
 * Answer of the vacancy booking screen's init request, parsed with Gson.
 */
public class KongWeiDingGouInitBean {

    private KongWeiDingGouInfo data;

    public KongWeiDingGouInfo getData() {
        return data;
    }

    public void setData(KongWeiDingGouInfo data) {
        this.data = data;
    }
}
