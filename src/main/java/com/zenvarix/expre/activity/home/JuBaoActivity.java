/*
 * Shows a header loaded from HttpData.REPORT for the id passed in the intent, then collects a
 * reason text and evidence images and posts them to HttpData.REPORTSAVE. Images come from the
 * camera through photo() or from a multi-image selector, and both are opened from the PopupWindows
 * sheet that the grid adapter triggers through pathadd(). Each picked image is uploaded first by
 * uppic(), and only the server's md5, name and src for it are kept in imgsList, which both the
 * grid adapter and getJSONArrayByList read. imgsList ends with one placeholder entry for the add
 * button, so its real image count is its size minus one.
 */
package com.zenvarix.expre.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.R;
import com.zenvarix.expre.adapter.AdapterPic;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.JuBaoInitbean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MypicadapterCallback;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//举报
public class JuBaoActivity extends BaseActivity implements View.OnClickListener, MypicadapterCallback {
    private TextView name, cnt;
    private ImageView hd;
    private Context context;
    /**
     * Id read from the starting intent's "id" extra and sent as the lid parameter by both
     * initdata() and senddata().
     */
    private String cid;
    private TextView send,tv_jietucnt;
    private TextView tv_right;
    private EditText edt;
    private GridView jietu;
    private AdapterPic adapterPic;
    /**
     * Grid data: uploaded images as maps with md5, name and src keys, followed by one trailing
     * entry whose path is "addflag". Inserts go before that entry, and the counters subtract one
     * for it.
     */
    private List<Map<String, String>> imgsList = new ArrayList<>();
    /**
     * Output file path of the last camera capture, set by photo() and read back when the
     * TAKE_PICTURE result arrives.
     */
    private String path = "";
    /**
     * Request code 0 for the camera intent, matched in onActivityResult().
     */
    private static final int TAKE_PICTURE = 0x000000;
    private String htJson;
    /**
     * Passed to AdapterPic; the counter text and the selector's free-slot count use the literal 3
     * instead of this field.
     */
    private static final int maxcont = 3;//可添加图片的上限

