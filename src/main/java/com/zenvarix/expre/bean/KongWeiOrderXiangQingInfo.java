/*
 * Models the detail of one vacancy order as top-level order fields (ids, status, time, route
 * names) plus five nested objects: the carrier, the cost breakdown, the booked vacancy, the
 * loading info and the buyer. With default naming, the JSON library fills each nested object from
 * the sub-object whose key matches the field name. Callers reach the nested objects through
 * getCarrier, getCost, getFreeinfo, getInfo and getUser. Any of them is null when its sub-object
 * is absent, so a chained read such as getCost().getTamt() needs a null check at each step.
 */
package com.zenvarix.expre.bean;

/**
 * Vacancy order detail. stat goes through Integer.parseInt; role is compared with ints.
 */
public class KongWeiOrderXiangQingInfo {

    /**
     * foid and okey are separate identifiers, both kept as text; nothing here ties one to the
     * other.
     */
    private String foid;
    private String okey;
    /**
     * Text, not a number: Integer.parseInt throws NumberFormatException on null or non-digit text,
     * so a missing key must be handled before parsing.
     */
    private String stat;
    /**
     * A time kept as unparsed text; no format is checked here.
     */
    private String atime;
    private String frtext;
    private String trtext;
    /**
     * cfrtext and ctrtext sit beside frtext and trtext as a second pair of route texts; each is
     * filled separately and may be null on its own.
     */
    private String cfrtext;
    private String ctrtext;
    /**
     * The only int among the top-level scalars, so it can be compared directly with int constants;
     * when absent it reads as 0, indistinguishable from an explicit 0.
     */
    private int role;
    /**
     * Null when the response has no carrier object.
     */
    private CarrierBean carrier;
    /**
     * Null when the response has no cost object, so test it before reading any amount.
     */
    private CostBean cost;
    private FreeinfoBean freeinfo;
    private InfoBean info;
    private UserBean user;

    public String getFoid() {
        return foid;
    }

    public void setFoid(String foid) {
        this.foid = foid;
    }

    public String getOkey() {
        return okey;
    }

    public void setOkey(String okey) {
        this.okey = okey;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public CarrierBean getCarrier() {
        return carrier;
    }

    public void setCarrier(CarrierBean carrier) {
        this.carrier = carrier;
    }

    public CostBean getCost() {
        return cost;
    }

    public void setCost(CostBean cost) {
        this.cost = cost;
    }

    public FreeinfoBean getFreeinfo() {
        return freeinfo;
    }

    public void setFreeinfo(FreeinfoBean freeinfo) {
        this.freeinfo = freeinfo;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * The carrier offering the vacancy.
     */
    public static class CarrierBean {

        /**
         * The three carrier fields are independent texts; any of them may be null while the others
         * are set.
         */
        private String uname;
        private String company;
        /**
         * Kept as text, so leading zeros or a plus sign survive unchanged; parsing it as a number
         * would lose them.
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
     * Freight, insurance and total.
     */
    public static class CostBean {

        private String amt;
        private String iamt;
        /**
         * Arrives as its own value; nothing here derives it from amt and iamt, so it is shown as
         * received rather than recomputed.
         */
        private String tamt;

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getIamt() {
            return iamt;
        }

        public void setIamt(String iamt) {
            this.iamt = iamt;
        }

        public String getTamt() {
            return tamt;
        }

        public void setTamt(String tamt) {
            this.tamt = tamt;
        }
    }

    /**
     * The vacancy: car count, tool, insurance and demand text.
     */
    public static class FreeinfoBean {

        /**
         * Held as text; the car count needs parsing before any arithmetic.
         */
        private String cnt;
        private String tcar;
        /**
         * A code kept as text; compare it with equals, in constant-first form so that a null value
         * gives false instead of a NullPointerException.
         */
        private String insure;
        private String iamt;
        private String rtext;

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getTcar() {
            return tcar;
        }

        public void setTcar(String tcar) {
            this.tcar = tcar;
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
    }

    /**
     * Loading address, times and remark.
     */
    public static class InfoBean {

        private String adr;
        /**
         * stime and etime are opaque strings; any date parsing done by a caller must tolerate
         * whatever format the server sends.
         */
        private String stime;
        private String etime;
        /**
         * May be null when the order has no remark.
         */
        private String rmk;

        public String getAdr() {
            return adr;
        }

        public void setAdr(String adr) {
            this.adr = adr;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getRmk() {
            return rmk;
        }

        public void setRmk(String rmk) {
            this.rmk = rmk;
        }
    }

    /**
     * The buyer.
     */
    public static class UserBean {

        private String uname;
        /**
         * Text, so its formatting is kept exactly as sent.
         */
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
}
