/*
 * Carries the flat set of texts that describe one vacancy to book: route names in two forms, the
 * loading address and time, freight and insurance amounts, the insurance choice, a demand text and
 * a car count. Every field is a String with a plain getter and setter, so nothing is converted,
 * checked or derived here.
 */
package com.zenvarix.expre.bean;

/**
 * Vacancy to book (空位订购): route, price and insurance; cnt goes through Integer.parseInt.
 */
public class KongWeiDingGouInfo {

    private String frtext;
    private String trtext;
    private String cfrtext;
    private String ctrtext;
    private String adr;
    private String etime;
    /**
     * Amounts stay exactly as received, so any arithmetic needs parsing first; adding two of them
     * with + joins the texts, e.g. "100" + "20" gives "10020".
     */
    private String amt;
    private String iamt;
    /**
     * A choice code kept as text; compare it with equals, since == on Strings compares references
     * and can fail for equal text.
     */
    private String insure;
    private String rtext;
    /**
     * A missing key leaves this null, and Integer.parseInt throws NumberFormatException on null as
     * well as on text such as " 2" with a space, so any parsing should guard for both.
     */
    private String cnt;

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

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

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

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }
}
