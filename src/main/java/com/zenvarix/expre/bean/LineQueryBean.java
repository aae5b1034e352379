/*
 * Holds the lines returned by a search; each row names the provider, a company text, an added
 * time, hours, a rate, a remark and a type id. Like the other list beans, the outer class has only
 * getData and setData, and each nested DataBean just stores Strings.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Line search result (专线查询), parsed with fastjson.
 */
public class LineQueryBean {

    /**
     * Null if the data key is absent, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * tid (verification type) goes through Integer.parseInt.
     */
    public static class DataBean {

        /**
         * Integer.parseInt does not trim, so " 2" fails just as null does, both with
         * NumberFormatException; guard the text before parsing.
         */
        private String tid;
        private String uname;
        private String cttext;
        /**
         * Time kept as unparsed text.
         */
        private String atime;
        private String hur;
        /**
         * hur and rate compare as text, not as numbers, unless they are parsed first.
         */
        private String rate;
        private String rmk;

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

        public String getCttext() {
            return cttext;
        }

        public void setCttext(String cttext) {
            this.cttext = cttext;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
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
