/*
 * Keeps one static controller for the four bottom tabs of the main screen; getInstance reuses it
 * only while both the activity and the container id match, and onDestroy drops it so a finished
 * activity is not held.
 */
package com.zenvarix.expre.fragment;

import android.support.v4.app.FragmentActivity;

import com.zenvarix.expre.fragment.message.MsgListFragment;

/**
 * 主页底部tab的Fragment切换：0首页 1消息 2查询 3我的。
 */
public class FragmentController extends BaseFragmentController {
    private static FragmentController controller;

    public static FragmentController getInstance(FragmentActivity activity, int containerId) {
        if (controller == null || !controller.serves(activity, containerId)) {
            controller = new FragmentController(activity, containerId);
        }
        return controller;
    }

    /**
     * 页面销毁时释放
     */
    public static void onDestroy() {
        controller = null;
    }

    private FragmentController(FragmentActivity activity, int containerId) {
        // The order of these arguments fixes the position that showFragment expects: index 0 is
        // the first fragment, index 3 the last.
        super(activity, containerId,
                new SyFragment_new(),
                new MsgListFragment(),
                new QueryFragment(),
                new MyFragment());
    }
}
