/*
 * Wraps an int ecode, a ZhiFuxiangqingInfo payload and an etext string. The sample above writes
 * stat as the number 5, while ZhiFuxiangqingInfo keeps stat as a String.
 */
package com.zenvarix.expre.bean;

public class ZhiFuxiangqingBean {

    /**
     * ecode : 0
     * data : {"fid":"9001ad2a7947391a8b49873f6702010d","fkey":"fgc.89e12","stat":5,"amt":"20.10","namt":"20.1","rmk":"加200(但不充值)","famt":"0"}
     * etext :
     */

    private int ecode;
    /**
     * fid : 9001ad2a7947391a8b49873f6702010d
     * fkey : fgc.89e12
     * stat : 5
     * amt : 20.10
     * namt : 20.1
     * rmk : 加200(但不充值)
     * famt : 0
     */

    private ZhiFuxiangqingInfo data;
    /**
     * Empty in the sample, so callers should not treat an empty etext as an error by itself.
     */
    private String etext;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public ZhiFuxiangqingInfo getData() {
        return data;
    }

    public void setData(ZhiFuxiangqingInfo data) {
        this.data = data;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }
}
