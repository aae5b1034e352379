/*
 * Maps a list reply whose data array becomes a List of DataBean, one entry per element in array
 * order. Every entry field is a String, so numeric-looking values such as hur or rate are kept
 * exactly as sent and have to be converted by whoever reads them. A key that an entry omits leaves
 * that field null.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * My lines (路线管理), parsed with fastjson.
 */
public class MyLineManageBean {

    /**
     * Null when the reply has no data key, and empty for an empty array; iterating without a null
     * check fails only in the first case.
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
         * lid is the only entry field that names a record; the rest are display text, so a caller
         * that picks one entry to act on needs this value.
         */
        private String lid;
        private String r1text;
        private String r2text;
        private String adrtext;
        private String hur;
        /**
         * Kept as text, so "5" and "5.0" stay distinct strings, and any numeric comparison needs
         * an explicit parse first.
         */
        private String rate;
        private String rmk;

        public String getLid() {
            return lid;
        }

        public void setLid(String lid) {
            this.lid = lid;
        }

        public String getR1text() {
            return r1text;
        }

        public void setR1text(String r1text) {
            this.r1text = r1text;
        }

        public String getR2text() {
            return r2text;
        }

        public void setR2text(String r2text) {
            this.r2text = r2text;
        }

        public String getAdrtext() {
            return adrtext;
        }

        public void setAdrtext(String adrtext) {
            this.adrtext = adrtext;
        }

        public String getHur() {
            return hur;
        }

        public void setHur(String hur) {
            this.hur = hur;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getRmk() {
            return rmk;
        }

        public void setRmk(String rmk) {
            this.rmk = rmk;
        }
    }
}
