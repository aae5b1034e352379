/*
 * Holds vacancy orders as a data list of DataBean, each filled by Gson from JSON keys that match
 * its field names. Nearly every field is a String, including numbers such as amt, pamt and cnt, so
 * any arithmetic needs a parse where the value is read. Only car is a list and vcar a boolean.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Vacancy order lists (抢空位订单 and 发布空位订单 tabs), parsed with Gson.
 */
public class GrabVacancyOrderBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * cnt goes through Integer.parseInt; stat is compared as text; car lists the car names.
     */
    public static class DataBean {

        private String lid;
        /**
         * Text here, while FollowBean keeps its tid as an int, so the two cannot be compared
         * without a conversion.
         */
        private String tid;
        private String stat;
        private String frtext;
        private String trtext;
        private String atime;
        /**
         * The amounts amt and pamt are strings; summing or formatting them needs an explicit parse
         * first.
         */
        private String amt;
        private String pamt;
        private String esti;
        private String okey;
        /**
         * Integer.parseInt turns "2" into 2. It throws NumberFormatException on null, on "" and on
         * "2.0", so the value must be whole-number text.
         */
        private String cnt;
        /**
         * Null when the key is absent, so a null check comes before listing the car names.
         */
        private List<String> car;
        /**
         * Stays false when the key is missing, since false is the boolean default and Gson leaves
         * absent keys untouched.
         */
        private boolean vcar;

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

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public List<String> getCar() {
            return car;
        }

        public void setCar(List<String> car) {
            this.car = car;
        }

        public boolean isVcar() {
            return vcar;
        }

        public void setVcar(boolean vcar) {
            this.vcar = vcar;
        }
    }
}
