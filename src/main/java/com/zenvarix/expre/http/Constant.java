/*
 * Static int codes for transaction kinds and driver positions; CITY_PLACE and CHETOU share value
 * 4, so comparisons cannot separate them.
 */
package com.zenvarix.expre.http;

public class Constant {
    public static final int RECHARGE=0x1F5;    // 充值
    public static final int PAY=0x458;  // 支付
    // 司机位置
    public static final int CITY_PLACE=4;
    public static final int START_PLACE=2;
    public static final int END_PLACE=3;
    public static final int CHETOU=4;
    public static final int MIDDLE_PLACE=6;
    public static final int GUACHE=5;
}
