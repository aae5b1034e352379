/*
 * Collects the rest of a registration: a real name, an optional referrer mobile, a company name or
 * a licence plate, and a city. These are added to the phone number, code and password read from
 * the starting Intent and posted to the register endpoint; a zero ecode then opens
 * RegisterSuccessAcitivty. The flag field decides which form is shown and which of pid 4 or 3 is
 * sent. It is set by the incoming extra, the radio group and a FLAG result, and each of these then
 * calls initshenfen. City choice returns from CityActivity as rid, and the plate prefix comes from
 * a picker popup. A text link checks whether a fixed package is installed and offers to open it or
 * to go to a market.
 */
package com.zenvarix.expre.activity.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.TongYongCallback;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.Pop_jiguan_picker;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteDataActivity extends BaseActivity implements View.OnClickListener {
    private EditText name;
    private EditText recommend;
    private EditText edt_name_gongsi, edt_chepaihao;
    private Button submit;
    private RadioGroup group;
    private LinearLayout ly_city;
    private RelativeLayout ly_chepaihao;
    private TextView tv_chepai_yua, tv_yonghuduan, tv_city;
    private String allname;
    private String city;
    private Dialog dialog;
    /**
     * Stays null until a city comes back in onActivityResult, and next() will not submit while it
     * is null or empty.
     */
    private String rid;  //城市的id
    private Context context;
    /**
     * sheng and zimu index MyApplication's mCities and mzimu arrays; they are handed to the plate
     * picker and replaced by its choice.
     */
    private int sheng = 0;
    private int zimu = 0;
    /**
     * Request code for the CityActivity pick, matched in onActivityResult.
     */
    private final int START_PLACE = 2;
    private String phone_num;
    private String vcode;
    private String pwd;
    private String stamp;
    /**
     * Doubles as the flag value for the company form and as a request code whose result reloads
     * flag.
     */
    private final int FLAG = 1;
    /**
     * Any value other than 1 shows the plate row, but next() adds pid and company or plate only
     * for 1 or 2.
     */
    private int flag;//1代表填写公司名称,2代表填写车牌号
    /**
     * Package looked up by checkPackInfo and launched from the download dialog.
     */
    String packageName_to = "com.rnycl";//判断客户端跳转

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_complete_data);
        context = this;
    }

    @Override
    protected void setMainUI() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_chepai_yua = (TextView) findViewById(R.id.tv_chepai_yua);
        tv_yonghuduan = (TextView) findViewById(R.id.tv_yonghuduan);
        //添加下划线
        tv_yonghuduan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        name = (EditText) findViewById(R.id.complete_data_name);
        recommend = (EditText) findViewById(R.id.complete_data_recommend);
        edt_name_gongsi = (EditText) findViewById(R.id.edt_name_gongsi);//公司名称
        edt_chepaihao = (EditText) findViewById(R.id.edt_chepaihao);//车牌号
        submit = (Button) findViewById(R.id.complete_data_submit);
        ly_city = (LinearLayout) findViewById(R.id.ly_city);
        ly_chepaihao = (RelativeLayout) findViewById(R.id.ly_chepaihao);
        group = (RadioGroup) findViewById(R.id.group);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Both buttons are reset to blue first, so only the newly checked one ends up
                // white.
                RadioButton rb0 = (RadioButton) findViewById(R.id.rb0);
                RadioButton rb1 = (RadioButton) findViewById(R.id.rb1);
                rb0.setTextColor(getResources().getColor(R.color.blue));
                rb1.setTextColor(getResources().getColor(R.color.blue));
                switch (checkedId) {
                    case R.id.rb0://个人
                        flag = 1;
                        rb0.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case  R.id.rb1:
                        flag = 2;
                        rb1.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
                // Re-run after every change so the visible field matches the new flag.
                initshenfen();
            }
        });
        tv_yonghuduan.setOnClickListener(this);
        tv_chepai_yua.setOnClickListener(this);
        ly_city.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        phone_num = intent.getStringExtra("phone");
        vcode = intent.getStringExtra("vcode");
        pwd = intent.getStringExtra("pwd");
        // Defaults to 1, the company form, when the caller sends no flag.
        flag = intent.getIntExtra("flag", 1);
        initshenfen();
    }

    /**
     * 根据获取的身份信息解析不同的页面
     **/
    private void initshenfen() {
        if (flag == FLAG) {//公司
            ly_chepaihao.setVisibility(View.GONE);
            edt_name_gongsi.setVisibility(View.VISIBLE);
        } else {//车牌号
            ly_chepaihao.setVisibility(View.VISIBLE);
            edt_name_gongsi.setVisibility(View.GONE);
        }
    }

    private void next() {
        String name_str = name.getText().toString().trim();
        // Length is measured in bytes, not characters. With Android's default UTF-8 a Chinese
        // character takes 3 bytes, so 6 characters (18 bytes) pass and 7 (21 bytes) are rejected.
        byte[] buff = name_str.getBytes();
        if (buff.length > 20) {
            Toast.makeText(this, "用户名过长", Toast.LENGTH_SHORT).show();
        } else {
            phone_num.matches("[1][0-9]{10}");//判断电话号码格式,结果未使用
            // Checks run in order: empty name, missing company for flag 1, missing plate for flag
            // 2, then no city. The first failure shows its toast and nothing is sent.
            if (TextUtils.isEmpty(name_str)) {
                Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            } else if (flag == FLAG && (edt_name_gongsi.getText().toString() == null ||
                    "".equals(edt_name_gongsi.getText().toString()))) {
                Toast.makeText(this, "请输入公司名称", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("tag",edt_chepaihao.getText().toString()+"车牌号" +
                        "----------------------" +
                        "公司名称>"+edt_name_gongsi.getText().toString());
                 if (flag == 2 && (edt_chepaihao.getText().toString() == null ||
                            "".equals(edt_chepaihao.getText().toString()))) {
                    Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();

                 }else if (rid == null || "".equals(rid)) {
                     Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
                 } else {
                     // random and stamp go into the request; stamp is kept in a field because
                     // json() forwards it to the success screen.
                     Random random = new Random();
                     int rand = random.nextInt();
                     //获取时间戳
                     stamp = System.currentTimeMillis() + "";
                     params = new HashMap<>();
                     params.put("mobile", phone_num);
                     params.put("random", "" + rand);
                     params.put("vcode", vcode);
                     params.put("stamp", stamp);
                     params.put("uname", name_str);
                     params.put("pwd", pwd);
                     params.put("rid", rid);
                     // pid 4 marks a company registration with a company field, and pid 3 a plate
                     // registration with a plate field.
                     if (flag == 1) {
                         params.put("pid", "4");
                         params.put("company", edt_name_gongsi.getText().toString());
                     } else if (flag == 2) {
                         params.put("pid", "3");
                         // The full plate joins the province-and-letter prefix shown in
                         // tv_chepai_yua with the typed number.
                         params.put("plate", tv_chepai_yua.getText() + edt_chepaihao.getText().toString());
                     }
                     // The referrer mobile is sent trimmed and may be empty, while fuid is always
                     // sent empty.
                     params.put("fmobile", recommend.getText().toString().trim());
                     params.put("fuid", "");
                     // The loading dialog is dismissed on both outcomes; only a success reply is
                     // parsed, and a failure is just logged.
                     HttpUtils.getInstance().OkHttpPost(okHttp, HttpData.registerCompleteData, params, this, new RawResponseHandler() {
                         @Override
                         public void onSuccess(int statusCode, String response) {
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
           }
        }
    }

    private void json(String response) {
        System.out.println("注册返回:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString yields "" for a missing key, so a reply without ecode counts as a failure
            // and its etext is toasted.
            String ecode = jsonObject.optString("ecode");
            String etext = jsonObject.optString("etext");
            if (!ecode.equals("0")) {
                Toast.makeText(this, etext, Toast.LENGTH_SHORT).show();
            } else {
                JSONObject data = jsonObject.optJSONObject("data");
                String ket = data.optString("ket");
                String tid = data.optString("tid");
                String uid = data.optString("uid");
                // ket, tid and uid from data are passed on with the stamp and phone, and finish()
                // keeps this form out of the back stack.
                Intent intent = new Intent(this, RegisterSuccessAcitivty.class);
                intent.putExtra("stamp", stamp);
                intent.putExtra("ket", ket);
                intent.putExtra("phone", phone_num);
                intent.putExtra("tid", tid);
                intent.putExtra("uid", uid);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_city:
                // The chosen city comes back in onActivityResult under START_PLACE.
                intent = new Intent(context, CityActivity.class);
                intent.putExtra("tag","2");
                intent.putExtra("rid",rid);
                intent.putExtra("title",getString(R.string.select_city));
                startActivityForResult(intent, START_PLACE);
                break;
            case R.id.tv_chepai_yua:
                new Pop_jiguan_picker(this, view, sheng, zimu, new TongYongCallback() {
                    @Override
                    public void tongyong(Object object) {
                        // The picker reports "province,letter" indices. For example "3,7" sets
                        // sheng to 3, zimu to 7 and the label to mCities[3] followed by mzimu[7].
                        // The stored pair is passed back to the next popup.
                        String jiguan_String = (String) object;
                        sheng = Integer.parseInt(jiguan_String.split(",")[0]);
                        zimu = Integer.parseInt(jiguan_String.split(",")[1]);
                        tv_chepai_yua.setText(MyApplication.getInstance().mCities[sheng] + MyApplication.getInstance().mzimu[zimu]);
                    }
                });
                break;
            case R.id.tv_yonghuduan://下载客户端
                PackageManager packageManager = getPackageManager();
                // Whether the package is installed picks both the dialog message and what its
                // confirm button does.
                dialogUpdate(checkPackInfo(packageName_to), packageManager);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied, so a cancelled city pick keeps the previous rid and
        // label.
        if (resultCode == RESULT_OK) {
            if (requestCode == FLAG) {
                flag = data.getIntExtra("flag", 1);
                initshenfen();
            }
            if (requestCode == START_PLACE) {
                // The label joins the returned name and cityname, while rid is what the request
                // sends.
                city = data.getStringExtra("name")+data.getStringExtra("cityname");
                rid  = data.getStringExtra("rid");
                tv_city.setText(city);
            }
        }
    }

    /**
     * 跳转或下载客户端的对话框
     */
    private void dialogUpdate(final boolean haveapp, final PackageManager packageManager) {
        AlertDialog.Builder dia = new AlertDialog.Builder(this);
        View versionDialog = LayoutInflater.from(this).inflate(R.layout.custom_dialog_two_layout, null);
        dia.setView(versionDialog);
        //设置对应的控件
        TextView tvTitle = (TextView) versionDialog.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) versionDialog.findViewById(R.id.tv_msg);
        TextView btnUpdate = (TextView) versionDialog.findViewById(R.id.tv_update);
        TextView tvCancle = (TextView) versionDialog.findViewById(R.id.tv_cancle);
        btnUpdate.setText("确定");
        // show() returns the dialog, which is kept in the field so the cancel button can dismiss
        // it.
        dialog = dia.show();
        // Taps outside do not close it; the back key still cancels it, and the cancel listener
        // does nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });// 监听返回键

        tvTitle.setText("温馨提示");
        if (haveapp) {
            tvMsg.setText("是否跳转至星路汽车APP");
        } else {
            tvMsg.setText("是否确认下载星路汽车APP");
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the app installed it is started through its launch intent; otherwise the
                // market jump is used with this app's own package name.
                if (haveapp) {
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName_to);
                    startActivity(intent);
                } else {
                    MyUtils.jumpToMarket(CompleteDataActivity.this, false, getPackageName(), "com.tencent.android.qqdownloader");
                }
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查安装包
     */
    private boolean checkPackInfo(String packname) {
        // NameNotFoundException is caught and only logged, leaving packageInfo null so the method
        // returns false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

}
