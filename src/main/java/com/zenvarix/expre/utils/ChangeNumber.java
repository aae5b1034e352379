/*
 * Turns an int into Chinese numeral text by joining a tens word and a units word: 12 gives 十二, 20
 * gives 二十, 7 gives 七, and 0 gives an empty string.
 */
package com.zenvarix.expre.utils;

public class ChangeNumber {
    public  String changenumber(int position) {
        String s = "";
        String p="";
        String number = position + "";
        // The loop runs once per decimal digit, but every tens branch assigns p afresh; for 10 to
        // 99 each pass therefore rebuilds the same text, and the second pass changes nothing.
        for (int i = 0; i < number.length(); i++) {
            if (position / 10 == 1) {
                p = "十";
            }
            if (position / 10 == 2) {
                p = "二十";
            }
            if (position / 10 == 3) {
                p = "三十";
            }
            if (position / 10 == 4) {
                p = "四十";
            }
            if (position / 10 == 5) {
                p = "五十";
            }
            if (position / 10 == 6) {
                p = "六十";
            }
            if (position / 10 == 7) {
                p = "七十";
            }
            if (position / 10 == 8) {
                p = "八十";
            }
            if (position / 10 == 9) {
                p = "九十";
            }

            if (position % 10 == 1) {
                s = "一";
            }
            if (position % 10 == 2) {
                s = "二";
            }
            if (position % 10 == 3) {
                s = "三";
            }
            if (position % 10 == 4) {
                s = "四";
            }
            if (position % 10 == 5) {
                s = "五";
            }
            if (position % 10 == 6) {
                s = "六";
            }
            if (position % 10 == 7) {
                s = "七";
            }
            if (position % 10 == 8) {
                s = "八";
            }
            if (position % 10 == 9) {
                s = "九";
            }
            // A zero units digit adds nothing, so 30 gives just 三十.
            if (position % 10 == 0) {
                s = "";
            }
            p = p + s;
        }
        return p;
    }
}
