/*
 * Shows, edits and uploads the contact details attached to one order: a name, an 11-digit mobile
 * number and, depending on the mode, an ID number, plate numbers, an address or a pick-up time.
 * The int extra "from" picks the mode and title, the string extra "stat" decides whether the form
 * stays locked, and the router-injected lid and tid select the record and the endpoint.
 * processLogic calls initdata, whose response handler fills the fields and then unlocks or locks
 * them through setFocusyes and setFocusno. The right-hand button then runs savedata, which
 * validates and posts the fields. The contacts picker, the clipboard parser zantie and the date
 * and half-day pickers all write into the same view fields that savedata reads.
 */
package com.zenvarix.expre.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.GsonBuilder;
import com.sina.weibo.sdk.api.ImageObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.add.ConsignmentActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.FillCarInFormationBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.TongYongCallback;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.sharDialog;
import com.zenvarix.expre.view.Pop_jiguan_picker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/mine/carry/user/order/detail/fet")
public class OrderLianXiRenActivity extends BaseActivity implements View.OnClickListener {
    private static final String[] SQL_COLUMN = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
    /**
     * Request code for the contact pick; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int TONGXUNLU = 0x100;
    /**
     * Request code given to requestPermissions; onRequestPermissionsResult only reacts to this
     * code.
     */
    private static final int TAG_PERMISSION = 0x3ff;
    /**
     * Mode selector, overwritten in setMainUI from the "from" extra, whose default there is also
     * 4. initdata, onClick, savedata and assignOrder all branch on it, and the code tests the
     * values 0 to 8 and 10.
     */
    private int from = 4;
    TextView tvTitle;
    ClipboardManager cm;
    Context context;
    private EditText edt_name, edt_phone, edt_idcadr, edt_chepai_che, edt_chepai_gua, edt_chepai_tou, edt_adr_jiao, edt_adr_qi;
    private TextView edt_time_qi, tv_address_jiao, tv_name, tv_sheng_gua, tv_sheng_tou, tv_sheng_che, fenxiang, tv_fuzhi, send;
    private LinearLayout ly_adr_qi, ly_time_qi, ly_adr_jiao, ly_idcadr, ly_chepai, ly_chengyun;
    private TextView tv_time_ti;
    private TextView tv_right;
    private ImageView img_tongxunlu;
    /**
     * Filled by ARouter.inject in loadViewLayout. It is sent as lid in the data_init and upload
     * requests and as oid in the mode-6 load, and onClick passes it to assignOrder as the order
     * id.
     */
    @Autowired
    public String lid;
    /**
     * Parsed from the "stat" string extra and set to 10 when that extra is missing or empty. The
     * thresholds 15 and 50 decide whether the form is locked and the save button hidden. A
     * non-numeric extra makes Integer.parseInt throw in setMainUI.
     */
    private int stat;
    /**
     * Injected string. In mode 6, "2" and "3" select the alternative init and add URLs. It is also
     * sent as tid in the data_init and upload_data requests.
     */
    @Autowired
    public String tid;
    /**
     * Read from data.tcar in the mode-6 load. savedata assigns it before branching on it, so the
     * plate branch taken there does not depend on the loaded value.
     */
    String tcar;
    String oid = "";
    /**
     * Set from the loaded record: gtype "2" in modes 0 and 10, and etype "1" in mode 1. In mode 0,
     * savedata only sends gadr when this is true.
     */
    boolean need = false;
    /**
     * sheng and zimu are indices into MyApplication's mCities and mzimu arrays. All three
     * plate-prefix pickers share them, so each picker opens at the last choice made in any of
     * them.
     */
    private int sheng = 0;
    private int zimu = 0;

    /**
     * Locks the form. The EditTexts lose both focus flags, so their text is still shown but cannot
     * be typed into. The time field and the three plate-prefix labels are disabled, so their click
     * listeners, which open pickers, do not fire. img_tongxunlu is left in whatever state it was.
     */
    private void setFocusno() {
        edt_name.setFocusable(false);
        edt_name.setFocusableInTouchMode(false);
        edt_phone.setFocusable(false);
        edt_phone.setFocusableInTouchMode(false);
        edt_idcadr.setFocusable(false);
        edt_idcadr.setFocusableInTouchMode(false);
        edt_chepai_che.setFocusable(false);
        edt_chepai_che.setFocusableInTouchMode(false);
        edt_chepai_tou.setFocusable(false);
        edt_chepai_tou.setFocusableInTouchMode(false);
        edt_chepai_gua.setFocusable(false);
        edt_chepai_gua.setFocusableInTouchMode(false);
        edt_adr_jiao.setFocusable(false);
        edt_adr_jiao.setFocusableInTouchMode(false);
        edt_time_qi.setFocusable(false);
        edt_time_qi.setFocusableInTouchMode(false);
        edt_time_qi.setEnabled(false);
        edt_adr_qi.setFocusable(false);
        edt_adr_qi.setFocusableInTouchMode(false);
        tv_sheng_gua.setEnabled(false);
        tv_sheng_tou.setEnabled(false);
        tv_sheng_che.setEnabled(false);
    }

