/*
 * Shows a team screen whose three pages share one pager: a member list and two lists of pending
 * and rejected applications, plus a dialog for leaving the team. onCreate inflates the three page
 * views, fires one GET for the member list and two for applications (stat "1" and "3"), then
 * builds the pager over the same views. Each response parses its "data" array into string maps and
 * sets a MyListAdapter on the ListView inside the matching page view. A tab click recolours the
 * headers, stores the tab in index, requests that tab's data again and posts message 1000 so the
 * handler refreshes the pager and selects the page.
 */
package com.zenvarix.expre.activity.mine.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.rz.SqjrActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 团队
public class TeamManagerActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Clickable tab headers; onClick switches on their ids to pick a tab.
     */
    private LinearLayout yuangong_ll;
    private LinearLayout daishenhe_ll;
    private LinearLayout yibohui_ll;

    /**
     * Tab titles, coloured blue for the selected tab and black for the others.
     */
    private TextView yuangong_tv;
    private TextView daishenhe_tv;
    private TextView yibohui_tv;

    /**
     * Underline views, VISIBLE only under the selected tab and GONE under the other two.
     */
    private TextView yuangong_line;
    private TextView daishenhe_line;
    private TextView yibohui_line;

    private ImageView back;
    private TextView out;

    private List<Fragment> list;
    private NoScrollViewPager viewPager;

    /**
     * Selected tab, 1 to 3; the handler maps it to pager page index minus one, so 2 selects page
     * 1.
     */
    private int index = 1;

    /**
     * Shared by every request method and the leave dialog; each one assigns a new map before
     * filling it, so one request's entries never reach another.
     */
    public Map<String, String> params;

    private String cstat;
    private String istat;

    MyPagerAdapter myPagerAdapter = null;
    /**
     * Sent as the "idx" query value; nothing in this class changes it, so every application
     * request sends "1".
     */
    private int num = 1;

    /**
     * Inflated once and used both as the pager's pages and as the parents searched for the list
     * views when a response arrives.
     */
    public View view1, view2, view3;
    /**
     * These lists are filled by response callbacks; each callback starts a fresh list and builds a
     * new adapter over it, so rows from a later response replace the earlier ones.
     */
    private List<Map<String, String>> maps1 = new ArrayList<>();
    private List<Map<String, String>> maps2 = new ArrayList<>();
    private List<Map<String, String>> maps3 = new ArrayList<>();

    /**
     * Assigned inside the response callbacks, so they stay null until the matching request
     * succeeds with a non-null "data".
     */
    private ListView listView1, listView2, listView3;

    /**
     * Page order here fixes the tab mapping: view1 is page 0, view2 page 1, view3 page 2.
     */
    ArrayList<View> viewContainter = new ArrayList<View>();
    ArrayList<View> listview_content = new ArrayList<View>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_manager);
        // Must run before the requests and viewpage(), because both the callbacks and the pager
        // adapter use view1 to view3, which are inflated here.
        findViewById();
        initData();
        // Same endpoint twice, told apart only by stat: "1" fills the second page and "3" the
        // third.
        initData_daishenhe("1");
        initData_daishenhe("3");

        list = new ArrayList<>();
        // The pager is built after the requests are issued; the callbacks only touch the ListViews
        // inside the page views, so they do not need the pager.
        viewpage();
        clink();
    }
    // viewpage切换
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1000 is acted on; other messages are ignored.
            switch (msg.what) {
                case 1000:
                    myPagerAdapter.notifyDataSetChanged();
                    // Any index outside 1 to 3 leaves the current page as it was.
                    if (index == 1) {
                        viewPager.setCurrentItem(0);
                    }
                    if (index == 2) {
                        viewPager.setCurrentItem(1);
                    }
                    if (index == 3) {
                        viewPager.setCurrentItem(2);
                    }

                    break;
            }
        }
    };

    //初始化控件
    private void findViewById() {
        yuangong_ll = (LinearLayout) findViewById(R.id.team_manager_yuangong_ll);
        daishenhe_ll = (LinearLayout) findViewById(R.id.team_manager_daishenhe_ll);
        yibohui_ll = (LinearLayout) findViewById(R.id.team_manager_yibohui_ll);

        yuangong_tv = (TextView) findViewById(R.id.team_manager_yuangong_tv);
        daishenhe_tv = (TextView) findViewById(R.id.team_manager_daishenhe_tv);
        yibohui_tv = (TextView) findViewById(R.id.team_manager_yibohui_tv);

        yuangong_line = (TextView) findViewById(R.id.team_manager_yuangong_line);
        daishenhe_line = (TextView) findViewById(R.id.team_manager_daishenhe_line);
        yibohui_line = (TextView) findViewById(R.id.team_manager_yibohui_line);

        back = (ImageView) findViewById(R.id.team_manager_back);
        out = (TextView) findViewById(R.id.team_manager_out);
        viewPager = (NoScrollViewPager) findViewById(R.id.team_manager_viewpager);

        out = (TextView) findViewById(R.id.team_manager_out);

        getLayoutInflater();
        LayoutInflater lf = LayoutInflater.from(this);
        // Inflated with no parent; they are attached only when the pager adapter receives them in
        // viewpage().
        view1 = lf.inflate(R.layout.tab_yuangong, null);
        view2 = lf.inflate(R.layout.tab_daishenhe, null);
        view3 = lf.inflate(R.layout.tab_yibohui, null);
    }

    //员工管理网络请求
    private void initData(){
        // The member list request is sent with an empty parameter map.
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(
                this,
                false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.team_list,
                params,new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing or null "data" leaves maps1 and the list view untouched,
                            // so the page keeps whatever it showed before.
                            if (!object.isNull("data")){
                                JSONArray data1 = object.getJSONArray("data");
                                maps1 = new ArrayList<>();
                                // Each array element becomes one row map; optString puts "" for a
                                // missing key, so a response of two members yields two maps with
                                // four keys each.
                                for (int i=0;i<data1.length();i++){
                                    JSONObject data = data1.getJSONObject(i);
                                    Map<String,String> map = new HashMap<>();
                                    map.put("uname",data.optString("uname"));
                                    map.put("uid",data.optString("uid"));
                                    map.put("job",data.optString("job"));
                                    map.put("head",data.optString("head"));
                                    maps1.add(map);
                                }
                                listView1 = (ListView) view1.findViewById(R.id.viewpage_lv_yuangong);
                                // The "1" tag tells MyListAdapter which page this is; the
                                // application pages pass "2" and "3".
                                MyListAdapter adapter1 = new MyListAdapter(TeamManagerActivity.this,"1",maps1);
                                adapter1.notifyDataSetChanged();
                                listView1.setAdapter(adapter1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }
    //待审核/已驳回员工申请网络请求
    private void initData_daishenhe(final String stat){
        params = new HashMap<>();
        // nextInt can return any int, negative included, so "random" may be sent as "-42"; each
        // call sends a new value even when stat repeats.
        Random random = new Random();
        int ran = random.nextInt();
        params.put("random",ran+"");
        params.put("idx",num+"");
        params.put("stat",stat);
        HttpUtils.getInstance().OkHttpGet(
                this,
                false,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.wait_requist,
                params,new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                                JSONObject object = new JSONObject(response);
                                if (!object.isNull("data")){
                                    JSONArray data1 = object.getJSONArray("data");
                                    // Only stat "1" and "3" select a list; any other value parses
                                    // the response but fills no list and sets no adapter.
                                    if (stat.equals("1")){
                                        maps2 = new ArrayList<>();
                                    }
                                    if (stat.equals("3")){
                                        maps3 = new ArrayList<>();
                                    }
                                    for (int i=0;i<data1.length();i++){
                                        JSONObject data = data1.getJSONObject(i);
                                        Map<String,String> map = new HashMap<>();
                                        map.put("uname",data.optString("uname"));
                                        map.put("uid",data.optString("uid"));
                                        map.put("job",data.optString("job"));
                                        // Application rows carry "jid" and "atime" as well as the
                                        // four member keys.
                                        map.put("jid",data.optString("jid"));
                                        map.put("head",data.optString("head"));
                                        map.put("atime",data.optString("atime"));
                                        // Example: stat "3" with a two-element "data" adds two
                                        // maps to maps3 and none to maps2.
                                        if (stat.equals("1")){
                                            maps2.add(map);
                                        }
                                        if (stat.equals("3")){
                                            maps3.add(map);
                                        }
                                    }
                                    // The stat also picks the page: "1" sets the adapter on the
                                    // list in view2 with tag "2", and "3" on the list in view3
                                    // with tag "3".
                                    if (stat.equals("1")){
                                        listView2 = (ListView) view2.findViewById(R.id.viewpage_lv_daishenhe);
                                        MyListAdapter adapter2 = new MyListAdapter(TeamManagerActivity.this,"2",maps2);
                                        listView2.setAdapter(adapter2);
                                    }
                                    if (stat.equals("3")){
                                        listView3 = (ListView) view3.findViewById(R.id.viewpage_lv_yibohui);
                                        MyListAdapter adapter3 = new MyListAdapter(TeamManagerActivity.this,"3",maps3);
                                        listView3.setAdapter(adapter3);
                                    }
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }
    //viewpager
    private void viewpage(){
        viewContainter.add(view1);
        viewContainter.add(view2);
        viewContainter.add(view3);

        // The same views listed above become the pages, so list adapters set by the callbacks show
        // inside the pager.
        myPagerAdapter = new MyPagerAdapter(viewContainter);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setClickable(false);

        myPagerAdapter.notifyDataSetChanged();
        // Starts on the member page, matching the initial index of 1.
        viewPager.setCurrentItem(0);
        Timer timer = new Timer();
        TimerTask timernask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendEmptyMessage(1000);
            }
        };
    }

    //点击事件
    private void clink(){
        // All five views share this activity's onClick, which dispatches on the clicked view's id.
        yuangong_ll.setOnClickListener(this);
        daishenhe_ll.setOnClickListener(this);
        yibohui_ll.setOnClickListener(this);
        back.setOnClickListener(this);
        out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.team_manager_back:
                // Closes only this screen without any request.
                finish();
                break;
            case R.id.team_manager_out:
                showSuccessDialog();
                break;
            case R.id.team_manager_yuangong_ll:
                // Each tab case repeats one pattern: colour its own title blue and show its
                // underline, then reset the other two.
                yuangong_tv.setTextColor(getResources().getColor(R.color.blue));
                yuangong_line.setVisibility(View.VISIBLE);
                daishenhe_tv.setTextColor(getResources().getColor(R.color.black));
                daishenhe_line.setVisibility(View.GONE);
                yibohui_tv.setTextColor(getResources().getColor(R.color.black));
                yibohui_line.setVisibility(View.GONE);
                index = 1;
                // Replaced before the new request so the response does not append to the old rows.
                if (maps1.size()!=0){
                    maps1 = new ArrayList<>();
                }
                // Reloads this tab every time it is clicked, including when it is already
                // selected.
                initData();
                // The handler and the direct setCurrentItem both target page 0, since index was
                // set to 1 just above.
                mHandler.sendEmptyMessage(1000);
                viewPager.setCurrentItem(0);
                // The response callback builds its own new list before adding rows, so this
                // reassignment does not affect what it shows.
                maps1 = new ArrayList<>();
                break;
            case R.id.team_manager_daishenhe_ll:
                yuangong_tv.setTextColor(getResources().getColor(R.color.black));
                yuangong_line.setVisibility(View.GONE);
                daishenhe_tv.setTextColor(getResources().getColor(R.color.blue));
                daishenhe_line.setVisibility(View.VISIBLE);
                yibohui_tv.setTextColor(getResources().getColor(R.color.black));
                yibohui_line.setVisibility(View.GONE);
                index = 2;
                // Same steps as the member tab, for page 1 with application stat "1".
                if (maps2.size()!=0){
                    maps2 = new ArrayList<>();
                }
                initData_daishenhe("1");
                mHandler.sendEmptyMessage(1000);
                viewPager.setCurrentItem(1);
                maps2 = new ArrayList<>();
                break;
            case R.id.team_manager_yibohui_ll:
                yuangong_tv.setTextColor(getResources().getColor(R.color.black));
                yuangong_line.setVisibility(View.GONE);
                daishenhe_tv.setTextColor(getResources().getColor(R.color.black));
                daishenhe_line.setVisibility(View.GONE);
                yibohui_tv.setTextColor(getResources().getColor(R.color.blue));
                yibohui_line.setVisibility(View.VISIBLE);
                index = 3;
                // Same steps again, for page 2 with application stat "3".
                if (maps3.size()!=0){
                    maps3 = new ArrayList<>();
                }
                initData_daishenhe("3");
                mHandler.sendEmptyMessage(1000);
                viewPager.setCurrentItem(2);
                maps3 = new ArrayList<>();
                break;
        }
    }
    //退出团队对话框
    private void showSuccessDialog() {
        // Builds a dialog from a custom layout; its cancel and confirm views get listeners after
        // it is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_team, null);
        builder.setView(view);
        TextView tishi = (TextView) view.findViewById(R.id.dialog_exit_team_tishi);
        TextView del = (TextView) view.findViewById(R.id.dialog_exit_team_del);
        TextView certain = (TextView) view.findViewById(R.id.dialog_exit_team_certain);

        // show() returns the dialog, which is kept final so both listeners can dismiss it.
        final AlertDialog dialog = builder.show();

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the team sends no parameters of its own.
                params = new HashMap<>();
                HttpUtils.getInstance().OkHttpGet(
                        TeamManagerActivity.this,
                        false,
                        MyApplication.getInstance().getMyOkHttp(),
                        HttpData.out_team,
                        params,new RawResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String response) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // optJSONObject gives null when "data" is absent or not an
                                    // object; that null is the success signal checked below.
                                    JSONObject data1 = object.optJSONObject("data");
                                    // Any ecode other than "0", including a missing one read as
                                    // "", shows the server's "etext" and keeps the dialog open.
                                    if (!object.optString("ecode").equals("0")){
                                                String etext = object.optString("etext");
                                                MyUtils.titleToast(TeamManagerActivity.this,etext);
                                    }else {
                                        // With ecode "0" but a non-null "data" object, nothing
                                        // happens and the dialog stays open.
                                        if (data1 == null){
                                            MyUtils.titleToast(TeamManagerActivity.this,"退出团队");
                                            Intent intent = new Intent(TeamManagerActivity.this, SqjrActivity.class);
                                            // An empty company name and stat "0" are passed on to
                                            // SqjrActivity.
                                            intent.putExtra("company_name","");
                                            intent.putExtra("stat","0");
                                            startActivity(intent);
                                            // The dialog is dismissed before finish() so it is not
                                            // left attached to a finishing activity.
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {

                            }
                        });
            }
        });
    }
}
