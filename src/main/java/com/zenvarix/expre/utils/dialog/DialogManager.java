/*
 * Lazily created singleton that shows at most one loading dialog at a time and remembers which
 * activity owns it. A show request for an activity that already shows the dialog is ignored; a
 * request for another activity first closes the old dialog. Dismissing always clears the
 * reference, so the next show builds a new dialog.
 */
package com.zenvarix.expre.utils.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * 加载对话框管理：同一时间只显示一个NormalDialog
 */
public class DialogManager {
    private static DialogManager instance;
    private NormalDialog normalDialog;

    private DialogManager() {
    }

    /**
     * Synchronized, so that concurrent first calls share one instance.
     */
    public static synchronized DialogManager getInstnce() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * 显示加载对话框。只有未结束的Activity能显示；已在该页面显示时不再重复
     */
    public void showNormalDialog(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // A dialog still showing for another activity is closed before the new one is created, so
        // two never show at once.
        if (normalDialog != null && normalDialog.isShowing()) {
            if (normalDialog.getOwnerActivity() == context) {
                return;
            }
            dismissNormalDialog();
        }
        normalDialog = new NormalDialog(context);
        normalDialog.setOwnerActivity((Activity) context);
        normalDialog.show();
    }

    /**
     * 关闭加载对话框；没有对话框在显示时什么也不做
     */
    public void dismissNormalDialog() {
        if (normalDialog != null) {
            try {
                if (normalDialog.isShowing()) {
                    normalDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所属页面已销毁，窗口已不在
                e.printStackTrace();
            }
            // Cleared even when dismiss threw, so a dialog whose window is gone is never reused.
            normalDialog = null;
        }
    }
}