    /**
     * Reverses setFocusno and also enables img_tongxunlu. Both the plain and the touch-mode
     * focusable flags are set, because an EditText cleared of both will not take typing again if
     * only one is restored.
     */
    private void setFocusyes() {
        tv_sheng_gua.setEnabled(true);
        tv_sheng_tou.setEnabled(true);
        tv_sheng_che.setEnabled(true);
        edt_name.setFocusable(true);
        img_tongxunlu.setEnabled(true);
        edt_name.setFocusableInTouchMode(true);
        edt_phone.setFocusable(true);
        edt_phone.setFocusableInTouchMode(true);
        edt_idcadr.setFocusable(true);
        edt_idcadr.setFocusableInTouchMode(true);
        edt_chepai_che.setFocusable(true);
        edt_chepai_che.setFocusableInTouchMode(true);
        edt_chepai_tou.setFocusable(true);
        edt_chepai_tou.setFocusableInTouchMode(true);
        edt_chepai_gua.setFocusable(true);
        edt_chepai_gua.setFocusableInTouchMode(true);
        edt_adr_jiao.setFocusable(true);
        edt_adr_jiao.setFocusableInTouchMode(true);
        edt_time_qi.setFocusable(true);
        edt_time_qi.setFocusableInTouchMode(true);
        edt_adr_qi.setFocusable(true);
        edt_adr_qi.setFocusableInTouchMode(true);
        edt_time_qi.setEnabled(true);

    }

