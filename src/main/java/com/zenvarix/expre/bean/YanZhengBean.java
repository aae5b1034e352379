/*
 * Wraps ecode, etext and one Data object. Data groups fin, url, vtext, a cert list of ImgsInfo and
 * an imgpacks list of YanZhengInfo. Yanchedata is a separate nested grouping of a YanZhengInfo
 * list and a stat, and no field of the outer class refers to it. Fields are package-private, so
 * code in the same package can read or write them without going through the setters.
 */
package com.zenvarix.expre.bean;

import java.util.List;

public class YanZhengBean {
    int ecode;
    String etext;
    Data data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        String fin;
        String url;
        List<ImgsInfo> cert;

        public List<ImgsInfo> getCert() {
            return cert;
        }

        public void setCert(List<ImgsInfo> cert) {
            this.cert = cert;
        }

        /**
         * Declared between methods; the position of a field has no effect on its meaning.
         */
        List<YanZhengInfo> imgpacks;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<YanZhengInfo> getImgpacks() {
            return imgpacks;
        }

        public void setImgpacks(List<YanZhengInfo> imgpacks) {
            this.imgpacks = imgpacks;
        }

        public String getVtext() {
            return vtext;
        }

        public void setVtext(String vtext) {
            this.vtext = vtext;
        }

        public String getFin() {
            return fin;
        }

        public void setFin(String fin) {
            this.fin = fin;
        }

        String vtext;
    }

    /**
     * Not reachable from a YanZhengBean instance; it has to be created and filled on its own.
     */
    public static class Yanchedata{
        List<YanZhengInfo> list;
        String stat;

        public List<YanZhengInfo> getList() {
            return list;
        }

        public void setList(List<YanZhengInfo> list) {
            this.list = list;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }
    }
}
