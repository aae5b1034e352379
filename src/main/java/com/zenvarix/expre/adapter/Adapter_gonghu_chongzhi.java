/*
 * Shows each GongHuinfo as three labelled lines for account name, bank and account number; the
 * rows have no click handling here.
 */
package com.zenvarix.expre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.GongHuinfo;

import java.util.List;

/**
 * 充值：平台收款的对公账户（户名、开户行、账号），线下转账时用。
 */
public class Adapter_gonghu_chongzhi extends BaseAdapter {

    private Context context;
    private List<GongHuinfo> list;

    public Adapter_gonghu_chongzhi(Context context, List<GongHuinfo> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gonghu_chongzhi, parent, false);
        }
        // Labels are plain text prefixes; for example, tnum "6222" shows "账号：6222".
        GongHuinfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_tname)).setText("户名：" + info.getTname());
        ((TextView) convertView.findViewById(R.id.tv_tbank)).setText("开户行：" + info.getTbank());
        ((TextView) convertView.findViewById(R.id.tv_tnum)).setText("账号：" + info.getTnum());
        return convertView;
    }
}