    @Override
    protected void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_ju_bao);
        cid = getIntent().getStringExtra("id");
        Log.i("tag", "======cid=>" + cid);
    }

    @Override
    protected void setMainUI() {
        name = (TextView) findViewById(R.id.name);
        cnt = (TextView) findViewById(R.id.cnt);
        tv_jietucnt= (TextView) findViewById(R.id.tv_jietucnt);
        send = (TextView) findViewById(R.id.send);
        tv_right = (TextView) findViewById(R.id.tv_right);
        hd = (ImageView) findViewById(R.id.hd);

        jietu= (GridView) findViewById(R.id.jietu);
        edt= (EditText) findViewById(R.id.edt);
        tv_right.setText("说明");

        // Seeds the list with the add-button entry before the adapter is built, so the grid starts
        // with only the add cell and a real image count of zero.
        Map<String, String> viewmap = new HashMap<>();//截图图片list
        viewmap.put("path", "addflag");
        imgsList.add(viewmap);
        adapterPic = new AdapterPic(context, imgsList,maxcont,this);
        jietu.setAdapter(adapterPic);
    }

    @Override
    protected void setListener() {
        send.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because the load runs in onStart(), the header is fetched again each time the screen
        // becomes visible, including after returning from the camera or the image selector.
        initdata();
    }

    private void initdata() {
        Map<String, String> params = new HashMap<>();
        params.put("lid", cid);
        params.put("tid", "5");
        HttpUtils.getInstance().OkHttpGet(context, true, okHttp, HttpData.REPORT, params,
                new RawResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Log.i("tag", "=========response==>" + response);
                        DialogManager.getInstnce().dismissNormalDialog();
                        JuBaoInitbean bean = new GsonBuilder().create().fromJson(response,JuBaoInitbean.class);
                        // Only ecode 0 fills the header. The avatar shows the bank_card drawable
                        // while loading or on error, and the route text is frtext, " - ", trtext;
                        // any other code shows the server's etext.
                        if (bean.getEcode()==0){
                            Glide.with(context).load(bean.getData().getHead()).placeholder(R.drawable.bank_card).error(R.drawable.bank_card).into(hd);//头像
                            name.setText(bean.getData().getFrtext()+" - "+bean.getData().getTrtext());
                            cnt.setText("数量: "+bean.getData().getCnt()+ "辆");
                        }else {
                            showToast(bean.getEtext());
                        }
                    }
                });
    }

    /**
     * 用lsit 生成json（最后一项为添加按钮，不计入）
     */
    public static JSONArray getJSONArrayByList(List<Map<String, String>> list) {
        // Returns an empty array when list is null or empty; when only the placeholder is left,
        // the loop below also runs zero times.
        JSONArray jsonArray = new JSONArray();
        if (list != null && !list.isEmpty()) {
            // Stops before the last index to skip the add-button entry, so [img1, img2, add] gives
            // two objects with src, name and md5. An entry whose put throws JSONException is
            // logged and left out.
            for (int i = 0; i < list.size() - 1; i++) {
                Map<String, String> object = list.get(i);
                JSONObject object1 = new JSONObject();
                try {
                    object1.put("src",object.get("src"));
                    object1.put("name",object.get("name"));
                    object1.put("md5",object.get("md5"));
                    jsonArray.put(object1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }
    /**
     * Posts lid, the same tid as initdata(), the reason text as content and the images as a JSON
     * array string in imgpack. onClick() has already checked that a reason and at least one image
     * are present.
     */
    private void senddata() {
        Map<String, String> params = new HashMap<>();
        params.put("lid", cid);
        params.put("tid", "5");
        params.put("content", edt.getText()+"");
        params.put("imgpack",getJSONArrayByList(imgsList).toString());
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.REPORTSAVE, params, context, new RawResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ecode = object.optInt("ecode");
                    // ecode 0 closes the screen after the toast; other codes keep it open and show
                    // etext, and an unparsable body shows a generic failure toast.
                    if (ecode == 0) {
                        showToast("举报成功");
                        finish();
                    } else {
                        showToast(object.optString("etext"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("提交失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // Submitting needs a non-empty reason and at least one uploaded image, meaning
                // imgsList must hold more than its lone placeholder. If either check fails, a
                // toast is shown and senddata() is not called.
                if (TextUtils.isEmpty(edt.getText().toString())){
                    showToast("请输入原因");
                    break;
                }
                if (imgsList.size()<=1){
                    showToast("请添加证据");
                    break;
                }
                senddata();
                break;
            // The right-hand text and the back icon both just close the screen.
            case R.id.tv_right:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void pathadd() {
        new JuBaoActivity.PopupWindows(context, jietu);
    }

    @Override
    public void pathdel(int position) {
        // Removes the tapped image and refreshes the counter. For example, [img1, img2, add]
        // shrinks to two entries and the text becomes "1/3".
        imgsList.remove(position);
        adapterPic.notifyDataSetChanged();
        tv_jietucnt.setText(imgsList.size()-1+"/3");
    }

    @Override
    public void srcdel(int position) {
        // Same removal and counter update as pathdel().
        imgsList.remove(position);
        adapterPic.notifyDataSetChanged();
        tv_jietucnt.setText(imgsList.size()-1+"/3");
    }

    /**
     * Opens the camera only when external storage is mounted and otherwise shows a toast. The
     * output file is named by the current time in milliseconds, recorded in path, and handed to
     * the camera as a file Uri in EXTRA_OUTPUT, so the picture is written to that file and not
     * returned in the result intent.
     */
    public void photo() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            File dir = new File(Environment.getExternalStorageDirectory() + "/2131689505//myimage/");
            if (!dir.exists()) {
                // mkdirs() also creates any missing parent folders.
                dir.mkdirs();
            }
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
            path = file.getPath();
            Uri imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        } else {
            Toast.makeText(context, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing is uploaded and the list stays
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //多图添加逻辑处理
                case ImageSelectorActivity.REQUEST_IMAGE:
                    // The selector returns the chosen file paths in "outputList". Each path is
                    // uploaded separately and enters imgsList only when its own response comes
                    // back.
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    for (String path : images) {
                        Map<String, String> map = new HashMap<>();
                        uppic(path);
                    }
                    break;
                case TAKE_PICTURE:
                    // Uses the path stored by photo(); the camera's result intent is not read.
                    uppic(path);
                    break;
            }
        }
    }
    //上传图片并解析返回结果
    private void uppic(final String path) {
        // The upload request is started from a new thread, and its outcome comes back through the
        // StringCallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getPicUrlJson(JuBaoActivity.this,path,0,new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("图片上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i("tag", "====response==>" + response);
                            JSONObject object = new JSONObject(response);
                            JSONObject object1 = object.optJSONObject("data");
                            // A response without a data object is a refusal: its etext is shown
                            // and nothing is added.
                            if (object1 == null) {
                                showToast(object.optString("etext"));
                                return;
                            }
                            Map<String,String> map  = new HashMap<>();
                            map.put("md5",object1.optString("md5"));
                            map.put("name",object1.optString("name"));
                            map.put("src",object1.optString("src"));
                            // Inserting at size - 1 keeps the add entry last. For example, with
                            // [img1, add] the new map goes to index 1, giving [img1, new, add] and
                            // the counter "2/3".
                            imgsList.add(imgsList.size()-1,map);
                            adapterPic.notifyDataSetChanged();
                            tv_jietucnt.setText(imgsList.size()-1+"/3");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }).start();
    }
    /**
     * Full-screen bottom sheet offering camera, album and cancel. Constructing it shows it
     * immediately, and each choice dismisses it.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable, together with focusable and outside-touchable, lets touches
            // outside the content dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown at the bottom of the window that holds parent, with no offset; update()
            // applies the settings to the popup that is already showing.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            TextView bt1 = (TextView) view.findViewById(R.id.item_popupwindows_camera);
            TextView bt2 = (TextView) view.findViewById(R.id.item_popupwindows_Photo);
            TextView bt3 = (TextView) view.findViewById(R.id.item_popupwindows_cancel);
            //拍照
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            //多图
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Storage permission is requested with code 100 before the selector opens.
                    // dismiss() below runs at once, not after the permission answer.
                    AndPermission.with(JuBaoActivity.this)
                            .requestCode(100)
                            .permission(Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // Limits the selection to the free slots: 3 minus the real
                                    // image count (size minus one). For example, with [img1, add]
                                    // it allows 3 - 2 + 1 = 2 more.
                                    ImageSelectorActivity.start(JuBaoActivity.this, 3 - imgsList.size() + 1, 1, false, true, false);
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    if (requestCode == 100) {
                                        // The settings dialog, with request code 400, appears only
                                        // when storage has been permanently denied; a plain denial
                                        // does nothing.
                                        if (AndPermission.hasAlwaysDeniedPermission(JuBaoActivity.this, deniedPermissions)) {
                                            AndPermission
                                                    .defaultSettingDialog(JuBaoActivity.this, 400)
                                                    .show();
                                        }
                                    }
                                }
                            }).start();
                    dismiss();
                }
            });
            //取消
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
