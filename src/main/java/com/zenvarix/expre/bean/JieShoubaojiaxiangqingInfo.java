/*
 * Holds one offer's detail as flat String fields that Gson fills from same-named keys. It is the
 * data object inside JiehsoubaojiaXqBean. Every field is text, amounts and count included, so
 * conversions happen where the values are read.
 */
package com.zenvarix.expre.bean;

/**
 * Offer detail shown before accepting it. Amounts are text: amt, esti, namt and pamt go through
 * Double.parseDouble; insure is "1" when insured; gadr/eadr are empty for self delivery.
 */
public class JieShoubaojiaxiangqingInfo {

    private String cid;
    /**
     * Double.parseDouble turns "12.50" into 12.5. It throws NullPointerException on null and
     * NumberFormatException on "", so a missing or blank amount fails at the point where it is
     * parsed.
     */
    private String amt;
    private String namt;
    private String pamt;
    /**
     * Also an amount held as text, alongside amt, namt and pamt.
     */
    private String iamt;
    private String esti;
    /**
     * Held as text, so insured status is tested by comparing with "1". A null value, from an
     * absent key, must be handled by that comparison.
     */
    private String insure;
    private String frtext;
    private String trtext;
    private String cfrtext;
    private String ctrtext;
    /**
     * Empty for self delivery, but null when the key is missing, so callers must treat both as
     * having no address. The same holds for eadr.
     */
    private String gadr;
    private String eadr;
    private String gtext;
    private String etext;
    private String stext;
    private String ttext;
    /**
     * A count kept as text, like GrabVacancyOrderBean.cnt; it needs a parse before any arithmetic.
     */
    private String cnt;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getNamt() {
        return namt;
    }

    public void setNamt(String namt) {
        this.namt = namt;
    }

    public String getPamt() {
        return pamt;
    }

    public void setPamt(String pamt) {
        this.pamt = pamt;
    }

    public String getIamt() {
        return iamt;
    }

    public void setIamt(String iamt) {
        this.iamt = iamt;
    }

    public String getEsti() {
        return esti;
    }

    public void setEsti(String esti) {
        this.esti = esti;
    }

    public String getInsure() {
        return insure;
    }

    public void setInsure(String insure) {
        this.insure = insure;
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

    public String getGtext() {
        return gtext;
    }

    public void setGtext(String gtext) {
        this.gtext = gtext;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public String getStext() {
        return stext;
    }

    public void setStext(String stext) {
        this.stext = stext;
    }

    public String getTtext() {
        return ttext;
    }

    public void setTtext(String ttext) {
        this.ttext = ttext;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }
}
