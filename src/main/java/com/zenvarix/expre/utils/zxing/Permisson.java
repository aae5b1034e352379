/*
 * Tests whether the camera can be opened and configured, releasing it again straight away.
 */
package com.zenvarix.expre.utils.zxing;

import android.hardware.Camera;

/**
 * 相机权限检测
 */
public class Permisson {

    /**
     * 能否打开相机（没有权限或相机被占用时返回false）
     */
    @SuppressWarnings("deprecation")
    public static boolean cameraIsCanUse() {
        boolean canUse = true;
        Camera camera = null;
        try {
            // Camera.open returns null when there is no back-facing camera; the following
            // getParameters call then throws, which is caught and reported as false.
            camera = Camera.open();
            // 部分机型open不抛异常，设置参数时才失败
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            canUse = false;
        }
        // Released on failure too, because open may succeed before setParameters throws, and an
        // unreleased camera blocks other users.
        if (camera != null) {
            camera.release();
        }
        return canUse;
    }
}
