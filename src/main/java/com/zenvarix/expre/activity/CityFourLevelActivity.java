/*
 * Drives four region columns where tapping a row fetches that region's children into the next
 * column. The flow ends when a leaf is reached, when the fourth column is tapped, or when a 全部 row
 * is chosen. Three per-column structures share one index: rows holds each column's data (the
 * adapters hold the same list objects), picked holds the tapped row, and columns holds the views.
 * clearFrom keeps them in step by emptying, unpicking and hiding every column from a given index
 * on whenever a column is refilled or repicked. finishWith turns the picked rows into the returned
 * name and rid.
 */
package com.zenvarix.expre.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
   四级地区选择：省 / 市 / 区 / 下一级（服务端有下级时才出现），每一列是上一列所选地区的下级，
   用 region.json?do=next&prt=<rid> 逐级加载；带入 rid 时用 do=checked 还原已选的前三列。
   tag "1"：哪一级都可确定，第二列起的首行"全部"即选上一列的地区本身；
   tag "2"：须选到没有下级为止（省、市、区），返回的 name 是省市区连起来的全称。
   返回 RESULT_CODE，extras "name"、"rid"。
   */
public class CityFourLevelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed column count; the columns, adapters, rows and picked structures are all sized by it.
     */
    private static final int LEVELS = 4;

    private TextView tv_title;
    private ListView[] columns = new ListView[LEVELS];
    /**
     * Each inner list is handed to its RegionAdapter by reference, so changes made here show after
     * notifyDataSetChanged without rebuilding the adapters.
     */
    private List<List<HashMap<String, String>>> rows = new ArrayList<>();
    private RegionAdapter[] adapters = new RegionAdapter[LEVELS];
    /**
     * 每一列当前选中的行，没有选中为null
     */
    private List<HashMap<String, String>> picked = new ArrayList<>();
    private String tag = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_city_four_level);
    }

    @Override
    protected void setMainUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        columns[0] = (ListView) findViewById(R.id.lv_level1);
        columns[1] = (ListView) findViewById(R.id.lv_level2);
        columns[2] = (ListView) findViewById(R.id.lv_level3);
        columns[3] = (ListView) findViewById(R.id.lv_level4);
        for (int i = 0; i < LEVELS; i++) {
            rows.add(new ArrayList<HashMap<String, String>>());
            picked.add(null);
            adapters[i] = new RegionAdapter(rows.get(i));
            columns[i].setAdapter(adapters[i]);
            // Only the first column starts visible; later ones appear when fill puts data in them.
            columns[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }
        String title = getIntent().getStringExtra("title");
        // The literal string "null" is treated like a missing title.
        tv_title.setText(TextUtils.isEmpty(title) || "null".equals(title) ? "选择地区" : title);
        tag = getIntent().getStringExtra("tag");
        // A tag other than "1" or "2" gets neither the 全部 rows nor the joined full name.
        if (tag == null) {
            tag = "1";
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        for (int i = 0; i < LEVELS; i++) {
            final int level = i;
            columns[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pick(level, position);
                }
            });
        }
    }

    @Override
    protected void processLogic() {
        String rid = getIntent().getStringExtra("rid");
        // With no usable rid (empty, "null" or "0"), the first column is loaded from the top with
        // parent "0".
        if (TextUtils.isEmpty(rid) || "null".equals(rid) || "0".equals(rid)) {
            load(0, "0");
        } else {
            loadChecked(rid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void pick(int level, int position) {
        HashMap<String, String> row = rows.get(level).get(position);
        // In tag "1" mode, row 0 of every column after the first is the synthetic 全部 row, which
        // has no rid and is never stored in picked.
        if ("true".equals(row.get("all"))) {
            // "全部"：确定上一列选中的地区
            finishWith(level - 1);
            return;
        }
        // Marks only this row as checked for the grey highlight; the 全部 row gets a harmless
        // "false" too.
        for (HashMap<String, String> r : rows.get(level)) {
            r.put("checked", "false");
        }
        row.put("checked", "true");
        adapters[level].notifyDataSetChanged();
        picked.set(level, row);
        // Deeper columns belonged to the previous pick, so they are emptied and hidden before the
        // new children arrive.
        clearFrom(level + 1);
        // The fourth column has no further level to fetch, so a tap there ends the selection.
        if (level == LEVELS - 1) {
            finishWith(level);
        } else {
            load(level + 1, row.get("rid"));
        }
    }

    /**
     * 加载prt的下级放到第level列；没有下级时上一列所选就是最末一级，直接返回
     */
    private void load(final int level, String prt) {
        params = new HashMap<>();
        params.put("prt", prt);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.apc_next, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    JSONArray data = object.optJSONArray("data");
                    // An empty reply means the region picked in the previous column is a leaf, so
                    // it is returned at once; for level 0 the empty list is shown instead.
                    if ((data == null || data.length() == 0) && level > 0) {
                        finishWith(level - 1);
                        return;
                    }
                    fill(level, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }

    /**
     * 还原已选地区：data是[省, 市, 区]三个数组，checked标出各列已选的行
     */
    private void loadChecked(String rid) {
        params = new HashMap<>();
        params.put("checked_rid", rid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.APC, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    JSONArray data = object.optJSONArray("data");
                    // Any error code, or missing or empty data, falls back to a fresh top-level
                    // load, as does a network failure below.
                    if (object.optInt("ecode") != 0 || data == null || data.length() == 0) {
                        load(0, "0");
                        return;
                    }
                    // Columns are filled in order, and fill records each column's checked row into
                    // picked, which the next pass checks. For example, three arrays with 北京, 北京,
                    // 朝阳区 checked restore three highlighted columns. A fourth column stays hidden
                    // until a row is tapped.
                    for (int i = 0; i < data.length() && i < LEVELS; i++) {
                        JSONArray column = data.optJSONArray(i);
                        if (column == null || column.length() == 0) {
                            break;
                        }
                        // 上一列没有选中行时，这一列无从说起
                        if (i > 0 && picked.get(i - 1) == null) {
                            break;
                        }
                        fill(i, column);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                load(0, "0");
            }
        });
    }

    private void fill(int level, JSONArray data) throws JSONException {
        // Clearing from this level resets picked here and below, so only rows marked checked in
        // the new data can set picked again; if several are checked, the last one wins.
        clearFrom(level);
        List<HashMap<String, String>> list = rows.get(level);
        // The 全部 row is prepended, so in tag "1" mode server row k sits at position k+1 of this
        // list.
        if ("1".equals(tag) && level > 0) {
            HashMap<String, String> all = new HashMap<>();
            all.put("all", "true");
            all.put("rname", "全部");
            list.add(all);
        }
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            map.put("rid", item.optString("rid"));
            map.put("rname", item.optString("rname"));
            map.put("checked", item.optBoolean("checked") + "");
            if (item.optBoolean("checked")) {
                picked.set(level, map);
            }
            list.add(map);
        }
        columns[level].setVisibility(View.VISIBLE);
        adapters[level].notifyDataSetChanged();
    }

    private void clearFrom(int level) {
        for (int i = level; i < LEVELS; i++) {
            rows.get(i).clear();
            picked.set(i, null);
            adapters[i].notifyDataSetChanged();
            // Column 0 stays visible even when emptied; later columns are shown again only by
            // fill.
            if (i > 0) {
                columns[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 以第level列选中的地区作结果返回
     */
    private void finishWith(int level) {
        HashMap<String, String> row = picked.get(level);
        // Nothing picked at that level means there is no result, so the page stays open.
        if (row == null) {
            return;
        }
        String name = row.get("rname");
        // Tag "2" joins every picked name from column 0 up to level, skipping a name equal to the
        // one before it; for example, 北京, 北京, 朝阳区 becomes 北京朝阳区. The returned rid is still only
        // the deepest picked row's.
        if ("2".equals(tag)) {
            StringBuilder full = new StringBuilder();
            String last = "";
            for (int i = 0; i <= level; i++) {
                String n = picked.get(i) == null ? "" : picked.get(i).get("rname");
                // 直辖市的省、市同名，只写一次
                if (!n.equals(last)) {
                    full.append(n);
                }
                last = n;
            }
            name = full.toString();
        }
        Intent data = new Intent();
        data.putExtra("name", name);
        data.putExtra("rid", row.get("rid"));
        setResult(RESULT_CODE, data);
        finish();
    }

    private class RegionAdapter extends BaseAdapter {

        private List<HashMap<String, String>> list;

        RegionAdapter(List<HashMap<String, String>> list) {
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
                convertView = LayoutInflater.from(CityFourLevelActivity.this)
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(list.get(position).get("rname"));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            // Both branches set the background because convertView may be recycled from a checked
            // row; 0xFFE0E0E0 is opaque light grey and 0x00000000 is fully transparent.
            convertView.setBackgroundColor("true".equals(list.get(position).get("checked")) ? 0xFFE0E0E0 : 0x00000000);
            return convertView;
        }
    }
}
