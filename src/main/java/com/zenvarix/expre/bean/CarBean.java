package com.zenvarix.expre.bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * One car brand of the brand picker (CarInforActivity), built in code from the brand list: aid is
 * the brand id, name its text, img its logo and ltr the initial the server gives. The index list
 * sorts and groups brands by name, so the indexed field is name.
 */
public class CarBean implements IndexableEntity {

    private String aid;
    private String name;
    private String img;
    private String ltr;
    private String pinyin;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLtr() {
        return ltr;
    }

    public void setLtr(String ltr) {
        this.ltr = ltr;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
