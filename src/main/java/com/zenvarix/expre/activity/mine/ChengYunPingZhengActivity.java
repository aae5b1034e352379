/*
 * Shows an order's voucher images and, for the carrier, uploads more. getdata loads the images
 * stored under data.cert.imgpack into saved, and show redraws the strip as saved images followed
 * by locally picked files. Submit uploads each picked file separately, counting answers in
 * answered against total. Once all have answered, uploadDone posts saved plus uploaded as the full
 * new imgpack. On success the uploaded paths leave picked and getdata reloads, so saved matches
 * the server again.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.Thumbnails;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承运凭证: the carriage vouchers of an order (the "cert" images of the order's data). Extras
 * "tid", "lid" (order type and id) and "from": "wuliu" when the carrier opens it, who can add
 * images and submit them; everyone else only looks.
 */
public class ChengYunPingZhengActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cap on saved plus picked images; the add button passes the remaining room to the selector.
     */
    private static final int MAX_IMAGES = 9;
    private String tid, lid;
    private LinearLayout ll_images;
    private TextView tv_empty, tv_submit;
    /** Images already on the server, as {src, name, md5}. */
    private JSONArray saved = new JSONArray();
    /** Local files picked and not uploaded yet. */
    private List<String> picked = new ArrayList<>();
    /**
     * Entries from the current upload round, in the order their responses arrive, not the order of
     * picked.
     */
    private JSONArray uploaded;
    /**
     * Responses received in the current round, successful or not; compared with total to tell when
     * the round is over.
     */
    private int answered;
    /**
     * Number of files in the current round, fixed at submit time even if picked grows while
     * uploads run.
     */
    private int total;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_cheng_yun_ping_zheng);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("承运凭证");
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tid = getIntent().getStringExtra("tid");
        lid = getIntent().getStringExtra("lid");
        // Any other value, a missing extra included, hides the add and submit buttons.
        if (!"wuliu".equals(getIntent().getStringExtra("from"))) {
            findViewById(R.id.ly_buttons).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        tv_submit.setOnClickListener(this);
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
            case R.id.tv_add:
                // For example, 3 saved and 2 picked leave 9 - 3 - 2 = 4, so the selector allows
                // four more; at 0 or less it only shows the toast.
                int left = MAX_IMAGES - saved.length() - picked.size();
                if (left <= 0) {
                    showToast("最多上传" + MAX_IMAGES + "张");
                } else {
                    ImageSelectorActivity.start(this, left, 1, false, true, false);
                }
                break;
            case R.id.tv_submit:
                if (picked.isEmpty()) {
                    showToast("请添加凭证图片");
                } else {
                    // Submit stays disabled while answered and total belong to a running round;
                    // uploadDone or the save callbacks enable it again.
                    tv_submit.setEnabled(false);
                    upload();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection or another request code is ignored; new paths are appended, so
        // earlier picks stay.
        if (data != null && resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            @SuppressWarnings("unchecked")
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (images != null) {
                picked.addAll(images);
                show();
            }
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.data_init, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject data = new JSONObject(setResponse(response)).optJSONObject("data");
                    JSONObject cert = data == null ? null : data.optJSONObject("cert");
                    JSONArray imgpack = cert == null ? null : cert.optJSONArray("imgpack");
                    // A missing data, cert or imgpack leaves saved empty, so the limit count and
                    // show treat the order as having no images.
                    saved = imgpack == null ? new JSONArray() : imgpack;
                    show();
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

    /**
     * Uploads each picked file; once every upload has answered, saves the saved images plus the
     * uploaded ones as the order's "cert".
     */
    private void upload() {
        uploaded = new JSONArray();
        answered = 0;
        total = picked.size();
        for (int i = 0; i < total; i++) {
            // Both callbacks count the answer before anything else, so each file moves the round
            // towards total whether it fails or not.
            HttpUtils.getPicUrlJson(this, picked.get(i), i, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    answered++;
                    uploadDone();
                }

                @Override
                public void onResponse(String response, int id) {
                    answered++;
                    try {
                        // A response without data counts as answered but adds no entry, which
                        // uploadDone sees as a shortfall.
                        JSONObject data = new JSONObject(response).optJSONObject("data");
                        if (data != null) {
                            JSONObject image = new JSONObject();
                            image.put("src", data.optString("src"));
                            image.put("name", data.optString("name"));
                            image.put("md5", data.optString("md5"));
                            uploaded.put(image);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    uploadDone();
                }
            });
        }
    }

    private void uploadDone() {
        if (answered < total) {
            return;
        }
        // Any failed or data-less upload makes uploaded shorter than total. Nothing is saved,
        // picked keeps all its paths, and the next submit uploads every one of them again.
        if (uploaded.length() < total) {
            showToast("图片上传异常");
            tv_submit.setEnabled(true);
            return;
        }
        // The posted imgpack is the complete list: the saved entries first, then the newly
        // uploaded ones.
        JSONArray imgpack = new JSONArray();
        for (int i = 0; i < saved.length(); i++) {
            imgpack.put(saved.opt(i));
        }
        for (int i = 0; i < uploaded.length(); i++) {
            imgpack.put(uploaded.opt(i));
        }
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        params.put("key", "cert");
        params.put("imgpack", imgpack.toString());
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.upload_data, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                tv_submit.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("ecode") == 0) {
                        showToast("上传成功");
                        // Removes only the first total paths, the ones this round uploaded; paths
                        // picked while the round ran stay for the next submit.
                        picked.subList(0, total).clear();
                        sendBroadcast(new Intent("ConsignmentOrderDetailsActivity"));
                        // Reloading replaces saved with the server's list, which now includes the
                        // uploads, and redraws the strip.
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
                // A failed save re-enables submit and keeps picked, so the next submit uploads
                // those files again.
                tv_submit.setEnabled(true);
            }
        });
    }

    /**
     * Thumbnails of the saved images followed by the picked ones; a tap shows one full size.
     */
    private void show() {
        ll_images.removeAllViews();
        for (int i = 0; i < saved.length(); i++) {
            JSONObject image = saved.optJSONObject(i);
            if (image != null) {
                // A server src is joined onto HttpData.API to form the image address.
                addImage(HttpData.API + image.optString("src"), false);
            }
        }
        for (String path : picked) {
            addImage(path, true);
        }
        // The empty hint shows only when neither list added a thumbnail.
        tv_empty.setVisibility(ll_images.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void addImage(final String src, boolean local) {
        ImageView imageView = Thumbnails.add(this, ll_images, src);
        if (local) {
            // Picked paths are local files and load from disk; server images load by URL.
            Glide.with(this).load(new File(src)).into(imageView);
        } else {
            Glide.with(this).load(src).into(imageView);
        }
    }
}
