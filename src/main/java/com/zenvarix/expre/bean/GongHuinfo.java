package com.zenvarix.expre.bean;

/**
 * One company receiving account of the offline top-up (对公账户), shown by Adapter_gonghu_chongzhi:
 * account name, bank and number, the same keys as XianXiaBean.DataBean.TreasurysBean.
 */
public class GongHuinfo {

    private String tname;
    private String tbank;
    private String tnum;

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getTbank() {
        return tbank;
    }

    public void setTbank(String tbank) {
        this.tbank = tbank;
    }

    public String getTnum() {
        return tnum;
    }

    public void setTnum(String tnum) {
        this.tnum = tnum;
    }
}
