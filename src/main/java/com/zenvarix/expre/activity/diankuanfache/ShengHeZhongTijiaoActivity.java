/*
 * Shows the review state of three advance-payment documents for one application "aid", and lets
 * the user email templates or upload two of them again. processLogic renders from the "info" extra
 * when it is present and otherwise fetches the detail with getdata; both paths end in show, which
 * hands each document to showImg. An upload runs as a chain: choose records uploadTid and asks for
 * storage permission if needed, the image picker answers through onActivityResult, upload sends
 * the file, and submit posts the returned image package with uploadTid. After a successful submit,
 * getdata reloads so the new status appears; aid and uploadTid are the state carried across these
 * asynchronous steps.
 */
package com.zenvarix.expre.activity.diankuanfache;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.DianKuaiFaCheXQBean;
import com.zenvarix.expre.bean.DianKuanFaCheImgInfo;
import com.zenvarix.expre.bean.DianKuanTiJiaoInfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 垫款申请审核中（列表stat 15/20）：显示申请人和三份资料（保证金凭证、采购合同、手续承诺函）的审核状态，
 * 可把合同/承诺函模板发到邮箱（save_download_tem），未上传或审核失败的合同、承诺函在此上传提交
 * （save_verify，tid 1采购合同 3手续承诺函）。extras："aid"，可带 "info"（DianKuanTiJiaoInfo），
 * 不带时按aid取详情。
 */
public class ShengHeZhongTijiaoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code matched in onRequestPermissionsResult to resume opening the picker after the
     * storage prompt.
     */
    private static final int PERMISSION_STORAGE = 101;

    /**
     * Application id from the "aid" extra, sent with the detail fetch, the email request and every
     * submission.
     */
    private String aid;
    private TextView tv_uname;
    private TextView tv_cash_stat, tv_contract_stat, tv_procedure_stat;
    private ImageView img_cash, img_contract, img_procedure;
    private TextView tv_contract_upload, tv_procedure_upload;
    private EditText edt_email;
    /**
     * 正在上传的资料：1采购合同 3手续承诺函
     */
    private String uploadTid = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sheng_he_zhong_tijiao);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("审核中");
        tv_uname = (TextView) findViewById(R.id.tv_uname);
        tv_cash_stat = (TextView) findViewById(R.id.tv_cash_stat);
        tv_contract_stat = (TextView) findViewById(R.id.tv_contract_stat);
        tv_procedure_stat = (TextView) findViewById(R.id.tv_procedure_stat);
        img_cash = (ImageView) findViewById(R.id.img_cash);
        img_contract = (ImageView) findViewById(R.id.img_contract);
        img_procedure = (ImageView) findViewById(R.id.img_procedure);
        tv_contract_upload = (TextView) findViewById(R.id.tv_contract_upload);
        tv_procedure_upload = (TextView) findViewById(R.id.tv_procedure_upload);
        edt_email = (EditText) findViewById(R.id.edt_email);
        // Read here so that getdata, sendEmail and submit all use the same value.
        aid = getIntent().getStringExtra("aid");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_send_email).setOnClickListener(this);
        tv_contract_upload.setOnClickListener(this);
        tv_procedure_upload.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The extra is optional: a caller that already holds the detail skips the network request;
        // otherwise the same fields come from DETAIL_DIANKUAN.
        DianKuanTiJiaoInfo info = (DianKuanTiJiaoInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            show(info.getUname(), info.getCash(), info.getContract(), info.getProcedure());
        } else {
            getdata();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_email:
                sendEmail();
                break;
            case R.id.tv_contract_upload:
                // "1" and "3" are the tid values that submit sends for the purchase contract and
                // the commitment letter.
                choose("1");
                break;
            case R.id.tv_procedure_upload:
                choose("3");
                break;
        }
    }

    private void show(String uname, DianKuanFaCheImgInfo cash, DianKuanFaCheImgInfo contract,
                      DianKuanFaCheImgInfo procedure) {
        tv_uname.setText(uname);
        // Passing null as the upload view gives the deposit voucher a status and an image but no
        // upload button.
        showImg(cash, tv_cash_stat, img_cash, null);
        showImg(contract, tv_contract_stat, img_contract, tv_contract_upload);
        showImg(procedure, tv_procedure_stat, img_procedure, tv_procedure_upload);
    }

    /**
     * stat：10审核中 20审核通过 30审核失败；没有资料为未上传。未上传和审核失败时可以上传
     */
    private void showImg(DianKuanFaCheImgInfo info, TextView tvStat, ImageView img, TextView upload) {
        // A null document is treated like an unknown stat, so it shows "未上传" and keeps its upload
        // button.
        String stat = info == null ? "" : info.getStat();
        if ("10".equals(stat)) {
            tvStat.setText("审核中");
        } else if ("20".equals(stat)) {
            tvStat.setText("审核通过");
        } else if ("30".equals(stat)) {
            tvStat.setText("审核失败");
        } else {
            tvStat.setText("未上传");
        }
        if (info != null && info.getImgpack() != null && !TextUtils.isEmpty(info.getImgpack().getSrc())) {
            img.setVisibility(View.VISIBLE);
            // The image URL is formed by appending the stored src to HttpData.API.
            Glide.with(this).load(HttpData.API + info.getImgpack().getSrc()).into(img);
        } else {
            img.setVisibility(View.GONE);
        }
        if (upload != null) {
            // Only "10" and "20" hide the button; "30", an empty stat or any other code leaves it
            // visible. For example, stat "30" shows 审核失败 together with the upload entry.
            boolean canUpload = !"10".equals(stat) && !"20".equals(stat);
            upload.setVisibility(canUpload ? View.VISIBLE : View.GONE);
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("aid", aid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.DETAIL_DIANKUAN, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                DianKuaiFaCheXQBean bean = gson.fromJson(setResponse(response), DianKuaiFaCheXQBean.class);
                // A null bean shows a generic message; a nonzero ecode or missing data shows the
                // server's etext. In both cases the screen keeps what it showed before.
                if (bean == null || bean.getEcode() != 0 || bean.getData() == null) {
                    showToast(bean == null ? "数据有误" : bean.getEtext());
                    return;
                }
                show(bean.getData().getUname(), bean.getData().getCash(), bean.getData().getContract(),
                        bean.getData().getProcedure());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }

    /**
     * 把合同、承诺函模板发到邮箱
     */
    private void sendEmail() {
        String email = edt_email.getText().toString().trim();
        // This only checks that the trimmed text is non-empty and contains "@"; for example "a@b"
        // is accepted and left to the server to judge.
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            showToast("请输入正确的邮箱");
            return;
        }
        params = new HashMap<>();
        params.put("aid", aid);
        params.put("email", email);
        // The reply is read only for ecode and etext; a body that is not JSON is logged and no
        // toast appears.
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.SAVE_DOWNLOAD_TEM, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    if (object.optInt("ecode") == 0) {
                        showToast("发送成功，请查收邮件");
                    } else {
                        showToast(object.optString("etext"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }

    private void choose(String tid) {
        // Stored before any permission prompt because the picker may be opened later from
        // onRequestPermissionsResult, which no longer knows which button was tapped.
        uploadTid = tid;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_STORAGE);
        } else {
            // Opens the picker for a single image, at most 1; its result returns through
            // onActivityResult with REQUEST_IMAGE.
            ImageSelectorActivity.start(this, 1, ImageSelectorActivity.MODE_SINGLE, false, true, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_STORAGE) {
            // Only one permission was requested, so the first grant result decides. A denial
            // leaves uploadTid set but starts nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageSelectorActivity.start(this, 1, ImageSelectorActivity.MODE_SINGLE, false, true, false);
            } else {
                showToast("请允许读取相册");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageSelectorActivity.REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            // The picker returns the selected paths as a serializable list; only the first entry
            // is used, and a cancelled or empty pick does nothing.
            List<String> paths = (List<String>) data.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT);
            if (paths != null && !paths.isEmpty()) {
                upload(paths.get(0));
            }
        }
    }

    private void upload(String path) {
        // The dialog covers the image upload; both callbacks dismiss it before doing anything
        // else.
        DialogManager.getInstnce().showNormalDialog(this);
        MyUtils.getPicUrlJson(this, path, 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("图片上传失败");
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    // A missing or empty "data" object means no image package came back, so the
                    // server's etext is shown and nothing is submitted.
                    if (data == null || data.length() == 0) {
                        showToast(object.optString("etext"));
                    } else {
                        // The whole data object is forwarded as a JSON string and becomes the
                        // imgpack field, tagged with the tid chosen in choose.
                        submit(uploadTid, data.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("图片上传失败");
                }
            }
        });
    }

    /**
     * 提交资料图片：imgpack是上传返回的 {src,name,md5}
     */
    private void submit(String tid, String imgpack) {
        params = new HashMap<>();
        params.put("ticket", MyUtils.getTicket(this));
        // A fresh random int for each submission; it may be negative, since nextInt() covers the
        // whole int range.
        params.put("random", new Random().nextInt() + "");
        params.put("tid", tid);
        params.put("aid", aid);
        params.put("imgpack", imgpack);
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.SAVE_VERIFY_DIANKUAN, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    if (object.optInt("ecode") == 0) {
                        showToast("提交成功");
                        // Reloading replaces what was shown, including data that came from the
                        // "info" extra. The submitted document then shows its new stat, and its
                        // upload button hides while it is under review.
                        getdata();
                    } else {
                        showToast(object.optString("etext"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }
}
