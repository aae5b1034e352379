/*
 * Grid of chosen waypoint cities, plus a trailing "+ 添加" cell while fewer than MAX are chosen.
 * Delete taps report their position through TongYongCallback, which is taken from the activity
 * only when it implements that interface. The add cell sets no listener of its own.
 */
package com.zenvarix.expre.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.CityxuanzeInfo;
import com.zenvarix.expre.utils.TongYongCallback;

import java.util.List;

/**
 * 发布空位的途经地：每格一个城市，右上角删除 -> callback.tongyong(位置)；
 * 不到 MAX 个时最后多一格"添加"（位置 == list.size()，点击由页面的 OnItemClickListener 处理）。
 * activity 须实现 TongYongCallback。
 */
public class Adapter_TJZ_grd extends BaseAdapter {

    /**
     * 最多途经地数
     */
    public static final int MAX = 2;

    private Context context;
    private List<CityxuanzeInfo> list;
    private TongYongCallback callback;

    public Adapter_TJZ_grd(Context context, List<CityxuanzeInfo> list, Activity activity) {
        this.context = context;
        this.list = list;
        if (activity instanceof TongYongCallback) {
            this.callback = (TongYongCallback) activity;
        }
    }

    @Override
    public int getCount() {
        // With MAX 2, one city gives 2 cells and position 1 is the add cell. Two cities give 2
        // cells and no add cell.
        return list.size() < MAX ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell holds no city, so it yields null and callers must check before casting.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tjz_grd, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_del = (TextView) convertView.findViewById(R.id.tv_del);
        // Any position at or past the list size can only be the extra add cell counted by
        // getCount.
        if (position >= list.size()) {
            tv_name.setText("+ 添加");
            // A delete listener left from a recycled city cell stays attached, but the hidden view
            // takes no taps.
            tv_del.setVisibility(View.GONE);
            return convertView;
        }
        tv_name.setText(list.get(position).getName());
        tv_del.setVisibility(View.VISIBLE);
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.tongyong(position);
                }
            }
        });
        return convertView;
    }
}
