/*
 * Wraps a list of DianKuanFaCheLBInfo rows with an int ecode and a String etext; unlike the detail
 * envelope, data here is a list, and it may be null.
 */
package com.zenvarix.expre.bean;

import java.util.List;

public class DianKuanFaCheLBBean {

    private int ecode;
    private String etext;
    private List<DianKuanFaCheLBInfo> data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public List<DianKuanFaCheLBInfo> getData() {
        return data;
    }

    public void setData(List<DianKuanFaCheLBInfo> data) {
        this.data = data;
    }
}
