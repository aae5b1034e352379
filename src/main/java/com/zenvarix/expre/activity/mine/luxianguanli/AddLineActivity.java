/*
 * Form for adding a main line, or editing one when the starting intent carries a non-empty lid, in
 * which case processLogic first loads the stored line through getDataInit and updateJson. Start
 * place, end place and the pickup area are chosen in CityFourLevelActivity, and onActivityResult
 * writes each chosen name into the view's text and its rid into the view's tag. Pressing add
 * checks every field in order and requires the consignment agreement checkbox before addLine posts
 * the tags and field texts to HttpData.my_line_add. The area picker depends on the start place: it
 * is passed rid_start, and choosing a different start clears the area.
 */
package com.zenvarix.expre.activity.mine.luxianguanli;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CityFourLevelActivity;
import com.zenvarix.expre.activity.register.ProtocolActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the line being edited; an empty string means a new line, so nothing is loaded and
     * addLine sends no lid.
     */
    private String lid;
    private TextView tvRight;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvXuanzhe;
    private EditText etMoney;
    private EditText etTime;
    private CheckBox cbAgreementTuoyun;
    private EditText etAddress;
    private EditText etRmk;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_line);
    }

    @Override
    protected void setMainUI() {
        lid = getIntent().getStringExtra("lid");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("添加线路");
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("重置");
        tvRight.setVisibility(View.VISIBLE);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        cbAgreementTuoyun = (CheckBox) findViewById(R.id.cb_agreement_tuoyun);
        tvXuanzhe = (TextView) findViewById(R.id.tv_xuanzhe);
        etMoney = (EditText) findViewById(R.id.et_money);
        etTime = (EditText) findViewById(R.id.et_time);
        etAddress = (EditText) findViewById(R.id.et_address);
        etRmk = (EditText) findViewById(R.id.et_rmk);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.tv_agreement_tuoyun).setOnClickListener(this);
        cbAgreementTuoyun.setOnClickListener(this);
        tvXuanzhe.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

        // Only an existing line is fetched; a new line keeps the layout's empty prompts.
        if (!lid.equals("")) {
            getDataInit();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Request 500 also comes back from the dialog's 去阅读 button, and onActivityResult ticks
            // the checkbox when the result extra is accept.
            case R.id.tv_agreement_tuoyun: //阅读托运协议
                intent = new Intent(this,ProtocolActivity.class);
                intent.putExtra("key","online");
                startActivityForResult(intent,500);
                break;
            case R.id.tv_start: //选择起始地
                // Tag 1 with the current rid_start opens the place picker; the result returns
                // under request code 2.
                intent = new Intent(this,CityFourLevelActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("title", getString(R.string.select_start_place));
                intent.putExtra("rid",rid_start);
                startActivityForResult(intent,2);
                break;
            case R.id.tv_end: //选择终点
                intent = new Intent(this,CityFourLevelActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("title", getString(R.string.select_end_place));
                intent.putExtra("rid",rid_end);
                startActivityForResult(intent,3);
                break;
            case R.id.tv_right://重置
                chongzhi();
                break;
            case R.id.btn_add://添加线路
                // Checks run in a fixed order and only the first missing item is reported. A field
                // counts as missing while its text still equals the prompt it was reset to or it
                // is blank after trimming.
                if (tvStart.getText().toString().trim().equals("请选择")) {
                    CustomToast.showToast(this, "请选择起运地", Toast.LENGTH_SHORT);
                } else if (tvEnd.getText().toString().trim().equals("请选择")) {
                    CustomToast.showToast(this, "请选择目的地", Toast.LENGTH_SHORT);
                } else if (etMoney.getText().toString().trim().equals("")) {
                    CustomToast.showToast(this, "请输入此线路预计费用", Toast.LENGTH_SHORT);
                }else if (etTime.getText().toString().trim().equals("")) {
                    CustomToast.showToast(this, "请输入此线路预计耗时", Toast.LENGTH_SHORT);
                }  else if (tvXuanzhe.getText().toString().trim().equals("请选择省、市、区")) {
                    CustomToast.showToast(this, "请选择省、市、区", Toast.LENGTH_SHORT);
                } else if (etAddress.getText().toString().trim().equals("")) {
                    CustomToast.showToast(this, "请输入详细地址", Toast.LENGTH_SHORT);
                } else if (etRmk.getText().toString().trim().equals("")) {
                    CustomToast.showToast(this, "请输入备注", Toast.LENGTH_SHORT);
                } else {
                    // The checkbox is only a gate here; addLine sends no agreement value.
                    if(cbAgreementTuoyun.isChecked()){
                        addLine();
                    }else {
                        new AlertDialog.Builder(this).setTitle("提醒").setMessage("您尚未阅读《托运协议》，请先阅读并同意该协议！").setPositiveButton("去阅读",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(AddLineActivity.this,ProtocolActivity.class);
                                        intent.putExtra("key","online");
                                        startActivityForResult(intent,500);
                                    }
                                }).setNegativeButton("取消", null).create().show();
                    }

                }
                break;
            case R.id.tv_xuanzhe://请选择省、市、区
                // The area list is scoped to the start place, so it cannot open until rid_start is
                // set. updateJson does not fill rid_start, so on a loaded line the start place
                // must be picked again before the area can be changed.
                if(TextUtils.isEmpty(rid_start)){
                    showToast("请先选择起运地");

                }else {
                    // Tag 2 with rid_start opens the area picker under request code 4.
                    intent = new Intent(this,CityFourLevelActivity.class);
                    intent.putExtra("tag", "2");
                    intent.putExtra("title", "起运地区");
                    intent.putExtra("rid",rid_start);
                    startActivityForResult(intent,4);

                }

                break;
        }
    }
    /**
     * Only the visible texts go back to their prompts; rid_start, rid_end, rid_3ji, the view tags
     * and the agreement checkbox keep their values.
     */
    private void chongzhi(){
        tvStart.setText(R.string.text_select);
        tvEnd.setText(R.string.text_select);
        tvXuanzhe.setText("请选择省、市、区");
        etMoney.setText("");
        etTime.setText("");
        etAddress.setText("");
        etRmk.setText("");

    }
    /**
     * rid values last chosen in the pickers. rid_start is also passed back to the pickers as the
     * current selection and gates the area picker; addLine reads the view tags, not these fields.
     */
    String rid_start="",rid_end="",rid_3ji="";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data Intent are ignored entirely, including a return from the agreement
        // screen.
        if (data != null) {
            if (requestCode == 2 && resultCode == RESULT_CODE) {
                Log.i("tag",tvStart.getTag()+"------->"+data.getStringExtra("rid"));
                String sametag="";

                // Prefixing with an empty string turns a missing rid into the text null, and
                // compares the old tag the same way.
                sametag=""+data.getStringExtra("rid");

                // Example: the start tag is 12 and the picker returns 34, so the area text returns
                // to its prompt and its tag is cleared. Returning 12 again keeps the chosen area.
                if(!sametag.equals(""+tvStart.getTag())){
                    tvXuanzhe.setText("请选择省、市、区");
                    tvXuanzhe.setTag(null);
                }
                tvStart.setText(data.getStringExtra("name"));
                rid_start=""+data.getStringExtra("rid");
                tvStart.setTag(""+data.getStringExtra("rid"));
            } else if (requestCode == 3 && resultCode == RESULT_CODE) {
                tvEnd.setText(data.getStringExtra("name"));
                rid_end=""+data.getStringExtra("rid");
                tvEnd.setTag(""+data.getStringExtra("rid"));
            } else if (requestCode == 4 && resultCode == RESULT_CODE) {
                tvXuanzhe.setText(data.getStringExtra("name"));
                tvXuanzhe.setTag(""+data.getStringExtra("rid"));
                // The area text colour is set to black only here; neither chongzhi nor updateJson
                // changes it.
                rid_3ji=""+data.getStringExtra("rid");
                tvXuanzhe.setTextColor(getResources().getColor(R.color.black));
            }
            // The agreement result is checked whatever the result code was; only the result extra
            // equal to accept ticks the box.
            if (requestCode == 500) {
                if ("accept".equals(data.getStringExtra("result"))) {
                    cbAgreementTuoyun.setChecked(true);
                }
            }

        }

    }


    /**
     * 获取线路的详情信息
     */
    private void getDataInit() {
        params = new HashMap<>();
        params.put("lid", lid);
        HttpUtils.getInstance().OkHttpGet(this,true,okHttp,HttpData.my_line_init,params,new RawResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("修改线路"+response);
                // The loading dialog is dismissed on both outcomes; on failure the form keeps its
                // empty prompts.
                DialogManager.getInstnce().dismissNormalDialog();
                updateJson(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: "+error_msg );
            }
        });
    }

    /**
     * 更新TextView的信息
     * @param response  json字符串信息
     */
    private void updateJson(String response) {
        // getString throws on the first missing key, so views before it already hold server values
        // and the rest keep their prompts.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            // Tags carry the rids that addLine sends back as rid1, rid2 and crid, so a loaded line
            // can be saved unchanged without reopening the pickers.
            tvStart.setTag(data.getString("rid1"));
            tvStart.setText(data.getString("r1text"));
            tvEnd.setTag(data.getString("rid2"));
            tvEnd.setText(data.getString("r2text"));
            etMoney.setText(data.getString("rate"));
            etTime.setText(data.getString("hur"));
            etAddress.setText(data.getString("adr"));
            etRmk.setText(data.getString("rmk"));
            tvXuanzhe.setTag(data.getString("crid"));
            tvXuanzhe.setText(data.getString("crtext"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改或者添加线路信息
     */
    private void addLine() {
        params = new HashMap<>();
        // A non-empty lid makes the same request update that line instead of creating one.
        if(!lid.equals("")){
            params.put("lid",lid);
        }
        // Appending an empty string turns an unset tag into the text null in the request.
        params.put("rid1", tvStart.getTag()+"");
        params.put("rid2", tvEnd.getTag()+"");
        params.put("rate",etMoney.getText().toString().trim());
        params.put("hur", etTime.getText().toString().trim());
        params.put("crid", tvXuanzhe.getTag()+"");
        params.put("adr", etAddress.getText().toString().trim());
        params.put("rmk", etRmk.getText().toString().trim());
        HttpUtils.getInstance().OkHttpPostTicket( true, MyApplication.getInstance().getMyOkHttp(),HttpData.my_line_add,params,this,new RawResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("-->"+response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // An ecode of 0 is success: the screen closes and MyLineManageActivity reloads
                    // page 1 in its onResume. Any other code keeps the form open for another try;
                    // a body that cannot be parsed only logs.
                    if(jsonObject.getInt("ecode")== 0){
                        CustomToast.showToast(AddLineActivity.this,"添加线路成功",Toast.LENGTH_SHORT);
                        finish();
                    }else {
                        CustomToast.showToast(AddLineActivity.this,"添加线路失败",Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                CustomToast.showToast(AddLineActivity.this,"添加线路失败",Toast.LENGTH_SHORT);
            }
        });
    }
}
