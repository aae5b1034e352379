/*
 * Holds a parsed coupon-list response as a list of coupon entries whose fields are stored as
 * strings plus one boolean flag, with plain getters and setters and no checks on any value.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * My coupons, parsed with Gson or fastjson. check is local selection state, not sent by the server.
 */
public class YHQBean {

    /**
     * Stays null until a setter or the parser fills it; getData hands back whatever is stored, so
     * callers must handle null as well as an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * amt goes through Double.parseDouble; stat is compared as text.
     */
    public static class DataBean {

        private String cid;
        private String title;
        private String amt;
        private String range;
        private String stat;
        /**
         * A primitive boolean, so every newly built entry starts unchecked (false) even when the
         * parsed JSON has no such field.
         */
        private boolean check;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
