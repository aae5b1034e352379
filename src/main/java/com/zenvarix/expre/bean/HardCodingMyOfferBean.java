package com.zenvarix.expre.bean;

/**
 * Fixed options of the transport tool grid in MyOfferActvity (小板车, 大板车, 代驾), built in code.
 */
public class HardCodingMyOfferBean {

    /**
     * id is the grid position; ischecked marks the chosen cell.
     */
    public static class DataBean {

        private int id;
        private String text;
        private boolean ischecked;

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

        public boolean ischecked() {
            return ischecked;
        }

        public void setIschecked(boolean ischecked) {
            this.ischecked = ischecked;
        }
    }
}
