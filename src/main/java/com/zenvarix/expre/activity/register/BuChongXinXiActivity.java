/*
 * Collects one extra registration detail for one of two account types and posts it to the wszl
 * endpoint. The flag extra (default 1) picks the form: 1 shows a company-name field and submits
 * pid 4, and any other value shows a plate-number field and submits pid 3. The city comes back
 * from CityFourLevelActivity through startActivityForResult and sets rid. Submission stops with a
 * toast until the checked field is filled and rid is set. A success code reopens MainActivity.
 */
package com.zenvarix.expre.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CityFourLevelActivity;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuChongXinXiActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edt_name_gongsi,edt_chepaihao;
    private ImageView back;
    private Button submit;
    private TextView tv_city;
    private LinearLayout ly_city,ly_chepaihao,ly_name_gongsi;
    private String city,allname;
    Intent intent;
    /**
     * Account type from the launching intent; 1 means company, anything else plate.
     */
    private int flag = 0;
    /**
     * Region id of the chosen city; null until onActivityResult receives one, and passed back to
     * the picker each time it is opened.
     */
    private String rid;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bu_chong_xin_xi);
        context = this;
        intent = getIntent();
        // A missing extra falls back to 1, so the company form is the default.
        flag = intent.getIntExtra("flag",1);
        edt_name_gongsi = (EditText)findViewById(R.id.edt_name_gongsi);
        edt_chepaihao = (EditText)findViewById(R.id.edt_chepaihao);
        ly_city = (LinearLayout)findViewById(R.id.ly_city);
        ly_chepaihao = (LinearLayout)findViewById(R.id.ly_chepaihao);
        ly_name_gongsi = (LinearLayout )findViewById(R.id.ly_name_gongsi);
        back = (ImageView)findViewById(R.id.back) ;
        submit = (Button) findViewById(R.id.complete_data_submit);
        tv_city = (TextView)findViewById(R.id.tv_city);
        back.setOnClickListener(this);
        ly_city.setOnClickListener(this);
        submit.setOnClickListener(this);
        initshenfen();
    }

    private void initshenfen() {
        if (flag == 1){
            ly_chepaihao.setVisibility(View.GONE);
            ly_name_gongsi.setVisibility(View.VISIBLE);
        }else {
            ly_chepaihao.setVisibility(View.VISIBLE);
            ly_name_gongsi.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ly_city:
                // Opens the city picker with the current rid; its result comes back in
                // onActivityResult under START_PLACE.
                intent = new Intent(context, CityFourLevelActivity.class);
                intent.putExtra("tag","1");
                intent.putExtra("rid",rid);
                intent.putExtra("title",getString(R.string.select_city));
                startActivityForResult(intent,START_PLACE);
                break;
            case R.id.complete_data_submit:
                next();
                break;

        }
    }
    /**
     * Request code for the city picker, matched in onActivityResult together with the picker's
     * RESULT_CODE.
     */
    private final int START_PLACE=2;
    private void next(){
        Map<String,String> map= new HashMap<>();
        if (flag == 1 ){
            // An empty company name stops submission with a toast; only flag 1 checks this field
            // and only flag 2 checks the plate field.
            if (edt_name_gongsi.getText().toString()==null || "".equals(edt_name_gongsi.getText().toString())){
                Toast.makeText(context,"请输入公司名称",Toast.LENGTH_SHORT).show();
                return;
            }
        }else if (flag ==2){
            if (edt_chepaihao.getText().toString()==null || "".equals(edt_chepaihao.getText().toString())){
                Toast.makeText(context,"请输入车牌号",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The city is checked after the type-specific field, so that field's message is shown
        // first.
        if (rid == null || "".equals(rid) ) {
            Toast.makeText(context, "请选择城市", Toast.LENGTH_SHORT).show();
            return;
        }

        map.put("rid",rid);
        // Same split as initshenfen: flag 1 sends pid 4 with company, and any other value sends
        // pid 3 with plate.
        if (flag == 1){
            map.put("pid","4");
            map.put("company",edt_name_gongsi.getText().toString());
        }else{
            map.put("pid","3");
            map.put("plate",edt_chepaihao.getText().toString());
        }
        MyOkHttp okHttp= MyApplication.getInstance().getMyOkHttp();
        HttpUtils.getInstance().OkHttpPostTicket(false, okHttp, HttpData.wszl, map, this,  new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                JSONObject jsonObject = null;
                try {
                    // A body that is not JSON is only logged; the user gets no toast and stays on
                    // this screen.
                    jsonObject = new JSONObject(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String ecode = jsonObject.optString("ecode");
                String etext = jsonObject.optString("etext");
                // Any ecode other than "0" shows the server's etext; this includes a missing
                // ecode, for which optString gives "".
                if (!ecode.equals("0")){
                    Toast.makeText(BuChongXinXiActivity.this,etext,Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(context, MainActivity.class);
                    // If MainActivity is already in the task, CLEAR_TOP brings it to the front and
                    // finishes the activities above it, this one included; position 0 is passed
                    // for it to read.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("position",0);
                    startActivity(intent);

                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(BuChongXinXiActivity.this,error_msg,Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled or unrelated result leaves city and rid unchanged.
        if (resultCode == CityFourLevelActivity.RESULT_CODE && requestCode==START_PLACE) {
            System.out.println();
            // name is only shown as the city label; rid is the value that next() submits.
            city=data.getStringExtra("name");
            rid = data.getStringExtra("rid");
            tv_city.setText(city);
        }
    }
}
