/*
 * Holds one detail record: nineteen String fields plus four DianKuanFaCheImgInfo sections named
 * contract, procedure, pay and cash, each with a getter and setter and no logic. The class itself
 * is not Serializable, so it cannot travel in a Bundle as Serializable, although each section
 * object can. Any field left unset reads null, including a whole section.
 */
package com.zenvarix.expre.bean;

public class DianKuanFaCheXQInfo {
    String aid;
    /**
     * stat is a String, so compare it with equals rather than ==, because == on Strings compares
     * references and can fail for equal text.
     */
    String stat;
    String uname;
    String cinfo1;
    String cinfo2;
    String cnt;
    String gtime;
    /**
     * amt through hamt, and wamt, are Strings, so each must be parsed before summing: "100" and
     * "5.5" give 105.5, and a null or non-numeric value makes the parse throw.
     */
    String amt;
    String pamt;
    String iamt;
    String uamt;
    String damt;
    String tamt;
    String hamt;
    String frtext;
    String trtext;
    String ctext;
    /**
     * per is a String like the fields above, so parse it before using it as a number.
     */
    String per;
    String wamt;
    /**
     * Each section can be null independently of the others; check it before calling getStat or
     * getImgpack on it.
     */
    DianKuanFaCheImgInfo contract;
    DianKuanFaCheImgInfo procedure;
    DianKuanFaCheImgInfo pay;
    DianKuanFaCheImgInfo cash;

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

    public String getCtext() {
        return ctext;
    }

    public void setCtext(String ctext) {
        this.ctext = ctext;
    }

    public String getGtime() {
        return gtime;
    }

    public void setGtime(String gtime) {
        this.gtime = gtime;
    }

    public String getWamt() {
        return wamt;
    }

    public void setWamt(String wamt) {
        this.wamt = wamt;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public DianKuanFaCheImgInfo getProcedure() {
        return procedure;
    }

    public void setProcedure(DianKuanFaCheImgInfo procedure) {
        this.procedure = procedure;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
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

    public String getCinfo2() {
        return cinfo2;
    }

    public void setCinfo2(String cinfo2) {
        this.cinfo2 = cinfo2;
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

    public String getIamt() {
        return iamt;
    }

    public void setIamt(String iamt) {
        this.iamt = iamt;
    }

    public String getUamt() {
        return uamt;
    }

    public void setUamt(String uamt) {
        this.uamt = uamt;
    }

    public String getDamt() {
        return damt;
    }

    public void setDamt(String damt) {
        this.damt = damt;
    }

    public String getTamt() {
        return tamt;
    }

    public void setTamt(String tamt) {
        this.tamt = tamt;
    }

    public String getHamt() {
        return hamt;
    }

    public void setHamt(String hamt) {
        this.hamt = hamt;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public DianKuanFaCheImgInfo getContract() {
        return contract;
    }

    public void setContract(DianKuanFaCheImgInfo contract) {
        this.contract = contract;
    }

    public DianKuanFaCheImgInfo getPay() {
        return pay;
    }

    public void setPay(DianKuanFaCheImgInfo pay) {
        this.pay = pay;
    }

    public DianKuanFaCheImgInfo getCash() {
        return cash;
    }

    public void setCash(DianKuanFaCheImgInfo cash) {
        this.cash = cash;
    }
}
