/*
 * Pairs a String stat with an ImgsInfo imgpack; serializing an instance succeeds only if the
 * referenced ImgsInfo is itself Serializable.
 */
package com.zenvarix.expre.bean;

import java.io.Serializable;

public class DianKuanFaCheImgInfo implements Serializable {
    String stat;
    ImgsInfo imgpack;

    public ImgsInfo getImgpack() {
        return imgpack;
    }

    public void setImgpack(ImgsInfo imgpack) {
        this.imgpack = imgpack;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
