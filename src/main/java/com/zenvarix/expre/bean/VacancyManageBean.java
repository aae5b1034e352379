/*
 * Holds one response made of an int ecode, an untyped etext and a list of DataBean records, with a
 * plain getter and setter for every field. No method checks or converts a value; each setter
 * stores the reference it is given and each getter returns it unchanged. DataBean keeps every
 * field of one list entry, most of them as text.
 */
package com.zenvarix.expre.bean;

import java.util.List;

public class VacancyManageBean {

    private int ecode;
    /**
     * Declared as Object, unlike the String etext in the other response beans, so it accepts any
     * value type and callers must cast or convert it before use as text.
     */
    private Object etext;
    /**
     * Stays null until setData is called; the list passed in is kept as the same reference, so
     * later changes to it show through getData.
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
     * Static nested class, so entries can be created without an outer VacancyManageBean instance.
     */
    public static class DataBean {
        /**
         * fid : 40a4fb2daba6911f88eedf0830072bf8
         * fkey : fgc.5ea77
         * stat : 0
         * frtext : 合肥市
         * ctrtext : 上海市
         * trtext : 合肥市
         * cfrtext : 北京市
         * amt : 10.00
         * insure : 0.00
         * iamt : 0.00
         * last_time : 10-16 12:39
         * rtext : 新需求
         * weget : 0.00
         * wesend : 0.00
         * cnt : 0
         * atime : 2015-08-12 12:24:36
         * is_mine : true
         * lsec : 0
         */

        private String fid;
        private String fkey;
        /**
         * Kept as text, so comparing a status means comparing strings, for example "0" as in the
         * sample above, not the number 0.
         */
        private String stat;
        private String frtext;
        private String ctrtext;
        private String trtext;
        private String cfrtext;
        /**
         * Amounts here and in insure, iamt, weget and wesend are strings such as "10.00"; any
         * arithmetic needs parsing first.
         */
        private String amt;
        private String insure;
        private String iamt;
        /**
         * The sample shows a month-day hour:minute form with no year, while atime carries a full
         * date and time, so the two fields cannot be compared as the same format.
         */
        private String last_time;
        private String rtext;
        private String weget;
        private String wesend;
        /**
         * Primitive int, so it reads 0 when never set, with no way to tell that apart from a real
         * 0.
         */
        private int cnt;
        private String atime;
        //--------倒计时
        private int lsec;

        /**
         * Primitive boolean that defaults to false when never set.
         */
        private boolean is_mine;
        public String getCtrtext() {
            return ctrtext;
        }

        public void setCtrtext(String ctrtext) {
            this.ctrtext = ctrtext;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getFkey() {
            return fkey;
        }

        public void setFkey(String fkey) {
            this.fkey = fkey;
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

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getInsure() {
            return insure;
        }

        public void setInsure(String insure) {
            this.insure = insure;
        }

        public String getIamt() {
            return iamt;
        }

        public void setIamt(String iamt) {
            this.iamt = iamt;
        }

        public String getRtext() {
            return rtext;
        }

        public void setRtext(String rtext) {
            this.rtext = rtext;
        }

        public String getWeget() {
            return weget;
        }

        public void setWeget(String weget) {
            this.weget = weget;
        }

        public String getWesend() {
            return wesend;
        }

        public void setWesend(String wesend) {
            this.wesend = wesend;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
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

        public String getLast_time() {
            return last_time;
        }

        public void setLast_time(String last_time) {
            this.last_time = last_time;
        }

        /**
         * The getter is named exactly like the field rather than with a get or is prefix plus the
         * property name.
         */
        public boolean is_mine() {
            return is_mine;
        }

        public void setIs_mine(boolean is_mine) {
            this.is_mine = is_mine;
        }

        public int getLsec() {
            return lsec;
        }

        public void setLsec(int lsec) {
            this.lsec = lsec;
        }
    }
}
