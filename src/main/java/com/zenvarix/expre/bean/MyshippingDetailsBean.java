/*
 * Carries one reply whose data object describes a single shipment. DataBean holds text fields, an
 * int offer count and two address objects. Two of its text fields hold JSON array text that a
 * reader must parse again, and lsec is turned into a number by its reader. Missing keys leave null
 * or 0.
 */
package com.zenvarix.expre.bean;

/**
 * Detail of one of my shipments, parsed with Gson. cinfo1/cinfo2 are JSON array text; lsec goes
 * through Long.valueOf.
 */
public class MyshippingDetailsBean {

    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * ckey and ctype are bound as plain text and never interpreted here.
         */
        private String ckey;
        private String ctype;
        private String atime;
        private String frtext;
        private String trtext;
        private String gtime;
        private String gtype;
        private String etype;
        /**
         * Both are Strings, so under Gson the reply must send them as quoted text. A bare JSON
         * array under these keys fails to bind ("Expected a string"), and the whole reply is then
         * lost.
         */
        private String cinfo1;
        private String cinfo2;
        private String cnt;
        private String esti;
        /**
         * Long.valueOf("3600") gives 3600L, but a missing key leaves null and Long.valueOf(null)
         * throws NumberFormatException.
         */
        private String lsec;
        private String rmk;
        /**
         * The underscore name must match the reply key exactly; renaming it to camel case would
         * leave it at 0 unless a naming policy maps it.
         */
        private int offer_cnt;
        /**
         * Here gaddr and eaddr are objects, while MyOfferBean uses the same keys for Strings; each
         * class binds only the shape its own reply sends.
         */
        private GaddrBean gaddr;
        private EaddrBean eaddr;

        public String getCkey() {
            return ckey;
        }

        public void setCkey(String ckey) {
            this.ckey = ckey;
        }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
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

        public String getGtype() {
            return gtype;
        }

        public void setGtype(String gtype) {
            this.gtype = gtype;
        }

        public String getEtype() {
            return etype;
        }

        public void setEtype(String etype) {
            this.etype = etype;
        }

        public String getCinfo1() {
            return cinfo1;
        }

        public void setCinfo1(String cinfo1) {
            this.cinfo1 = cinfo1;
        }

        public String getCinfo2() {
            return cinfo2;
        }

        public void setCinfo2(String cinfo2) {
            this.cinfo2 = cinfo2;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getEsti() {
            return esti;
        }

        public void setEsti(String esti) {
            this.esti = esti;
        }

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
        }

        public String getRmk() {
            return rmk;
        }

        public void setRmk(String rmk) {
            this.rmk = rmk;
        }

        public int getOffer_cnt() {
            return offer_cnt;
        }

        public void setOffer_cnt(int offer_cnt) {
            this.offer_cnt = offer_cnt;
        }

        public GaddrBean getGaddr() {
            return gaddr;
        }

        public void setGaddr(GaddrBean gaddr) {
            this.gaddr = gaddr;
        }

        public EaddrBean getEaddr() {
            return eaddr;
        }

        public void setEaddr(EaddrBean eaddr) {
            this.eaddr = eaddr;
        }

        /**
         * Static nested single-field wrapper; null when the gaddr key is absent.
         */
        public static class GaddrBean {

            private String addr;

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }
        }

        /**
         * Mirrors GaddrBean as a separate class for the eaddr object.
         */
        public static class EaddrBean {

            private String addr;

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }
        }
    }
}
