/*
 * Maps a list reply whose data array becomes a List of DataBean, one per offer in array order.
 * Every entry field is text, so tid is converted to a number and stat is compared as text by the
 * code that reads them. Keys an entry omits stay null.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Offers on a lobby consignment (OfferListActivity), parsed with fastjson.
 */
public class OfferListBean {

    /**
     * Null when the reply lacks data and empty for an empty array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * tid (verification type) goes through Integer.parseInt; stat is compared as text.
     */
    public static class DataBean {

        /**
         * Integer.parseInt("2") gives 2, while a null or non-numeric value throws
         * NumberFormatException, so the key has to be present and numeric.
         */
        private String tid;
        private String uname;
        /**
         * Kept as the text sent; an entry without it leaves null.
         */
        private String head;
        private String mtime;
        private String stat;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }
    }
}
