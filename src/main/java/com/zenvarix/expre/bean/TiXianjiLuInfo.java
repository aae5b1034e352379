package com.zenvarix.expre.bean;

/**
 * One withdrawal or frozen-funds record; cid opens its detail. ttext, amt, atime and stext are the
 * row texts shown by Adapter_dongjie and Adapter_dongjie_zhifu.
 */
public class TiXianjiLuInfo {

    private String cid;
    private String ttext;
    private String amt;
    private String atime;
    private String stext;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTtext() {
        return ttext;
    }

    public void setTtext(String ttext) {
        this.ttext = ttext;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getStext() {
        return stext;
    }

    public void setStext(String stext) {
        this.stext = stext;
    }
}
