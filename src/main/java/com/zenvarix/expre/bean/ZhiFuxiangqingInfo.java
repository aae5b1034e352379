/*
 * Record of eleven package-private String fields with one getter and one setter each, filled from
 * the data object described in ZhiFuxiangqingBean's sample. Amounts are kept as text in whatever
 * form they arrive. The sample gives amt "20.10" and namt "20.1", the same value written
 * differently, so comparing them as strings reports a difference. Parse them before comparing or
 * adding.
 */
package com.zenvarix.expre.bean;

public class ZhiFuxiangqingInfo {
    String fid;
    String fkey;
    /**
     * uname, ttext, atime and vtext do not appear in the sample, so they stay null unless
     * something sets them.
     */
    String uname;
    String rmk;
    String amt;
    String ttext;
    String atime;
    String vtext;
    /**
     * Text even though the sample writes the value as a bare number, so code checking it must
     * compare against a string such as "5".
     */
    String stat;
    String namt;
    String famt;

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

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTtext() {
        return ttext;
    }

    public void setTtext(String ttext) {
        this.ttext = ttext;
    }

    public String getVtext() {
        return vtext;
    }

    public void setVtext(String vtext) {
        this.vtext = vtext;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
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

    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }

    public String getFamt() {
        return famt;
    }

    public void setFamt(String famt) {
        this.famt = famt;
    }
}
