/*
 * Holds a flat profile reply with no data wrapper and no nested classes: text name, head, coupon
 * and lbits values plus five ints. A missing int key reads as 0, so a count of 0 cannot be told
 * apart from an absent count.
 */
package com.zenvarix.expre.bean;

/**
 * Profile summary of the 我的 tab: counts of the four order states, coupons, points (lbits) and the
 * verification type tid.
 */
public class Person {

    private String uname;
    private String head;
    private String coupon;
    private String lbits;
    /**
     * An int here, while LoginBean and PickDetailsBean keep a tid as text, so comparing across
     * them needs a conversion.
     */
    private int tid;
    /**
     * Each count defaults to 0; under Gson a quoted "3" still binds as 3, but non-numeric text
     * makes the parse fail.
     */
    private int count1;
    private int count2;
    private int count3;
    private int count4;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getLbits() {
        return lbits;
    }

    public void setLbits(String lbits) {
        this.lbits = lbits;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getCount1() {
        return count1;
    }

    public void setCount1(int count1) {
        this.count1 = count1;
    }

    public int getCount2() {
        return count2;
    }

    public void setCount2(int count2) {
        this.count2 = count2;
    }

    public int getCount3() {
        return count3;
    }

    public void setCount3(int count3) {
        this.count3 = count3;
    }

    public int getCount4() {
        return count4;
    }

    public void setCount4(int count4) {
        this.count4 = count4;
    }
}