    /**
     * Loads the record for the current mode. Mode 6 calls one of three init_cysj URLs, chosen by
     * tid, and reads the raw JSON by hand. Every other mode calls data_init with tid and lid and
     * maps the reply onto FillCarInFormationBean. Both success handlers dismiss the normal dialog
     * before touching the views.
     */
    private void initdata() {
        Log.i("tag", tid + "==============>" + lid);
        Map<String, String> params = new HashMap<>();
        if (from == 6) {
            params.put("oid", lid);
            String url = HttpData.init_cysj;
            if ("2".equals(tid)) {
                url = HttpData.init_cysj_free;
            } else if ("3".equals(tid)) {
                url = HttpData.init_cysj_circuit;
            }
            HttpUtils.getInstance().OkHttpGet(this, true, okHttp, url, params, new RawResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    DialogManager.getInstnce().dismissNormalDialog();
                    Log.i("tag", "======from==6=response===========>" + response);
                    try {
                        // optJSONObject returns null when "data" is absent, so the chained
                        // optString throws. The catch below turns that into the 数据异常 toast instead
                        // of a crash.
                        tcar = new JSONObject(response).optJSONObject("data").optString("tcar");
                        edt_phone.setText(new JSONObject(response).optJSONObject("data").optString("mobile"));
                        edt_name.setText(new JSONObject(response).optJSONObject("data").optString("uname"));
                        String chepai_tou = new JSONObject(response).optJSONObject("data").optString("plate1");
                        // Plates are stored whole. The first two characters go to the prefix label
                        // and the rest to the edit box, so 京A12345 shows 京A and 12345. A non-empty
                        // plate shorter than two characters makes substring throw, which is caught
                        // below.
                        if (!TextUtils.isEmpty(chepai_tou)) {
                            edt_chepai_tou.setText(chepai_tou.substring(2, chepai_tou.length()));
                            tv_sheng_tou.setText(chepai_tou.substring(0, 2));
                        }
                        String chepai_gua = new JSONObject(response).optJSONObject("data").optString("plate2");
                        if (!TextUtils.isEmpty(chepai_gua)) {
                            edt_chepai_gua.setText(chepai_gua.substring(2, chepai_gua.length()));
                            tv_sheng_gua.setText(chepai_gua.substring(0, 2));
                        }
                        img_tongxunlu.setVisibility(View.VISIBLE);
                        // The fields are unlocked only when no driver name came back, so an
                        // existing mode-6 driver record stays read-only.
                        if (TextUtils.isEmpty(edt_name.getText())) {
                            setFocusyes();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据异常");
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    DialogManager.getInstnce().dismissNormalDialog();
                }
            });
        } else {
            params.put("tid", tid);
            params.put("lid", lid);
            HttpUtils.getInstance().OkHttpGet(context, true, okHttp, HttpData.data_init, params, new RawResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    DialogManager.getInstnce().dismissNormalDialog();
                    FillCarInFormationBean bean = new GsonBuilder().create().fromJson(response, FillCarInFormationBean.class);
                    // ecode 0 means success. Any other code leaves the form as it is and shows no
                    // message.
                    if (bean.getEcode() == 0) {
                        // Locks everything first, so each branch below only has to unlock the
                        // cases that are editable.
                        setFocusno();
                        if (from == 0 || from == 10) {
                            edt_name.setText(bean.getData().getTak().getUname());
                            edt_phone.setText(bean.getData().getTak().getMobile());
                            need = "2".equals(bean.getData().getTak().getGtype());
                            ly_time_qi.setVisibility(View.VISIBLE);
                            edt_time_qi.setText(bean.getData().getTak().getGtime());
                            edt_idcadr.setVisibility(View.GONE);
                            // Mode 10, or any stat above 15, is read-only and loses the right-hand
                            // button. Otherwise the fields open for editing.
                            if (from == 10 || stat > 15) {
                                setFocusno();
                                tv_right.setVisibility(View.GONE);
                            } else {
                                setFocusyes();
                            }
                            img_tongxunlu.setVisibility(View.VISIBLE);
                            if (stat <= 15) {
                                tv_right.setVisibility(View.VISIBLE);
                            }
                        } else if (from == 1) {
                            edt_name.setText(bean.getData().getFet().getUname());
                            edt_phone.setText(bean.getData().getFet().getMobile());
                            edt_idcadr.setText(bean.getData().getFet().getIidcard());
                            need = "1".equals(bean.getData().getFet().getEtype());
                            if (stat <= 50) {
                                tv_right.setVisibility(View.VISIBLE);
                                setFocusyes();
                            }
                            img_tongxunlu.setVisibility(View.VISIBLE);
                        } else if (from == 2) {
                            edt_name.setText(bean.getData().getExtr().getUname());
                            edt_phone.setText(bean.getData().getExtr().getMobile());
                            edt_idcadr.setText(bean.getData().getExtr().getIdcard());
                            String chepai = bean.getData().getExtr().getPlate();
                            if (!TextUtils.isEmpty(chepai)) {
                                edt_chepai_che.setText(chepai.substring(2, chepai.length()));
                                tv_sheng_che.setText(chepai.substring(0, 2));
                            }
                            if (!TextUtils.isEmpty(edt_name.getText().toString())) {
                                tv_right.setVisibility(View.VISIBLE);
                                tv_right.setText("复制");
                                send.setVisibility(View.VISIBLE);
                                send.setText("转发提车信息");
                            }
                        } else if (from == 3) {
                            edt_name.setText(bean.getData().getTak().getUname());
                            edt_phone.setText(bean.getData().getTak().getMobile());
                            tv_right.setVisibility(View.GONE);
                        } else if (from == 4) {
                            edt_name.setText(bean.getData().getFet().getUname());
                            edt_phone.setText(bean.getData().getFet().getMobile());
                            edt_idcadr.setText(bean.getData().getFet().getIidcard());
                            tv_right.setVisibility(View.GONE);
                        } else if (from == 5) {
                            edt_name.setText(bean.getData().getExtr().getUname());
                            edt_phone.setText(bean.getData().getExtr().getMobile());
                            edt_idcadr.setText(bean.getData().getExtr().getIdcard());
                            String chepai = bean.getData().getExtr().getPlate();
                            if (!TextUtils.isEmpty(chepai)) {
                                edt_chepai_che.setText(chepai.substring(2, chepai.length()));
                                tv_sheng_che.setText(chepai.substring(0, 2));
                            }
                            edt_time_qi.setText(bean.getData().getExtr().getEtime());
                            setFocusyes();
                            ly_time_qi.setVisibility(View.VISIBLE);
                            tv_time_ti.setText("提车时间");
                        } else if (from == 7) {//装货地信息
                            // Modes 7 and 8 are read-only views of the carry record, with the
                            // share and copy buttons shown.
                            setFocusno();
                            tv_right.setVisibility(View.GONE);
                            edt_name.setText(bean.getData().getCarry().getUname());
                            edt_phone.setText(bean.getData().getCarry().getMobile());
                            fenxiang.setVisibility(View.VISIBLE);
                            tv_fuzhi.setVisibility(View.VISIBLE);
                            try {
                                // gadr is itself a JSON string, and only its addr field is shown.
                                // A malformed string is caught and leaves the address empty.
                                JSONObject obj = new JSONObject(bean.getData().getCarry().getGadr());
                                edt_adr_jiao.setText(obj.optString("addr"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (from == 8) {//卸载地信息
                            edt_name.setText(bean.getData().getCarry().getUname());
                            edt_phone.setText(bean.getData().getCarry().getMobile());
                            tv_right.setVisibility(View.GONE);
                            setFocusno();
                            fenxiang.setVisibility(View.VISIBLE);
                            tv_fuzhi.setVisibility(View.VISIBLE);
                            try {
                                // Same as mode 7, but reads eadr.
                                JSONObject obj = new JSONObject(bean.getData().getCarry().getEadr());
                                edt_adr_jiao.setText(obj.optString("addr"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    DialogManager.getInstnce().dismissNormalDialog();
                    showToast("网络异常");
                }
            });
        }
    }

    @Override
    protected void loadViewLayout() {
        // context is kept for the HTTP calls and toasts. ARouter.inject fills the @Autowired lid
        // and tid from the route's extras.
        context = this;
        setContentView(R.layout.activity_order_lian_xi_ren);
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void setMainUI() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        img_tongxunlu = (ImageView) findViewById(R.id.img_tongxunlu);
        // Starts as the 保存 button. initdata may hide it or relabel it 复制, and onClick branches on
        // that label text.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        fenxiang = (TextView) findViewById(R.id.fenxiang);
        tv_fuzhi = (TextView) findViewById(R.id.tv_fuzhi);
        send = (TextView) findViewById(R.id.send);
        tv_time_ti = (TextView) findViewById(R.id.tv_time_ti);
        tv_sheng_gua = (TextView) findViewById(R.id.tv_sheng_gua);
        tv_sheng_tou = (TextView) findViewById(R.id.tv_sheng_tou);
        tv_sheng_che = (TextView) findViewById(R.id.tv_sheng_che);

        tv_name = (TextView) findViewById(R.id.tv_name);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edt_name.setSingleLine(true);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_idcadr = (EditText) findViewById(R.id.edt_idcadr);
        edt_chepai_che = (EditText) findViewById(R.id.edt_chepai_che);
        edt_chepai_gua = (EditText) findViewById(R.id.edt_chepai_gua);
        edt_chepai_tou = (EditText) findViewById(R.id.edt_chepai_tou);
        edt_adr_jiao = (EditText) findViewById(R.id.edt_adr_jiao);
        tv_address_jiao = (TextView) findViewById(R.id.tv_address_jiao);
        edt_adr_qi = (EditText) findViewById(R.id.edt_adr_qi);
        edt_time_qi = (TextView) findViewById(R.id.edt_time_qi);

        ly_idcadr = (LinearLayout) findViewById(R.id.ly_idcadr);
        ly_chepai = (LinearLayout) findViewById(R.id.ly_chepai);
        ly_chengyun = (LinearLayout) findViewById(R.id.ly_chengyun);
        ly_adr_qi = (LinearLayout) findViewById(R.id.ly_adr_qi);
        ly_adr_jiao = (LinearLayout) findViewById(R.id.ly_adr_jiao);
        ly_time_qi = (LinearLayout) findViewById(R.id.ly_time_qi);
        // from is read here from the Intent rather than injected, and it defaults to 4 like the
        // field.
        from = getIntent().getIntExtra("from", 4);
        Log.i("tag", "======tid====>" + tid);
        // A missing stat counts as 10. That is below both thresholds, so the stat checks below
        // lock nothing for such a launch.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("stat"))) {
            stat = Integer.parseInt(getIntent().getStringExtra("stat"));
        } else {
            stat = 10;
        }
        // Each pair of modes shares a title. Where stat passes the mode's threshold, the form is
        // locked and, in most branches, the save button hidden. The threshold is 15 for the
        // pick-up and driver modes and 50 for the destination modes.
        if (from == 0 || from == 3) {
            tvTitle.setText("提车地信息");
            ly_idcadr.setVisibility(View.GONE);
            if (stat > 15) {
                setFocusno();
                tv_right.setVisibility(View.GONE);
            }
        } else if (from == 1 || from == 4) {
            tvTitle.setText("目的地信息");
            tv_name.setText("收  车  人");
            if (stat > 50) {
                setFocusno();
                tv_right.setVisibility(View.GONE);
            }
        } else if (from == 2 || from == 5) {
            tvTitle.setText("提车司机");
            ly_chepai.setVisibility(View.VISIBLE);
            if (stat > 15) {
                setFocusno();
            }
        } else if (from == 6) {//6 这是在运输中的车辆增加司机
            tvTitle.setText("承运车司机");
            ly_chengyun.setVisibility(View.VISIBLE);
            ly_idcadr.setVisibility(View.GONE);
        } else if (from == 7) {
            tvTitle.setText("装车地信息");
            ly_idcadr.setVisibility(View.GONE);
            tv_address_jiao.setText("装车地址");
        } else if (from == 8) {
            tvTitle.setText("卸车地信息");
            ly_idcadr.setVisibility(View.GONE);
            tv_address_jiao.setText("卸车地址");
        }
        // Used by tv_fuzhi and by the mode-2 copy in onClick.
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    protected void setListener() {
        // The form is locked before any listener is attached, so it stays read-only until
        // initdata's handler decides otherwise.
        setFocusno();
        send.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_right.setOnClickListener(this);
        fenxiang.setOnClickListener(this);
        edt_time_qi.setOnClickListener(this);
        tv_sheng_tou.setOnClickListener(this);
        tv_sheng_che.setOnClickListener(this);
        tv_sheng_gua.setOnClickListener(this);
        img_tongxunlu.setOnClickListener(this);
        tv_fuzhi.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        initdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_time_qi:
                // Mode 5 needs a date and hour. The other modes pick a date and then a half-day
                // option.
                if (from == 5) {
                    initDatePicker_hh();
                } else {
                    initDatePicker();
                }
                break;
            case R.id.fenxiang:
                fengxiangdizhi();
                break;
            case R.id.img_tongxunlu:
                // Without READ_CONTACTS, both branches request the same permission with
                // TAG_PERMISSION and differ only in their toast. The picker is then opened from
                // onRequestPermissionsResult once the permission is granted. When the permission
                // is already held, the picker opens directly here.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_CONTACTS)) {
                        Toast.makeText(context, "deny for what???", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_CONTACTS}, TAG_PERMISSION);
                    } else {
                        Toast.makeText(context, "show the request popupwindow", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_CONTACTS}, TAG_PERMISSION);
                    }
                } else {
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(intent, TONGXUNLU);
                }
                break;
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.send:
                if (from == 2) {
                    assignOrder(lid);
                } else if (from == 5) {
                    zantie();
                }
                break;
            case R.id.tv_fuzhi:
                // Copies a three-line block whose last label reuses the title, so in mode 8 it
                // reads 卸车地信息 followed by the address.
                cm.setText("姓名：" + edt_name.getText() + "\n电话：" + edt_phone.getText() + "\n" + tvTitle.getText() + "：" + edt_adr_jiao.getText());
                Toast.makeText(this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                break;
            case R.id.tv_right:
                // The label doubles as state. 保存 saves in modes 0, 1, 5 and 6 and simply closes in
                // modes 2, 3 and 4. Any other label switches modes 0, 1, 5 and 6 into editing with
                // 保存, or, in mode 2, copies the driver details.
                if ("保存".equals(tv_right.getText().toString())) {
                    if (from == 0 || from == 1 || from == 5 || from == 6) {//6 这是在运输中的车辆增加司机
                        savedata();
                    } else if (from == 2 || from == 3 || from == 4) {
                        finish();
                    }
                } else {
                    if (from == 0 || from == 1 || from == 5 || from == 6) {//6 这是在运输中的车辆增加司机
                        tv_right.setText("保存");
                        // In mode 5 the send button becomes 粘贴, and its click runs zantie to fill
                        // the form from the clipboard.
                        if (from == 5) {
                            send.setText("粘贴");
                            send.setVisibility(View.VISIBLE);
                        }
                        setFocusyes();
                    } else if (from == 2) {
                        cm.setText("姓名：" + edt_name.getText() + "\n电话：" + edt_phone.getText() + "\n身份证号：" + edt_idcadr.getText() + "\n车牌号：" + tv_sheng_che.getText() + edt_chepai_che.getText());
                        Toast.makeText(this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.tv_sheng_che:
                // The picker reports its choice as two comma-separated indices. For example, "3,0"
                // sets sheng to 3 and zimu to 0 and shows mCities[3] followed by mzimu[0]. A
                // string without a comma would make the split index throw inside the callback.
                new Pop_jiguan_picker(this, v, sheng, zimu, new TongYongCallback() {
                    @Override
                    public void tongyong(Object o) {
                        String str = (String) o;
                        sheng = Integer.parseInt(str.split(",")[0]);
                        zimu = Integer.parseInt(str.split(",")[1]);
                        tv_sheng_che.setText(MyApplication.getInstance().mCities[sheng] + MyApplication.getInstance().mzimu[zimu]);
                    }
                });
                break;
            case R.id.tv_sheng_gua:
                // Same picker flow, writing the trailer prefix label.
                new Pop_jiguan_picker(this, v, sheng, zimu, new TongYongCallback() {
                    @Override
                    public void tongyong(Object o) {
                        String str = (String) o;
                        sheng = Integer.parseInt(str.split(",")[0]);
                        zimu = Integer.parseInt(str.split(",")[1]);
                        tv_sheng_gua.setText(MyApplication.getInstance().mCities[sheng] + MyApplication.getInstance().mzimu[zimu]);
                    }
                });
                break;
            case R.id.tv_sheng_tou:
                // Same picker flow, writing the head prefix label.
                new Pop_jiguan_picker(this, v, sheng, zimu, new TongYongCallback() {
                    @Override
                    public void tongyong(Object o) {
                        Log.i("tag", "" + o);
                        String str = (String) o;
                        sheng = Integer.parseInt(str.split(",")[0]);
                        zimu = Integer.parseInt(str.split(",")[1]);
                        tv_sheng_tou.setText(MyApplication.getInstance().mCities[sheng] + MyApplication.getInstance().mzimu[zimu]);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Validates and then uploads. The checks run in order: name, phone, then phone format. Each
     * failure shows one toast and stops. The phone must be exactly 11 digits starting with 1:
     * 13800000000 passes, while 1380000000 (10 digits) and +8613800000000 fail.
     */
    private void savedata() {
        if (edt_name.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
        } else if (edt_phone.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入地联系人电话", Toast.LENGTH_SHORT).show();
        } else {
            boolean matches = edt_phone.getText().toString().trim().matches("[1][0-9]{10}");
            if (!matches) {
                Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> params = new HashMap<>();
                // Mode 6 posts to one of three add_cysj URLs. tid "2" picks add_cysj_free, "3"
                // picks add_cysj_circuit, and anything else uses add_cysj.
                if (from == 6) {//承运司机
                    String url = HttpData.add_cysj;
                    if ("2".equals(tid)) {
                        url = HttpData.add_cysj_free;
                    } else if ("3".equals(tid)) {
                        url = HttpData.add_cysj_circuit;
                    }
                    // tcar is set to "2" just before the check, so the second branch runs. The
                    // trimmed head plate must be exactly 5 characters. Both plates are sent as the
                    // prefix label's text followed by the edit text. The trailer is not checked,
                    // so an empty trailer edit sends only its label.
                    tcar = "2";
                    if ("1".equals(tcar)) {
                        if (edt_chepai_tou.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入车头车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edt_chepai_tou.getText().toString().trim().length() != 5) {
                            Toast.makeText(this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.put("plate1", edt_chepai_tou.getText().toString().trim());
                    } else if ("2".equals(tcar)) {
                        if (edt_chepai_tou.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入车头车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edt_chepai_tou.getText().toString().trim().length() != 5) {
                            Toast.makeText(this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.put("plate1", tv_sheng_tou.getText() + edt_chepai_tou.getText().toString().trim());
                        params.put("plate2", tv_sheng_gua.getText() + edt_chepai_gua.getText().toString().trim());
                    }
                    params.put("lid", lid);
                    params.put("uname", edt_name.getText().toString().trim());
                    params.put("mobile", edt_phone.getText().toString().trim());
                    HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, url, params, context, new RawResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            DialogManager.getInstnce().dismissNormalDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            DialogManager.getInstnce().dismissNormalDialog();
                            try {
                                if (new JSONObject(response).optInt("ecode") == 0) {
                                    Toast.makeText(OrderLianXiRenActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    // Static flag raised before finishing, so it outlives this
                                    // instance. This class only ever sets it to true.
                                    istianjiachengyun = true;
                                    OrderLianXiRenActivity.this.finish();
                                } else {
                                    Toast.makeText(OrderLianXiRenActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    //下单人类型
                    params.put("tid", tid);
                    //  运单ID
                    params.put("lid", lid);
                    // Modes 0, 1 and 5 post to upload_data, with key naming the section (tak, fet
                    // or extr) the fields belong to. Other modes send only tid, lid, name and
                    // phone.
                    if (from == 0) {
                        //提货方
                        params.put("key", "tak");
                        // gadr is sent only when need is set, but gtime is always sent, even when
                        // it is empty.
                        if (need) {
                            params.put("gadr", edt_adr_qi.getText().toString());
                        }
                        params.put("gtime", edt_time_qi.getText().toString());
                    } else if (from == 1) {
                        //目的地  收车人
                        params.put("key", "fet");
                        params.put("eadr", edt_adr_jiao.getText().toString());
                        // The ID checks come after eadr is put, which does no harm because an
                        // early return drops params. A trimmed length other than 18, such as 17,
                        // is rejected.
                        if (edt_idcadr.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edt_idcadr.getText().toString().trim().length() != 18) {
                            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.put("iidcard", edt_idcadr.getText().toString());
                    } else if (from == 5) {
                        //提车司机
                        params.put("key", "extr");
                        // Mode 5 requires the ID and the time. Rejecting an empty time matters
                        // because the date pickers clear the field when they refuse a date.
                        if (edt_idcadr.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edt_time_qi.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请选择提车时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edt_idcadr.getText().toString().length() != 18) {
                            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 车牌可选，填写时须为5位
                        if (edt_chepai_che.getText().toString().length() > 0) {
                            if (edt_chepai_che.getText().toString().length() != 5) {
                                Toast.makeText(this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        params.put("etime", edt_time_qi.getText().toString());
                        params.put("idcard", edt_idcadr.getText().toString());
                        // With an empty plate edit, plate is sent as just the prefix label's text.
                        params.put("plate", tv_sheng_che.getText() + edt_chepai_che.getText().toString());
                    }
                    params.put("uname", edt_name.getText().toString().trim());
                    params.put("mobile", edt_phone.getText().toString().trim());
                    HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_data, params, context, new RawResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            DialogManager.getInstnce().dismissNormalDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            DialogManager.getInstnce().dismissNormalDialog();
                            try {
                                // ecode 0 closes the screen. Otherwise the server's etext is shown
                                // and the form stays open for correction.
                                if (new JSONObject(response).optInt("ecode") == 0) {
                                    Toast.makeText(OrderLianXiRenActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(OrderLianXiRenActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    private void fenxiangdata() {
        if (edt_name.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
        } else if (edt_phone.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入地联系人电话", Toast.LENGTH_SHORT).show();
        } else {
            boolean matches = edt_phone.getText().toString().trim().matches("[1][0-9]{10}");
            if (!matches) {
                Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> params = new HashMap<>();
                if (from == 6) {
                    String url = HttpData.add_cysj;
                    if ("2".equals(tid)) {
                        url = HttpData.add_cysj_free;
                    } else if ("3".equals(tid)) {
                        url = HttpData.add_cysj_circuit;
                    }
                    tcar = "2";
                    if ("1".equals(tcar)) {
                        if (edt_chepai_tou.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入车头车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.put("plate1", edt_chepai_tou.getText().toString().trim());
                    } else if ("2".equals(tcar)) {
                        if (edt_chepai_tou.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入车头车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edt_chepai_gua.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入挂车车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.put("plate1", edt_chepai_tou.getText().toString().trim());
                        params.put("plate2", edt_chepai_gua.getText().toString().trim());
                    }
                    params.put("lid", lid);
                    params.put("uname", edt_name.getText().toString().trim());
                    params.put("mobile", edt_phone.getText().toString().trim());
                    HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, url, params, context, new RawResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            DialogManager.getInstnce().dismissNormalDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            DialogManager.getInstnce().dismissNormalDialog();
                            try {
                                if (new JSONObject(response).optInt("ecode") == 0) {
                                    Toast.makeText(OrderLianXiRenActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(OrderLianXiRenActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    params.put("tid", tid);
                    params.put("lid", lid);
                    if (from == 0) {
                        params.put("key", "tak");
                        if (need) {
                            params.put("gadr", edt_adr_qi.getText().toString());
                            params.put("gtime", edt_time_qi.getText().toString());
                        }
                    } else if (from == 1) {
                        params.put("key", "fet");
                        params.put("eadr", edt_adr_jiao.getText().toString());
                        if (edt_idcadr.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edt_idcadr.getText().toString().trim().length() != 18) {
                            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.put("iidcard", edt_idcadr.getText().toString());
                    } else if (from == 5) {
                        params.put("key", "extr");
                        if (edt_idcadr.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edt_idcadr.getText().toString().length() != 18) {
                            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.put("idcard", edt_idcadr.getText().toString());
                        params.put("plate", edt_chepai_che.getText().toString());
                    }
                    params.put("uname", edt_name.getText().toString().trim());
                    params.put("mobile", edt_phone.getText().toString().trim());
                    HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_data, params, context, new RawResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            DialogManager.getInstnce().dismissNormalDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            DialogManager.getInstnce().dismissNormalDialog();
                            try {
                                if (new JSONObject(response).optInt("ecode") == 0) {
                                    Toast.makeText(OrderLianXiRenActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(OrderLianXiRenActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 选择年月日时的Dialog
     */
    private void initDatePicker_hh() {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMDH);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH");
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {

            @Override
            public void onSure(Date date) {


                // Only the text before the first space of each MyUtils.getTime result is compared,
                // so the chosen hour plays no part in accepting the date.
                String choiceTime = MyUtils.getTime(date).split(" ")[0];
                String time = MyUtils.getTime(currentTime).split(" ")[0];

                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);

                if (ConsignmentActivity.isDateOneBigger(choiceTime, time)) {
                    edt_time_qi.setText(MyUtils.getTime(date).substring(0, MyUtils.getTime(date).length() - 3) + ":00");


                } else {
                    // A rejected date clears the field, so savedata's empty-time check blocks
                    // saving until a valid date is picked.
                    edt_time_qi.setText("");
                    Toast.makeText(OrderLianXiRenActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();
    }

    /**
     * Rebuilt on each initOptionPicker call. The selection callback indexes it with the chosen
     * position.
     */
    List<String> options1Items;
    /**
     * Index preset in the half-day picker: 0 for the first option, 1 for the second.
     */
    private int selectOptions = 0;
    /**
     * Captured once when the activity object is built. Both date pickers and initOptionPicker
     * compare against this moment, not the moment of selection.
     */
    Date currentTime = new Date(System.currentTimeMillis());
    Date initcurrentTime = new Date(System.currentTimeMillis() + 36000);

    /**
     * Date-only picker. After isDateOneBigger accepts the date, isDateOneBigger1 decides whether
     * initOptionPicker presets the half-day from the current hour.
     */
    private void initDatePicker() {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {

            @Override
            public void onSure(Date date) {

                String choiceTime = MyUtils.getTime(date).split(" ")[0];
                String time = MyUtils.getTime(currentTime).split(" ")[0];

                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);

                if (ConsignmentActivity.isDateOneBigger(choiceTime, time)) {

                    if (ConsignmentActivity.isDateOneBigger1(choiceTime, time)) {

                        initOptionPicker(choiceTime, true);


                    } else {
                        initOptionPicker(choiceTime, false);

                    }

                } else {
                    edt_time_qi.setText("");
                    Toast.makeText(OrderLianXiRenActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }


            }
        });

        dialog.show();
    }

    /**
     * When b is true, option 1 is preselected if currentTime's hour is 12 or later, and option 0
     * otherwise. So a screen opened at 14:00 with b true starts on the second option, and with b
     * false on the first. The field is set to the date, two spaces and the chosen label.
     */
    private void initOptionPicker(String time, boolean b) {
        options1Items = new ArrayList<>();
        options1Items.add("上午");
        options1Items.add("下午");

        if (!b) {
            selectOptions = 0;

        } else {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
                selectOptions = 1;

            } else {
                selectOptions = 0;

            }
        }

        OptionsPickerView pvOptions_time = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                edt_time_qi.setText(time + "  " + tx);

            }
        }).setTitleText(time)
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(getResources().getColor(R.color.grey3))//设置分割线的颜色
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleColor(getResources().getColor(R.color.black))
                .setCancelColor(getResources().getColor(R.color.grey))
                .setSubmitColor(getResources().getColor(R.color.blue))
                .setTextColorCenter(getResources().getColor(R.color.black))
                .isCenterLabel(false) //是否只显示中间选中项的lable文字，false则每项item全部都带有lable。
                .setLabels("", "", "")
                .setSelectOptions(selectOptions)//默认选中项
                .build();

        pvOptions_time.setPicker(options1Items);
        pvOptions_time.show();
    }

    /**
     * Requests a share record for the order and opens sharDialog with it. The URL depends on from
     * and tid, and in mode 2 the request also carries tid. The handler reads data.eid (data.cid in
     * mode 6) and passes share type 7, 8 for mode 6, or 10 for mode 2.
     */
    private void assignOrder(String oid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        String url = "";
        if (from == 5) {
            if ("1".equals(tid)) {
                url = HttpData.consignment_assign_order;
            } else if ("2".equals(tid)) {
                url = HttpData.vacancy_assign_order;
            } else if ("3".equals(tid)) {
                url = HttpData.consignment_assign_order_circuit;
            }
        } else if (from == 6) {
            if ("1".equals(tid)) {
                url = HttpData.share_courier_carry;
            } else if ("2".equals(tid)) {
                url = HttpData.share_courier_free;
            } else if ("3".equals(tid)) {
                url = HttpData.share_courier_circuit;
            }
        } else if (from == 2) {
            url = HttpData.share_extract;
            params.put("tid", tid);
        }
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("指派订单" + response);
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        int eid = new JSONObject(response).optJSONObject("data").optInt("eid");
                        // This local int tid shadows the String field tid. It only holds the share
                        // type handed to sharInit.
                        int tid = 7;
                        if (from == 6) {
                            tid = 8;
                            eid = new JSONObject(response).optJSONObject("data").optInt("cid");
                        } else if (from == 2) {
                            tid = 10;
                        }
                        sharDialog.sharInit(OrderLianXiRenActivity.this, tid, eid);
                    } else {
                        CustomToast.showToast(OrderLianXiRenActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT);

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

    /**
     * Fills the driver form from clipboard text. The plate is extracted and removed first, so its
     * digits are not taken as a phone or ID number. Digit runs of 11 and 18 characters then become
     * the phone and ID, and what remains after stripping labels and non-CJK characters becomes the
     * name. Any exception shows the format toast.
     */
    private void zantie() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService
                (Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        String content = "";
        // Only the first clip item is read. An empty clipboard stops here with a toast.
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).getText();
            content = "" + text;
        } else {
            showToast("剪切板里没有内容,请先去复制");
            return;
        }
        try {
            //从字符串中分离出【车牌号码】
            String chepaihao = getchepaihao(content);
            Log.i("tag", "========1=======>" + content);
            if (!TextUtils.isEmpty(chepaihao)) {
                tv_sheng_che.setText(chepaihao.substring(0, 2));
                edt_chepai_che.setText(chepaihao.substring(2, chepaihao.length()));
                // replaceAll treats the plate as a regex. Plate characters are CJK, uppercase
                // letters, digits or underscore, so the pattern matches the plate literally.
                content = content.replaceAll(chepaihao, "");
                content = content.replaceAll("车牌号", "");
                content = content.replaceAll("车牌", "");
                Log.i("tag", "=======2========>" + content);
            }
            List<String> list = getNumbers(content);

            // 11位数字视为电话，18位视为身份证号
            for (String str : list) {
                // For text such as 电话13800000000 身份证123456789012345678, the runs are 13800000000
                // (11 digits, phone) and 123456789012345678 (18 digits, ID). An ID ending in X
                // gives a 17-digit run, so it is not filled.
                if (str.length() == 11) {
                    edt_phone.setText(str);
                    content = content.replaceAll("电话号码", "");
                    content = content.replaceAll("电话号", "");
                    content = content.replaceAll("电话", "");
                    Log.i("tag", "======3=========>" + content);
                } else if (str.length() == 18) {
                    edt_idcadr.setText(str);
                    content = content.replaceAll("身份证号码", "");
                    content = content.replaceAll("身份证号", "");
                    content = content.replaceAll("身份证", "");
                    Log.i("tag", "=======4========>" + content);
                }
                // Every digit run is removed whatever its length, so stray numbers cannot reach
                // the name.
                content = content.replaceAll(str, "");
                Log.i("tag", "========5=======>" + content);

            }
            content = content.replaceAll("姓名", "");
            content = content.replaceAll("名字", "");
            Log.i("tag", "========6=======>" + content);
            String name = clearNotChinese(content);
            edt_name.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("格式不符合，请按示例复制");
        }
    }

    /**
     * Collects each maximal run of digits, in order. "a12b345" gives [12, 345], and text without
     * digits gives an empty list.
     */
    private List<String> getNumbers(String content) {
        List<String> digitList = new ArrayList<>();
        //正则表达式
        Pattern p = Pattern.compile("(\\d+)");
        //匹配规则
        Matcher m = p.matcher(content);
        while (m.find()) {
            //将提取出来的数字添加至集合中
            String find = m.group(1).toString();
            digitList.add(find);
        }
        return digitList;
    }

    /**
     * Matches one CJK character, one uppercase letter and five of A-Z, digits or underscore, such
     * as 京A12345. With several matches the last one wins. With none it returns an empty string,
     * which zantie treats as no plate.
     */
    private String getchepaihao(String content) {
        String find = "";
        //正则表达式
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}");
        //匹配规则
        Matcher m = p.matcher(content);
        while (m.find()) {
            find = m.group(0).toString();
        }
        return find;
    }

    private String getsfzhao(String content) {
        String find = "";
        //正则表达式
        Pattern p = Pattern.compile("^(\\d{14}|\\d{17})(\\d|[xX])$");
        //匹配规则
        Matcher m = p.matcher(content);
        while (m.find()) {
            find = m.group(0).toString();
        }
        return find;
    }

    /**
     * 从字符串当中提取出中文
     *
     * @param buff 待处理的字符串
     * @return 返回处理后的结果
     */
    private String clearNotChinese(String buff) {
        String tmpString = buff.replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", "");
        char[] carr = tmpString.toCharArray();
        for (int i = 0; i < tmpString.length(); i++) {
            if (carr[i] < 255) {
                carr[i] = ' ';
            }
        }
        return String.copyValueOf(carr).trim();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case TAG_PERMISSION:

                // On a grant the contact picker opens. A denial or an empty result array does
                // nothing further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(intent, TONGXUNLU);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns {name, number} for the picked contact. The first row of the picked URI gives the
     * display name and _ID. A second query on the phone table, filtered by CONTACT_ID, gives the
     * first number through its data1 column, which is Phone.NUMBER. number stays null when the
     * contact has no phone, and a null cursor returns null.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
            if (phone != null && phone.moveToFirst()) {
                contact[1] = phone.getString(phone.getColumnIndex("data1"));
            }
            phone.close();
            cursor.close();
        } else {
            contact = null;
        }
        return contact;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as a cancelled pick can deliver, is ignored, leaving the name and phone
        // as they were.
        if (data == null) {
            return;
        }
        Uri uri = null;
        switch (requestCode) {
            case TONGXUNLU:
                uri = data.getData();
                String[] contacts = getPhoneContacts(uri);
                edt_name.setText(contacts[0]);
                Log.i("tag", "===contacts==========>" + contacts[1]);
                // Normalises toward a bare 11-digit mobile that savedata's pattern accepts. Spaces
                // and dashes are removed, then a leading 86, 0086 or +86 is cut, checked in that
                // order. For example, +86 138-0000-0000 becomes +8613800000000 and then
                // 13800000000.
                String phong = contacts[1];
                if (TextUtils.isEmpty(phong)) {
                    phong = "";
                } else {
                    phong = phong.replaceAll(" ", "");
                    Log.i("tag", "===phong==========>" + phong);
                    phong = phong.replaceAll("-", "");
                    Log.i("tag", "===phong==========>" + phong);
                    if (phong.startsWith("86")) {
                        phong = phong.substring(2, phong.length());
                    }
                    if (phong.startsWith("0086")) {
                        phong = phong.substring(4, phong.length());
                    }
                    if (phong.startsWith("+86")) {
                        phong = phong.substring(3, phong.length());
                    }
                    //虚拟号码
                    if (phong.length() == 16 && phong.startsWith("17951")) {
                        phong = phong.substring(5, phong.length());
                    }
                    if (phong.length() == 16 && phong.startsWith("12593")) {
                        phong = phong.substring(5, phong.length());
                    }
                    if (phong.startsWith("25201")) {
                        phong = phong.substring(5, phong.length());
                    }
                }
                // An empty or missing number clears the phone field. Any other result is shown as
                // is, even if savedata will later reject its format.
                edt_phone.setText(phong);
                break;
            default:
                break;
        }
    }

    static TongYongCallback callback;

    public static void setcallback(TongYongCallback tongYongCallback) {
        callback = tongYongCallback;
    }

    public static boolean istianjiachengyun = false;

    private void fengxiangdizhi() {
        String s = "姓名：" + edt_name.getText() + "\n电话：" + edt_phone.getText() + "\n" + tvTitle.getText() + "：" + edt_adr_jiao.getText();
    }

    private void qq(boolean flag, Context context, String title, String link) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {
            Toast.makeText(context, "您还未安装QQ", Toast.LENGTH_SHORT).show();
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", link);
        params.putString("summary", "");
        params.putString("appName", "车运示例");
        if (flag) params.putInt("cflag", 1);
        mTencent.shareToQQ((Activity) context, params, null);
    }

    private static ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private static void weixinShare(Context context, int type, String title, String link) {
        if (!MyApplication.getInstance().getWXAPI().isWXAppInstalled()) {
            CustomToast.showToast(context, "您还没有安装微信客户端", Toast.LENGTH_SHORT);
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = link;

            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            System.out.println("--------------------1----" + String.valueOf(System.currentTimeMillis()));
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            if (type == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else
                req.scene = SendMessageToWX.Req.WXSceneTimeline;

            MyApplication.getInstance().getWXAPI().sendReq(req);
        }
    }

}
