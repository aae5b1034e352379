/*
 * Lets the user pick one entry from a list loaded from HttpData.RELEASE_PARAMETER_DATA with key
 * "plate_provs" and returns it to the calling activity. getHardCoding fetches the list and passes
 * the reply through setResponse. json then turns each element of the data array into a Data (id,
 * text) in list and attaches a new DataAdapter. A row tap puts id and text into the result intent,
 * uses result code 4 when the launching intent's "tag" extra is 4 and 5 otherwise, and finishes.
 */
package com.zenvarix.expre.activity.mine.rz;

import android.content.Intent;
import android.util.Log;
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

/**
 * 车牌号选择
 */

public class GradeActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_grade);

    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("牌号选择");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        // json and the item-click listener both use listView, so it must be assigned before either
        // runs.
        listView = (ListView) findViewById(R.id.listview);

    }

    @Override
    protected void processLogic() {
        getHardCoding();
        // The listener reads list, which json fills only after the network reply arrives.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The id and text extras carry the chosen Data's fields back to the caller.
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("text",list.get(position).getName());
                // tag defaults to 0 when absent, which gives result code 5.
                if(getIntent().getIntExtra("tag",0) == 4){
                    setResult(4,intent);
                }else{
                    setResult(5,intent);
                }
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void getHardCoding(){
        params = new HashMap<>();
        params.put("key","plate_provs");
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.RELEASE_PARAMETER_DATA, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                // The raw reply goes through setResponse before the dialog is dismissed; json
                // parses its return value.
                String result = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                json(result);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: "+error_msg );

            }
        });
    }

    /**
     * Rows built by json; each call replaces it with a new list, so a second load drops the
     * earlier rows.
     */
    private List<Data> list;
    /**
     * 转换数据
     * @param resp
     */
    private void json(String resp){
        // list is created before parsing. If data is missing, getJSONArray throws, the catch logs
        // it, and the adapter is still attached, showing any rows parsed before the error, or
        // none.
        list = new ArrayList<Data>();
        try {
            JSONObject obj = new JSONObject(resp);
            //取出data数组
            JSONArray data = obj.getJSONArray("data");
            for(int i = 0;i<data.length();i++){
                JSONObject objDta = data.getJSONObject(i);
                Data data1 = new Data();
                // optInt gives 0 for a missing id and optString gives "" for a missing text.
                data1.setId(objDta.optInt("id"));
                data1.setName(objDta.optString("text"));
                list.add(data1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DataAdapter adapter = new DataAdapter();
        listView.setAdapter(adapter);
    }
    /**
     * One row: id goes back as the "id" extra, and name, read from the reply's "text" field, goes
     * back as "text".
     */
    class Data{
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    /**
     * getItem returns the position rather than the Data, so the click listener reads list
     * directly.
     */
    class DataAdapter extends BaseAdapter{
        private class ViewHolder {
            public TextView id,text;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only tv_text is looked up and filled; each row shows its Data name.
            ViewHolder chatHolder;
            if(convertView == null){
                chatHolder = new ViewHolder();
                convertView = LayoutInflater.from(GradeActivity.this).inflate(R.layout.item_grade, null);
                chatHolder.text = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(chatHolder);

            }else{
                chatHolder = (ViewHolder) convertView.getTag();
            }
            chatHolder.text.setText(list.get(position).getName());
            return convertView;
        }
    }
}
