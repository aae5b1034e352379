/*
 * Does money arithmetic through BigDecimal built from decimal text, then returns a double.
 */
package com.zenvarix.expre.utils;

import java.math.BigDecimal;

/**
 * 精确的加、乘、除运算（金额计算用），参数按十进制文本计算
 */
public class DoubleCalculation {
    /**
     * 除法保留的小数位数
     */
    private static final int DIV_SCALE = 10;

    /**
     * 乘法：2 × 530 = 1060.0
     */
    public static double mul(String v1, String v2) {
        // Null or non-numeric text makes the BigDecimal constructor throw.
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).doubleValue();
    }

    public static double mul(String v1, double v2) {
        // Double.toString gives the short decimal form, so 0.1 enters as "0.1", not as its binary
        // expansion.
        return mul(v1, Double.toString(v2));
    }

    /**
     * 加法
     */
    public static double add(double v1, String v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(v2)).doubleValue();
    }

    /**
     * 除法，四舍五入保留10位小数
     */
    public static double div(String v1, String v2) {
        // A divisor of "0" throws ArithmeticException; "1" / "3" gives 0.3333333333.
        return new BigDecimal(v1).divide(new BigDecimal(v2), DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
