/*
 * Converts an int into Chinese numerals by splitting it into base-10000 sections (units, 万, 亿),
 * spelling each section with formatSection and joining them, with a 零 wherever zero digits fall
 * between nonzero ones. Zero gives 零 and negatives get a 负 prefix.
 */
package com.zenvarix.expre.utils;

/**
 * 阿拉伯数字转中文数字：1 → 一，10 → 十，21 → 二十一，105 → 一百零五
 */
public class NumberFormatUtil {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿"};

    public static String formatInteger(int num) {
        if (num == 0) {
            return DIGITS[0];
        }
        if (num < 0) {
            return "负" + formatInteger(-num);
        }
        // Three sections cover every int: parts[0] holds the lowest four digits and parts[2] the 亿
        // part, so 100000001 gives {1, 0, 1}.
        int[] parts = new int[SECTIONS.length];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = num % 10000;
            num /= 10000;
        }
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = parts.length - 1; i >= 0; i--) {
            // An all-zero section adds no text, but once higher digits exist it marks a gap: {1,
            // 0, 1} gives 一亿, then 零一.
            if (parts[i] == 0) {
                if (sb.length() > 0) {
                    zero = true;
                }
                continue;
            }
            // 高位已有数字时，中间空出的位补一个“零”
            if (sb.length() > 0 && (zero || parts[i] < 1000)) {
                sb.append(DIGITS[0]);
            }
            zero = false;
            sb.append(formatSection(parts[i])).append(SECTIONS[i]);
        }
        String text = sb.toString();
        // Only the 一 before a leading 十 is dropped, so 10 gives 十 and 100010 gives 十万零一十, while
        // 110 stays 一百一十.
        if (text.startsWith("一十")) {
            text = text.substring(1);
        }
        return text;
    }

    /**
     * 四位以内的数
     */
    private static String formatSection(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        // Walks from the thousands digit down; a zero after a nonzero digit is written as a single
        // 零 only when another nonzero digit follows, so 105 gives 一百零五 and 1000 gives 一千.
        for (int i = 3; i >= 0; i--) {
            int unit = (int) Math.pow(10, i);
            int digit = part / unit % 10;
            if (digit == 0) {
                if (sb.length() > 0) {
                    zero = true;
                }
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                sb.append(DIGITS[digit]).append(UNITS[i]);
            }
        }
        return sb.toString();
    }
}
