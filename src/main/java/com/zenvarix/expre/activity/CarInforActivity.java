/*
 * Shows a brand picker: it fetches brands from HttpData.brands, splits the groups into a header
 * section for the group titled 常用品牌 and a main indexed list, and renders both in an
 * IndexableLayout once parsing is done. Tapping a brand starts CarXLActivity for result with
 * request code 100, carrying the brand id and the informationTag launch extra. When that screen
 * returns data, the tapped brand and the returned list are merged into one JSON array. That array
 * goes back, with the shared MyUtils.builder text, on the intent that started this activity, which
 * then finishes.
 */
package com.zenvarix.expre.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.CarBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:品牌
 */


public class CarInforActivity extends BaseActivity {

    private IndexableLayout mIndexableLayout;
    private CityAdapter adapter;
    /**
     * Brands from every group except 常用品牌; handed to the main adapter in the handler.
     */
    private List<CarBean> mData;
    /**
     * Entries of the 常用品牌 group; shown as a header section only when non-empty.
     */
    private List<CarBean> first;
    /**
     * The launching intent, which is also reused as the result intent in onActivityResult.
     */
    private Intent intent;
    private int n;
    /**
     * Forwarded unchanged to CarXLActivity; 0 when the launcher did not set it.
     */
    private int informationTag;
    private ImageView back;


