/*
 * Lets the user attach inspection photos and a six-character frame number (VIN) to each car of one
 * order, then submits them. processLogic fetches the order's car entries into bean. josndata then
 * appends an empty-src placeholder to every car's photo list and damaged-photo list.
 * ListViewAdapter draws one row per car with two MyAdapter grids, and in each grid the placeholder
 * is the add cell. Tapping it records the target car and list in tag and isshousun; the camera or
 * gallery result then fills list_pic, and sendPhone uploads the paths one at a time, inserting
 * each result before the placeholder. Submit checks every car, strips the placeholders, posts the
 * JSON and restores them.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.kyleduo.switchbutton.SwitchButton;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.ImgsInfo;
import com.zenvarix.expre.bean.ListBean;
import com.zenvarix.expre.bean.YanZhengBean;
import com.zenvarix.expre.bean.YanZhengInfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.NumberFormatUtil;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.utils.sharDialog;
import com.zenvarix.expre.view.MyGridView;
import com.zenvarix.expre.view.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCarPhotoActivity extends BaseActivity implements View.OnClickListener {
    //拍照
    private static int TAKE_CAMER_IMAGE = 11;
    /**
     * Thumbnail of the first certificate image. Tapping it opens the enlarged img_da, and the
     * long-press popup on img_da is anchored below it.
     */
    private ImageView img_pz;
    /**
     * Order id from the launching intent. It goes into both the fetch query and the submit body,
     * together with tid.
     */
    public String lid;
    /**
     * Per-row caches of grid adapters, indexed by car position: this one holds the normal photo
     * list and the next one the damaged-photo list. josndata replaces both with empty lists on
     * every load.
     */
    List<MyAdapter> list_myadapter;
    List<MyAdapter> list_myadapter_shousun;
    TextView tvTitle;
    private MyListView listView;
    private LinearLayout llAdd;
    private TextView tvyczpSubmit;
    private SwitchButton isPz;
    private TextView tvIspz;
    private int tagGridLenth;
    /**
     * Position of the tapped add cell modulo 5. openPhone lets the gallery pick 5 - tagGrid
     * images, so an add cell at position 3 allows 2 and one at position 7 (7 % 5 = 2) allows 3.
     */
    private int tagGrid;
    private ListViewAdapter mAdapter;
    private TextView yaoqiu;
    Context context;
    private TextView tv_right;
    /**
     * Parsed server response, null until getdata succeeds. The certificate, submit and example
     * handlers all read it, so they depend on that load having finished.
     */
    YanZhengBean bean;
    /**
     * Holds the same YanZhengInfo objects as the bean's imgpacks, because addAll copies
     * references. VINs written through this list are therefore what submit checks and serializes.
     */
    List<YanZhengInfo> list;
    /**
     * Sized to the car count on each load; myWatcher writes the typed VIN into slot index.
     */
    String[] text;
    private ImageView img_da;
    private int tagList = 0;
    /**
     * Car position whose lists receive the next uploaded photos; the add cell sets it before the
     * chooser opens.
     */
    private int tag;
    /**
     * Selects the damaged-photo list (true) or the normal photo list (false) as the upload target.
     * It is copied from the tapped grid's adapter.
     */
    private boolean isshousun = false;
    long down = 0;
    private LinearLayout ly_pz;
    public int cnt;
    myWatcher mWatcher;
    private List<ListBean> allList;
    /**
     * Second order id from the intent. A value of "1" picks which group of refresh broadcasts send
     * fires.
     */
    public String tid;
    /**
     * Shown while sendPhone works through list_pic. It is dismissed when the queue empties, on an
     * upload error, and in onDestroy.
     */
    private ProgressDialog progressDialog;
    private List<String> listVreq;
    private Dialog dialog;
    private int ssss;
    /**
     * Absolute path the camera app is told to write to. onActivityResult reads it back, so it must
     * hold until the camera returns.
     */
    private String picPath;
    private LinearLayout ly_dakuanpingzhen;
    String PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_submit_carphotos);
        ARouter.getInstance().inject(this);
        // Kept for Glide loads, the popup and inflation inside listeners.
        context = this;
    }

    @Override
    protected void setMainUI() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("上传验车照片");
        listView = (MyListView) findViewById(R.id.listview);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        tvyczpSubmit = (TextView) findViewById(R.id.tv_yczp_submit);
        isPz = (SwitchButton) findViewById(R.id.sb_ispz);
        tvIspz = (TextView) findViewById(R.id.tv_ispz);
        yaoqiu = (TextView) findViewById(R.id.yaoqiu);
        img_pz = (ImageView) findViewById(R.id.img_pz);
        img_da = (ImageView) findViewById(R.id.img_da);
        ly_pz = (LinearLayout) findViewById(R.id.ly_pz);
        ly_dakuanpingzhen = (LinearLayout) findViewById(R.id.ly_dakuanpingzhen);
        // Concatenating "" turns a missing gtype extra into the string "null" rather than null, so
        // gtypeishangmen always receives a non-null argument. The deposit-proof section shows only
        // when it returns true.
        if (MyUtils.gtypeishangmen(getIntent().getStringExtra("gtype") + "")) {
            ly_dakuanpingzhen.setVisibility(View.VISIBLE);
        } else {
            ly_dakuanpingzhen.setVisibility(View.GONE);
        }
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("查看示例");
        // cnt defaults to 1 when the extra is absent; lid and tid stay null if their extras are
        // missing.
        cnt = getIntent().getIntExtra("cnt", 1);
        lid = getIntent().getStringExtra("lid");
        tid = getIntent().getStringExtra("tid");
        // list_pic must exist before any picker result arrives, since onActivityResult clears it.
        // list is filled later by josndata.
        list_pic = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        list = new ArrayList<>();
        Log.i("tag", lid + "---cnt---->" + cnt + "=============================>" + tid);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_right.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        tvyczpSubmit.setOnClickListener(this);
        img_pz.setOnClickListener(this);
        img_da.setOnClickListener(this);
        // A long press on the enlarged image opens a popup under the thumbnail with save and share
        // actions. Both read the first certificate, so they need bean loaded with a non-empty cert
        // list.
        img_da.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PopupWindow pop = new PopupWindow(context);
                View view1 = LayoutInflater.from(context).inflate(R.layout.pop_pzzp, null);
                TextView tv_save = (TextView) view1.findViewById(R.id.tv_save);
                TextView tv_share = (TextView) view1.findViewById(R.id.tv_share);
                tv_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Saves what the ImageView currently displays, at half its on-screen
                            // size, rather than downloading the source file.
                            SaveBitmapFromView(img_da);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        pop.dismiss();
                    }
                });
                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shares the full URL, HttpData.API plus the first certificate's src,
                        // passed both as the link and as the image.
                        sharDialog.shar(SubmitCarPhotoActivity.this, "转发打款凭证", "", HttpData.API + bean.getData().getCert().get(0).getSrc(), HttpData.API + bean.getData().getCert().get(0).getSrc(), "");
                        pop.dismiss();
                    }
                });
                pop.setContentView(view1);
                pop.showAsDropDown(img_pz);
                pop.setOutsideTouchable(true);
                pop.setBackgroundDrawable(new ColorDrawable(0));
                return false;
            }
        });
        // The switch drives the fin value in send: checked posts "1" and unchecked posts "2". This
        // listener only keeps the label and track colour in step.
        isPz.setThumbDrawableRes(R.drawable.bg_white_circle);
        isPz.setBackColorRes(R.color.bg_color);
        isPz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tvIspz.setText("是");
                    isPz.setBackColorRes(R.color.blue);
                } else {
                    tvIspz.setText("否");
                    isPz.setBackColorRes(R.color.bg_color);
                }
            }
        });
    }

    /**
     * Renders a laid-out view into a bitmap of its current size, scales it to half, and passes it
     * to saveBitmap under a millisecond timestamp name. For an 800x600 view the saved image is
     * 400x300. A view with zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException, which nothing here catches.
     */
    public void SaveBitmapFromView(View v) throws ParseException {
        //通过给定参数创建 一个新的 Bitmap
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.layout(0, 0, w, h);
        //在canvas图布上绘制任意的View
        v.draw(c);//通过canvas 绘制 view
        //压缩图片处理
        Matrix matrix = new Matrix();
        //画布宽高缩放一半
        matrix.postScale(0.5f, 0.5f);
        //产生压缩后图片
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // The name is the current time in milliseconds plus .JPEG, so repeated saves get distinct
        // names unless they fall in the same millisecond.
        saveBitmap(bmp, System.currentTimeMillis() + ".JPEG");
    }

    /**
     * Writes the bitmap as JPEG at quality 90 under the external DCIM folder, registers it with
     * MediaStore, then broadcasts a media scan for that path. The subfolder depends on
     * Build.BRAND: one brand string selects DCIM/Camera, every other brand plain DCIM.
     */
    public void saveBitmap(Bitmap bitmap, String bitName) {
        String fileName;
        File file;
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + bitName;
        } else {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + bitName;
        }
        file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // 格式为 JPEG
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                // 插入图库
                MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), bitName, null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        showToast("保存成功");
        // 发送广播，通知刷新图库的显示
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
    }

    @Override
    protected void processLogic() {
        // Loading the order is the only startup work here; every other action waits for bean.
        getdata();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_da:
                img_da.setVisibility(View.GONE);
                break;
            case R.id.img_pz:
                // Loads the first certificate into the full-size view with the same placeholder
                // and error drawable as the thumbnail. Tapping that view hides it again.
                Glide.with(context).load(HttpData.API + bean.getData().getCert().get(0).getSrc()).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(img_da);
                img_da.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_yczp_submit:
                boolean tagBoolean = true;
                // Clearing focus fires the VIN field's focus-loss listener, which copies the typed
                // text into its YanZhengInfo. Without this, a VIN still being edited would not be
                // seen by the checks below.
                View focused = getWindow().getDecorView().findFocus();
                if (focused != null) {
                    focused.clearFocus();
                }
                // Checks each car in order and stops at the first failure. A photo list of size 1
                // holds only the add placeholder, so a size under 2 means no real photo. The VIN
                // must be non-empty and exactly 6 characters: if car 2 has "12345", the toast
                // names car 2 and nothing is sent.
                for (int i = 0; i < bean.getData().getImgpacks().size(); i++) {
                    if (bean.getData().getImgpacks().get(i).getImgpacks().size() < 2) {
                        showToast("每辆车至少传1张验车照片");
                        return;
                    }
                    if (TextUtils.isEmpty(bean.getData().getImgpacks().get(i).getVin())) {
                        showToast("请填写第" + (i + 1) + "辆车的车架号后六位");
                        return;
                    }
                    if (bean.getData().getImgpacks().get(i).getVin().length() != 6) {
                        showToast("请正确填写第" + (i + 1) + "辆车的车架号后六位");
                        return;
                    }
                }
                if (tagBoolean) {
                    System.out.println("执行");
                    Map<String, String> map = new HashMap<>();
                    for (int i = 0; i < bean.getData().getImgpacks().size(); i++) {
                        // Drops the trailing empty-src placeholder from both lists so only
                        // uploaded photos are serialized. It runs after validation and before the
                        // request; it is added back once the request is built.
                        bean.getData().getImgpacks().get(i).getImgpacks().remove(bean.getData().getImgpacks().get(i).getImgpacks().size() - 1);
                        bean.getData().getImgpacks().get(i).getImgpacks_imp().remove(bean.getData().getImgpacks().get(i).getImgpacks_imp().size() - 1);
                    }
                    // Serializes the whole car list, placeholders removed, with the shared gson as
                    // a single imgpacks form value.
                    map.put("imgpacks", gson.toJson(bean.getData().getImgpacks()));
                    // send only starts the request. The placeholders are restored right after it,
                    // without waiting for the response.
                    send(map);
                    // Adds one new empty-src entry to the end of both lists of each car, the same
                    // object in both, so each grid again ends in an add cell.
                    for (int i = 0; i < bean.getData().getImgpacks().size(); i++) {
                        ImgsInfo info = new ImgsInfo();
                        info.setSrc("");
                        bean.getData().getImgpacks().get(i).getImgpacks().add(info);
                        bean.getData().getImgpacks().get(i).getImgpacks_imp().add(info);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Opens the example page at the URL the server returned with the order data.
                Intent intent1 = new Intent(this, ChaKanShiLiActivity.class);
                intent1.putExtra("url", bean.getData().getUrl());
                startActivity(intent1);
                break;
        }
    }

    /**
     * Fetches the car entries for lid and tid. On success josndata builds the list; on failure a
     * toast shows the error and the screen closes, since nothing can be edited without bean.
     */
    private void getdata() {
        params = new HashMap<>();
        params.put("lid", lid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.data_vcar, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                josndata(response);
                DialogManager.getInstnce().dismissNormalDialog();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                showToast("网络异常" + error_msg);
                DialogManager.getInstnce().dismissNormalDialog();
                finish();
            }
        });
    }

    /**
     * Parses the response into bean and prepares it for display. Whatever the data, every car's
     * photo list and damaged-photo list end in an empty-src add placeholder. When the first car
     * already has photos, the order counts as previously submitted: the submit button is hidden
     * until something changes, the switch follows fin, and the damaged grid opens for any car with
     * a real damaged photo.
     */
    private void josndata(String er) {
        Log.i("tag", "============YanZhengBean======." + er);
        bean = gson.fromJson(er, YanZhengBean.class);
        yaoqiu.setText(bean.getData().getVtext());
        // The certificate row appears only when the server sent at least one certificate; img_pz
        // and the share action then use the first one.
        if (!bean.getData().getCert().isEmpty()) {
            ly_pz.setVisibility(View.VISIBLE);
            Glide.with(context).load(HttpData.API + bean.getData().getCert().get(0).getSrc()).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(img_pz);
        }
        //末尾添加空对象作为添加按钮，提交前再移除
        if (bean.getData().getImgpacks().isEmpty() || bean.getData().getImgpacks().get(0).getImgpacks().isEmpty()) {
            for (int i = 0; i < bean.getData().getImgpacks().size(); i++) {
                ImgsInfo imgsInfo = new ImgsInfo();
                imgsInfo.setSrc("");
                bean.getData().getImgpacks().get(i).getImgpacks().add(imgsInfo);
                bean.getData().getImgpacks().get(i).getImgpacks_imp().add(imgsInfo);
            }
        } else {
            if (!bean.getData().getImgpacks().get(0).getImgpacks().isEmpty()) {
                for (int i = 0; i < bean.getData().getImgpacks().size(); i++) {
                    ImgsInfo imgsInfo = new ImgsInfo();
                    imgsInfo.setSrc("");
                    bean.getData().getImgpacks().get(i).getImgpacks().add(imgsInfo);
                    bean.getData().getImgpacks().get(i).getImgpacks_imp().add(imgsInfo);
                }
                // Hidden here. Finishing an upload batch (sendPhone with an empty queue) or
                // leaving a VIN field makes it visible again.
                tvyczpSubmit.setVisibility(View.GONE);
                // fin equal to "1" turns the switch on; any other value leaves it in its default
                // state.
                if (bean.getData().getFin().equals("1")) {
                    tvIspz.setText("是");
                    isPz.setChecked(true);
                    isPz.setBackColorRes(R.color.blue);
                }
                for (int i = 0; i < bean.getData().getImgpacks().size(); i++) {
                    // A size above 1 means at least one real damaged photo besides the
                    // placeholder, so that car's damaged grid starts expanded.
                    if (bean.getData().getImgpacks().get(i).getImgpacks_imp().size() > 1) {
                        bean.getData().getImgpacks().get(i).setIszhankan(true);
                    }
                }
            }
        }
        list.clear();
        list.addAll(bean.getData().getImgpacks());
        // text gets one slot per car. Its length must match list, because myWatcher indexes both
        // with the same index.
        text = new String[list.size()];
        mAdapter = new ListViewAdapter(this, list);
        listView.setAdapter(mAdapter);
        // The per-row adapter caches are reset so rows build their grids from the newly loaded
        // lists.
        list_myadapter = new ArrayList<>();
        list_myadapter_shousun = new ArrayList<>();
    }

    /**
     * Bottom sheet offering camera, gallery or cancel, laid out full width and wrap-content at the
     * bottom of the window. Each choice dismisses it after starting its action.
     */
    private void show() {
        dialog = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(R.layout.add_picture, null);
        TextView camear = (TextView) inflate.findViewById(R.id.activity_select_camear);
        TextView phone = (TextView) inflate.findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) inflate.findViewById(R.id.activity_select_cancel);
        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamear();
                dialog.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPhone();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    /**
     * Requests camera and storage permission, then launches the camera with an output location.
     * The full-size picture is therefore written to picPath instead of coming back only as a
     * thumbnail.
     */
    private void openCamear() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(new PermissionListener() {
                    //权限申请成功回调。
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        //判断当前版本号是否大于等于7.0  大于等于选择路径url    小于url
                        Log.i("tag", "====权限申请成功回调。=========>");
                        picPath = Environment.getExternalStorageDirectory().getPath();
                        // The file name is the local time to the second, in yyyyMMdd_HHmmss form,
                        // plus .jpg, and the file sits in the external storage root.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String fileName = timeStamp + ".jpg";
                        picPath = picPath + "/" + fileName;
                        File imageFile = new File(picPath);
                        Intent
                                cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 将拍取的照片保存到指定URI
                        Uri imageFileUri;
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            imageFileUri = FileProvider.getUriForFile(SubmitCarPhotoActivity.this, getPackageName() + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    //权限申请失败回调
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Any denial with request code 100 shows the settings dialog here, whereas
                        // openPhone shows it only for permanently denied permissions.
                        Log.i("tag", "====权限申请失败回调。=========>" + requestCode);
                        if (requestCode == 100) {
                            AndPermission.defaultSettingDialog(SubmitCarPhotoActivity.this, 400).show();
                        }
                    }
                })
                .start();
    }

    /**
     * Requests storage permission and opens the multi-image selector, limited to 5 - tagGrid
     * images.
     */
    private void openPhone() {

        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        ImageSelectorActivity.start(SubmitCarPhotoActivity.this, 5 - tagGrid, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        //如果用户选中了下面的永久不再提示按钮，将弹出一个Dialog,帮助用户重新授权
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(SubmitCarPhotoActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(SubmitCarPhotoActivity.this, 400).show();
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * Queue of local image paths waiting to upload. onActivityResult fills it and sendPhone
     * consumes it from the front.
     */
    List<String> list_pic;

    /**
     * The camera and the selector both feed list_pic and start the upload chain with the progress
     * dialog shown. A cancelled camera or selector changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍照
        if (requestCode == TAKE_CAMER_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The camera returns no path in the intent, so picPath, saved before launch, gives
                // the photo's location.
                list_pic.clear();
                list_pic.add(picPath);
                sendPhone(true);
            }
        }
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList"); // 得到图片地址
            list_pic.clear();
            list_pic.addAll(images);
            progressDialog.cancel();
            sendPhone(true);
        }
    }

    /**
     * Uploads one path from list_pic per call and chains itself from the success callback with
     * show false, so the progress dialog is shown once for the whole batch. Each uploaded image
     * becomes an ImgsInfo inserted just before the placeholder of car tag, in the list chosen by
     * isshousun. With three selected images the calls upload paths 1, 2 and 3; a fourth call finds
     * the queue empty, closes the dialog, refreshes the list and shows the submit button.
     */
    private void sendPhone(final boolean show) {
        params = new HashMap<>();
        System.out.println("show了");
        // The empty-queue branch ends the chain. It also runs directly when a picker returns no
        // images.
        if (list_pic.size() == 0) {
            progressDialog.dismiss();
            mAdapter.notifyDataSetChanged();
            tvyczpSubmit.setVisibility(View.VISIBLE);
        } else {
            if (show) {
                progressDialog.show();
            }
            // The worker thread only takes the next path and starts the upload; the result arrives
            // through the StringCallback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Removing the head before uploading means each path is tried once. After a
                    // failure the remaining paths stay queued until the next picker result clears
                    // the queue.
                    String path = list_pic.get(0);
                    list_pic.remove(0);
                    HttpUtils.getPicUrlJson( SubmitCarPhotoActivity.this, path, 0, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            progressDialog.dismiss();
                            mAdapter.notifyDataSetChanged();
                            MyUtils.titleToast(SubmitCarPhotoActivity.this, "图片上传异常");
                        }
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(String response, int id) {
                            System.out.println("id-->"+id);
                            try {
                                JSONObject obj1 = new JSONObject(response);
                                JSONObject data = obj1.optJSONObject("data");
                                // A response without a data object is handled like an upload error
                                // and also ends the chain.
                                if (data == null) {
                                    progressDialog.dismiss();
                                    mAdapter.notifyDataSetChanged();
                                    MyUtils.titleToast(SubmitCarPhotoActivity.this, "图片上传异常");
                                    tvyczpSubmit.setEnabled(true);
                                } else {
                                    ImgsInfo imgsInfo = new ImgsInfo();
                                    imgsInfo.setName(data.optString("name"));
                                    imgsInfo.setMd5(data.optString("md5"));
                                    imgsInfo.setSrc(data.optString("src"));
                                    //判断是否是受损照片
                                    if (isshousun) {
                                        // Inserting at size - 1 keeps the empty-src add
                                        // placeholder last. For a list of [photo, placeholder],
                                        // the new photo goes to index 1 and the placeholder moves
                                        // to index 2.
                                        bean.getData().getImgpacks().get(tag).getImgpacks_imp().add(bean.getData().getImgpacks().get(tag).getImgpacks_imp().size() - 1, imgsInfo);
                                    } else {
                                        bean.getData().getImgpacks().get(tag).getImgpacks().add(bean.getData().getImgpacks().get(tag).getImgpacks().size() - 1, imgsInfo);
                                    }
                                    // Continues with the next queued path without showing the
                                    // progress dialog again.
                                    sendPhone(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();
            System.out.println("执行完毕");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog as the activity is destroyed, so it does not outlive its
        // window.
        progressDialog.dismiss();
    }

    /**
     * Adds tid, lid and fin to the caller's map, which already holds imgpacks, and posts it to the
     * upload endpoint. On a success response with ecode 0 it broadcasts three refresh actions and
     * closes the screen.
     */
    private void send(Map<String, String> params) {
        params.put("tid", tid);
        params.put("lid", lid);
        // fin is "1" when the switch is on and "2" when it is off. josndata reads the same field
        // back and turns the switch on for "1".
        if (isPz.isChecked()) {
            params.put("fin", "1");
        } else {
            params.put("fin", "2");
        }
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_vcar, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("上传成功-->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject obj1 = new JSONObject(response);
                    // Only ecode 0 counts as success. Any other value leaves the screen open and
                    // shows the server's etext.
                    if (obj1.optInt("ecode") == 0) {
                        CustomToast.showToast(SubmitCarPhotoActivity.this, "上传成功", 0);
                        // tid "1" notifies one group of three receivers and any other tid the
                        // other group. The action names are plain strings that receivers must
                        // match exactly.
                        if (tid.equals("1")) {
                            Intent intent = new Intent("BJAllFragment");
                            sendBroadcast(intent);
                            Intent intent1 = new Intent("BJWaitTiCarFragment");
                            sendBroadcast(intent1);
                            Intent intent2 = new Intent("BJOrderActivity");
                            sendBroadcast(intent2);
                        } else {
                            Intent intent = new Intent("ReleaseVacancyAllFragment");
                            sendBroadcast(intent);
                            Intent intent1 = new Intent("ReleaseVacancyPickFragment");
                            sendBroadcast(intent1);
                            Intent intent2 = new Intent("ReleaseVacancyOrderActivity");
                            sendBroadcast(intent2);
                        }
                        tvyczpSubmit.setEnabled(true);
                        finish();
                    } else {
                        CustomToast.showToast(SubmitCarPhotoActivity.this, obj1.optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A transport failure only closes the loading dialog. The screen stays open with
                // the placeholders already restored by onClick, so the user can submit again.
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

    /**
     * Copies edited text into text[index] and into the matching car's VIN. index comes from the
     * VIN field's touch listener, so it refers to the row last touched.
     */
    class myWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            text[index] = editable.toString();
            list.get(index).setVin(editable.toString());
        }
    }

    /**
     * Row position of the VIN field last released by touch; -1 before any touch.
     */
    int index = -1;

    /**
     * Draws one row per car: a numbered title with the server's text, the VIN field, status and
     * remark, the photo grid and the collapsible damaged-photo grid. It keeps its own reference to
     * the list passed in, which is the activity's list field.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<YanZhengInfo> list;
        MyAdapter myadapter;
        MyAdapter myadapter_shousun;

        public ListViewAdapter(Context context, List<YanZhengInfo> l) {
            mContext = context;
            list = l;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final YanZhengInfo yanZhengInfo = list.get(position);
            holder.ly_shousun.setVisibility(View.VISIBLE);
            holder.tvNum.setText("车辆" + NumberFormatUtil.formatInteger((position + 1)) + yanZhengInfo.getEtext());
            holder.edt_chejiahao.setText(yanZhengInfo.getVin());
            // The remark block is hidden first because rows are recycled; only status "2" shows it
            // again with this row's remark.
            holder.ly_rmk.setVisibility(View.GONE);
            Log.i("tag", "=================================================1====================>");
            // Only statuses "1", "2" and "3" set the status label; status "2" also reveals the
            // remark.
            if ("1".equals(yanZhengInfo.getStat())) {
                holder.tv_stat.setText("审核中");
            } else if ("2".equals(yanZhengInfo.getStat())) {
                holder.tv_stat.setText("被驳回");
                holder.ly_rmk.setVisibility(View.VISIBLE);
                holder.tv_rmk.setText(yanZhengInfo.getRmk());
            } else if ("3".equals(yanZhengInfo.getStat())) {
                holder.tv_stat.setText("已通过");

            }

            // Grid adapters are cached by position. A position at or beyond the cache size creates
            // the pair for this car, and an earlier position reuses it, so a recycled row gets the
            // same adapters back for the same car.
            if (list_myadapter.size() <= position) {
                myadapter = new MyAdapter(mContext, yanZhengInfo.getImgpacks(), position, yanZhengInfo.getStat(), false);
                list_myadapter.add(myadapter);
                myadapter_shousun = new MyAdapter(mContext, yanZhengInfo.getImgpacks_imp(), position, yanZhengInfo.getStat(), true);
                list_myadapter_shousun.add(myadapter_shousun);
            } else {
                myadapter = list_myadapter.get(position);
                myadapter_shousun = list_myadapter_shousun.get(position);
            }
            final MyAdapter finalMyadapter = myadapter;

            // Records which row's VIN field the user touched. Returning false lets the EditText
            // still handle the touch and take focus.
            holder.edt_chejiahao.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                    }
                    return false;
                }
            });

            // On focus loss the typed VIN is stored on this row's YanZhengInfo and the submit
            // button is shown. This is how editing a previously submitted order makes submission
            // available again.
            holder.edt_chejiahao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    final EditText et = (EditText) view;
                    if (mWatcher == null) {
                        mWatcher = new myWatcher();
                    }
                    if (!b) {
                        list.get(position).setVin(et.getText().toString());
                        tvyczpSubmit.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.gridView.setAdapter(finalMyadapter);
            holder.grd_shousun.setAdapter(myadapter_shousun);
            // The damaged grid is visible for rows marked expanded. tv_click sets that flag, and
            // no code here sets it back to false, so expanding is one-way.
            if (yanZhengInfo.iszhankan()) {
                holder.grd_shousun.setVisibility(View.VISIBLE);
            } else {
                holder.grd_shousun.setVisibility(View.GONE);
            }
            holder.tv_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("tag", "=====================================3=========2======================stat=>");
                    if (!yanZhengInfo.iszhankan()) {
                        yanZhengInfo.setIszhankan(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });


            return view;
        }

        /**
         * Holds the row's views in the view tag so a recycled row skips the findViewById lookups.
         */
        private class ViewHolder {
            private TextView tvNum;
            private MyGridView gridView;
            private EditText edt_chejiahao;
            private MyGridView grd_shousun;
            private TextView tv_click;
            private TextView tv_rmk;
            private LinearLayout ly_rmk;
            private LinearLayout ly_shousun;
            private TextView tv_stat;

            public ViewHolder(View view) {
                tvNum = (TextView) view.findViewById(R.id.tv_num);
                tv_click = (TextView) view.findViewById(R.id.tv_click);
                grd_shousun = (MyGridView) view.findViewById(R.id.grd_shousun);
                gridView = (MyGridView) view.findViewById(R.id.gridview);
                tv_rmk = (TextView) view.findViewById(R.id.tv_rmk);
                tv_stat = (TextView) view.findViewById(R.id.tv_stat);
                ly_rmk = (LinearLayout) view.findViewById(R.id.ly_rmk);
                ly_shousun = (LinearLayout) view.findViewById(R.id.ly_shousun);
                edt_chejiahao = (EditText) view.findViewById(R.id.edt_chejiahao);
            }
        }
    }

    /**
     * Backs one photo grid: each ImgsInfo becomes a cell, and an entry with empty src becomes the
     * add cell. listPos and isshousun identify which car, and which of its two lists, the grid
     * shows; they are copied into the activity when the add cell is tapped.
     */
    class MyAdapter extends BaseAdapter {
        private boolean isShowDelete;
        private int clickItemIndex = -1;
        private LayoutInflater inflater;
        private Context context;
        private List<ImgsInfo> icons;
        private ImageView img;
        private View deleteView;
        private String stat;
        private boolean isshousun;
        private int listPos;

        public MyAdapter(Context context, List icons, int listPos, String stat, boolean isshousun) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
            this.stat = stat;
            this.isshousun = isshousun;
            this.listPos = listPos;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // At most 10 cells are shown. With 10 photos plus the placeholder the count is capped
            // at 10, so the add cell at index 10 is not drawn.
            return icons.size() <= 10 ? icons.size() : 10;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview1, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ImgsInfo info = icons.get(position);
            viewHolder.tvTitle.setVisibility(View.GONE);
            // Empty src marks the placeholder: the image and delete icon are hidden and the cell
            // acts as the add button.
            if ("".equals(info.getSrc())) {
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.dele.setVisibility(View.GONE);
                viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("新添加");
                        // Stores the target car, the add cell's position modulo 5 and which list
                        // to fill before opening the chooser, because the upload callbacks read
                        // these activity fields rather than the adapter's.
                        tag = listPos;
                        tagGrid = position % 5;
                        SubmitCarPhotoActivity.this.isshousun = MyAdapter.this.isshousun;
                        System.out.println("gridBean.getRequire()--->" + position);
                        show();
                    }
                });
            } else {
                // Server src values are joined to HttpData.API to form the load URL.
                final String src = HttpData.API + info.getSrc();
                System.out.println("src-->" + src);
                Glide.with(context).load(src).error(R.drawable.log_defout).placeholder(R.drawable.log_defout).into(viewHolder.icon);
                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes this entry from the grid's list and redraws the whole car
                            // list, which rebinds every row's grids.
                            icons.remove(info);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * Cell views for MyAdapter's grid layout, kept in the cell's view tag.
     */
    private class ViewHolder {
        RelativeLayout addview;
        ImageView dele;
        ImageView icon;
        TextView tvTitle;

        public ViewHolder(View view) {
            addview = (RelativeLayout) view.findViewById(R.id.qun_ziyuan_activity_add_pic);
            dele = (ImageView) view.findViewById(R.id.qun_ziyuan_imv_dele);
            icon = (ImageView) view.findViewById(R.id.qun_ziyuan_img_src);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    private void showdialog() {

    }

}
