package com.zenvarix.expre.bean;

/**
 * One entry of the home grid (Adapter_sy_grd): a drawable resource and its label; built in code.
 */
public class MineUIBean {

    private int img;
    private String name;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