    private SimpleHeaderAdapter<CarBean> adapter1;
    /**
     * Selection path sent back to the caller: the tapped brand's id/text map first, then the maps
     * CarXLActivity returns; cleared on each new tap.
     */
    private ArrayList<Map<String, String>> list = new ArrayList<>();


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_car2);
    }

    @Override
    protected void setMainUI() {
        mIndexableLayout = (IndexableLayout) findViewById(R.id.mIndexableLayout);
        back = (ImageView) findViewById(R.id.car_infor_back);

        mData = new ArrayList<>();
        first = new ArrayList<>();
    }

    @Override
    protected void setListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

        getData();
        // The extras are read after the request has been started; they are first used in the click
        // handler and in onActivityResult.
        intent = getIntent();
        n = intent.getIntExtra("i", 1);
        informationTag = intent.getIntExtra("informationTag", 0);

    }

    public void getData() {
        params = new HashMap<>();
        // GET with an empty parameter map. On success the raw body passes through setResponse
        // before parsing; on failure the dialog is dismissed and only a log line is written, so
        // the list stays empty.
        HttpUtils.getInstance().OkHttpGet(CarInforActivity.this, true, okHttp, HttpData.brands, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                String s = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                json(s);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);

            }


        });

    }


    /**
     * Expects a data array of groups, each with a text title and a list of items with id, text,
     * ltr and media, mapped to aid, name, ltr and img on a CarBean. For example, a 常用品牌 group with
     * 3 items and another group with 5 gives first 3 entries and mData 5. An empty or missing data
     * array returns before the handler is told, and a parse error is only printed, so nothing is
     * drawn in either case.
     */
    private void json(String response) {

        try {
            System.out.println("品品牌_>" + response);
            JSONObject jsonObject = new JSONObject(response);

            JSONArray data = jsonObject.optJSONArray("data");
            if (data == null || data.length() == 0) {

                return;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                String text = object.optString("text");
                JSONArray list = object.optJSONArray("list");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject object1 = list.optJSONObject(j);

                    CarBean carEntry = new CarBean();

                    carEntry.setAid(object1.optString("id"));
                    carEntry.setName(object1.optString("text"));
                    carEntry.setLtr(object1.optString("ltr"));
                    carEntry.setImg(object1.optString("media"));

                    if (text.equals("常用品牌")) {
                        first.add(carEntry);
                    } else {
                        mData.add(carEntry);
                    }

                }


            }

            // The handler does not inspect the message value; any message runs the full adapter
            // setup.
            mHandler.sendEmptyMessage(100);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Built on the activity's thread, so the default Handler uses its looper and the view work
     * below runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // A fresh adapter is created each time a message arrives.
            adapter = new CityAdapter(CarInforActivity.this);


            mIndexableLayout.setAdapter(adapter);
            // The header section is added only when the 常用品牌 group had entries; its index label is
            // 常.
            if (first.size() > 0) {

                adapter1 = new SimpleHeaderAdapter<CarBean>(adapter, "常", "常用品牌", first);
                mIndexableLayout.addHeaderAdapter(adapter1);
                adapter1.notifyDataSetChanged();
            }

            mIndexableLayout.setCompareMode(0);
            mIndexableLayout.setOverlayStyle_MaterialDesign(getResources().getColor(R.color.grey));

            // Nothing is done when the adapter reports that indexing has finished.
            adapter.setDatas(mData, new IndexableAdapter.IndexCallback<CarBean>() {
                @Override
                public void onFinished(List<CarBean> datas) {
                }
            });
            adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CarBean>() {
                @Override
                public void onItemClick(View v, int originalPosition, int currentPosition, CarBean entity) {


                    // Clearing list and restarting MyUtils.builder with one space discards the
                    // path from any earlier tap, so each tap starts a fresh chain.
                    list.clear();
                    MyUtils.builder = new StringBuilder();
                    MyUtils.builder.append(" ");
                    Map<String, String> map = new HashMap<>();
                    map.put("id", entity.getAid());
                    map.put("text", entity.getFieldIndexBy());
                    list.add(map);
                    // Extras: aid is the brand id, json is a string built by concatenation,
                    // informationTag is passed through, and n is fixed at 1.
                    Intent intent=new Intent(CarInforActivity.this,CarXLActivity.class);
                    intent.putExtra("aid",entity.getAid());

                    String json1 = "{\"id\":\"" + entity.getAid()  + "\",\"text\":/" + "\"" + entity.getFieldIndexBy() +"\""+ "}";
                    System.out.println("第一级json-->"+json1);
                    intent.putExtra("json",json1);
                    intent.putExtra("informationTag",informationTag);
                    intent.putExtra("n",1);

                    // Request code 100 is the one onActivityResult checks.
                    startActivityForResult(intent,100);

                }
            });
        }
    };

    /**
     * Acts only when CarXLActivity returned an intent for request 100; a return without data
     * leaves this screen open. The returned list extra is appended after the brand map. The
     * MyUtils.builder text becomes result and the child's aid becomes id. The combined list
     * becomes a JSON array, e.g. one brand map plus two returned maps gives three elements. The
     * result code is 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null && requestCode == 100) {
            ArrayList<Map<String, String>> lists = (ArrayList) data.getSerializableExtra("list");
            list.addAll(lists);

            intent.putExtra("result", "" + MyUtils.builder);
            intent.putExtra("id", "" + data.getStringExtra("aid"));

            intent.putExtra("json", "" + new JSONArray(list));
            setResult(0, intent);
            finish();
        }
    }

    /**
     * Binds CarBean items to the IndexableLayout: title rows show the index string, content rows
     * show the brand name and logo.
     */
    private class CityAdapter extends IndexableAdapter<CarBean> {
        private Context context;

        CityAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.car_infor_title, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {

            // Inflated without a parent, so the root layout params in the row XML are not applied.
            View itemView = LayoutInflater.from(context).inflate(R.layout.car_infor, null);
            return new ContentViewHolder(itemView);
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            TextView tv = (TextView) holder.itemView.findViewById(R.id.item_car_infor_infor_title);
            tv.setText(indexTitle);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CarBean entity) {
            ContentViewHolder h = (ContentViewHolder) holder;
            h.tv.setText(entity.getName());
            // Glide loads the media URL into the row image and shows log_defout while loading and
            // when the load fails.
            Glide.with(CarInforActivity.this)
                    .load(entity.getImg())
                    .placeholder(R.drawable.log_defout)
                    .error(R.drawable.log_defout)
                    .into(h.img);

        }

        /**
         * Holds the two row views so binding does not repeat findViewById.
         */
        class ContentViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            TextView tv;

            public ContentViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.item_car_infor_img);
                tv = (TextView) itemView.findViewById(R.id.item_car_infor_text);
            }
        }
    }
}
