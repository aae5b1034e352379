package com.zenvarix.expre.fragment.mine.task;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 提车任务的Fragment切换：0任务 1已核验 2全部。
 * 第一次显示时把全部Fragment加入容器，之后只隐藏/显示。
 */
public class FragmentPickController {
    private static FragmentPickController controller;

    private FragmentActivity activity;
    private int containerId;
    private FragmentManager fm;
    private List<Fragment> fragments;
    private boolean added;

    public static FragmentPickController getInstance(FragmentActivity activity, int containerId) {
        if (controller == null || controller.activity != activity || controller.containerId != containerId) {
            controller = new FragmentPickController(activity, containerId);
        }
        return controller;
    }

    /**
     * 页面销毁时释放
     */
    public static void onDestroy() {
        controller = null;
    }

    private FragmentPickController(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        fm = activity.getSupportFragmentManager();
        initFragment();
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(find(0, new PickTaskFragment()));
        fragments.add(find(1, new PickTaskCheckFragment()));
        fragments.add(find(2, new PickTaskAllFragment()));
    }

    /**
     * 页面重建时沿用系统恢复的Fragment
     */
    private Fragment find(int index, Fragment fragment) {
        Fragment restored = fm.findFragmentByTag(tag(index));
        return restored != null ? restored : fragment;
    }

    private String tag(int index) {
        return FragmentPickController.class.getName() + containerId + "_" + index;
    }

    public void showFragment(int position) {
        if (position < 0 || position >= fragments.size()) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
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
        ft.commitAllowingStateLoss();
    }
}
