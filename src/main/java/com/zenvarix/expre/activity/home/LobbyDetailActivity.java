/*
 * Shows one consignment listing, fetched by its routed cid, and lets the viewer quote on it,
 * cancel a quote or the consignment, collect it, share it, report it or contact the poster.
 * loadViewLayout inflates the layout and injects cid, setMainUI binds the views, setListener
 * routes clicks to onClick, and processLogic starts getLobbyDetail. Its success handler passes the
 * response to data(), which fills the page, restarts the countdown and calls myOffer when the
 * viewer already has an offer. Fields such as oid, cnt, esti, tagCollection and the quote-button
 * labels are written by data/myOffer and read later by onClick. Cancelling via cancle, or
 * returning from the quote screen with ecode "1", triggers getLobbyDetail again so the page
 * reloads in place.
 */
package com.zenvarix.expre.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.login.LoginActivity;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageOfferActivity;
import com.zenvarix.expre.adapter.Adapter_chengyun_cheliangxinxi;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.AddCarInFo;
import com.zenvarix.expre.bean.LobbyDetailBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.sharDialog;
import com.zenvarix.expre.view.DialogButton5;
import com.zenvarix.expre.view.MyListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened through ARouter by this path; the caller must supply cid as a route parameter, because
 * every request and most navigation on this screen is keyed by it.
 */
@Route(path = "/exp/carry/detail")
public class LobbyDetailActivity extends BaseActivity implements View.OnClickListener {

