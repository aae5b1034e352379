/*
 * Shows the join-team application screen. On creation it looks up the user's real-name
 * verification status and fills the company, name, phone and job fields from the server. The user
 * picks one authorization image from the camera or gallery through a bottom popup and must tick
 * the service-terms box. Submitting uploads each chosen image in turn, then posts the application
 * with the upload result. The image list starts with a placeholder entry whose path is "image" at
 * index 0; a picked image replaces it, and submitting is refused while it remains. A separate
 * dialog asks the server to email the authorization form.
 */
package com.zenvarix.expre.activity.mine.team;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.register.ProtocolActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入车队
 */
public class JoinTeamActivity extends AppCompatActivity{

    /**
     * Path of the image most recently taken or picked; copied into slot 0 of imgslist and decoded
     * for the preview.
     */
    private String headPath;
    /**
     * Request code for the camera capture intent, matched in onActivityResult.
     */
    private static int TAKE_CAMER_IMAGE = 11;
    /**
     * Target file path passed to the camera app. It is saved and restored across instance state so
     * it survives if this activity is recreated while the camera is open.
     */
    private String picPath;
    private ImageView back;//返回键
    private TextView company;//公司名称
    private TextView name,description;//法人名称
    private TextView phone;//法人电话
    private TextView server;//服务条款
    private TextView job;//职位
    private Button download;//授权书下载按钮
    private Button submit;//提交
    /**
     * Mirrors the agree checkbox through its change listener, so both a manual tick and an
     * accepted terms page enable submission.
     */
    private boolean tag;//是否同意服务协议，默认false
    private CheckBox agree;//是否同意服务协议
    private ImageView add_shouquan;//添加授权书
    private String city_id = "";
    private ProgressDialog progressDialog;

    /**
     * Entries keyed by "path". Index 0 is the placeholder "image" until the user chooses a
     * picture. Successful uploads also prepend maps with src/name/md5 and no "path" key, and
     * sendinfo skips those.
     */
    private List<Map<String,String>> imgslist = new ArrayList<Map<String,String>>();
    private String rid;
    private PopupWindow photoselect;
    private String uid;
    /**
     * Upload results (src, name, md5), inserted at the same index the source image had in
     * imgslist.
     */
    private List<Map<String,String>> lists;//存放图片

    /**
     * Request parameters shared by smInit and initData; each replaces it with a new empty map
     * before its GET.
     */
    public Map<String,String> params;

