/*
 * Runs a cascading province, city and district picker that loads each level from the region.json
 * endpoint and returns the chosen region's rid and names to the caller through setResult.
 * setMainUI reads the intent extras and binds one CityAdapter to each level's list of row maps.
 * setListener then starts either a fresh load with initData(1, 0) or a preselected load with
 * reinitdata, and wires the row taps. Each tap marks its row, clears the lower levels and requests
 * that row's children. json parses each reply into the level recorded when the request was sent
 * and posts a message so that mHandler refreshes the matching adapter. The morensheng, morenshi
 * and morenqu indexes track which row in each list is marked checked.
 */
package com.zenvarix.expre.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import java.util.Map;

import me.yokeyword.indexablerv.IndexableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
   地区接口：do=next&prt=0 获取第一级地区，之后 prt 传所选上一级地区的 rid 获取下一级列表
   省、市、区三个ListView根据点击逐级加载
   */
public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private CityAdapter myArrayAdapter;
    private SimpleAdapter myarray;
    private CityAdapter provinceArrayAdapter;
    private CityAdapter cityArrayAdapter;
    private CityAdapter quArrayAdapter;
    private static String TAG = "CityActivity";
    private ImageView back;   //返回按钮
    private TextView title;   //标题
    /**
     * Raw "title" extra; it replaces the header text unless it is empty or the literal string
     * "null".
     */
    private String titlestr;

    /**
     * No adapter is set on this list here, and processLogic hides it, so only lists 2 to 4 are
     * used.
     */
    private ListView mListView1;    //diqu
    private ListView mListView2;    //sheng
    private ListView mListView3;    //shi
    private ListView mListView4;    //qu
    private List<String> list1;
    private ArrayList<String> regionlist;
    private ArrayList<String> provincelist;
    private ArrayList<String> citylist;
    private ArrayList<String> qulist;

    /**
     * Each row map holds rid, tid, prt, rcode, rname, ltr and checked as strings. CityAdapter
     * reads rname and checked, and the click handlers read rid and rname.
     */
    private ArrayList<HashMap<String, String>> regiondata;
    private ArrayList<HashMap<String, String>> provincedata;
    private ArrayList<HashMap<String, String>> citydata;
    private ArrayList<HashMap<String, String>> qudata;
    private IndexableLayout mIndexableLayout;
    private String id1;
    private String id2;
    private String id3;
    private CityAdapter adapter;
    /**
     * Message code json sends to mHandler: 101, 102 and 103 refresh the province, city and
     * district adapters. 100 matches no handler case.
     */
    private int msgflag = 100;
    /**
     * Step of the reply the next response is parsed as. initData sets it to flag + 1 before
     * sending, and the callback uses the value taken when its request was sent. For example, initData(2, rid)
     * sets 3, so the reply fills the city list and sends message 102.
     */
    private int sndstep = 1;

    /**
     * "tag" extra. "2" and "3" make a city tap load districts, "3" also hides the province list,
     * "1" makes a city tap do nothing, and an empty or "null" tag makes the city the final pick.
     */
    private String tag = "";  //传递标记

    /**
     * rname of the last tapped city and province, returned as the "name" extra.
     */
    private String city_reslut = "";
    private String sheng_reslut = "";
    /**
     * Adapter refreshes after a reply are routed through this handler by message code instead of
     * being called directly from json.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    provinceArrayAdapter.notifyDataSetChanged();
                    break;
                case 102:
                    cityArrayAdapter.notifyDataSetChanged();
                    break;
                case 103:
                    quArrayAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * True when the caller passed a usable checked_rid, which switches the first load from
     * initData to reinitdata.
     */
    private boolean ismoren = false;
    /**
     * Index of the row currently marked checked in each list. reinitdata seeds them from the
     * server's checked flags. Tap handlers use them to unmark the previous row. morenshi_str keeps
     * the preselected city's name for the district result.
     */
    private int morensheng = 0;
    private int morenshi = 0;
    private String morenshi_str = "";
    private int morenqu = 0;



    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_city);
    }

    @Override
    protected void setMainUI() {
        // The views below are looked up after this call, so they come from activity_city.
        setContentView(R.layout.activity_city);
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tv_title);
        Log.i("tag", "------------>title == null=" + (title == null));
        mListView1 = (ListView) findViewById(R.id.listViewArea);
        mListView2 = (ListView) findViewById(R.id.listViewProvince);
        mListView3 = (ListView) findViewById(R.id.listViewCity);
        mListView4 = (ListView) findViewById(R.id.listViewQu);
        regiondata = new ArrayList<>();
        provincedata = new ArrayList<>();
        citydata = new ArrayList<>();
        qudata = new ArrayList<>();
        regionlist = new ArrayList<>();
        provincelist = new ArrayList<>();
        citylist = new ArrayList<>();
        qulist = new ArrayList<>();

        findViewById();
        final Intent intent = getIntent();
        titlestr = intent.getStringExtra("title");
        tag = intent.getStringExtra("tag");
        // getStringExtra gives null when the extra is absent. Neither comparison matches null, so
        // a null title also reaches setText.
        if (!"null".equals(titlestr) && !"".equals(titlestr)) {
            title.setText(titlestr);
        }
        // With tag "3" the province list stays hidden; reinitdata hides it again each time it adds
        // a province row.
        if ("3".equals(tag)) {  //选择地区时只需要选择三级
            mListView2.setVisibility(View.GONE);  //二级目录隐藏
        }
        Log.i("tag", "-------checked_rid------->" + getIntent().getStringExtra("checked_rid"));
        // Preselection needs checked_rid to be non-empty and not the literal "null". For example,
        // "0" counts as a preselection.
        ismoren = TextUtils.isEmpty(getIntent().getStringExtra("checked_rid")) || "null".equals(getIntent().getStringExtra("checked_rid")) ? false : true;
        // Each adapter wraps the same list object that json and reinitdata clear and refill, so
        // notifyDataSetChanged is enough to show new rows.
        provinceArrayAdapter = new CityAdapter(this, provincedata);
        mListView2.setAdapter(provinceArrayAdapter);
        cityArrayAdapter = new CityAdapter(this, citydata);
        mListView3.setAdapter(cityArrayAdapter);
        mListView4.setVisibility(View.VISIBLE);
        quArrayAdapter = new CityAdapter(this, qudata);
    }

    @Override
    protected void setListener() {
        // Fresh start asks for the top level with prt 0. A preselected start fetches all three
        // levels at once with their checked rows.
        if (!ismoren) {
            initData(1, 0);
        } else {
            reinitdata(getIntent().getStringExtra("checked_rid"));
        }
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                HashMap<String, String> array = new HashMap<>();
                array = provincedata.get(position);
                String provinceID = array.get("rid");
                String tid = array.get("tid");
                sheng_reslut = array.get("rname");
                // The bound check matters because the list may have been refilled with fewer rows
                // than the old index. Example: morensheng 7 with a new 5-row list skips the unmark
                // instead of throwing.
                if (morensheng < provincedata.size()) {
                    provincedata.get(morensheng).put("checked", "false");
                }
                provincedata.get(position).put("checked", "true");
                morensheng = position;
                provinceArrayAdapter.notifyDataSetChanged();
                //发送请求
                initData(2, Integer.parseInt(provinceID));
            }
        });
        // The rid must parse as a decimal int for the child request; Integer.parseInt throws on an
        // empty or non-numeric rid.
        mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                HashMap<String, String> array = new HashMap<>();
                array = citydata.get(position);
                String provinceID = array.get("rid");
                String tid = array.get("tid");
                city_reslut = array.get("rname");
                // The same guard applies here. After a new province, initData(2, …) empties
                // citydata, so an old morenshi can point past the new list.
                if (morenshi < citydata.size()) {
                    citydata.get(morenshi).put("checked", "false");
                }
                citydata.get(position).put("checked", "true");
                morenshi = position;
                cityArrayAdapter.notifyDataSetChanged();
                //发送请求
                if (!TextUtils.isEmpty(tag) && !"null".equals(tag)) {
                    switch (tag) {
                        case "1":
                            break;
                        case "2":
                            initData(3, Integer.parseInt(provinceID));
                            break;
                        case "3":
                            initData(3, Integer.parseInt(provinceID));
                            break;
                    }
                } else {
                    // Without a tag the city is the final level. Its rid and rname plus the tapped
                    // province name go back on the launching intent, under RESULT_CANCELED rather
                    // than the RESULT_OK the district list uses.
                    Intent intent = getIntent();
                    intent.putExtra("rid", array.get("rid"));
                    intent.putExtra("cityname", array.get("rname"));
                    intent.putExtra("name", sheng_reslut);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
        });
        mListView4.setAdapter(quArrayAdapter);
        // A district tap always ends the picker and returns the district's rid and rname with
        // RESULT_OK.
        mListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The row is marked before finishing. The previously marked district is not
                // unmarked here.
                qudata.get(position).put("checked", "true");
                quArrayAdapter.notifyDataSetChanged();
                HashMap<String, String> array = new HashMap<>();
                array = qudata.get(position);
                String rid = array.get("rid");
                String tid = array.get("tid");
                Intent intent = getIntent();
                intent.putExtra("rid", array.get("rid"));
                intent.putExtra("cityname", array.get("rname"));
                // On the preselected path the user may pick a district without tapping a city,
                // leaving city_reslut empty. The city name recorded by reinitdata is used instead.
                intent.putExtra("name", TextUtils.isEmpty(city_reslut) ? morenshi_str : city_reslut);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //显示地区列表
    private void reinitdata(String prt) {
        // Loads the province, city and district lists for the given checked_rid in one request and
        // marks the checked row in each. Rows are appended, not replaced, so the lists must be
        // empty when this runs, as they are right after setMainUI.
        Map<String, String> map = new HashMap<String, String>();
        map.put("checked_rid", prt);
        HttpUtils.getInstance().OkHttpGet1(okHttp, HttpData.baseurl+"/picker/region.json?do=checked&checked_rid="+prt, map, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The raw body goes through setResponse before being parsed. The dialog is
                // dismissed whether or not parsing succeeds.
                String json = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                Log.i("response", "-------response-----reinitdata----->" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String ecode = jsonObject.optString("ecode");
                    if ("0".equals(ecode)) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        // Here "data" is an array of arrays: index 0 holds provinces, 1 cities and
                        // 2 districts. For example, [[p0,p1],[c0],[d0,d1,d2]] yields 2, 1 and 3
                        // rows.
                        for (int i = 0; i < data.length(); i++) {
                            Log.i("tag","---------------data.length()--------->"+data.length());
                            JSONArray jsonArray = data.getJSONArray(i);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(j);
                                if (i == 0) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("rid", jsonObject1.optString("rid"));
                                    map.put("tid", jsonObject1.optString("tid"));
                                    map.put("prt", jsonObject1.optString("prt"));
                                    map.put("rcode", jsonObject1.optString("rcode"));
                                    map.put("rname", jsonObject1.optString("rname"));
                                    map.put("ltr", jsonObject1.optString("ltr"));
                                    // optBoolean turns a missing or non-boolean field into false,
                                    // so "checked" is always stored as "true" or "false" on this
                                    // path.
                                    map.put("checked", jsonObject1.optBoolean("checked")+"");
                                    // If several rows are flagged, the last one wins the index,
                                    // but all of them keep "true" and are highlighted.
                                    if (jsonObject1.optBoolean("checked")) morensheng = j;
                                    provincelist.add(jsonObject1.optString("rname"));
                                    provincedata.add(map);
                                    provinceArrayAdapter.notifyDataSetChanged();
                                    // Repeated for every province row. The effect is the same as
                                    // the single check in setMainUI.
                                    if ("3".equals(tag)) {  //选择地区时只需要选择三级
                                        mListView2.setVisibility(View.GONE);  //二级目录隐藏
                                    }
                                }
                                // Cities and districts get their lists made visible because this
                                // path skips initData, which normally does that.
                                if (i == 1) {
                                    mListView3.setVisibility(View.VISIBLE);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("rid", jsonObject1.optString("rid"));
                                    map.put("tid", jsonObject1.optString("tid"));
                                    map.put("prt", jsonObject1.optString("prt"));
                                    map.put("rcode", jsonObject1.optString("rcode"));
                                    map.put("rname", jsonObject1.optString("rname"));
                                    map.put("ltr", jsonObject1.optString("ltr"));
                                    map.put("checked", jsonObject1.optBoolean("checked")+"");
                                    if (jsonObject1.optBoolean("checked")) {
                                        morenshi = j;
                                        // Kept so the district result can name the city even when
                                        // no city is tapped.
                                        morenshi_str = jsonObject1.optString("rname");
                                    }
                                    citylist.add(jsonObject1.optString("rname"));
                                    citydata.add(map);
                                    cityArrayAdapter.notifyDataSetChanged();
                                }
                                if (i == 2) {
                                    mListView4.setVisibility(View.VISIBLE);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("rid", jsonObject1.optString("rid"));
                                    map.put("tid", jsonObject1.optString("tid"));
                                    map.put("prt", jsonObject1.optString("prt"));
                                    map.put("rcode", jsonObject1.optString("rcode"));
                                    map.put("rname", jsonObject1.optString("rname"));
                                    map.put("ltr", jsonObject1.optString("ltr"));
                                    map.put("checked", jsonObject1.optBoolean("checked") + "");
                                    if (jsonObject1.optBoolean("checked")) morenqu = j;
                                    qulist.add(jsonObject1.optString("rname"));
                                    qudata.add(map);
                                    quArrayAdapter.notifyDataSetChanged();

                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + errorMsg);
            }
        });
    }

    /**
     * @param flag 1 first 2 second 3 third
     * @param prt  id of the parent region
     */
    private void initData(int flag, int prt) {
        // Requests the children of region prt for level flag. Lower levels are cleared first so
        // stale rows never sit under a new parent. Example: initData(2, 11) empties cities and
        // districts, sets sndstep 3 and asks for prt=11.
        params = new HashMap<String, String>(1);
        // prt goes both in the query string and in params. flag 1 with prt 0 asks for the top
        // level.
        String url = HttpData.baseurl+"/picker/region.json?do=next&prt=" + prt;
        // Any flag outside 1 to 3 leaves sndstep unchanged, so the reply is parsed as whatever
        // level was last requested.
        if (flag == 1) {
            sndstep = 2;
            mListView2.setVisibility(View.VISIBLE);
        } else if (flag == 2) {
            // Showing the city list here matters when a previous state hid it. The district list
            // is emptied too because it belonged to the old city.
            mListView3.setVisibility(View.VISIBLE);
            // Picking a new province empties the city list before its reply arrives. Districts
            // from an earlier city are cleared too.
            citylist.clear();
            citydata.clear();
            cityArrayAdapter.notifyDataSetChanged();
            qulist.clear();
            qudata.clear();
            quArrayAdapter.notifyDataSetChanged();
            sndstep = 3;
        } else if (flag == 3) {
            mListView4.setVisibility(View.VISIBLE);
            qulist.clear();
            qudata.clear();
            quArrayAdapter.notifyDataSetChanged();
            sndstep = 4;
        }
        params.put("prt", prt + "");
        // Copying the step into a final local keeps each reply tied to its own level. Example: a
        // province tap (step 3) followed by a city tap (step 4) still routes each reply correctly
        // if both are in flight.
        final int step = sndstep;
        Log.i("tag", "========>okHttp == null=" + (okHttp == null));
        HttpUtils.getInstance().OkHttpGet1(okHttp, url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onSuccess: " + response);
                // Failures only dismiss the dialog and log, leaving the cleared lists empty.
                json(response, step);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + errorMsg);
            }
        });
    }

    /**
     * Parses a "next" reply into the list chosen by recvstep. Nothing changes unless ecode is "0".
     * A JSONException stops parsing, and rows added before it stay in the list without a refresh
     * message.
     */
    private void json(String json, int recvstep) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String ecode = jsonObject.optString("ecode");
            if ("0".equals(ecode)) {
                Log.i("response", "-------response-----data---->" + json);
                JSONArray data = jsonObject.optJSONArray("data");
                // Only step 1 expects nested arrays. Steps 2 to 4 expect a flat array of region
                // objects. initData never produces step 1, because flag 1 sets sndstep to 2.
                if (recvstep == 1) {  //显示地区 永远先显示一级目录
                    regionlist.clear();
                    regiondata.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONArray jsonArray = data.getJSONArray(i);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(j);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("rid", jsonObject1.optString("rid"));
                            map.put("tid", jsonObject1.optString("tid"));
                            map.put("prt", jsonObject1.optString("prt"));
                            map.put("rcode", jsonObject1.optString("rcode"));
                            map.put("rname", jsonObject1.optString("rname"));
                            map.put("ltr", jsonObject1.optString("ltr"));
                            // optString keeps the server's checked value as text, and an absent
                            // field becomes "". CityAdapter highlights only the exact string
                            // "true".
                            map.put("checked", jsonObject1.optString("checked"));
                            regionlist.add(jsonObject1.optString("rname"));
                            regiondata.add(map);
                        }
                    }
                    msgflag = 100;
                } else if (recvstep == 2) {  //显示省
                    provincelist.clear();
                    provincedata.clear();
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject jsonObject1 = data.optJSONObject(j);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("rid", jsonObject1.optString("rid"));
                        map.put("tid", jsonObject1.optString("tid"));
                        map.put("prt", jsonObject1.optString("prt"));
                        map.put("rcode", jsonObject1.optString("rcode"));
                        map.put("rname", jsonObject1.optString("rname"));
                        map.put("ltr", jsonObject1.optString("ltr"));
                        map.put("checked", jsonObject1.optString("checked"));
                        provincelist.add(jsonObject1.optString("rname"));
                        provincedata.add(map);
                    }
                    msgflag = 101;
                } else if (recvstep == 3) {  //显示市
                    citylist.clear();
                    citydata.clear();
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject jsonObject1 = data.optJSONObject(j);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("rid", jsonObject1.optString("rid"));
                        map.put("tid", jsonObject1.optString("tid"));
                        map.put("prt", jsonObject1.optString("prt"));
                        map.put("rcode", jsonObject1.optString("rcode"));
                        map.put("rname", jsonObject1.optString("rname"));
                        map.put("ltr", jsonObject1.optString("ltr"));
                        map.put("checked", jsonObject1.optString("checked"));
                        citylist.add(jsonObject1.optString("rname"));
                        citydata.add(map);
                    }
                    msgflag = 102;

                } else if (recvstep == 4) { //显示区
                    qulist.clear();
                    qudata.clear();
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject jsonObject1 = data.optJSONObject(j);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("rid", jsonObject1.optString("rid"));
                        map.put("tid", jsonObject1.optString("tid"));
                        map.put("prt", jsonObject1.optString("prt"));
                        map.put("rcode", jsonObject1.optString("rcode"));
                        map.put("rname", jsonObject1.optString("rname"));
                        map.put("ltr", jsonObject1.optString("ltr"));
                        map.put("checked", jsonObject1.optString("checked"));
                        qulist.add(jsonObject1.optString("rname"));
                        qudata.add(map);
                    }
                    msgflag = 103;
                }
                // The adapter refresh happens only when mHandler processes this message, not
                // synchronously inside json.
                mHandler.sendEmptyMessage(msgflag);  //更新适配器
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void processLogic() {
        // Hides the unused top-level list. The back arrow closes the picker without calling
        // setResult.
        mListView1.setVisibility(View.GONE);  //一级目录隐藏
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findViewById() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Read-only adapter over a level's row maps. It shows rname centred and highlights rows whose
     * checked value is "true".
     */
    private class CityAdapter extends android.widget.BaseAdapter {

        private ArrayList<HashMap<String, String>> objects;

        public int cityselected = 0;
        private int resourceId;

        /**
         * Keeps the caller's list reference rather than a copy, which is what lets in-place
         * refills show up on notifyDataSetChanged.
         */
        public CityAdapter(Context context, ArrayList<HashMap<String, String>> objects) {
            this.objects = objects;

        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored. A row unmarked
            // to "false" therefore never inherits a recycled highlighted background, so no reset
            // is needed.
            View view = LayoutInflater.from(CityActivity.this).inflate(android.R.layout.simple_list_item_1, null);
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(objects.get(position).get("rname"));
            // Only an exact "true" string is highlighted. Both "false" and "" keep the default
            // background.
            if ("true".equals(objects.get(position).get("checked"))) {
                view.setBackgroundColor(getResources().getColor(R.color.text_a2));
            }
            textView.setGravity(Gravity.CENTER);
            return view;
        }


    }


}
