/*
 * Holds one report-screen response: a numeric result code, a message text and a nested payload of
 * route texts, a count and an avatar text. The outer fields and the nested DataBean are plain
 * holders that the JSON library fills and callers read through getters. No method does more than
 * store or return a field.
 */
package com.zenvarix.expre.bean;

/**
 * Data of the report (举报) screen, parsed with Gson.
 */
public class JuBaoInitbean {

    /**
     * Stays 0 when the key is absent, because that is Java's default for an int field, so an
     * absent code reads the same as an explicit 0.
     */
    private int ecode;
    private String etext;
    /**
     * Null when the response carries no data object, so getData() must be checked before reading
     * any route or avatar text.
     */
    private DataBean data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The reported consignment: route, car count and the publisher's avatar.
     */
    public static class DataBean {

        private String frtext;
        private String trtext;
        /**
         * Kept as text, so a caller that needs the number must parse it itself.
         */
        private String cnt;
        private String head;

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

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }
    }
}
