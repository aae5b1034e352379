/*
 * Popup list of vehicle-count filters that fills the screen width. A tap closes the popup and then
 * passes the tapped row's index to the single registered listener, if any. It closes on an outside
 * touch or the back key.
 */
package com.zenvarix.expre.utils.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 托运大厅的车辆数筛选。点中第position行：0为不限，1到5为1到5辆，6为6辆以上
 */
public class CountPopupWindow extends PopupWindow {
    /**
     * Row order defines the position sent to the listener: 0 is 不限, 1 to 5 are those counts, and 6
     * is 6辆以上.
     */
    private static final String[] COUNTS = {"不限", "1辆", "2辆", "3辆", "4辆", "5辆", "6辆以上"};

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CountPopupWindow(Activity activity) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, COUNTS));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the listener runs, so the listener can show another popup
                // without this one still open.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 有背景时点外部和返回键才能关闭
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable lets the popup receive the back key; together with outside-touchable and the
        // background, a touch outside closes it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
