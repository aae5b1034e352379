/*
 * Shows and edits the user's basic profile. processLogic loads it with a GET to HttpData.basic,
 * and json() fills the views, keeping the region id as the place view's tag and head_url, head and
 * qrcode in fields. The region row, the avatar sheet and the QR row start other screens, and
 * onActivityResult writes their results back: a region into place, or a new local photo path into
 * headPath. Saving posts head, rid and rmk to HttpData.update_basic, uploading the file at
 * headPath first when one was chosen. picPath holds the camera output path and is kept across
 * recreation.
 */
package com.zenvarix.expre.activity.mine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CityFourLevelActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.zxing.CircleImageView;
import com.zenvarix.expre.view.GlideCircleTransform;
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

/**
 * 描述：个人资料页面
 */

public class PersonActivity extends BaseActivity implements View.OnClickListener {
    private ImageView icon, back;
    private TextView name, phone, time, team, place;
    private EditText jianjie;
    private RelativeLayout personhead, city;
    private Button save;
    /**
     * head_url is the current avatar URL, sent back unchanged when no new picture is chosen. head
     * and qrcode are filled by json() and passed to the QR screen.
     */
    private String qrcode,uid, head, head_url;
    private ProgressDialog dialog;
    Context context;
    private static String TAG = "PersonActivity";
    /**
     * Request code given to the camera intent and matched in onActivityResult.
     */
    private static int TAKE_CAMER_IMAGE = 11;//拍照
    /**
     * Request code of the system picker that onRequestPermissionsResult opens for request 1000.
     * Picks made through ImageSelectorActivity return under ImageSelectorActivity.REQUEST_IMAGE
     * instead.
     */
    private static int TAKE_PHOTO_IMAGE = 10;//相册
    private Uri picUri;
    private PopupWindow photoselect;
    /**
     * headPath stays empty until a camera or album result arrives, and an empty value means "keep
     * the current avatar" on save. picPath is the file the camera is told to write to.
     */
    private String headPath,picPath;
    /**
     * The bottom sheet built by showPhone; each of its three entries dismisses it.
     */
    private Dialog dialog1;

    @Override
    protected void loadViewLayout() {
        // context is set before the layout, because the later network callbacks use it for their
        // toasts.
        context = this;
        setContentView(R.layout.activity_mine_person);
    }

    @Override
    protected void setMainUI() {

        TextView tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("基本资料");
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);

