/*
 * Models the detail of one consignment under a single data wrapper: the order fields, a list of
 * cars, a pick-up and delivery block and the viewer's own offer. Reads go from getData into
 * DataBean, then into InfoBean with its two address objects or into MofferBean. Each level may be
 * null when its sub-object is absent, so chained getters need a check at every step. Status and
 * flag values are text compared as strings, while the estimate and countdown texts need numeric
 * parsing by their readers.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Consignment detail of the lobby (LobbyDetailActivity), parsed with Gson.
 */
public class LobbyDetailBean {

    /**
     * Null when the response has no data object; test it before any nested read.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * stat is text ("10" open, "100" closed); del and dpy are "2" for not deleted / not displayed;
     * esti goes through Double.parseDouble; lsec through Long.valueOf; moffer is my own offer, or null.
     */
    public static class DataBean {

        /**
         * oid and ckey are separate identifiers kept as text.
         */
        private String oid;
        private String ckey;
        /**
         * Compare in constant-first form, "10".equals(stat), which returns false on null instead
         * of throwing, and never with ==, which compares references.
         */
        private String stat;
        /**
         * del and dpy are read with the same constant-first equals, so a missing key gives false
         * rather than a NullPointerException.
         */
        private String del;
        private String dpy;
        private String atime;
        private String frtext;
        private String trtext;
        /**
         * cfrtext and ctrtext form a second route pair beside frtext and trtext; each may be null
         * independently.
         */
        private String cfrtext;
        private String ctrtext;
        /**
         * Count kept as text and not parsed here.
         */
        private String cnt;
        /**
         * Double.parseDouble trims surrounding whitespace and accepts forms such as "1.5e3", but
         * throws NullPointerException on null, so check for null before parsing.
         */
        private String esti;
        /**
         * Long.valueOf returns a boxed Long that unboxes automatically; null or non-numeric text
         * throws NumberFormatException.
         */
        private String lsec;
        /**
         * An int, so it compares directly; it reads 0 when absent.
         */
        private int offer_cnt;
        /**
         * Each array item becomes one AddCarInFo; the list is null when the key is absent and may
         * also be empty.
         */
        private List<AddCarInFo> cars;
        /**
         * Null when the response has no info object, so check it before reaching the addresses.
         */
        private InfoBean info;
        /**
         * Every offer read must follow a null test; getMoffer().getAmt() throws
         * NullPointerException when there is no offer.
         */
        private MofferBean moffer;
        /**
         * is_mine and is_collected both read false when their keys are absent.
         */
        private boolean is_mine;
        private boolean is_collected;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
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

        public String getDel() {
            return del;
        }

        public void setDel(String del) {
            this.del = del;
        }

        public String getDpy() {
            return dpy;
        }

        public void setDpy(String dpy) {
            this.dpy = dpy;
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

        public int getOffer_cnt() {
            return offer_cnt;
        }

        public void setOffer_cnt(int offer_cnt) {
            this.offer_cnt = offer_cnt;
        }

        public List<AddCarInFo> getCars() {
            return cars;
        }

        public void setCars(List<AddCarInFo> cars) {
            this.cars = cars;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public MofferBean getMoffer() {
            return moffer;
        }

        public void setMoffer(MofferBean moffer) {
            this.moffer = moffer;
        }

        public boolean is_mine() {
            return is_mine;
        }

        public void setIs_mine(boolean is_mine) {
            this.is_mine = is_mine;
        }

        public boolean is_collected() {
            return is_collected;
        }

        public void setIs_collected(boolean is_collected) {
            this.is_collected = is_collected;
        }

        /**
         * Pick-up and delivery: service texts, time and addresses (null when self service).
         */
        public static class InfoBean {

            private String gtext;
            private String etext;
            /**
             * Kept as unparsed text; no time format is checked.
             */
            private String gtime;
            /**
             * gaddr and eaddr are distinct types with the same single addr field, so a method
             * written for one cannot accept the other without a shared type.
             */
            private GaddrBean gaddr;
            private EaddrBean eaddr;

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

            public String getGtime() {
                return gtime;
            }

            public void setGtime(String gtime) {
                this.gtime = gtime;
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
             * The parent field is null when the JSON has no such object, so test getGaddr() before
             * calling getAddr().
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
             * The same rule applies here: test getEaddr() for null before reading addr.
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

        /**
         * My offer: stat is compared as text; insure and tcar are codes compared as text.
         */
        public static class MofferBean {

            /**
             * Shares the name oid with the DataBean field but belongs to the offer, so keep the
             * two apart when passing ids on.
             */
            private String oid;
            /**
             * Compare in constant-first form so that a missing stat gives false rather than a
             * NullPointerException.
             */
            private String stat;
            /**
             * Amount as text; + concatenates, so parse it before any arithmetic.
             */
            private String amt;
            /**
             * gadr and eadr are plain address texts here, unlike the nested address objects used
             * in InfoBean.
             */
            private String gadr;
            private String eadr;
            private String gtext;
            private String etext;
            private String stext;
            /**
             * A missing key leaves insure or tcar null, so constant-first equals keeps the text
             * comparisons from throwing.
             */
            private String insure;
            private String tcar;
            /**
             * May be null when the offer has no remark.
             */
            private String rmk;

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

            public String getAmt() {
                return amt;
            }

            public void setAmt(String amt) {
                this.amt = amt;
            }

            public String getGadr() {
                return gadr;
            }

            public void setGadr(String gadr) {
                this.gadr = gadr;
            }

            public String getEadr() {
                return eadr;
            }

            public void setEadr(String eadr) {
                this.eadr = eadr;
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

            public String getStext() {
                return stext;
            }

            public void setStext(String stext) {
                this.stext = stext;
            }

            public String getInsure() {
                return insure;
            }

            public void setInsure(String insure) {
                this.insure = insure;
            }

            public String getTcar() {
                return tcar;
            }

            public void setTcar(String tcar) {
                this.tcar = tcar;
            }

            public String getRmk() {
                return rmk;
            }

            public void setRmk(String rmk) {
                this.rmk = rmk;
            }
        }
    }
}
