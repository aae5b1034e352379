/*
 * Holds one line entry as six Strings: a line id, start and end region ids with their names, and
 * an amount. Ids and names arrive as separate fields, so a screen can show the names and send the
 * ids without any lookup.
 */
package com.zenvarix.expre.bean;

/**
 * One line: start and end region ids and names, and its freight a car (amt); fid is the line id.
 */
public class LinehotlistInfo {

    private String fid;
    /**
     * Region ids are text; compare them with equals, since equal ids held in distinct String
     * objects fail ==.
     */
    private String frid;
    private String frtext;
    private String trid;
    private String trtext;
    /**
     * Amount as text; parse it before any arithmetic.
     */
    private String amt;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFrid() {
        return frid;
    }

    public void setFrid(String frid) {
        this.frid = frid;
    }

    public String getFrtext() {
        return frtext;
    }

    public void setFrtext(String frtext) {
        this.frtext = frtext;
    }

    public String getTrid() {
        return trid;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    public String getTrtext() {
        return trtext;
    }

    public void setTrtext(String trtext) {
        this.trtext = trtext;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }
}
