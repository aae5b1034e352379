/*
 * Collects a driver's identity and vehicle papers for verification: name, ID number, two plates
 * and nine photo slots. The slots are ID front, back and handheld, tractor licence main and sub
 * page, trailer licence main and sub page, and driving licence main and sub page. On layout it
 * fetches the saved identity and driver records, fills the fields and images, and locks or reopens
 * editing from the returned status strings. Tapping a slot either previews the server image or
 * picks a new photo by camera or gallery; a new photo replaces that slot in imgslist with a local
 * path. Submitting validates the form, uploads the local photos one at a time in slot order, and
 * then posts all nine image records together with the text fields.
 */
package com.zenvarix.expre.activity.mine.rz;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.zenvarix.expre.utils.QuyuTangkuang;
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

/*
个人司机认证
 */

@Route(path = "/mine/verify/driver")
public class SjrzActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Driver record endpoint, requested once in init(); its response goes to json(), which fills
     * the plates and all nine photo slots.
     */
    private  String url=HttpData.driver_init;
    //个人认证接口
    private String sm_url=HttpData.user_authentication;
    /**
     * Name and ID number are written by both response handlers and read back by sendinfo() and
     * sends(); the plate inputs hold only the plate value, while the provs value lives in
     * tv_chetouhao and tv_guachehao.
     */
    private EditText sjname, sj_id, et_chetouhao, et_guachehao;
    /**
     * Photo views by slot: 0 zhenming, 1 fanmian, 2 shouchi, 3 and 4 tractor licence main and sub
     * page, 5 and 6 trailer licence, 7 and 8 driving licence. onClick, json(), sendinfo() and
     * onActivityResult all depend on this order.
     */
    private ImageView imv_sj_zhenming, imv_sj_shouchi, imv_sj_fanmian, imv_ct_xsz_zhuye, imv_ct_xsz_fuye, imv_gc_xsz_zhuye,
            imv_gc_xsz_fuye, imv_jsz_zhuye, imv_jsz_fuye;

    /**
     * One-based slot of the pending photo pick, set to slot + 1 just before showPhone().
     * onActivityResult switches on it and writes imgslist at index - 1, so it has to be set before
     * any pick result arrives.
     */
    private int index = 0;
    private static int TAKE_PHOTO_IMAGE = 10;
    private static int TAKE_CAMER_IMAGE = 11;
    private String headPath,paihao;
    private PopupWindow photoselect;
    /**
     * Which plate the province popup was opened for: 1 from the tractor province view, 2 from the
     * trailer one. The value is passed straight to QuyuTangkuang.
     */
    private int biaohao=0;
    private Dialog dialog1;
    private String uid, rid;
    /**
     * mtime of the driver record, set by json() before showSuccessDialog reads it.
     */
    private String time;
    private ProgressDialog progressDialog;
    private TextView tv_chetouhao,tv_guachehao;

    private ArrayAdapter<String> adapter;

    private String stat_fail;
    /**
     * Province names, taken from the text of each plate_provs entry by the getYBM callback and
     * handed to the region popup.
     */
    private ArrayList list=new ArrayList();
    /**
     * imgslist holds the nine slots. Each entry is either a server record with src, name and md5,
     * a local file with only path, or the shared placeholder whose path is "image". At submit time
     * lists is rebuilt as the nine server records in slot order, and sends() slices it into
     * sjlist, ctlist, gclist and jszlists. userlists only ever holds placeholders, parallel to
     * imgslist.
     */
    private List<Map<String, String>> sjlist,ctlist,gclist,gclists,jszlists,sjlists,ctlists,lists,
            lists_user,userlists,imgslist=new ArrayList<Map<String,String>>();
    private Map<String, String> map_ct = new HashMap<String, String>(),
     map_sj=new HashMap<String, String>(),map_gc=new HashMap<String, String>();
    private TextView tijiao;
    /**
     * Starts as the external storage root. The camera branch of showPhone() replaces it with the
     * full path of the new photo file, which the camera branch of onActivityResult reads.
     */
    private String picPath;
    //个人认证和司机认证的状态判断

    private String drivte_stat="",person_stat="";


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sj);

        // These lists are created here, while imgslist is created at its declaration; all of them
        // must exist before either request's handler runs.
        lists=new ArrayList<Map<String, String>>();
        jszlists=new ArrayList<Map<String, String>>();
        ctlists=new ArrayList<Map<String, String>>();
        ctlist=new ArrayList<Map<String, String>>();
        sjlist=new ArrayList<Map<String, String>>();
        sjlists=new ArrayList<Map<String, String>>();
        gclists=new ArrayList<Map<String, String>>();
        gclist=new ArrayList<Map<String, String>>();
        lists_user=new ArrayList<Map<String, String>>();
        userlists=new ArrayList<Map<String, String>>();
        picPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // init() binds the views and sends the driver request; initImg() fills the nine
        // placeholder slots. Both response handlers overwrite those slots with set(), which throws
        // on a list shorter than nine.
        init();
        initImg();
        // The identity record is fetched separately. Both smInit() and json() write person_stat,
        // so whichever handler runs last decides whether taps on the first three slots preview or
        // pick.
        smInit();
        //请求接口，拿到个人认证的信息

    }

    /**
     * Loads the identity record. Unless its stat is "3" or empty, it shows the name, ID number and
     * first three images, locks the two text fields, and copies the image records into slots 0-2
     * of both imgslist and lists.
     */
    private void smInit() {
        params= new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(), sm_url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (!object.isNull("data")) {
                        JSONObject data = object.getJSONObject("data");
                        if (!data.isNull("stat")) {
                            // stat is kept as a string; a person_stat of "1" or "2" makes
                            // checkpicture_sm preview instead of opening the picker.
                            String stat = data.optString("stat") + "";
                            person_stat=stat;
                            // For a failed record ("3") nothing is filled or locked here, so the
                            // identity part stays open for a new entry.
                            if (!stat.equals("3")){
                                if (!data.optString("stat").isEmpty()&&!stat.equals("")){
                                    //1表示审核中，2表示审核通过,3表示审核失败，不显示信息
                                    sjname.setText(data.optString("uname"));
                                    sj_id.setText(data.optString("idcard"));
                                   //暂时关闭其点击事件
                                    sjname.setFocusable(false);
                                    sj_id.setFocusable(false);
                                    imv_sj_fanmian.setClickable(true);
                                    imv_sj_zhenming.setClickable(true);
                                    imv_sj_shouchi.setClickable(true);
                                    //解析图片地址
                                    JSONArray imgpack = data.getJSONArray("imgpack");
                                    // Reads exactly three entries. A shorter imgpack makes
                                    // getJSONObject throw JSONException, which the catch below
                                    // only logs, so the slots filled before it stay filled.
                                    for (int i = 0; i < 3; i++) {
                                        JSONObject img = imgpack.getJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("src", img.optString("src"));
                                        map.put("name", img.optString("name"));
                                        map.put("md5", img.optString("md5"));
                                        // set() replaces the placeholder at slot i. lists.add(i,
                                        // ...) inserts, which works only because entries 0..i-1
                                        // were added in the previous iterations; sendinfo() clears
                                        // lists before it is used.
                                        imgslist.set(i, map);
                                        lists.add(i, map);
                                        ImageView imageView = null;
                                        if (i == 0) imageView = imv_sj_zhenming;
                                        if (i == 1) imageView = imv_sj_fanmian;
                                        if (i == 2) imageView = imv_sj_shouchi;
                                        String imgString = HttpData.API + imgslist.get(i).get("src");
                                        // Both Picasso callbacks are empty, so a failed load
                                        // leaves the view showing whatever it had.
                                        Picasso.with(SjrzActivity.this).load(imgString).into(imageView, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });

                                    }
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                // On failure only a log line is written; person_stat stays as it was, which is
                // empty if nothing set it, so the identity slots open the picker.
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    /**
     * Binds every view, loads the plate province names, and requests the driver record, whose body
     * is parsed by json().
     */
    private void init() {

        sjname=(EditText)findViewById(R.id.renzheng_individual_name);
        sj_id=(EditText)findViewById(R.id.renzheng_individual_shenfengId);
         imv_sj_zhenming=(ImageView) findViewById(R.id.renzheng_individual_zhengmian_img);
        imv_sj_fanmian=(ImageView) findViewById(R.id.renzheng_individual_beimian_img);
        imv_sj_shouchi=(ImageView) findViewById(R.id.renzheng_individual_shouchizhao_img);
        imv_ct_xsz_zhuye=(ImageView)findViewById(R.id.renzheng_driver_ct_xsz_zhuye_img);
        imv_ct_xsz_fuye=(ImageView)findViewById(R.id.renzheng_driver_ct_xsz_fuye_img);
        imv_gc_xsz_zhuye=(ImageView)findViewById(R.id.renzheng_driver_guache_xsz_zhuye_img);
        imv_gc_xsz_fuye=(ImageView)findViewById(R.id.renzheng_driver_guche_xsz_fuye_img);
        imv_jsz_zhuye=(ImageView)findViewById(R.id.renzheng_driver_jsz_zhuye_img);
        imv_jsz_fuye=(ImageView)findViewById(R.id.renzheng_driver_jsz_fuye_img);
        tv_chetouhao=(TextView) findViewById(R.id.tv_ctph);
        tv_guachehao=(TextView)findViewById(R.id.tv_gcph);
        et_chetouhao=(EditText)findViewById(R.id.et_ctph);
        et_guachehao=(EditText)findViewById(R.id.et_gcph);
        tijiao=(TextView)findViewById(R.id.renzheng_sj_send);
        //获取所有省份，传入方法中的即为调用读取json获取数据的方法所需要传入的json字段名称
        MyUtils.getYBM(this, "plate_provs", new MyUtils.MyCallback() {
            @Override
            public void call(List<Map<String, String>> maps) {
                for (int i=0;i< maps.size();i++){
                    list.add(i,maps.get(i).get("text"));
                }
            }
        });
        //查询信息的接口
        params=new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(), url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The loading dialog is dismissed before parsing, so it also closes when json()
                // fails part way.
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

    //解析司机认证信息，从而设置相应控件显示的内容
    private void json(String response){
        // Parses the driver record. A nonzero ecode only shows etext. Otherwise it fills the
        // plates and all nine slots, loads the images, and sets the submit button and field locks
        // from drivte_stat.
        try {
            JSONObject object=new JSONObject(response);
            JSONObject data=object.optJSONObject("data");
            // optString turns a numeric 0 into "0", so the string comparison below works for both
            // number and string codes.
            String ecode=object.optString("ecode");
            if (!ecode.equals("0")){
                String etext = object.optString("etext");
                MyUtils.titleToast(this, etext);
            }else if (ecode.equals("21")){
                String etext = object.optString("etext");
                MyUtils.titleToast(this, etext);
            }
            else {
                if (!object.isNull("data")){
                    // The record time and rmk are kept here; showSuccessDialog shows them when the
                    // status is "3".
                    time=data.optString("mtime");
                    String rmk=data.optString("rmk");

                    //解析data中driver信息
                    if (!data.isNull("driver")){
                        if (!data.isNull("driver")){
                            JSONObject driver_data = data.getJSONObject("driver");
                            System.out.println("========="+driver_data.toString());
                            // drivte_stat starts as the driver's own stat and is then overridden
                            // by the identity stat. No identity, or an identity under review
                            // ("1"), forces "1", so the vehicle slots only preview. An identity of
                            // "2" or "3" keeps the driver stat. Example: identity 3 and driver 3
                            // give "3", and the form reopens for editing.
                            drivte_stat=driver_data.optInt("stat")+"";
                            // 个人认证的状态判断
                            if (data.isNull("identity")){
                                drivte_stat="1";
                            }else {
                                JSONObject identity = data.getJSONObject("identity");
                                person_stat=identity.optInt("stat")+"";
                                if (person_stat.equals("1")){
                                    drivte_stat="1";
                                }
                                else if (person_stat.equals("2")){
                                    drivte_stat=driver_data.optInt("stat")+"";
                                }
                                else if (person_stat.equals("3")){
                                    drivte_stat=driver_data.optInt("stat")+"";
                                }
                            }


                        }
                        //个人认证数据解析
                        JSONObject gr = data.optJSONObject("identity");
                        // The identity block is optional; if it is missing, slots 0-2 keep what
                        // smInit() or initImg() put there.
                        HashMap<String, String> map = new HashMap<String, String>();
                        if (gr != null) {
                        sjname.setText(gr.optString("uname"));
                        sj_id.setText(gr.optString("idcard"));
                        JSONArray gr_img = gr.getJSONArray("imgpack");
                        // Fills slots 0-2 from identity.imgpack and overwrites anything smInit()
                        // set. Like every loop in this method, it reads a fixed count and throws
                        // on a shorter array.
                        for (int i = 0; i < 3; i++) {
                            JSONObject img = gr_img.getJSONObject(i);
                            Map<String, String> map1 = new HashMap<String, String>();
                            map1.put("src", img.optString("src"));
                            map1.put("name", img.optString("name"));
                            map1.put("md5", img.optString("md5"));
                            imgslist.set(i, map1);
                        }
                        }
                        //解析驾驶证图片地址
                            JSONObject driver = data.getJSONObject("driver");
                            JSONArray jsz = driver.getJSONArray("dlic");
                            for (int i = 0; i < 2; i++) {
                                JSONObject img_jsz = jsz.getJSONObject(i);
                                Map<String, String> map1 = new HashMap<String, String>();
                                map1.put("src", img_jsz.optString("src"));
                                map1.put("name", img_jsz.optString("name"));
                                map1.put("md5", img_jsz.optString("md5"));
                                // Driving licence pages go to slots 7 and 8 (i + 7).
                                imgslist.set(i + 7, map1);
                            }
                            //解析车头地址
                            JSONObject tlic1 = driver.getJSONObject("tlic1");
                            HashMap<String, String> map2 = new HashMap<String, String>();
                            // provs goes to the tappable province view and plate to the editable
                            // number field; sends() reads both back into tlic1 the same way.
                            tv_chetouhao.setText(tlic1.optString("provs"));
                            et_chetouhao.setText(tlic1.optString("plate"));
                            JSONArray ct_img = tlic1.getJSONArray("imgpack");
                            for (int i = 0; i < 2; i++) {
                                JSONObject img = ct_img.getJSONObject(i);
                                Map<String, String> map1 = new HashMap<String, String>();
                                map1.put("src", img.optString("src"));
                                map1.put("name", img.optString("name"));
                                map1.put("md5", img.optString("md5"));
                                // Tractor licence pages go to slots 3 and 4.
                                imgslist.set(i + 3, map1);
                            }
                            //解析挂车地址
                            JSONObject tlic2 = driver.getJSONObject("tlic2");
                            HashMap<String, String> map3 = new HashMap<String, String>();
                            tv_guachehao.setText(tlic2.optString("provs"));
                            et_guachehao.setText(tlic2.optString("plate"));
                            JSONArray gc_img = tlic2.getJSONArray("imgpack");
                            for (int i = 0; i < 2; i++) {
                                JSONObject img = gc_img.getJSONObject(i);
                                Map<String, String> map1 = new HashMap<String, String>();
                                map1.put("src", img.optString("src"));
                                map1.put("name", img.optString("name"));
                                map1.put("md5", img.optString("md5"));
                                // Trailer licence pages go to slots 5 and 6.
                                imgslist.set(i + 5, map1);
                            }

                        //异步任务下载图片
                        for (int i=0;i<9;i++){
                            ImageView imageView=null;
                            if (i==0)imageView=imv_sj_zhenming;
                            if (i==1)imageView=imv_sj_fanmian;
                            if (i==2)imageView=imv_sj_shouchi;
                            if (i==3)imageView=imv_ct_xsz_zhuye;
                            if (i==4)imageView=imv_ct_xsz_fuye;
                            if (i==5)imageView=imv_gc_xsz_zhuye;
                            if (i==6)imageView=imv_gc_xsz_fuye;
                            if (i==7)imageView=imv_jsz_zhuye;
                            if (i==8)imageView=imv_jsz_fuye;
                            String imgString=HttpData.API+imgslist.get(i).get("src");
                            Picasso.with(this).load(imgString).into(imageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {

                                }
                            });

                        }

                        //审核失败的判断，审核通过的判断，审核中的判断
                        if (drivte_stat.equals("3")){
                            tijiao.setText("提交资料");
                            tijiao.setClickable(true);
                            tijiao.setBackgroundColor(getResources().getColor(R.color.blue));
                            //弹框提示审核失败的原因。
                            showSuccessDialog(rmk);
                        }else if (drivte_stat.equals("1")){
                            // Under review: the button, text fields, plate fields and province
                            // views are all locked. Image taps preview instead, because
                            // checkpicture sees "1".
                            tijiao.setText("审核中");
                            tijiao.setBackgroundColor(getResources().getColor(R.color.grey));
                            lists.clear();
                            tijiao.setClickable(false);
                            sjname.setFocusable(false);
                            sj_id.setFocusable(false);
                            tv_chetouhao.setClickable(false);
                            tv_guachehao.setClickable(false);
                            et_chetouhao.setEnabled(false);
                            et_guachehao.setEnabled(false);
                            et_chetouhao.setClickable(false);
                            et_guachehao.setClickable(false);

                        }else if (drivte_stat.equals("2")){
                            // Approved: the same locks as under review, but the button colour is
                            // left as it was. Any other status, such as an empty one, leaves the
                            // layout defaults.
                            tijiao.setClickable(false);
                            tijiao.setText("认证成功");
                            et_chetouhao.setEnabled(false);
                            et_guachehao.setEnabled(false);

                            sjname.setFocusable(false);
                            sj_id.setFocusable(false);
                            tv_chetouhao.setClickable(false);
                            tv_guachehao.setClickable(false);
                            et_chetouhao.setClickable(false);
                            et_guachehao.setClickable(false);

                        }
                    }
                }

                }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    //展示审核未成功的信息 

    private void showSuccessDialog(String reason) {

        // Shows the rejection reason with the record time in a custom layout; no buttons are
        // added, so the user closes it by cancelling.
        String string = "审核失败，请重新认证！" ;
        //这里是通过Builder来创建Dialog对象，而不是直接new
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_individualrz_fail, null);
        builder.setView(view);
        TextView yuanyin= (TextView) view.findViewById(R.id.individualre_fail_yuanyin);
        TextView time1=(TextView) view.findViewById(R.id.individualre_fail_time);
        // reason comes from optString, which gives an empty string rather than null for a missing
        // rmk, so equals("") is enough to pick the default text.
        if (reason.equals("")){
            yuanyin.setText(string);
        }else {
            yuanyin.setText(reason);
        }

        time1.setText(time);
        builder.show();
    }

    private void initImg() {
        // One map instance fills all nine slots of both lists. The code never puts into it again
        // and only replaces slots with new maps, so changing one slot never affects another.
        Map<String, String> viewmap = new HashMap<String, String>();
        viewmap.put("path", "image");
        for (int i=0;i<9;i++){
            imgslist.add(i,viewmap);
            userlists.add(i,viewmap);
        }
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("个人司机认证");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        imv_sj_zhenming.setOnClickListener(this);
        imv_sj_shouchi.setOnClickListener(this);
        imv_sj_fanmian.setOnClickListener(this);
        imv_ct_xsz_zhuye.setOnClickListener(this);
        imv_ct_xsz_fuye.setOnClickListener(this);
        imv_gc_xsz_zhuye.setOnClickListener(this);
        imv_gc_xsz_fuye.setOnClickListener(this);
        imv_jsz_zhuye.setOnClickListener(this);
        imv_jsz_fuye.setOnClickListener(this);
        tijiao.setOnClickListener(this);
        tv_chetouhao.setOnClickListener(this);
        tv_guachehao.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        // Identity slots 0-2 go through checkpicture_sm, which checks person_stat; vehicle slots
        // 3-8 go through checkpicture, which checks drivte_stat. The view mapping is not in layout
        // order: shouchizhao is slot 2 and beimian is slot 1.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.renzheng_individual_zhengmian_img:
                checkpicture_sm(0,v);
                break;
            case R.id.renzheng_individual_shouchizhao_img:
                checkpicture_sm(2,v);
                break;
            case R.id.renzheng_individual_beimian_img:
                checkpicture_sm(1,v);
                break;
            case R.id.renzheng_driver_ct_xsz_zhuye_img:
                checkpicture(3,v);
                break;
            case R.id.renzheng_driver_ct_xsz_fuye_img:
                checkpicture(4,v);
                break;
            case R.id.renzheng_driver_guache_xsz_zhuye_img:
                checkpicture(5,v);
                break;
            case R.id.renzheng_driver_guche_xsz_fuye_img:
                checkpicture(6,v);
                break;
            case R.id.renzheng_driver_jsz_zhuye_img:
                checkpicture(7,v);
                break;
            case R.id.renzheng_driver_jsz_fuye_img:
                checkpicture(8,v);
                break;
            case R.id.renzheng_sj_send:
                sendinfo();
                break;
            case R.id.tv_ctph:
                // biaohao must be set before choosequyu, because the popup receives its current
                // value.
                biaohao=1;
                choosequyu(v);
                break;
            case R.id.tv_gcph:
                biaohao=2;
                choosequyu(v);
                break;
            default:
                break;
        }


    }

    /**
     * Under review or approved, a tap opens ShowPicture with the server URL of that slot. In any
     * other state (failed, never submitted, or not loaded yet) it stores the one-based slot and
     * opens the source picker. Example: the driving licence sub page is slot 8, so index becomes
     * 9.
     */
    private void checkpicture(int i, View v) {
        if (drivte_stat.equals("1")||drivte_stat.equals("2")){//审核中和审核通过的状态下都可以直接查看
            String picsrc = HttpData.API + imgslist.get(i).get("src");//拿到图片的url地址
            Intent intent = new Intent();
            intent.setClass(this, ShowPicture.class);
            intent.putExtra("imgsrc", picsrc);//图片url的地址
            startActivity(intent);

        }
        else {
            //审核失败和未加载时选择图片
            index = i+1;
            showPhone();
        }

    }

    /**
     * Works like checkpicture but is gated by the identity status, so the ID photos can be locked
     * while the vehicle photos stay editable.
     */
    private void checkpicture_sm(int i, View v) {
        System.out.println("=================================="+person_stat);
        if (person_stat.equals("1")||person_stat.equals("2")){//审核中和审核通过的状态下都可以直接查看
            String picsrc = HttpData.API + imgslist.get(i).get("src");//拿到图片的url地址
            Intent intent = new Intent();
            intent.setClass(this, ShowPicture.class);
            intent.putExtra("imgsrc", picsrc);//图片url的地址
            startActivity(intent);
        }
        else {
            //审核失败和未加载时选择图片
            index = i+1;
            showPhone();
        }

    }

    /**
     * Validates the form, then checks the nine slots and either uploads local photos first or
     * submits straight away. Every early exit makes the submit button clickable again.
     */
    private void sendinfo() {
        String uname = sjname.getText().toString().trim();
        String idcard = sj_id.getText().toString().trim();
        String tv_ct=tv_chetouhao.getText().toString().trim();
        String tv_gc=tv_guachehao.getText().toString().trim();
        String et_ct=et_chetouhao.getText().toString().trim();
        String et_gc=et_guachehao.getText().toString().trim();
        // Checks run in field order and stop at the first problem, so only one toast is shown per
        // tap.
        if (TextUtils.isEmpty(uname)) {
            MyUtils.titleToast(SjrzActivity.this, "姓名不能为空");
            tijiao.setClickable(true);
        } else if (TextUtils.isEmpty(idcard)) {
            MyUtils.titleToast(SjrzActivity.this, "身份证号码不能为空");
            tijiao.setClickable(true);
        } else if (idcard.length()!=18) {
            MyUtils.titleToast(SjrzActivity.this, "身份证号码格式错误");
            tijiao.setClickable(true);
        }else if (TextUtils.isEmpty(tv_ct)){
            MyUtils.titleToast(SjrzActivity.this, "请选择车头地址");
            tijiao.setClickable(true);
        }else if (TextUtils.isEmpty(et_ct)){
            MyUtils.titleToast(SjrzActivity.this, "请输入车头号");
            tijiao.setClickable(true);
        }else if (TextUtils.isEmpty(tv_gc)) {
            MyUtils.titleToast(SjrzActivity.this, "请选择挂车地址");
            tijiao.setClickable(true);
        }else if (TextUtils.isEmpty(et_gc)) {
            MyUtils.titleToast(SjrzActivity.this, "请输入挂车号");
            tijiao.setClickable(true);
        }

        else {
            // The progress dialog cannot be cancelled by the user. It is dismissed on each failure
            // path and on success in sends().
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在上传资料，请稍后！");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            lists.clear();
            lists_user.clear();
            // Slots with src (already on the server) are added to lists in slot order. A slot
            // still holding the placeholder stops the submit with a toast for the first such slot
            // only. Slots with a local path are skipped here and left for upload.
            for (int i = 0; i < 9; i++) {
                if (imgslist.get(i).containsKey("src")) {
                    lists.add(imgslist.get(i));
                    lists_user.add(userlists.get(i));//取到本地的图片存到另一个集合中
                } else {
                    if (imgslist.get(i).get("path").equals("image")) {
                        if (i == 0) {
                            MyUtils.titleToast(SjrzActivity.this, "请添加身份证照片正面");
                        }
                        if (i ==1) {
                            MyUtils.titleToast(SjrzActivity.this, "请添加身份证照片反面");
                        }
                        if (i ==2) {
                            MyUtils.titleToast(SjrzActivity.this, "请添加手持身份证正面照片");
                        }
                         if (i == 3) {
                            MyUtils.titleToast(SjrzActivity.this, "请添加车头行驶证主页");
                         }
                         if (i == 4) {
                            MyUtils.titleToast(SjrzActivity.this, "请添加车头行驶证副页");
                         }
                         if (i == 5) {
                            MyUtils.titleToast(SjrzActivity.this, "请添加挂车行驶证主页");
                          }
                         if (i == 6) {
                            MyUtils.titleToast(SjrzActivity.this, "请添加挂车行驶证副页");
                        }
                         if (i == 7) {
                            MyUtils.titleToast(SjrzActivity.this, "请添加驾驶证主页");
                        }
                        if (i == 8) {
                            MyUtils.titleToast(SjrzActivity.this, "请添加驾驶证副页");
                        }
                        progressDialog.dismiss();
                        tijiao.setClickable(true);
                        return;
                    }
                }
            }
            // num collects, in ascending order, the slots that hold a local path; placeholders
            // also have path, but none can remain after the loop above.
            int n = 0;
            List<Integer> num = new ArrayList<Integer>();
            for (int a = 0; a < imgslist.size(); a++) {
                if (imgslist.get(a).containsKey("path")) {
                    n++;
                    num.add(a);
                }
            }
            // With nothing to upload, every slot had src, so lists holds all nine records and
            // sends() runs directly.
            if (n != 0) {
                updateImage(num, 0);
            } else {
                if (n == 0 && lists.size() == 9) {
                    sends();
                }
            }

        }


    }

    /**
     * Splits the nine slot records into identity (0-2), tractor (3-4), trailer (5-6) and driving
     * licence (7-8) arrays and posts them with the text fields. lists must hold nine entries in
     * slot order, or get() throws.
     */
    private void sends() {
        String tv_ct=tv_chetouhao.getText().toString().trim();
        String tv_gc=tv_guachehao.getText().toString().trim();
        String et_ct=et_chetouhao.getText().toString().trim();
        String et_gc=et_guachehao.getText().toString().trim();
        String sj_name=sjname.getText().toString().trim();
        String sj_idcard=sj_id.getText().toString().trim();
        sjlist.clear();
        jszlists.clear();
        ctlist.clear();
        gclist.clear();
        for (int i=0;i<9;i++){
            if (i<3){
                sjlist.add(lists.get(i));
            }
            if (i>=7){
                jszlists.add(lists.get(i));
            }
            if (2<i&&i<=4){
                ctlist.add(lists.get(i));
            }
            if (4<i&&i<=6){
                gclist.add(lists.get(i));
            }
        }
        MyUtils.stringtojson(lists.toString());
        // The stored ticket goes in the query string. The body fields identity, tlic1 and tlic2
        // are JSON object strings, dlic is a JSON array string, and random is a decimal int.
        String url = HttpData.baseurl+"/mine/verify.json?do=save_driver&ticket=" + SPHelper.getTicket();
        HashMap<String, String> map = new HashMap<String, String>();
        Random random=new Random();
        // A new random int is drawn for each submission and sent as the random field.
        int i=random.nextInt();
        try {
            JSONObject identity = new JSONObject();
            identity.put("uname",sj_name);
            identity.put("idcard",sj_idcard);
            identity.put("imgpack",new JSONArray(sjlist));
            map.put("identity",identity.toString() );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject tlic1 = new JSONObject();
            tlic1.put("provs", tv_ct);
            tlic1.put("plate", et_ct);
            tlic1.put("imgpack", new JSONArray(ctlist));
            map.put("tlic1", tlic1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject tlic2 = new JSONObject();
            tlic2.put("provs",tv_gc);
            tlic2.put("plate",et_gc);
            tlic2.put("imgpack",new JSONArray(gclist));
            map.put("tlic2",tlic2.toString() );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("dlic",new JSONArray(jszlists).toString());
        map.put("random", i+"");
        // On ecode 0, the dialog's button returns to MainActivity with position 3, clearing
        // activities above it, and closes this screen. Any other ecode shows etext and makes the
        // button clickable again for a retry.
        MyUtils.jSON(map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                tijiao.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("ecode") == 0) {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(SjrzActivity.this)
                                .setTitle("提示")
                                .setMessage("司机认证提交成功，请等待审核结果！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(SjrzActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("position",3);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .create()
                                .show();

                    } else {
                        Toast.makeText(SjrzActivity.this, object.optString("etext"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        tijiao.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Uploads one local photo per call and then calls itself for the next entry of num, so uploads
     * run one after another and the last response triggers sends(). Each returned record is
     * inserted into lists at its slot number. This lands in the right place because lists already
     * holds every lower slot. Example: server slots 0,1,2,7,8 and local 3-6 give lists
     * [0,1,2,7,8]; inserting at 3, 4, 5 and 6 in turn yields slots 0-8 in order.
     */
    private void updateImage(final List<Integer> num, final int count) {
     MyUtils.getPicUrlJson(this, imgslist.get(num.get(count)).get("path"), 0,
               new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        tijiao.setClickable(true);
                        MyUtils.titleToast(SjrzActivity.this, "图片上传失败，请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject data = new JSONObject(response).optJSONObject("data");
                            // A response without data stops the whole submit. imgslist still holds
                            // the local paths, and the next sendinfo() clears lists, so every
                            // local photo is uploaded again on retry.
                            if (data == null) {
                                MyUtils.titleToast(SjrzActivity.this, new JSONObject(response).optString("etext"));
                                progressDialog.dismiss();
                                tijiao.setClickable(true);
                                return;
                            }
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("src", data.optString("src"));
                            map.put("name", data.optString("name"));
                            map.put("md5", data.optString("md5"));
                            lists.add(num.get(count), map);
                            // count runs from 0 to num.size() - 1, and sends() fires only after
                            // the last upload's response.
                            if (count < num.size() - 1) {
                                updateImage(num, count + 1);
                            }else if (count == num.size() - 1){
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



     private void choosequyu(View view){
        // Shows the province popup on the tapped view, using the names loaded by getYBM and the
        // current biaohao.
        QuyuTangkuang tangkuang=new QuyuTangkuang();
        tangkuang.showDiQuPopFormBottom(view,this,this,list,biaohao);
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the photo was written to picPath through EXTRA_OUTPUT in showPhone(), so
        // the returned intent is not read here.
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            //打开相机返回
            headPath = picPath;
            // MyUtils.getBitmap is called with 500 and 500 only to build the preview; the file
            // path stored in the slot is what gets uploaded later.
            Bitmap bitmap = MyUtils.getBitmap(headPath, 500, 500);
            Map<String, String> viewmap = new HashMap<String, String>();
            switch (index) {
                case 1:
                    imv_sj_zhenming.setImageBitmap(bitmap);
                    break;
                case 2:
                    imv_sj_fanmian.setImageBitmap(bitmap);
                    break;
                case 3:
                    imv_sj_shouchi.setImageBitmap(bitmap);
                    break;
                case 4:
                    imv_ct_xsz_zhuye.setImageBitmap(bitmap);
                    break;
                case 5:
                    imv_ct_xsz_fuye.setImageBitmap(bitmap);
                    break;
                case 6:
                    imv_gc_xsz_zhuye.setImageBitmap(bitmap);
                    break;
                case 7:
                    imv_gc_xsz_fuye.setImageBitmap(bitmap);
                    break;
                case 8:
                    imv_jsz_zhuye.setImageBitmap(bitmap);
                    break;
                case 9:
                    imv_jsz_fuye.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
            viewmap.put("path", headPath);
            // The new map carries only path, which drops any src, so sendinfo() will upload this
            // slot. Example: index 6 updates imv_gc_xsz_zhuye and imgslist slot 5.
            imgslist.set(index - 1, viewmap);

        }
        if ((resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE)) {//-1表示成功，66为图片选择返回
            ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
            // Only the first selected path is used, and it is handled the same way as a camera
            // photo.
            headPath = outputList.get(0);
            Bitmap bitmap = MyUtils.getBitmap(headPath, 500, 500);
            Map<String, String> viewmap = new HashMap<String, String>();
            switch (index) {
                case 1:
                    imv_sj_zhenming.setImageBitmap(bitmap);
                    break;
                case 2:
                    imv_sj_fanmian.setImageBitmap(bitmap);
                    break;
                case 3:
                    imv_sj_shouchi.setImageBitmap(bitmap);
                    break;
                case 4:
                    imv_ct_xsz_zhuye.setImageBitmap(bitmap);
                    break;
                case 5:
                    imv_ct_xsz_fuye.setImageBitmap(bitmap);
                    break;
                case 6:
                    imv_gc_xsz_zhuye.setImageBitmap(bitmap);
                    break;
                case 7:
                    imv_gc_xsz_fuye.setImageBitmap(bitmap);
                    break;
                case 8:
                    imv_jsz_zhuye.setImageBitmap(bitmap);
                    break;
                case 9:
                    imv_jsz_fuye.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
            viewmap.put("path", headPath);
            imgslist.set(index - 1, viewmap);
        }
    }

    /**
     * Builds a bottom sheet with camera, gallery and cancel choices. Camera and gallery first
     * request their permissions through AndPermission with request code 100, and the sheet closes
     * right after the request starts, without waiting for the answer.
     */
    private void showPhone() {
        dialog1 = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(R.layout.add_picture, null);
        TextView camear = (TextView) inflate.findViewById(R.id.activity_select_camear);
        TextView phone = (TextView) inflate.findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) inflate.findViewById(R.id.activity_select_cancel);
        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(SjrzActivity.this)
                        .requestCode(100)
                        .permission(Permission.CAMERA, Permission.STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                picPath = Environment.getExternalStorageDirectory().getPath();
                                // The file name is the current time to the second, so two shots
                                // taken within the same second write to the same file.
                                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                String fileName = timeStamp + ".jpg";
                                picPath = picPath + "/" + fileName;
                                File imageFile = new File(picPath);
                                Uri imageFileUri;

                                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Up to API 23 a file Uri is passed. Newer systems refuse file
                                // Uris handed to other apps, so a FileProvider Uri with authority
                                // packageName + ".provider" is used instead, and that authority
                                // must match a configured FileProvider.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                    imageFileUri = Uri.fromFile(imageFile);
                                } else {
                                    imageFileUri = FileProvider.getUriForFile(SjrzActivity.this,
                                            getPackageName() + ".provider", imageFile);
                                }
                                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                                // The result returns to onActivityResult under TAKE_CAMER_IMAGE,
                                // with index still holding the slot chosen before the sheet
                                // opened.
                                startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);

                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                                if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(SjrzActivity.this, deniedPermissions)) {
                                    // 用默认的提示语。
                                    AndPermission.defaultSettingDialog(SjrzActivity.this, 400).show();
                                }
                            }
                        })
                        .start();
                dialog1.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(SjrzActivity.this)
                        .requestCode(100)
                        .permission(Permission.STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // The picker's result returns with
                                // ImageSelectorActivity.REQUEST_IMAGE and is read from its
                                // outputList extra.
                                ImageSelectorActivity.start(SjrzActivity.this, 1, 2, false, true, false);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(SjrzActivity.this, deniedPermissions)) {
                                    // 用默认的提示语。
                                    AndPermission.defaultSettingDialog(SjrzActivity.this, 400).show();
                                }
                            }
                        })
                        .start();
                dialog1.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.setContentView(inflate);
        Window dialogWindow = dialog1.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Full width, content height and no decor padding make the sheet span the bottom edge of
        // the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog1.show();//显示dialog
    }

}
