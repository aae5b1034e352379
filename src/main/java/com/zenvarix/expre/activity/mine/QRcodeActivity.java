/*
 * Builds a profile QR screen from intent extras alone, with no network call of its own. The name
 * and region go straight into text views, the avatar is loaded through Glide and cropped to a
 * circle, and the QR bitmap is drawn on the device from the "qrcode" text. processLogic uses the
 * views bound in setMainUI, so it must run after that method.
 */
package com.zenvarix.expre.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.utils.BitmapUtil;
import com.zenvarix.expre.view.GlideCircleTransform;

/**
 * 我的二维码: the profile's QR code (the "qrcode" text from the profile, drawn here) with the
 * avatar ("icon"), name and region ("address") the profile screen passes.
 */
public class QRcodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_icon, iv_qrcode;
    private TextView tv_name, tv_address;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_qrcode);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的二维码");
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        tv_name.setText(getIntent().getStringExtra("name"));
        tv_address.setText(getIntent().getStringExtra("address"));
        // A null or empty icon skips loading, so the avatar view keeps whatever image the layout
        // gives it.
        String icon = getIntent().getStringExtra("icon");
        if (!TextUtils.isEmpty(icon)) {
            // The profile hands over either a full URL or a root-relative path.
            String url = icon.startsWith("http") ? icon : HttpData.API + icon;
            // The default avatar shows while the image loads and again if loading fails; the
            // circle transform crops whichever image ends up shown.
            Glide.with(this).load(url).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                    .transform(new GlideCircleTransform(this)).into(iv_icon);
        }
        String qrcode = getIntent().getStringExtra("qrcode");
        // Without QR text the screen shows a toast and stops here, so the QR view stays empty.
        if (TextUtils.isEmpty(qrcode)) {
            showToast("暂无二维码");
            return;
        }
        // 240 dp converted to pixels for a square code: at density 3.0 that is 720 px, at 1.5 it
        // is 360 px, and the cast drops any fraction.
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        try {
            // createQRCode throws WriterException when encoding fails; the catch below then
            // reports it in a toast instead of crashing.
            iv_qrcode.setImageBitmap(BitmapUtil.createQRCode(qrcode, size));
        } catch (WriterException e) {
            e.printStackTrace();
            showToast("二维码生成失败");
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so it is the only case.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
