// Stand-in for RollViewPager's RollPagerView (com.jude.rollviewpager), which no registry here
// serves: a FrameLayout holding a ViewPager and, over its bottom, a hint bar with a HintView. While
// playing (resume) it moves to the next page every play delay, wrapping round; a touch holds it
// until the finger lifts. pause() stops it.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class RollPagerView extends FrameLayout {

    private final ViewPager pager;
    private final FrameLayout hintBar;
    private HintView hintView;
    private PagerAdapter adapter;

    private int playDelay = 3000;
    private int hintAlpha = 80;
    private boolean playing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, playDelay);
        }
    };

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs only reach FrameLayout here: this stub reads none of the rollviewpager_ XML
     * attributes such as play delay or hint alpha, unlike RollViewPager, which takes those
     * settings from the layout.
     */
    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
        hintBar = new FrameLayout(context);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        hintBar.setPadding(pad, pad, pad, pad);
        addView(hintBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        setHintAlpha(hintAlpha);
    }

    /** Alpha (0-255) of the hint bar's black background. */
    public void setHintAlpha(int alpha) {
        hintAlpha = alpha;
        hintBar.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    /** The hint must be a View. */
    public void setHintView(HintView hint) {
        hintBar.removeAllViews();
        hintView = hint;
        if (hint instanceof View) {
            hintBar.addView((View) hint, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        initHint();
    }

    public void setAdapter(PagerAdapter pagerAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = pagerAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        pager.setAdapter(adapter);
        initHint();
    }

    /** Milliseconds each page stays before the next one. */
    public void setPlayDelay(int delay) {
        playDelay = Math.max(1, delay);
        if (playing) {
            restartTimer();
        }
    }

    /** Milliseconds the slide to the next page takes. */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            field.set(pager, new Scroller(getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // the pager keeps its own duration
        }
    }

    /** Starts (or restarts) moving through the pages. */
    public void resume() {
        playing = true;
        restartTimer();
    }

    /** Stops moving through the pages. */
    public void pause() {
        playing = false;
        handler.removeCallbacks(advance);
    }

    private void restartTimer() {
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, playDelay);
    }

    private void initHint() {
        if (hintView == null) {
            return;
        }
        int count = adapter == null ? 0 : adapter.getCount();
        hintView.initView(count, Gravity.CENTER);
        if (count > 0) {
            hintView.setCurrent(Math.min(pager.getCurrentItem(), count - 1));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(advance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (playing) {
                    restartTimer();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            restartTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
