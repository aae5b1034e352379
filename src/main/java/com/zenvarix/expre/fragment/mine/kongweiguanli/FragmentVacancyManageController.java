package com.zenvarix.expre.fragment.mine.kongweiguanli;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 空位管理的Fragment切换：0上架中(tab 1) 1已下架(tab 2)，2、3为tab 3、tab 4的列表。
 * 第一次显示时把全部Fragment加入容器，之后只隐藏/显示。
 */
public class FragmentVacancyManageController {
    private static FragmentVacancyManageController controller;

    private FragmentActivity activity;
    private int containerId;
    private FragmentManager fm;
    private List<Fragment> fragments;
    private boolean added;

    public static FragmentVacancyManageController getInstance(FragmentActivity activity, int containerId) {
        if (controller == null || controller.activity != activity || controller.containerId != containerId) {
            controller = new FragmentVacancyManageController(activity, containerId);
        }
        return controller;
    }

    /**
     * 页面销毁时释放
     */
    public static void onDestroy() {
        controller = null;
    }

    private FragmentVacancyManageController(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        fm = activity.getSupportFragmentManager();
        initFragment();
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(find(0, new VacancyManageOneFragment()));
        fragments.add(find(1, new VacancyManageTwoFragment()));
        fragments.add(find(2, new VacancyManageThreeFragment()));
        fragments.add(find(3, new VacancyManageFourFragment()));
    }

    /**
     * 页面重建时沿用系统恢复的Fragment
     */
    private Fragment find(int index, Fragment fragment) {
        Fragment restored = fm.findFragmentByTag(tag(index));
        return restored != null ? restored : fragment;
    }

    private String tag(int index) {
        return FragmentVacancyManageController.class.getName() + containerId + "_" + index;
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
