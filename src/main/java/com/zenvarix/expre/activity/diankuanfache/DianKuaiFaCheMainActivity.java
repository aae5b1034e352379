/*
 * Entry screen for advance-payment dispatch with two entries, each reachable by its text or its
 * icon. The orders entry opens DianKuanFaCheOrderActivity only when MyUtils.jumptologin returns
 * true. The other entry opens JingqingQiDaiActivity with no such check. Unlike the other screens
 * it extends AppCompatActivity and wires its views itself from onCreate.
 */
package com.zenvarix.expre.activity.diankuanfache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.JingqingQiDaiActivity;
import com.zenvarix.expre.utils.MyUtils;

/*
* 垫款发车
*
* */
public class DianKuaiFaCheMainActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    TextView tv_ding,tv_ku;
    ImageView img_dian, img_ku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_dian_kuai_fa_che_main);

        // Must run after setContentView, since setmainui looks its views up in that layout.
        setmainui();

    }

    private void setmainui() {
        ((TextView) findViewById(R.id.tv_title)).setText("垫款发车");
        tv_ding = (TextView) findViewById(R.id.tv_ding);
        tv_ku = (TextView) findViewById(R.id.tv_ku);
        img_dian = (ImageView) findViewById(R.id.img_ding);
        img_ku = (ImageView) findViewById(R.id.img_ku);
        tv_ding.setOnClickListener(this);
        tv_ku.setOnClickListener(this);
        img_dian.setOnClickListener(this);
        img_ku.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);



    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ding:
            case R.id.img_ding://垫款发车订单
                // The order list opens only when this returns true; on false nothing else happens
                // in this method.
                if (MyUtils.jumptologin(context)){
                    Intent intent = new Intent(context, DianKuanFaCheOrderActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.tv_ku:
            case R.id.img_ku:
                // No login check here, unlike the orders entry above.
                Intent intent = new Intent(context, JingqingQiDaiActivity.class);
                startActivity(intent);
                break;



            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
