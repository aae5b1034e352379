/*
 * Lists the carrier's inspection photos of an order car by car and lets the shipper pass or reject
 * them. getdata fetches data_vcar and fills the summary texts. For each car it appends to ll_cars
 * a label and a row of thumbnails, plus a labelled row of damage photos when there are any. Both
 * buttons go through send, which posts tid and lid to the given address and adds rmk only for a
 * rejection. On success send broadcasts and closes. When the order has no cars the buttons are
 * hidden, so nothing can be sent.
 */
package com.zenvarix.expre.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.NumberFormatUtil;
import com.zenvarix.expre.utils.Thumbnails;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验车照片: the shipper looks at the carrier's inspection photos of each car (VIN, photos,
 * damage photos) and passes or rejects them. Extras "tid", "lid" (order type and id) and "gtype"
 * (pick-up mode: "1" the shipper delivers to the depot, "2" the carrier picks up at the door).
 */
public class OrderXiaoQingYanCheActivity extends BaseActivity implements View.OnClickListener {

    private String tid, lid;
    private TextView tv_gtype, tv_vtext, tv_fin;
    private LinearLayout ll_cars;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_order_xiao_qing_yan_che);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("验车照片");
        tv_gtype = (TextView) findViewById(R.id.tv_gtype);
        tv_vtext = (TextView) findViewById(R.id.tv_vtext);
        tv_fin = (TextView) findViewById(R.id.tv_fin);
        ll_cars = (LinearLayout) findViewById(R.id.ll_cars);
        tid = getIntent().getStringExtra("tid");
        lid = getIntent().getStringExtra("lid");
        String gtype = getIntent().getStringExtra("gtype");
        // Without a gtype extra the pick-up mode row is hidden; any value other than "1" reads as
        // door pick-up.
        if (TextUtils.isEmpty(gtype)) {
            findViewById(R.id.ly_gtype).setVisibility(View.GONE);
        } else {
            tv_gtype.setText("1".equals(gtype) ? "自送网点" : "上门提车");
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_reject).setOnClickListener(this);
        findViewById(R.id.tv_pass).setOnClickListener(this);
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
            case R.id.tv_pass:
                // Passing gives no reason, so send leaves rmk out of the request.
                send(HttpData.PASS_VCAR, null);
                break;
            case R.id.tv_reject:
                // A plain EditText is the dialog's only content; it is created anew on each tap,
                // so a reason typed earlier is not kept.
                final EditText et_rmk = new EditText(this);
                et_rmk.setHint("请输入驳回原因");
                new AlertDialog.Builder(this)
                        .setTitle("驳回验车照片")
                        .setView(et_rmk)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String rmk = et_rmk.getText().toString().trim();
                                // The dialog closes on any positive tap, so an empty reason only
                                // shows the toast and the user has to open the dialog again.
                                if (TextUtils.isEmpty(rmk)) {
                                    showToast("请输入驳回原因");
                                } else {
                                    send(HttpData.REJECT_VCAR, rmk);
                                }
                            }
                        })
                        .show();
                break;
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.data_vcar, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    // A nonzero ecode shows the server text and leaves any earlier list in place.
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    // getJSONObject throws when data is missing; that lands in the catch and skips
                    // all drawing.
                    JSONObject data = object.getJSONObject("data");
                    tv_vtext.setText(data.optString("vtext"));
                    // fin "1" shows 有; anything else, a missing value included, shows 无.
                    tv_fin.setText("1".equals(data.optString("fin")) ? "有" : "无");
                    // The list is cleared before drawing so that a reload does not append a second
                    // copy of the cars.
                    ll_cars.removeAllViews();
                    JSONArray cars = data.optJSONArray("imgpacks");
                    // With no cars the empty hint shows and pass and reject are hidden.
                    if (cars == null || cars.length() == 0) {
                        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                        findViewById(R.id.ly_buttons).setVisibility(View.GONE);
                        return;
                    }
                    findViewById(R.id.tv_empty).setVisibility(View.GONE);
                    for (int i = 0; i < cars.length(); i++) {
                        JSONObject car = cars.getJSONObject(i);
                        // The car number is formatInteger of the index plus one, so the first car
                        // uses 1. etext follows after two spaces on the same line, and rmk goes on
                        // a new line, each only when non-empty.
                        String text = "车辆" + NumberFormatUtil.formatInteger(i + 1) + "  VIN后六位: " + car.optString("vin");
                        if (!TextUtils.isEmpty(car.optString("etext"))) {
                            text += "  " + car.optString("etext");
                        }
                        if (!TextUtils.isEmpty(car.optString("rmk"))) {
                            text += "\n" + car.optString("rmk");
                        }
                        Thumbnails.addLabel(OrderXiaoQingYanCheActivity.this, ll_cars, text);
                        addImages(car.optJSONArray("imgpacks"));
                        // Damage photos get their own label and row only when the array has
                        // entries.
                        JSONArray damage = car.optJSONArray("imgpacks_imp");
                        if (damage != null && damage.length() > 0) {
                            Thumbnails.addLabel(OrderXiaoQingYanCheActivity.this, ll_cars, "异常照片");
                            addImages(damage);
                        }
                    }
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
     * 通过 (rmk null) or 驳回 (with the reason) the inspection photos of the whole order.
     */
    private void send(String url, String rmk) {
        params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        if (rmk != null) {
            params.put("rmk", rmk);
        }
        // url selects the action: PASS_VCAR or REJECT_VCAR, as chosen in onClick.
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, url, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("ecode") == 0) {
                        showToast("操作成功");
                        sendBroadcast(new Intent("ReleaseConsignmentAllFragment"));
                        sendBroadcast(new Intent("ReleaseConsignmentPendingFragment"));
                        sendBroadcast(new Intent("ReleaseConsignmentOrderActivity"));
                        sendBroadcast(new Intent("ConsignmentOrderDetailsActivity"));
                        finish();
                    } else {
                        showToast(object.optString("etext"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On network failure the screen stays open with no message and can be sent again.
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }

    /**
     * A row of thumbnails of uploaded images ({src} objects); a tap shows one full size.
     */
    private void addImages(JSONArray images) throws JSONException {
        // The row is added before the loop, so a null or empty array still leaves an empty row
        // under the label.
        LinearLayout row = Thumbnails.addRow(this, ll_cars);
        for (int i = 0; images != null && i < images.length(); i++) {
            // getJSONObject throws if an entry is not an object, and getdata's catch then stops
            // drawing the remaining cars.
            Thumbnails.addUploaded(this, row, images.getJSONObject(i).optString("src"));
        }
    }
}
