/*
 * A NumberPicker whose range, text color and focus are set in one call. The wheel does not wrap,
 * the inner text field never takes focus so no keyboard appears, and the text color is set both
 * through the picker and on its inner EditText children.
 */
package com.zenvarix.expre.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * 滚轮选择器：设置取值范围和文字颜色，不弹出输入法
 */
public class MyNumberPicker extends NumberPicker {

    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param max          最大值
     * @param min          最小值
     * @param textColorRes 文字颜色资源
     */
    public void initNumberPicker(int max, int min, int textColorRes) {
        // 先清掉旧的显示文字，否则范围变大时旧数组长度不够会抛异常
        setDisplayedValues(null);
        // The minimum is set before the maximum. For a range larger than the old one, setting max
        // first could leave displayed values or the current value outside it for a moment.
        setMinValue(min);
        setMaxValue(max);
        // With no wrap, scrolling stops at min and max instead of jumping from max back to min.
        setWrapSelectorWheel(false);
        // The inner EditText can no longer take focus, so tapping the number does not open the
        // soft keyboard.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int color = ContextCompat.getColor(getContext(), textColorRes);
        // NumberPicker.setTextColor exists only from Android 10 (Q); it colors the wheel values
        // drawn by the picker itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
        }
        // The centred value is shown by a child EditText, which is colored directly on every
        // version.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
            }
        }
        // Redraws at once so that the new color also reaches the values the picker paints itself.
        invalidate();
    }
}
