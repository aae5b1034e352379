package com.zenvarix.expre.bean;

/**
 * A saved line search (start and end region names and ids), built from the LineDB table.
 */
public class QueryBean {

    private String start;
    private String start_id;
    private String end;
    private String end_id;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStart_id() {
        return start_id;
    }

    public void setStart_id(String start_id) {
        this.start_id = start_id;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getEnd_id() {
        return end_id;
    }

    public void setEnd_id(String end_id) {
        this.end_id = end_id;
    }
}
