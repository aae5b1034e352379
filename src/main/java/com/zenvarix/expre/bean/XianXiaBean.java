/*
 * Holds the accounts shown for offline payment as a data object that wraps a list. Each entry
 * gives an account name, a bank and a number as text. Gson fills the nesting by field name, so the
 * JSON must have the shape data.treasurys.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Offline payment data (线下支付): the company accounts to transfer to, parsed with Gson.
 */
public class XianXiaBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when treasurys is missing. tnum is a String, so leading zeros and long digit runs
         * are kept unchanged.
         */
        private List<TreasurysBean> treasurys;

        public List<TreasurysBean> getTreasurys() {
            return treasurys;
        }

        public void setTreasurys(List<TreasurysBean> treasurys) {
            this.treasurys = treasurys;
        }

        /**
         * Account name, bank and number.
         */
        public static class TreasurysBean {

            private String tname;
            private String tbank;
            private String tnum;

            public String getTname() {
                return tname;
            }

            public void setTname(String tname) {
                this.tname = tname;
            }

            public String getTbank() {
                return tbank;
            }

            public void setTbank(String tbank) {
                this.tbank = tbank;
            }

            public String getTnum() {
                return tnum;
            }

            public void setTnum(String tnum) {
                this.tnum = tnum;
            }
        }
    }
}
