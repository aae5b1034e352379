/*
 * Lets the user pick a receiving account from a list passed in as JSON. The JSON string from the
 * "data" extra is parsed into XianXiaBean, and its treasurys become the rows. Tapping a row checks
 * it, returns its tname, tbank and tnum with result code 200, then closes the screen.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.XianXiaBean;

import java.util.List;

public class HrzhActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private String data;
    private List<XianXiaBean.DataBean.TreasurysBean> list;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_hrzh);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("请选择汇入账户");
        // Raw JSON text; setListener parses it, so it must be set before that runs.
        data = getIntent().getStringExtra("data");
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Expects the extra to hold JSON with data.treasurys. It is parsed once here, with no
        // network request.
        XianXiaBean bean = gson.fromJson(data, XianXiaBean.class);
        list = bean.getData().getTreasurys();

        HrzhAdapter adapter = new HrzhAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the row as checked just before the screen closes.
                adapter.setIndex(i);
                intent = new Intent();
                intent.putExtra("tname", list.get(i).getTname());
                intent.putExtra("tbank", list.get(i).getTbank());
                intent.putExtra("tnum", list.get(i).getTnum());
                // The caller gets result code 200 rather than RESULT_OK and must check for that
                // value.
                setResult(200, intent);
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:

                finish();

                break;
        }
    }

    /**
     * Per-row view cache stored in the row's tag.
     */
    class ViewHolder {
        TextView tvTitle, tvText;
        ImageView ivChoice;
    }

    class HrzhAdapter extends BaseAdapter {

        Context context;
        ViewHolder holder;
        /**
         * Position of the checked row; -1 means no row is checked.
         */
        int index = -1;

        public HrzhAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts rows from the list parsed in setListener.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hrzh, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
                holder.ivChoice = (ImageView) convertView.findViewById(R.id.iv_choice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvTitle.setText(list.get(i).getTname());
            String tnum = list.get(i).getTnum();
            // Bank name and account number are joined on one line with two spaces between them.
            holder.tvText.setText(list.get(i).getTbank() + "  " + tnum);
            // Both images are set because a recycled row may still show the check from another
            // position.
            if (index == i) {
                holder.ivChoice.setImageResource(R.drawable.publish_checked);
            } else {
                holder.ivChoice.setImageResource(R.drawable.publish_check);
            }
            return convertView;
        }

        /**
         * Redraws every row so the old check clears and the new one appears.
         */
        public void setIndex(int i) {
            this.index = i;
            notifyDataSetChanged();
        }
    }
}
