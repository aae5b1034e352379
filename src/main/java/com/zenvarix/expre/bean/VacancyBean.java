/*
 * Models the vacancy list of the home tab as a list of entries, each holding route texts, two time
 * texts, a price, a count, a sale text and a remark. fastjson fills it through the setters. Every
 * field is kept as a String, numeric ones included, so callers parse any value they compute with.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Vacancy list of the home 空位 tab, parsed with fastjson.
 */
public class VacancyBean {

    /**
     * Null when the response lacks a data key, so test it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each field maps to the JSON key of the same name. An absent key leaves its field null,
         * which appears as the text "null" if the field is joined into a label with +.
         */
        private String fid;
        private String frtext;
        private String trtext;
        private String stime;
        private String atime;
        private String amt;
        private String cnt;
        private String sale;
        private String rmk;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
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

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getSale() {
            return sale;
        }

        public void setSale(String sale) {
            this.sale = sale;
        }

        public String getRmk() {
            return rmk;
        }

        public void setRmk(String rmk) {
            this.rmk = rmk;
        }
    }
}
