/*
 * Builds the personal-center screen. It binds header views and menu rows, fills a six-item
 * shortcut grid, and loads the user's profile from HttpData.personal_center to show the name,
 * avatar, phone, company, three verification badges and three counters. Each tapped row opens an
 * activity. The team and company entries first query the server and pick which activity to open
 * from the reply. A receiver registered for the action "MyFragment" re-runs the profile load
 * whenever that broadcast arrives, and onDestroy unregisters it. initListener and the loaders rely
 * on the views that initView looks up, so initView has to run before them.
 */
package com.zenvarix.expre.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MyOfferListActivity;
import com.zenvarix.expre.activity.home.ServiceActivity;
import com.zenvarix.expre.activity.mine.FollowActivity;
import com.zenvarix.expre.activity.mine.HelpActivity;
import com.zenvarix.expre.activity.mine.MyCollectionActivity;
import com.zenvarix.expre.activity.mine.PersonActivity;
import com.zenvarix.expre.activity.mine.TaskActivity;
import com.zenvarix.expre.activity.mine.YHQActivity;
import com.zenvarix.expre.activity.mine.YQActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.activity.mine.kognweiguanli.VacancyManageActivity;
import com.zenvarix.expre.activity.mine.luxianguanli.MyLineManageActivity;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.activity.mine.rz.CompanyrzActivity;
import com.zenvarix.expre.activity.mine.rz.SjrzActivity;
import com.zenvarix.expre.activity.mine.rz.SqjrActivity;
import com.zenvarix.expre.activity.mine.rz.UserrzActivity;
import com.zenvarix.expre.activity.mine.sz.SZActivity;
import com.zenvarix.expre.activity.mine.team.BelongTeamActivity;
import com.zenvarix.expre.activity.mine.team.TeamManagerActivity;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageActivity;
import com.zenvarix.expre.base.BaseFragment;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.GlideCircleTransform;
import com.zenvarix.expre.view.MyGridView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick handles every header and menu row,
 * branching on the clicked view's id.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvUserName;
    private TextView tvUserPhone, tvCompany;
    private TextView tvOrderNumber;
    private TextView tvTaskNumber, tvOfferNumber;
    /**
     * These three labels show the identity, driver and company verification states. getUser sets
     * both their text and a left-hand icon.
     */
    private TextView tvIstat, tvDstat, tvCstat;

    private View view;
    private ImageView ivHead, ivZxing;
    private MyGridView gridView;
    /**
     * getUser sets this to "3" when cstat is 3 and to "0" when cstat is neither 3 nor 2. When
     * cstat is 2 the value it held before is kept.
     */
    private String stat ="";
    private Boolean ismanager=false;//是否是团队负责人

    /**
     * Inflates fragment_my without a parent, so the root's layout_* attributes are not resolved
     * against container. The root is kept in view so that initListener can look up the clickable
     * rows by id later.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_my, null);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvUserPhone = (TextView) view.findViewById(R.id.tv_user_phone);
        tvCompany = (TextView) view.findViewById(R.id.tv_company);
        ivZxing = (ImageView) view.findViewById(R.id.iv_zxing);
        gridView = (MyGridView) view.findViewById(R.id.gridView);
        tvIstat = (TextView) view.findViewById(R.id.tv_istat);
        tvDstat = (TextView) view.findViewById(R.id.tv_dstat);
        tvCstat = (TextView) view.findViewById(R.id.tv_cstat);
        tvOrderNumber = (TextView) view.findViewById(R.id.tv_order_number);
        tvOfferNumber = (TextView) view.findViewById(R.id.tv_offer_number);
        tvTaskNumber = (TextView) view.findViewById(R.id.tv_task_number);
        return view;
    }

    @Override
    protected void initListener() {
        // Makes the name label focusable in touch mode and requests focus for it, so initial focus
        // lands on this label.
        tvUserName.setFocusable(true);
        tvUserName.setFocusableInTouchMode(true);
        tvUserName.requestFocus();
        // Each of these ids is routed to onClick below. An id registered here but missing from
        // onClick's switch would respond to taps with no effect.
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_my).setOnClickListener(this);
        view.findViewById(R.id.ll_user).setOnClickListener(this);
        view.findViewById(R.id.ll_car).setOnClickListener(this);
        view.findViewById(R.id.ll_company).setOnClickListener(this);
        view.findViewById(R.id.rl_offer).setOnClickListener(this);
        view.findViewById(R.id.rl_task).setOnClickListener(this);
        view.findViewById(R.id.rl_order).setOnClickListener(this);
        view.findViewById(R.id.ll_money).setOnClickListener(this);
        view.findViewById(R.id.ll_collect).setOnClickListener(this);
        view.findViewById(R.id.ll_route).setOnClickListener(this);
        view.findViewById(R.id.ll_consign).setOnClickListener(this);
        view.findViewById(R.id.ll_space).setOnClickListener(this);
        // Needs gridView, which initView has already found, so initView must come first.
        setGridView();
        // The receiver is created and registered here, and onDestroy unregisters this same
        // instance. Any broadcast with the action "MyFragment" makes it call getUser, which
        // refreshes the header.
        myBroadcastReceiver= new MyBroadcastReceiver();
        getActivity().registerReceiver(myBroadcastReceiver,new IntentFilter("MyFragment"));
    }


    /**
     * Grid positions follow the order of ListAdapter's str and image arrays. Reordering those
     * arrays means updating the case numbers in this switch to match.
     */
    private void setGridView() {
        ListAdapter adapter = new ListAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), ServiceActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case 1:
                        Intent  intent1 = new Intent(getActivity(), FollowActivity.class);
                        getActivity().startActivity(intent1);
                        break;
                    case 2:
                        // Position 2 does not open a fixed screen. It asks HttpData.team_manager,
                        // and the reply's cid and is_manager decide where the user goes.
                        params = new HashMap<>();
                        HttpUtils.getInstance().OkHttpGet(getActivity(), false, okhttp,
                                HttpData.team_manager,
                                params, new RawResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        try {
                                            // optString gives the text "null" when data is JSON
                                            // null, so that case does nothing. When data is
                                            // missing, optString gives "", the check passes, and
                                            // getJSONObject then throws a JSONException that the
                                            // catch below logs.
                                            if (!new JSONObject(response).optString("data").equals("null")) {
                                                JSONObject data = new JSONObject(response).getJSONObject("data");
                                                // Worked cases: cid 5 with is_manager true opens
                                                // TeamManagerActivity, and cid 5 with is_manager
                                                // false opens BelongTeamActivity. cid 0 with
                                                // is_manager false, which includes both fields
                                                // missing since optInt defaults to 0 and optBoolean
                                                // to false, runs company(). cid 0 with is_manager
                                                // true, or a negative cid, opens nothing.
                                                if(data.optInt("cid")>0 && data.optBoolean("is_manager")){
                                                    Intent mineintent= new Intent();
                                                    mineintent.setClass(getActivity(), TeamManagerActivity.class);
                                                    startActivity(mineintent);
                                                }
                                                if(data.optInt("cid")>0 && !data.optBoolean("is_manager")){
                                                    Intent mineintent2= new Intent();
                                                    mineintent2.setClass(getActivity(), BelongTeamActivity.class);
                                                    startActivity(mineintent2);
                                                }
                                                if (data.optInt("cid") == 0 && !data.optBoolean("is_manager")) {
                                                    company();
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    // A failed request is ignored, so the tap has no visible
                                    // result.
                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {

                                    }
                                });
                        break;
                    case 3:
                        Intent intent2 = new Intent(getActivity(), YHQActivity.class);
                        startActivity(intent2);
                        break;
                    case 4:
                        Intent intent3 = new Intent(getActivity(), YQActivity.class);
                        startActivity(intent3);
                        break;
                    case 5:
                        Intent intent4 = new Intent(getActivity(), HelpActivity.class);
                        startActivity(intent4);

                        break;
                    default:

                        break;
                }
            }
        });
    }


    /**
     * Loads the profile once when the fragment sets up its data. Later refreshes come through
     * MyBroadcastReceiver.
     */
    @Override
    protected void initData() {
        getUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initListener. It uses the host activity because
        // that is where the receiver was registered.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Most rows open their activity straight away through the intent field. ll_company goes
     * through company() instead, which needs a server reply before it can choose a screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                intent = new Intent(getActivity(), SZActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my:
                intent = new Intent(getActivity(), PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_user:
                intent = new Intent(getActivity(), UserrzActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_car:
                intent = new Intent(getActivity(), SjrzActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_offer:
                intent = new Intent(getActivity(), MyOfferListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_task:
                intent = new Intent(getActivity(), TaskActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_order:
                intent = new Intent(getActivity(), OrderChoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_company:
                company();
                break;
            case R.id.ll_money:
                intent = new Intent(getActivity(), MyPurseActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_collect:
                intent = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_route:
                intent = new Intent(getActivity(), MyLineManageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_consign:
                intent = new Intent(getActivity(),ConsignmentManageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_space:
                intent = new Intent(getActivity(), VacancyManageActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter for the six-cell grid. str and image are parallel arrays: getCount uses str.length
     * and getView reads image[position], so image must be at least as long as str.
     */
    class ListAdapter extends BaseAdapter {
        public Context context;
        public String[] str = {"客服", "关注", "团队管理", "优惠券", "邀请好友", "帮助与反馈"};
        public int[] image = {R.drawable.user_other_icon_1, R.drawable.user_other_icon_2, R.drawable.user_other_icon_3, R.drawable.user_other_icon_4, R.drawable.user_other_icon_5, R.drawable.user_other_icon_6};
        /**
         * One holder field is shared by all getView calls. It is only meaningful within a single
         * call, and the per-cell holder is the one stored in each cell's tag.
         */
        ViewHolder holder;

        public ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return str.length;
        }

        @Override
        public Object getItem(int position) {
            return str[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When no recycled view is passed, this inflates a new cell and keeps its two child
            // views in a ViewHolder tag. A recycled view reuses its tag, so findViewById is not
            // called again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_gridview, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text and icon are set on every call, fresh or recycled, so a reused cell never keeps
            // another position's content.
            holder.tv.setText(str[position]);
            holder.iv.setImageResource(image[position]);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;
        }
    }

    /**
     * Sends an empty-parameter GET to HttpData.personal_center and fills the header from the
     * reply's data object. Each field is checked for the text "null" or for the values 0, 2 and 3
     * to choose what to display.
     */
    private void getUser() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(getActivity(), false, okhttp,
                HttpData.personal_center,
                params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            // Same "null" guard as in the team lookup. A missing data key makes
                            // getJSONObject throw, and the catch below logs it.
                            if (!new JSONObject(response).optString("data").equals("null")) {
                                JSONObject data = new JSONObject(response).getJSONObject("data");
                                // Example: uname "A" with rtext "B" shows "A(B)", while JSON null
                                // rtext shows just "A". A missing rtext reads as "", which is not
                                // "null", so the label becomes "A()".
                                if (data.optString("rtext").equals("null")) {
                                    tvUserName.setText(data.optString("uname"));
                                } else {
                                    tvUserName.setText(data.optString("uname") + "(" + data.optString("rtext") + ")");
                                }

                                // The avatar URL from head is loaded through Glide. default_avatar
                                // appears both while loading and on error, and
                                // GlideCircleTransform is applied before the image goes into
                                // ivHead.
                                Glide.with(getActivity())
                                        .load(data.optString("head"))
                                        .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                                        .transform(new GlideCircleTransform(getActivity()))
                                        .into(ivHead);

                                tvUserPhone.setText(data.optString("mobile"));
                                // A JSON null company shows the placeholder text "暂无" instead of
                                // "null".
                                if (data.optString("company").equals("null")) {
                                    tvCompany.setText("暂无");
                                } else {
                                    tvCompany.setText(data.optString("company"));
                                }


                                //认证状态
                                Drawable drawable;
                                // istat 3 shows the approved icon and 2 the auditing icon. Any
                                // other value, including a missing field read as 0, shows the
                                // failed state.
                                if (data.optInt("istat") == 3) {
                                    tvIstat.setText("已实名认证");
                                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.authentication_user_adopt);
                                    // 这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    // setCompoundDrawables, unlike
                                    // setCompoundDrawablesWithIntrinsicBounds, draws with the
                                    // drawable's current bounds. That is why setBounds is called
                                    // first on each icon.
                                    tvIstat.setCompoundDrawables(drawable, null, null, null);
                                } else if (data.optInt("istat") == 2) {
                                    tvIstat.setText("审核中");
                                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.authentication_user_auditing);
                                    // 这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvIstat.setCompoundDrawables(drawable, null, null, null);
                                } else {
                                    tvIstat.setText("未实名认证");
                                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.authentication_user_fail);
                                    // 这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvIstat.setCompoundDrawables(drawable, null, null, null);
                                }

                                // When dstat is 3, SPHelper.setTid("302") is also stored. Because
                                // cstat is handled after this, a user with both dstat and cstat
                                // equal to 3 ends up with "303". When neither is 3, setTid is not
                                // called and the stored value is left as it was.
                                if (data.optInt("dstat") == 3) {
                                    tvDstat.setText("已司机认证");
                                    SPHelper.setTid("302");

                                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.authentication_driver_adopt);
                                    // 这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvDstat.setCompoundDrawables(drawable, null, null, null);
                                } else if (data.optInt("dstat") == 2) {
                                    tvDstat.setText("审核中");
                                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.authentication_driver_auditing);
                                    // 这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvDstat.setCompoundDrawables(drawable, null, null, null);
                                } else {
                                    tvDstat.setText("未司机认证");
                                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.authentication_driver_fail);
                                    // 这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvDstat.setCompoundDrawables(drawable, null, null, null);
                                }

                                // cstat 3 stores setTid("303") and stat "3". cstat 2 changes only
                                // the label and icon. Every other value stores stat "0".
                                if (data.optInt("cstat") == 3) {
                                    SPHelper.setTid("303");
                                    stat = "3";
                                    tvCstat.setText("已公司认证");
                                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.authentication_company_adopt);
                                    // 这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvCstat.setCompoundDrawables(drawable, null, null, null);
                                } else if (data.optInt("cstat") == 2) {
                                    tvCstat.setText("审核中");
                                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.authentication_company_auditing);
                                    // 这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvCstat.setCompoundDrawables(drawable, null, null, null);
                                } else {
                                    stat = "0";
                                    tvCstat.setText("未公司认证");
                                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.authentication_company_fail);
                                    // 这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvCstat.setCompoundDrawables(drawable, null, null, null);
                                }
                                // A count of 0 hides its badge and any other count shows it. The
                                // offer_cnt field is written only when the count is non-zero, so
                                // after a later zero it still holds the last non-zero count.
                                if (data.optInt("offer_cnt") == 0) {
                                    tvOrderNumber.setVisibility(View.GONE);
                                } else {
                                    tvOrderNumber.setVisibility(View.VISIBLE);
                                    offer_cnt=data.optInt("offer_cnt");
                                    tvOrderNumber.setText(offer_cnt+"");
                                }
                                // carry_cnt is shown in tvOfferNumber, which is the badge on the
                                // rl_offer row.
                                if (data.optInt("carry_cnt") == 0) {
                                    tvOfferNumber.setVisibility(View.GONE);
                                } else {
                                    tvOfferNumber.setVisibility(View.VISIBLE);
                                    tvOfferNumber.setText(data.optInt("carry_cnt") + "");
                                }
                                if (data.optInt("task_cnt") == 0) {
                                    tvTaskNumber.setVisibility(View.GONE);
                                } else {
                                    tvTaskNumber.setVisibility(View.VISIBLE);
                                    tvTaskNumber.setText(data.optInt("task_cnt") + "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the views keep whatever they showed before, including the initial
                    // layout values if no load has succeeded yet.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });

    }

    /**
     * Opens ServiceActivity from the host activity, the same target as grid position 0.
     */
    private void custom() {
        Intent intent = new Intent(getActivity(), ServiceActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Queries HttpData.company_init to choose between the company verification screen and
     * SqjrActivity. Unlike the other requests, it passes true and the client from MyApplication.
     * Both callbacks dismiss DialogManager's normal dialog, so it closes whether the request
     * succeeds or fails.
     */
    private void company() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(getActivity(), true, MyApplication.getInstance().getMyOkHttp(), HttpData.company_init,
                params, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {

                        DialogManager.getInstnce().dismissNormalDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            System.out.println("====we=" + object.toString());
                            // getJSONObject throws when data is missing or JSON null. In that case
                            // the catch logs the error and no screen opens.
                            JSONObject data = object.getJSONObject("data");

                            if (object ==null || object.length()==0 || data.optString("stat")==null){
                                Intent intent = new Intent(getActivity(), CompanyrzActivity.class);
                                startActivity(intent);
                            }
                            // isNull is true when company is either absent or JSON null, and
                            // either way the user is sent to CompanyrzActivity.
                            if (data.isNull("company")) {
                                Intent intent = new Intent(getActivity(), CompanyrzActivity.class);
                                startActivity(intent);
                            } else {

                                JSONObject company_data = data.getJSONObject("company");
                                System.out.println("----1231-----" + company_data);
                                // stat is trimmed before it is compared, so " 2 " counts as "2".
                                // Values 1, 2 or 3 open SqjrActivity with the company_name and
                                // stat extras. Anything else, including "", opens
                                // CompanyrzActivity.
                                String stat = company_data.optString("stat").trim();
                                System.out.println("-----1----" + stat);
                                String companyname = company_data.optString("cname");
                                System.out.println("-----2----" + companyname);
                                if (stat.equals("1") || stat.equals("2") || stat.equals("3")) {
                                    Intent intent = new Intent(getActivity(), SqjrActivity.class);
                                    intent.putExtra("company_name", companyname);
                                    intent.putExtra("stat", stat);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), CompanyrzActivity.class);
                                    startActivity(intent);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        // Logs the error under EventBus.TAG. No other feedback is given apart from
                        // dismissing the dialog.
                        Log.e(EventBus.TAG, "onFailure: " + error_msg);
                    }
                });
    }

    /**
     * Kept as a field so that onDestroy unregisters the same instance initListener registered.
     */
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Holds the last non-zero offer_cnt that getUser received.
     */
    private int offer_cnt;

    /**
     * Registered only against the host activity with the action filter "MyFragment". Every
     * matching broadcast triggers a full profile reload through getUser.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            getUser();
        }
    }
}