    /**
     * Holds the "data" object of the latest successful upload; sends posts its string form as
     * "cer".
     */
    private JSONObject datalist = new JSONObject();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_team);
        findViewById();
        setListener();
        // Both lookups are asynchronous, so their callbacks may run after the rest of onCreate has
        // finished.
        smInit();//查询实名认证状态
        initData();
        // The placeholder must be in imgslist before any activity result arrives, because
        // onActivityResult overwrites index 0 with set(), which fails on an empty list.
        initImg();

        lists = new ArrayList<Map<String,String>>();
        // Restores the camera target path so a capture finished after recreation still finds its
        // file.
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("picPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picPath", picPath);
    }

    /**
     * Inserts the "image" placeholder at index 0; sendinfo treats that value as "no picture chosen
     * yet".
     */
    private void initImg(){
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path","image");
        imgslist.add(0,viewmap);

    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinTeamActivity.this.finish();
            }
        });

        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tag = b;
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission goes ahead only after agreement; otherwise a dialog offers to open
                // the terms page.
                if (tag){
                    sendinfo();
                }else{
                    new AlertDialog.Builder(JoinTeamActivity.this)
                            .setTitle("提醒")
                            .setMessage("您尚未阅读《示例服务条款》，请先阅读并同意该条款！")
                            .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Request code 100 is handled in onActivityResult, which ticks
                                    // the checkbox when the page returns "accept".
                                    Intent intent = new Intent(JoinTeamActivity.this, ProtocolActivity.class);
                                    intent.putExtra("key", MyUtils.url_service);
                                    startActivityForResult(intent, 100);
                                }
                            })
                            .setNegativeButton("取消",null)
                            .create().show();
                }
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the email dialog that asks the server to send the authorization form.
                showSuccessDialog();

            }
        });

        add_shouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinTeamActivity.this.showPopFormBottom(v);
            }
        });

        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the authorization-form description page; no result is expected back.
                JoinTeamActivity.this.startActivity(new Intent(JoinTeamActivity.this, BookActivity.class));
            }
        });

        server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(JoinTeamActivity.this, ProtocolActivity.class);
                intent.putExtra("key", MyUtils.url_service);
                JoinTeamActivity.this.startActivityForResult(intent, 100);
            }
        });

    }

    /**
     * Checks that a real image has been chosen, collects the imgslist indices to upload, shows a
     * blocking progress dialog and starts the upload chain.
     */
    private void sendinfo(){


        if (imgslist == null || imgslist.size() == 0){
            MyUtils.titleToast(this, "请添加授权书图片！");
            return;
        }

        // Indices of imgslist entries that hold a real file path, in list order.
        List<Integer> num = new ArrayList<Integer>();
        for (int i = 0; i < imgslist.size(); i++) {
            // Entries without a "path" key are upload results prepended by updateImage, so they
            // are not uploaded again.
            if (imgslist.get(i).get("path") == null) {
                continue;
            }
            // Any placeholder aborts submission. The toast appears only when the placeholder is
            // first, e.g. [{path:"image"}] shows the message and returns, while [{path:"/x.jpg"}]
            // yields num=[0].
            if (imgslist.get(i).get("path").equals("image")) {
                if (i ==0 ) {
                    MyUtils.titleToast(this, "请添加授权书图片");
                }
                return;
            }else {
                num.add(i);
            }
        }

        // Not cancelable, so the user cannot leave it; updateImage and sends dismiss it on every
        // failure or success path.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传资料，请稍后！");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();


        updateImage(num, 0);

    }


    /**
     * Final step of a submission, reached only from the last successful upload. It posts the
     * application with a random number and the upload data, then reports the server's answer.
     */
    private void sends(){
        String url = HttpData.baseurl+"/mine/company.json?do=save_apply";

        Random random = new Random();
        //生成random
        int i = random.nextInt();
        Map<String,String> map_manager = new HashMap<>();
        map_manager.put("random",""+i);
        // Only the latest upload's data object is sent; with the single image this screen allows,
        // that is the one uploaded file.
        map_manager.put("cer",datalist.toString());


        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), url, map_manager, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try{
                Log.i("tag", "-------response---------->" + response);
                JSONObject object = new JSONObject(response);
                // ecode 0 means accepted: the user is told to wait for review, and confirming
                // closes the screen. Any other code shows the server's etext.
                if (object.optInt("ecode") == 0) {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(JoinTeamActivity.this)
                            .setTitle("提示")
                            .setMessage("提交成功，请等待审核结果！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JoinTeamActivity.this.finish();
                                }
                            })
                            .create().show();
                } else {
                    Toast.makeText(JoinTeamActivity.this, object.optString("etext"), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }catch(JSONException e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(JoinTeamActivity.this, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                progressDialog.dismiss();
                Toast.makeText(JoinTeamActivity.this, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 对话框
     */
    private void showSuccessDialog() {
        // Builds the email dialog. The send button posts the address to save_download_cer and
        // closes the dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_shouquan_download,null);
        builder.setView(view);
        final EditText email=(EditText)view.findViewById(R.id.dialog_shouquan_download_email);
        TextView submit_emil=(TextView)view.findViewById(R.id.dialog_shouquan_download_submit);
        // The dialog is shown here, and the click handler closes over this reference to dismiss
        // it.
        final AlertDialog dialog = builder.show();

        submit_emil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address only shows a toast and keeps the dialog open for another try.
                if("".equals(email.getText().toString())){
                    Toast.makeText(JoinTeamActivity.this, "请输入您的邮箱地址！", Toast.LENGTH_LONG).show();
                }else{
                    String url = HttpData.baseurl+"/mine/company.json?do=save_download_cer";

                    Random random = new Random();
                    //生成random
                    int i = random.nextInt();
                    Map<String,String> map = new HashMap<>();
                    map.put("random",""+i);
                    map.put("email",email.getText().toString());


                    HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), url, map, JoinTeamActivity.this, new RawResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String response) {
                            try{
                                Log.i("tag","-------save_download_cer--------->"+response);
                                JSONObject object = new JSONObject(response);
                                JSONObject data = object.optJSONObject("data");
                                // ecode is compared as a string, so a numeric 0 in the JSON also
                                // matches "0" through optString.
                                if(!object.optString("ecode").equals("0")){
                                    String etext = object.optString("etext");
                                    MyUtils.titleToast(JoinTeamActivity.this,etext);
                                }else{
                                    // On success with no data payload, this screen finishes and a
                                    // fresh copy of it is started, which reloads its fields and
                                    // starts over with the placeholder image.
                                    if(data==null){
                                        JoinTeamActivity.this.finish();
                                        Toast.makeText(JoinTeamActivity.this, "邮件已发送，请注意查收。", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent();
                                        intent.setClass(JoinTeamActivity.this,JoinTeamActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {

                        }
                    });
                    // Runs as soon as the request is issued, so the dialog closes without waiting
                    // for the server's reply.
                    dialog.dismiss();
                }
            }
        });
    }

    //查询实名认证状态
    private void smInit(){
        // Fetches the real-name verification record. A "stat" value other than "2" leads to a
        // toast saying verification has not passed.
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, MyApplication.getInstance().getMyOkHttp(), HttpData.user_authentication, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    // The isEmpty check cannot change the result, because a value equal to "2" is
                    // never empty.
                    if(jsonObject2.optString("stat").equals("2")&&!jsonObject2.optString("stat").isEmpty()){
                        JSONObject object = new JSONObject();
                        object.put("uname",jsonObject2.optString("uname"));
                        object.put("idcard",jsonObject2.optString("idcard"));
                        object.put("imgpack",jsonObject2.getJSONArray("imgpack"));
                    }else{
                        Toast.makeText(JoinTeamActivity.this, "还未通过实名认证", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }

    /**
     * Loads the applicant's company, name, mobile and job into the read-only fields, and keeps
     * "cid" in city_id.
     */
    private void initData() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.join_manager, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                    try{
                        JSONObject object = new JSONObject(response);
                        JSONObject data = object.optJSONObject("data");
                        System.out.println("====d="+data);
                        // A non-zero ecode shows the server's etext and leaves the fields as they
                        // were.
                        if(!object.optString("ecode").equals("0")){
                            String etext = object.optString("etext");
                            MyUtils.titleToast(JoinTeamActivity.this, etext);
                        }else{
                            company.setText(data.optString("cname"));
                            name.setText(data.optString("uname"));
                            phone.setText(data.optString("mobile"));
                            job.setText(data.optString("job"));
                           // optString already returns a String, so the toString call leaves the
                           // value unchanged.
                           city_id = data.optString("cid").toString();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.join_team_back);
        company = (TextView) findViewById(R.id.join_team_company);
        name = (TextView) findViewById(R.id.join_team_name);
        phone = (TextView) findViewById(R.id.join_team_phone);
        server = (TextView) findViewById(R.id.join_team_server);
        job = (TextView) findViewById(R.id.join_team_job);
        download = (Button) findViewById(R.id.join_team_download_book);
        submit = (Button) findViewById(R.id.join_team_submit);
        agree = (CheckBox) findViewById(R.id.join_team_agree);
        add_shouquan=(ImageView)findViewById(R.id.join_team_shouquan_img);
        description = (TextView)findViewById(R.id.join_team_description);

    }


    /**
     * Uploads imgslist[num[count]], then calls itself with count+1 until the last index has been
     * uploaded, and then calls sends. Example: num=[0] uploads slot 0; count 0 equals size-1, so
     * sends follows at once.
     */
    private void updateImage( final List<Integer> num, final int count) {
        MyUtils.getPicUrlJson(this, imgslist.get(num.get(count)).get("path"), 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any network failure stops the chain, so sends never runs for a partially
                // uploaded set.
                progressDialog.dismiss();
                Toast.makeText(JoinTeamActivity.this, "图片上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try{
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    Map<String,String> map = new HashMap<>();
                    map.put("src",data.optString("src"));
                    map.put("name",data.optString("name"));
                    map.put("md5",data.optString("md5"));
                    // Stores the result under the source image's original index, keeping upload
                    // order aligned with the chosen images.
                    lists.add(num.get(count), map);//保存到正式
                    // The prepended map has no "path" key, so a later sendinfo scan skips it.
                    imgslist.add(0,map);
                    datalist = data;
                    System.out.println("--------l------"+datalist.toString());
                    System.out.println("--------------"+imgslist.toString());
                    // Chains the next upload only after this one succeeds, which keeps the uploads
                    // one at a time and in order.
                    if (count < num.size() - 1) {
                        updateImage(num, count + 1);
                    } else if (count == num.size() - 1) {
                        sends();
                    }
                }catch (JSONException e1){
                    e1.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(JoinTeamActivity.this, "图片上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result from the terms page: "accept" ticks the checkbox, which sets tag through its
        // listener.
        if (requestCode == 100){
            String str = data.getStringExtra("result");
            if ("accept".equals(str)){
                agree.setChecked(true);
            }
        }

        // The camera writes straight to picPath, so the result intent carries no image. The saved
        // path is decoded at up to 500x500 for the preview and replaces slot 0.
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            headPath = picPath;
            Bitmap bitmap = MyUtils.getBitmap(headPath, 500, 500);
            Map<String,String> viewmap = new HashMap<>();
            add_shouquan.setImageBitmap(bitmap);
            viewmap.put("path",headPath);
            imgslist.set(0,viewmap);

        }
        // The gallery selector returns a list of paths under "outputList"; only its first entry is
        // used, and it replaces slot 0 like a camera shot.
        if(resultCode==RESULT_OK && requestCode==ImageSelectorActivity.REQUEST_IMAGE){
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            headPath = images.get(0);
            Bitmap bitmap = MyUtils.getBitmap(headPath, 500, 500);
            Map<String,String> viewmap = new HashMap<>();
            add_shouquan.setImageBitmap(bitmap);
            viewmap.put("path",headPath);
            imgslist.set(0,viewmap);
        }
    }

    /**
     * 选择拍照或者从相册选择授权书图片
     * @param view
     */
    public void showPopFormBottom(View view) {
        // Keeps the popup in photoselect so the permission callbacks can close it after handling a
        // choice.
        TakePhotoPopWin takePhotoPopWin = new TakePhotoPopWin(this, onClickListener);
        photoselect = takePhotoPopWin;
        takePhotoPopWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shared handler for the popup's camera and gallery buttons; each asks for runtime permission
     * first and then starts the matching picker.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_select_camear:
                    //拍照
                    AndPermission.with(JoinTeamActivity.this)
                            .requestCode(100)
                            .permission(Permission.CAMERA, Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {//所有权限
                                    // Builds a timestamped file name of the form
                                    // yyyyMMdd_HHmmss.jpg in the external storage root, so each
                                    // capture gets its own file unless two fall in the same
                                    // second.
                                    picPath = Environment.getExternalStorageDirectory().getPath();
                                    //照片命名
                                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                    String filename = timeStampFormat.format(new Date());
                                    filename = filename + ".jpg";
                                    //存放照片的文件夹
                                    picPath = picPath + "/" + filename;
                                    File out = new File(picPath);
                                    Intent camerintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    Uri imageFileUri = null;
                                    // Above API 23 the file is exposed through the app's
                                    // FileProvider authority (package name plus ".provider"); on
                                    // older versions a plain file URI is passed.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                        imageFileUri = FileProvider.getUriForFile(JoinTeamActivity.this, getPackageName() + ".provider", out);//获取文件的Uri
                                    } else {//7.0以下
                                        imageFileUri = Uri.fromFile(out);//获取文件的Uri
                                    }
                                    camerintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                                    startActivityForResult(camerintent, TAKE_CAMER_IMAGE);
                                    // For the camera, the popup is closed only once permission is
                                    // granted; if it is denied, the popup stays open.
                                    photoselect.dismiss();
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    if (requestCode == 100) {
                                        if (AndPermission.hasAlwaysDeniedPermission(JoinTeamActivity.this, deniedPermissions)) {
                                            // 用默认的提示语。
                                            AndPermission.defaultSettingDialog(JoinTeamActivity.this, 400).show();
                                        }
                                    }
                                }
                            }).start();

                    break;
                case R.id.activity_select_photo:
                    //获取照片
                    AndPermission.with(JoinTeamActivity.this)
                            .requestCode(100)
                            .permission(Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {//所有权限
                                    // Opens the library's image selector, whose result comes back
                                    // to onActivityResult with
                                    // ImageSelectorActivity.REQUEST_IMAGE.
                                    ImageSelectorActivity.start(JoinTeamActivity.this, 1, 2, false, true, false);
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    if (requestCode == 100) {
                                        if (AndPermission.hasAlwaysDeniedPermission(JoinTeamActivity.this, deniedPermissions)) {
                                            // 用默认的提示语。
                                            AndPermission.defaultSettingDialog(JoinTeamActivity.this, 400).show();
                                        }
                                    }
                                }
                            }).start();
                    // Unlike the camera branch, this runs right after the permission request
                    // starts, so the popup closes whatever the permission outcome.
                    photoselect.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bottom sheet with camera, gallery and cancel buttons. Camera and gallery clicks go to the
     * listener passed in; cancel and taps above the panel close it.
     */
    public class TakePhotoPopWin extends PopupWindow {
        //取消、相册、拍照按钮
        private Button cancelbtn,photobtn,camerabtn;
        //私有属性
        private Context mContext;
        private View view;

        public TakePhotoPopWin(Context mContext, View.OnClickListener itemsOnClick) {
            //初始化View布局视图
            this.view = LayoutInflater.from(mContext).inflate(R.layout.headimage_select,null);
            camerabtn = (Button)view.findViewById(R.id.activity_select_camear);
            photobtn = (Button)view.findViewById(R.id.activity_select_photo);
            cancelbtn =(Button)view.findViewById(R.id.activity_select_cancel);

            // Cancel only closes the popup; the other two buttons use the activity's listener,
            // which does its own dismissing.
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TakePhotoPopWin.this.dismiss();

                }
            });
            //设置视图内部按钮交互
            camerabtn.setOnClickListener(itemsOnClick);
            photobtn.setOnClickListener(itemsOnClick);
            //设置外部可点击
            this.setOutsideTouchable(true);
            //对pop设置整体点击监听
            this.view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // On ACTION_UP, a touch whose y lies above the top of pop_layout closes the
                    // popup, treating the transparent area as outside.
                    int height = view.findViewById(R.id.pop_layout).getTop();
                    int y = (int)event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        if (y < height){
                            TakePhotoPopWin.this.dismiss();
                        }
                    }
                    // Consumes every touch on the root view, so touches never reach views
                    // underneath the popup.
                    return true;
                }
            });

            //装载布局
            setContentView(view);
            //弹出框高
            this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            //标题框宽
            this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
            //设置可以获取焦点
            this.setFocusable(true);
            //设置PopupWindow的背景色
            ColorDrawable dw = new ColorDrawable(0x00000000);
            //设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            //设置弹出窗体动画效果
            this.setAnimationStyle(R.style.take_photo_anim);
        }

    }
}
