/*
 * Switches among several fragments that share one container. A subclass passes in fresh fragments,
 * and the constructor swaps in any fragment the FragmentManager already holds under the matching
 * tag. The first showFragment call adds every fragment to the container; later calls only show the
 * chosen one and hide the rest. Each tag combines class name, container id and list index, which
 * is how a recreated activity finds the same fragments again.
 */
package com.zenvarix.expre.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个容器里几个Fragment的切换：第一次显示时把全部Fragment加入容器，之后只隐藏/显示。
 * 子类各自保存单例，并给出自己的Fragment列表。
 */
public abstract class BaseFragmentController {
    private final FragmentActivity activity;
    private final int containerId;
    private final FragmentManager fm;
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Becomes true after the first showFragment call; from then on no add is attempted for any
     * fragment.
     */
    private boolean added;

    /**
     * 页面重建时沿用系统恢复的Fragment
     */
    protected BaseFragmentController(FragmentActivity activity, int containerId, Fragment... fresh) {
        this.activity = activity;
        this.containerId = containerId;
        fm = activity.getSupportFragmentManager();
        for (int i = 0; i < fresh.length; i++) {
            Fragment restored = fm.findFragmentByTag(tag(i));
            fragments.add(restored != null ? restored : fresh[i]);
        }
    }

    /**
     * 是否还是这个页面、这个容器的控制器
     */
    protected boolean serves(FragmentActivity activity, int containerId) {
        return this.activity == activity && this.containerId == containerId;
    }

    private String tag(int index) {
        // For example, container id 2131 and index 1 give the class name followed by "2131_1", so
        // two controllers of the same class in different containers do not collide.
        return getClass().getName() + containerId + "_" + index;
    }

    public void showFragment(int position) {
        // An out-of-range position returns before any transaction is begun, leaving the current
        // fragment visible.
        if (position < 0 || position >= fragments.size()) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // isAdded skips fragments the manager already holds, such as restored ones, so they
            // are not added twice under the same tag.
            if (!added && !fragment.isAdded()) {
                ft.add(containerId, fragment, tag(i));
            }
            if (i == position) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        added = true;
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state; that change can be lost if the state is later restored.
        ft.commitAllowingStateLoss();
    }
}
