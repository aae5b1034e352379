/*
 * Describes one item carrying two ImgsInfo lists, imgpacks and imgpacks_imp, plus the text fields
 * stat, vid, vin, etext and rmk and the iszhankan flag. Every accessor reads or writes its field
 * directly, with no checks.
 */
package com.zenvarix.expre.bean;

import java.util.List;

public class YanZhengInfo {
    List<ImgsInfo> imgpacks;
    String stat;
    String vid;
    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    String vin;
    /**
     * Defaults to false until setIszhankan is called; its getter is named iszhankan(), with no get
     * or is prefix.
     */
    boolean iszhankan;

    public boolean iszhankan() {
        return iszhankan;
    }

    public void setIszhankan(boolean iszhankan) {
        this.iszhankan = iszhankan;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    String etext;
    /**
     * Kept apart from imgpacks; both setters store the given list reference, so edits made to the
     * caller's list are seen through the getters.
     */
    List<ImgsInfo> imgpacks_imp;
    public List<ImgsInfo> getImgpacks_imp() {
        return imgpacks_imp;
    }

    public void setImgpacks_imp(List<ImgsInfo> imgpacks_imp) {
        this.imgpacks_imp = imgpacks_imp;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public List<ImgsInfo> getImgpacks() {
        return imgpacks;
    }

    public void setImgpacks(List<ImgsInfo> imgpacks) {
        this.imgpacks = imgpacks;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }

    String rmk;
}
