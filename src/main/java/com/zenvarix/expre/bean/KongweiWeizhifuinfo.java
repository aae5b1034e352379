/*
 * Holds one row of the unpaid vacancy order list: identifiers for the order and for a later
 * payment step, the route, the car count and several amounts. All fields are Strings that the JSON
 * library sets and callers read back unchanged. Nothing here parses, validates or links one value
 * to another.
 */
package com.zenvarix.expre.bean;

/**
 * One unpaid vacancy order; foid opens its detail, lid and tid go to payment.
 */
public class KongweiWeizhifuinfo {

    /**
     * foid, lid and tid are three distinct identifiers of the same type, so the compiler cannot
     * catch one being passed where another belongs.
     */
    private String foid;
    private String lid;
    private String tid;
    private String okey;
    private String frtext;
    private String trtext;
    private String cfrtext;
    private String ctrtext;
    /**
     * The count is text, so it must be parsed before any arithmetic.
     */
    private String cnt;
    private String amt;
    /**
     * amt, pamt, tamt and iamt are separate amounts as received, and none is computed from the
     * others here. Summing them with + concatenates, e.g. "50" + "5" gives "505", so parse them
     * first.
     */
    private String pamt;
    private String tamt;
    private String iamt;
    /**
     * A code kept as text; use constant-first equals so a missing key yields false rather than a
     * NullPointerException.
     */
    private String insure;
    private String rtext;

    public String getFoid() {
        return foid;
    }

    public void setFoid(String foid) {
        this.foid = foid;
    }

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

    public String getOkey() {
        return okey;
    }

    public void setOkey(String okey) {
        this.okey = okey;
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

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPamt() {
        return pamt;
    }

    public void setPamt(String pamt) {
        this.pamt = pamt;
    }

    public String getTamt() {
        return tamt;
    }

    public void setTamt(String tamt) {
        this.tamt = tamt;
    }

    public String getIamt() {
        return iamt;
    }

    public void setIamt(String iamt) {
        this.iamt = iamt;
    }

    public String getInsure() {
        return insure;
    }

    public void setInsure(String insure) {
        this.insure = insure;
    }

    public String getRtext() {
        return rtext;
    }

    public void setRtext(String rtext) {
        this.rtext = rtext;
    }
}
