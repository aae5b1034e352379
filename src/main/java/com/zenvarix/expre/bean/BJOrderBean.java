/*
 * Holds one page of order rows read from the server's JSON. Gson fills fields by name, so each
 * field name must match its JSON key exactly; a renamed field is left null, or 0 for cnt. Screens
 * read the rows from the list and pass single values on as extras.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Order list of the quote-order (报价订单) and release-consignment tabs, parsed with Gson; data is
 * the page of rows.
 */
public class BJOrderBean {

    /**
     * Null when the answer has no data key, so callers should check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One order row. cnt is an int because it is handed on as the int extra "cnt" that
     * SubmitCarPhotoActivity reads with getIntExtra; stat, tid and gtype are compared as text.
     */
    public static class DataBean {

        private String lid;
        private String tid;
        /**
         * Compare this and gtype as strings with equals, for example against "10", not as numbers.
         */
        private String stat;
        private String gtype;
        private String frtext;
        private String trtext;
        private String ctext;
        private String gtime;
        private String atime;
        private String etext;
        /**
         * amt and pamt stay as text as sent; formatting or arithmetic needs parsing first.
         */
        private String amt;
        private String pamt;
        private String esti;
        private String okey;
        /**
         * Gson also reads a quoted number such as "3" into this int, but a non-numeric value fails
         * the whole parse. A missing or null value leaves 0, and that 0 is then what getIntExtra
         * receives.
         */
        private int cnt;

        public String getLid() {
            return lid;
        }

        public void setLid(String lid) {
            this.lid = lid;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getGtype() {
            return gtype;
        }

        public void setGtype(String gtype) {
            this.gtype = gtype;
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

        public String getGtime() {
            return gtime;
        }

        public void setGtime(String gtime) {
            this.gtime = gtime;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getEtext() {
            return etext;
        }

        public void setEtext(String etext) {
            this.etext = etext;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getPamt() {
            return pamt;
        }

        public void setPamt(String pamt) {
            this.pamt = pamt;
        }

        public String getEsti() {
            return esti;
        }

        public void setEsti(String esti) {
            this.esti = esti;
        }

        public String getOkey() {
            return okey;
        }

        public void setOkey(String okey) {
            this.okey = okey;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }
    }
}
