/*
 * Wraps a list of line rows, each with route names, a company text, an added-time text, hours, a
 * rate and a remark. The outer bean only exposes the list, and each DataBean is a plain holder of
 * Strings with no conversion.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Line list of the home 专线 tab, parsed with fastjson.
 */
public class LineBean {

    /**
     * Null when the key is missing and possibly empty otherwise, so iterate only after a null
     * check.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Properties bind to JSON keys by name, so renaming a field together with its getter and
     * setter changes the key it maps to.
     */
    public static class DataBean {

        private String frtext;
        private String trtext;
        private String cttext;
        private String atimetext;
        /**
         * hur and rate are text, so "12" and "12.0" stay distinct, and sorting them as strings
         * puts "9" after "10".
         */
        private String hur;
        private String rate;
        private String rmk;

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

        public String getCttext() {
            return cttext;
        }

        public void setCttext(String cttext) {
            this.cttext = cttext;
        }

        public String getAtimetext() {
            return atimetext;
        }

        public void setAtimetext(String atimetext) {
            this.atimetext = atimetext;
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
