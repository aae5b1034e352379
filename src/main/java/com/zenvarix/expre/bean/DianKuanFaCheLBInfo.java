/*
 * Holds one row of eight String fields with getters and setters and no logic.
 */
package com.zenvarix.expre.bean;

public class DianKuanFaCheLBInfo {
    String aid;
    String okey;
    /**
     * damt is text; convert it with a parse such as Double.parseDouble before arithmetic, and that
     * parse throws on null or non-numeric values.
     */
    String damt;
    String uname;
    String cinfo1;
    /**
     * cnt is a String here, while ConsignmentOrderBean.DataBean stores cnt as an int, so copy
     * between them with Integer.parseInt or String.valueOf.
     */
    String cnt;
    String atime;
    String stat;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getOkey() {
        return okey;
    }

    public void setOkey(String okey) {
        this.okey = okey;
    }

    public String getDamt() {
        return damt;
    }

    public void setDamt(String damt) {
        this.damt = damt;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCinfo1() {
        return cinfo1;
    }

    public void setCinfo1(String cinfo1) {
        this.cinfo1 = cinfo1;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
