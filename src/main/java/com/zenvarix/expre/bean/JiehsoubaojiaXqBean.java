/*
 * Wraps the offer detail answer: an int ecode and a single JieShoubaojiaxiangqingInfo under data,
 * which stays null if the data key is missing.
 */
package com.zenvarix.expre.bean;

/**
 * Answer of the offer detail request, parsed with Gson.
 */
public class JiehsoubaojiaXqBean {

    private int ecode;
    private JieShoubaojiaxiangqingInfo data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public JieShoubaojiaxiangqingInfo getData() {
        return data;
    }

    public void setData(JieShoubaojiaxiangqingInfo data) {
        this.data = data;
    }
}
