/*
 * Keeps one static controller for the vacancy-management lists; a new one is built whenever the
 * activity or the container differs, and onDestroy releases the static reference.
 */
package com.zenvarix.expre.fragment.mine.kongweiguanli;

import android.support.v4.app.FragmentActivity;

import com.zenvarix.expre.fragment.BaseFragmentController;

/**
 * 空位管理的Fragment切换：0上架中(tab 1) 1已下架(tab 4，上架、下架、删除后都会刷新)，2、3为tab 2、tab 3的列表。
 */
public class FragmentVacancyManageController extends BaseFragmentController {
    private static FragmentVacancyManageController controller;

    public static FragmentVacancyManageController getInstance(FragmentActivity activity, int containerId) {
        if (controller == null || !controller.serves(activity, containerId)) {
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
        // The positions do not follow the class names: position 1 is VacancyManageFourFragment,
        // and positions 2 and 3 are the Two and Three fragments, so callers must pass the
        // position, not the number in the name.
        super(activity, containerId,
                new VacancyManageOneFragment(),
                new VacancyManageFourFragment(),
                new VacancyManageTwoFragment(),
                new VacancyManageThreeFragment());
    }
}
