/*
 * Holds one entry's editable values as package-private fields with getters and setters and no
 * logic; because it is Serializable, an instance can be passed through an Intent or Bundle.
 */
package com.zenvarix.expre.bean;

import java.io.Serializable;

public class AddCarInFo implements Serializable {
    boolean zhankai;
    String name;
    String cinfo1;
    String cinfo2;
    /**
     * ctype is an int here but a String in ConsignmentManageBean.DataBean, so values copied
     * between them need converting.
     */
    int ctype;
    /**
     * cnt and rable start as "1" rather than null, ctype starts at 0, and zhankai starts false.
     */
    String cnt = "1";
    String rable = "1";
    String esti;
    String ctext;

    public boolean isZhankai() {
        return zhankai;
    }

    public void setZhankai(boolean zhankai) {
        this.zhankai = zhankai;
    }

    public String getCtext() {
        return ctext;
    }

    public void setCtext(String ctext) {
        this.ctext = ctext;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getRable() {
        return rable;
    }

    public void setRable(String rable) {
        this.rable = rable;
    }

    public String getEsti() {
        return esti;
    }

    public void setEsti(String esti) {
        this.esti = esti;
    }
}
