/*
 * Shows each list item as one centered line of text in the platform's one-line row layout. The
 * adapter keeps the caller's list object itself, so edits to that list appear once the view is
 * told the data changed.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 弹窗里的简单文字列表（车牌所属区域），每项显示 toString()。
 */
public class CityAdapter extends BaseAdapter {

    private Context context;
    private ArrayList list;

    public CityAdapter(Context context, ArrayList list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // String.valueOf prints a null item as "null" instead of throwing.
        textView.setText(String.valueOf(list.get(position)));
        textView.setGravity(Gravity.CENTER);
        return convertView;
    }
}
