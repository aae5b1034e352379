package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Unpaid vacancy orders (待支付), parsed with Gson.
 */
public class KongweiWeizhifuLBBean {

    private List<KongweiWeizhifuinfo> data;

    public List<KongweiWeizhifuinfo> getData() {
        return data;
    }

    public void setData(List<KongweiWeizhifuinfo> data) {
        this.data = data;
    }
}
