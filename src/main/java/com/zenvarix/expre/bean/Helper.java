package com.zenvarix.expre.bean;

/**
 * One help question or topic (帮助中心), built in code from the answer's JSON; iid opens the answer
 * and is read back with getIntExtra.
 */
public class Helper {

    private int iid;
    private String title;
    private String subdesc;

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubdesc() {
        return subdesc;
    }

    public void setSubdesc(String subdesc) {
        this.subdesc = subdesc;
    }
}
