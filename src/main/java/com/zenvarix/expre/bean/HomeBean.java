/*
 * Holds the home page answer as an int ecode and one DataBean. Gson fills the nested BannersBean,
 * Info, ExtractBean and CnameBean objects from keys that match their field names. info1 and info2
 * share the Info type but are separate lists, one for each scrolling news list. ExtractBean and
 * CnameBean have the same single str field yet remain distinct types.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Home page data (index.json): banners, the two scrolling news lists and the task teasers.
 */
public class HomeBean {

    private int ecode;
    /**
     * Null if the answer lacks a data key, which also makes every nested list and teaser
     * unreachable.
     */
    private DataBean data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when absent and empty when the key is []; a banner view needs both cases handled
         * before it binds images.
         */
        private List<BannersBean> banners;
        /**
         * Both news lists use the Info type, so a field added to Info shows up in both.
         */
        private List<Info> info1;
        private List<Info> info2;
        /**
         * A wrapper object, so the teaser text takes getExtract().getStr(), and either step can be
         * null.
         */
        private ExtractBean extract;
        private CnameBean cname;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        public List<Info> getInfo1() {
            return info1;
        }

        public void setInfo1(List<Info> info1) {
            this.info1 = info1;
        }

        public List<Info> getInfo2() {
            return info2;
        }

        public void setInfo2(List<Info> info2) {
            this.info2 = info2;
        }

        public ExtractBean getExtract() {
            return extract;
        }

        public void setExtract(ExtractBean extract) {
            this.extract = extract;
        }

        public CnameBean getCname() {
            return cname;
        }

        public void setCname(CnameBean cname) {
            this.cname = cname;
        }

        /**
         * src is the image url; scheme is the link it opens.
         */
        public static class BannersBean {

            /**
             * Each banner carries its own image url and link, so the two lists never need to be
             * matched by index.
             */
            private String src;
            private String scheme;

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }

            public String getScheme() {
                return scheme;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }
        }

        /**
         * One scrolling headline.
         */
        public static class Info {

            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Pick-up task teaser; empty when there is none.
         */
        public static class ExtractBean {

            /**
             * An absent key leaves str null, not "". A check for the empty string alone would miss
             * that case.
             */
            private String str;

            public String getStr() {
                return str;
            }

            public void setStr(String str) {
                this.str = str;
            }
        }

        /**
         * Carrying task teaser; empty when there is none.
         */
        public static class CnameBean {

            /**
             * Behaves like ExtractBean.str: "" and null both mean there is no text to show.
             */
            private String str;

            public String getStr() {
                return str;
            }

            public void setStr(String str) {
                this.str = str;
            }
        }
    }
}
