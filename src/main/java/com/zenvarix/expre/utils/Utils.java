/*
 * Holds two helpers. One clears the stored login and shows a single re-login dialog, kept in a
 * static field so that a second call is ignored while one is showing. The other sets a GridView's
 * height to the total height of its rows, so that a grid inside a scrolling parent shows every
 * item.
 */
package com.zenvarix.expre.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zenvarix.expre.activity.login.LoginActivity;

public class Utils {
    /**
     * 当前显示的重新登录对话框，同一时间只弹一个
     */
    private static Dialog loginDialog;

    /**
     * 登录失效：清除本地登录信息，提示重新登录
     */
    public static void dilogLogin(final Activity activity) {
        showLoginDialog(activity, "登录已失效", "您的账号登录已失效，请重新登录");
    }

    /**
     * 首页数据获取失败：提示登录
     */
    public static void dilogLoginHome(final Activity activity) {
        showLoginDialog(activity, "温馨提示", "您还未登录或登录已失效，请登录");
    }

    /**
     * Returns early for a finishing activity or while a dialog is showing, so the stored user is
     * cleared at most once for each dialog. The dialog cannot be cancelled by back or an outside
     * tap; 取消 only closes it.
     */
    private static void showLoginDialog(final Activity activity, String title, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        SPHelper.init(activity);
        SPHelper.clearUser();
        loginDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the login screen on top of the current one; the current activity
                        // is not finished.
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 按列数和每行高度重新计算GridView高度，使其在ScrollView中完整显示
     */
    public static void reMesureGridViewHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // getNumColumns can be zero or negative, for example before auto-fit columns are laid out,
        // so at least one column is assumed.
        int numColumns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 1;
        int count = adapter.getCount();
        // Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and an empty adapter gives 0
        // rows, leaving only the padding.
        int rows = (count + numColumns - 1) / numColumns;
        int totalHeight = 0;
        for (int i = 0; i < rows; i++) {
            // Each row is taken to be as tall as its first item, at positions 0, numColumns, 2 ×
            // numColumns and so on, measured with no size limit.
            View item = adapter.getView(i * numColumns, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        if (rows > 1) {
            // Spacing lies only between rows, so 3 rows add 2 gaps.
            totalHeight += gridView.getVerticalSpacing() * (rows - 1);
        }
        totalHeight += gridView.getPaddingTop() + gridView.getPaddingBottom();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}
