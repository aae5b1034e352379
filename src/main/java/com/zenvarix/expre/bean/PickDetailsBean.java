/*
 * Carries one reply whose data object describes one pick-up task. It nests three parties: a
 * shipper, a handing-over user with their own nested address, and a car block holding a list of
 * YanZhengInfo. Every leaf value is text, and missing keys leave null all the way down, so each
 * step of a getter chain can be null.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Pick-up task detail (PickDetailsActivity), parsed with Gson.
 */
public class PickDetailsBean {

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
         * Both ids are Strings here, while PickBean keys its tasks with an int eid, so the two are
         * separate values.
         */
        private String lid;
        private String tid;
        /**
         * The three nested objects bind independently; any of them can be null if its key is
         * missing.
         */
        private FuserBean fuser;
        private TuserBean tuser;
        private VcarBean vcar;

        public String getLid() {
            return lid;
        }

        public void setLid(String lid) {
            this.lid = lid;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public FuserBean getFuser() {
            return fuser;
        }

        public void setFuser(FuserBean fuser) {
            this.fuser = fuser;
        }

        public TuserBean getTuser() {
            return tuser;
        }

        public void setTuser(TuserBean tuser) {
            this.tuser = tuser;
        }

        public VcarBean getVcar() {
            return vcar;
        }

        public void setVcar(VcarBean vcar) {
            this.vcar = vcar;
        }

        /**
         * The shipper.
         */
        public static class FuserBean {

            private String uname;
            private String company;
            /**
             * Text kept exactly as sent, with no formatting applied.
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
         * The consignor handing the cars over.
         */
        public static class TuserBean {

            private String uname;
            private String mobile;
            /**
             * A time kept as the server's text, with no date parsing at bind time.
             */
            private String etime;
            /**
             * Sits two levels below data, so reading the address means
             * getData().getTuser().getGadr().getAddr(), and any of those steps can return null.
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

            public String getEtime() {
                return etime;
            }

            public void setEtime(String etime) {
                this.etime = etime;
            }

            public GadrBean getGadr() {
                return gadr;
            }

            public void setGadr(GadrBean gadr) {
                this.gadr = gadr;
            }

            /**
             * Static nested single-field wrapper that the binder creates directly.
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
        }

        /**
         * One YanZhengInfo (vin and photo lists) per car.
         */
        public static class VcarBean {

            /**
             * One list element per JSON array entry, in array order; null when the key is absent,
             * empty for an empty array.
             */
            private List<YanZhengInfo> imgpacks;

            public List<YanZhengInfo> getImgpacks() {
                return imgpacks;
            }

            public void setImgpacks(List<YanZhengInfo> imgpacks) {
                this.imgpacks = imgpacks;
            }
        }
    }
}
