/*
 * Holds the points records as a data list of DataBean. Fastjson fills it through the public
 * setters, so the setter names, not only the field names, decide which keys are read.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Points record list (积分), parsed with fastjson.
 */
public class JifenBean {

    /**
     * Null when the key is absent; check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * amt is the signed change, ttext what it was for.
     */
    public static class DataBean {

        private String ttext;
        /**
         * Text with its sign, so totals need a parse first; for example, Integer.parseInt("-20")
         * gives -20.
         */
        private String amt;
        private String atime;

        public String getTtext() {
            return ttext;
        }

        public void setTtext(String ttext) {
            this.ttext = ttext;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }
    }
}
