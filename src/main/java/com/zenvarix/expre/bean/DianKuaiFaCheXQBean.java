/*
 * Wraps a single DianKuanFaCheXQInfo as data, alongside an int ecode and a String etext; data
 * stays null until set, so check it before reading its fields.
 */
package com.zenvarix.expre.bean;

public class DianKuaiFaCheXQBean {

    private DianKuanFaCheXQInfo data;
    private int ecode;
    private String etext;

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

    public DianKuanFaCheXQInfo getData() {
        return data;
    }

    public void setData(DianKuanFaCheXQInfo data) {
        this.data = data;
    }
}
