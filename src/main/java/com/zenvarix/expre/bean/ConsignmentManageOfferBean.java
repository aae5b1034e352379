/*
 * Offers on one consignment, read from JSON into a status code and a list of offer rows. Each
 * offer row maps JSON keys to fields by name, and all of its values stay text. A list screen
 * iterates data, and accepting an offer sends that offer's oid on to the server.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Offers made on one of my consignments (托运管理 > 查看报价), shown by ConsignmentManageOfferAdapter.
 */
public class ConsignmentManageOfferBean {

    /**
     * An int that is 0 when the key is absent, and read together with the offer list.
     */
    private int ecode;
    /**
     * Null when the answer has no data key, so the adapter should guard before reading a count.
     */
    private List<DataBean> data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One offer. stat is compared as text ("10" open, "20" accepted ...); insure is "1" when insured;
     * oid is the offer id that accepting it sends as lid.
     */
    public static class DataBean {

        private String oid;
        /**
         * Compare with equals on strings; matching with an int or == would not select the intended
         * rows.
         */
        private String stat;
        private String mtime;
        /**
         * amt and namt are both kept as the text sent, so showing or comparing them as money needs
         * parsing.
         */
        private String amt;
        private String namt;
        private String cfrtext;
        private String ctrtext;
        private String gtext;
        private String etext;
        private String tcar;
        /**
         * Any value other than "1", null included, counts as not insured.
         */
        private String insure;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getNamt() {
            return namt;
        }

        public void setNamt(String namt) {
            this.namt = namt;
        }

        public String getCfrtext() {
            return cfrtext;
        }

        public void setCfrtext(String cfrtext) {
            this.cfrtext = cfrtext;
        }

        public String getCtrtext() {
            return ctrtext;
        }

        public void setCtrtext(String ctrtext) {
            this.ctrtext = ctrtext;
        }

        public String getGtext() {
            return gtext;
        }

        public void setGtext(String gtext) {
            this.gtext = gtext;
        }

        public String getEtext() {
            return etext;
        }

        public void setEtext(String etext) {
            this.etext = etext;
        }

        public String getTcar() {
            return tcar;
        }

        public void setTcar(String tcar) {
            this.tcar = tcar;
        }

        public String getInsure() {
            return insure;
        }

        public void setInsure(String insure) {
            this.insure = insure;
        }
    }
}
