/*
 * Flat record of nine String fields that match the keys of the data object in the sample comment
 * of ZhangdanxiangqingBean, which holds one of these as its data. Values are kept exactly as
 * given, with no parsing or trimming. For example, the sample akey " rei.76b9d " keeps its
 * surrounding spaces, and the sample cfmny "-20" stays text with its sign. Amounts such as lmny,
 * fmny, clmny and cfmny must be parsed before doing any arithmetic on them.
 */
package com.zenvarix.expre.bean;

public class ZhangdanxiangqingInfo {
    private String aid;
    /**
     * Stored untrimmed, so equality checks against a trimmed key fail when the value came with
     * spaces.
     */
    private String akey;
    private String atime;
    private String ttext;
    private String lmny;
    private String fmny;
    private String clmny;
    /**
     * May hold a negative amount written as text, as in the sample "-20".
     */
    private String cfmny;
    private String rmk;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAkey() {
        return akey;
    }

    public void setAkey(String akey) {
        this.akey = akey;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getTtext() {
        return ttext;
    }

    public void setTtext(String ttext) {
        this.ttext = ttext;
    }

    public String getLmny() {
        return lmny;
    }

    public void setLmny(String lmny) {
        this.lmny = lmny;
    }

    public String getFmny() {
        return fmny;
    }

    public void setFmny(String fmny) {
        this.fmny = fmny;
    }

    public String getClmny() {
        return clmny;
    }

    public void setClmny(String clmny) {
        this.clmny = clmny;
    }

    public String getCfmny() {
        return cfmny;
    }

    public void setCfmny(String cfmny) {
        this.cfmny = cfmny;
    }

    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }
}
