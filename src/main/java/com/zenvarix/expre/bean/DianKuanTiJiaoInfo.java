package com.zenvarix.expre.bean;

import java.io.Serializable;

/**
 * What an advance-payment application submits (images of the cash, procedure and contract papers
 * and the applicant). Serializable: it travels in an Intent as "info".
 */
public class DianKuanTiJiaoInfo implements Serializable {

    private String uname;
    private DianKuanFaCheImgInfo cash;
    private DianKuanFaCheImgInfo procedure;
    private DianKuanFaCheImgInfo contract;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public DianKuanFaCheImgInfo getCash() {
        return cash;
    }

    public void setCash(DianKuanFaCheImgInfo cash) {
        this.cash = cash;
    }

    public DianKuanFaCheImgInfo getProcedure() {
        return procedure;
    }

    public void setProcedure(DianKuanFaCheImgInfo procedure) {
        this.procedure = procedure;
    }

    public DianKuanFaCheImgInfo getContract() {
        return contract;
    }

    public void setContract(DianKuanFaCheImgInfo contract) {
        this.contract = contract;
    }
}
