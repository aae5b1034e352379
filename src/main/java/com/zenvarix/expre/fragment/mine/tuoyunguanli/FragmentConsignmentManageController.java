/*
 * Keeps one static controller for the three consignment-management lists; it is rebuilt whenever
 * the activity or the container changes, and onDestroy clears the static field so the old activity
 * is released.
 */
package com.zenvarix.expre.fragment.mine.tuoyunguanli;

import android.support.v4.app.FragmentActivity;

import com.zenvarix.expre.fragment.BaseFragmentController;

/**
 * 托运管理的Fragment切换：0待报价 1报价中 2全部。
 */
public class FragmentConsignmentManageController extends BaseFragmentController {
    private static FragmentConsignmentManageController controller;

    public static FragmentConsignmentManageController getInstance(FragmentActivity activity, int containerId) {
        if (controller == null || !controller.serves(activity, containerId)) {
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
        // The showFragment position is the index in this argument list, so 2 opens
        // ConsignmentManageThreeFragment.
        super(activity, containerId,
                new ConsignmentManageOneFragment(),
                new ConsignmentManageTwoFragment(),
                new ConsignmentManageThreeFragment());
    }
}
