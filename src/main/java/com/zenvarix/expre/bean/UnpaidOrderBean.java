/*
 * Carries the list of unpaid orders, each a flat set of strings for the route, quantity, amounts,
 * creation time and remaining payment time. fastjson fills it through the setters, so each setter
 * name must stay in step with its JSON key. Every value arrives as text, numbers included, and the
 * caller converts it where needed.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Unpaid orders (待支付订单), parsed with fastjson.
 */
public class UnpaidOrderBean {

    /**
     * Null when the response has no data key; an empty JSON array gives an empty list instead.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * ctype is compared as text; lsec (seconds left) goes through Long.parseLong; foid opens the detail.
     */
    public static class DataBean {

        private String lid;
        private String tid;
        private String foid;
        private String okey;
        private String ctype;
        private String frtext;
        private String trtext;
        private String cinfo1;
        private String cnt;
        /**
         * amt and iamt are kept as text, so any sum of them must parse both first. Joining the
         * strings "100" and "20" would give "10020", not 120.
         */
        private String amt;
        private String iamt;
        private String atime;
        /**
         * Long.parseLong turns "90" into 90L. A null, empty or non-numeric value throws
         * NumberFormatException, so any caller counting down from this must handle or rule out
         * those cases.
         */
        private String lsec;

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

        public String getFoid() {
            return foid;
        }

        public void setFoid(String foid) {
            this.foid = foid;
        }

        public String getOkey() {
            return okey;
        }

        public void setOkey(String okey) {
            this.okey = okey;
        }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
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

        public String getCinfo1() {
            return cinfo1;
        }

        public void setCinfo1(String cinfo1) {
            this.cinfo1 = cinfo1;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getIamt() {
            return iamt;
        }

        public void setIamt(String iamt) {
            this.iamt = iamt;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
        }
    }
}
