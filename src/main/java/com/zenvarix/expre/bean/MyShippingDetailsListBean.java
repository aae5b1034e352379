/*
 * Maps a list reply whose data array becomes a List of DataBean, one per offer and in array order.
 * Each entry holds two text values that are not converted.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Offers on one of my shipments, parsed with Gson.
 */
public class MyShippingDetailsListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested for direct instantiation; both fields stay null for any entry that omits their
     * keys.
     */
    public static class DataBean {

        private String uname;
        private String mtime;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }
    }
}
