package com.zenvarix.expre.bean;

/**
 * Wrapper whose data is a single ZhangdanxiangqingInfo, as in the sample above. In that sample
 * etext is empty even with ecode 0.
 */
public class ZhangdanxiangqingBean {

    /**
     * ecode : 0
     * data : {"aid":"dbe0cd0635d918542b6667730952433f","akey":" rei.76b9d ","atime":"2015-08-12 16:08:03","ttext":"充值到余额 20.00 元","lmny":"0","fmny":"0","clmny":"0","cfmny":"-20","rmk":"充值到余额"}
     * etext :
     */

    private int ecode;
    /**
     * aid : dbe0cd0635d918542b6667730952433f
     * akey : rei.76b9d
     * atime : 2015-08-12 16:08:03
     * ttext : 充值到余额 20.00 元
     * lmny : 0
     * fmny : 0
     * clmny : 0
     * cfmny : -20
     * rmk : 充值到余额
     */

    private ZhangdanxiangqingInfo data;
    private String etext;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public ZhangdanxiangqingInfo getData() {
        return data;
    }

    public void setData(ZhangdanxiangqingInfo data) {
        this.data = data;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }
}
