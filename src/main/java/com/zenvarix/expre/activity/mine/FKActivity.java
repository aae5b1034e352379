/*
 * Runs a feedback screen where the user types text and attaches images. Each chosen path gets a
 * thumbnail in a horizontal row and a key taken from the counter n. The key maps to the path in
 * maps and to the thumbnail in img. Pressing send uploads every attached image with
 * MyUtils.getPicUrlJson and collects the returned src/name/md5 records in list. Once the number of
 * records equals the number of attachments, send() posts the text together with those records as a
 * JSON array. A phone link asks for CALL_PHONE through AndPermission and then opens the dialer.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈Activity
 */
public class FKActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private EditText conten;
    private ImageView addPicture;
    private LinearLayout imgs;
    private Button send;
    /**
     * Maps each image key to its thumbnail view, so a long press can find the view to remove from
     * the row.
     */
    private Map<Integer, ImageView> img;
    /**
     * Maps each image key to its local file path. Its size is the number of uploads a send must
     * collect before posting.
     */
    private Map<Integer, String> maps;
    /**
     * Holds the upload results for the current send press. It is replaced on every press, and
     * upload callbacks compare against it to detect that they belong to an older press.
     */
    private ArrayList<Object> list;
    /**
     * Next image key. It only ever increases, so keys stay unique even after thumbnails are
     * removed.
     */
    private int n = 0;
    private TextView tel;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_fk);
        context=this;
        // Views must be looked up before setListener attaches listeners to them. The two maps must
        // exist before any image result arrives.
        findViewById();
        maps = new HashMap<>();
        img = new HashMap<>();
        setListener();
    }

    /**
     * 设置点击监听
     */
    private void setListener() {
        back.setOnClickListener(this);
        addPicture.setOnClickListener(this);
        send.setOnClickListener(this);
        tel.setOnClickListener(this);
    }

    /**
     * 获取自身控件
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.fk_activity_back);
        conten = (EditText) findViewById(R.id.fk_activity_content);
        addPicture = (ImageView) findViewById(R.id.fk_activity_add_picture);
        imgs = (LinearLayout) findViewById(R.id.fk_activity_imgs);
        send = (Button) findViewById(R.id.fk_activity_send);
        tel = (TextView) findViewById(R.id.tel);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fk_activity_back:
                finish();
                break;
            case R.id.fk_activity_send:
                sendmessage();
                break;
            case R.id.fk_activity_add_picture:
                // Asks for storage permission with request code 100. On success it opens the image
                // selector. On a permanent denial it shows AndPermission's settings dialog with
                // code 400.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Permission.STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                ImageSelectorActivity.start(FKActivity.this,9,1,false,true,false);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                if (requestCode == 100 &&
                                        AndPermission.hasAlwaysDeniedPermission(FKActivity.this, deniedPermissions))
                                    AndPermission.defaultSettingDialog(FKActivity.this, 400).show();
                            }
                        }).start();
                break;
            case R.id.tel:
                callPhone("010-12345678");
                break;
        }
    }

    /**
     * 提交信息
     */
    private void sendmessage() {
        // With no attachments, list becomes empty and the form posts at once. new JSONArray of an
        // empty list gives "[]" as imgpack. The loop below then has no keys to process.
        if (maps.size() <= 0) {
            list = new ArrayList<>();
            send();
        }
        Set<Integer> set = maps.keySet();
        Iterator<Integer> iterator = set.iterator();
        list = new ArrayList<>();
        // batch captures this press's list. If send is pressed again before the uploads finish,
        // list is replaced and the older callbacks see batch != list and drop their results. For
        // example, two quick presses with two images leave only the second press's responses
        // counted.
        final ArrayList<Object> batch = list;
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            String url = maps.get(key);
            // Uploads run concurrently, so records are appended in completion order, which may
            // differ from key order.
            MyUtils.getPicUrlJson(this, url, key, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (batch == list) {
                        Toast.makeText(FKActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (batch != list) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject json1 = json.optJSONObject("data");
                        // A response without a data object adds no record. list then never reaches
                        // maps.size(), and this press posts nothing.
                        if (json1 == null) {
                            Toast.makeText(FKActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("src", json1.optString("src"));
                        map.put("name", json1.optString("name"));
                        map.put("md5", json1.optString("md5"));
                        list.add(map);
                        // The post fires when the last record arrives. With 3 attachments, the
                        // third successful response makes both sizes 3 and calls send() once.
                        if (maps.size() == list.size()) {
                            send();
                        }
                    } catch (JSONException e) {
                        // A malformed upload response adds no record, so, as with a missing data
                        // object, this press never reaches the post.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 提交意见反馈
     */
    private void send() {
        String conten1 = conten.getText().toString().trim();
        // Empty or whitespace-only text shows the input's hint as a toast and posts nothing, even
        // if images were already uploaded.
        if (TextUtils.isEmpty(conten1)) {
            MyUtils.titleToast(this, (String) conten.getHint());
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // org.json turns each Map in list into an object, so imgpack is a string such as
            // [{"src":…,"name":…,"md5":…}].
            params.put("imgpack", "" + new JSONArray(list));
            params.put("content", conten1);
            HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.feedback, params, this, new RawResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    DialogManager.getInstnce().dismissNormalDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Here ecode is read as a string and compared with "0". Success shows a
                        // dialog whose confirm button closes the screen. Any other code shows the
                        // server's etext.
                        String ecode = jsonObject.optString("ecode");
                        String etext = jsonObject.optString("etext");
                        if ("0".equals(ecode)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FKActivity.this);
                            builder.setTitle("温馨提示");
                            builder.setMessage("意见反馈提交成功，感谢您对本平台的支持！");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            Toast.makeText(FKActivity.this, etext, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    DialogManager.getInstnce().dismissNormalDialog();
                    Toast.makeText(FKActivity.this, "意见反馈提交失败", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the image selector with RESULT_OK are handled, and the selected paths
        // come back in the "outputList" extra.
        if (data != null && resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            ArrayList<String> images =(ArrayList <String>)data.getSerializableExtra("outputList");
            for (final String path : images) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Uses the longer screen side, so the thumbnail size is the same in either
                // orientation. On a 1080x1920 display each thumbnail is 1920/8 = 240 px square.
                int screenWidth = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
                ImageView image = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
                // Gives 3dp of horizontal spacing on each side of every thumbnail.
                int margin = (int) MyUtils.dip2px(this, 3f);
                params.setMargins(margin, 0, margin, 0);
                image.setLayoutParams(params);
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                image.setImageBitmap(bitmap);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The key stored in the tag links this view to its entries in img and maps for
                // both listeners below.
                image.setTag(n);
                image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press removes the thumbnail from the row and its path from maps,
                        // so the image is neither uploaded nor counted at the next send. The img
                        // entry is kept.
                        Integer tag = (Integer) view.getTag();
                        imgs.removeView(img.get(tag));
                        maps.remove(tag);
                        // The hint view is visible only while at least one image is attached.
                        findViewById(R.id.fk_activity_add_tishi).setVisibility(maps.size() > 0 ? View.VISIBLE : View.GONE);
                        return true;
                    }
                });
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(FKActivity.this, PictrueActivity.class);
                        intent.putExtra("url", "file://" + maps.get(view.getTag()));
                        startActivity(intent);
                    }
                });
                imgs.addView(image);
                // The view and path are registered under the current n before it is incremented,
                // so both maps share the key set in the tag.
                img.put(n, image);
                maps.put(n, path);
                n++;
            }
            findViewById(R.id.fk_activity_add_tishi).setVisibility(maps.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1001 is handled here. If permission was granted, the system gallery picker
        // opens with request code 1010. Otherwise a dialog offers to open the application settings
        // screen.
        switch (requestCode) {
            case 1001: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(i, 1010);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FKActivity.this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.setTitle(" ");
                    builder.setIcon(R.drawable.login_icon);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * The number is passed in as trim. After CALL_PHONE is granted, ACTION_DIAL opens the dialer
     * with a tel: URI. On a permanent denial under code 100, only a toast is shown.
     */
    private void callPhone(final String trim) {
        AndPermission.with(context)
                .requestCode(100)
                .permission("android.permission.CALL_PHONE")
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:"+trim));
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100 &&
                                AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions))
                            CustomToast.showToast(context, "权限申请失败", Toast.LENGTH_SHORT);
                    }
                }).start();
    }
}
