// Stand-in for RollViewPager's HintView (com.jude.rollviewpager): the page indicator RollPagerView
// shows over the bottom of its pages.
package com.jude.rollviewpager;

public interface HintView {

    /** Shows {@code length} pages; {@code gravity} places the marks within the hint bar. */
    void initView(int length, int gravity);

    /** Marks page {@code current}. */
    void setCurrent(int current);
}
