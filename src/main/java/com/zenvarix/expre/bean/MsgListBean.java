/*
 * Wraps a list reply whose top-level data array becomes a List of DataBean, one per element and in
 * array order. Every field is text, so numbers or times arrive exactly as the server wrote them.
 * Nothing is converted at parse time.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Message lists (消息), parsed with Gson.
 */
public class MsgListBean {

    /**
     * Null when the reply lacks a data key; an empty JSON array gives an empty list instead, so
     * callers that iterate need to tell the two apart.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested so the binder can build each element on its own; its five String fields stay
     * null for any key an element omits.
     */
    public static class DataBean {

        private String mid;
        private String title;
        private String subtitle;
        private String icon;
        private String atime;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }
    }
}
