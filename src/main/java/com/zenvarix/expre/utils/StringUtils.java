/*
 * Two TextView helpers: one colors the tail of the shown text after a marker, and the other sets a
 * short identity badge text from a numeric tid on a blue rounded background.
 */
package com.zenvarix.expre.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.zenvarix.expre.R;

public class StringUtils {
    /**
     * 根据位置改变字体颜色
     *
     * @param tv
     * @param position
     * @param color
     */
    public static void setColorString(TextView tv, String position, int color) {
        String str = tv.getText().toString();
        int index = str.indexOf(position);

        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
        ForegroundColorSpan OrangeSpan = new ForegroundColorSpan(color);
        // The span starts one character after the first match and runs to the end: in "合计:100"
        // with ":" at index 2, characters 3 to 6, "100", are colored. A missing marker gives index
        // -1, so the whole text is colored.
        builder.setSpan(OrangeSpan, index + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    //根据状态显示用户身份
    public static void returnUser(int tid, TextView tv) {
        String str = null;
        switch (tid) {
            case 200:
            case 300:
                //未认证
                str = "";
                break;
            case 201:
                str = "认";
                //业务员
                break;
            case 301:
                //认证司机
                str = "认";
                break;
            case 202:
                //资质司机
                str = "资";
                break;
            case 203:
                //展会司机
                str = "展";
                break;
            case 204:
                //4s司机
                str = "4S";
                break;
            case 205:
                //商客
                str = "贸";
                break;

            case 302:
                //个人司机
                str = "个人司机";
                break;
            case 303:
                //物流公司
                str = "公司物流";
                break;
            // An unlisted tid leaves str null, which a TextView shows as empty text; the
            // background below is set in every case.
            default:
                break;
        }
        tv.setText(str);
        tv.setBackgroundResource(R.drawable.shape_blue_radius4);
    }
}
