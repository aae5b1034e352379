/*
 * Runs a form for adding a freight route with an origin city, a destination city and a freight
 * amount. Each city is picked in CityActivity. The returned display name goes into the TextView's
 * text and the returned "rid" into that view's tag, and send() later reads both tags as frid and
 * trid. setListener uses fields that setMainUI assigns, so the base class must call setMainUI
 * first. Submitting posts the three values and closes the screen only when the server answers with
 * ecode 0.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddlineMineActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    TextView tv_queding;
    TextView tv_start;
    TextView tv_end;
    EditText edt_yunfei;
    /**
     * Request codes for CityActivity. onActivityResult uses them to decide whether the result
     * fills the origin field or the destination field.
     */
    private final int STARTTAG = 1;
    private final int ENDTAG = 2;

    @Override
    protected void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_addline_mine);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("添加线路");
        tv_queding = (TextView) findViewById(R.id.tv_queding);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        edt_yunfei = (EditText) findViewById(R.id.edt_yunfei);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_queding.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_queding:
                // Checks run in the order origin, destination, amount, and the first empty one
                // stops submission with its own toast. The city checks look at the displayed text,
                // which onActivityResult sets together with the tag.
                if (TextUtils.isEmpty(tv_start.getText().toString())) {
                    showToast("请选择起运地址");
                    return;
                }
                if (TextUtils.isEmpty(tv_end.getText().toString())) {
                    showToast("请选择到达地址");
                    return;
                }
                if (TextUtils.isEmpty(edt_yunfei.getText().toString())) {
                    showToast("请输入运费");
                    return;
                }
                send();
                break;
            case R.id.tv_start:
                // Both city fields open the same picker, and only the request code tells the
                // results apart.
                Intent intentStart = new Intent(context, CityActivity.class);
                startActivityForResult(intentStart, STARTTAG);
                break;
            case R.id.tv_end:
                Intent intentEnd = new Intent(context, CityActivity.class);
                startActivityForResult(intentEnd, ENDTAG);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker returns no Intent, the current selection is left unchanged. resultCode is
        // not checked, so any returned Intent is applied.
        if (data == null) {
            return;
        }
        if (requestCode == STARTTAG) {
            tv_start.setText(data.getStringExtra("cityname"));
            // The tag, not the text, carries the city id that send() submits as frid.
            tv_start.setTag(data.getStringExtra("rid"));
            Log.i("tag", "=======tv_start.getTag()=====>" + tv_start.getTag());
        } else if (requestCode == ENDTAG) {
            tv_end.setText(data.getStringExtra("cityname"));
            // Same as the origin branch, but it fills the destination field whose tag becomes
            // trid.
            tv_end.setTag(data.getStringExtra("rid"));
        }
    }

    /**
     * 提交
     */
    private void send() {
        Map<String, String> map = new HashMap<>();
        // The tags hold Strings because onActivityResult stores getStringExtra results in them.
        map.put("frid", (String) tv_start.getTag());
        map.put("trid", (String) tv_end.getTag());
        // The amount is trimmed before sending, while the empty check in onClick tests the
        // untrimmed text.
        map.put("amt", edt_yunfei.getText().toString().trim());
        // okHttp comes from BaseActivity. Both callbacks below dismiss the DialogManager normal
        // dialog before doing anything else.
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp,
                HttpData.MINE_QUERY_SAVE, map, context, new RawResponseHandler() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(msg);
                            // optInt returns 0 when the key is missing or not numeric, so a JSON
                            // object without ecode also takes the success branch.
                            int ecode = jsonObject.optInt("ecode");
                            // Only ecode 0 closes the screen. Any other code or unparsable JSON
                            // leaves the form open with a failure message.
                            if (ecode == 0) {
                                showToast("添加成功");
                                finish();
                            } else {
                                showToast("添加失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("添加失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A transport failure only dismisses the dialog. No toast is shown, and
                        // the form stays filled for another try.
                        DialogManager.getInstnce().dismissNormalDialog();
                    }
                });
    }
}
