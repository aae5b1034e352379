/*
 * Models an order list response: an int ecode, an etext of any type, and a list of DataBean
 * orders. Each order keeps nineteen plain fields with getters and setters and no logic. oid,
 * ctype, cnt, stat and the other codes are ints, while bamt, iamt and amt are Strings and must be
 * parsed before any arithmetic.
 */
package com.zenvarix.expre.bean;

import java.util.List;

public class ConsignmentOrderBean {

    private int ecode;
    /**
     * Object type keeps any incoming value as is; check its runtime type before casting.
     */
    private Object etext;
    /**
     * May be null when unset, so guard it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public Object getEtext() {
        return etext;
    }

    public void setEtext(Object etext) {
        this.etext = etext;
    }

    /**
     * Static nested, so it can be created on its own, without an outer instance.
     */
    public static class DataBean {

        /**
         * oid is an int here but a String in ConsignmentManageBean.DataBean; moving a value
         * between them needs String.valueOf or Integer.parseInt, and a non-numeric String makes
         * the parse throw NumberFormatException.
         */
        private int oid;
        private String okey;
        private int tid;
        private int lid;
        private String cinfo1;
        private String frtext;
        private String trtext;
        private String esti;
        private int ctype;
        private String bamt;
        /**
         * weget, wesend and insure read 0 when never set, so 0 cannot distinguish an explicit zero
         * from a missing value.
         */
        private int weget;
        private int wesend;
        private int insure;
        private String iamt;
        /**
         * Amounts are Strings: "12.50" must go through something like Double.parseDouble before it
         * can be added to iamt, and a null or empty value makes that parse throw.
         */
        private String amt;
        private String tcar;
        private int cnt;
        /**
         * stat is an int, so compare it with ==, as in getStat() == 2, unlike the String stat in
         * ConsignmentManageBean.DataBean.
         */
        private int stat;
        private String atime;

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getOkey() {
            return okey;
        }

        public void setOkey(String okey) {
            this.okey = okey;
        }

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getLid() {
            return lid;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }

        public String getCinfo1() {
            return cinfo1;
        }

        public void setCinfo1(String cinfo1) {
            this.cinfo1 = cinfo1;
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

        public String getEsti() {
            return esti;
        }

        public void setEsti(String esti) {
            this.esti = esti;
        }

        public int getCtype() {
            return ctype;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public String getBamt() {
            return bamt;
        }

        public void setBamt(String bamt) {
            this.bamt = bamt;
        }

        public int getWeget() {
            return weget;
        }

        public void setWeget(int weget) {
            this.weget = weget;
        }

        public int getWesend() {
            return wesend;
        }

        public void setWesend(int wesend) {
            this.wesend = wesend;
        }

        public int getInsure() {
            return insure;
        }

        public void setInsure(int insure) {
            this.insure = insure;
        }

        public String getIamt() {
            return iamt;
        }

        public void setIamt(String iamt) {
            this.iamt = iamt;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getTcar() {
            return tcar;
        }

        public void setTcar(String tcar) {
            this.tcar = tcar;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public int getStat() {
            return stat;
        }

        public void setStat(int stat) {
            this.stat = stat;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }
    }
}
