/*
 * Keeps one static controller for the three carrier-task lists; getInstance builds a new one
 * whenever the activity or the container id changes, and onDestroy drops the static reference.
 */
package com.zenvarix.expre.fragment.mine.carrier;

import android.support.v4.app.FragmentActivity;

import com.zenvarix.expre.fragment.BaseFragmentController;

/**
 * 承运任务的Fragment切换：0待起运 1待签收 2全部。
 */
public class FragmentCarrierController extends BaseFragmentController {
    private static FragmentCarrierController controller;

    public static FragmentCarrierController getInstance(FragmentActivity activity, int containerId) {
        if (controller == null || !controller.serves(activity, containerId)) {
            controller = new FragmentCarrierController(activity, containerId);
        }
        return controller;
    }

    /**
     * 页面销毁时释放
     */
    public static void onDestroy() {
        controller = null;
    }

    private FragmentCarrierController(FragmentActivity activity, int containerId) {
        // The argument order sets the showFragment positions, so reordering these fragments
        // changes which list each tab opens.
        super(activity, containerId,
                new CarrierTaskFragment(),
                new CarrierCheckFragment(),
                new CarrierAllFragment());
    }
}
