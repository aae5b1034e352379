package com.zenvarix.expre.bean;

/**
 * One transport tool a consignment allows; id ("0" to "2") is compared with the grid position as text.
 */
public class YunShuGongJuInfo {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
