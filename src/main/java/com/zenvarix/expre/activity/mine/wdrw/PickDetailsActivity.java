/*
 * Shows one vehicle-pickup task and drives its photo upload, VIN entry and completion steps.
 * getData loads the task, and jsonInit fills the header views and hands each vehicle's record to
 * ListViewAdapter, whose rows hold two MyAdapter photo grids (normal and damage) and a VIN field.
 * Tapping a grid's trailing empty cell records the vehicle, grid offset and grid kind in tag,
 * tagGrid and isshousun; show, openCamear or openPhone and onActivityResult then feed the chosen
 * paths to sendPhone, which uploads them one by one and inserts each result before that cell. The
 * submit button's text picks the mode: "提交" validates and posts the photo lists through send,
 * while any other text asks for confirmation and calls getTiche to mark the pickup done.
 */
package com.zenvarix.expre.activity.mine.wdrw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kyleduo.switchbutton.SwitchButton;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.ImgsInfo;
import com.zenvarix.expre.bean.ListBean;
import com.zenvarix.expre.bean.PickDetailsBean;
import com.zenvarix.expre.bean.YanZhengInfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.NumberFormatUtil;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.DialogButton1;
import com.zenvarix.expre.view.MyGridView;
import com.zenvarix.expre.view.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick handles the back icon, both phone numbers and the submit button; the switch, grid cells,
 * dialog buttons and VIN fields register their own listeners.
 */
public class PickDetailsActivity extends BaseActivity implements View.OnClickListener {


    private MyListView listView;
    TextView tv_name_zhipai;
    TextView tv_name_gongsi;
    TextView tv_dainhua;
    TextView tv_name_ti;
    TextView tv_phone_ti;
    TextView tv_addr_ti;
    TextView tv_time_ti;
    TextView tv_submit;
    TextView tv_ispz;
    /**
     * Its checked state sets weikuan and the 是/否 label next to it.
     */
    private SwitchButton sb_ispz;
    /**
     * Parsed task, set by jsonInit; its vehicle list is the single store that the row adapters,
     * the uploads, the delete buttons and the submit request all read and change.
     */
    PickDetailsBean bean;
    private List<List<ListBean.GridBean>> allimgList;
    private List<ListBean> allList;

    /**
     * Request code that onActivityResult matches to recognise the camera result; the gallery
     * result is matched by ImageSelectorActivity.REQUEST_IMAGE instead.
     */
    private static int TAKE_CAMER_IMAGE = 11;

