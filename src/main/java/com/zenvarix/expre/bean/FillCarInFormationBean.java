/*
 * Holds the answer for one order's contacts and inspection as an int ecode and one DataBean. The
 * DataBean has six nested parts: carry, cert, extr, fet, tak and vcar. Gson builds the whole tree
 * from JSON keys that match the field names, and the screens only read it back through getters.
 * ImgpacksBean is shared: CertBean keeps a flat list of it and VcarBean keeps a list of lists.
 * Addresses come in two shapes. CarryBean keeps gadr and eadr as plain strings, while TakBean and
 * FetBean hold them as nested objects with a single addr field.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Contacts and inspection data of an order, parsed with Gson by the contact and inspection screens.
 */
public class FillCarInFormationBean {

    /**
     * Gson sets a field only when its key appears, so a missing ecode stays at the int default 0.
     */
    private int ecode;
    /**
     * Null when the answer has no data key, so any chain such as getData().getTak() needs a null
     * check at each step.
     */
    private DataBean data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One uploaded image: its md5, file name and src path.
     */
    public static class ImgpacksBean {

        /**
         * Each of md5, name and src is a separate key; any one missing leaves that field null
         * while the others still fill.
         */
        private String md5;
        private String name;
        private String src;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }

    /**
     * Each of the six parts parses on its own, so one absent key leaves just that part null while
     * the rest are still usable.
     */
    public static class DataBean {

        /**
         * Unlike tak and fet, this part keeps its addresses as raw text rather than nested
         * objects.
         */
        private CarryBean carry;
        private CertBean cert;
        private ExtrBean extr;
        private FetBean fet;
        private TakBean tak;
        private VcarBean vcar;

        public CarryBean getCarry() {
            return carry;
        }

        public void setCarry(CarryBean carry) {
            this.carry = carry;
        }

        public CertBean getCert() {
            return cert;
        }

        public void setCert(CertBean cert) {
            this.cert = cert;
        }

        public ExtrBean getExtr() {
            return extr;
        }

        public void setExtr(ExtrBean extr) {
            this.extr = extr;
        }

        public FetBean getFet() {
            return fet;
        }

        public void setFet(FetBean fet) {
            this.fet = fet;
        }

        public TakBean getTak() {
            return tak;
        }

        public void setTak(TakBean tak) {
            this.tak = tak;
        }

        public VcarBean getVcar() {
            return vcar;
        }

        public void setVcar(VcarBean vcar) {
            this.vcar = vcar;
        }

        /**
         * gadr and eadr are JSON text of an address object (read with new JSONObject).
         */
        public static class CarryBean {

            private String uname;
            private String mobile;
            /**
             * Declared as String, so the JSON value here has to be a string holding the address
             * object's text. Changing the type to a nested bean would change which JSON shape
             * parses, as TakBean.gadr shows.
             */
            private String gadr;
            private String eadr;

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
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
        }

        /**
         * Uploaded certificate images.
         */
        public static class CertBean {

            /**
             * The key is the singular imgpack, not imgpacks as in VcarBean. Gson matches the exact
             * field name, so renaming either field changes what is read.
             */
            private List<ImgpacksBean> imgpack;

            public List<ImgpacksBean> getImgpack() {
                return imgpack;
            }

            public void setImgpack(List<ImgpacksBean> imgpack) {
                this.imgpack = imgpack;
            }
        }

        /**
         * The pick-up driver.
         */
        public static class ExtrBean {

            /**
             * The pick-up driver's five details are all plain strings, etime included, so any time
             * formatting happens where the value is shown.
             */
            private String uname;
            private String mobile;
            private String idcard;
            private String plate;
            private String etime;

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getIdcard() {
                return idcard;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public String getPlate() {
                return plate;
            }

            public void setPlate(String plate) {
                this.plate = plate;
            }

            public String getEtime() {
                return etime;
            }

            public void setEtime(String etime) {
                this.etime = etime;
            }
        }

        /**
         * The receiver.
         */
        public static class FetBean {

            private String uname;
            private String mobile;
            /**
             * Spelled differently from ExtrBean.idcard. Gson reads the key with exactly this
             * spelling, so renaming it to match the other field would leave it null.
             */
            private String iidcard;
            private String etype;
            private String etime;
            /**
             * Mapped to a nested EadrBean, so the JSON value must be an object carrying an addr
             * key, not a string as in CarryBean.
             */
            private EadrBean eadr;

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getIidcard() {
                return iidcard;
            }

            public void setIidcard(String iidcard) {
                this.iidcard = iidcard;
            }

            public String getEtype() {
                return etype;
            }

            public void setEtype(String etype) {
                this.etype = etype;
            }

            public String getEtime() {
                return etime;
            }

            public void setEtime(String etime) {
                this.etime = etime;
            }

            public EadrBean getEadr() {
                return eadr;
            }

            public void setEadr(EadrBean eadr) {
                this.eadr = eadr;
            }

            /**
             * Has the same single field as TakBean.GadrBean, but the two stay separate types, so a
             * change to one does not reach the other.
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

        /**
         * The consignor.
         */
        public static class TakBean {

            private String uname;
            private String mobile;
            private String gtype;
            private String gtime;
            /**
             * Nested object with one addr field; reading the text takes getGadr().getAddr(), and
             * either step may be null.
             */
            private GadrBean gadr;

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getGtype() {
                return gtype;
            }

            public void setGtype(String gtype) {
                this.gtype = gtype;
            }

            public String getGtime() {
                return gtime;
            }

            public void setGtime(String gtime) {
                this.gtime = gtime;
            }

            public GadrBean getGadr() {
                return gadr;
            }

            public void setGadr(GadrBean gadr) {
                this.gadr = gadr;
            }

            public static class GadrBean {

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
         * Inspection photos: one image list per car; vreq names the required photos; fin is 1 when done.
         */
        public static class VcarBean {

            /**
             * A missing key leaves 0, the same value as when the key is present with 0.
             */
            private int fin;
            /**
             * The outer index picks a car and the inner list holds that car's images. For example,
             * two cars with three photos each give imgpacks.size() of 2 and imgpacks.get(1).size()
             * of 3.
             */
            private List<List<ImgpacksBean>> imgpacks;
            /**
             * Plain strings, one entry per required photo. Nothing here ties an entry to a
             * position in the inner image lists.
             */
            private List<String> vreq;

            public int getFin() {
                return fin;
            }

            public void setFin(int fin) {
                this.fin = fin;
            }

            public List<List<ImgpacksBean>> getImgpacks() {
                return imgpacks;
            }

            public void setImgpacks(List<List<ImgpacksBean>> imgpacks) {
                this.imgpacks = imgpacks;
            }

            public List<String> getVreq() {
                return vreq;
            }

            public void setVreq(List<String> vreq) {
                this.vreq = vreq;
            }
        }
    }
}
