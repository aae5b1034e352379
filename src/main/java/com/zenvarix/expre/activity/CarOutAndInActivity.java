/*
 * Runs a two-step attribute picker for the car whose id arrives in the id extra: step 1 (tid 1)
 * lists exterior options and step 2 (tid 2) interior options. Each step is fetched from
 * HttpData.baseurl and shown in a ListView whose footer accepts a typed value. Choosing a row or
 * sending text at step 1 records the choice, pushes the step on tids and loads step 2. Doing so at
 * step 2 returns the joined texts and a JSON array of id/text maps with result code 0. Back pops
 * one step and undoes its choice, or finishes from step 1.
 */
package com.zenvarix.expre.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarOutAndInActivity extends BaseActivity {


    private ImageView back;           //返回
    private TextView tv;                //外观和内饰的标题
    private ProgressDialog dialog;

    private ListView lv;        //选项列表

    private TextView title;     //footer上的标题
    private EditText et;        //footer上的自定义
    private Button send;        //footer上的发送按钮

    /**
     * Rows of the current step, replaced by each response; the ListView position indexes straight
     * into it.
     */
    private List<Map<String, String>> lists;
    private View footer;        //footer
    private String id;          //车的ID

    private View view;
    private SimpleAdapter adapter;
    private int tid = 1;        //通过tid判断他是外观还是内饰
    private String url;        //访问的url

    private StringBuffer buffer = new StringBuffer();  //保存选择的东西

    private Intent intent;     //intent跳转的时候需要
    /**
     * Chosen texts, each followed by a space, kept in step with json and tids so back() can drop
     * the last one.
     */
    private List<String> strings = new ArrayList<String>();

    private List<Map<String, String>> json = new ArrayList<>();  //保存选择的id和文字
    private List<Integer> tids;      //保存每次选择时的tid，返回时恢复上一次的tid


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.car_activity_popwindowlayout);
        tids = new ArrayList<>();
        intent = getIntent();
        // This id fills the request URL and is also sent as the aid parameter.
        id = intent.getStringExtra("id");
        Log.i("tag", "========车外观和内饰的选择器========>" + id);
    }

    @Override
    protected void setMainUI() {
        back = (ImageView) findViewById(R.id.car_activity_popwindowlayout_back);
        lv = (ListView) findViewById(R.id.car_activity_popwindowlayout_mListView);
        tv = (TextView) findViewById(R.id.car_activity_popwindowlayout_text);

        // Footer inflated without a parent; it holds the title, the custom text field and the send
        // button looked up below.
        footer = LayoutInflater.from(this).inflate(R.layout.item_car_activity_footer, null);

        title = (TextView) footer.findViewById(R.id.item_car_activity_footer_title);
        et = (EditText) footer.findViewById(R.id.item_car_activity_footer_name);
        send = (Button) footer.findViewById(R.id.item_car_activity_footer_send);
    }


    @Override
    protected void setListener() {


    }

    @Override
    protected void processLogic() {

        initData();
        // The footer is added to the ListView here; the adapter is only set later, once a response
        // has been parsed.
        lv.addFooterView(footer);


    }

    /**
     * Sets the header texts for the current tid and requests that step's options, e.g. id 12 at
     * step 2 gives baseurl + /picker/attr-12.json?do=inside, while tid 1 uses do=outside.
     */
    private void initData() {

        if (tid == 1) {
            tv.setText("请选择外观");
            title.setText("自定义外观");
        }
        if (tid == 2) {
            tv.setText("请选择内饰");
            title.setText("自定义内饰");
        }

        if (tid == 1) {
            url = HttpData.baseurl+"/picker/attr-" + id + ".json?do=outside";
        } else if (tid == 2) {
            url = HttpData.baseurl+"/picker/attr-" + id + ".json?do=inside";
        }
        params = new HashMap<>();
        params.put("aid", getIntent().getStringExtra("id"));
        // On success the body passes through setResponse and is parsed; a JSON error is only
        // printed.
        HttpUtils.getInstance().OkHttpGet(CarOutAndInActivity.this, true, okHttp, url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                String s = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    json(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // If the interior list fails to load, back() returns to step 1, dropping the
                // exterior choice and requesting the exterior options again.
                if (tid == 2) {
                    back();
                }
            }
        });

    }

    //点击返回
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Turns each data element into an id/text map; a missing data array returns before the handler
     * is told, so the previous rows stay on screen.
     */
    private void json(String json) throws JSONException {
        lists = new ArrayList<Map<String, String>>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray data = jsonObject.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);

            Map<String, String> map = new HashMap<String, String>();
            map.put("id", obj.optString("id"));
            map.put("text", obj.optString("text"));
            lists.add(map);

        }

        mHandler.sendEmptyMessage(100);

    }


    /**
     * Closes the progress dialog shown after a row tap, then rebinds the list; the message value
     * is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (dialog != null) {
                dialog.dismiss();
            }
            showPopwindow();

        }
    };

    private void showPopwindow() {

        // Each row shows only the text value; the adapter and listeners are recreated on every
        // load.
        adapter = new SimpleAdapter(CarOutAndInActivity.this, lists, R.layout.item_car_activity_pw, new String[]{"text"}, new int[]{R.id.item_car_activity_pw_text});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ItemClickListener());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });


        if (tid == 2 || tid == 1) {
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Blank input only shows a toast; otherwise the typed text is recorded with id
                    // -1 in place of a server id.
                    String trim = et.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {

                        Toast.makeText(CarOutAndInActivity.this, "自定义不能为空", Toast.LENGTH_SHORT).show();

                    } else {
                        strings.add(trim + " ");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", "-1");
                        map.put("text", trim);
                        json.add(map);
                        // At step 2 the selection is complete: result joins strings, each already
                        // ending in a space, with one more space, e.g. ["Red ", "Black "] gives
                        // "Red  Black  ". json becomes an array of id/text objects, and both go
                        // back on the launching intent.
                        if (tid == 2) {
                            StringBuffer buffer = new StringBuffer();

                            for (int i = 0; i < strings.size(); i++) {
                                buffer.append(strings.get(i) + " ");
                            }
                            intent.putExtra("result", "" + buffer.toString());

                            String s1 = new JSONArray(json).toString();
                            intent.putExtra("json", "" + s1);
                            setResult(0, intent);
                            finish();
                        } else {
                            // After a typed exterior the step is pushed to tids and moves to
                            // interior.
                            tids.add(tid);
                            tid++;

                            // The field is cleared before the interior step loads; no progress
                            // dialog is shown on this path.
                            et.setText("");
                            initData();
                        }

                    }
                }
            });

        }


    }

    /**
     * Undo works because every step-1 choice adds one entry each to tids, json and strings, so
     * popping all three together keeps them aligned.
     */
    private void back() {
        //点击返回的按钮，如果当前是第一级就返回
        if (tids.size() == 0) {
            finish();
        } else {

            //如果不是第一级就恢复上一次的tid，并将当前的选择删除
            tid = tids.get(tids.size() - 1);
            tids.remove(tids.size() - 1);
            json.remove(json.size() - 1);
            strings.remove(strings.size() - 1);
            // Requests the restored step's options again, which rebuilds the list.
            initData();

        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Handles a row tap by recording the row's id and text and pushing the current step, then
     * either returning the result at step 2 or moving on to step 2.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {
        public ItemClickListener() {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

            // position indexes lists directly because the footer comes after the data rows.
            Map<String, String> map = lists.get(position);
            buffer.append(map.get("text") + " ");

            String id = map.get("id");
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("id", id);
            map2.put("text", map.get("text"));
            json.add(map2);
            tids.add(tid);
            strings.add(map.get("text") + " ");
            if (tid == 2) {
                StringBuffer buffer = new StringBuffer();

                for (int i = 0; i < strings.size(); i++) {
                    buffer.append(strings.get(i) + " ");
                }
                intent.putExtra("result", "" + buffer.toString());

                String s1 = new JSONArray(json).toString();
                intent.putExtra("json", "" + s1);
                setResult(0, intent);
                finish();
            } else {
                tid++;

                // A progress dialog covers the next load; the handler or the failure callback
                // dismisses it.
                dialog = new ProgressDialog(CarOutAndInActivity.this);
                dialog.show();
                initData();
            }
        }
    }


}
