/*
 * Collects a bank card for the signed-in user and submits it to the server. On start, getInitData
 * fetches the account holder's name and a raw bank list string. Tapping the bank label opens
 * BankActivity with that string under request code 200, and onActivityResult writes the chosen
 * name and id back onto the label. The submit button checks the label, the branch and the card
 * number in that order, then send() posts them and closes the screen when the server answers with
 * ecode 0.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddYHKActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvUserName, tvKhh;
    private EditText etSszh, etYhkh;

    /**
     * Raw "banks" value from the init response, passed unparsed to BankActivity; it stays null
     * until getInitData succeeds.
     */
    private String banks;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_yhk);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("添加银行卡");
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvKhh = (TextView) findViewById(R.id.tv_khh);
        etSszh = (EditText) findViewById(R.id.et_sszh);
        etYhkh = (EditText) findViewById(R.id.et_yhkh);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvKhh.setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getInitData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:

                finish();

                break;

            case R.id.tv_khh:

                // If the init request has not returned yet, this extra is null. Request code 200
                // must match the case handled in onActivityResult.
                intent = new Intent(AddYHKActivity.this, BankActivity.class);
                intent.putExtra("banks", banks);
                startActivityForResult(intent, 200);

                break;
            case R.id.tv_send:
                // The checks stop at the first failure, so only one toast appears. The bank check
                // compares the label with its initial prompt text, which only onActivityResult
                // replaces.
                if (tvKhh.getText().toString().trim().equals("请选择开户银行")) {
                    CustomToast.showToast(AddYHKActivity.this, "请选择开户银行", 0);
                    return;
                } else if (etSszh.getText().toString().trim().equals("")) {
                    CustomToast.showToast(AddYHKActivity.this, "请输入开户银行所属支行", 0);
                    return;
                } else if (etYhkh.getText().toString().trim().equals("")) {
                    CustomToast.showToast(AddYHKActivity.this, "请输入银行卡号", 0);
                    return;
                }
                String yhk_leng = etYhkh.getText().toString().trim();
                // The card number must be 6 to 20 characters inclusive, so 5 characters is
                // rejected and 20 is accepted. Only the length is checked, not whether the
                // characters are digits.
                if (yhk_leng.length() < 6 || yhk_leng.length() > 20) {
                    CustomToast.showToast(AddYHKActivity.this, "银行卡号可能有误", 0);
                    return;
                }

                send();

                break;
        }
    }

    private void getInitData() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.add_yhk_init, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("response--->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If "data" is missing or is not an object, the name label stays unchanged and
                    // banks stays null.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    tvUserName.setText(data.optString("uname"));
                    banks = data.optString("banks");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    private void send() {
        params = new HashMap<>();
        params.put("bname", tvKhh.getText().toString().trim());//开户银行
        params.put("sub", etSszh.getText().toString().trim());//支行
        params.put("num", etYhkh.getText().toString().trim());//银行卡号
        // Only ecode 0 counts as success and closes the screen; any other code keeps the form open
        // so the user can try again.
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.add_yhk, params, AddYHKActivity.this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int resultCode = jsonObject.optInt("ecode");
                    if (resultCode == 0) {
                        CustomToast.showToast(AddYHKActivity.this, "添加成功", 0);
                        finish();
                    } else {
                        CustomToast.showToast(AddYHKActivity.this, "添加失败", 0);
                    }
                } catch (JSONException e) {
                    // On unparsable JSON only the stack trace is printed; the dialog is already
                    // closed and no toast is shown.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                CustomToast.showToast(AddYHKActivity.this, "添加失败", 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is updated only when an intent comes back. If BankActivity closes without
        // data, the prompt text remains and submit keeps blocking. Request code 200 is the only
        // one handled.
        if (data != null) {
            switch (requestCode) {
                case 200:
                    tvKhh.setText(data.getStringExtra("name"));
                    // The bank id is kept in the tag while the label shows the name.
                    tvKhh.setTag(data.getStringExtra("id"));
                    break;
            }
        }
    }
}
