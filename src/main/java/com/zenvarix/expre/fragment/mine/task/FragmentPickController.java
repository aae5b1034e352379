/*
 * Keeps one static controller for the three pick-up task lists; getInstance reuses it only for the
 * same activity and container id, and onDestroy clears it.
 */
package com.zenvarix.expre.fragment.mine.task;

import android.support.v4.app.FragmentActivity;

import com.zenvarix.expre.fragment.BaseFragmentController;

/**
 * 提车任务的Fragment切换：0任务 1已核验 2全部。
 */
public class FragmentPickController extends BaseFragmentController {
    private static FragmentPickController controller;

    public static FragmentPickController getInstance(FragmentActivity activity, int containerId) {
        if (controller == null || !controller.serves(activity, containerId)) {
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
        // Argument order defines the positions passed to showFragment, from 0 for PickTaskFragment
        // to 2 for PickTaskAllFragment.
        super(activity, containerId,
                new PickTaskFragment(),
                new PickTaskCheckFragment(),
                new PickTaskAllFragment());
    }
}
