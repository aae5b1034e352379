/*
 * Shows the user's bank cards as coloured tiles in a ListView and routes taps to a card's details
 * or to adding a card. getInitData fetches the cards and replaces the outer list field. The inner
 * YHKAdapter reads that field on every call, so swapping the reference and notifying is enough to
 * redraw. Loading runs in onResume, so the list is fetched on first show and again after returning
 * from the details or add screens. An empty or missing answer shows tv_empty instead of tiles.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

/**
 * 我的银行卡: the wallet's card list. A card opens its details (set default / unbind), + adds a
 * card; the list reloads whenever the screen comes back.
 */
public class YHKActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private TextView tv_empty;
    /**
     * Replaced wholesale on every load, never changed in place. The adapter and the click listener
     * both read it through this field, so they always see the latest list.
     */
    private List<YHKBean.DataBean> list = new ArrayList<>();
    private YHKAdapter adapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_yhk);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的银行卡");
        listview = (ListView) findViewById(R.id.listview);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        // Built here, after setMainUI has bound listview.
        adapter = new YHKAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes list directly, since the ListView has no header
                // rows; the card's id, logo, name and number all go along as extras.
                intent = new Intent(YHKActivity.this, YHKDetailsActivity.class);
                intent.putExtra("bid", list.get(i).getBid());
                intent.putExtra("icon", list.get(i).getLogo());
                intent.putExtra("name", list.get(i).getBname());
                intent.putExtra("num", list.get(i).getNum());
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty because onResume performs the first load.
     */
    @Override
    protected void processLogic() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a card added or unbound elsewhere shows up when
        // the user comes back.
        getInitData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                startActivity(new Intent(this, AddYHKActivity.class));
                break;
        }
    }

    private void getInitData() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.yhk_list, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                // setResponse is applied to the raw text before Gson maps it onto YHKBean.
                YHKBean yhkBean = gson.fromJson(setResponse(response), YHKBean.class);
                // A null bean or null data becomes an empty list, so getCount never meets null and
                // the empty hint appears.
                list = yhkBean == null || yhkBean.getData() == null ? new ArrayList<YHKBean.DataBean>() : yhkBean.getData();
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                // A failed load only logs, and the previous cards stay on screen.
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle, tvPhone, tvDefault;
        LinearLayout llBg;
    }

    class YHKAdapter extends BaseAdapter {

        Context context;

        YHKAdapter(Context context) {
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
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // convertView is null only for a new row; a recycled row reuses the holder stored in
            // its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_yhk, viewGroup, false);
                holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_default);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            YHKBean.DataBean card = list.get(i);
            // The card colour is "#RRGGBB" from the server, or "" for the default colour.
            int color = card.getBg() == null || card.getBg().equals("")
                    ? getResources().getColor(R.color.bg_qrange_yellow) : Color.parseColor(card.getBg());
            // mutate gives this row its own copy of the drawable state, so recolouring one tile
            // does not recolour every tile that shares the same background resource.
            Drawable background = holder.llBg.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background.mutate()).setColor(color);
            } else {
                // Any other kind of background is replaced by a plain colour.
                holder.llBg.setBackgroundColor(color);
            }
            holder.tvTitle.setText(card.getBname());
            // num is appended after a fixed mask of three groups.
            holder.tvPhone.setText("****  ****  ****  " + card.getNum());
            // The logo falls back to the bank_card drawable while loading and on error, and it is
            // cropped round.
            Glide.with(YHKActivity.this).load(card.getLogo())
                    .placeholder(R.drawable.bank_card)
                    .error(R.drawable.bank_card)
                    .transform(new GlideCircleTransform(YHKActivity.this)).into(holder.ivIcon);
            // Only dft equal to "1" shows the default badge. Any other value or null hides it,
            // which also clears a badge left on a recycled row.
            holder.tvDefault.setVisibility("1".equals(card.getDft()) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
