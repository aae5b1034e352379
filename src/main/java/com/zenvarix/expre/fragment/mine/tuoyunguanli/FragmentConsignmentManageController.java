package com.zenvarix.expre.fragment.mine.tuoyunguanli;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 托运管理的Fragment切换：0待报价 1报价中 2全部。
 * 第一次显示时把全部Fragment加入容器，之后只隐藏/显示。
 */
public class FragmentConsignmentManageController {
    private static FragmentConsignmentManageController controller;

    private FragmentActivity activity;
    private int containerId;
    private FragmentManager fm;
    private List<Fragment> fragments;
    private boolean added;

    public static FragmentConsignmentManageController getInstance(FragmentActivity activity, int containerId) {
        if (controller == null || controller.activity != activity || controller.containerId != containerId) {
            controller = new FragmentConsignmentManageController(activity, containerId);
        }
        return controller;
    }

    /**
     * 页面销毁时释放
     */
    public static void onDestroy() {
        controller = null;
    }

    private FragmentConsignmentManageController(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        fm = activity.getSupportFragmentManager();
        initFragment();
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(find(0, new ConsignmentManageOneFragment()));
        fragments.add(find(1, new ConsignmentManageTwoFragment()));
        fragments.add(find(2, new ConsignmentManageThreeFragment()));
    }

    /**
     * 页面重建时沿用系统恢复的Fragment
     */
    private Fragment find(int index, Fragment fragment) {
        Fragment restored = fm.findFragmentByTag(tag(index));
        return restored != null ? restored : fragment;
    }

    private String tag(int index) {
        return FragmentConsignmentManageController.class.getName() + containerId + "_" + index;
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
