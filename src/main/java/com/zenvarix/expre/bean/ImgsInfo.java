package com.zenvarix.expre.bean;

import java.io.Serializable;

/**
 * One image of a pack: md5, file name and src path. Serializable because DianKuanFaCheImgInfo,
 * which holds one, travels in an Intent.
 */
public class ImgsInfo implements Serializable {

    private String md5;
    private String name;
    private String src;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
