// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh.layout.SmartRefreshLayout, the
// "Loadmore" spelling), which no registry here serves: a ViewGroup wrapping one content view.
// Pulling down while the content is at its top shows a header and, released far enough, calls
// onRefresh; pulling up while the content is at its end (and load-more is enabled) shows a footer
// and calls onLoadmore. The state lasts until finishRefresh / finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    /** The content moves by half the finger's travel. */
    private static final float DRAG_RATE = 0.5f;

    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private int state = IDLE;
    private float offset;
    private float downY;
    private float lastY;
    /** 0 when not dragging, 1 while pulling down, -1 while pulling up. */
    private int dragDirection;
    private ValueAnimator animator;

    private final Runnable finishRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (state == REFRESHING) {
                state = IDLE;
                animateOffsetTo(0);
            }
        }
    };

    private final Runnable finishLoadmoreTask = new Runnable() {
        @Override
        public void run() {
            if (state == LOADING) {
                state = IDLE;
                animateOffsetTo(0);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are passed only to ViewGroup here. The library also reads its own srl layout
        // attributes, such as srlEnableRefresh, but this stub reads none, so such options take
        // effect only when set in code.
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header and footer here are plain grey text labels whose words change with the drag.
        // The library draws header and footer views instead, by default a BezierRadarHeader and a
        // BallPulseFooter.
        header = makeIndicator(context, "下拉可以刷新");
        footer = makeIndicator(context, "上拉加载更多");
        addView(header);
        addView(footer);
    }

    private static TextView makeIndicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(14);
        view.setText(text);
        return view;
    }

    /** The wrapped view: the first child that is not the header or the footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    // ---- configuration ----

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    // ---- state ----

    /** Starts refreshing (once attached) as if pulled down: shows the header and calls onRefresh. */
    public boolean autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE && enableRefresh) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    /** Starts loading more (once attached) as if pulled up: shows the footer and calls onLoadmore. */
    public boolean autoLoadmore() {
        post(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE && enableLoadmore) {
                    startLoadmore();
                }
            }
        });
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        removeCallbacks(finishRefreshTask);
        if (delayed <= 0) {
            finishRefreshTask.run();
        } else {
            postDelayed(finishRefreshTask, delayed);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        removeCallbacks(finishLoadmoreTask);
        if (delayed <= 0) {
            finishLoadmoreTask.run();
        } else {
            postDelayed(finishLoadmoreTask, delayed);
        }
        return this;
    }

    private void startRefresh() {
        state = REFRESHING;
        header.setText("正在刷新...");
        animateOffsetTo(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh(3000);
        }
    }

    private void startLoadmore() {
        state = LOADING;
        footer.setText("正在加载...");
        animateOffsetTo(-footerHeight);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore(2000);
        }
    }

    // ---- dragging ----

    private boolean canStartDrag(float dy) {
        View content = content();
        if (state != IDLE || content == null || Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy > 0 && enableRefresh && !content.canScrollVertically(-1)) {
            dragDirection = 1;
            return true;
        }
        if (dy < 0 && enableLoadmore && !content.canScrollVertically(1)) {
            dragDirection = -1;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && canStartDrag(ev.getY() - downY)) {
                    lastY = ev.getY();
                    return true;
                }
                return dragDirection != 0;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    if (!canStartDrag(ev.getY() - downY)) {
                        return true;
                    }
                    lastY = ev.getY();
                }
                float next = offset + (ev.getY() - lastY) * DRAG_RATE;
                lastY = ev.getY();
                next = dragDirection > 0 ? Math.max(0, Math.min(next, getHeight()))
                        : Math.min(0, Math.max(next, -getHeight()));
                if (animator != null) {
                    animator.cancel();
                }
                setOffset(next);
                if (dragDirection > 0) {
                    header.setText(next >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
                } else {
                    footer.setText(-next >= footerHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                if (direction > 0 && offset >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else if (direction < 0 && -offset >= footerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoadmore();
                } else if (direction != 0) {
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void animateOffsetTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            onOffsetSettled();
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f) {
                    onOffsetSettled();
                }
            }
        });
        animator.start();
    }

    private void onOffsetSettled() {
        if (state == IDLE && offset == 0) {
            header.setText("下拉可以刷新");
            footer.setText("上拉加载更多");
        }
    }

    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        View content = content();
        int contentW = 0;
        int contentH = 0;
        if (content != null && content.getVisibility() != GONE) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(getChildMeasureSpec(widthMeasureSpec, padH, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
            contentW = content.getMeasuredWidth();
            contentH = content.getMeasuredHeight();
        }
        int width = resolveSize(contentW + padH, widthMeasureSpec);
        int height = resolveSize(contentH + padV, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int inner = MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY);
        header.measure(inner, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        footer.measure(inner, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        header.layout(left, top - headerHeight, right, top);
        footer.layout(left, bottom, right, bottom + footerHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
        removeCallbacks(finishRefreshTask);
        removeCallbacks(finishLoadmoreTask);
        // A pending finish would be lost with the view's queue, so the state ends here.
        state = IDLE;
        dragDirection = 0;
        setOffset(0);
        onOffsetSettled();
    }
}
