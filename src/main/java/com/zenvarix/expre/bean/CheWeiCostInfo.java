/*
 * Carries three amounts, amt, iamt and tamt, as Strings with getters and setters; unset fields
 * read null and must be parsed before any arithmetic.
 */
package com.zenvarix.expre.bean;

public class CheWeiCostInfo {
    String amt;
    String iamt;
    String tamt;

    public String getTamt() {
        return tamt;
    }

    public void setTamt(String tamt) {
        this.tamt = tamt;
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
}
