/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page's key object is the view
 * itself, so isViewFromObject matches them by identity.
 */
package com.zenvarix.expre.activity.mine.team;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以View为页面的PagerAdapter
 */
public class MyPagerAdapter extends PagerAdapter {
    private ArrayList<View> viewContainter;

    public MyPagerAdapter(ArrayList<View> viewContainter) {
        this.viewContainter = viewContainter;
    }

    @Override
    public int getCount() {
        return viewContainter.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewContainter.get(position);
        // A view still attached from an earlier pass is not added again, since adding a child that
        // already has a parent throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
