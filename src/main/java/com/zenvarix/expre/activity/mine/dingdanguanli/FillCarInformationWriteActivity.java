/*
 * Loads one order's pickup details, destination details and handover-sheet photos from the server,
 * shows them as editable forms, and posts each section back on its own. getdata fetches the order
 * by tid and lid, and josndata fills the three sections. Each update button checks its section and
 * posts it to the upload endpoint with a "key" that names the section, then calls getdata again to
 * refresh. imgsList is the shared photo model: the "addflag" placeholder that draws the add tile
 * is kept as its last entry, and new photos are inserted before it. Grid rebuilds and re-enabling
 * the photo button go through mHandler messages 100 and 101.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.add.ConsignmentActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.FillCarInFormationBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.MyGridView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FillCarInformationWriteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Route parameter injected by ARouter and sent with every request; a value of "2" makes
     * josndata hide the destination and handover sections.
     */
    @Autowired
    public String tid;
    /**
     * Route parameter injected by ARouter and sent alongside tid with every request.
     */
    @Autowired
    public String lid;
    private TextView tvqUpdate;
    private TextView tvqEmpty;
    private LinearLayout llqData;
    private TextView tvqType;
    private EditText etqName;
    private EditText etqPhone;
    private TextView tvqTime;
    private EditText etqAddress;
    private LinearLayout llFcfs;
    private View viewFcfs;
    private TextView tvmUpdate;
    private TextView tvmEmpty;
    private LinearLayout llmData;
    private TextView tvmType;
    private TextView tvmTime;
    private EditText etmName;
    private EditText etmPhone;
    private EditText etmIdcard;
    private EditText etmAddress;
    private LinearLayout llJcfs;
    private View viewJcfs;
    private TextView tvpUpdate;
    private TextView tvpEmpty;
    private RelativeLayout rlpData;
    private MyGridView gridViewPz;
    private MyGridView gridViewDisplay;
    private MyAdapter myadapter;
    private ArrayList<String> options1Items;
    /**
     * Request code for the camera intent; onActivityResult compares against it to tell a camera
     * result from a gallery result.
     */
    private static int TAKE_CAMER_IMAGE =11;
    /**
     * Grid model for MyAdapter. A local photo map has a "path" and an empty "md5". A server photo
     * map has "src", "name" and "md5". The placeholder map has only path "addflag".
     */
    private List<Map<String, String>> imgsList = new ArrayList<>();
    /**
     * Gathers the server records (src, name, md5) during send; it is created in setListener and
     * cleared at the start of each send.
     */
    private List<Map<String, String>> list;
    private Dialog dialog;
    /**
     * Target file of the pending camera shot; it is set just before the camera launches and read
     * back in onActivityResult.
     */
    private String picPath;
    /**
     * Created in setListener; the grid's delete handlers remove entries from it by position.
     */
    private Map<Integer,String> maps;
    /**
     * Set to imgsList.size() when the add tile is tapped; openPhone passes 7 minus this as the
     * selection limit. For example, two photos plus the placeholder give 3, so up to 4 more can be
     * picked.
     */
    private int tagGrid;
    private int n;
    private ProgressDialog progressDialog;
    /**
     * Created on the main thread, so its messages run there; send runs on a worker thread and
     * posts message 101 here instead of touching views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // A fresh adapter is built over imgsList on every refresh, so the grid always
                    // reflects the list's current contents and positions.
                    myadapter = new MyAdapter(FillCarInformationWriteActivity.this, imgsList);
                    myadapter.notifyDataSetChanged();
                    gridViewPz.setAdapter(myadapter);
                    break;
                case 101:
                    // Re-enables the photo submit button that onClick disabled before calling
                    // send.
                    tvpUpdate.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_fill_car_information_write);
        // Fills tid and lid from the route; this must run before getdata reads them.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("取车信息");
        //取货地
        tvqUpdate = ((TextView) findViewById(R.id.tv_q_update));
        tvqEmpty = ((TextView) findViewById(R.id.tv_q_empty));
        llqData = ((LinearLayout) findViewById(R.id.ll_q_data));
        tvqType = ((TextView) findViewById(R.id.tv_q_type));
        etqName = ((EditText) findViewById(R.id.et_q_name));
        etqPhone = ((EditText) findViewById(R.id.et_q_phone));
        tvqTime = ((TextView) findViewById(R.id.tv_q_time));
        etqAddress = ((EditText) findViewById(R.id.et_q_address));
        //目的地
        llFcfs = ((LinearLayout) findViewById(R.id.ll_fcfs));
        viewFcfs = findViewById(R.id.view_fcfs);
        tvmUpdate = ((TextView) findViewById(R.id.tv_m_update));
        tvmEmpty = ((TextView) findViewById(R.id.tv_m_empty));
        llmData = ((LinearLayout) findViewById(R.id.ll_m_data));
        tvmType = ((TextView) findViewById(R.id.tv_m_type));
        tvmTime = ((TextView) findViewById(R.id.tv_m_time));
        etmName = ((EditText) findViewById(R.id.et_m_name));
        etmPhone = ((EditText) findViewById(R.id.et_m_phone));
        etmIdcard = ((EditText) findViewById(R.id.et_m_idcard));
        etmAddress = ((EditText) findViewById(R.id.et_m_address));
        //交车单
        llJcfs = ((LinearLayout) findViewById(R.id.ll_jcfs));
        viewJcfs = findViewById(R.id.view_jcfs);
        tvpUpdate = ((TextView) findViewById(R.id.tv_p_update));
        tvpEmpty = ((TextView) findViewById(R.id.tv_p_empty));
        rlpData = ((RelativeLayout) findViewById(R.id.rl_p_data));
        gridViewPz = ((MyGridView) findViewById(R.id.gv_pz));
        gridViewDisplay = ((MyGridView) findViewById(R.id.gv_pz_display));
        // Seeds the grid with the add placeholder so the add tile shows before server data
        // arrives.
        initImage();
    }

    private void initImage() {
        Map<String, String> viewmap = new HashMap<>();
        // "addflag" is the sentinel path that MyAdapter checks to draw the add tile instead of a
        // photo.
        viewmap.put("path", "addflag");
        imgsList.add(viewmap);
        mHandler.sendEmptyMessage(100);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvqUpdate.setOnClickListener(this);
        tvmUpdate.setOnClickListener(this);
        tvpUpdate.setOnClickListener(this);
        tvqTime.setOnClickListener(this);
        tvmTime.setOnClickListener(this);
        // maps and list are only created here, so the delete handlers and send depend on
        // setListener having run first.
        maps = new HashMap<>();
        list=new ArrayList<>();
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_q_update:
                getQData();
                break;
            case R.id.tv_q_time:
                initDatePicker1();
                break;
            case R.id.tv_m_update:
                getMData();
                break;
            case R.id.tv_p_update:
                // A size of 1 or less means only the placeholder is present, so there is no photo
                // to submit.
                if (imgsList.size()<=1){
                    CustomToast.showToast(this,"请添加交车单",Toast.LENGTH_SHORT);
                }else {
                    // Disabled to block repeat submits; it is re-enabled through message 101 on
                    // success, or directly on any upload error.
                    tvpUpdate.setEnabled(false);
                    send();
                }
                break;
            case R.id.tv_m_time:
                initDatePicker();
                break;

        }
    }

    /**
     * Requests the order's current data with tid and lid and passes the raw response to josndata.
     * onFailure does nothing, so the screen keeps whatever it already shows.
     */
    private void getdata() {
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.data_init, params, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                // Closes the shared loading dialog before parsing, so it is gone even if parsing
                // throws.
                DialogManager.getInstnce().dismissNormalDialog();
                josndata(response);
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Parses the response with gson and fills all three sections. It expects data, tak, fet and
     * cert to be present, because every getter chain below is dereferenced without checks.
     */
    private void josndata(String res) {
        FillCarInFormationBean bean = gson.fromJson(res, FillCarInFormationBean.class);
        System.out.println("填写取车信息");
        //取货地
        tvqEmpty.setVisibility(View.GONE);
        llqData.setVisibility(View.VISIBLE);
        tvqUpdate.setVisibility(View.VISIBLE);
        // A gtype of "1" shows the no-home-pickup label; any other value shows the home-pickup
        // label.
        if (bean.getData().getTak().getGtype().equals("1")) {
            tvqType.setText("不上门提车");
        } else {
            tvqType.setText("上门提车");
        }
        etqName.setText(bean.getData().getTak().getUname());
        etqPhone.setText(bean.getData().getTak().getMobile());
        // An empty gtime leaves the field's existing text, so the placeholder prompt that getQData
        // checks for stays in place.
        if (!bean.getData().getTak().getGtime().equals("")) {
            tvqTime.setText(bean.getData().getTak().getGtime());
        }
        // gadr may be null; in that case the address field is left unchanged.
        if (bean.getData().getTak().getGadr()!=null){
            etqAddress.setText(bean.getData().getTak().getGadr().getAddr());
        }
        // A tid of "2" hides the destination and handover sections and their dividers; any other
        // tid shows them.
        if (tid.equals("2")) {
            llFcfs.setVisibility(View.GONE);
            viewFcfs.setVisibility(View.GONE);
            llJcfs.setVisibility(View.GONE);
            viewJcfs.setVisibility(View.GONE);
        }else {
            llFcfs.setVisibility(View.VISIBLE);
            viewFcfs.setVisibility(View.VISIBLE);
            llJcfs.setVisibility(View.VISIBLE);
            viewJcfs.setVisibility(View.VISIBLE);
        }
        //目的地
        tvmUpdate.setVisibility(View.VISIBLE);
        tvmEmpty.setVisibility(View.GONE);
        llmData.setVisibility(View.VISIBLE);
        // The labels are the reverse of gtype's: an etype of "1" shows the deliver-to-door label,
        // and any other value shows the no-delivery label.
        if (bean.getData().getFet().getEtype().equals("1")) {
            tvmType.setText("送车上门");
        } else {
            tvmType.setText("不送车上门");
        }
        etmName.setText(bean.getData().getFet().getUname());
        etmPhone.setText(bean.getData().getFet().getMobile());
        etmIdcard.setText(bean.getData().getFet().getIidcard());
        // Same rule as gtime: an empty etime keeps the placeholder prompt that getMData checks
        // for.
        if (!bean.getData().getFet().getEtime().equals("")) {
            tvmTime.setText(bean.getData().getFet().getEtime());
        }
        if (bean.getData().getFet().getEadr()!=null){
            etmAddress.setText(bean.getData().getFet().getEadr().getAddr());
        }

        //交车单
        tvpUpdate.setVisibility(View.VISIBLE);
        tvpEmpty.setVisibility(View.GONE);
        rlpData.setVisibility(View.VISIBLE);
        gridViewDisplay.setVisibility(View.GONE);
        gridViewPz.setVisibility(View.VISIBLE);
        // With no saved images, the button reads submit and the grid keeps its entries. Otherwise
        // it reads modify and the grid is rebuilt from the server's image list.
        if (bean.getData().getCert().getImgpack().size() <= 0) {
            //用来判断是什么编辑
            System.out.println("为空");
            tvpUpdate.setText("提交");
        } else {
            tvpUpdate.setText("修改");
            // Clearing and re-seeding the placeholder keeps it last before the server images go
            // in; it also drops any local photos that were added but not yet submitted.
            imgsList.clear();
            initImage();
            List<FillCarInFormationBean.ImgpacksBean> imgpack = bean.getData().getCert().getImgpack();
            if (!imgpack.toString().equals("[]")) {
                for (int i = 0; i < imgpack.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("md5",imgpack.get(i).getMd5());
                    map.put("name",imgpack.get(i).getName());
                    map.put("src",imgpack.get(i).getSrc());
                    // Inserting at size minus 1 places each image just before the placeholder
                    // while keeping server order: [add] becomes [a, add], then [a, b, add].
                    imgsList.add(imgsList.size() - 1,map);
                }
            }
            // Rebuilds the grid once, after all server images have been inserted.
            mHandler.sendEmptyMessage(100);

        }
    }

    /**
     * Builds a bottom sheet with camera, gallery and cancel choices; each choice dismisses the
     * dialog after starting its action.
     */
    private void showPhone() {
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
        // Anchors the window at the bottom, strips the decor padding and sets full width so the
        // sheet spans the screen edge to edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度
        dialogWindow.setAttributes(lp);
        dialog.show();// 显示对话框
    }

    /**
     * Asks for camera and storage permission. Once granted, it builds a file path at the external
     * storage root named with the pattern yyyyMMdd_HHmmss.jpg, stores it in picPath, and launches
     * the camera to write into that file.
     */
    private void openCamear() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。
                        // 这里的requestCode就是申请时设置的requestCode。
                        picPath = Environment.getExternalStorageDirectory().getPath();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String fileName = dateFormat.format(new Date()) + ".jpg";
                        picPath = picPath + "/" + fileName;//照片文件路径
                        File imageFile = new File(picPath);
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageFileUri = null;
                        // Up to API 23 a file Uri is passed directly. On later versions a
                        // FileProvider content Uri with authority package name plus ".provider" is
                        // used, because handing a file Uri to another app throws
                        // FileUriExposedException there.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            imageFileUri = FileProvider.getUriForFile(FillCarInformationWriteActivity.this, getPackageName() + ".provider", imageFile);

                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (requestCode == 100) {
                            // 用AndPermission默认的提示语。
                            if (AndPermission.hasAlwaysDeniedPermission(FillCarInformationWriteActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(FillCarInformationWriteActivity.this,400)
                                        .show();
                            }
                        }
                    }
                })
                .start();

    }

    /**
     * Asks only for storage permission, then opens the image selector with 7 minus tagGrid as its
     * limit.
     */
    private void openPhone() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。

                        // 这里的requestCode就是申请时设置的requestCode。
                        ImageSelectorActivity.start(FillCarInformationWriteActivity.this, 7-tagGrid,
                                1, false, true, false);

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (requestCode == 100) {
                            // 用AndPermission默认的提示语。
                            if (AndPermission.hasAlwaysDeniedPermission(FillCarInformationWriteActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(FillCarInformationWriteActivity.this,400)
                                        .show();
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * Captured once when the activity is created, so the date checks compare against that moment
     * rather than the time of the tap.
     */
    Date currentTime = new Date(System.currentTimeMillis());

    /**
     * Date picker for the pickup time. A chosen date that fails the comparison with today resets
     * the field to its placeholder; otherwise a morning or afternoon picker follows.
     */
    private void initDatePicker1() {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Keeps only the text before the first space of each formatted date, so only the
                // date parts are compared.
                String choiceTime = TimeUtils.getTime(date).split(" ")[0];
                String time = TimeUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);
                // The first helper decides whether the date is accepted. The second decides
                // whether initOptionPicker gets true, which preselects the half-day from the
                // current hour.
                if (ConsignmentActivity.isDateOneBigger(choiceTime, time)) {
                    if (ConsignmentActivity.isDateOneBigger1(choiceTime, time)) {
                        initOptionPicker(choiceTime, true);
                    } else {
                        initOptionPicker(choiceTime, false);
                    }
                } else {
                    // Resetting to this exact prompt makes getQData treat the pickup time as
                    // unset.
                    tvqTime.setText("请选择起运地发车时间");
                    CustomToast.showToast(FillCarInformationWriteActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT);
                }
            }
        });
        //直接显示
        dialog.show();
    }

    /**
     * Index preselected in the half-day picker: 0 is morning and 1 is afternoon.
     */
    private int selectOptions = 0;

    /**
     * Offers morning and afternoon, preselecting by currentTime's hour when b is true and morning
     * otherwise. For example, with b true at 14:05, the hour 14 is at least 12, so index 1
     * (afternoon) is preselected. On confirm, tvqTime gets the date, two spaces, then the option.
     */
    private void initOptionPicker(final String time, boolean b) {
        options1Items = new ArrayList<>();
        options1Items.add("上午");
        options1Items.add("下午");
        if (!b) {
            selectOptions = 0;
        } else {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
                selectOptions = 1;
            } else {
                selectOptions = 0;
            }

        }
        //条件选择器初始化
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                // This combined text is what getQData later sends as gtime.
                tvqTime.setText(time + "  " + tx);
            }
        })
                .setTitleText(time)
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(getResources().getColor(R.color.line))//设置分割线的颜色
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleColor(getResources().getColor(R.color.black))
                .setCancelColor(getResources().getColor(R.color.sy_text))
                .setSubmitColor(getResources().getColor(R.color.main_select_color))
                .setTextColorCenter(getResources().getColor(R.color.black))//设置选中项的颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")//设置选择的三级单位
                .setSelectOptions(selectOptions)
                .build();

        //设置选项的数据
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * Date picker for the handover time; it does no check against today and writes the date part
     * straight into tvmTime.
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
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                String  choiceTime=TimeUtils.getTime(date).split(" ")[0];
                tvmTime.setText(choiceTime);
            }
        });
        //直接显示
        dialog.show();
    }


    /**
     * Adds a finished camera shot or every selected gallery path before the placeholder, each with
     * an empty md5 so send will upload it, then rebuilds the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera apps may return null data when EXTRA_OUTPUT is set, so the request-code test lets
        // the camera result through even without data.
        if (data != null || requestCode == TAKE_CAMER_IMAGE) {
            if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
                Map<String ,String> viewmap = new HashMap<>();
                viewmap.put("path",picPath);
                viewmap.put("md5","");
                imgsList.add(imgsList.size()-1,viewmap);
                mHandler.sendEmptyMessage(100);
            }
            // 如果用户选择好了图片，获取回传的数据
            if(resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE){
                // 获取返回的图片列表
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                for (String path: images) {
                    Map<String ,String> viewmap = new HashMap<>();
                    viewmap.put("path",path);
                    viewmap.put("md5","");
                    imgsList.add(imgsList.size()-1,viewmap);
                }
                mHandler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Read-only grid over server image maps: it loads each "src" by URL and always hides the add
     * tile and the delete icon.
     */
    class MyAdapter1 extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List icons;
        private ImageView img;
        private View deleteView;
        private boolean isShowDelete;
        private int clickItemIndex = -1;

        public MyAdapter1(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Shows at most 6 cells; an 8-entry list displays only the first 6.
            return icons.size() <= 6 ? icons.size() : 6;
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
            ViewHolder1 viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder1();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder1) convertView.getTag();
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            // "src" is a relative path, so it is prefixed with HttpData.API to form the URL.
            String src = HttpData.API + str.get("src");
            Picasso.with(FillCarInformationWriteActivity.this).load(src)
                    .into(viewHolder.icon, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {

                        }
                    });
            viewHolder.addview.setVisibility(View.GONE);
            viewHolder.icon.setClickable(false);
            viewHolder.dele.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Caches a cell's three views so recycled cells skip findViewById.
     */
    class ViewHolder1 {
        ImageView icon;
        ImageView dele;
        RelativeLayout addview;

    }


    /**
     * Editable grid over imgsList that draws one of three cell kinds: the add placeholder, a local
     * file, or a server image.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List icons;
        private ImageView img;
        private View deleteView;
        private boolean isShowDelete;
        private int clickItemIndex = -1;

        public MyAdapter(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // The cap of 6 also hides the add tile once there are 6 photos. For example, 6 photos
            // plus the placeholder make 7 entries, and only the 6 photos are drawn.
            return icons.size() <= 6 ? icons.size() : 6;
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
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            // Local and placeholder entries carry "path"; server entries carry only "src".
            if (str.containsKey("path")) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    // Records the current list size for openPhone's limit, then opens the
                    // camera/gallery chooser.
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tagGrid=icons.size();
                            showPhone();
                        }
                    });
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    // Local photos are decoded from disk through MyUtils.getBitmap with 500 by 500
                    // arguments.
                    Bitmap bitmap=MyUtils.getBitmap(path, 500,500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is the index captured when the cell was bound. It stays
                                // valid because every list change rebuilds the adapter through
                                // message 100.
                                imgsList.remove(position);
                                maps.remove(position);
                                mHandler.sendEmptyMessage(100);
                            }
                        });
                    }

                }
            } else if (str.containsKey("src")) {
                // Server images are loaded from the API host with Picasso; both callbacks do
                // nothing.
                String src = HttpData.API + str.get("src");
                Picasso.with(FillCarInformationWriteActivity.this).load(src)
                        .into(viewHolder.icon, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {

                            }
                        });
                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility()==View.VISIBLE){
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgsList.remove(position);
                            maps.remove(position);
                            mHandler.sendEmptyMessage(100);
                        }
                    });
                }
            }
            return convertView;
        }
    }
    class ViewHolder {
        ImageView icon;
        ImageView dele;
        RelativeLayout addview;

    }

    /**
     * Checks the pickup fields in order (name, phone, phone format, time, address), showing the
     * first failure as a toast. If all pass, it posts them under key "tak".
     */
    private void getQData() {
        if (etqName.getText().toString().trim().equals("")){
            CustomToast.showToast(this,"请输入起运地联系人姓名",Toast.LENGTH_SHORT);
        }else if (etqPhone.getText().toString().trim().equals("")){
            CustomToast.showToast(this,"请输入起运地联系人电话", Toast.LENGTH_SHORT);
        }else {
            // The number must be a 1 followed by ten digits: 13800000000 passes, while a 10-digit
            // value or one starting with 2 fails.
            boolean matches = etqPhone.getText().toString().trim().matches("[1][0-9]{10}");
            if (!matches){
                CustomToast.showToast(this,"请输入正确的电话号码",Toast.LENGTH_SHORT);
            }else if (tvqTime.getText().toString().trim().equals("请选择请选择发车时间") || tvqTime.getText().toString().trim().equals("请选择起运地发车时间")){
                CustomToast.showToast(this,"请选择请选择发车时间",Toast.LENGTH_SHORT);
            }else if (etqAddress.getText().toString().trim().equals("")){
                CustomToast.showToast(this,"请输入发车地址",Toast.LENGTH_SHORT);
            }else {
                params = new HashMap<>();
                params.put("tid", tid);
                params.put("lid", lid);
                params.put("key", "tak");
                params.put("uname", etqName.getText().toString().trim());
                params.put("mobile", etqPhone.getText().toString().trim());
                params.put("gtime", tvqTime.getText().toString().trim());
                // The address goes as a JSON string with lon and lat fixed at 0 and the typed text
                // under "addr".
                JSONObject obj=new JSONObject();
                try {
                    //经纬度
                    obj.put("lon",0);
                    obj.put("lat",0);
                    obj.put("addr",etqAddress.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("gadr", obj.toString());
                HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_data, params, this, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        System.out.println("上传成功-->"+response);
                        DialogManager.getInstnce().dismissNormalDialog();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // optInt returns 0 when "ecode" is absent, so a missing code is
                            // handled like success; any other code ends without a message.
                            int ecode=jsonObject.optInt("ecode");
                            if (ecode==0){
                                CustomToast.showToast(FillCarInformationWriteActivity.this,"上传成功",Toast.LENGTH_SHORT);
                                getdata();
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
        }
    }

    /**
     * Same flow as getQData for the destination, sent under key "fet". An ID card number is
     * required here, and an empty address is allowed.
     */
    private void getMData() {
        if (etmName.getText().toString().trim().equals("")){
            CustomToast.showToast(this,"请输入目的地联系人姓名",Toast.LENGTH_SHORT);
        }else if (etmPhone.getText().toString().trim().equals("")){
            CustomToast.showToast(this,"请输入目的地联系人电话", Toast.LENGTH_SHORT);
        }else {
            boolean matches = etmPhone.getText().toString().trim().matches("[1][0-9]{10}");
            if (!matches){
                CustomToast.showToast(this,"请输入正确的电话号码",Toast.LENGTH_SHORT);
            }else if (etmIdcard.getText().toString().trim().equals("")){
                CustomToast.showToast(this,"请输入身份证号码", Toast.LENGTH_SHORT);
            }else if (tvmTime.getText().toString().trim().equals("请选择交车时间")){
                CustomToast.showToast(this,"请选择交车时间", Toast.LENGTH_SHORT);
            }else {
                params = new HashMap<>();
                params.put("tid", tid);
                params.put("lid", lid);
                params.put("key", "fet");
                params.put("uname", etmName.getText().toString().trim());
                params.put("mobile", etmPhone.getText().toString().trim());
                params.put("etime",  tvmTime.getText().toString().trim());
                params.put("iidcard", etmIdcard.getText().toString().trim());
                JSONObject obj=new JSONObject();
                try {
                    //经纬度
                    obj.put("lon",0);
                    obj.put("lat",0);
                    obj.put("addr",etmAddress.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The destination address travels as JSON under "eadr", the counterpart of "gadr".
                params.put("eadr", obj.toString());
                HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_data, params, this, new RawResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        System.out.println("上传成功-->"+response);
                        DialogManager.getInstnce().dismissNormalDialog();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            int ecode=jsonObject.optInt("ecode");
                            if (ecode==0){
                                CustomToast.showToast(FillCarInformationWriteActivity.this,"上传成功",Toast.LENGTH_SHORT);
                                getdata();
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
        }
    }
    /**
     * Shows a progress dialog, clears list, then walks every entry except the trailing placeholder
     * on a worker thread. Entries that already have an md5 go into list directly; the rest are
     * uploaded and their returned records are added. Whichever add brings list to the photo count
     * builds the imgpack and calls getPData. For example, with 3 photos of which 1 is already on
     * the server, the loop adds 1 and the second of the two upload responses triggers the submit.
     */
    private void send() {
        params = new HashMap<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        list.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                    // The bound of size minus 1 skips the placeholder, which has no md5 key.
                    for (int j=0;j<imgsList.size()-1;j++){
                        // 已上传过的图片直接加入列表，其余的先上传
                        if (!imgsList.get(j).get("md5").equals("")){
                            if (addUploaded(imgsList.get(j))){
                                params.put("imgpack", "" + new JSONArray(list));
                                params.put("key", "chit");
                                progressDialog.cancel();
                                mHandler.sendEmptyMessage(101);
                                getPData();
                            }
                        }else {
                            String path=imgsList.get(j).get("path");
                            // j is passed as the request id, so each upload callback can be
                            // matched to its grid entry.
                            HttpUtils.getPicUrlJson(FillCarInformationWriteActivity.this, path, j, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    MyUtils.titleToast(FillCarInformationWriteActivity.this,"图片上传异常");
                                    progressDialog.cancel();
                                    tvpUpdate.setEnabled(true);
                                }
                                @Override
                                public void onResponse(String response, int id) {
                                    boolean done;
                                    try {
                                        JSONObject data=new JSONObject(response).optJSONObject("data");
                                        // A response without a data object counts as a failed
                                        // upload: toast, close the progress dialog, re-enable the
                                        // button.
                                        if (data==null){
                                            MyUtils.titleToast(FillCarInformationWriteActivity.this,"图片上传异常");
                                            progressDialog.cancel();
                                            tvpUpdate.setEnabled(true);
                                            return;
                                        }
                                        Map<String,String> mapss = new HashMap<>();
                                        mapss.put("src",data.optString("src"));
                                        mapss.put("name",data.optString("name"));
                                        mapss.put("md5",data.optString("md5"));
                                        done = addUploaded(mapss);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        MyUtils.titleToast(FillCarInformationWriteActivity.this,"图片上传异常");
                                        progressDialog.cancel();
                                        tvpUpdate.setEnabled(true);
                                        return;
                                    }
                                    // Only the callback that completes the count builds imgpack
                                    // and submits.
                                    if (done) {
                                        System.out.println("图片上传执行完毕");
                                        params.put("imgpack", "" + new JSONArray(list));
                                        params.put("key", "chit");
                                        progressDialog.cancel();
                                        mHandler.sendEmptyMessage(101);
                                        getPData();
                                    }
                                }
                            });
                        }
                    }
            }
        }).start();
    }
    /**
     * Synchronized so the loop and the upload callbacks append and compare the count as one step.
     * It returns true on the add that makes list's size equal to the number of real photos.
     */
    private synchronized boolean addUploaded(Map<String, String> map) {
        list.add(map);
        return list.size()==imgsList.size()-1;
    }
    /**
     * Adds tid, lid and key "cert" to the map that already holds imgpack; since the map key is the
     * same, "cert" replaces the "chit" that send put there. It then posts, and on ecode 0
     * refreshes the screen.
     */
    private void getPData() {
        params.put("tid", tid);
        params.put("lid", lid);
        params.put("key", "cert");
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_data, params, this, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("上传成功-->"+response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int ecode=jsonObject.optInt("ecode");
                    if (ecode==0){
                        CustomToast.showToast(FillCarInformationWriteActivity.this,"上传成功",Toast.LENGTH_SHORT);
                        getdata();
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
}
