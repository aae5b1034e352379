/*
 * Shows a list of help questions for one category and opens the chosen one in
 * QuestionDetailActivity. onCreate reads the "key" extra and sets a fixed title for the four known
 * keys. initData then sends key and page as a GET to HttpData.helper. On success, json parses the
 * "data" array into Helper objects, appends them to lists and posts a message to handler, which
 * refreshes MyAdapter from that same list. The back image finishes the activity, and fk opens
 * FKActivity.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.bean.Helper;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends AppCompatActivity {

    private ImageView back;
    private TextView maintitle, fk;
    private MyListView listView;
    private MyAdapter adapter;
    /**
     * Shared by json, which appends to it, and MyAdapter, which reads it; nothing in this class
     * removes entries.
     */
    private List<Helper> lists;

    /**
     * Category key taken from the launching Intent; it picks the title and is sent to the server.
     */
    private String key;

    /**
     * Sent as the "idx" request parameter, as a decimal string (1 becomes "1").
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_question);
        findViewById();
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        key = getIntent().getStringExtra("key");
        // Keys other than the four listed leave maintitle unchanged.
        switch (key) {
            case "wallet":
                maintitle.setText("买车问题");
                break;
            case "order":
                maintitle.setText("卖车问题");
                break;
            case "logi":
                maintitle.setText("物流问题");
                break;
            case "other":
                maintitle.setText("其他问题");
                break;
            default:
                break;
        }
        // The request goes out after the adapter is attached, so the list starts empty and fills
        // in when handler fires.
        initData();
        setListener();
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.question_activity_back);
        maintitle = (TextView) findViewById(R.id.question_activity_maintitle);
        fk = (TextView) findViewById(R.id.question_activity_fk);
        listView = (MyListView) findViewById(R.id.question_activity_list);
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(QuestionActivity.this, FKActivity.class));
            }
        });
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("idx", page + "");
        // Both callbacks dismiss DialogManager's normal dialog, so it closes on success and
        // failure alike; a failure leaves the list as it was.
        HttpUtils.getInstance().OkHttpGet(QuestionActivity.this, true,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.helper, params,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        json(response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                    }
                });
    }

    private void json(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            JSONArray data = jo.getJSONArray("data");
            // An empty array returns before the handler message, so the adapter is not notified.
            if (data == null || data.length() == 0) {
                return;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                Helper helper = new Helper();
                // optString and optInt fall back to an empty string and 0 when a field is missing,
                // so a partial item still produces a row.
                helper.setTitle(jsonObject.optString("title"));
                helper.setSubdesc(jsonObject.optString("subdesc"));
                helper.setIid(jsonObject.optInt("iid"));
                lists.add(helper);
            }
            // handler does not check the what value 100; any message triggers a refresh.
            handler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds lists to the rows of listView; each row shows only its Helper's title.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return lists.get(i).getTitle();
        }

        @Override
        public long getItemId(int i) {
            // Position doubles as the id; the Helper's iid travels through the click Intent
            // instead.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Rows are inflated once and their TextView is cached in a ViewHolder tag that
            // recycled views reuse.
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(QuestionActivity.this).inflate(R.layout.item_help_group, viewGroup, false);
                vh.title = (TextView) view.findViewById(R.id.item_help_group_text);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.title.setText(lists.get(i).getTitle());
            // The listener is reattached on every bind, so a recycled row opens the item now at
            // position i rather than the one it first showed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QuestionActivity.this, QuestionDetailActivity.class);
                    // QuestionDetailActivity reads "iid" for its request and "title" for its
                    // header, so the detail screen repeats this list's category title.
                    intent.putExtra("iid", lists.get(i).getIid());
                    intent.putExtra("title", maintitle.getText().toString());
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            public TextView title;
        }
    }

    /**
     * Created without a Looper argument during activity construction, so it is bound to the main
     * thread's Looper and notifyDataSetChanged runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };
}
