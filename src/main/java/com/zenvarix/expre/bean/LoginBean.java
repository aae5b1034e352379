/*
 * Holds the reply to a login request: a numeric result code with its message text, plus a nested
 * DataBean that carries three text values. The JSON binder fills each private field by matching a
 * reply key to the field name or to its setter, so a field and its accessors must be renamed
 * together. A key missing from the reply leaves its field at the Java default.
 */
package com.zenvarix.expre.bean;

/**
 * Login answer, parsed with fastjson; data carries the session ticket (ket) and user ids.
 */
public class LoginBean {

    /**
     * Stays 0 when the reply has no ecode key, because an int cannot be null, so a check on it
     * cannot tell a missing code from a sent 0.
     */
    private int ecode;
    private String etext;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static so the binder can create it through its implicit no-argument constructor without
     * needing a LoginBean instance; it is null when the reply has no data object.
     */
    public static class DataBean {

        private String uid;
        private String tid;
        private String ket;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getKet() {
            return ket;
        }

        public void setKet(String ket) {
            this.ket = ket;
        }
    }
}
