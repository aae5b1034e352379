/*
 * Carries the values a publish-vacancy form is pre-filled with: from and to region ids with their
 * texts, an address, an amount, a count, an insurance flag and a list of car names. Gson fills the
 * single data object by field name, so every field name must match its JSON key.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Defaults of the publish-vacancy screen, parsed with Gson.
 */
public class VacancyInitBean {

    /**
     * Null if the response has no data object, so test it before reading any default.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * frid/trid are region ids kept as view tags; insure is "1" when insured.
     */
    public static class DataBean {

        private String frid;
        private String trid;
        private String frtext;
        private String trtext;
        private String adr;
        private String amt;
        private String cnt;
        /**
         * Because this is compared as text, the check must be written as "1".equals(insure). An
         * absent key leaves null, and a call such as insure.equals("1") would then throw
         * NullPointerException.
         */
        private String insure;
        /**
         * A JSON array of strings. An absent key gives null; an empty array gives an empty list.
         */
        private List<String> car;

        public String getFrid() {
            return frid;
        }

        public void setFrid(String frid) {
            this.frid = frid;
        }

        public String getTrid() {
            return trid;
        }

        public void setTrid(String trid) {
            this.trid = trid;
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

        public String getAdr() {
            return adr;
        }

        public void setAdr(String adr) {
            this.adr = adr;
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

        public String getInsure() {
            return insure;
        }

        public void setInsure(String insure) {
            this.insure = insure;
        }

        public List<String> getCar() {
            return car;
        }

        public void setCar(List<String> car) {
            this.car = car;
        }
    }
}
