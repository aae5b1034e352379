/*
 * Builds a multi-vehicle consignment form: the user picks start and destination regions, toggles
 * door pickup against outlet drop-off and door delivery against self pickup, sets a departure
 * date, adds vehicles and a sender contact, then posts everything to the server. Child screens
 * (city list, map picker, vehicle editor, system contact picker) return through onActivityResult,
 * which writes into the views and into shared fields such as region tags, coordinates, address
 * text and the vehicle list. The send button validates the form in a fixed order and only then
 * calls sendsendshuju, which reads those same fields. getDataInit prefills the sender name and
 * phone from the server.
 */
package com.zenvarix.expre.activity.add;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.kyleduo.switchbutton.SwitchButton;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.adapter.Adapter_fabutuoyun_chexing;
import com.zenvarix.expre.baidumap.BaiduMapActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.AddCarInFo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.BaojiaDialog;
import com.zenvarix.expre.view.BaojiaOKListener;
import com.zenvarix.expre.view.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaBuTuoYun_DuochexingActivity extends BaseActivity implements View.OnClickListener, BaojiaOKListener {
    private TextView tv_start, tv_end, tv_time_fache, tv_send;
    private TextView tv_shangmen, tv_song;
    /**
     * isshangmen sets tagStartMode and the visibility of the pickup-address block, issongche sets
     * tagEndMode and the delivery-address block, isDrive is only looked up here.
     */
    private SwitchButton isshangmen, issongche, isDrive;
    private static final String[] SQL_COLUMN = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
    Adapter_fabutuoyun_chexing adapter;
    Dialog dia_chongzhi;
    private MyListView lv;
    /**
     * Request codes for the contact picker, the vehicle editor and the permission prompt; they
     * must stay distinct from the literal codes 2 and 3 used for the two city pickers, since
     * onActivityResult branches on them.
     */
    private static final int TONGXUNLU = 0x100;
    private static final int ADD = 0x101;
    private static final int TAG_PERMISSION = 1023;
    private LinearLayout ly_add, ly_qu, ly_song;
    private ImageView img_dingwei_qu, img_dingwei_song, img_tongxunlu;
    private EditText edt_addr_qu, edt_addr_song, edt_name, edt_phone;
    /**
     * Set just before a map result writes into the matching address field, so the one text-change
     * event caused by that write keeps the picked coordinates instead of zeroing them.
     */
    private boolean tagClearqu, tagClearjiao;
    /**
     * Coordinates of the pickup and delivery points; they stay 0 unless a point comes back from
     * the map picker, and they are reset to 0 when the user edits the address by hand.
     */
    private double latitudequ, longitudequ, latitudejiao, longitudejiao;
    private TextView tvRight;
    private TextView tvTitle;
    /**
     * Last address text written from the map picker for pickup and delivery.
     */
    private String tagquAddress = "";
    private String tagjiaoAddress = "";
    /**
     * Mode codes sent as gtype and etype: start 1 means the vehicle is brought to an outlet and 2
     * means door pickup; end 1 means door delivery and 2 means self pickup. Both start at 2 to
     * match the unchecked switches.
     */
    private int tagEndMode = 2, tagStartMode = 2;
    /**
     * Region names from the city pickers, passed to the map picker as its initial city.
     */
    String city_start = "", city_end = "";

    /**
     * Vehicles added through AddCheXingActivity; the adapter holds this same list, so every change
     * must be followed by notifyDataSetChanged.
     */
    private List<AddCarInFo> list;

    @Override
    protected void loadViewLayout() {
        // Layout hook of BaseActivity.
        setContentView(R.layout.activity_fa_bu_tuo_yun__duochexing);
    }

    @Override
    protected void setMainUI() {
        // Finds all views, shows the reset action in the title bar and, when the launching intent
        // carries a start region id, prefills both region fields.
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("重置");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("发布托运");
        tv_shangmen = (TextView) findViewById(R.id.tv_shangmen);
        tv_song = (TextView) findViewById(R.id.tv_song);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_time_fache = (TextView) findViewById(R.id.tv_time_fache);
        tv_send = (TextView) findViewById(R.id.tv_send);
        isshangmen = (SwitchButton) findViewById(R.id.isshangmen);
        issongche = (SwitchButton) findViewById(R.id.issongche);
        isDrive = (SwitchButton) findViewById(R.id.sb_isdrive);
        ly_qu = (LinearLayout) findViewById(R.id.ly_qu);
        ly_song = (LinearLayout) findViewById(R.id.ly_song);
        ly_add = (LinearLayout) findViewById(R.id.ly_add);
        edt_addr_qu = (EditText) findViewById(R.id.edt_addr_qu);
        edt_addr_song = (EditText) findViewById(R.id.edt_addr_song);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        img_dingwei_qu = (ImageView) findViewById(R.id.img_dingwei_qu);
        img_dingwei_song = (ImageView) findViewById(R.id.img_dingwei_song);
        img_tongxunlu = (ImageView) findViewById(R.id.img_tongxunlu);
        // Only the presence of frid is checked; the other three extras are taken as they come, and
        // the tags set here become frid and trid in the request unless a city pick overwrites
        // them.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("frid"))) {
            tv_start.setText(getIntent().getStringExtra("frtext"));
            tv_end.setText(getIntent().getStringExtra("trtext"));
            tv_start.setTag(getIntent().getStringExtra("frid"));
            tv_end.setTag(getIntent().getStringExtra("trid"));
        }
        lv = (MyListView) findViewById(R.id.lv);
        // The list is created once and never replaced, so the adapter keeps pointing at the live
        // data.
        list = new ArrayList<>();
        adapter = new Adapter_fabutuoyun_chexing(this, list);
        lv.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        // Fetches the sender defaults from the server.
        getDataInit();
    }

    @Override
    protected void setListener() {
        // Puts both switches and the pickup block in their unchecked state before the listeners
        // are attached, matching the initial mode values of 2.
        isshangmen.setChecked(false);
        isshangmen.setThumbDrawableRes(R.drawable.bg_white_circle);
        issongche.setThumbDrawableRes(R.drawable.bg_white_circle);
        isshangmen.setBackColorRes(R.color.blue);
        issongche.setBackColorRes(R.color.blue);
        issongche.setChecked(false);
        ly_qu.setVisibility(View.VISIBLE);
        isshangmen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means the sender brings the car to an outlet, so no pickup address is
                // needed and the block is hidden.
                if (isChecked) {
                    tagStartMode = 1;
                    tv_shangmen.setText("自送网点");
                    isshangmen.setBackColorRes(R.color.blue);
                    ly_qu.setVisibility(View.GONE);
                } else {
                    isshangmen.setBackColorRes(R.color.blue);
                    ly_qu.setVisibility(View.VISIBLE);
                    tv_shangmen.setText("上门提车");
                    tagStartMode = 2;
                }
            }
        });
        issongche.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means door delivery, so the delivery-address block is shown; unchecked
                // hides it for self pickup.
                if (isChecked) {
                    issongche.setBackColorRes(R.color.blue);
                    ly_song.setVisibility(View.VISIBLE);
                    tv_song.setText("送车上门");
                    tagEndMode = 1;
                } else {
                    tagEndMode = 2;
                    tv_song.setText("自提");
                    issongche.setBackColorRes(R.color.blue);
                    ly_song.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_time_fache.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        ly_add.setOnClickListener(this);
        img_dingwei_qu.setOnClickListener(this);
        img_dingwei_song.setOnClickListener(this);
        img_tongxunlu.setOnClickListener(this);
        edt_addr_qu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit of the pickup address; the flag branch lets the single edit
            // made by a map result through once and clears the flag for the next edit.
            @Override
            public void afterTextChanged(Editable s) {
                if (tagClearqu) {
                    tagClearqu = false;
                } else {
                    if (!tagquAddress.equals(s)) {
                        // Any other edit zeroes the pickup coordinates, so typed text is sent with
                        // lat and lon of 0.
                        latitudequ = 0;//其他地方输入了需要清空坐标
                        longitudequ = 0;
                    }
                }
            }
        });
        edt_addr_song.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same logic for the delivery address, with its own flag and coordinates.
            @Override
            public void afterTextChanged(Editable s) {
                if (tagClearjiao) {
                    tagClearjiao = false;
                } else {
                    if (!tagquAddress.equals(s)) {
                        latitudejiao = 0;//其他地方输入了需要清空坐标
                        longitudejiao = 0;
                        System.out.println("清空了坐标");
                    }
                }
                System.out.println("----------1>" + s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes every clickable view; each picker is launched for a result and handled in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.img_dingwei_qu:
                // The map picker needs a start region first, because city_start is passed as its
                // initial city.
                if (TextUtils.isEmpty(tv_start.getText())) {
                    showToast("请先选择发车地");
                } else {
                    intent = new Intent(this, BaiduMapActivity.class);
                    intent.putExtra("tag", ConsignmentActivity.addressqu);
                    intent.putExtra("initcity", city_start);
                    // The map's result is later recognised by its result code, which the picker is
                    // expected to set to the same tag value.
                    startActivityForResult(intent, ConsignmentActivity.addressqu);
                }
                break;
            case R.id.img_dingwei_song:
                if (TextUtils.isEmpty(tv_end.getText())) {
                    showToast("请先选择交车地");
                } else {
                    intent = new Intent(this, BaiduMapActivity.class);
                    intent.putExtra("tag", ConsignmentActivity.addressJiao);
                    intent.putExtra("initcity", city_end);
                    startActivityForResult(intent, ConsignmentActivity.addressJiao);
                }
                break;
            case R.id.img_tongxunlu:
                // Needs the contacts permission before opening the contact picker; without it the
                // request is sent and onRequestPermissionsResult opens the picker once it is
                // granted.
                String[] permissionCamera = {Manifest.permission.READ_CONTACTS};
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        Toast.makeText(this, "deny for what???", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(this, permissionCamera, TAG_PERMISSION);
                    } else {
                        Toast.makeText(this, "show the request popupwindow", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(this, permissionCamera, TAG_PERMISSION);
                    }
                } else {
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(intent, TONGXUNLU);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ly_add:
                // Opens the vehicle editor; a returned vehicle is appended to list.
                intent = new Intent(this, AddCheXingActivity.class);
                startActivityForResult(intent, ADD);
                break;
            case R.id.tv_end:
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("title", "选择目的地");
                intent.putExtra("tag", "2");
                // Sends the current region id so the city list can mark it; an unset tag becomes
                // the string "null".
                intent.putExtra("checked_rid", tv_end.getTag() + "");
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_right:
                if (dia_chongzhi == null) {
                    // The confirm dialog is built once and reused; confirming it calls baojiaok,
                    // which clears the form.
                    dia_chongzhi = new BaojiaDialog(this, this, 1);
                }
                dia_chongzhi.show();
                break;
            case R.id.tv_send:
                // Checks run in form order and stop at the first failure, so only one toast shows;
                // addresses are required only for the modes that show them.
                if (TextUtils.isEmpty(tv_start.getText())) {
                    showToast("请选择起运地");
                } else if (tagStartMode == 2 && TextUtils.isEmpty(edt_addr_qu.getText())) {
                    showToast("请输入提车地址");
                } else if (TextUtils.isEmpty(tv_end.getText())) {
                    showToast("请选择目的地");
                } else if (tagEndMode == 1 && TextUtils.isEmpty(edt_addr_song.getText())) {
                    showToast("请输入送车地址");
                } else if (TextUtils.isEmpty(tv_time_fache.getText())) {
                    showToast("请选择发车时间");
                } else if (list.isEmpty()) {
                    showToast("请添加车辆信息");
                } else if (TextUtils.isEmpty(edt_name.getText())) {
                    showToast("请输入发车人姓名");
                } else if (TextUtils.isEmpty(edt_phone.getText())) {
                    showToast("请输入发车人电话");
                } else if (edt_phone.getText().length() != 11) {
                    showToast("请检查发车人电话的位数");
                } else {
                    sendsendshuju();
                }
                break;
            case R.id.tv_start:
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("title", "选择起运地");
                intent.putExtra("tag", "2");
                intent.putExtra("checked_rid", tv_start.getTag() + "");
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_time_fache:
                initDatePicker();
                break;
        }
    }

    /**
     * Builds the form map from the views and shared fields and posts it; the pickup and delivery
     * points are each packed as a JSON object holding lon, lat and addr.
     */
    private void sendsendshuju() {
        Map<String, String> map = new HashMap<>();
        //?frid=地区id&trid=地区id&gtype=1&etype=2&gaddr=&gtime=发车时间&cars=车辆数组序列
        System.out.println("取车地址怎么就为空了--->" + edt_addr_qu.getText().toString());
        // put on a JSONObject can throw JSONException, for instance on a NaN double; on failure
        // the object keeps whatever was put before the exception.
        JSONObject objqu = new JSONObject();
        try {
            objqu.put("lon", longitudequ);
            objqu.put("lat", latitudequ);
            objqu.put("addr", edt_addr_qu.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("交车地址怎么就为空了--->" + edt_addr_song.getText().toString());
        JSONObject objjiao = new JSONObject();
        try {
            objjiao.put("lon", longitudejiao);
            objjiao.put("lat", latitudejiao);
            objjiao.put("addr", edt_addr_song.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("取车地址：" + objqu.toString());
        System.out.println("交车地址：" + objjiao.toString());
        // The region tags hold the ids from the city picker or from the launching intent.
        map.put("frid", tv_start.getTag() + "");
        Log.i("tag", "=startId==>" + tv_start.getTag());
        map.put("trid", tv_end.getTag() + "");
        Log.i("tag", "=endId==>" + tv_end.getTag());
        map.put("gtype", tagStartMode + "");
        Log.i("tag", "=tagStartMode==>" + tagStartMode);
        map.put("etype", tagEndMode + "");
        Log.i("tag", "=tagEndMode==>" + tagEndMode);
        // Addresses are sent only when the mode needs them: gaddr for door pickup (2) and eaddr
        // for door delivery (1).
        if (tagStartMode == 2) {
            map.put("gaddr", objqu.toString());
        }
        if (tagEndMode == 1) {
            map.put("eaddr", objjiao.toString());
        }
        map.put("uname", edt_name.getText().toString().trim());
        Log.i("tag", "=uname==>" + edt_name.getText().toString().trim());
        map.put("mobile", edt_phone.getText().toString().trim());
        Log.i("tag", "=mobile==>" + edt_phone.getText().toString().trim());
        map.put("gtime", tv_time_fache.getText().toString());
        Log.i("tag", "=gtime==>" + tv_time_fache.getText().toString());
        // gson is inherited from BaseActivity and serialises the whole vehicle list into one JSON
        // string.
        map.put("cars", gson.toJson(list));//车辆数组序列化
        HttpUtils.getInstance().OkHttpPostTicket(true, this.okHttp, HttpData.releaseConsignment, map, this, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // A non-zero ecode is treated as a server-side rejection and etext is shown as
                    // it comes back.
                    if (obj.optInt("ecode") != 0) {
                        CustomToast.showToast(FaBuTuoYun_DuochexingActivity.this, obj.optString("etext"), 0);
                    } else {
                        JSONObject data = obj.optJSONObject("data");
                        // Success needs a data object; its cid is forwarded to the success screen,
                        // and this screen then finishes so Back does not return to a sent form.
                        if (data == null || "".equals(data + "")) {
                            showToast("发布失败，请重试");
                        } else {
                            Intent intent = new Intent(FaBuTuoYun_DuochexingActivity.this, FaBuChengGongActivity.class);
                            intent.putExtra("from", 0);
                            intent.putExtra("cid", data.optString("cid"));
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("发布失败，请重试");
                }
                System.out.println("发布托运--->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("发布失败，请重试");
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case TAG_PERMISSION:
                // A denied permission does nothing further; the user has to tap the contacts icon
                // again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(intent, TONGXUNLU);
                }
                break;
        }
    }

    /**
     * Clears the form to its initial state; setChecked(false) fires the switch listeners when the
     * state changes, and the empty address texts go through the text watchers, which zero the
     * coordinates.
     */
    private void reset() {
        isshangmen.setThumbDrawableRes(R.drawable.bg_white_circle);
        isshangmen.setChecked(false);
        isshangmen.setBackColorRes(R.color.bg_color);
        issongche.setThumbDrawableRes(R.drawable.bg_white_circle);
        issongche.setChecked(false);
        issongche.setBackColorRes(R.color.bg_color);
        ly_qu.setVisibility(View.VISIBLE);
        ly_song.setVisibility(View.GONE);
        edt_addr_qu.setText("");
        edt_addr_song.setText("");
        edt_name.setText("");
        edt_phone.setText("");
        tv_start.setText("");
        tv_end.setText("");
        tv_time_fache.setText("");
        // Clears the shared list in place, keeping the adapter bound to the same object.
        list.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void baojiaok(Object obj) {
        // Callback of BaojiaDialog's confirm action.
        reset();
    }

    /**
     * Asks the server for form defaults and fills sender name and phone when a data object is
     * returned; other keys are ignored.
     */
    public void getDataInit() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.release_consignment_init, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("托运初始化-->" + response);
                try {
                    // optJSONObject returns null when data is missing or not an object, which
                    // leaves both fields unchanged; malformed JSON throws and is only printed.
                    JSONObject jsonObject = new JSONObject(response).optJSONObject("data");
                    if (jsonObject != null) {
                        edt_name.setText(jsonObject.optString("uname"));
                        edt_phone.setText(jsonObject.optString("mobile"));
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored entirely, so a cancelled picker that returns no
        // data changes nothing.
        if (data != null) {
            // A vehicle is added only on RESULT_OK; the extra is expected to hold an AddCarInFo.
            if (requestCode == ADD && resultCode == RESULT_OK) {//添加车系
                list.add((AddCarInFo) data.getSerializableExtra("info"));
                adapter.notifyDataSetChanged();
            }
            // The city pickers are matched on request code alone; the shown text is the region
            // name followed by the city name, while the tag gets the region id sent as frid or
            // trid.
            if (requestCode == 2) {
                city_start = data.getStringExtra("name");
                tv_start.setText(data.getStringExtra("name"));
                tv_start.setTag(data.getStringExtra("rid"));
                tv_start.append(data.getStringExtra("cityname"));
            } else if (requestCode == 3) {
                city_end = data.getStringExtra("name");
                tv_end.setText(data.getStringExtra("name"));
                tv_end.append(data.getStringExtra("cityname"));
                tv_end.setTag(data.getStringExtra("rid"));
            }
            // Map results are matched on result code, not request code, so they work whichever
            // request started the picker.
            if (resultCode == ConsignmentActivity.addressqu) {//百度地圖
                // The flag must be set before setText, because setText fires the watcher, which
                // would otherwise zero the coordinates just read.
                tagClearqu = true;
                latitudequ = data.getDoubleExtra("latitude", 0);
                longitudequ = data.getDoubleExtra("longitude", 0);
                // When the place name equals the marker string, only the address is shown;
                // otherwise name and address go on two lines.
                if (data.getStringExtra("name").equals("[位置]")) {
                    tagquAddress = data.getStringExtra("address");
                    edt_addr_qu.setText(tagquAddress);
                } else {
                    tagquAddress = data.getStringExtra("name") + "\n" + data.getStringExtra("address");
                    edt_addr_qu.setText(tagquAddress);
                }
            }
            if (resultCode == ConsignmentActivity.addressJiao) {
                tagClearjiao = true;
                latitudejiao = data.getDoubleExtra("latitude", 0);
                longitudejiao = data.getDoubleExtra("longitude", 0);
                if (data.getStringExtra("name").equals("[位置]")) {
                    tagjiaoAddress = data.getStringExtra("address");
                    edt_addr_song.setText(tagjiaoAddress);
                } else {
                    tagjiaoAddress = data.getStringExtra("name") + "\n" + data.getStringExtra("address");
                    edt_addr_song.setText(tagjiaoAddress);
                }
                System.out.println("托运接受信息address-->" + tagjiaoAddress);
                System.out.println("托运接受信息longitude-->" + latitudejiao);
                System.out.println("托运接受信息latitude-->" + longitudejiao);
            }

            if (requestCode == TONGXUNLU) {//通讯录
                // Reads name and first number of the chosen contact, then normalises the number
                // toward the 11 digits that the send check expects.
                Uri uri = data.getData();
                String[] contacts = getPhoneContacts(uri);
                edt_name.setText(contacts[0]);
                Log.i("tag", "===contacts==========>" + contacts[1]);
                String phong = "";
                // Spaces and hyphens go first, then one country prefix; for example "+86 139 1234
                // 5678" becomes "+8613912345678", does not start with "86" or "0086", and loses
                // "+86" to leave "13912345678".
                if (!TextUtils.isEmpty(contacts[1])) {
                    phong = contacts[1].replaceAll(" ", "");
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
                    // A 16-character number starting with one of these two five-digit prefixes
                    // loses those five characters, leaving 11; other lengths are left alone.
                    if (phong.length() == 16) {
                        if ("17951".equals(phong.substring(0, 5))) {
                            phong = phong.substring(5, phong.length());
                        }
                    }
                    if (phong.length() == 16) {
                        if ("12593".equals(phong.substring(0, 5))) {
                            phong = phong.substring(5, phong.length());
                        }
                    }
                    if (phong.startsWith("25201")) {
                        phong = phong.substring(5, phong.length());
                    }
                }
                // An empty or missing number leaves the phone field blank.
                edt_phone.setText(phong);
            }
        }
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private String[] getPhoneContacts(Uri uri) {
        // Returns the display name in slot 0 and the first phone number in slot 1; slot 1 stays
        // null when the contact has no number row.
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            // Only the first row of the picked contact is read; the contact _ID is then used to
            // query the phone table.
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // The phone table is filtered on CONTACT_ID equal to that id, and the number is read
            // from DATA1 of the first match.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
            Log.i("tag", "==================================>" + ContactsContract.CommonDataKinds.Phone.DATA1);
            if (phone != null && !TextUtils.isEmpty(phone + "")) {
                if (phone.moveToFirst()) {
                    phone.moveToFirst();
                    contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                }
            }
            phone.close();
            cursor.close();
        } else {
            contact = null;
        }
        return contact;
    }

    /**
     * Both times are captured once, when the activity is created; initTime is 12 × 60 × 60 × 1000
     * = 43,200,000 ms, that is 12 hours, later.
     */
    Date currentTime = new Date(System.currentTimeMillis());
    Date initTime = new Date(System.currentTimeMillis() + 12 * 60 * 60 * 1000);

    /**
     * Shows a year-month-day picker whose earliest date depends on the hour of day, and writes the
     * chosen date into the departure field only if it passes the date check.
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

        //17点起，起始日期推后12小时
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 16) {
            // HOUR_OF_DAY above 16 means from 17:00 on, where the earliest date moves to initTime;
            // at 18:00 that lands on the next day.
            dialog.setStartDate(initTime);
        } else {
            dialog.setStartDate(currentTime);
        }

        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Both dates are cut to the text before the first space of MyUtils.getTime, then
                // ConsignmentActivity.isDateOneBigger compares the chosen day with the day of
                // currentTime.
                String choiceTime = MyUtils.getTime(date).split(" ")[0];
                String time = MyUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);
                if (ConsignmentActivity.isDateOneBigger(choiceTime, time)) {
                    tv_time_fache.setText(choiceTime);
                } else {
                    // A rejected date clears the field, so the send check then asks for a
                    // departure time.
                    tv_time_fache.setText("");
                    tv_time_fache.setHint("请选择起运地发车时间");
                    Toast.makeText(FaBuTuoYun_DuochexingActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Labels for a morning/afternoon picker and the index it opens on.
     */
    List<String> options1Items;
    private int selectOptions = 0;

    /**
     * Shows a single-column picker of the two labels titled with the given date; choosing one
     * writes the date, two spaces and the label into the departure field.
     */
    private void initOptionPicker(String time, boolean useCurrentTime) {
        options1Items = new ArrayList<>();
        options1Items.add("上午");
        options1Items.add("下午");
        // With useCurrentTime the preselection follows currentTime: hour 14 gives index 1, while
        // hour 12 or earlier gives index 0.
        if (!useCurrentTime) {
            selectOptions = 0;
        } else {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);
            if (calendar.get(Calendar.HOUR_OF_DAY) > 12) {
                selectOptions = 1;
            } else {
                selectOptions = 0;
            }
        }
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes options1Items, which has exactly two entries.
                String tx = options1Items.get(options1);
                tv_time_fache.setText(time + "  " + tx);
            }
        }).setTitleText(time)
                .setContentTextSize(20)
                .setDividerColor(getResources().getColor(R.color.grey3))
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleColor(getResources().getColor(R.color.black))
                .setCancelColor(getResources().getColor(R.color.grey))
                .setSubmitColor(getResources().getColor(R.color.blue))
                .setTextColorCenter(getResources().getColor(R.color.black))
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setSelectOptions(selectOptions)
                .build();

        optionsPickerView.setPicker(options1Items);
        optionsPickerView.show();
    }

}
