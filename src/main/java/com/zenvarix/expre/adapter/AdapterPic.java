/*
 * Grid of picture cells backed by a list of string maps owned by the hosting activity. The adapter
 * never edits that list; it only reports add and delete taps through MypicadapterCallback. The
 * callback is taken from the constructor's activity and stays null if the activity does not
 * implement it. The add marker must be the last map, because getCount drops exactly the last entry
 * once the pictures reach max.
 */
package com.zenvarix.expre.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.utils.MypicadapterCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 图片九宫格（举报截图）：list 的最后一项 {"path":"addflag"} 是添加按钮，其余是已上传的图片
 * （"src"，服务器相对路径）或本地图片（"path"）。图片数到 max 张时不再显示添加按钮。
 * 点添加 -> callback.pathadd()；点图片右上角删除 -> 有src的 callback.srcdel(position)，否则 pathdel(position)。
 * activity 须实现 MypicadapterCallback。
 */
public class AdapterPic extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;
    private int max;
    private MypicadapterCallback callback;

    public AdapterPic(Context context, List<Map<String, String>> list, int max, Activity activity) {
        this.context = context;
        this.list = list;
        this.max = max;
        // If the activity does not implement the interface, every tap in the grid is ignored,
        // since both listeners check for null.
        if (activity instanceof MypicadapterCallback) {
            this.callback = (MypicadapterCallback) activity;
        }
    }

    @Override
    public int getCount() {
        // 最后一项是添加按钮，图片满了就不显示它
        int pics = list.size() - 1;
        // With max 3, four entries (three pictures plus the marker) give 3, so the marker is
        // hidden. Three entries give 3 with the marker shown. An empty list gives 0.
        return pics >= max ? max : list.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_pic, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img_pic);
        ImageView del = (ImageView) convertView.findViewById(R.id.img_del);
        final Map<String, String> map = list.get(position);
        // The marker is checked before "src", so a map whose path is "addflag" is always drawn as
        // the add cell.
        if ("addflag".equals(map.get("path"))) {
            del.setVisibility(View.GONE);
            img.setImageResource(android.R.drawable.ic_input_add);
            img.setScaleType(ImageView.ScaleType.CENTER);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.pathadd();
                    }
                }
            });
            return convertView;
        }
        // A recycled view may come from the add cell, so its click listener, its CENTER scale type
        // and the hidden delete icon are all reset here.
        img.setOnClickListener(null);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A server-relative "src" is appended to HttpData.API; otherwise "path" is loaded as a
        // local file.
        if (map.get("src") != null) {
            Glide.with(context).load(HttpData.API + map.get("src")).into(img);
        } else {
            Glide.with(context).load(new File(map.get("path"))).into(img);
        }
        del.setVisibility(View.VISIBLE);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    return;
                }
                // Uses the same test as loading: entries with "src" go to srcdel, local-only
                // entries go to pathdel. Both receive the position captured when this view was
                // bound.
                if (map.get("src") != null) {
                    callback.srcdel(position);
                } else {
                    callback.pathdel(position);
                }
            }
        });
        return convertView;
    }
}
