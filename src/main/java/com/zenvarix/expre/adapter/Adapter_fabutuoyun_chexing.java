/*
 * Editable list of vehicles added while publishing a consignment. It works directly on the list
 * passed in, so expanding and deleting change the caller's own data. Each row's expanded flag is
 * stored on its AddCarInFo, so it survives view recycling. Both actions then refresh the whole
 * list with notifyDataSetChanged.
 */
package com.zenvarix.expre.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.AddCarInFo;

import java.util.List;

/**
 * 发布托运里已添加的车辆：一行显示品牌车型和数量，点一下展开/收起（zhankai）详细信息，
 * "删除"从列表里去掉这辆车。
 */
public class Adapter_fabutuoyun_chexing extends BaseAdapter {

    private Activity activity;
    private List<AddCarInFo> list;

    public Adapter_fabutuoyun_chexing(Activity activity, List<AddCarInFo> list) {
        this.activity = activity;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_fabutuoyun_chexing, parent, false);
        }
        // Declared final so the listeners below act on this row's bean and the position it had
        // when bound.
        final AddCarInFo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_cnt)).setText(info.getCnt() + "辆");
        ((TextView) convertView.findViewById(R.id.tv_ctype)).setText("车辆类型："
                + Adapter_chengyun_cheliangxinxi.ctypeText(info.getCtype()));
        ((TextView) convertView.findViewById(R.id.tv_ctext)).setText("外观/内饰：" + info.getCtext());
        ((TextView) convertView.findViewById(R.id.tv_rable)).setText("能否驾驶："
                + ("2".equals(info.getRable()) ? "否" : "是"));
        ((TextView) convertView.findViewById(R.id.tv_esti)).setText("车辆估值：" + info.getEsti() + "万");
        LinearLayout ly_detail = (LinearLayout) convertView.findViewById(R.id.ly_detail);
        // Visibility is set on every bind, because a recycled view may still show another row's
        // expanded state.
        ly_detail.setVisibility(info.isZhankai() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.ly_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setZhankai(!info.isZhankai());
                notifyDataSetChanged();
            }
        });
        convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing shifts later entries down one place. The refresh then rebinds the
                // visible rows so their captured positions match the list again.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