    private double amt;
    private TextView tvRight;
    private TextView tvOrder;
    private TextView tvFabuTime;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tv_choice_start;
    private TextView tv_choice_end;
    private TextView tvStartWay;
    private TextView tvEndWay;
    private TextView tvTime;
    private TextView tvLobbyStatus;
    private TextView tvCarColor;
    private TextView tvCarCount;
    private TextView tvCarPrice;
    private TextView tvDesc;
    private LinearLayout llCarDetail;
    private TextView tvBrandModels;
    private TextView tvDaoTime;
    private ImageView ivHead;
    private TextView tvUserName;
    private TextView tvMyPrice;
    private LinearLayout llMyPrice;
    private LinearLayout llBottomBar;
    /**
     * Filled by ARouter.inject in loadViewLayout. Sent as "cid" to the detail request, as "lid" to
     * the collection requests, and forwarded to the other screens; the share action parses it with
     * Integer.parseInt, so it must be numeric there.
     */
    @Autowired
    public String cid;
    private TextView tvType;
    private TextView tvAddressQu;
    private TextView tvAddressJiao;
    private LinearLayout llAddressQu;
    private LinearLayout llAddressJiao;
    private LinearLayout llCarColor;
    private CountDownTimer countDownTimer;
    private LinearLayout ly_mine;
    private TextView tvAuthentication;
    private TextView tv_quxiao_baojia;
    private TextView tv_stat;
    private TextView jujueyuanyin;
    /**
     * Holds the label text the layout gives the rejection view, captured once in setMainUI.
     * myOffer restores it before appending the reason, so repeated refreshes show one reason
     * rather than a growing chain.
     */
    private CharSequence jujueyuanyinLabel;
    private TextView tv_cnt;
    /**
     * Car count string from the detail response; shown with a unit suffix and forwarded to the
     * quote screen as the "cnt" extra.
     */
    private String cnt;
    private MyListView lv;
    private String phone;
    /**
     * Read by the phone and SMS cases in onClick: when true they open the system dialer or SMS app
     * for phone, otherwise a DialogButton5 dialog is shown instead.
     */
    private boolean isphone;
    private ScrollView sv;
    private TextView tv_fuwu;
    private TextView tv_fuwu_song;
    private TextView tv_esti;
    private TextView tv_name_tuo;
    private TextView tv_name_ti;
    /**
     * Both start empty; the tv_name_tuo and tv_name_ti cases in onClick only dial when the
     * matching number is non-empty.
     */
    private String phone_tuo ="";
    private String phone_ti ="";
    private TextView tvQuote;
    private TextView isOpen;
    private TextView tv_baojia_renshu;
    private TextView tv_baojia_xiangqing;
    private TextView tvCompany;
    private TextView tvSendMessage;
    private TextView tvPhone;
    private TextView tvCanclePrice;
    private ImageView ivIconCancel;
    private TextView tvUpdataPrice;
    private LinearLayout ly_chengliang;
    private LinearLayout ly_chengliang_shouqi;
    private LinearLayout ly_tuoyun;
    private LinearLayout ly_tuoyun_shouqi;
    private TextView tvTransportTools;
    private TextView tvGtext;
    private TextView tvEtext;
    private LinearLayout ly_jubao;
    private LinearLayout ly_jbsc;
    private TextView tvZong;
    private TextView tvCollection;
    /**
     * 1 means not collected, so the next tap adds; 2 means collected, so the next tap removes.
     * Seeded from the server flag in data() and flipped locally in onClick.
     */
    private int tagCollection; // 收藏状态
    private LinearLayout llIsopen;
    private TextView tvtcTimeKey;
    private TextView tv_zc_time_key;
    private TextView tv_stext;
    private TextView tvIshyx;
    private TextView tvZcddKey;
    private TextView tvZcddValue;
    private TextView tvXcddKey;
    private TextView tvXcddValue;
    private TextView tv_quxiao_tuoyun;
    private TextView tv_chakan_baojia;
    private LinearLayout ly_baojia;
    /**
     * First taken from the listing data, then overwritten by myOffer with the viewer's own offer
     * id when one exists; the cancel calls and the modify-quote path send whichever value was
     * written last.
     */
    private String oid;  //报价编号
    private String gaddr = "";
    private String eaddr = "";
    private String uid;
    private String gtype;
    /**
     * Estimate as a string, "0" until data() replaces it. Forwarded to the quote screen as "esti";
     * data() parses it with Double.parseDouble, so a non-numeric value throws there.
     */
    String esti = "0";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lobby_detail);
        // Injection fills cid from the routing extras, so it has to happen before getLobbyDetail
        // reads cid.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void setMainUI() {
        System.out.println("cid--->"+cid);
        ((TextView) findViewById(R.id.tv_title)).setText("报价详情");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("分享");
        tvRight.setVisibility(View.VISIBLE);
        sv = ((ScrollView) findViewById(R.id.sv));
        // Keeps the page at its top rather than wherever the ScrollView would otherwise start.
        sv.smoothScrollTo(0,0);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvFabuTime = (TextView) findViewById(R.id.tv_fabu_time);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tv_choice_start = (TextView) findViewById(R.id.tv_choice_start);
        tv_choice_end = (TextView) findViewById(R.id.tv_choice_end);
        tvStartWay = (TextView) findViewById(R.id.tv_start_way);
        tvEndWay = (TextView) findViewById(R.id.tv_end_way);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvLobbyStatus = (TextView) findViewById(R.id.tv_lobby_status);
        tvCarColor = (TextView) findViewById(R.id.tv_car_color);
        tvCarCount = (TextView) findViewById(R.id.tv_car_count);
        tvCarPrice = (TextView) findViewById(R.id.tv_car_price);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        llCarDetail = (LinearLayout) findViewById(R.id.ll_car_detail);
        tvBrandModels = (TextView) findViewById(R.id.tv_brand_models);
        tvDaoTime = (TextView) findViewById(R.id.tv_dao_time);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvMyPrice = (TextView) findViewById(R.id.tv_my_price);
        llMyPrice = (LinearLayout) findViewById(R.id.ll_my_price);
        llBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvAddressQu = (TextView) findViewById(R.id.tv_address_qu);
        tvAddressJiao = (TextView) findViewById(R.id.tv_address_jiao);
        tv_fuwu = (TextView) findViewById(R.id.tv_fuwu);
        tv_fuwu_song = (TextView) findViewById(R.id.tv_fuwu_song);
        tv_esti = (TextView) findViewById(R.id.tv_esti);
        llAddressQu = (LinearLayout) findViewById(R.id.ll_addres_qu);
        llAddressJiao = (LinearLayout) findViewById(R.id.ll_address_jiao);
        llCarColor = (LinearLayout) findViewById(R.id.ll_car_color);
        ly_mine = (LinearLayout) findViewById(R.id.ly_mine);
        tvAuthentication = (TextView) findViewById(R.id.tv_authentication);
        tv_quxiao_baojia = (TextView) findViewById(R.id.tv_quxiao_baojia);
        tv_stat = (TextView) findViewById(R.id.tv_stat);
        jujueyuanyin = (TextView) findViewById(R.id.jujueyuanyin);
        // Captured before data() can append anything, so it is the layout's original label.
        jujueyuanyinLabel = jujueyuanyin.getText();
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        tv_name_tuo = (TextView) findViewById(R.id.tv_name_tuo);
        tv_name_ti = (TextView) findViewById(R.id.tv_name_ti);
        tvQuote = (TextView) findViewById(R.id.tv_quote);
        isOpen = (TextView) findViewById(R.id.tv_isopen);
        tv_baojia_renshu = (TextView) findViewById(R.id.tv_baojia_renshu);
        tv_baojia_xiangqing = (TextView) findViewById(R.id.tv_baojia_xiangqing);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvSendMessage = (TextView) findViewById(R.id.tv_send_message);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvCanclePrice = (TextView) findViewById(R.id.tv_cancle_price);
        ivIconCancel = (ImageView) findViewById(R.id.iv_icon_cancel);
        tvUpdataPrice = (TextView) findViewById(R.id.tv_updata_price);
        tvTransportTools = (TextView) findViewById(R.id.tv_transport_tools);
        tvGtext = (TextView) findViewById(R.id.tv_gtext);
        tvEtext = (TextView) findViewById(R.id.tv_etext);
        tvZong = (TextView) findViewById(R.id.tv_zong);
        tvCollection = (TextView) findViewById(R.id.tv_collection);
        llIsopen = ((LinearLayout) findViewById(R.id.ll_isopen));
        tvtcTimeKey = (TextView) findViewById(R.id.tv_tc_time_key);
        tv_zc_time_key = (TextView) findViewById(R.id.tv_zc_time_key);
        tv_stext = (TextView) findViewById(R.id.tv_stext);
        tvIshyx = ((TextView) findViewById(R.id.tv_ishyx));
        tvZcddKey = (TextView) findViewById(R.id.tv_zcdd_key);
        tvZcddValue = (TextView) findViewById(R.id.tv_zcdd_value);
        tvXcddKey = (TextView) findViewById(R.id.tv_xcdd_key);
        tvXcddValue = (TextView) findViewById(R.id.tv_xcdd_value);
        tv_quxiao_tuoyun = (TextView) findViewById(R.id.tv_quxiao_tuoyun);
        tv_chakan_baojia = (TextView) findViewById(R.id.tv_chakan_baojia);
        ly_jubao = ((LinearLayout) findViewById(R.id.ly_jubao));
        ly_jbsc = ((LinearLayout) findViewById(R.id.ly_jbsc));
        ly_chengliang = ((LinearLayout) findViewById(R.id.ly_chengliang));
        ly_tuoyun = ((LinearLayout) findViewById(R.id.ly_tuoyun));
        ly_chengliang_shouqi = ((LinearLayout) findViewById(R.id.ly_chengliang_shouqi));
        ly_tuoyun_shouqi = ((LinearLayout) findViewById(R.id.ly_tuoyun_shouqi));
        ly_baojia = ((LinearLayout) findViewById(R.id.ly_baojia));
        lv = (MyListView) findViewById(R.id.lv);
    }

    @Override
    protected void setListener() {
        // Every registered view routes to the single onClick switch, which dispatches on the view
        // id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        findViewById(R.id.rl_user).setOnClickListener(this);
        tvCanclePrice.setOnClickListener(this);
        tv_quxiao_tuoyun.setOnClickListener(this);
        tv_chakan_baojia.setOnClickListener(this);
        tvUpdataPrice.setOnClickListener(this);
        tvQuote.setOnClickListener(this);
        tv_baojia_xiangqing.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        ly_jubao.setOnClickListener(this);
        ly_chengliang.setOnClickListener(this);
        ly_tuoyun.setOnClickListener(this);
        ly_tuoyun.setOnClickListener(this);
        tv_quxiao_baojia.setOnClickListener(this);
        findViewById(R.id.ll_collection).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The only initial load; later reloads come from cancle and onActivityResult.
        getLobbyDetail();
    }

    /**
     * Builds the shared params map with cid and issues a GET with the loading-dialog flag set. On
     * success the body goes through setResponse and then data(); on failure the dialog is
     * dismissed and the error logged, leaving whatever the views showed before.
     */
    private void getLobbyDetail() {
        params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.lobbyDetail, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The body is passed through setResponse before parsing, and the dialog is
                // dismissed before data() runs so a parsing exception cannot leave it showing.
                String s = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                data(s);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    /**
     * Parses the response with gson into LobbyDetailBean and writes every section of the page.
     * Fields read through Integer.parseInt, Double.parseDouble or Long.valueOf (stat, esti, lsec)
     * must be numeric strings, or the call throws partway and leaves later views unset.
     */
    public void data(String response) {
        LobbyDetailBean bean = gson.fromJson(response, LobbyDetailBean.class);
        // Provisional: when the viewer has an offer, myOffer below replaces this with the offer's
        // own oid.
        oid = bean.getData().getOid();
        tvOrder.setText("编号：" + bean.getData().getCkey());
        tvFabuTime.setText(bean.getData().getAtime());
        tvStart.setText(bean.getData().getFrtext());
        tvEnd.setText(bean.getData().getTrtext());
        tv_choice_start.setText(bean.getData().getCfrtext());
        tv_choice_end.setText(bean.getData().getCtrtext());
        esti = bean.getData().getEsti();
        // The formatted value written here is later read back by myOffer for the insurance text,
        // so this line must run before myOffer.
        tv_esti.setText(""+df.format(Double.parseDouble(bean.getData().getEsti())));

        cnt = bean.getData().getCnt();
        tv_cnt.setText(cnt + "辆");
        // Example: offer_cnt 3 sets "已有3人参与报价", shows the offer-details link and marks the status
        // as quoting; offer_cnt 0 shows the waiting text, hides the link and marks it as awaiting
        // bids.
        if (bean.getData().getOffer_cnt() > 0) {
            tv_baojia_renshu.setText("已有" + bean.getData().getOffer_cnt() + "人参与报价");
            tv_baojia_xiangqing.setVisibility(View.VISIBLE);
            tvLobbyStatus.setText("正在报价");
        } else {
            tv_baojia_renshu.setText("正在等待物流商报价");
            tv_baojia_xiangqing.setVisibility(View.GONE);
            tvLobbyStatus.setText("待竞价");
        }

        // Only stat 10 leaves the quote button usable; any other value, such as 100, disables it,
        // greys its background and sets the status text to cancelled. myOffer may then overwrite
        // tv_stat with the offer's own state.
        if (Integer.parseInt(bean.getData().getStat()) == 10) {
            tvQuote.setEnabled(true);
        } else {
            tvQuote.setEnabled(false);
            tvQuote.setBackgroundColor(getResources().getColor(R.color.sy_text));
            tv_stat.setText("已取消");
        }

        List<AddCarInFo> list = bean.getData().getCars();
        // A new adapter is built on each load, so a refresh replaces the car list rather than
        // appending to it.
        Adapter_chengyun_cheliangxinxi adapter = new Adapter_chengyun_cheliangxinxi(this, list);

        lv.setAdapter(adapter);
        /**车辆信息**/
        tvTime.setText(bean.getData().getInfo().getGtime());
        // A missing pickup address hides the whole row; the placeholder text only matters if the
        // row is shown again.
        if (bean.getData().getInfo().getGaddr() == null) {
            llAddressQu.setVisibility(View.GONE);
            tvAddressQu.setText("无");
        } else {
            llAddressQu.setVisibility(View.VISIBLE);
            tvAddressQu.setText(bean.getData().getInfo().getGaddr().getAddr());
        }
        // Same rule for the delivery address: null hides the row, otherwise its addr string is
        // shown.
        if (bean.getData().getInfo().getEaddr() == null) {
            llAddressJiao.setVisibility(View.GONE);
            tvAddressJiao.setText("无");
        } else {
            llAddressJiao.setVisibility(View.VISIBLE);
            tvAddressJiao.setText(bean.getData().getInfo().getEaddr().getAddr());
        }

        tv_fuwu.setText(bean.getData().getInfo().getGtext());
        tv_fuwu_song.setText(bean.getData().getInfo().getEtext());

        // lsec is the remaining time in seconds. Example: 3600 gives a 3,600,000 ms timer ticking
        // every 1000 ms, each tick formatting the remaining milliseconds through
        // TimeUtils.fomatTime.
        long time = Long.valueOf(bean.getData().getLsec());
        // Cancelling the previous timer on a reload keeps two timers from writing to tvDaoTime at
        // once.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                tvDaoTime.setText("剩余时间: " + TimeUtils.fomatTime(l));
            }

            @Override
            public void onFinish() {
                tvDaoTime.setText("剩余时间: " + "已结束");
            }
        };
        countDownTimer.start();

        // Hidden on every load; only myOffer's stat "60" branch shows it again.
        jujueyuanyin.setVisibility(View.GONE);
        // A null moffer means the viewer has no offer on this listing, so the offer block is
        // hidden and oid keeps the listing's value.
        if (bean.getData().getMoffer() == null) {
            llMyPrice.setVisibility(View.GONE);
        } else {
            llMyPrice.setVisibility(View.VISIBLE);
            myOffer(bean.getData().getMoffer());
        }

        // The owner gets the management panel instead of the quote bar and the report/collect row.
        // Only the combination stat "100", del "2" and dpy "2" hides the cancel-consignment
        // button.
        if (bean.getData().is_mine()) {
            llBottomBar.setVisibility(View.GONE);
            ly_mine.setVisibility(View.VISIBLE);
            ly_jbsc.setVisibility(View.GONE);
            if (bean.getData().getStat().equals("100") && bean.getData().getDel().equals("2") && bean.getData().getDpy().equals("2")) {
                tv_quxiao_tuoyun.setVisibility(View.GONE);
            }
        } else {
            llBottomBar.setVisibility(View.VISIBLE);
            ly_jbsc.setVisibility(View.VISIBLE);
            ly_mine.setVisibility(View.GONE);
        }
        //当是否被收藏
        if (bean.getData().is_collected()) {
            // The server's collected flag sets both the toggle state and the label, so onClick
            // starts from the right action.
            tagCollection = 2;
            tvCollection.setText("取消收藏此托运信息");
        } else {
            tagCollection = 1;
            tvCollection.setText("收藏此托运信息");
        }
    }

    /**
     * 我的报价
     *
     * @param bean
     */
    private void myOffer(LobbyDetailBean.DataBean.MofferBean bean) {
        // Replacing oid here makes the cancel and modify actions in onClick target this offer.
        oid = bean.getOid();
        tvMyPrice.setText(bean.getAmt() + "元");
        // The button labels set in these branches double as state: onClick compares tvUpdataPrice
        // and tvQuote text to decide whether to send this.oid or an empty oid.
        if (bean.getStat().equals("40")) {//被取消
            ivIconCancel.setVisibility(View.VISIBLE);
            tvUpdataPrice.setText("重新报价");
            tvCanclePrice.setVisibility(View.GONE);
            tvQuote.setText("重新报价");
            tv_stat.setText("已取消");
        } else if (bean.getStat().equals("60")) { //被拒绝 显示原因标签 和 重新报价
            tv_quxiao_baojia.setVisibility(View.GONE);
            tvQuote.setText("重新报价");
            tv_stat.setText("被拒绝");
            jujueyuanyin.setVisibility(View.VISIBLE);
            // The view is reset to its layout label, then append() adds the reason after it.
            jujueyuanyin.setText(jujueyuanyinLabel);
            jujueyuanyin.append(bean.getRmk());
        } else if (bean.getStat().equals("10")) {//报价中
            tv_quxiao_baojia.setVisibility(View.VISIBLE);  //取消报价
            tv_stat.setText("报价中");  //状态
            tvQuote.setText("修改报价");
        } else if (bean.getStat().equals("20")) {
            tv_stat.setText("竞价成功");
            tvQuote.setEnabled(false);
            tvQuote.setBackgroundColor(getResources().getColor(R.color.text_a2));
        } else if (bean.getStat().equals("30")) {
            tv_stat.setText("竞价失败");
            tvQuote.setEnabled(false);
            tvQuote.setBackgroundColor(getResources().getColor(R.color.text_a2));
        } else if (bean.getStat().equals("50")) {
            tv_stat.setText("已过期");
            tvQuote.setEnabled(false);
            tvQuote.setBackgroundColor(getResources().getColor(R.color.text_a2));
        } else {
            ivIconCancel.setVisibility(View.GONE);
            tvCanclePrice.setVisibility(View.GONE);
        }
        // "1" and "2" map to the two trailer labels; any other value, including an empty one,
        // shows the third option.
        if (bean.getTcar().equals("1")) {  //托运工具
            tvTransportTools.setText("小板车");
        } else if (bean.getTcar().equals("2")) {
            tvTransportTools.setText("大板车");
        } else {
            tvTransportTools.setText("代驾");
        }
        // An empty gtext hides both the key and value views; these fields are compared with
        // equals, so the bean must supply non-null strings.
        if (bean.getGtext().equals("")) {
            tvtcTimeKey.setVisibility(View.GONE);
            tvGtext.setVisibility(View.GONE);
        } else {
            tvtcTimeKey.setVisibility(View.VISIBLE);
            tvGtext.setVisibility(View.VISIBLE);
            tvGtext.setText(bean.getGtext());
        }
        if (bean.getStext().equals("")) {
            tv_zc_time_key.setVisibility(View.GONE);
            tv_stext.setVisibility(View.GONE);
        } else {
            tv_zc_time_key.setVisibility(View.VISIBLE);
            tv_stext.setVisibility(View.VISIBLE);
            tv_stext.setText(bean.getStext());
        }
        tvEtext.setText(bean.getEtext());
        // Reuses the text data() already put in tv_esti. Example: if tv_esti shows "20", insure
        // "1" produces "含20万保险".
        if (bean.getInsure().equals("1")) {
            tvIshyx.setText("含" + tv_esti.getText() + "万保险");
        } else {
            tvIshyx.setText("不含");
        }
        // The pickup and drop-off site rows follow the same empty-string rule as the time rows
        // above.
        if(bean.getGadr().equals("")){
            tvZcddKey.setVisibility(View.GONE);
            tvZcddValue.setVisibility(View.GONE);
        }else{
            tvZcddKey.setVisibility(View.VISIBLE);
            tvZcddValue.setVisibility(View.VISIBLE);
            tvZcddValue.setText(bean.getGadr());
        }
        if(bean.getEadr().equals("")){
            tvXcddKey.setVisibility(View.GONE);
            tvXcddValue.setVisibility(View.GONE);
        }else{
            tvXcddKey.setVisibility(View.VISIBLE);
            tvXcddValue.setVisibility(View.VISIBLE);
            tvXcddValue.setText(bean.getEadr());
        }

        // The total repeats the same amt shown in tvMyPrice, with the same unit suffix.
        tvZong.setText(bean.getAmt() + "元");
    }

    /**
     * Parses money, converts it through Double.toString into a BigDecimal, and divides by 10000 to
     * two places with HALF_UP. Examples: "125000" gives 12.5, "12345" gives 1.23, "12350" gives
     * 1.24. A non-numeric string throws NumberFormatException.
     */
    public double doubleChu(String money) {
        double money1 = Double.parseDouble(money);
        BigDecimal a1 = new BigDecimal(Double.toString(money1));
        BigDecimal b1 = new BigDecimal(Double.toString(10000));
        return a1.divide(b1, 2, RoundingMode.HALF_UP).doubleValue();
    }


    /**
     * Without a stored ticket the user goes to login and nothing else happens. Otherwise the quote
     * screen opens with cid, oid (empty for a new quote), cnt and the current esti, under request
     * code 100 so onActivityResult can recognise its result.
     */
    private void setintent(String cid, String oid, String cnt) {
        if ("".equals(SPHelper.getTicket())) {
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            intent = new Intent(this, MyOfferActvity.class);
            intent.putExtra("cid", cid);
            intent.putExtra("oid", oid);
            intent.putExtra("cnt", cnt);
            intent.putExtra("esti", esti);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * GETs offer_cancel for the current oid without the loading flag. Only ecode 0 reloads the
     * page, which redraws the offer state; getInt throws JSONException if ecode is missing, and
     * that is caught and printed.
     */
    private void cancle() {
        params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.offer_cancel, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                String s = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println(s);
                JSONObject json = null;
                try {
                    json = new JSONObject(s);
                    if (json.getInt("ecode") == 0) {
                        getLobbyDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the quote screen closes without a result, is ignored; only
        // request 100 with ecode "1" reloads.
        if (data != null) {
            if (requestCode == 100) {
                if ("1".equals(data.getStringExtra("ecode"))) {
                    getLobbyDetail();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking into views of a destroyed activity.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * 收藏
     */

    public void addCollection() {
        // POSTs with the ticket using tid "4" and the listing id as lid; ecode "0" shows a toast.
        // onClick has already flipped tagCollection and the label before this runs, and neither
        // handler here changes them.
        params = new HashMap<>();
        params.put("tid", "4");
        params.put("lid", "" + cid);
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.save_add, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // This handler parses the body after setResponse, while removeCollection parses
                // the raw response.
                String s = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optString("ecode").equals("0")) {
                        CustomToast.showToast(LobbyDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("收藏--->" + s);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: " + error_msg);
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

    /**
     * 移除收藏
     */

    private void removeCollection() {
        // Same tid and lid as addCollection, sent to remove_collection; a toast appears only when
        // ecode is "0".
        params = new HashMap<>();
        params.put("tid", "4");
        params.put("lid", "" + cid);
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.remove_collection, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("ecode").equals("0")) {
                        CustomToast.showToast(LobbyDetailActivity.this, "取消成功", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("收藏--->" + response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: " + error_msg);
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case handles one view id registered in setListener; several branches read state
        // left by data() and myOffer.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right: //分享
                // Share type 6 with the listing id; Integer.parseInt throws if cid is not numeric.
                sharDialog.sharInit(this, 6, Integer.parseInt(cid));
                break;
            case R.id.rl_user: //详细用户信息---查看认证资料
                intent = new Intent(this, SeeUserActivity.class);
                intent.putExtra("tid", "6");
                intent.putExtra("cid", cid);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            case R.id.tv_send_message://发短信
                // With a number available the SMS app opens with an empty body; otherwise a
                // centred DialogButton5 is shown.
                if (isphone) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                    intent.putExtra("sms_body", "");
                    startActivity(intent);
                } else {
                    Window window = null;
                    DialogButton5 dialog = new DialogButton5(this);
                    dialog.show();
                    window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();
                    WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                    // Example: on a 1080-pixel-wide display the dialog becomes 918 pixels wide.
                    p.width = (int) (d.getWidth() * 0.85); //宽度设置为屏幕的0.85
                    window.setAttributes(p);     //设置生效
                }
                break;
            case R.id.tv_phone:
                if (isphone) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Window window = null;
                    DialogButton5 dialog = new DialogButton5(this);
                    dialog.show();
                    window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                    p.width = (int) (d.getWidth() * 0.85); //宽度设置为屏幕的0.85
                    window.setAttributes(p);     //设置生效
                }
                break;
            // Unlike tv_quxiao_baojia, this path uses cancle, which reloads the page instead of
            // closing it.
            case R.id.tv_cancle_price://取消报价
                cancle();
                break;
            case R.id.tv_updata_price: //更新报价

                // The label set by myOffer decides the request: "重新报价" starts a fresh quote with
                // an empty oid, any other label edits the offer in oid.
                if (tvUpdataPrice.getText().toString().equals("重新报价")) {
                    setintent(this.cid, "",cnt);
                } else {
                    setintent(this.cid, this.oid,cnt);
                }
                break;
            case R.id.tv_quote:   //报价
                // Editing sends this.oid; a new quote first requires a stored uid, sending the
                // user to login with tag "1" when it is empty, and setintent then checks the
                // ticket as well.
                if (tvQuote.getText().toString().equals("修改报价")) {
                    setintent(this.cid, this.oid,cnt);
                } else {
                    if (SPHelper.getuid().equals("")) {
                        intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("tag", "1");
                        startActivity(intent);
                    } else {
                        setintent(this.cid, "",cnt);
                    }
                }

                break;
            case R.id.tv_baojia_xiangqing://报价详情
                intent = new Intent(this, OfferListActivity.class);
                intent.putExtra("cid", cid);
                startActivity(intent);
                break;
            case R.id.tv_quxiao_baojia: //取消报价
                cancelbaojia(oid);
                break;
            case R.id.tv_chakan_baojia: //查看报价
                intent = new Intent(this, ConsignmentManageOfferActivity.class);
                intent.putExtra("cid", cid);
                startActivity(intent);
                break;
            case R.id.tv_quxiao_tuoyun: //取消托运
                colseCarry(cid);
                break;
            case R.id.tv_name_tuo:
                if(!TextUtils.isEmpty(phone_tuo)){
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_tuo));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.tv_name_ti:
                if(!TextUtils.isEmpty(phone_ti)){
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_ti));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.ly_chengliang: //展开
                // Toggles the collapsible car section between VISIBLE and GONE on each tap.
                if (ly_chengliang_shouqi.getVisibility() == View.VISIBLE) {
                    ly_chengliang_shouqi.setVisibility(View.GONE);
                } else {
                    ly_chengliang_shouqi.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.ly_tuoyun:
                if (ly_tuoyun_shouqi.getVisibility() == View.VISIBLE) {
                    ly_tuoyun_shouqi.setVisibility(View.GONE);
                } else {
                    ly_tuoyun_shouqi.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ly_jubao:
                Intent intent_jubao = new Intent(this, JuBaoActivity.class);
                intent_jubao.putExtra("id", cid);
                startActivity(intent_jubao);
                break;
            case R.id.ll_collection:
                // The state and label flip right away, before the server responds.
                if (tagCollection == 1) {
                    addCollection();
                    tagCollection = 2;
                    tvCollection.setText("取消收藏此托运信息");
                } else {
                    removeCollection();
                    tagCollection = 1;
                    tvCollection.setText("收藏此托运信息");
                }
                break;
            default:
                break;
        }
    }


    //取消托运
    private void colseCarry(String cid) {
        // GETs guanli_stop with this cid using the application-wide client. Any body that parses
        // as JSON closes the screen; optInt returns 0 when ecode is missing, so the toast shows in
        // that case too. A body that is not JSON leaves the screen open.
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.guanli_stop, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("取消--->" + response);

                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("ecode") == 0) {
                        showToast("取消成功");
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }


    //取消报价

    private void cancelbaojia(String oid) {
        // Same endpoint and oid as cancle, but it closes the screen after any parseable response
        // instead of reloading, showing the toast when ecode is 0 or missing.
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.offer_cancel, params,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        System.out.println("取消--->" + response);

                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("ecode") == 0) {
                                showToast("取消成功");
                            }
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e(TAG, "onFailure: " + error_msg);
                    }
                });
    }
}
