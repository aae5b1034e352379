/*
 * Carries one reply whose data object holds the consignment shown on the offer screen, together
 * with the offer made on it earlier. DataBean mixes several kinds of value: most fields are plain
 * text, insure is a number, gadr and eadr are small nested objects, and tcars is a list of
 * YunShuGongJuInfo. Every value is bound by matching JSON keys to field names, and a key the reply
 * omits leaves null, 0 or an empty reference. Readers that parse the text option ids therefore
 * depend on those keys being present.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Data of the offer screen (MyOfferActvity): the consignment and my previous offer, parsed with Gson.
 */
public class MyOfferBean {

    /**
     * Null when the reply has no data object, so each getter on it needs this checked first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * gtime, etime, vspell and tcar are option ids as text (Integer.valueOf / parseInt); insure is an
     * int compared with 1; tcars are the transport tools the consignment allows.
     */
    public static class DataBean {

        /**
         * frid and trid are ids that pair with the frtext and trtext display values below; keeping
         * both lets a caller send ids back while showing text.
         */
        private String frid;
        private String trid;
        private String frtext;
        private String trtext;
        /**
         * Four more from/to text pairs with their own keys; each binds on its own, so one can be
         * null while its partner is filled.
         */
        private String sfrtext;
        private String strtext;
        private String cfrtext;
        private String ctrtext;
        private String cgtext;
        private String cetext;
        /**
         * Times kept as the text the server sent, with no date parsing at bind time, so their
         * format is whatever the reply uses.
         */
        private String cgtime;
        private String stime;
        /**
         * These String fields and the gadr/eadr objects below bind to different keys. Under Gson,
         * a reply that sends an object under gaddr or eaddr fails to bind to a String, so each
         * key's shape has to match its field type.
         */
        private String gaddr;
        private String eaddr;
        private String gtype;
        private String etype;
        private String cinfo1;
        private String cnt;
        private String esti;
        private String gtext;
        /**
         * Kept as text although it is read as an option id. A missing key leaves null, and
         * Integer.valueOf(null) throws NumberFormatException, so the reply must include it. The
         * same holds for etime, vspell and tcar.
         */
        private String gtime;
        private String etext;
        private String etime;
        private String vtext;
        private String vspell;
        /**
         * namt and amt are separate text amounts; neither is converted here, so "100" and "100.00"
         * are stored as different strings.
         */
        private String namt;
        private String amt;
        private String tcar;
        /**
         * An int that defaults to 0 when the key is absent. Under Gson a quoted "1" still binds to
         * 1, but non-numeric text makes the whole parse fail.
         */
        private int insure;
        private GadrBean gadr;
        private EadrBean eadr;
        /**
         * Null when the reply has no tcars key; the list keeps the JSON array's order, one
         * YunShuGongJuInfo per element.
         */
        private List<YunShuGongJuInfo> tcars;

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

        public String getSfrtext() {
            return sfrtext;
        }

        public void setSfrtext(String sfrtext) {
            this.sfrtext = sfrtext;
        }

        public String getStrtext() {
            return strtext;
        }

        public void setStrtext(String strtext) {
            this.strtext = strtext;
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

        public String getCgtext() {
            return cgtext;
        }

        public void setCgtext(String cgtext) {
            this.cgtext = cgtext;
        }

        public String getCetext() {
            return cetext;
        }

        public void setCetext(String cetext) {
            this.cetext = cetext;
        }

        public String getCgtime() {
            return cgtime;
        }

        public void setCgtime(String cgtime) {
            this.cgtime = cgtime;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getGaddr() {
            return gaddr;
        }

        public void setGaddr(String gaddr) {
            this.gaddr = gaddr;
        }

        public String getEaddr() {
            return eaddr;
        }

        public void setEaddr(String eaddr) {
            this.eaddr = eaddr;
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

        public String getGtext() {
            return gtext;
        }

        public void setGtext(String gtext) {
            this.gtext = gtext;
        }

        public String getGtime() {
            return gtime;
        }

        public void setGtime(String gtime) {
            this.gtime = gtime;
        }

        public String getEtext() {
            return etext;
        }

        public void setEtext(String etext) {
            this.etext = etext;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getVtext() {
            return vtext;
        }

        public void setVtext(String vtext) {
            this.vtext = vtext;
        }

        public String getVspell() {
            return vspell;
        }

        public void setVspell(String vspell) {
            this.vspell = vspell;
        }

        public String getNamt() {
            return namt;
        }

        public void setNamt(String namt) {
            this.namt = namt;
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

        public int getInsure() {
            return insure;
        }

        public void setInsure(int insure) {
            this.insure = insure;
        }

        public GadrBean getGadr() {
            return gadr;
        }

        public void setGadr(GadrBean gadr) {
            this.gadr = gadr;
        }

        public EadrBean getEadr() {
            return eadr;
        }

        public void setEadr(EadrBean eadr) {
            this.eadr = eadr;
        }

        public List<YunShuGongJuInfo> getTcars() {
            return tcars;
        }

        public void setTcars(List<YunShuGongJuInfo> tcars) {
            this.tcars = tcars;
        }

        /**
         * Single-field wrapper for the gadr object; static nested so the binder can instantiate it
         * directly.
         */
        public static class GadrBean {

            private String addr;

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }
        }

        /**
         * Same shape as GadrBean but a separate class, so the two addresses can change
         * independently without affecting each other's binding.
         */
        public static class EadrBean {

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
