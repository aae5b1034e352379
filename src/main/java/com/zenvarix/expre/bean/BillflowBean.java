/*
 * Bill entries read by fastjson, which fills fields through these public setters. Each setter name
 * must keep matching its JSON key, or the field stays null.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Wallet bill flow (账单流水), parsed with fastjson.
 */
public class BillflowBean {

    /**
     * Null when the answer has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One bill entry; aid opens its detail, lmny is the balance after it.
     */
    public static class DataBean {

        /**
         * All values stay text as sent, including the balance lmny; nothing here parses or formats
         * them.
         */
        private String aid;
        private String title;
        private String rmk;
        private String atime;
        private String lmny;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRmk() {
            return rmk;
        }

        public void setRmk(String rmk) {
            this.rmk = rmk;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getLmny() {
            return lmny;
        }

        public void setLmny(String lmny) {
            this.lmny = lmny;
        }
    }
}
