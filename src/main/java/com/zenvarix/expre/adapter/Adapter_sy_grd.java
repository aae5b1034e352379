/*
 * Home-page grid built from a list of MineUIBean, with each cell showing an icon and a name.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.MineUIBean;

import java.util.List;

/**
 * 首页宫格：图标 + 名称，点击由页面的 OnItemClickListener 按位置处理。
 */
public class Adapter_sy_grd extends BaseAdapter {

    private Context context;
    private List<MineUIBean> list;

    public Adapter_sy_grd(Context context, List<MineUIBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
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
        // Inflates only when no recycled view is supplied. Icon and name are both set on every
        // call, so a reused cell always shows its own entry. getImg must return a drawable
        // resource id, since it is passed to setImageResource.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sy_grd, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(list.get(position).getImg());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        return convertView;
    }
}
