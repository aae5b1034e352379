/*
 * Shows the team the user belongs to and lets them apply to be its manager or leave it.
 * processLogic starts a GET to belong_team, and its callback fills the company fields and sets the
 * apply button from the "stat" value. Leaving goes through a confirmation dialog that calls
 * out_team and, on success, opens SqjrActivity with the displayed company name. setMainUI must
 * bind the views before setListener or any network callback uses them. The params field is
 * replaced with a new empty map before each request.
 */
package com.zenvarix.expre.activity.mine.team;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.rz.SqjrActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所属团队
 */

public class BelongTeamActivity extends BaseActivity {
    private ImageView back;
    private TextView company, city, kind, job, manager;
    private Button out,tobeManager;
    public MyOkHttp okhttp;
    public Map<String, String> params;
    private TextView status;
    private String stat;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_belong_team);
    }

    @Override
    protected void setMainUI() {
        findViewById();

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the manager application screen and closes this one, so coming back from there does
        // not return here.
        tobeManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BelongTeamActivity.this, JoinTeamActivity.class));
                finish();
            }
        });
        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSuccessDialog();
            }
        });
    }
    /**
     * Adds nothing to the base behaviour; the team data is not reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    private void initData() {
       params = new HashMap<>();
        // Both success and failure are handled only in the callbacks; a failed request leaves the
        // layout's default texts in place.
        HttpUtils.getInstance().OkHttpGet(BelongTeamActivity.this,false, MyApplication.getInstance().getMyOkHttp(), HttpData.belong_team, params, new RawResponseHandler(){

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    // optString turns a JSON null "data" into the string "null", so that case is
                    // skipped. A missing "data" key gives "", so getJSONObject throws and the
                    // catch below only prints the stack trace.
                    if(!new JSONObject(response).optString("data").equals("null") ){
                        JSONObject jsonObject= new JSONObject(response).getJSONObject("data");
                        String company_name=jsonObject.optString("cname");
                        String company_city=jsonObject.optString("rtext");
                        String company_job=jsonObject.optString("job");
                        String company_manager=jsonObject.optString("manager");
                        String company_leixing=jsonObject.optString("ttext");
                        company.setText(company_name);
                        city.setText(company_city);
                        kind.setText(company_leixing);
                        job.setText(company_job);
                        // A JSON null manager gives "null" from optString rather than "", so
                        // isNull covers it. A missing or empty manager is caught by isEmpty.
                        if(jsonObject.optString("manager").isEmpty()||jsonObject.isNull("manager")){
                            manager.setText("该公司没有管理员");
                        }else{
                            manager.setText(company_manager);
                        }
                        // For stat "0" and "2", and any unlisted value, the manager text and
                        // button stay as set above. For "1" (pending) the button is greyed out,
                        // labelled "审核中" and disabled. For "3" (rejected) it is re-enabled in blue
                        // as "再次申请" and a toast is shown. Both "1" and "3" overwrite the manager
                        // name.
                        stat=jsonObject.optString("stat");
                        if(!stat.equals("0")){
                            if(stat.equals("1")){
                                manager.setText("已提交管理员申请");
                                tobeManager.setText("审核中");
                                tobeManager.setBackgroundColor(getResources().getColor(R.color.grey));
                                tobeManager.setEnabled(false);
                            }else if(stat.equals("2")){
                            }else if(stat.equals("3")){
                                manager.setText("管理员申请失败");
                                tobeManager.setText("再次申请");
                                tobeManager.setBackgroundColor(getResources().getColor(R.color.blue));
                                tobeManager.setEnabled(true);
                                Toast.makeText(BelongTeamActivity.this,"申请管理员审核未通过！",Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    @Override
    protected void processLogic() {
        initData();
    }

    /**
     * Shows the leave-team confirmation. builder.show() returns the displayed dialog, which is
     * kept final so both click listeners can dismiss it.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_team, null);
        builder.setView(view);
        TextView tip = (TextView) view.findViewById(R.id.dialog_exit_team_tishi);
        TextView cancle = (TextView) view.findViewById(R.id.dialog_exit_team_del);
        TextView certain = (TextView) view.findViewById(R.id.dialog_exit_team_certain);

        final AlertDialog dialog = builder.show();
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params = new HashMap<>();
                HttpUtils.getInstance().OkHttpGet(BelongTeamActivity.this,false, MyApplication.getInstance().getMyOkHttp(), HttpData.out_team, params, new RawResponseHandler(){

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject object1 = object.optJSONObject("data");
                            String ecode = object.optString("ecode");
                            // ecode is compared as a string. Any value other than "0" shows the
                            // server's etext and keeps the dialog open.
                            if(!ecode.equals("0")){
                                String etext = object.optString("etext");
                                MyUtils.titleToast(BelongTeamActivity.this,etext);
                            }else if(object1==null){
                                MyUtils.titleToast(BelongTeamActivity.this,"退出团队");
                                Intent intent=new Intent(BelongTeamActivity.this,SqjrActivity.class);
                                // The company name is read back from the view, so it is empty if
                                // the belong_team response never filled it in.
                                intent.putExtra("company_name",company.getText().toString());
                                intent.putExtra("stat","0");
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
            }
        });


    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.belong_team_back);
        company = (TextView) findViewById(R.id.belong_team_company);
        city = (TextView) findViewById(R.id.belong_team_city);
        kind = (TextView) findViewById(R.id.belong_team_kind);
        job = (TextView) findViewById(R.id.belong_team_job);
        manager = (TextView) findViewById(R.id.belong_team_is_manager);
        tobeManager=(Button)findViewById(R.id.belong_team_tobe_manager);
        out = (Button) findViewById(R.id.belong_team_out);
    }
}
