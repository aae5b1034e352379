/*
 * Holds the option lists a publish screen offers: one list of requirement choices and one of
 * validity choices, each entry an int id paired with display text. Gson matches each field name to
 * the JSON key of the same name, so the outer bean wraps a single data object that holds both
 * lists.
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Option tables of the publish screens (exp_carry_vreqs, exp_carry_vspells), parsed with Gson.
 */
public class ReleaseParameterBean {

    /**
     * Null until set, and it stays null if the response has no data key, so check it before a call
     * such as getData().getExp_carry_vreqs().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Both field names keep their snake_case JSON keys. Renaming either field stops Gson from
         * filling that list, which then stays null.
         */
        private List<ExpCarryVreqsBean> exp_carry_vreqs;
        private List<ExpCarryVspellsBean> exp_carry_vspells;

        public List<ExpCarryVreqsBean> getExp_carry_vreqs() {
            return exp_carry_vreqs;
        }

        public void setExp_carry_vreqs(List<ExpCarryVreqsBean> exp_carry_vreqs) {
            this.exp_carry_vreqs = exp_carry_vreqs;
        }

        public List<ExpCarryVspellsBean> getExp_carry_vspells() {
            return exp_carry_vspells;
        }

        public void setExp_carry_vspells(List<ExpCarryVspellsBean> exp_carry_vspells) {
            this.exp_carry_vspells = exp_carry_vspells;
        }

        /**
         * One requirement option; id is the value sent back.
         */
        public static class ExpCarryVreqsBean {

            /**
             * An int, so an absent id reads as 0 rather than null.
             */
            private int id;
            private String text;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * One validity option; id is the value sent back.
         */
        public static class ExpCarryVspellsBean {

            /**
             * Defaults work the same as in the requirement option: a missing id gives 0 and
             * missing text gives null.
             */
            private int id;
            private String text;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
