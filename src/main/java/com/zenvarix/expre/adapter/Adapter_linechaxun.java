/*
 * Rows of routes from LinehotlistInfo: start text, end text, and a per-vehicle price line.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.LinehotlistInfo;

import java.util.List;

/**
 * 运价查询的线路（热门线路、查询结果、我的线路）：起运地 -> 目的地，每辆运费。
 */
public class Adapter_linechaxun extends BaseAdapter {

    private Context context;
    private List<LinehotlistInfo> list;

    public Adapter_linechaxun(Context context, List<LinehotlistInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_linechaxun, parent, false);
        }
        // TextUtils.isEmpty covers both null and "", so a route without a price shows a blank
        // line. An amt of "1200" shows "￥1200元/辆".
        LinehotlistInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_start)).setText(info.getFrtext());
        ((TextView) convertView.findViewById(R.id.tv_end)).setText(info.getTrtext());
        ((TextView) convertView.findViewById(R.id.tv_amt)).setText(TextUtils.isEmpty(info.getAmt()) ? "" : "￥" + info.getAmt() + "元/辆");
        return convertView;
    }
}
