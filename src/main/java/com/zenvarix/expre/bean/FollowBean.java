/*
 * Holds the followed carriers as a single data array of DataBean entries, each filled by Gson from
 * keys named like its fields. No ecode field is declared, so Gson skips any such key in the
 * answer.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Followed carriers (我的关注), parsed with Gson.
 */
public class FollowBean {

    /**
     * Null when the data key is absent and an empty list when it is [], so both cases need
     * handling before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * tid is the verification type code shown as a badge; brands are joined with commas.
     */
    public static class DataBean {

        private String uid;
        private String uname;
        private String head;
        /**
         * An int, unlike the String tid in GrabVacancyOrderBean, so the badge lookup works on
         * numbers.
         */
        private int tid;
        /**
         * Null when the key is missing, so joining it with commas must check for null first.
         */
        private List<String> brands;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public List<String> getBrands() {
            return brands;
        }

        public void setBrands(List<String> brands) {
            this.brands = brands;
        }
    }
}
