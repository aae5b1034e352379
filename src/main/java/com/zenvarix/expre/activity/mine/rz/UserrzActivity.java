/*
 * Handles the user's real-name identity verification: a name, an 18-character ID number and three
 * photos (front, back and a hand-held shot). On creation it fetches the user's current record, and
 * json() fills the form, loads the stored photos and switches the screen into rejected, pending or
 * approved mode through istat and isstat. Photos are chosen by camera or gallery via showPhone(),
 * come back in onActivityResult() and sit as local paths in imgslist. Submitting runs sendinfo(),
 * which validates the form, then updateImage() uploads each local photo in turn, and sends() posts
 * the form with all three image records. After a successful submit the user goes to the home
 * screen or on to driver or company verification, chosen by the server's user type.
 */
package com.zenvarix.expre.activity.mine.rz;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.SPHelper;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.ShowPicture;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path, so other screens can open it by route string rather
 * than by class.
 */
@Route(path = "/mine/verify/identity")
public class UserrzActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The views ending in 1 show the front, back and hand-held photos and are the ones that react
     * to taps and receive images.
     */
    private ImageView imv_zhengmian1, imv_zhengmian2, imv_zhengmian3, imv_shouci1, imv_shouci2, imv_shouci3,
            imv_fanmian1, imv_fanmian2, imv_fanmian3;

    private EditText username, idnumber;
    private RelativeLayout time_line;
    private String rid, uid;
    /**
     * istat gates the submit button, which acts only while it is "1". It starts as "1", and json()
     * sets "1" for a rejected record, "2" for pending and "3" for approved. time holds the
     * record's mtime for the time row and the rejection dialog.
     */
    private String istat, time;
    private TextView tijiao, time_title, time_val;
    private Dialog dialog1;
    private PopupWindow photoselect;
    private String headPath, picPath;
    private ImageView imv_back;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Image records (src, name, md5) for the submit payload, rebuilt on each submit. Their order
     * must follow the slots front, back, hand-held, because sends() posts the list as it stands.
     */
    private List<Map<String, String>> lists;
    private String url = HttpData.user_authentication;
    /**
     * Always three slots: 0 front, 1 back, 2 hand-held. A slot whose "path" is "image" is the
     * empty placeholder. Any other "path" is a local file still to upload, and a slot with "src"
     * is an image already on the server.
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();
    /**
     * TAKE_CAMER_IMAGE is the request code that marks a camera capture result in
     * onActivityResult().
     */
    private static int TAKE_PHOTO_IMAGE = 10, TAKE_CAMER_IMAGE = 11;
    private String stat_fail;
    /**
     * Photo slot the next picker result belongs to: 1 to 3, mapping to imgslist 0 to 2. It is set
     * by the tap that opened the picker.
     */
    private int index = 0;
    /**
     * Tap mode for the photos. "1" (pending) or "2" (approved) opens the stored image in a viewer,
     * while "" or "3" (rejected) opens the picker so the photo can be replaced.
     */
    private String isstat = "";
    private String picsrc = "";
    /**
     * User type parsed from the record's "user" field. A value of 3 sends the post-submit
     * follow-up to driver verification, and anything else goes to company verification.
     */
    private int flag;


    @Override
    protected void loadViewLayout() {

        // Order matters here. Views must be bound in init() before onclick() attaches listeners,
        // and initImg() must create the three slots that json() overwrites with set(), which
        // throws on a list shorter than three. picPath starts at the storage root until a camera
        // capture gives it a file name.
        setContentView(R.layout.activity_userrz);
        context = this;
        istat = "1";
        picPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        init();
        onclick();
        initImg();
        lists = new ArrayList<>();
    }

    private void init() {
        time_line = findViewById(R.id.renzheng_individual_time_line);
        imv_zhengmian1 = findViewById(R.id.renzheng_individual_zhengmian_img);
        imv_zhengmian2 = findViewById(R.id.qun_ziyuan_imv_dele_zhengmian);
        imv_zhengmian3 = findViewById(R.id.renzhen_individual_imv_add_zhengmian);
        imv_fanmian1 = findViewById(R.id.renzheng_individual_beimian_img);
        imv_fanmian3 = findViewById(R.id.qun_ziyuan_imv_dele_beimian);
        imv_fanmian2 = findViewById(R.id.renzhen_individual_imv_add_beimian);
        imv_shouci1 = findViewById(R.id.renzheng_individual_shouchizhao_img);
        imv_shouci3 = findViewById(R.id.qun_ziyuan_imv_add_shouchizhao);
        imv_shouci2 = findViewById(R.id.qun_ziyuan_imv_dele_shouchizhao);

        username = findViewById(R.id.renzheng_individual_name);
        idnumber = findViewById(R.id.renzheng_individual_shenfengId);
        tijiao = findViewById(R.id.renzheng_individual_send);
        imv_back = findViewById(R.id.iv_back);
        time_title = findViewById(R.id.renzheng_individual_time_title);
        time_val = findViewById(R.id.renzheng_individual_time_val);
        // Requests the current verification record. The body goes to json(), and both outcomes
        // dismiss the DialogManager dialog.
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(), url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                json(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    private void initImg() {
        // One placeholder map is shared by all three slots. This is harmless because slots are
        // later replaced with set() and never changed in place.
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "image");
        imgslist.add(0, viewmap);
        imgslist.add(1, viewmap);
        imgslist.add(2, viewmap);
    }

    /**
     * Validates the form and the photo slots, then starts the upload chain, or submits directly if
     * no local photo needs uploading. Each early return re-enables the button that the click
     * handler disabled.
     */
    private void sendinfo() {
        String uname = username.getText().toString().trim();
        String idcard = idnumber.getText().toString().trim();

        if (TextUtils.isEmpty(uname)) {
            MyUtils.titleToast(UserrzActivity.this, "姓名不能为空");
            tijiao.setClickable(true);
            return;
        }

        if (TextUtils.isEmpty(idcard)) {
            MyUtils.titleToast(UserrzActivity.this, "身份证号码不能为空");
            tijiao.setClickable(true);
            return;
        }

        // Only the length is checked, so any 18 characters pass.
        if (idcard.length() != 18) {
            MyUtils.titleToast(UserrzActivity.this, "身份证号码有误");
            tijiao.setClickable(true);
            return;
        }

        // Non-cancelable, so the user cannot dismiss it. Every upload or submit callback, success
        // or failure, closes it.
        progressDialog = new ProgressDialog(UserrzActivity.this);
        progressDialog.setMessage("正在上传资料，请稍后！");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Copies slots already on the server into lists in slot order. Slots with a local file are
        // skipped here and inserted later by updateImage().
        for (int i = 0; i < 3; i++) {
            if (imgslist.get(i).containsKey("src")) {
                lists.add(imgslist.get(i));
            } else {

                // A slot with no src whose path is still the placeholder means no photo was
                // chosen. The first such slot, in order front, back, hand-held, picks the message
                // and aborts.
                if (imgslist.get(i).get("path").equals("image")) {
                    if (i == 0) {
                        MyUtils.titleToast(UserrzActivity.this, "请添加身份证照片正面");
                    }

                    if (i == 1) {
                        MyUtils.titleToast(UserrzActivity.this, "请添加身份证照片反面");
                    }

                    if (i == 2) {
                        MyUtils.titleToast(UserrzActivity.this, "请添加手持身份证正面照片");
                    }

                    progressDialog.dismiss();
                    tijiao.setClickable(true);
                    return;
                }
            }
        }

        // Collects the indexes of slots holding a local path, in ascending order, which gives the
        // upload order.
        int n = 0;
        List<Integer> num = new ArrayList<>();

        for (int a = 0; a < imgslist.size(); a++) {
            if (imgslist.get(a).containsKey("path")) {
                n++;
                num.add(a);
            }
        }

        // Example: a rejected record has all three src values, and the user replaces the back
        // photo. The loop above leaves lists as [front, hand-held] and num as [1]. updateImage()
        // then inserts the new back record at 1 and calls sends().
        if (n != 0) {
            updateImage(num, 0);
        } else if (n == 0 && lists.size() == 3) {
            sends();
        }
    }

    /**
     * Uploads the photo at slot num[count], then recurses on the next index from the success
     * callback. Uploads therefore run one at a time, and sends() fires only after the last one
     * succeeds. Any failure stops the chain and re-enables the button.
     */
    private void updateImage(final List<Integer> num, final int count) {

        MyUtils.getPicUrlJson(this, imgslist.get(num.get(count)).get("path"), 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyUtils.titleToast(UserrzActivity.this, "上传失败，请重试");
                progressDialog.dismiss();
                tijiao.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // A response with no data object counts as a failed upload, and its etext is
                    // shown.
                    if (data == null) {
                        MyUtils.titleToast(UserrzActivity.this, json.optString("etext"));
                        progressDialog.dismiss();
                        tijiao.setClickable(true);
                        return;
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("src", data.optString("src"));
                    map.put("name", data.optString("name"));
                    map.put("md5", data.optString("md5"));

                    // Inserting at the slot index keeps the slot order. Because uploads run in
                    // ascending order, every lower slot is already in lists. Example for a fresh
                    // submit: num [0,1,2] gives [a], then [a,b], then [a,b,c].
                    lists.add(num.get(count), map);

                    // Moves to the next upload while any remain; after the last one, submits.
                    if (count < num.size() - 1) {
                        updateImage(num, count + 1);
                    } else if (count == num.size() - 1) {
                        sends();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    tijiao.setClickable(true);
                }
            }
        });
    }

    /**
     * Posts the name, ID number and the three image records, then on success offers the home
     * screen or the next verification step.
     */
    private void sends() {
        String uname = username.getText().toString().trim();
        String idcard = idnumber.getText().toString().trim();
        MyUtils.stringtojson(lists.toString());

        // Built from the base URL and the stored login ticket; this is separate from the url field
        // used to load the record.
        String url = HttpData.baseurl+"/mine/verify.json?do=save_identity&ticket=" + SPHelper.getTicket();
        Map<String, String> map = new HashMap<>();
        Random random = new Random();
        int i = random.nextInt();
        map.put("random", "" + i);
        map.put("uname", uname);
        System.out.println("new JSONArray(lists).toString()--------->" + new JSONArray(lists).toString());
        // imgpack is the JSON array of the three maps, in front, back, hand-held order.
        map.put("imgpack", new JSONArray(lists).toString());
        map.put("idcard", idcard);

        System.out.println("----" + map.toString());

        MyUtils.jSON(map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyUtils.titleToast(UserrzActivity.this, "提交失败，请重试");
                progressDialog.dismiss();
                tijiao.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject mjson = new JSONObject(response);
                    int ecode = mjson.optInt("ecode");
                    // ecode 0 means the submission was accepted; any other code shows the server's
                    // etext and re-enables the button.
                    if (ecode == 0) {
                        progressDialog.dismiss();
                        // The label and the follow-up target depend on flag: 3 means driver, and
                        // any other value means enterprise.
                        String lines = "企业";
                        if (flag == 3) {
                            lines = "司机";

                        }
                        new AlertDialog.Builder(UserrzActivity.this)
                                .setTitle("提交成功等待审核")
                                .setMessage("工作人员将在24小时内进行处理,请耐心等待,完善" + lines + "认证即可获取更多托运信息推送!")
                                .setPositiveButton("去首页", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent(UserrzActivity.this, MainActivity.class);
                                        // CLEAR_TOP removes screens above an existing
                                        // MainActivity; position 0 is passed to it as an extra.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("position", 0);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .setNegativeButton("完善" + lines + "认证", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Driver follow-up opens SjrzActivity and leaves this
                                        // screen open. Otherwise company() queries the company
                                        // state and finishes this screen after routing.
                                        if (flag == 3) {
                                            startActivity(new Intent(context, SjrzActivity.class));
                                            return;
                                        }
                                        company();
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        Toast.makeText(UserrzActivity.this, mjson.optString("etext"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        tijiao.setClickable(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    tijiao.setClickable(true);
                }

            }
        });
    }

    private void onclick() {

        // Each photo tap follows the same pattern for its own slot: view the stored image in
        // pending or approved mode, otherwise open the picker and record which slot is being
        // replaced.
        imv_zhengmian1.setOnClickListener(new View.OnClickListener() {   //选择照片
            @Override
            public void onClick(View v) {
                if (isstat.equals("1") || isstat.equals("2")) {
                    // The stored src is relative, so the API base is prefixed for the viewer.
                    picsrc = HttpData.API + imgslist.get(0).get("src");
                    Intent intent = new Intent();
                    intent.setClass(UserrzActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", picsrc);
                    startActivity(intent);
                } else {
                    showPhone();
                    // Setting index after the dialog opens still works, because the picker result
                    // arrives only later through onActivityResult().
                    index = 1;
                }
            }
        });

        imv_fanmian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isstat.equals("1") || isstat.equals("2")) {
                    picsrc = HttpData.API + imgslist.get(1).get("src");
                    Intent intent = new Intent();
                    intent.setClass(UserrzActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", picsrc);
                    startActivity(intent);
                } else {
                    showPhone();
                    index = 2;
                }
            }
        });

        imv_shouci1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isstat.equals("1") || isstat.equals("2")) {
                    picsrc = HttpData.API + imgslist.get(2).get("src");
                    Intent intent = new Intent();
                    intent.setClass(UserrzActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", picsrc);
                    startActivity(intent);
                } else {
                    showPhone();
                    index = 3;
                }
            }
        });

        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block double submits. Every validation, upload or submit
                // failure path sets it clickable again.
                tijiao.setClickable(false);

                // In pending or approved mode nothing else happens, and the button stays disabled.
                if ("1".equals(istat)) {
                    // Cleared so a retry after a failure does not keep records from the previous
                    // attempt.
                    lists.clear();
                    sendinfo();
                }

            }
        });
    }


    @Override
    protected void setMainUI() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("实名认证");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here, through setListener(), and it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera capture writes to the file named in picPath by showPhone(); the slot chosen by
        // index then gets that path and a preview.
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            headPath = picPath;
            // The bitmap is requested with 500 by 500 arguments for the preview only; the
            // full-size file path is what gets uploaded.
            Bitmap bitmap = MyUtils.getBitmap(headPath, 500, 500);
            Map<String, String> viewmap = new HashMap<>();
            if (index == 1) {
                imv_zhengmian1.setImageBitmap(bitmap);
                viewmap.put("path", headPath);
                imgslist.set(0, viewmap);
            }

            if (index == 2) {
                imv_fanmian1.setImageBitmap(bitmap);
                viewmap.put("path", headPath);
                imgslist.set(1, viewmap);
            }

            if (index == 3) {

                imv_shouci1.setImageBitmap(bitmap);
                viewmap.put("path", headPath);
                imgslist.set(2, viewmap);
            }
        }

        // Gallery picks return their file paths in the "outputList" extra; only the first one is
        // used.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            headPath = images.get(0);
            Bitmap bitmap = MyUtils.getBitmap(headPath, 500, 500);
            Map<String, String> viewmap = new HashMap<>();

            if (index == 1) {
                viewmap.put("path", images.get(0));
                imv_zhengmian1.setImageBitmap(bitmap);
                imgslist.set(0, viewmap);
            }

            if (index == 2) {
                imv_fanmian1.setImageBitmap(bitmap);
                viewmap.put("path", images.get(0));
                imgslist.set(1, viewmap);
            }

            if (index == 3) {
                imv_shouci1.setImageBitmap(bitmap);
                viewmap.put("path", images.get(0));
                imgslist.set(2, viewmap);
            }
        }
    }

    /**
     * Shows the rejection notice with the server remark, or a default retry message when the
     * remark is empty, plus the record time.
     */
    private void showSuccessDialog(String string) {
        String rmkyuanyin = "审核失败，请重新认证！";

        final AlertDialog.Builder builder = new AlertDialog.Builder(UserrzActivity.this);
        View view1 = LayoutInflater.from(UserrzActivity.this).inflate(
                R.layout.dialog_individualrz_fail, null);
        builder.setView(view1);
        TextView yuanyin = (TextView) view1.findViewById(R.id.individualre_fail_yuanyin);
        TextView time1 = (TextView) view1.findViewById(R.id.individualre_fail_time);
        if (string.equals("")) {
            yuanyin.setText(rmkyuanyin);
        } else {
            yuanyin.setText(string);
        }

        time1.setText(time);
        builder.show();
    }

    /**
     * Applies the fetched verification record to the screen. A nonzero ecode hides the time row
     * and toasts etext. Otherwise the record's fields, photos and status set the screen's mode.
     */
    private void json(String response) {

        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            String ecode = json.optString("ecode");
            if (!ecode.equals("0")) {
                time_val.setVisibility(View.GONE);
                time_title.setVisibility(View.GONE);
                time_line.setVisibility(View.GONE);
                String etext = json.optString("etext");
                MyUtils.titleToast(UserrzActivity.this, etext);
            } else {
                if (ecode.equals("21")) {
                    time_val.setVisibility(View.GONE);
                    time_title.setVisibility(View.GONE);
                    time_line.setVisibility(View.GONE);
                    String etext = json.optString("etext");
                    MyUtils.titleToast(UserrzActivity.this, etext);
                } else {
                    // data can be present but JSON null, so isNull is checked before use.
                    if (!json.isNull("data")) {
                        username.setText(data.optString("uname"));
                        idnumber.setText(data.optString("idcard"));
                        time = data.optString("mtime");
                        // user arrives as a string and is parsed to an int here.
                        flag = Integer.parseInt(data.optString("user"));
                        String rmk = data.optString("rmk");
                        String stat = data.optString("stat");
                        stat_fail = stat;
                        // Only the first three imgpack entries are read, as front, back and
                        // hand-held. If the array or an entry is missing, a JSONException ends
                        // parsing, leaving what was already set.
                        JSONArray arr = data.getJSONArray("imgpack");
                        for (int i = 0; i < 3; i++) {
                            JSONObject jsonobj = arr.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("src", jsonobj.optString("src"));
                            map.put("name", jsonobj.optString("name"));
                            map.put("md5", jsonobj.optString("md5"));
                            imgslist.set(i, map);
                        }

                        // stat 3 means rejected: submit stays enabled, the time row turns red, and
                        // the remark dialog opens. Photos remain replaceable because isstat is
                        // "3".
                        if (stat.equals("3")) {
                            istat = "1";
                            time_title.setText("审核不通过");
                            time_title.setTextColor(getResources().getColor(R.color.red));
                            time_val.setText(time);
                            tijiao.setText("提交资料");
                            tijiao.setBackgroundColor(getResources().getColor(R.color.blue));
                            showSuccessDialog(rmk);
                            isstat = "3";
                        } else if (stat.equals("1")) {
                            istat = "2";
                            tijiao.setText("审核中");
                            tijiao.setBackgroundColor(getResources().getColor(R.color.grey));
                            tijiao.setClickable(false);
                            time_title.setText("提交时间");
                            time_val.setText(time);
                            username.setFocusable(false);
                            idnumber.setFocusable(false);
                            isstat = "1";
                        } else if (stat.equals("2")) {
                            istat = "3";
                            time_title.setText("通过时间");
                            time_val.setText(time);
                            tijiao.setClickable(false);
                            tijiao.setText("认证成功");
                            username.setFocusable(false);
                            idnumber.setFocusable(false);
                            isstat = "2";
                        }

                        // Image URLs join the API base with each stored src, just like the viewer
                        // URLs in onclick().
                        String zmstr = HttpData.API + imgslist.get(0).get("src");
                        String fmstr = HttpData.API + imgslist.get(1).get("src");
                        String scstr = HttpData.API + imgslist.get(2).get("src");

                        // The callbacks are empty, so a failed load leaves the view as it was.
                        Picasso.with(this).load(zmstr).into(imv_zhengmian1, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });


                        Picasso.with(this).load(fmstr).into(imv_fanmian1, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });

                        Picasso.with(this).load(scstr).into(imv_shouci1, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });

                    } else {
                        // No record yet: the time row is hidden, and the screen stays in its
                        // initial submit mode.
                        time_line.setVisibility(View.GONE);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a bottom sheet with camera, gallery and cancel. Each choice requests its permissions
     * first and starts the matching picker, whose result returns to onActivityResult() for the
     * slot in index.
     */
    private void showPhone() {
        dialog1 = new Dialog(this, R.style.PopupWindowBootoom);
        LayoutInflater inflater = LayoutInflater.from(UserrzActivity.this);
        View view = inflater.inflate(R.layout.add_picture, null);
        TextView camear = view.findViewById(R.id.activity_select_camear);
        TextView phone = view.findViewById(R.id.activity_select_photo);
        TextView cancel = view.findViewById(R.id.activity_select_cancel);

        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(UserrzActivity.this).requestCode(100).permission(Permission.CAMERA, Permission.STORAGE).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // The capture file is named after the current time in seconds under the
                        // storage root. picPath keeps that path so onActivityResult() knows which
                        // file the camera wrote.
                        picPath = Environment.getExternalStorageDirectory().getPath();
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String fileName = timeStamp + ".jpg";
                        picPath = picPath + "/" + fileName;
                        File imageFile = new File(picPath);
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageFileUri;
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {    // android 7.0系统解决拍照的问题
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            imageFileUri = FileProvider.getUriForFile(UserrzActivity.this, getPackageName() + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {

                            // If the user chose never to be asked again, a dialog offering the app
                            // settings is shown, using request code 400.
                            if (AndPermission.hasAlwaysDeniedPermission(UserrzActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(UserrzActivity.this, 400).show();
                            }
                        }
                    }
                }).start();

                // The sheet closes right away, without waiting for the permission result.
                dialog1.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(UserrzActivity.this).requestCode(100).permission(Permission.STORAGE).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // The selection comes back with ImageSelectorActivity.REQUEST_IMAGE as the
                        // request code.
                        ImageSelectorActivity.start(UserrzActivity.this, 1, 2, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(UserrzActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(UserrzActivity.this, 400).show();
                            }
                        }
                    }
                }).start();
                dialog1.dismiss();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        // Pinned to the bottom at full screen width with no window padding.
        dialog1.setContentView(view);
        Window dialogWindow = dialog1.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog1.show();
    }

    /**
     * Looks up the user's company verification state and routes to the matching screen, then
     * closes this one.
     */
    private void company() {


        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(context, true, MyApplication.getInstance().getMyOkHttp(), HttpData.company_init, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    System.out.println("====we="+object.toString());
                    JSONObject data_object = object.getJSONObject("data");
                    if (object == null || object.length() == 0 || data_object.optString("stat") == null) {
                        Intent intent = new Intent(context, CompanyrzActivity.class);
                        startActivity(intent);
                    }
                    // No company record yet opens the company verification form.
                    if (data_object.isNull("company")) {
                        Intent intent = new Intent(context,CompanyrzActivity.class);
                        startActivity(intent);
                    } else{
                        JSONObject company_data = data_object.getJSONObject("company");
                        System.out.println("----1231-----" + company_data);
                        String stat = company_data.optString("stat").trim();
                        System.out.println("-----1----" + stat);
                        String companyname = company_data.optString("cname");
                        System.out.println("-----2----" + companyname);
                        // Stat 1, 2 or 3 means a company record exists, so SqjrActivity opens with
                        // its name and stat. Any other stat opens the form again.
                        if (stat.equals("1") || stat.equals("2") || stat.equals("3")) {
                            Intent intent = new Intent(context, SqjrActivity.class);
                            intent.putExtra("company_name", companyname);
                            intent.putExtra("stat", stat);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(context,CompanyrzActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Runs after routing on every parsed response; if the JSON fails to parse, the
                    // screen stays open.
                    finish();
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
}
