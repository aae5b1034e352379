/*
 * Serves as the element type of MyLineMineBean's data list, with one instance per JSON array
 * element. All seven fields are Strings bound by key name, so every value, numeric ones included,
 * is kept as the server's text. Missing keys leave null.
 */
package com.zenvarix.expre.bean;

/**
 * One express line offer; amt goes through Double.parseDouble, the codes are compared as text.
 */
public class MylineMineInfo {

    private String cid;
    /**
     * Double.parseDouble("12.50") gives 12.5, but a null from a missing key throws
     * NullPointerException and "" throws NumberFormatException, so a reader has to guard both.
     */
    private String amt;
    private String gtype;
    private String gtext;
    private String etext;
    /**
     * insure and pensate are separate text flags; because they are compared as text, "1" and "01"
     * are different values.
     */
    private String insure;
    private String pensate;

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

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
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

    public String getInsure() {
        return insure;
    }

    public void setInsure(String insure) {
        this.insure = insure;
    }

    public String getPensate() {
        return pensate;
    }

    public void setPensate(String pensate) {
        this.pensate = pensate;
    }
}