    private Dialog dialog;
    /**
     * Path the camera was told to write to; onActivityResult queues this path rather than reading
     * one from the returned intent.
     */
    private String picPath;
    /**
     * Queue of local image paths still to upload; sendPhone removes from its head and stops when
     * it is empty.
     */
    List<String> list_pic;
    /**
     * Created once in setMainUI, shown by sendPhone during an upload chain and dismissed when the
     * chain ends, fails or the screen is destroyed.
     */
    private ProgressDialog progressDialog;
    /**
     * Index of the vehicle whose grid started the current pick; it is read when each upload
     * response arrives, so it must still name that vehicle until the chain ends.
     */
    private int tag;
    private int tagList;
    /**
     * position % 5 of the tapped empty cell; openPhone caps the gallery pick at 5 - tagGrid.
     */
    private int tagGrid;
    private int n;
    /**
     * Sent as "fin" by send: 1 when the switch is on, 2 when it is off, which is also the start
     * state.
     */
    private int weikuan = 2;
    /**
     * True when the pick came from the damage grid, so uploads go into getImgpacks_imp instead of
     * getImgpacks.
     */
    private boolean isshousun = false;
    /**
     * getData sends it as "vcode" only when it is not empty.
     */
    private String yzm = "";
    /**
     * Both come from the loaded task; send posts both, and lid also becomes the "oid" of the
     * completion request.
     */
    private String lid;
    private String tid;
    private ListViewAdapter mAdapter;
    /**
     * Rows of the vehicle list; jsonInit fills it with the same YanZhengInfo objects the bean
     * holds, so a setVin made through a row is what submit validates and serializes.
     */
    List<YanZhengInfo> list;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pick_details);
    }

    @Override
    protected void setMainUI() {

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView view = (TextView) findViewById(R.id.tv_right);

        tvTitle.setText("提车任务详情");
        //先获取焦点
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        // Giving the title focus keeps a VIN field from taking focus when the screen opens; a VIN
        // is only stored when its field loses focus.
        tvTitle.requestFocus();

        tv_name_zhipai = (TextView) findViewById(R.id.tv_name_zhipai);
        tv_name_gongsi = (TextView) findViewById(R.id.tv_name_gongsi);
        tv_dainhua = (TextView) findViewById(R.id.tv_dainhua);
        tv_name_ti = (TextView) findViewById(R.id.tv_name_ti);
        tv_phone_ti = (TextView) findViewById(R.id.tv_phone_ti);
        tv_addr_ti = (TextView) findViewById(R.id.tv_addr_ti);
        tv_time_ti = (TextView) findViewById(R.id.tv_time_ti);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_ispz = (TextView) findViewById(R.id.tv_ispz);
        sb_ispz = (SwitchButton) findViewById(R.id.sb_ispz);
        //提车照片
        listView = (MyListView) findViewById(R.id.listview);
        list_pic = new ArrayList<>();
        // One dialog for the whole activity, so sendPhone can show it on the first file and leave
        // it up across the recursive calls.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        list=new ArrayList<>();
    }



    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_dainhua.setOnClickListener(this);
        tv_phone_ti.setOnClickListener(this);

        // Any toggle puts the button back into submit mode, so the changed "fin" value can be
        // posted again even after a finished upload.
        sb_ispz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tv_submit.setText("提交");
                if (isChecked) {
                    weikuan = 1;
                    tv_ispz.setText("是");
                } else {
                    tv_ispz.setText("否");
                    weikuan = 2;
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        getData();
    }

    private void getData() {
        params = new HashMap<>();
        // eid comes from the launching intent; if it is missing it defaults to 0 and is sent as
        // "0".
        params.put("eid", getIntent().getIntExtra("eid", 0) + "");
        if (!yzm.equals("")) {
            params.put("vcode", yzm);
        }
        // Both outcomes close DialogManager's normal dialog; only success parses the body, and
        // failure shows a network error toast.
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.pick_details, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                jsonInit(response);

                DialogManager.getInstnce().dismissNormalDialog();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }

    List<MyAdapter> list_myadapter;
    List<MyAdapter> list_myadapter_shousun;
    /**
     * gson maps the raw body onto PickDetailsBean, and every getData() chain below assumes those
     * nested objects are present.
     */
    private void jsonInit(String res) {
        Log.i("tag", "=============res==========>" + res);
        bean = gson.fromJson(res, PickDetailsBean.class);

        tv_name_zhipai.setText(bean.getData().getFuser().getUname());
        tv_name_gongsi.setText(bean.getData().getFuser().getCompany());
        tv_dainhua.setText(bean.getData().getFuser().getMobile());
        tv_name_ti.setText(bean.getData().getTuser().getUname());
        tv_phone_ti.setText(bean.getData().getTuser().getMobile());
        tv_addr_ti.setText(bean.getData().getTuser().getGadr().getAddr());
        tv_time_ti.setText(bean.getData().getTuser().getEtime());
        tid = bean.getData().getTid();
        lid = bean.getData().getLid();

        // Submit mode when there are no vehicles or the first vehicle has no photos; otherwise the
        // task counts as uploaded and the button offers completion. Either way each vehicle gets
        // one trailing ImgsInfo with an empty src, the cell MyAdapter draws as the add button.
        if (bean.getData().getVcar().getImgpacks().isEmpty() || bean.getData().getVcar().getImgpacks().get(0).getImgpacks().isEmpty()) {
            tv_submit.setText("提交");
            for (int j = 0; j < bean.getData().getVcar().getImgpacks().size(); j++) {
                ImgsInfo info = new ImgsInfo();
                info.setSrc("");
                // The same placeholder instance goes into both the normal and the damage list;
                // inserts elsewhere use size() - 1 so it stays last, and submit strips exactly one
                // last element from each list.
                bean.getData().getVcar().getImgpacks().get(j).getImgpacks().add(info);
                bean.getData().getVcar().getImgpacks().get(j).getImgpacks_imp().add(info);
            }
        } else {
            if (!bean.getData().getVcar().getImgpacks().get(0).getImgpacks().isEmpty()) {
                tv_submit.setText("提车完成");
                for (int j = 0; j < bean.getData().getVcar().getImgpacks().size(); j++) {
                    ImgsInfo info = new ImgsInfo();
                    info.setSrc("");
                    bean.getData().getVcar().getImgpacks().get(j).getImgpacks().add(info);
                    bean.getData().getVcar().getImgpacks().get(j).getImgpacks_imp().add(info);
                }
                // Opens the damage grid for vehicles that already have damage photos: a size above
                // 1 means at least one photo besides the placeholder, e.g. [photo, placeholder]
                // has size 2.
                for (int j = 0; j < bean.getData().getVcar().getImgpacks().size(); j++) {
                    if (bean.getData().getVcar().getImgpacks().get(j).getImgpacks_imp().size() > 1) {
                        bean.getData().getVcar().getImgpacks().get(j).setIszhankan(true);
                    }
                }


            }


        }
        // clear then addAll copies the references, so the rows and the bean share the YanZhengInfo
        // objects rather than copies.
        list.clear();
        list.addAll(bean.getData().getVcar().getImgpacks());
        mAdapter = new ListViewAdapter(this,list);
        listView.setAdapter(mAdapter);
        // Caches for the per-row grid adapters are reset on each load so rows get adapters for the
        // new lists; ListViewAdapter.getView reads them, so they must be non-null before the first
        // row binds.
        list_myadapter = new ArrayList<>();
        list_myadapter_shousun = new ArrayList<>();
    }

    /**
     * Last number handed to callPhone; onRequestPermissionsResult dials it for request code 1000.
     */
    String ticherenphone = "";

    /**
     * Row of the VIN field last tapped (set on finger-up), -1 until then; myWatcher writes into
     * this row.
     */
    int index=-1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_dainhua:
                ticherenphone = tv_dainhua.getText().toString();
                callPhone(ticherenphone);
                break;
            case R.id.tv_phone_ti:
                ticherenphone = tv_phone_ti.getText().toString();
                callPhone(ticherenphone);
                break;
            case R.id.tv_submit:
                // The button text selects the branch: "提交" uploads the photo lists, and any other
                // text, such as "提车完成", asks to confirm completion.
                if ((tv_submit.getText().toString().trim()).equals("提交")) {
                    boolean tagBoolean=true;
                    // Clearing focus makes the focused VIN field's listener store its text with
                    // setVin before the checks below read getVin.
                    View focused = getWindow().getDecorView().findFocus();
                    if (focused != null) {
                        focused.clearFocus();
                    }


                    int i;
                    // Stops at the first vehicle that fails. With the placeholder counted, size
                    // below 2 means no photo, while [photo, placeholder] passes. The VIN must be
                    // exactly 6 characters, so "12345" on vehicle 2 gives the second VIN message
                    // with 2 in it. Damage photos are not checked.
                    for (i = 0; i < bean.getData().getVcar().getImgpacks().size(); i++) {
                        if (bean.getData().getVcar().getImgpacks().get(i).getImgpacks().size()<2){
                            showToast("每辆车至少传1张验车照片");
                            return;
                        } else if (TextUtils.isEmpty(bean.getData().getVcar().getImgpacks().get(i).getVin())){
                            showToast("请填写第"+(i+1)+"辆车的车架号后六位");
                            return;
                        } else if (bean.getData().getVcar().getImgpacks().get(i).getVin().length() != 6) {
                            showToast("请正确填写第"+(i+1)+"辆车的车架号后六位");
                            return;
                        }
                    }


                    if (tagBoolean) {
                        System.out.println("执行");
                        for (i = 0; i < bean.getData().getVcar().getImgpacks().size(); i++) {
                            // Drop the trailing placeholder from both lists so it is not
                            // serialized into "imgpacks". It is added back once the request is built.
                            bean.getData().getVcar().getImgpacks().get(i).getImgpacks().remove(bean.getData().getVcar().getImgpacks().get(i).getImgpacks().size() - 1);
                            bean.getData().getVcar().getImgpacks().get(i).getImgpacks_imp().remove(bean.getData().getVcar().getImgpacks().get(i).getImgpacks_imp().size() - 1);
                        }
                        // The map carries only the serialized vehicle list here; send adds tid,
                        // lid and fin.
                        Map<String, String> map = new HashMap<>();
                        map.put("imgpacks", gson.toJson(bean.getData().getVcar().getImgpacks()));

                        send(map);
                        // gson has already produced the JSON string, so restoring the placeholders
                        // right after send, before its reply arrives, does not change the request
                        // body.
                        for (i = 0; i < bean.getData().getVcar().getImgpacks().size(); i++) {
                            ImgsInfo info = new ImgsInfo();
                            info.setSrc("");
                            bean.getData().getVcar().getImgpacks().get(i).getImgpacks().add(info);
                            bean.getData().getVcar().getImgpacks().get(i).getImgpacks_imp().add(info);
                        }
                        // Rebinds the rows so each grid shows its add cell again.
                        mAdapter.notifyDataSetChanged();

                    }
                } else {
                    // lid becomes the "oid" of the completion request made from the dialog.
                    showDialog("", "", lid);
                }
                break;

        }
    }

    /**
     * value1 and value2 pass straight to DialogButton1, and onClick passes empty strings. The
     * callback set through setOnClickCancel calls getTiche with fid before dismissing, while the
     * one set through setOnClickDetermine only dismisses.
     */
    private void showDialog(String value1, String value2, final String fid) {
        final DialogButton1 dialog = new DialogButton1(this, value1, "若提车未完成，请勿确认，以免钱车两空。", value2, "取消", "确定");
        dialog.setOnClickCancel(new DialogButton1.Cancel() {
            @Override
            public void onClickCancel() {
                getTiche(fid);
                dialog.dismiss();
            }
        });
        dialog.setOnClickDetermine(new DialogButton1.Determine() {
            @Override
            public void onClickDetermine() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Marks the pickup finished with a GET to save_extracted_carry. On ecode 0 it broadcasts four
     * refresh actions by name and closes the screen; any other ecode shows the server's etext, and
     * a network failure only shows a toast and keeps the screen open.
     */
    private void getTiche(String fid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", fid);
        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(), HttpData.save_extracted_carry, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("BJWaitTiCarFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("BJWaitQiYunFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("BJOrderActivity");
                        sendBroadcast(intent3);
                        finish();
                    } else {
                        CustomToast.showToast(PickDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                showToast("网络异常");
            }


        });
    }

    /**
     * With CALL_PHONE already granted it starts ACTION_CALL directly. Otherwise, and on any
     * exception while building or starting the call, it asks AndPermission for the phone group
     * with request code 100. On success it opens the dialer through ACTION_DIAL with the number
     * filled in rather than calling, and when the user has denied for good it shows the settings
     * dialog with code 400.
     */
    private void callPhone(final String trim) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + trim);
            intent.setData(data);
            if (ActivityCompat.checkSelfPermission(PickDetailsActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(
                                Permission.PHONE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.DIAL");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("tel:" + trim));
                                startActivity(intent);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(PickDetailsActivity.this, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(PickDetailsActivity.this, 400).show();
                                }
                            }
                        })
                        .start();
            } else {
                startActivity(intent);
            }

        } catch (Exception e) {

            // Same request flow as the branch above, reached when the first attempt throws.
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(
                            Permission.PHONE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.DIAL");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("tel:" + trim));
                            startActivity(intent);
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(PickDetailsActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(PickDetailsActivity.this, 400).show();
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Code 1000 places a direct call to ticherenphone when the first result is granted and
     * otherwise shows a toast; every other code goes to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1000:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent =
                            new Intent();
                    intent.setAction("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:" + ticherenphone));

                    startActivity(intent);
                } else {
                    Toast.makeText(this, "您已经禁用了权限，请您自己手动设置", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Bottom sheet with camera, gallery and cancel options, each of which dismisses it. The window
     * is pinned to the bottom, stretched to full width with zero padding so the sheet spans edge
     * to edge.
     */
    private void show() {
        dialog = new Dialog(this, R.style.PopupWindowBootoom);

        View inflate = LayoutInflater.from(this).inflate(R.layout.add_picture, null);

        TextView camear = (TextView) inflate.findViewById(R.id.activity_select_camear);
        TextView phone = (TextView) inflate.findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) inflate.findViewById(R.id.activity_select_cancel);
        camear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCamear();
                dialog.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPhone();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
     * Needs camera and storage permission; denial is handled as in callPhone. The image path is
     * the external storage root plus a yyyyMMdd_HHmmss.jpg name, kept in picPath for
     * onActivityResult.
     */
    private void openCamear() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        Permission.CAMERA,
                        Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        picPath = Environment.getExternalStorageDirectory().getPath();
                        // 时间戳名字存储图片
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String date = sDateFormat.format(new Date());
                        String fileName = date + ".jpg";
                        picPath = picPath + "/" + fileName;
                        File imageFile = new File(picPath);
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageFileUri = null;
                        // Up to API 23 a file Uri is passed to the camera; above that the Uri
                        // comes from FileProvider with authority package name + ".provider", and
                        // getUriForFile throws unless a provider with that authority is declared.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            imageFileUri = FileProvider.getUriForFile(PickDetailsActivity.this, getPackageName() + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(PickDetailsActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(PickDetailsActivity.this, 400).show();
                        }
                    }
                })
                .start();

    }

    /**
     * Gallery pick limited to 5 - tagGrid images: tapping the add cell at position 3 (three photos
     * shown) sets tagGrid 3 and allows 2 more. Positions wrap every 5, so position 6 gives tagGrid
     * 1 and a limit of 4.
     */
    private void openPhone() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        ImageSelectorActivity.start(PickDetailsActivity.this, 5-tagGrid, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(PickDetailsActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(PickDetailsActivity.this, 400).show();
                        }
                    }
                })
                .start();

    }

    /**
     * Both branches replace the upload queue and start sendPhone with the dialog shown. The camera
     * branch queues picPath, the file the camera was told to write; the gallery branch queues the
     * paths in "outputList".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == TAKE_CAMER_IMAGE) && resultCode == RESULT_OK) {
            list_pic.clear();
            list_pic.add(picPath);
            sendPhone(true);
        }
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            list_pic.clear();
            list_pic.addAll(images);
            progressDialog.cancel();
            sendPhone(true);
        }


    }


    /**
     * Uploads list_pic one file at a time: each call takes the head path on a new thread, and each
     * good response inserts the returned name, md5 and src before the placeholder of vehicle tag,
     * then calls sendPhone(false) for the next file without reshowing the dialog. Three gallery
     * paths give three uploads in order, then the empty-queue branch, which closes the dialog,
     * rebinds the rows and sets the button to "提交".
     */
    private void sendPhone(boolean show) {
        params = new HashMap<>();
        System.out.println("show了");
        if (list_pic.size() == 0) {
            progressDialog.dismiss();
            mAdapter.notifyDataSetChanged();
            tv_submit.setText("提交");
        } else {


            if (show) {
                progressDialog.show();
            }


            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The head is removed before its upload starts, so a failed file is not
                    // retried by the next call.
                    String path = list_pic.get(0);
                    list_pic.remove(0);
                    HttpUtils.getPicUrlJson(PickDetailsActivity.this, path, 0, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            progressDialog.dismiss();
                            mAdapter.notifyDataSetChanged();
                            MyUtils.titleToast(PickDetailsActivity.this, "图片上传异常");
                        }

                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(String response, int id) {
                            System.out.println("id-->" + id);

                            try {
                                JSONObject data = new JSONObject(response).optJSONObject("data");
                                // A response without "data" ends the chain. Remaining paths stay
                                // in list_pic.
                                if (data == null) {
                                    progressDialog.dismiss();
                                    mAdapter.notifyDataSetChanged();
                                    MyUtils.titleToast(PickDetailsActivity.this, "图片上传异常");
                                    tv_submit.setEnabled(true);
                                } else {
                                    ImgsInfo info = new ImgsInfo();
                                    info.setName(data.optString("name"));
                                    info.setMd5(data.optString("md5"));
                                    info.setSrc(data.optString("src"));
                                    if (isshousun) {
                                        // size() - 1 is the placeholder's index, so the photo
                                        // lands just before it and the add cell stays last: [a,
                                        // placeholder] becomes [a, b, placeholder].
                                        bean.getData().getVcar().getImgpacks().get(tag).getImgpacks_imp().add( bean.getData().getVcar().getImgpacks().get(tag).getImgpacks_imp().size() - 1, info);
                                    } else {
                                        bean.getData().getVcar().getImgpacks().get(tag).getImgpacks().add(bean.getData().getVcar().getImgpacks().get(tag).getImgpacks().size() - 1, info);
                                    }

                                    // Recursion continues the chain only after this response, so
                                    // uploads never overlap and keep the selection order.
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
        // Dismisses the upload dialog so it is not left attached to the finished activity's
        // window.
        progressDialog.dismiss();
    }

    /**
     * Adds tid, lid and fin to the caller's map and POSTs it to upload_vcar. On ecode 0 it
     * broadcasts a refresh to one of two screen groups, chosen by tid "1" or any other value, and
     * switches the button to "提车完成" so the next tap asks to confirm completion. Other ecodes show
     * etext; a network failure only closes the dialog and leaves the button in submit mode.
     */
    private void send(Map<String, String> params) {
        params.put("tid", tid);
        params.put("lid", lid);
        params.put("fin", weikuan + "");
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_vcar, params, this, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("上传成功-->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        CustomToast.showToast(PickDetailsActivity.this, "上传成功", 0);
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
                        tv_submit.setEnabled(true);
                        tv_submit.setText("提车完成");
                    } else {
                        CustomToast.showToast(PickDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }


    /**
     * gridview的Adapter
     */
    class MyAdapter extends BaseAdapter {


        /**
         * The vehicle's photo list from the bean itself, assigned without copying, so removals
         * here change what submit sends.
         */
        private List<ImgsInfo> icons;


        private LayoutInflater inflater; // 动态布局映射
        private Context context;
        private boolean isShowDelete;
        private int clickItemIndex = -1;// 记住点击item位置
        private String stat;
        private View deleteView;
        /**
         * Which of the two lists icons is; copied into the activity's isshousun when the add cell
         * is tapped.
         */
        private boolean isshousun;
        private ImageView img;
        /**
         * Row (vehicle) index, copied into the activity's tag when the add cell is tapped.
         */
        private int listPos;


        public MyAdapter(Context context, List icons, int listPos, String stat, boolean isshousun) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
            this.stat = stat;
            this.isshousun = isshousun;
            this.listPos = listPos;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            this.notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        // 记录点击的item位置
        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Draws at most 10 cells, placeholder included; with 12 entries only the first 10 draw
            // and the add cell, which is last, does not.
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview1, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ImgsInfo info = icons.get(position);
            viewHolder.tvTitle.setVisibility(View.GONE);
            // An empty src marks the placeholder: it shows only the add view, and tapping it
            // records the vehicle, position % 5 and list kind in the activity before opening the
            // picker sheet.
            if ("".equals(info.getSrc())) {
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.dele.setVisibility(View.GONE);
                viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("新添加");
                        tag = listPos;
                        tagGrid = position % 5;
                        PickDetailsActivity.this.isshousun = isshousun;
                        System.out.println("gridBean.getRequire()--->" + position);
                        show();
                    }
                });
            } else {
                // Stored src values are joined to HttpData.API to form the load URL; log_defout
                // shows while loading and on error.
                String src = HttpData.API + info.getSrc();
                System.out.println("src-->" + src);
                Glide.with(context).load(src).error(R.drawable.log_defout).placeholder(R.drawable.log_defout).into(viewHolder.icon);
                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the photo from the shared list and rebinds the outer list,
                            // which rebinds this grid through its cached adapter.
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
     * Views of one grid cell, looked up once per inflated cell and kept in the cell's tag for
     * reuse.
     */
    private class ViewHolder {


        RelativeLayout addview;
        ImageView dele;
        ImageView icon;
        TextView tvTitle;

        public ViewHolder(View convertView) {
            addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
            dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
            icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        }


    }
    /**
     * Copies the edited VIN text into text and into the vehicle at index, the row whose field was
     * last tapped.
     */
    class myWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            text[index] =s.toString();
            list.get(index).setVin(s.toString());

        }


    }

    String[] text;
    myWatcher mWatcher;
    /**
     * One row per vehicle: number and status, optional reject remark, VIN field, and the normal
     * and damage photo grids.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<YanZhengInfo> list;
        MyAdapter myadapter;
        MyAdapter myadapter_shousun;

        public ListViewAdapter(Context mContext, List<YanZhengInfo> list) {
            super();
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_gridview, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final YanZhengInfo yanZhengInfo = list.get(position);

            holder.ly_shousun.setVisibility(View.VISIBLE);
            // Row title is "车辆" plus the 1-based number formatted by NumberFormatUtil plus the
            // server's etext.
            holder.tvNum.setText("车辆" + NumberFormatUtil.formatInteger(position + 1) + yanZhengInfo.getEtext());
            holder.edt_chejiahao.setText(yanZhengInfo.getVin());
            holder.ly_rmk.setVisibility(View.GONE);

            Log.i("tag", "=================================================1====================>");
            // Status "1" shows under review, "2" shows rejected and reveals the remark row hidden
            // just above, and "3" shows passed.
            if ("1".equals(yanZhengInfo.getStat())) {
                holder.tv_stat.setText("审核中");
            } else if ("2".equals(yanZhengInfo.getStat())) {
                holder.tv_stat.setText("被驳回");
                holder.ly_rmk.setVisibility(View.VISIBLE);
                holder.tv_rmk.setText(yanZhengInfo.getRmk());
            } else if ("3".equals(yanZhengInfo.getStat())) {
                holder.tv_stat.setText("已通过");
            }
            // Grid adapters are cached per position so a rebind reuses the ones holding this
            // vehicle's lists; a new pair is made the first time a position binds after jsonInit
            // resets the caches.
            if (list_myadapter.size() <= position) {
                myadapter = new MyAdapter(mContext, yanZhengInfo.getImgpacks(), position, yanZhengInfo.getStat(), false);
                list_myadapter.add(myadapter);
                myadapter_shousun = new MyAdapter(mContext, yanZhengInfo.getImgpacks_imp(), position, yanZhengInfo.getStat(), true);
                list_myadapter_shousun.add(myadapter_shousun);
            } else {
                myadapter = list_myadapter.get(position);
                myadapter_shousun = list_myadapter_shousun.get(position);
            }


            // Records the row on finger-up and returns false so the EditText still handles the
            // touch and takes focus.
            holder.edt_chejiahao.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                index = position;
                            }

                            return false;
                        }
                    }
            );

            holder.edt_chejiahao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText et = (EditText) v;

                    if(mWatcher == null){
                        mWatcher = new myWatcher();
                    }

                    // The VIN is stored when the field loses focus; submit clears focus before
                    // it validates.
                    if(!hasFocus) {
                        list.get(position).setVin(et.getText().toString());
                        tv_submit.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.gridView.setAdapter(myadapter);
            holder.grd_shousun.setAdapter(myadapter_shousun);
            // The damage grid shows only when iszhankan is set, by jsonInit for vehicles with
            // damage photos or by tv_click; nothing here clears it.
            if (yanZhengInfo.iszhankan()) {
                holder.grd_shousun.setVisibility(View.VISIBLE);
            } else {
                holder.grd_shousun.setVisibility(View.GONE);
            }
            // Only expands: once iszhankan is true, further taps do nothing, and the rebind makes
            // the damage grid visible.
            holder.tv_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("tag", "=====================================3=========2======================stat=>");
                    if (!yanZhengInfo.iszhankan()) {
                        yanZhengInfo.setIszhankan(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });


            return convertView;
        }

        /**
         * Views of one vehicle row, looked up once per inflated row and kept in the row's tag for
         * reuse.
         */
        private class ViewHolder {
            private TextView tvNum, tv_click;
            private MyGridView gridView, grd_shousun;
            private EditText edt_chejiahao;
            private TextView tv_rmk, tv_stat;
            private LinearLayout ly_rmk, ly_shousun;

            public ViewHolder(View convertView) {
                tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                tv_click = (TextView) convertView.findViewById(R.id.tv_click);
                grd_shousun = (MyGridView) convertView.findViewById(R.id.grd_shousun);
                gridView = (MyGridView) convertView.findViewById(R.id.gridview);
                tv_rmk = (TextView) convertView.findViewById(R.id.tv_rmk);
                tv_stat = (TextView) convertView.findViewById(R.id.tv_stat);
                ly_rmk = (LinearLayout) convertView.findViewById(R.id.ly_rmk);
                ly_shousun = (LinearLayout) convertView.findViewById(R.id.ly_shousun);
                edt_chejiahao = (EditText) convertView.findViewById(R.id.edt_chejiahao);
            }
        }
    }
}
