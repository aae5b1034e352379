/*
 * Builds the "mine" tab: a profile header plus a set of entry rows, each of which opens another
 * screen. On creation and on every resume it fetches the personal-center record, keeps it in
 * person, and fills in the name, points, coupon count, certification label, avatar and four count
 * badges. Row clicks go through one onClick switch that picks a target activity, except settings,
 * which has its own listener, and the team row, which first asks the server about the user's team.
 * That answer leads to team management, team membership, or company(), which reads the company
 * certification status and opens either the application-status screen or the certification form.
 * All requests are asynchronous, and the profile views change only inside getUser's success
 * callback.
 */
package com.zenvarix.expre.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.diankuanfache.DianKuanFaCheOrderActivity;
import com.zenvarix.expre.activity.home.ServiceActivity;
import com.zenvarix.expre.activity.mine.FKActivity;
import com.zenvarix.expre.activity.mine.FollowActivity;
import com.zenvarix.expre.activity.mine.MyCollectionActivity;
import com.zenvarix.expre.activity.mine.MyLineMineactivity;
import com.zenvarix.expre.activity.mine.PersonActivity_new;
import com.zenvarix.expre.activity.mine.YHQActivity;
import com.zenvarix.expre.activity.mine.YQActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.BJOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.zenvarix.expre.activity.mine.kognweiguanli.VacancyManageActivity;
import com.zenvarix.expre.activity.mine.qiandai.JifenActivity;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.activity.mine.rz.CompanyrzActivity;
import com.zenvarix.expre.activity.mine.rz.SqjrActivity;
import com.zenvarix.expre.activity.mine.sz.SZActivity;
import com.zenvarix.expre.activity.mine.team.BelongTeamActivity;
import com.zenvarix.expre.activity.mine.team.TeamManagerActivity;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.bean.FragmentMyInitBean;
import com.zenvarix.expre.bean.Person;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.zxing.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the params map and okhttp client inherited from BaseFragment; each request first replaces
 * params with a new empty map, so no request sends parameters.
 */
public class MyFragment_new extends BaseFragment implements View.OnClickListener {
    private View view;
    private ImageView icon;
    private TextView mine_dingdan_manager_iv;
    private RelativeLayout mRelativeLayout;
    private String stamp,stamp1;
    private int istat;
    private int cstat;
    private TextView name;
    private TextView identity;
    private TextView persons;
    private TextView phone;
    private ImageView two_dimensional_code;
    private ImageView rightimageview;
    private LinearLayout my_quotes;
    private LinearLayout kefu, source, checked, brand;
    Context context;
    private LinearLayout mywallet;
    private LinearLayout mycollection;
    private LinearLayout mine_team;
    private LinearLayout dingdan_manager;
    private LinearLayout mine_chengyun;

