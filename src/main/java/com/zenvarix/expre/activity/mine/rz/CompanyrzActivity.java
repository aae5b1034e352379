/*
 * Company search screen: each edit in et_company sends the trimmed text as "word" (with the stored
 * ticket and a random number) to the company_query endpoint. The cname values in the reply refill
 * maps, which MyAdapter shows in lv_company_name. Tapping a row opens SqjrActivity with that name
 * and stat "0". The next button opens it with the typed name, using stat "0" if that name matches
 * a listed row and "4" otherwise. getcompanyname, run from processLogic, prefills the field, and
 * that text change itself fires a search through the watcher.
 */
package com.zenvarix.expre.activity.mine.rz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司认证页面
 */
public class CompanyrzActivity extends BaseActivity{
    private EditText et_company;    //公司搜索
    private ImageView imv_back;     //返回按钮
    private TextView tv_xyb;        //下一步
    private ListView lv_company_name;   //公司名称列表
    private LayoutInflater mInflater;
    private MyAdapter adapter;      //listview适配器
    /**
     * Search results, one single-entry map keyed "cname" per company; json clears and refills it,
     * and both MyAdapter and the next-button match loop read it.
     */
    private List<Map<String,String>> maps=new ArrayList<>();
    /**
     * Query endpoint; inquire_send builds the same URL again in a local variable.
     */
    private String url=HttpData.baseurl+"/mine/verify.json?do=company_query";
    /**
     * Checked in json: when true, an empty search result immediately opens SqjrActivity with the
     * typed name and stat "4".
     */
    private boolean sendflag=false;     //跳转，信息发送标识
    /** * 处理分发消息 */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Layout and listeners are set up here, while loadViewLayout, setMainUI and setListener are
     * left empty; processLogic is the only base hook this class fills in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyrz);

        init();
        clink();
    }

    /** * 初始化 */
    private void init() {
        imv_back=(ImageView)findViewById(R.id.iv_back);
        tv_xyb=(TextView)findViewById(R.id.gsrz_tx_xyb);
        et_company=(EditText)findViewById(R.id.et_company_name);
        lv_company_name=(ListView) findViewById(R.id.lv_company_name);
        adapter=new MyAdapter(this);
        lv_company_name.setAdapter(adapter);
    }

    /** * 为控件设置响应 */
    private void clink() {
        tv_xyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that is empty after trimming is rejected, but the untrimmed text is what
                // gets passed on.
                if(et_company.getText().toString().trim().length()==0){
                    Toast.makeText(CompanyrzActivity.this, "请输入公司名称！", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent=new Intent();
                    intent.setClass(CompanyrzActivity.this,SqjrActivity.class);
                    String company_name=et_company.getText().toString();
                    // stat starts as "4" and becomes "0" when the typed name equals a listed row.
                    // map.values().toString() on a single-entry map prints in brackets, e.g.
                    // {cname=Acme} gives "[Acme]", so typing "Acme" matches through the second
                    // comparison.
                    String stat="4";
                    for (int i=0;i<adapter.getCount();i++){
                            Map<String,String> map=(Map<String, String>) adapter.getItem(i);
                            String values=map.values().toString();
                            Log.i("tag","-----------str-----."+values);
                            if(company_name.equals(values)||("["+company_name+"]").equals(values)){
                                stat="0";
                            }
                    }
                    intent.putExtra("company_name",et_company.getText().toString());
                    intent.putExtra("stat",stat);
                    startActivity(intent);
                }

            }


        });

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the whole text is replaced at once (start 0 and count equal to the new
                // length, as with setText from getcompanyname), the cursor is moved to the end.
                if(start==0&&count==s.length()){
                    et_company.setSelection(et_company.getText().length());
                }
                // Every edit starts a new query, and replies are not tied to the request that
                // caused them, so the list shows whichever reply json handles last.
                inquire_send();
                // Posts a list refresh at once; new results notify the adapter themselves inside
                // json.
                mHandler.sendEmptyMessage(100);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /** * 查询公司信息 */
    private void inquire_send(){
        // Empty or whitespace-only text sends no request, so the previous results stay listed.
        String cname=et_company.getText().toString().trim();
        if(!TextUtils.isEmpty(cname)){
            Random random=new Random();
            // A fresh integer is sent on each call and may be negative.
            int i=random.nextInt();
            Map<String,String> map=new HashMap<String, String>();
            map.put("ticket", SPHelper.getTicket());
            map.put("random",i+"");
            map.put("word",cname);
            String url=HttpData.baseurl+"/mine/verify.json?do=company_query";
            // Request errors are ignored, and the list keeps its previous content.
            MyUtils.getHttps(map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });
        }
    }

    /**
     * Parses a query reply. ecode must read as the string "0", and optString also turns a numeric
     * 0 into "0". A data value that is missing, null or an empty array clears the list; otherwise
     * maps is rebuilt from the non-empty cname values.
     */
    private void json(String response){
        Log.i("tag","==============response============>"+response);
        try {
            JSONObject object=new JSONObject(response);
            JSONArray data=object.optJSONArray("data");
            if(object.optString("ecode").equals("0")){
                String datastr=object.optString("data");
                // optString yields "" for a missing key and "null" for JSON null, hence the three
                // checks alongside the empty array "[]".
                if(datastr.equals("")||datastr.equals("null")||datastr.equals("[]")){
                    if(sendflag){
                        Intent intent=new Intent(this,SqjrActivity.class);
                        intent.putExtra("company_name",et_company.getText().toString());
                        intent.putExtra("stat","4");
                        startActivity(intent);
                    }
                    maps.clear();
                    adapter.notifyDataSetChanged();
                }else{
                    maps.clear();
                    for (int i=0;i<data.length();i++){
                        JSONObject dates=data.getJSONObject(i);
                        String cname=dates.optString("cname");
                        // Entries without a cname are skipped, so the list can be shorter than
                        // data.
                        if(cname.equals("")){
                            continue;
                        }
                        Map<String,String> map=new HashMap<String, String>();
                        map.put("cname",cname);
                        maps.add(map);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

    } catch (JSONException e) {
        e.printStackTrace();
    }
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        getcompanyname();
    }

    /** * 获取公司名称 */
    private void getcompanyname(){
        Map<String,String> params=new HashMap<String, String>();
        // Fetches a default company name; putting it into et_company triggers the text watcher and
        // so a search for that name.
        String url=HttpData.DEFAULT_COMPANY;
        HttpUtils.getInstance().OkHttpGet(this,true,okHttp,url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.i("tag","======from==6=response===========>"+response);
               try {
                   JSONObject object=new JSONObject(response);
                   // data is read as a plain string; if it is missing, optString gives "" and the
                   // field is emptied, which the watcher then ignores.
                   String name=object.optString("data");
                   et_company.setText(name);
               }catch (Exception e){
                   e.printStackTrace();
               }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }


    class ViewHolder {
        public ImageView companylogo;
        public TextView companyname;
    }
    /**
     * Adapter over maps; getItem returns the row's map, which the next-button loop casts and
     * compares.
     */
    private class MyAdapter extends BaseAdapter {
        LayoutInflater mInflater = null;
        public MyAdapter(Context context){
            this.mInflater =LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int i) {
            return maps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if(view==null){
                // A row is inflated only when no view is recycled; later binds reuse it through
                // the ViewHolder kept in the view's tag.
                view= LayoutInflater.from(CompanyrzActivity.this).inflate(R.layout.item_sousuo,null);
                viewHolder=new ViewHolder();
                viewHolder.companyname = (TextView) view.findViewById(R.id.compangname);
                viewHolder.companylogo = (ImageView) view.findViewById(R.id.compang_logo);
                view.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)view.getTag();
            }

            final Map<String,String> map=(Map<String, String>) getItem(i);
            if(map==null){
                view=null;
            }else{
                viewHolder.companyname.setText(map.get("cname"));
                viewHolder.companylogo.setImageResource(R.drawable.company_logo);
                // The listener is set again on every bind, so a reused row opens SqjrActivity with
                // its current company and stat "0".
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(CompanyrzActivity.this,SqjrActivity.class);
                        intent.putExtra("company_name",map.get("cname"));
                        intent.putExtra("stat","0");
                        startActivity(intent);
                    }
                });
            }
            return view;
        }
    }
}
