/*
 * Carrier task rows read by Gson. Each row carries its own nested shipper object, and every field
 * maps to the JSON key of the same name. Any missing key leaves null, because every field here is
 * a String or an object.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Carrier task list (承运任务), parsed with Gson.
 */
public class CarrierBean {

    /**
     * Null when the answer has no data key, so a list screen should check it before counting rows.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One carrier task; stat is compared as text, the addresses are only shown.
     */
    public static class DataBean {

        private String cid;
        /**
         * Compared as text with equals, so a value like "10" must be written as a string in the
         * comparison.
         */
        private String stat;
        private String atime;
        private String car;
        /**
         * Unlike the int cnt in BJOrderBean, this count is text, so any caller that needs a number
         * has to parse it.
         */
        private String cnt;
        private String frtext;
        private String trtext;
        /**
         * cfrtext and ctrtext are kept apart from frtext and trtext; the two pairs are separate
         * keys in the answer.
         */
        private String cfrtext;
        private String ctrtext;
        private String gaddr;
        private String eaddr;
        /**
         * Null when the task has no fuser object, so reading the shipper's name or head needs a
         * null check first.
         */
        private FuserBean fuser;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getCar() {
            return car;
        }

        public void setCar(String car) {
            this.car = car;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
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

        public FuserBean getFuser() {
            return fuser;
        }

        public void setFuser(FuserBean fuser) {
            this.fuser = fuser;
        }

        /**
         * The shipper who published the task.
         */
        public static class FuserBean {

            /**
             * Any of these is null when its key is absent from the fuser object.
             */
            private String uname;
            private String company;
            private String head;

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

            public String getHead() {
                return head;
            }

            public void setHead(String head) {
                this.head = head;
            }
        }
    }
}
