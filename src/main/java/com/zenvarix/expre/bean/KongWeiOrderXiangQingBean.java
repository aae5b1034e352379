package com.zenvarix.expre.bean;

/**
 * Answer of the vacancy order detail request, parsed with Gson.
 */
public class KongWeiOrderXiangQingBean {

    private int ecode;
    private KongWeiOrderXiangQingInfo data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public KongWeiOrderXiangQingInfo getData() {
        return data;
    }

    public void setData(KongWeiOrderXiangQingInfo data) {
        this.data = data;
    }
}
