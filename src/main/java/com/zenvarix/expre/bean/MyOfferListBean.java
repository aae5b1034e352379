/*
 * Maps a list reply whose data array becomes a List of DataBean, one per offer in array order.
 * Every entry field is a String, including values that callers treat as codes or numbers.
 * Comparing those values as text means they match only when the server's spelling is exactly the
 * expected one. Keys an entry omits stay null.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * My offers (我的报价), parsed with Gson or fastjson.
 */
public class MyOfferListBean {

    /**
     * Null when the reply has no data key and empty for an empty array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * cnt is handed on as a String extra; stat, insure and lsec are compared as text.
     */
    public static class DataBean {

        /**
         * oid and cid are two separate ids per entry; a caller opening one offer or its
         * consignment picks the matching one.
         */
        private String oid;
        private String cid;
        /**
         * Compared as text, so under Gson a numeric 2 in the reply binds as "2" and matches, but
         * 2.0 would bind as "2.0" and not match.
         */
        private String stat;
        private String frtext;
        private String trtext;
        private String ctext;
        /**
         * Stays a String so it can be handed on as an extra unchanged; converting it here would
         * change what the receiver reads.
         */
        private String cnt;
        private String esti;
        private String amt;
        /**
         * A String here, while MyOfferBean.DataBean keeps insure as an int, so values from the two
         * replies cannot be compared directly without converting one side.
         */
        private String insure;
        private String mtime;
        /**
         * Text kept as sent; a null from a missing key is passed through unchanged.
         */
        private String lsec;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getFrtext() {
            return frtext;
        }

        public void setFrtext(String frtext) {
            this.frtext = frtext;
        }

        public String getTrtext() {
            return trtext;
        }

        public void setTrtext(String trtext) {
            this.trtext = trtext;
        }

        public String getCtext() {
            return ctext;
        }

        public void setCtext(String ctext) {
            this.ctext = ctext;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getEsti() {
            return esti;
        }

        public void setEsti(String esti) {
            this.esti = esti;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getInsure() {
            return insure;
        }

        public void setInsure(String insure) {
            this.insure = insure;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
        }
    }
}
