// Stand-in for the date picker's DateType (com.codbking.widget.bean): which fields DatePickDialog offers.
package com.codbking.widget.bean;

public enum DateType {
    /** year, month, day */
    TYPE_YMD,
    /** year, month, day, hour */
    TYPE_YMDH
}
