/*
 * Lets the user pick one of two identities during registration and routes the choice onward. flag
 * holds the choice: 0 for none, 1 for the logistics-company row and 2 for the driver row.
 * initbulibuli redraws the check images and markers from flag, so each change of flag is followed
 * by a call to it. The next button sends flag to one of three places depending on the from and
 * vcode extras. A separate row checks whether another app is installed and offers to open it or go
 * to a store page.
 */
package com.zenvarix.expre.activity.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.utils.MyUtils;

/**
 * 选择身份 注册时用
 */
public class XuanZheShenFenActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_wuliu, img_siji, bulibuli1, bulibuli2;
    private TextView next;//下一步
    private LinearLayout ly_wuliu, ly_siji, ly_xuancuole;//我是物流公司，我是司机,选错了
    private String phone, vcode;
    /**
     * Stays 0 until a row is tapped or the caller passes a flag extra; next refuses to continue
     * while it is 0.
     */
    private int flag = 0;
    private Context context;
    private String from;//判断是从哪里跳转来的，为buchong时进入补充信息界面
    private Dialog dialog;

    @Override
    protected void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_xuan_zhe_shen_fen);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("请选择您的身份");
        ly_wuliu = (LinearLayout) findViewById(R.id.ly_woshiwuliu);
        ly_siji = (LinearLayout) findViewById(R.id.ly_woshisiji);
        ly_xuancuole = (LinearLayout) findViewById(R.id.ly_xuancuole);
        img_siji = (ImageView) findViewById(R.id.img_woshisiji);
        img_wuliu = (ImageView) findViewById(R.id.img_woshiwuliu);
        bulibuli1 = (ImageView) findViewById(R.id.bulibuli1);
        bulibuli2 = (ImageView) findViewById(R.id.bulibuli2);
        next = (TextView) findViewById(R.id.next);
    }

    @Override
    protected void setListener() {
        ly_wuliu.setOnClickListener(this);
        ly_siji.setOnClickListener(this);
        next.setOnClickListener(this);
        ly_xuancuole.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        phone = intent.getStringExtra("phone");
        vcode = intent.getStringExtra("vcode");
        // getIntExtra falls back to 0 without a flag extra, so the screen opens with nothing
        // chosen and the images left as the layout defines them.
        flag = intent.getIntExtra("flag", 0);//补充信息的时候需要用
        from = intent.getStringExtra("from");
        initbulibuli();
    }

    private void initbulibuli() {
        // The unselected marker becomes INVISIBLE rather than GONE, so it keeps its space and the
        // rows don't shift; any flag other than 1 or 2 changes nothing.
        if (flag == 1) {
            bulibuli1.setVisibility(View.VISIBLE);
            bulibuli2.setVisibility(View.INVISIBLE);
            img_wuliu.setImageResource(R.drawable.regist_tid_check_y);
            img_siji.setImageResource(R.drawable.regist_tid_check_no);
        } else if (flag == 2) {
            bulibuli2.setVisibility(View.VISIBLE);
            bulibuli1.setVisibility(View.INVISIBLE);
            img_wuliu.setImageResource(R.drawable.regist_tid_check_no);
            img_siji.setImageResource(R.drawable.regist_tid_check_y);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ly_woshisiji:
                flag = 2;
                initbulibuli();
                break;
            case R.id.ly_woshiwuliu:
                flag = 1;
                initbulibuli();
                break;
            case R.id.ly_xuancuole:
                PackageManager packageManager = getPackageManager();
                // Whether the package is installed sets both the dialog's wording and what its
                // confirm button does.
                boolean haveapp = checkPackInfo(packageName_to);
                dialogUpdate(haveapp, packageManager);
                break;
            case R.id.next:
                // The checks run in order. No choice shows a toast. A from value of buchong opens
                // BuChongXinXiActivity and keeps this screen. A null or empty vcode returns flag
                // with RESULT_OK. Otherwise CompleteDataActivity receives flag, vcode and phone,
                // and this screen finishes.
                if (flag == 0) {
                    showToast("请选择一个身份");
                } else if ("buchong".equals(from)) {
                    Intent intent2 = new Intent(context, BuChongXinXiActivity.class);
                    intent2.putExtra("flag", flag);
                    startActivity(intent2);
                } else if (vcode == null || "".equals(vcode)) {
                    //把选择的身份返回给上一个界面
                    Intent intent2 = getIntent();
                    // Returning the starting intent with flag added gives the caller back its own
                    // extras along with the choice.
                    intent2.putExtra("flag", flag);
                    setResult(RESULT_OK, intent2);
                    finish();
                } else {
                    //转跳到完善用户信息
                    Intent intent1 = new Intent(context, CompleteDataActivity.class);
                    intent1.putExtra("flag", flag);
                    intent1.putExtra("vcode", vcode);
                    intent1.putExtra("phone", phone);
                    startActivity(intent1);
                    finish();
                }
                break;
        }
    }

    /**
     * Builds the prompt from a custom layout. When haveapp is true the confirm button starts the
     * package's launch intent; otherwise it calls MyUtils.jumpToMarket with this app's own package
     * name and a store package. Cancel dismisses through the dialog field, which show assigns
     * before any button can be tapped.
     */
    private void dialogUpdate(final boolean haveapp, final PackageManager packageManager) {
//1.创建alert
        final AlertDialog.Builder dia = new AlertDialog.Builder(this);
//2.拿到view inflate
        View versionDialog = LayoutInflater.from(this).inflate(R.layout.custom_dialog_two_layout, null);
//3.给alert放入view，返回alert
        dia.setView(versionDialog);
//4.根据id拿到控件
        TextView tvTitle = (TextView) versionDialog.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) versionDialog.findViewById(R.id.tv_msg);
        TextView btnUpdate = (TextView) versionDialog.findViewById(R.id.tv_update);
        TextView tvCancle = (TextView) versionDialog.findViewById(R.id.tv_cancle);

//5.设置按钮  标题  消息
        btnUpdate.setText("确定");

//6.show  dialog

        dialog = dia.show();
        // A touch outside does not close it; the back key can still cancel it, and the cancel
        // listener does nothing.
        dialog.setCanceledOnTouchOutside(false);
        //7.设置dialog  cancel监听
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        //提示内容
        tvTitle.setText("温馨提示");
        if (haveapp) {
            tvMsg.setText("是否跳转至示例汽车APP");
        } else {
            tvMsg.setText("是否确认下载示例汽车APP");
        }
        //按钮点击
        //跳转或下载
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (haveapp) {
                    //如果安装了 直接跳过去
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName_to);
                    startActivity(intent);
                } else {
                    MyUtils.jumpToMarket(XuanZheShenFenActivity.this, false,
                            getPackageName(), "com.tencent.android.qqdownloader");

                }
            }
        });
        //取消
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //要跳转的APP包名
    String packageName_to = "com.rnycl";

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed; the
     * exception is caught, packageInfo stays null and the result is false.
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
