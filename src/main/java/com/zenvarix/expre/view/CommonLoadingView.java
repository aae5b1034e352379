/*
 * A FrameLayout that overlays its inflated children with one centred grey text. The text starts as
 * 暂无数据 and visible. loadSuccess hides it, or shows 暂无数据 when the list is empty; loadError shows
 * 加载失败. Callers switch between these states after each load.
 */
package com.zenvarix.expre.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 列表页的占位层：在列表有数据之前显示“暂无数据”，加载成功后隐藏，加载失败时显示“加载失败”。
 * 占位层不拦截触摸，可以盖在列表上，也可以包住列表。
 */
public class CommonLoadingView extends FrameLayout {
    private static final String TEXT_EMPTY = "暂无数据";
    private static final String TEXT_ERROR = "加载失败";

    /**
     * The only state. Its visibility and text are reset on every call, so the calls can come in
     * any order.
     */
    private TextView tvState;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tvState = new TextView(context);
        tvState.setGravity(Gravity.CENTER);
        tvState.setTextColor(Color.GRAY);
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvState.setText(TEXT_EMPTY);
        // Added in the constructor, before any XML children, so it starts at the bottom of the
        // drawing order until onFinishInflate runs.
        addView(tvState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里的子View先加入，占位文字移到最上层
        bringChildToFront(tvState);
    }

    /**
     * 加载成功，有数据
     */
    public void loadSuccess() {
        loadSuccess(false);
    }

    /**
     * 加载成功
     *
     * @param empty 没有数据时为true，显示“暂无数据”
     */
    public void loadSuccess(boolean empty) {
        // The text is reset because a loadError earlier may have left 加载失败 in place.
        tvState.setText(TEXT_EMPTY);
        // GONE rather than INVISIBLE, so the hidden text takes no layout space.
        tvState.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载失败
     */
    public void loadError() {
        tvState.setText(TEXT_ERROR);
        tvState.setVisibility(View.VISIBLE);
    }
}
