/*
 * Read-only rows for vehicles, each built as six text lines from an AddCarInFo; a null list shows
 * no rows. ctypeText is public and static, and Adapter_fabutuoyun_chexing also calls it, so both
 * screens label vehicle types the same way.
 */
package com.zenvarix.expre.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.AddCarInFo;

import java.util.List;

/**
 * 车辆信息（托运详情、订单详情）：每辆一行，品牌车型、类型、外观内饰、数量、能否驾驶、估值（万）。
 */
public class Adapter_chengyun_cheliangxinxi extends BaseAdapter {

    private Activity activity;
    private List<AddCarInFo> list;

    public Adapter_chengyun_cheliangxinxi(Activity activity, List<AddCarInFo> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chengyun_cheliangxinxi, parent, false);
        }
        // Optional fields collapse to a blank line: a null ctext or esti shows "" rather than a
        // label. rable counts as drivable unless it is exactly "2", so null also reads as
        // drivable.
        AddCarInFo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_ctype)).setText(ctypeText(info.getCtype()));
        ((TextView) convertView.findViewById(R.id.tv_ctext)).setText(info.getCtext() == null ? "" : "外观/内饰：" + info.getCtext());
        ((TextView) convertView.findViewById(R.id.tv_cnt)).setText(info.getCnt() + "辆");
        ((TextView) convertView.findViewById(R.id.tv_rable)).setText("2".equals(info.getRable()) ? "不能驾驶" : "可驾驶");
        ((TextView) convertView.findViewById(R.id.tv_esti)).setText(info.getEsti() == null ? "" : "估值" + info.getEsti() + "万");
        return convertView;
    }

    /**
     * 车辆类型：1商品车 2二手车 3私家车
     */
    public static String ctypeText(int ctype) {
        // Codes outside 1 to 3 return an empty string rather than failing; for example, 0 shows a
        // blank type.
        switch (ctype) {
            case 1:
                return "商品车";
            case 2:
                return "二手车";
            case 3:
                return "私家车";
            default:
                return "";
        }
    }
}
