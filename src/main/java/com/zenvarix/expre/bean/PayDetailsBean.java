/*
 * Carries one reply whose data object fills a payment sheet, holding text amounts, an int limit, a
 * boolean flag and a list of description lines. The amounts are kept as text and converted by
 * their readers. Missing keys leave null, 0 or false.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Payment sheet data (PayActivity), parsed with Gson. amt goes through Double.parseDouble, lsec
 * through Long.parseLong; coupon_max is the most coupons usable; lmny is the wallet balance.
 */
public class PayDetailsBean {

    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;
        private String brief;
        /**
         * Double.parseDouble("12.50") gives 12.5, but a null from a missing key throws
         * NullPointerException, so amt has to be present.
         */
        private String amt;
        private String lmny;
        /**
         * Long.parseLong("600") gives 600L, and a null throws NumberFormatException, which can
         * matter when show_lsec is false and the server leaves lsec out.
         */
        private String lsec;
        /**
         * Defaults to 0 when absent, which callers see as a limit of zero coupons.
         */
        private int coupon_max;
        /**
         * Defaults to false when absent. Its getter uses the is-prefix that bean conventions give
         * booleans, so a setter-based binder still finds show_lsec.
         */
        private boolean show_lsec;
        /**
         * Keeps the JSON array order, so lines are shown as sent; null when desc is absent.
         */
        private List<DescBean> desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getLmny() {
            return lmny;
        }

        public void setLmny(String lmny) {
            this.lmny = lmny;
        }

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
        }

        public int getCoupon_max() {
            return coupon_max;
        }

        public void setCoupon_max(int coupon_max) {
            this.coupon_max = coupon_max;
        }

        public boolean isShow_lsec() {
            return show_lsec;
        }

        public void setShow_lsec(boolean show_lsec) {
            this.show_lsec = show_lsec;
        }

        public List<DescBean> getDesc() {
            return desc;
        }

        public void setDesc(List<DescBean> desc) {
            this.desc = desc;
        }

        /**
         * One line of the payment description.
         */
        public static class DescBean {

            /**
             * Both values stay null for a line that omits them.
             */
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
