/*
 * Lists the user's bank cards; each has an id, a bank name, a number, a logo, a background colour
 * text and a default flag. All are strings, which Gson fills by field name.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * My bank cards, parsed with Gson.
 */
public class YHKBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * dft is "1" for the default card; bg is the card colour for Color.parseColor, or empty.
     */
    public static class DataBean {

        private String bid;
        private String bname;
        private String num;
        private String logo;
        /**
         * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#3366CC" gives an
         * opaque colour. Any text it cannot read makes it throw IllegalArgumentException.
         */
        private String bg;
        /**
         * A String, so "1".equals(dft) tests for the default card; a missing key leaves null.
         */
        private String dft;

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getBname() {
            return bname;
        }

        public void setBname(String bname) {
            this.bname = bname;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getBg() {
            return bg;
        }

        public void setBg(String bg) {
            this.bg = bg;
        }

        public String getDft() {
            return dft;
        }

        public void setDft(String dft) {
            this.dft = dft;
        }
    }
}
