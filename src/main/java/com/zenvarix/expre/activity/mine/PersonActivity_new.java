/*
 * Shows and edits the user's profile: a GET fills the name, phone, last login, city, brands,
 * company and three verification icons, and a POST saves changes back. A new avatar comes from the
 * camera or an image selector, both behind runtime permissions, and its local path is kept in
 * headPath. On save that file is uploaded first and the upload response is posted as the head; if
 * there is no new file, the head URL from the last load is posted. A city picked in CityActivity
 * is kept in rid and in the place view's tag. Tapping a verification icon opens that verification
 * screen; the company one first asks the server for the company status.
 */
package com.zenvarix.expre.activity.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.activity.mine.rz.CompanyrzActivity;
import com.zenvarix.expre.activity.mine.rz.SjrzActivity;
import com.zenvarix.expre.activity.mine.rz.SqjrActivity;
import com.zenvarix.expre.activity.mine.rz.UserrzActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.zxing.CircleImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity_new extends BaseActivity implements View.OnClickListener {
    private static String TAG = "PersonActivity_new";
    private ImageView icon;
    private ImageView back;
    private ImageView shimingrenzheng;
    private ImageView sijirenzheng;
    private ImageView qiyerenzheng;
    private TextView name;
    private TextView time;
    private TextView tv_name;
    private TextView tv_name_siji;
    private TextView phone;
    private TextView place;
    private EditText jianjie;
    private Button save;
    private RelativeLayout personhead;
    private RelativeLayout city;
    private TextView team;
    Context context;
    /**
     * Starts as the external storage root. It becomes the full path of the camera's output file
     * once camera permission is granted, and onActivityResult reads it back after the camera
     * returns.
     */
    private Uri picUri;//用户头像地址
    private String picPath;//用户头像地址

    /**
     * Avatar URL from the last profile load. It is posted unchanged on save when no new image was
     * chosen.
     */
    private String head;

    /**
     * Request codes for the gallery picker and the camera. Only the camera code is matched in
     * onActivityResult.
     */
    private static int TAKE_PHOTO_IMAGE = 10;
    private static int TAKE_CAMER_IMAGE = 11;
    private PopupWindow photoselect;

    private ProgressDialog dialog;

    /**
     * Local file path of a newly taken or selected avatar. It is empty until one is chosen, and
     * save uses that to decide whether to upload first.
     */
    private String headPath;
    private String qrcode;
    /**
     * Set from the profile load and again by a city result. sends posts it when the place view has
     * no tag.
     */
    private String rid;
    private String uid;

    private TextView tv_qiye;
    private TextView person_activity_pinpai;
    private static final int pinpaiflag= 1;
    /**
     * Holds "" rather than the literal "null" when the server has no name, so the QR screen never
     * shows "null".
     */
    String name_str="";
    String brands="";

    /**
     * Status codes read from the profile load: 1, 2 or 3 pick one of three icons in json. A
     * missing code reads as 1.
     */
    private int istat;
    private int cstat;
    private int dstat;

    @Override
    protected void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_mine_person_new);
        // The path is reset before each camera capture, so this value only matters if the camera
        // result arrives without a capture having been started.
        picPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    }

    /**
     * 刷新数据
     */
    @Override
    protected void onStart() {
        // onStart runs each time the screen becomes visible again. Reloading here means statuses
        // changed in a verification screen show up on return. processLogic also loads, so the
        // first showing may load twice.
        super.onStart();
        initData();
    }

    @Override
    protected void setMainUI() {
        icon = (ImageView) findViewById(R.id.person_activity_head_img);
        back = (ImageView) findViewById(R.id.person_activity_back);
        shimingrenzheng = (ImageView) findViewById(R.id.img_shimingrenzhen);
        qiyerenzheng = (ImageView) findViewById(R.id.img_qiyerenzhen);
        sijirenzheng = (ImageView) findViewById(R.id.img_sijingrenzhen);
        time = (TextView) findViewById(R.id.person_activity_last_login);
        place = (TextView) findViewById(R.id.person_activity_place);
        tv_name_siji = (TextView) findViewById(R.id.tv_name_siji);
        tv_name = (TextView) findViewById(R.id.tv_name);
        phone = (TextView) findViewById(R.id.person_activity_phone);
        tv_qiye = (TextView) findViewById(R.id.tv_qiye);
        person_activity_pinpai = (TextView) findViewById(R.id.person_activity_pinpai);
        save = (Button) findViewById(R.id.person_activity_save);
        personhead = (RelativeLayout) findViewById(R.id.person_activity_head1);
        city = (RelativeLayout) findViewById(R.id.person_activity_city);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        city.setOnClickListener(this);
        place.setOnClickListener(this);
        personhead.setOnClickListener(this);
        person_activity_pinpai.setOnClickListener(this);
        shimingrenzheng.setOnClickListener(this);
        qiyerenzheng.setOnClickListener(this);
        sijirenzheng.setOnClickListener(this);
        findViewById(R.id.person_activity_head6).setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        picPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        System.out.println("=================pp"+picPath);
        initData();

    }

    /**
     * Sends the profile GET with empty params and hands the raw body to json. On failure the
     * loading dialog is dismissed and the error is only logged, so the views keep their previous
     * values.
     */
    private void initData() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(PersonActivity_new.this,
                true,
                okHttp,
                HttpData.basic,
                params,
                new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("基本资料-->" + response);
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

    /**
     * Parses the profile response and fills the views and fields. A parse error is printed and
     * whatever was set before it stays.
     */
    private void json(String response) {
        Log.i("url", response);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            uid = data.optString("uid");
            head=data.optString("head_url");
            CircleImageView.getImg(this, head, icon);
            String cname=data.optString("cname");
            String dname=data.optString("dname");
            // org.json's optString turns a JSON null into the string "null". That is why "null" is
            // tested along with the empty string before falling back to the "请选择" placeholder.
            if (!TextUtils.isEmpty(data.optString("brands"))&&!"null".equals(data.optString("brands"))){
                person_activity_pinpai.setText(data.optString("brands"));
            }else {
                person_activity_pinpai.setText("请选择");
            }
            phone.setText(data.optString("mobile"));
            time.setText(data.optString("ltime"));
            name_str=data.optString("uname");
            if (!TextUtils.isEmpty(name_str)&&!"null".equals(name_str)){
                tv_name.setText(name_str);
            }else {
                name_str = "";
            }
            // Both names write the same view, and dname is applied second. So with cname "A" and
            // dname "B" the view shows "B"; with only cname set it shows "A"; with neither it
            // keeps its old text.
            if (!TextUtils.isEmpty(cname)&&!"null".equals(cname)){
                tv_qiye.setText(cname);
            }
            if (!TextUtils.isEmpty(dname)&&!"null".equals(dname)){
                tv_qiye.setText(dname);
            }

            // The default 1 makes a missing status show the unverified icon. A value outside 1 to
            // 3 matches no case and leaves the icon unchanged.
            istat = data.optInt("istat",1);
            cstat = data.optInt("cstat",1);
            dstat = data.optInt("dstat",1);
            switch (istat) {
                case 1:
//                    未认证
                    shimingrenzheng.setImageResource(R.drawable.img_renzheng_my);
                    break;
                case 2:
//                    认证中
                    shimingrenzheng.setImageResource(R.drawable.img_check_my);
                    break;
                case 3:
//                    认证失败
                    shimingrenzheng.setImageResource(R.drawable.img_red_my);
                    break;
            }
            switch (dstat) {
                case 1:
//                    未认证
                    sijirenzheng.setImageResource(R.drawable.img_renzheng_my);
                    break;
                case 2:
//                    认证中
                    sijirenzheng.setImageResource(R.drawable.img_check_my);
                    break;
                case 3:
//                    认证失败
                    sijirenzheng.setImageResource(R.drawable.img_red_my);
                    break;
            }
            switch (cstat) {
                case 1:
//                    未认证
                    qiyerenzheng.setImageResource(R.drawable.img_renzheng_my);
                    break;
                case 2:
//                    认证中
                    qiyerenzheng.setImageResource(R.drawable.img_check_my);
                    break;
                case 3:
//                    认证失败
                    qiyerenzheng.setImageResource(R.drawable.img_red_my);
                    break;
            }
            String citystr=data.optString("rtext");
            // "null", "" and "0" all blank the city. Any other rtext, for example "Beijing", is
            // shown as it is.
            if (citystr.equals("null")||citystr.equals("")||citystr.equals("0")){
                place.setText("");
            }else {
                place.setText(citystr);
            }
            rid=data.optString("rid");
            qrcode=data.optString("qrcode");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads the chosen avatar file through MyUtils.getPicUrl and passes the raw response body to
     * sends as the head value. It needs the progress dialog created by the save click, because
     * onError dismisses it.
     */
    private void send() {
        System.out.println("============hp=="+headPath);
        MyUtils.getPicUrl(this, headPath, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                sends(response);
            }
        });
    }

    /**
     * Posts the profile update with head, rid and rmk. The local brands shadows the field, so rmk
     * is sent as an empty string. On success with ecode "0" it broadcasts the "MyFragment" action,
     * shows a toast and finishes; any other ecode shows the server's etext and the screen stays
     * open.
     */
    private void sends(String head) {
        String brands = "";
        params = new HashMap<>();
        params.put("head", head);
        // The tag is set only after a city is picked in onActivityResult. Before that the tag is
        // null, so the rid from the last profile load is sent instead.
        params.put("rid", place.getTag() != null ? place.getTag() + "" : rid);

        params.put("rmk", brands);

        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.update_basic, params, PersonActivity_new.this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                dialog.dismiss();
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String  ecode= jsonObject.optString("ecode");
                    if("0".equals(ecode)){

                        dialog.dismiss();
                        Intent intent1 = new Intent("MyFragment");
                        sendBroadcast(intent1);
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        String etext = jsonObject.optString("etext");
                        Toast.makeText(context, etext, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                dialog.dismiss();
                DialogManager.getInstnce().dismissNormalDialog();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reused by several click branches. The QR branch declares its own local instead.
     */
    Intent intent;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Passes the QR code, avatar URL, name and current city text from the last load or
            // city pick to the QR screen.
            case R.id.person_activity_head6: {
                    Intent intent=new Intent(this, QRcodeActivity.class);
                    intent.putExtra("qrcode",qrcode);
                    intent.putExtra("icon",head);
                    intent.putExtra("name",name_str);
                    intent.putExtra("address",place.getText().toString());
                    startActivity(intent);
                break;
            }
            case R.id.img_shimingrenzhen:
                intent = new Intent(context, UserrzActivity.class);
                startActivity(intent);
                break;
            case R.id.img_qiyerenzhen:
                // Opens no screen directly: company() picks the target after asking the server for
                // the company status.
                company();

                break;
            case R.id.img_sijingrenzhen:
                intent = new Intent(context, SjrzActivity.class);
                startActivity(intent);
                break;
            case R.id.person_activity_back:
                finish();
                break;
            case R.id.person_activity_head1:
                showPopFormBottom(view);
                break;
            // Opens the city picker with request code 100. ""+getTag() makes a missing tag arrive
            // as the string "null".
            case R.id.person_activity_city:
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("tag","2");
                intent.putExtra("rid",""+place.getTag());
                intent.putExtra("title","城市选择");
                startActivityForResult(intent,100);
                break;
            case R.id.person_activity_save:
                // The dialog must exist before send or sends runs, because both of their callbacks
                // dismiss it.
                dialog = new ProgressDialog(this);
                dialog.setMessage("正在上传资料，请稍后。。。");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Either posts the existing head URL directly, or uploads the local file first and
                // posts what the upload returns.
                if (TextUtils.isEmpty(headPath)) {
                    sends(head);
                } else {
                    send();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Matches on request code 100 and non-null data whatever the result code. The text shown
        // joins "name" and "cityname" with no separator, and the tag stores rid so the next save
        // and the next picker launch use it.
        if (requestCode==100&&data!=null){
            String cityname=data.getStringExtra("name")+data.getStringExtra("cityname");
            rid=data.getStringExtra("rid");

            place.setText(cityname);
            place.setTag(rid);
        }

        // headPath takes the capture path built before the camera was launched. The image is
        // decoded with a 500 by 500 request only for the preview.
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            headPath = picPath;
            Bitmap bitmap = MyUtils.getBitmap(headPath, 500, 500);

            CircleImageView.getImg(this, bitmap, icon);
        }
        // The image selector returns its picks as "outputList". Only the first is used, since it
        // is started with a single pick.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            ArrayList<String> photoslist = (ArrayList<String>) data.getSerializableExtra("outputList");
            headPath = photoslist.get(0);
            Bitmap bitmap = MyUtils.getBitmap(headPath, 500, 500);

            CircleImageView.getImg(this, bitmap, icon);
        }
    }


    /**
     * Handles only request code 1000: on a grant it opens the system gallery, otherwise it offers
     * a dialog whose button opens the app management settings. All other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            //获取相册
            case 1000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, TAKE_PHOTO_IMAGE); // 打开相册
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.setTitle(" ");
                    builder.setIcon(R.drawable.login_icon);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }


    /**
     * Anchors the avatar popup to the bottom of the screen. photoselect keeps it so the permission
     * callbacks can close it.
     */
    public void showPopFormBottom(View view) {
        TakePhotoPopWin takePhotoPopWin = new TakePhotoPopWin(this, onClickListener);
        photoselect = takePhotoPopWin;
        //显示窗口
        takePhotoPopWin.showAtLocation((View) this.findViewById(R.id.person_activity_head1), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置

    }

    /**
     * Bottom sheet with camera, photo and cancel buttons. Camera and photo go to the listener
     * passed in; cancel and taps above the sheet close it.
     */
    public class TakePhotoPopWin extends PopupWindow {

        private Button cancelbtn;
        private Button camerabtn;
        private Button photobtn;
        private View view;
        private Context mContext;

        public TakePhotoPopWin(Context mContext, View.OnClickListener itemsOnClick) {

            view = LayoutInflater.from(mContext).inflate(R.layout.headimage_select, null);
            camerabtn = (Button) view.findViewById(R.id.activity_select_camear);
            photobtn = (Button) view.findViewById(R.id.activity_select_photo);
            cancelbtn = (Button) view.findViewById(R.id.activity_select_cancel);
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                }
            });
            camerabtn.setOnClickListener(itemsOnClick);
            photobtn.setOnClickListener(itemsOnClick);
            // 设置外部可点击
            this.setOutsideTouchable(true);
            // Closes the sheet when a touch is released above the top of pop_layout. For example,
            // with the top at 300 px, a release at y 120 closes it and a release at y 400 does
            // not. Returning true consumes every touch on the view.
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = view.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
            /* 设置弹出窗口特征 */
            // 设置视图
            this.setContentView(view);
            // 设置弹出窗体的高
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体的宽
            this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            //实例化一个ColorDrawable颜色为黑色
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            this.setAnimationStyle(R.style.take_photo_anim);
        }

    }

    /**
     * Handles the camera and photo buttons of the avatar popup, each behind its own AndPermission
     * request. Permanently denied permissions open the library's settings dialog.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //通过照相机上传图片
                case R.id.activity_select_camear:
                    AndPermission.with(PersonActivity_new.this)
                            .requestCode(100)
                            .permission(Permission.CAMERA, Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // 传入要保存到的文件夹地址获得照片的uri
                                    picPath = Environment.getExternalStorageDirectory().getPath();
                                    // The capture file is named from the current time as
                                    // yyyyMMdd_HHmmss.jpg under the storage root. Two captures
                                    // within the same second get the same name.
                                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                    String filename = timeStampFormat.format(new Date());
                                    String fileNameString = filename + ".jpg";
                                    picPath = picPath+"/"+fileNameString;


                                    File fileImage = new File(picPath);//用于保存图片的文件
                                    Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                    Uri imageUri;
                                    // Up to Android 6.0 a plain file URI is passed. On newer
                                    // versions a content URI from the FileProvider with authority
                                    // "<package>.provider" is passed instead, since Android 7 does
                                    // not let file URIs be shared with other apps.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                        imageUri = Uri.fromFile(fileImage);
                                    }else {
                                        imageUri = FileProvider.getUriForFile(PersonActivity_new.this,getApplicationContext().getPackageName()+".provider",fileImage);
                                    }
                                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(intentCamera, TAKE_CAMER_IMAGE);
                                    // Here the popup closes only once the permission is granted
                                    // and the camera is started. In the photo branch it closes
                                    // right after the request starts.
                                    photoselect.dismiss();
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    if (requestCode == 100) {
                                        if (AndPermission.hasAlwaysDeniedPermission(PersonActivity_new.this, deniedPermissions)) {
                                            AndPermission.defaultSettingDialog(PersonActivity_new.this, 400).show();
                                        }
                                    }
                                }
                            })
                            .start();
                    break;
                case R.id.activity_select_photo:

                    AndPermission.with(PersonActivity_new.this)
                            .requestCode(100)
                            .permission(Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // Opens the image selector for a single image. Its result
                                    // comes back to onActivityResult under
                                    // ImageSelectorActivity.REQUEST_IMAGE.
                                    ImageSelectorActivity.start(PersonActivity_new.this, 1, 2, false, true, false);

                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    if (requestCode == 100) {
                                        if (AndPermission.hasAlwaysDeniedPermission(PersonActivity_new.this, deniedPermissions)) {
                                            AndPermission.defaultSettingDialog(PersonActivity_new.this, 400).show();
                                        }
                                    }
                                }
                            })
                            .start();
                    photoselect.dismiss();
                    break;

                default:
                    break;
            }


        }
    };

    /**
     * Asks the server for the company verification state and opens the matching screen. With no
     * company object it opens CompanyrzActivity. With stat 1, 2 or 3 it opens SqjrActivity with
     * the company name and stat. Any other stat also opens CompanyrzActivity.
     */
    private void company() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(context,
                true,
                MyApplication.getInstance().getMyOkHttp(),
                HttpData.company_init,
                params,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            System.out.println("====we=" + jsonObject.toString());
                            // getJSONObject throws when "data" is missing. The catch below then
                            // only prints the error, so no screen opens.
                            JSONObject data = jsonObject.getJSONObject("data");

                            if (jsonObject == null || jsonObject.length() == 0 ||data.optString("stat") == null) {
                                Intent intent = new Intent(context, CompanyrzActivity.class);
                                startActivity(intent);
                            }
                            if (data.isNull("company")) {
                                Intent intent = new Intent(context, CompanyrzActivity.class);
                                startActivity(intent);
                            }else {

                                JSONObject company_data = data.getJSONObject("company");
                                System.out.println("----1231-----" + company_data);
                                String stat = company_data.optString("stat").trim();
                                System.out.println("-----1----" + stat);
                                String companyname = company_data.optString("cname");
                                System.out.println("-----2----" + companyname);
                                // stat is trimmed first, so " 2 " matches and goes to
                                // SqjrActivity, while "4" or "" falls through to
                                // CompanyrzActivity.
                                if (stat.equals("1") || stat.equals("2") || stat.equals("3")) {
                                    Intent intent = new Intent(context, SqjrActivity.class);
                                    intent.putExtra("company_name", companyname);
                                    intent.putExtra("stat", stat);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, CompanyrzActivity.class);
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
                        Log.e(TAG, "onFailure: " + error_msg);
                    }
                });
    }
}
