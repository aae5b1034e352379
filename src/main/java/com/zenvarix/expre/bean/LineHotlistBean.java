/*
 * Pairs an int result code with a list of LinehotlistInfo rows; both are plain fields with no
 * logic.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Hot or saved line list, parsed with Gson.
 */
public class LineHotlistBean {

    /**
     * Reads 0 when the key is absent, the int default.
     */
    private int ecode;
    /**
     * Null when the key is absent, so check it before iterating.
     */
    private List<LinehotlistInfo> data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public List<LinehotlistInfo> getData() {
        return data;
    }

    public void setData(List<LinehotlistInfo> data) {
        this.data = data;
    }
}
