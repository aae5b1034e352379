/*
 * Wraps the company account list: an int ecode plus a data array whose entries Gson maps onto
 * GongHuinfo through its tname, tbank and tnum keys.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Company receiving accounts (account.json?do=treasurys), parsed with Gson.
 */
public class GonghuBean {

    private int ecode;
    private List<GongHuinfo> data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public List<GongHuinfo> getData() {
        return data;
    }

    public void setData(List<GongHuinfo> data) {
        this.data = data;
    }
}
