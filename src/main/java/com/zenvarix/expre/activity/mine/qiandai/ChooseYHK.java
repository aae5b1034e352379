/*
 * Lists the user's saved bank cards so one can be picked for a withdrawal. Each onResume fetches
 * the list again, so a card added through AddYHKActivity appears on return. The inner adapter
 * reads the activity's list field directly, so assigning a new list in getInitData and then
 * calling notifyDataSetChanged is enough to redraw. Picking a row or pressing back starts
 * WithdrawalsActivity and finishes this screen; a picked row also passes its bank name, number and
 * id.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.YHKBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseYHK extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private List<YHKBean.DataBean> list;
    private ChooseYHKAdapter adapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_yhk);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择银行卡");
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);

        // Starts empty so getCount returns 0 before the first response arrives.
        list = new ArrayList<>();


        adapter = new ChooseYHKAdapter(this);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list the adapter shows, because both read this
                // field.
                intent = new Intent(ChooseYHK.this, WithdrawalsActivity.class);
                intent.putExtra("bname", list.get(i).getBname());
                intent.putExtra("num", list.get(i).getNum());
                intent.putExtra("bid", list.get(i).getBid());
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Loading happens in onResume instead, so it also repeats after returning from other screens.
     */
    @Override
    protected void processLogic() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        getInitData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:

                //添加银行卡
                intent = new Intent(this, AddYHKActivity.class);
                startActivity(intent);

                break;

            case R.id.iv_back:

                // Back opens WithdrawalsActivity again rather than only closing, matching the
                // row-click path but without card extras.
                intent = new Intent(this, WithdrawalsActivity.class);
                startActivity(intent);
                finish();

                break;
        }
    }

    private void getInitData() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.yhk_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                //解析
                YHKBean yhkBean = gson.fromJson(response, YHKBean.class);
                DialogManager.getInstnce().dismissNormalDialog();
                // This replaces the field rather than filling the old list. The adapter picks up
                // the new list because it reads the field on every call.
                list = yhkBean.getData();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle, tvPhone, tvDefault;
        LinearLayout llBg;
    }

    class ChooseYHKAdapter extends BaseAdapter {

        Context context;
        /**
         * Holder of the row being bound; it is reassigned at the start of each getView call.
         */
        ViewHolder holder;

        public ChooseYHKAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so clicks rely on the position instead.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_yhk, null);
                holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_default);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // mutate() gives this row's background its own drawable state, so setting its color
            // does not change other rows that share the same resource.
            GradientDrawable drawable = (GradientDrawable) holder.llBg.getBackground().mutate();

            // An empty bg falls back to the app's default color. Otherwise the value must be a
            // color string that Color.parseColor accepts, such as "#RRGGBB".
            if (list.get(i).getBg().equals("")) {
                drawable.setColor(getResources().getColor(R.color.bg_qrange_yellow));
            } else {
                int mColor = Color.parseColor(list.get(i).getBg());
                drawable.setColor(mColor);
            }

            holder.tvTitle.setText(list.get(i).getBname());
            // The number appears after three masked groups, exactly as the server sends it.
            holder.tvPhone.setText("****  ****  ****  " + list.get(i).getNum());

            Glide.with(ChooseYHK.this).load(list.get(i).getLogo())
                    .placeholder(R.drawable.bank_card)
                    .error(R.drawable.bank_card)
                    .transform(new GlideCircleTransform(ChooseYHK.this)).into(holder.ivIcon);

            // Both branches set visibility because a recycled row may still show the badge from an
            // earlier card. Only the value "1" marks the default card.
            if (list.get(i).getDft().equals("1")) {
                holder.tvDefault.setVisibility(View.VISIBLE);
            } else {
                holder.tvDefault.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
