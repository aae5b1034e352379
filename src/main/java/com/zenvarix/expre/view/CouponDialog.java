/*
 * Activity styled as a coupon popup: it reads a JSON string from the "json" intent extra and fills
 * count, title and amount from its "data" object. It offers two exits. Close only finishes the
 * activity. The show control opens YHQActivity and then finishes, so this screen does not stay in
 * the back stack.
 */
package com.zenvarix.expre.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.YHQActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDialog extends Activity {

    private ImageView close;
    private TextView num, title, amt, show;
    private String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_dialog);
        // The views must be bound before initActivity writes into them.
        findViewById();
        Intent intent = getIntent();
        json = intent.getStringExtra("json");
        initActivity();
        setListener();
    }

    private void setListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CouponDialog.this, YHQActivity.class));
                finish();
            }
        });
    }

    private void findViewById() {
        close = (ImageView) findViewById(R.id.coupon_dialog_close);
        num = (TextView) findViewById(R.id.coupon_dialog_num);
        title = (TextView) findViewById(R.id.coupon_dialog_title);
        amt = (TextView) findViewById(R.id.coupon_dialog_amt);
        show = (TextView) findViewById(R.id.coupon_dialog_show);
    }

    private void initActivity() {
        try {
            // A missing "data" object throws JSONException, which is only logged, and the views
            // keep their layout texts. Missing keys inside data fall back to 0 and "" through
            // optInt and optString.
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.getJSONObject("data");
            num.setText(data.optInt("cnt") + "");
            title.setText(data.optString("title"));
            // The cast truncates toward zero, so 12.9 shows as ¥12. A missing amt makes optDouble
            // return NaN, and (int) of NaN is 0, giving ¥0.
            amt.setText("¥" + (int) data.optDouble("amt") + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
