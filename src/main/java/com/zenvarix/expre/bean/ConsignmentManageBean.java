/*
 * Models a list response: an int ecode, an etext of any type, and a list of DataBean rows of
 * sixteen fields, exposed through plain getters and setters with no logic. Most row fields are
 * Strings; only offer_cnt is an int. If instances are built by a reflection mapper such as the
 * Gson held by the base screens, field names act as keys, so renaming a field stops it being
 * filled.
 */
package com.zenvarix.expre.bean;

import java.util.List;

public class ConsignmentManageBean {

    private int ecode;
    /**
     * Declared as Object, so it holds any value without type conversion; check its runtime type
     * before casting.
     */
    private Object etext;
    /**
     * Null until set, so code that iterates getData() must handle null as well as an empty list.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing ConsignmentManageBean instance.
     */
    public static class DataBean {

        private String nid;
        private String oid;
        private String frtext;
        private String trtext;
        private String gtime;
        private String cnt;
        /**
         * ctype, cnt and stat are Strings here, so compare them with equals, as in
         * "2".equals(getStat()); ConsignmentOrderBean.DataBean holds fields of the same names as
         * ints.
         */
        private String ctype;
        private String esti;
        /**
         * offer_cnt is the only int in the row, so it reads 0 when never set, while the String
         * fields read null.
         */
        private int offer_cnt;
        private String atime;
        private String stat;
        private String lsec;
        private String uname;
        private String ctext;
        private String cinfo1;
        private String cid;

        public String getCtext() {
            return ctext;
        }

        public void setCtext(String ctext) {
            this.ctext = ctext;
        }

        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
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

        public String getGtime() {
            return gtime;
        }

        public void setGtime(String gtime) {
            this.gtime = gtime;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public String getEsti() {
            return esti;
        }

        public void setEsti(String esti) {
            this.esti = esti;
        }

        public int getOffer_cnt() {
            return offer_cnt;
        }

        public void setOffer_cnt(int offer_cnt) {
            this.offer_cnt = offer_cnt;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }


        public String getCinfo1() {
            return cinfo1;
        }

        public void setCinfo1(String cinfo1) {
            this.cinfo1 = cinfo1;
        }
    }
}
