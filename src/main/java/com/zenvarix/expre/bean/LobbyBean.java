/*
 * Carries a list of consignment rows, each with ids, a status, route and car texts, time texts, a
 * countdown, a list of car names, an offer count and an ownership flag. The outer bean only holds
 * the list. In each DataBean the types are mixed: most values stay Strings that readers must
 * parse, while offer_cnt and is_mine arrive already typed.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Consignment lobby (托运大厅) and collection lists, parsed with fastjson.
 */
public class LobbyBean {

    /**
     * Null when the key is absent, so check it before binding it to a list view.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * stat goes through Integer.parseInt; lsec (seconds left) through Long.parseLong; cinfo1 lists the
     * car names; offer_cnt is compared with ints.
     */
    public static class DataBean {

        /**
         * cid and ckey are separate identifiers kept as text.
         */
        private String cid;
        private String ckey;
        /**
         * Integer.parseInt throws NumberFormatException on null, so a missing key must be handled
         * before parsing.
         */
        private String stat;
        private String frtext;
        private String trtext;
        private String ctext;
        /**
         * Count kept as text; parse it before comparing it with numbers.
         */
        private String cnt;
        private String gtime;
        private String atime;
        /**
         * Seconds kept as text; Long.parseLong accepts values beyond int range, e.g. "3000000000",
         * which Integer.parseInt would reject.
         */
        private String lsec;
        /**
         * May be null or empty, so joining it for display should check both.
         */
        private List<String> cinfo1;
        /**
         * Reads 0 when absent, the same as an explicit zero.
         */
        private int offer_cnt;
        /**
         * Reads false when the key is absent, so a missing flag counts as not mine.
         */
        private boolean is_mine;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCkey() {
            return ckey;
        }

        public void setCkey(String ckey) {
            this.ckey = ckey;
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

        public String getCtext() {
            return ctext;
        }

        public void setCtext(String ctext) {
            this.ctext = ctext;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getGtime() {
            return gtime;
        }

        public void setGtime(String gtime) {
            this.gtime = gtime;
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

        public List<String> getCinfo1() {
            return cinfo1;
        }

        public void setCinfo1(List<String> cinfo1) {
            this.cinfo1 = cinfo1;
        }

        public int getOffer_cnt() {
            return offer_cnt;
        }

        public void setOffer_cnt(int offer_cnt) {
            this.offer_cnt = offer_cnt;
        }

        public boolean is_mine() {
            return is_mine;
        }

        public void setIs_mine(boolean is_mine) {
            this.is_mine = is_mine;
        }
    }
}
