/*
 * Models the vacancy hall as a list of entries. Each entry holds two pairs of from/to texts, a
 * creation time, amounts, an insurance flag, a remark text, a count and an is_mine flag. fastjson
 * fills it through the setters, and every value is a String except is_mine.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Vacancy hall (空位大厅), parsed with fastjson.
 */
public class VacancyHallBean {

    /**
     * Null when the response lacks a data key; an empty array gives an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * cnt goes through Integer.parseInt; insure and iamt feed MyUtils.setbaoxian.
     */
    public static class DataBean {

        private String fid;
        private String frtext;
        private String trtext;
        private String cfrtext;
        private String ctrtext;
        private String atime;
        private String amt;
        private String iamt;
        private String insure;
        private String rtext;
        /**
         * Integer.parseInt("3") gives 3, but a null, empty or decimal text such as "3.0" throws
         * NumberFormatException. The value must therefore be a plain integer before it is parsed.
         */
        private String cnt;
        /**
         * A primitive boolean, so a missing is_mine key reads as false, never null. The getter is
         * isIs_mine and the setter is setIs_mine; changing these names can change which JSON key
         * fastjson binds.
         */
        private boolean is_mine;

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

        public String getCfrtext() {
            return cfrtext;
        }

        public void setCfrtext(String cfrtext) {
            this.cfrtext = cfrtext;
        }

        public String getCtrtext() {
            return ctrtext;
        }

        public void setCtrtext(String ctrtext) {
            this.ctrtext = ctrtext;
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

        public String getIamt() {
            return iamt;
        }

        public void setIamt(String iamt) {
            this.iamt = iamt;
        }

        public String getInsure() {
            return insure;
        }

        public void setInsure(String insure) {
            this.insure = insure;
        }

        public String getRtext() {
            return rtext;
        }

        public void setRtext(String rtext) {
            this.rtext = rtext;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public boolean isIs_mine() {
            return is_mine;
        }

        public void setIs_mine(boolean is_mine) {
            this.is_mine = is_mine;
        }
    }
}
