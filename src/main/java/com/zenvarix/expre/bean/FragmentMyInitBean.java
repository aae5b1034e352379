package com.zenvarix.expre.bean;

/**
 * Profile summary of the 我的 tab (MyFragment_new), parsed with Gson.
 */
public class FragmentMyInitBean {

    private int ecode;
    private Person data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public Person getData() {
        return data;
    }

    public void setData(Person data) {
        this.data = data;
    }
}
