/*
 * Shows one card record passed in through intent extras (icon URL, name, trailing digits and bid)
 * and lets the user make it the default or unbind it. Both actions post the card's bid to a
 * different HttpData endpoint through HttpUtils.OkHttpPostTicket and read the JSON reply the same
 * way. An ecode of 0 shows a success toast and closes the screen. Any other ecode, or a network
 * failure, shows a failure toast and keeps the screen open.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.GlideCircleTransform;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YHKDetailsActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivIcon;
    private TextView tvName,tvNum;

    /**
     * Card id read from the "bid" extra in setMainUI; dft and delete read the extra again rather
     * than this field.
     */
    private String bid;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_yhk_details);
    }

    @Override
    protected void setMainUI() {
        bid = getIntent().getStringExtra("bid");
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        // The image URL comes from the "icon" extra. The bank_card drawable shows while loading
        // and when loading fails, and the image is passed through GlideCircleTransform before it
        // goes into ivIcon.
        Glide.with(this).load(getIntent().getStringExtra("icon")).placeholder(R.drawable.bank_card)
                .error(R.drawable.bank_card).transform(new GlideCircleTransform(this)).into(ivIcon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(getIntent().getStringExtra("name"));
        tvNum = (TextView) findViewById(R.id.tv_num);
        // Only the trailing digits arrive in the "num" extra, so the masked groups are prefixed:
        // num "1234" displays as "****  ****  ****  1234". Without the extra, string concatenation
        // shows "null" after the mask.
        tvNum.setText("****  ****  ****  "+getIntent().getStringExtra("num"));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_default).setOnClickListener(this);
        findViewById(R.id.tv_binding).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        // tv_binding runs delete (unbind) and tv_default runs dft; any other id does nothing.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_binding:
                delete();
                break;
            case R.id.tv_default:
                dft();
                break;
        }
    }

    /**
     * 设置默认
     */
    private void dft() {
        // Replaces the inherited params map on each call, so no key from an earlier request is
        // sent along.
        params = new HashMap<>();
        params.put("bid",getIntent().getStringExtra("bid"));

        // true and this are passed straight through to HttpUtils; each callback dismisses the
        // DialogManager dialog before handling the reply.
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.yhk_dft, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    // optInt returns 0 when ecode is missing or not numeric, so a reply without
                    // ecode is treated as success here.
                    if(obj.optInt("ecode") == 0){
                        CustomToast.showToast(YHKDetailsActivity.this,"设置成功",Toast.LENGTH_SHORT);
                        finish();
                    }else{
                        CustomToast.showToast(YHKDetailsActivity.this,"设置失败",Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged: no toast is shown and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                CustomToast.showToast(YHKDetailsActivity.this,"设置失败",Toast.LENGTH_SHORT);
            }
        });
    }

    private void delete(){
        params = new HashMap<>();
        params.put("bid",getIntent().getStringExtra("bid"));
        // Same request shape as dft, but sent to HttpData.yhk_delete with unbind toasts; the
        // screen finishes only on ecode 0.
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.yhk_delete, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    if(obj.optInt("ecode") == 0){
                        CustomToast.showToast(YHKDetailsActivity.this,"解绑成功",Toast.LENGTH_SHORT);
                        finish();
                    }else{
                        CustomToast.showToast(YHKDetailsActivity.this,"解绑失败",Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                CustomToast.showToast(YHKDetailsActivity.this,"解绑失败",Toast.LENGTH_SHORT);
            }
        });
    }
}
