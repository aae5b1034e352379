/*
 * Holds one consignment order with every party and sub-record nested inside it. The answer wraps a
 * single data object, and each nested class maps one JSON object under it by key name. Gson builds
 * the whole tree in one pass. A nested object missing from the answer stays null, so a chain such
 * as getData().getCourier().getMobile() needs a null check at each step. Only role, iamt and the
 * inspection stat are numeric; every other value stays text.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Consignment order detail (托运订单详情), parsed with Gson by the four order detail screens.
 */
public class ConsignmentOrderDetailsBean {

    /**
     * Null when the answer carries no data object; every detail screen reads through this first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * role is compared with ints; cnt goes through Integer.parseInt; cars are the car rows of the order.
     */
    public static class DataBean {

        /**
         * Order status as text. It is separate from datum.stat and vcar.stat, which belong to the
         * papers and the inspection.
         */
        private String stat;
        private String okey;
        private String atime;
        private String frtext;
        private String trtext;
        private String cfrtext;
        private String ctrtext;
        /**
         * Integer.parseInt throws NumberFormatException on an empty, null or non-numeric value, so
         * the answer must send digits such as "2" here.
         */
        private String cnt;
        private String esti;
        /**
         * 0 when absent, because Gson leaves a primitive at its default; 0 then takes whichever
         * branch the screens use for that value.
         */
        private int role;
        /**
         * Reuses AddCarInFo, so its fields must keep matching the car keys in this answer. The
         * list is null when the order has no cars key.
         */
        private List<AddCarInFo> cars;
        private CarryBean carry;
        /**
         * This is the nested CarrierBean declared below, not the task-list class of the same name
         * in this package. Inside this class the inner name hides the outer one, so importing or
         * moving code between them must use the full name.
         */
        private CarrierBean carrier;
        private CourierBean courier;
        private CostBean cost;
        private DatumBean datum;
        private DynamicsBean dynamics;
        private ExtrBean extr;
        private FetBean fet;
        private TakBean tak;
        private UserBean user;
        private VcarBean vcar;

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getOkey() {
            return okey;
        }

        public void setOkey(String okey) {
            this.okey = okey;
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

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public List<AddCarInFo> getCars() {
            return cars;
        }

        public void setCars(List<AddCarInFo> cars) {
            this.cars = cars;
        }

        public CarryBean getCarry() {
            return carry;
        }

        public void setCarry(CarryBean carry) {
            this.carry = carry;
        }

        public CarrierBean getCarrier() {
            return carrier;
        }

        public void setCarrier(CarrierBean carrier) {
            this.carrier = carrier;
        }

        public CourierBean getCourier() {
            return courier;
        }

        public void setCourier(CourierBean courier) {
            this.courier = courier;
        }

        public CostBean getCost() {
            return cost;
        }

        public void setCost(CostBean cost) {
            this.cost = cost;
        }

        public DatumBean getDatum() {
            return datum;
        }

        public void setDatum(DatumBean datum) {
            this.datum = datum;
        }

        public DynamicsBean getDynamics() {
            return dynamics;
        }

        public void setDynamics(DynamicsBean dynamics) {
            this.dynamics = dynamics;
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

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public VcarBean getVcar() {
            return vcar;
        }

        public void setVcar(VcarBean vcar) {
            this.vcar = vcar;
        }

        /**
         * gtype and etype (pick-up and delivery modes) are compared as text. gadr and eadr are JSON text
         * of an address object (read with new JSONObject(..).optString("addr")), or "[]" when there is none.
         */
        public static class CarryBean {

            /**
             * Compare both as strings with equals, since Gson keeps whatever text the answer
             * sends.
             */
            private String gtype;
            private String etype;
            /**
             * Unlike tak.gadr and fet.eadr, which Gson maps to objects, these are plain strings,
             * so the answer must send them as quoted JSON text. new JSONObject("[]") throws
             * JSONException, so callers need to test for "[]" or catch before reading addr.
             */
            private String gadr;
            private String eadr;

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
         * The carrier (车运商).
         */
        public static class CarrierBean {

            private String uname;
            private String company;
            /**
             * Text as sent, so an empty or null value leaves nothing to dial.
             */
            private String mobile;

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }

        /**
         * The driver carrying the cars.
         */
        public static class CourierBean {

            private String uname;
            private String mobile;
            /**
             * Both plates are kept as separate strings, and either may be null when its key is
             * absent.
             */
            private String plate1;
            private String plate2;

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

            public String getPlate1() {
                return plate1;
            }

            public void setPlate1(String plate1) {
                this.plate1 = plate1;
            }

            public String getPlate2() {
                return plate2;
            }

            public void setPlate2(String plate2) {
                this.plate2 = plate2;
            }
        }

        /**
         * iamt is a number: it is formatted with DecimalFormat.
         */
        public static class CostBean {

            /**
             * amt, bamt and pamt stay text and are shown as sent, with no formatting here.
             */
            private String amt;
            private String bamt;
            private String pamt;
            /**
             * Gson reads a JSON number or a numeric string into this double. A missing key leaves
             * 0.0, which the caller's DecimalFormat then prints as its pattern gives for zero.
             */
            private double iamt;

            public String getAmt() {
                return amt;
            }

            public void setAmt(String amt) {
                this.amt = amt;
            }

            public String getBamt() {
                return bamt;
            }

            public void setBamt(String bamt) {
                this.bamt = bamt;
            }

            public String getPamt() {
                return pamt;
            }

            public void setPamt(String pamt) {
                this.pamt = pamt;
            }

            public double getIamt() {
                return iamt;
            }

            public void setIamt(double iamt) {
                this.iamt = iamt;
            }
        }

        /**
         * Status text of the papers (e.g. 待上传).
         */
        public static class DatumBean {

            /**
             * Display text, shown as is.
             */
            private String stat;

            public String getStat() {
                return stat;
            }

            public void setStat(String stat) {
                this.stat = stat;
            }
        }

        /**
         * Latest logistics news.
         */
        public static class DynamicsBean {

            /**
             * Both are null when dynamics has no entry, and dynamics itself is null when the order
             * has no news at all.
             */
            private String content;
            private String atime;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAtime() {
                return atime;
            }

            public void setAtime(String atime) {
                this.atime = atime;
            }
        }

        /**
         * The pick-up contact (提车联系人).
         */
        public static class ExtrBean {

            private String uname;
            private String mobile;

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
        }

        /**
         * The receiving contact (收车人).
         */
        public static class FetBean {

            private String uname;
            private String mobile;
            /**
             * A nested object holding addr. It is null when fet has no eadr object, so reading the
             * address needs two null checks.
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

            public EadrBean getEadr() {
                return eadr;
            }

            public void setEadr(EadrBean eadr) {
                this.eadr = eadr;
            }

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
         * The consignor contact (交车人).
         */
        public static class TakBean {

            private String uname;
            private String mobile;
            /**
             * Pick-up time as the text sent; nothing here parses it.
             */
            private String gtime;
            /**
             * Same shape as fet.eadr, an object with addr, and null when absent.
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
         * The shipper.
         */
        public static class UserBean {

            private String uname;
            private String company;
            private String mobile;

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }

        /**
         * Car inspection state, compared with ints (1 and 2 show as uploaded).
         */
        public static class VcarBean {

            /**
             * 0 when absent, which is not one of the uploaded values 1 and 2. Reading it needs
             * vcar itself to be non-null.
             */
            private int stat;

            public int getStat() {
                return stat;
            }

            public void setStat(int stat) {
                this.stat = stat;
            }
        }
    }
}