    private TextView mine_chengyun_iv, mine_task_iv, mine_quotes_iv;
    private LinearLayout attention;
    private LinearLayout invite;
    private LinearLayout mine_jifen_manager;
    private LinearLayout mine_favorabler_manager;
    private LinearLayout coupon;
    private LinearLayout saler_contact;
    private LinearLayout feedback;
    private LinearLayout order;
    private LinearLayout quotes;
    private LinearLayout care_manager;
    private LinearLayout finadcar_manager;
    private LinearLayout carray_manager;
    private LinearLayout salecar_manager;
    private LinearLayout setting;
    private TextView order_iv;
    private TextView quotes_iv;
    private TextView order_text;
    private TextView quotes_text;
    private LinearLayout mytask;
    private int tid;
    private LinearLayout teamManager;
    private String qrcode;
    private TextView tv_jifen;
    private TextView tv_youhuiquan;
    /**
     * Null until the first successful getUser response; onClick reads it to pass the points value
     * to the points screen.
     */
    private Person person;
    /**
     * Log tag used only by the failure callback in company().
     */
    private static String TAG="LoginActivity";
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the layout_ attributes on the root of fragment_mine_1 are
        // not applied.
        view = inflater.inflate(R.layout.fragment_mine_1, null);
        // The host activity; every Intent and the company() request use it as their context.
        context = getActivity();
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.mine_person);
        icon = (ImageView) view.findViewById(R.id.mine_fragment_headimg);
        name = (TextView) view.findViewById(R.id.mine_fragment_name);
        identity = (TextView) view.findViewById(R.id.mine_fragment_identity);
        phone = (TextView) view.findViewById(R.id.mine_fragment_phone);
        two_dimensional_code = (ImageView) view.findViewById(R.id.mine_fragment_two_dimensional_code);
        rightimageview = (ImageView) view.findViewById(R.id.mine_fragment_imageView3);

        my_quotes = (LinearLayout) view.findViewById(R.id.mine_quotes);
        mywallet = (LinearLayout) view.findViewById(R.id.mine_fragment_mywallet);
        mycollection = (LinearLayout) view.findViewById(R.id.mine_fragment_mycollection);
        mine_chengyun = (LinearLayout) view.findViewById(R.id.mine_chengyun);
        saler_contact = (LinearLayout) view.findViewById(R.id.mine_saler_contact);
        mine_jifen_manager = (LinearLayout) view.findViewById(R.id.mine_jifen_manager);
        mine_favorabler_manager = (LinearLayout) view.findViewById(R.id.mine_favorabler_manager);
        attention = (LinearLayout) view.findViewById(R.id.mine_attention_manager);
        // Same view id as mine_favorabler_manager, so coupon and mine_favorabler_manager refer to
        // one view and both lead to the coupon case in onClick.
        coupon = (LinearLayout) view.findViewById(R.id.mine_favorabler_manager);
        invite = (LinearLayout) view.findViewById(R.id.mine_inivte_manager);
        feedback = (LinearLayout) view.findViewById(R.id.mine_judgment_manager);
        //消息的数目的标识
        mine_dingdan_manager_iv = (TextView) view.findViewById(R.id.mine_dingdan_manager_iv);
        mine_chengyun_iv = (TextView) view.findViewById(R.id.mine_chengyun_iv);
        mine_task_iv = (TextView) view.findViewById(R.id.mine_task_iv);
        mine_quotes_iv = (TextView) view.findViewById(R.id.mine_quotes_iv);
        tv_jifen= (TextView) view.findViewById(R.id.tv_jifen);
        tv_youhuiquan= (TextView) view.findViewById(R.id.tv_youhuiquan);

        mytask = (LinearLayout) view.findViewById(R.id.mine_task);
        mine_team = (LinearLayout) view.findViewById(R.id.mine_team);
        dingdan_manager = (LinearLayout) view.findViewById(R.id.mine_dingdan_manager);
        setting = (LinearLayout) view.findViewById(R.id.mine_setting);
        return view;
    }

    @Override
    protected void initListener() {
        // Each view registered here reports to onClick, which switches on the view id, so a new
        // row needs both a listener here and a case there.
        mRelativeLayout.setOnClickListener(this);
        dingdan_manager.setOnClickListener(this);
        mywallet.setOnClickListener(this);
        my_quotes.setOnClickListener(this);
        mycollection.setOnClickListener(this);
        mine_chengyun.setOnClickListener(this);
        attention.setOnClickListener(this);
        invite.setOnClickListener(this);
        mine_jifen_manager.setOnClickListener(this);
        mine_favorabler_manager.setOnClickListener(this);
        // Registers the listener a second time on the same view as mine_favorabler_manager; the
        // second call replaces the first with the same listener.
        coupon.setOnClickListener(this);
        feedback.setOnClickListener(this);
        saler_contact.setOnClickListener(this);
        mytask.setOnClickListener(this);
        mine_team.setOnClickListener(this);
        // Settings gets its own listener, which is why onClick has no case for mine_setting.
        setting.setOnClickListener(new View.OnClickListener() { //设置
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SZActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        //进来获取个人信息
        getUser();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetching again on each resume refreshes the badges and points after the user returns
        // from a screen opened here.
        getUser();
    }
    @Override
    public void onClick(View v) {
        // Stays null for the team row, which starts its screen from a callback instead, and for
        // any id without a case, so the final check starts nothing for them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.mine_dingdan_manager://订单管理
                intent = new Intent(context, ReleaseConsignmentOrderActivity.class);
                break;
            case R.id.mine_fragment_mywallet://我的钱包
                intent = new Intent(context, MyPurseActivity.class);
                break;
            case R.id.mine_quotes://我的报价
                intent = new Intent(context, VacancyManageActivity.class);
                break;
            case R.id.mine_fragment_mycollection://我的收藏
                intent = new Intent(context, MyCollectionActivity.class);
                break;
            case R.id.mine_chengyun://承运报价
                intent = new Intent(context, BJOrderActivity.class);
                break;
            case R.id.mine_attention_manager://我的关注
                intent = new Intent(context, FollowActivity.class);
                break;
            case R.id.mine_inivte_manager://我的邀请
                intent = new Intent(context, YQActivity.class);
                break;
            case R.id.mine_jifen_manager://我的积分
                intent = new Intent(context, JifenActivity.class);
                // Passes the points as a string: for example, points of 120 give "120", and before
                // any profile has loaded, person is null and the extra is an empty string.
                intent.putExtra("lbits",person == null ? "" : person.getLbits()+"");
                break;
            case R.id.mine_person://个人资料
                intent = new Intent(context, PersonActivity_new.class);
                break;
            case R.id.mine_saler_contact://经纪人
                intent = new Intent(context, MyLineMineactivity.class);
                break;
            case R.id.mine_judgment_manager://意见反馈
                intent = new Intent(context, FKActivity.class);
                break;
            case R.id.mine_favorabler_manager://优惠券
                intent = new Intent(context, YHQActivity.class);
                break;
            case R.id.mine_task://点宽发车
                intent = new Intent(context, DianKuanFaCheOrderActivity.class);
                break;
            case R.id.mine_team://团队
                // The team row opens nothing until the team_manager request returns; the target
                // depends on the returned cid and is_manager.
                params = new HashMap<>();
                HttpUtils.getInstance().OkHttpGet(getActivity(), false, okhttp, HttpData.team_manager, params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            // optString turns a JSON null into the text "null", so this skips a
                            // null data value; if the key is missing, getJSONObject below throws
                            // and the catch prints the trace.
                            if (!new JSONObject(response).optString("data").equals("null")) {
                                JSONObject data = new JSONObject(response).getJSONObject("data");
                                // 管理员进入团队管理，成员进入所属团队，没有团队则走公司认证
                                if (data.optInt("cid") > 0 && data.optBoolean("is_manager")) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), TeamManagerActivity.class);
                                    startActivity(intent);
                                }
                                // For example, cid 5 with is_manager false opens
                                // BelongTeamActivity, and cid 5 with is_manager true opens
                                // TeamManagerActivity.
                                if (data.optInt("cid") > 0 && !data.optBoolean("is_manager")) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), BelongTeamActivity.class);
                                    startActivity(intent);
                                }
                                // Missing fields read as cid 0 and is_manager false, so they also
                                // reach company(); cid 0 with is_manager true, or a negative cid,
                                // opens nothing.
                                if (data.optInt("cid") == 0 && !data.optBoolean("is_manager")) {
                                    company();//团队审核的信息
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {}
                });
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
    /**
     * Requests the personal-center record, parses it with Gson into FragmentMyInitBean, and on
     * ecode 0 stores the data in person and fills the header, points, coupon count and badges.
     */
    private void getUser(){
        String url = HttpData.personal_center;
        params = new HashMap<String, String>();
        HttpUtils.getInstance().OkHttpGet(context, false, okhttp, url, params, new RawResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String bean) {
                FragmentMyInitBean response = new GsonBuilder().create().fromJson(bean, FragmentMyInitBean.class);
                // Any non-zero ecode leaves person and every view as they were.
                if(response.getEcode()==0){
                    person=response.getData();
                    name.setText(person.getUname());//客户名称
                    tv_jifen.setText(person.getLbits()+"");//客户积分
                    tv_youhuiquan.setText(person.getCoupon()+"");//客户优惠券信息
                    // Gives the tid value and the identity label to MyUtils.setAuthentication,
                    // which fills in the certification text.
                    MyUtils.setAuthentication(person.getTid(), identity);//认证信息
                    CircleImageView.getImg(getActivity(),person.getHead(),icon);
                    // The four badges follow one rule: count1 is the order management badge,
                    // count2 the carrier quote badge, count3 the task badge and count4 the quotes
                    // badge; a count of 3 shows "3", and 0 or less hides the badge with GONE so it
                    // takes no space.
                    if(person.getCount1()>0){
                        mine_dingdan_manager_iv.setVisibility(View.VISIBLE);
                        mine_dingdan_manager_iv.setText(person.getCount1()+"");
                    }else{mine_dingdan_manager_iv.setVisibility(View.GONE);}
                    if(person.getCount2()>0){
                        mine_chengyun_iv.setVisibility(View.VISIBLE);
                        mine_chengyun_iv.setText(person.getCount2()+"");
                    }else{mine_chengyun_iv.setVisibility(View.GONE);}
                    if(person.getCount3()>0){
                        mine_task_iv.setVisibility(View.VISIBLE);
                        mine_task_iv.setText(person.getCount3()+"");
                    }else{mine_task_iv.setVisibility(View.GONE);}
                    if(person.getCount4()>0){
                        mine_quotes_iv.setVisibility(View.VISIBLE);
                        mine_quotes_iv.setText(person.getCount4()+"");
                    }else{mine_quotes_iv.setVisibility(View.GONE);}
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {}
        });
    }
    // 在线客服
    private void custom() {
        // Starts the online service screen through the host context, not through the fragment's
        // own startActivity.
        Intent intent = new Intent(context, ServiceActivity.class);
        context.startActivity(intent);
    }
    /**
     * Called only from the team row when the user has no company; the certification state it reads
     * decides which company screen opens.
     */
    private void company() {//调用公司的方法
        params = new HashMap<>();
        // Unlike the other requests, this one passes true as the second argument and uses the
        // client from MyApplication instead of the inherited okhttp.
        HttpUtils.getInstance().OkHttpGet(context, true, MyApplication.getInstance().getMyOkHttp(),
                HttpData.company_init, params, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response)
            {
                // Both callbacks dismiss the normal dialog first, so it closes however the request
                // ends.
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    System.out.println("====we="+ object.toString());
                    // Throws JSONException when data is missing or not an object; the catch only
                    // prints the trace and no screen opens.
                    JSONObject data = object.getJSONObject("data");
                    if(object==null||object.length()==0||data.optString("stat")==null){
                        Intent intent=new Intent(context, CompanyrzActivity.class);
                        startActivity(intent);
                    }
                    // isNull is true both for a missing company key and for a JSON null, and both
                    // cases open the certification form.
                    if(data.isNull("company")){
                        Intent intent=new Intent(context, CompanyrzActivity.class);
                        startActivity(intent);
                    }else {
                        JSONObject company_data = data.getJSONObject("company");
                        System.out.println("----1231-----"+company_data);
                        // Trimmed before comparing, so a status of " 2 " is read as "2"; a missing
                        // stat becomes an empty string.
                        String stat = company_data.optString("stat").trim();
                        System.out.println("-----1----"+stat);
                        String companyname = company_data.optString("cname");
                        System.out.println("-----2----"+companyname);
                        // Statuses 1, 2 and 3 open SqjrActivity with the company name and status
                        // as extras; for example, stat "3" with cname "ABC" passes company_name
                        // "ABC" and stat "3".
                        if (stat.equals("1") || stat.equals("2") || stat.equals("3")) {
                            Intent intent=new Intent(context, SqjrActivity.class);
                            intent.putExtra("company_name",companyname);
                            intent.putExtra("stat",stat);
                            startActivity(intent);
                        }else {
                            // Any other status, including an empty one, sends the user back to the
                            // certification form.
                            Intent intent=new Intent(context, CompanyrzActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();}
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure only a log line is written, so no screen opens.
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: "+error_msg );
            }
        });
    }
}
