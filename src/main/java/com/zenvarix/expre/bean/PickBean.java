/*
 * Maps a list reply whose data array becomes a List of DataBean, one per pick-up task in array
 * order. Each task nests an address object with text coordinates and a shipper object. The int eid
 * is the value handed to the detail screen. Keys a task omits stay null or 0.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Pick-up task lists (提车任务), parsed with Gson.
 */
public class PickBean {

    /**
     * Null when the reply lacks data and empty for an empty array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * eid is an int because PickDetailsActivity reads the "eid" extra with getIntExtra; stat goes
     * through Integer.parseInt.
     */
    public static class DataBean {

        /**
         * Defaults to 0 when absent. Android's getIntExtra returns its default value for an extra
         * that was stored as a String, so this field has to stay an int.
         */
        private int eid;
        /**
         * Integer.parseInt("1") gives 1, while null or non-numeric text throws
         * NumberFormatException.
         */
        private String stat;
        /**
         * Kept as text and not converted here.
         */
        private String cnt;
        private AdrBean adr;
        private FuserBean fuser;

        public int getEid() {
            return eid;
        }

        public void setEid(int eid) {
            this.eid = eid;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        /**
         * Null when the task has no adr object, so reading getAdr().getLat() needs a check first.
         */
        public AdrBean getAdr() {
            return adr;
        }

        public void setAdr(AdrBean adr) {
            this.adr = adr;
        }

        public FuserBean getFuser() {
            return fuser;
        }

        public void setFuser(FuserBean fuser) {
            this.fuser = fuser;
        }

        /**
         * Pick-up address with its coordinates.
         */
        public static class AdrBean {

            private String addr;
            /**
             * Coordinates are stored as the exact text sent, so no rounding happens at bind time,
             * and a reader converts them when needed.
             */
            private String lat;
            private String lon;

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }
        }

        /**
         * The shipper.
         */
        public static class FuserBean {

            private String uname;
            /**
             * Unlike PickDetailsBean's FuserBean, this one has no mobile field, so a mobile key in
             * the list reply is ignored.
             */
            private String company;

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
        }
    }
}