        icon = (ImageView) findViewById(R.id.person_activity_head_img);
        back = (ImageView) findViewById(R.id.person_activity_back);
        name = (TextView) findViewById(R.id.person_activity_name);
        phone = (TextView) findViewById(R.id.person_activity_phone);
        time = (TextView) findViewById(R.id.person_activity_last_login);
        team = (TextView) findViewById(R.id.person_activity_team);
        place = (TextView) findViewById(R.id.person_activity_place);
        jianjie = (EditText) findViewById(R.id.person_activity_jianjie);
        save = (Button) findViewById(R.id.person_activity_save);
        personhead = (RelativeLayout) findViewById(R.id.person_activity_head1);
        city = (RelativeLayout) findViewById(R.id.person_activity_city);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        city.setOnClickListener(this);
        findViewById(R.id.person_activity_head6).setOnClickListener(this);
        personhead.setOnClickListener(this);
        save.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        // picPath starts as the storage root. The camera branch in showPhone replaces it with a
        // full file path before each photo.
        picPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        System.out.println("=================pp"+picPath);
        initData();
    }

    private void initData() {
        params = new HashMap<>();
        // The profile GET sends an empty parameter map. The shared loading dialog is dismissed in
        // both outcomes, and only a successful body reaches json().
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.basic, params, new RawResponseHandler() {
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
     * Parses the basic profile. A reply without the "data" object is skipped, since optJSONObject
     * returns null when it is missing and every later read uses it.
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                return;
            }
            // optString gives an empty string for a missing key, so absent fields show as blank
            // text instead of throwing.
            uid = data.optString("uid");
            head_url = data.optString("head_url");
            System.out.println("===========up"+head_url);
            head = data.optString("head");
            System.out.println("===========hd"+head);
            // A JSON null avatar URL goes through Glide with the default avatar as placeholder and
            // error image and a circular transform. Any other value is drawn by
            // CircleImageView.getImg.
            if(data.isNull("head_url")){
                Glide.with(this).load(head_url).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new GlideCircleTransform(this)).into(icon);
            }else{
                CircleImageView.getImg(this, head_url, icon);
            }

            name.setText(data.optString("uname"));
            phone.setText(data.optString("mobile"));
            time.setText(data.optString("ltime"));

            //公司名称
            String company = data.optString("cname");
            // "null", an empty string and "0" all count as no company and show empty text. The
            // region below follows the same rule.
            if(company.equals("null") || company.equals("") || company.equals("0")){

                team.setText("");
            }else{
                team.setText(company);
            }
            //地区
            String citystr = data.optString("rtext");
            if(citystr.equals("null") || citystr.equals("") || citystr.equals("0")){
                place.setText("");
            }else{
                place.setText(citystr);
            }

            // The region id rides on the place view's tag. sends() reads it as rid, and the region
            // picker receives it as its starting rid.
            place.setTag(data.optString("rid"));
            qrcode = data.optString("qrcode");
            String rmk = data.optString("rmk");
            jianjie.setText(rmk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the file at headPath through MyUtils.getPicUrl. The upload's response body is passed
     * unchanged to sends() as the head value, so the profile update starts only after the upload
     * finishes. On an upload error the progress dialog closes, a failure toast shows, and no
     * update is sent.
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
    private void sends(String head) {
        // The remark is trimmed before sending. place.getTag()+"" turns the tag into a string,
        // giving "null" when no tag was ever set.
        String trim = jianjie.getText().toString().trim();//备注
        params = new HashMap<>();
        params.put("head", head);
        params.put("rid", place.getTag()+"");
        params.put("rmk", trim);

        // The POST uses the application's shared MyOkHttp instance rather than the okHttp field
        // used for loading.
        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.update_basic, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Both the progress dialog opened in onClick and the shared loading dialog are
                // closed before the body is parsed.
                dialog.dismiss();
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    // ecode "0" means saved: an intent with action "MyFragment" is broadcast to
                    // any receiver registered for it, a toast shows and the screen closes. Any
                    // other code shows the server's etext and leaves the screen open so the user
                    // can try again.
                    if ("0".equals(ecode)) {
                        dialog.dismiss();
                        Intent intent = new Intent("MyFragment");
                        sendBroadcast(intent);
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the region picker request from onClick. A null data, as when the picker returns
        // without a result, changes nothing.
        if (requestCode == 100 && data != null) {
            place.setText(data.getStringExtra("name"));
            place.setTag(data.getStringExtra("rid"));
        }
        //拍照处理头像
        if (requestCode ==TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            // The camera wrote the photo to picPath, which was passed as EXTRA_OUTPUT, so that
            // path becomes headPath and the next save uploads it. The preview is loaded with 500
            // by 500 bounds and drawn round.
            headPath = picPath;
            Bitmap bitmap = MyUtils.getBitmap(headPath,500,500);
            CircleImageView.getImg(this,bitmap,icon);
        }
        //相册处理头像
        if(resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE){
            // The album selector returns its picks as the "outputList" string list; only the first
            // path becomes the new avatar.
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            headPath=images.get(0);
            Bitmap bitmap = MyUtils.getBitmap(headPath,500,500);
            CircleImageView.getImg(this,bitmap,icon);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // picPath is set just before the camera opens and is read when its result returns. Saving
        // it here keeps it if the activity is recreated in between.
        outState.putString("picPath", picPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keeps the current picPath if the bundle holds no saved value.
        picPath = savedInstanceState.getString("picPath", picPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 1000 is handled here. When granted, the system image picker opens under
        // TAKE_PHOTO_IMAGE. When denied, a dialog offers the app management settings and the
        // method returns at once. Every other code goes to super.
        switch (requestCode) {
            case 1000://相册
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, TAKE_PHOTO_IMAGE);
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
                    return;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.person_activity_head1://弹出拍照/相册选择对话框
                showPhone();
                break;
            case R.id.person_activity_city://地区，结果在onActivityResult的100里
                // The picker gets tag "2" and the current region id, and replies under request
                // code 100 with "name" and "rid" extras.
                startActivityForResult(new Intent(this, CityFourLevelActivity.class).putExtra("tag", "2")
                        .putExtra("rid", place.getTag() + ""), 100);
                break;
            case R.id.person_activity_head6://二维码
                // The QR screen receives the qrcode and head values from json() plus the name and
                // region currently on screen.
                Intent intent=new Intent(this,QRcodeActivity.class);
                intent.putExtra("qrcode",qrcode);
                intent.putExtra("icon",head);
                intent.putExtra("name",name.getText().toString());
                intent.putExtra("address",place.getText().toString());
                startActivity(intent);
                break;
            case R.id.person_activity_save://保存修改
                // A new progress dialog is shown on each save. It is dismissed when the upload
                // fails or when sends() succeeds or fails.
                dialog = new ProgressDialog(this);
                dialog.setMessage("正在上传资料，请稍后。。。");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // An empty headPath means no new picture was taken or chosen, so the existing
                // head_url is saved as head. Otherwise the file is uploaded first and its response
                // becomes head.
                if(TextUtils.isEmpty(headPath)){
                    sends(head_url);
                }else{
                    send();
                }
                break;
        }

    }

    //弹出修改头像的选择拍照或者相册的Dialog
    private void showPhone() {
        // Builds a bottom sheet from the add_picture layout with camera, album and cancel entries.
        dialog1 = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(R.layout.add_picture, null);
        TextView camear = (TextView) inflate.findViewById(R.id.activity_select_camear);
        TextView phone = (TextView) inflate.findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) inflate.findViewById(R.id.activity_select_cancel);

        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera entry asks for both CAMERA and STORAGE. Granting them builds a new
                // output file and starts the capture.
                AndPermission.with(PersonActivity.this)
                        .requestCode(100)
                        .permission(Permission.CAMERA, Permission.STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                File imageFile;
                                //指定照片保存路径（SD卡），以拍照时间命名
                                picPath = Environment.getExternalStorageDirectory().getPath();

                                // Each photo is named yyyyMMdd_HHmmss.jpg in the storage root, so
                                // two shots within the same second share one name.
                                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                String fileName = timeStamp + ".jpg";
                                picPath = picPath + "/" + fileName; // 保存的图片地址

                                imageFile = new File(picPath);
                                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri imageFileUri;
                                // Up to API 23 a plain file Uri is passed. From API 24 the
                                // platform rejects file Uris handed to other apps, so a
                                // FileProvider Uri with authority package name plus ".provider" is
                                // used, and that provider must be declared in the manifest.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                    imageFileUri = Uri.fromFile(imageFile);
                                } else {
                                    imageFileUri = FileProvider.getUriForFile(PersonActivity.this,context.getPackageName() + ".provider",imageFile);
                                }
                                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                                startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                            }

                            // Only a permanent denial opens AndPermission's settings dialog, with
                            // request code 400. An ordinary denial just leaves the sheet closed.
                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // 权限申请失败回调。
                                if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(PersonActivity.this, deniedPermissions)) {
                                    //跳转到系统设置权限页面
                                    AndPermission.defaultSettingDialog(PersonActivity.this, 400).show();
                                }

                            }

                        }).start();
                // The sheet closes as soon as the request starts, before the permission result
                // arrives.
                dialog1.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(PersonActivity.this)
                        .requestCode(100)
                        .permission(Permission.STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // Opens the library's image selector. Its pick comes back through
                                // onActivityResult under ImageSelectorActivity.REQUEST_IMAGE.
                                ImageSelectorActivity.start(PersonActivity.this, 1, 2, false, true, false);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // 权限申请失败回调。
                                if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(PersonActivity.this, deniedPermissions)) {
                                    //跳转到系统设置权限页面
                                    AndPermission.defaultSettingDialog(PersonActivity.this, 400).show();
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
        dialog1.setContentView(inflate);
        // The window is pinned to the bottom with no decor padding and full width, so the sheet
        // spans the screen from edge to edge.
        Window dialogWindow = dialog1.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog1.show();
    }


}
