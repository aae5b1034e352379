/*
 * Shows a list of company members in one of three modes, picked by the index string, and sends to
 * the server the admin actions those rows offer. getView inflates a row layout for the mode, keeps
 * the row's views in a ViewHolder and fills in name, job and avatar from the row's map. Modes "1"
 * and "2" also wire buttons that open a confirmation AlertDialog. Confirming calls delete, pass or
 * turnDown, and each of these posts a form holding a random number and an id, then reads the JSON
 * reply's ecode to choose which Toast to show. The mode, the list and the Context are fixed at
 * construction and shared by every row.
 */
package com.zenvarix.expre.activity.mine.team;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyListAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;

    /**
     * Mode selector compared with equals in getView: "1" binds lv_yuangong with a remove button,
     * "2" binds lv_daishenhe with two decision buttons, "3" binds lv_yibohui with a time field,
     * and any other value binds no layout.
     */
    private String index ="0";

    private int counter = 0;

    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly and shows whatever it holds on the next getView.
     */
    private List<Map<String,String>> maps =new ArrayList<>();

    private Context context;

    /**
     * Holds the views found in one inflated row so recycled rows skip findViewById; each mode
     * fills only the fields its layout has, and the rest stay null.
     */
    class ViewHolder {
        public TextView yichu;
        public TextView bohui;
        public TextView tongguo;
        public TextView user_name;
        public TextView user_zhiwei;
        public TextView bohui_time;
        public ImageView user_head;
        public ImageView companylogo;
        public TextView companyname;
    }

    /**
     * index must not be null, since getView calls index.equals on it, and maps must not be null,
     * since getCount calls size on it.
     */
    public MyListAdapter(Context context, String index, List<Map<String, String>> maps) {
        mInflater = LayoutInflater.from(context);
        this.index = index;
        this.maps = maps;
        this.context=context;
    }

    @Override
    public int getCount() {
        // The list view asks for exactly this many rows, so positions passed to getView run from 0
        // to size minus one.
        return maps.size();
    }

    @Override
    public Object getItem(int position) {
        return maps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;// 自定义的用于存放控件的类
        // A null entry in the list makes the method return null without inflating anything.
        final Map<String, String> map = maps.get(position);
        if (map == null) {
            return null;
        }
        // Reusing convertView through its tag works because index never changes, so every recycled
        // view came from this same mode's layout and its tag holds a ViewHolder with the fields
        // used below.
        if (index.equals("1")) {
            if (convertView == null) {//当前项没有初始化布局
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_yuangong, null);
                holder = new ViewHolder();
                holder.user_name = (TextView) convertView.findViewById(R.id.yuangong_tv_name);
                holder.user_zhiwei = (TextView) convertView.findViewById(R.id.yuangong_tv_zhiwei);
                holder.yichu = (TextView) convertView.findViewById(R.id.yuangong_tv_yichu);
                holder.user_head = (ImageView) convertView.findViewById(R.id.yuangong_imv_head);
                convertView.setTag(holder);//保存当前的布局
            } else {
                holder = (ViewHolder) convertView.getTag();//读取布局持有的控件组对象
            }

            // Binding runs on every call, new or recycled, so a reused row never keeps the text or
            // avatar of the row it showed before.
            holder.user_name.setText(map.get("uname"));
            holder.user_zhiwei.setText(map.get("job"));
            // Glide shows default_avatar while the head URL loads and also when loading fails.
            Glide.with(context).load(map.get("head"))
                    .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                    .transform(new GlideCircleTransform(context)).into(holder.user_head);
            // The listener is set again on each bind so that it captures this call's map;
            // otherwise a recycled row would act on the user of the row it last showed.
            holder.yichu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("是将该用户移出公司？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // uid is read only when the user confirms, from the map
                                    // captured at bind time, and passed to delete.
                                    String uid = map.get("uid");
                                    delete(uid);
                                    // Both the normal dialog held by DialogManager and this
                                    // AlertDialog are closed after delete is called.
                                    DialogManager.getInstnce().dismissNormalDialog();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
            });
        }
        // Rows in this mode have two buttons, and both act on the entry's jid, not the user's uid.
        if (index.equals("2")) {
            if (convertView == null) {//当前项没有初始化布局
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_daishenhe, null);
                holder = new ViewHolder();
                holder.user_name = (TextView) convertView.findViewById(R.id.daishenhe_tv_name);
                holder.user_zhiwei = (TextView) convertView.findViewById(R.id.daishenhe_tv_zhiwei);
                holder.tongguo = (TextView) convertView.findViewById(R.id.daishenhe_tv_tonguo);
                holder.bohui = (TextView) convertView.findViewById(R.id.daishenhe_tv_bohui);
                holder.user_head = (ImageView) convertView.findViewById(R.id.daishenhe_imv_head);
                convertView.setTag(holder);//保存当前的布局
            } else {
                holder = (ViewHolder) convertView.getTag();//读取布局持有的控件组对象
            }
            holder.user_name.setText(map.get("uname"));
            holder.user_zhiwei.setText(map.get("job"));
            Glide.with(context).load(map.get("head"))
                    .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                    .transform(new GlideCircleTransform(context)).into(holder.user_head);
            // Confirming here calls pass with the row's jid; the negative button has a null
            // listener, so it only closes the dialog.
            holder.tongguo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("是否允许该用户加入公司？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String jid = map.get("jid");
                                    pass(jid);
                                    DialogManager.getInstnce().dismissNormalDialog();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
            });
            // Same confirmation flow as the pass button, but the confirmed jid goes to turnDown.
            holder.bohui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("是否驳回该用户加入公司的申请？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String jid = map.get("jid");
                                    turnDown(jid);
                                    DialogManager.getInstnce().dismissNormalDialog();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
            });
        }
        // Rows in this mode only display data: no listeners are set, and atime is shown exactly as
        // the server sent it.
        if (index.equals("3")) {
            if (convertView == null) {//当前项没有初始化布局
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_yibohui, null);
                holder = new ViewHolder();
                holder.user_name = (TextView) convertView.findViewById(R.id.yibohui_tv_name);
                holder.user_zhiwei = (TextView) convertView.findViewById(R.id.yibohui_tv_zhiwei);
                holder.bohui_time = (TextView) convertView.findViewById(R.id.yibohui_tv_time);
                holder.user_head = (ImageView) convertView.findViewById(R.id.yibohui_imv_head);
                convertView.setTag(holder);//保存当前的布局
            } else {
                holder = (ViewHolder) convertView.getTag();//读取布局持有的控件组对象
            }
            holder.user_name.setText(map.get("uname"));
            holder.user_zhiwei.setText(map.get("job"));
            holder.bohui_time.setText(map.get("atime"));
            Glide.with(context).load(map.get("head"))
                    .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                    .transform(new GlideCircleTransform(context)).into(holder.user_head);
        }
        // For an index other than "1", "2" or "3" no branch runs, so convertView comes back
        // exactly as it was passed in.
        return convertView;
    }
    /**
     * Posts the jid to the save_succeed action and reports the result with a Toast; of the three
     * senders, only this one shows a Toast when the reply is not valid JSON.
     */
    private void pass(String jid) {
        String url= HttpData.baseurl+"/mine/company.json?do=save_succeed";
        Random rand = new Random();
        // nextInt covers the whole int range, so the value may be negative; for example, -1530
        // goes into the form as "-1530".
        int randomNumber = rand.nextInt();//获取随机数
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("random", "" + randomNumber);
        mp.put("jid",jid);
        // The request goes through the OkHttp client held by MyApplication, with the form map mp
        // as its parameters and the adapter's Context.
        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), url, mp, context, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jo=new JSONObject(response);
                    JSONObject data=jo.optJSONObject("data");
                    // optString gives "" for a missing ecode, so a reply without ecode counts as
                    // an error and shows etext, which is also "" when absent.
                    if(!jo.optString("ecode").equals("0")){
                        String etext=jo.optString("etext");
                        Toast.makeText(context,""+etext,Toast.LENGTH_SHORT).show();
                    }else{
                        // isNull is true both when data is absent and when it is JSON null, as in
                        // {"ecode":"0","data":null}; a success reply that carries a data value
                        // shows no Toast at all.
                        if(jo.isNull("data")){
                            Toast.makeText(context,"审核通过",Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(context,"数据解析失败，请刷新后确认",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(context,""+error_msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same request and reply handling as pass, sent to the save_failed action, with "已驳回" as the
     * success Toast.
     */
    private void turnDown(String jid) {
        String url= HttpData.baseurl+"/mine/company.json?do=save_failed";
        Random rand = new Random();
        int randomNumber = rand.nextInt();//获取随机数
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("random", "" + randomNumber);
        mp.put("jid",jid);
        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), url, mp, context, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jo=new JSONObject(response);
                    JSONObject data=jo.optJSONObject("data");
                    if(!jo.optString("ecode").equals("0")){
                        String etext=jo.optString("etext");
                        Toast.makeText(context,""+etext,Toast.LENGTH_SHORT).show();
                    }else{
                        if(jo.isNull("data")){
                            Toast.makeText(context,"已驳回",Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (JSONException e){
                    // Unlike pass, a reply that is not valid JSON is only logged, so the user sees
                    // nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(context,""+error_msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Sends a uid to the delete_one URL, whereas pass and turnDown send a jid to company.json
     * actions.
     */
    private void delete(String uid) {
        String url= HttpData.delete_one;
        Random rand = new Random();
        int randomNumber = rand.nextInt();//获取随机数
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("random", "" + randomNumber);
        mp.put("uid",uid);
        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), url, mp, context, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jo=new JSONObject(response);
                    JSONObject data=jo.optJSONObject("data");
                    // Only the string "0" counts as success; optString turns a numeric 0 into "0",
                    // so that passes too.
                    if(!jo.optString("ecode").equals("0")){
                        String etext=jo.optString("etext");
                        Toast.makeText(context,""+etext,Toast.LENGTH_SHORT).show();
                    }else{
                        // "已删除" is shown only for ecode "0" with no data value; other success
                        // replies stay silent.
                        if(jo.isNull("data")){
                            Toast.makeText(context,"已删除",Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The error message is shown as it arrives; joining it to "" turns a null message
                // into the text "null" instead of throwing.
                Toast.makeText(context,""+error_msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
