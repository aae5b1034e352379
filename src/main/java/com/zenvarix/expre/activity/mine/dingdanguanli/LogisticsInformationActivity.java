/*
 * Lists an order's in-transit updates. One GET keyed by the "oid" and "tid" extras returns an
 * array of content and time pairs, and each pair becomes an inflated row in ll_list. The add
 * button opens FollowingDialog, and any return from it triggers a reload through onActivityResult.
 * getdata is the only place the list is built, and each call clears and rebuilds it.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息: the in-transit updates of one order, newest first as the server sends them. Extras:
 * "oid" (order id), "tid" (order type as the caller knows it) and "rid" (the viewer's role in the
 * order, "1" = shipper). The carrier side can add an update through FollowingDialog.
 */
public class LogisticsInformationActivity extends BaseActivity implements View.OnClickListener {

    private String oid, tid, rid;
    private LinearLayout ll_list;
    private TextView tv_empty;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_logistics_information);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("物流信息");
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        oid = getIntent().getStringExtra("oid");
        tid = getIntent().getStringExtra("tid");
        rid = getIntent().getStringExtra("rid");
        // Any rid other than "1", including a missing one, keeps the add button visible.
        if ("1".equals(rid)) {
            findViewById(R.id.tv_add).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload ignores the request and result codes, so cancelling the dialog also refetches
        // the list.
        super.onActivityResult(requestCode, resultCode, data);
        // Back from FollowingDialog, which leaves this screen paused only: show the update just added.
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                Intent following = new Intent(this, FollowingDialog.class);
                following.putExtra("tid", tid);
                // This screen's oid is passed under the "lid" key that FollowingDialog reads and
                // posts.
                following.putExtra("lid", oid);
                startActivityForResult(following, 0);
                break;
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.logistics_information, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    JSONArray data = object.optJSONArray("data");
                    // Cleared before the empty check, so a reply that is now empty also removes
                    // the old rows.
                    ll_list.removeAllViews();
                    if (data == null || data.length() == 0) {
                        tv_empty.setVisibility(View.VISIBLE);
                        return;
                    }
                    tv_empty.setVisibility(View.GONE);
                    LayoutInflater inflater = LayoutInflater.from(LogisticsInformationActivity.this);
                    for (int i = 0; i < data.length(); i++) {
                        // A non-object entry throws and ends the loop in the catch, keeping the
                        // rows added so far.
                        JSONObject item = data.getJSONObject(i);
                        // Inflated against ll_list so its layout params apply, but not attached;
                        // addView below adds it in server order.
                        View row = inflater.inflate(R.layout.item_logistics_information, ll_list, false);
                        ((TextView) row.findViewById(R.id.tv_content)).setText(item.optString("content"));
                        ((TextView) row.findViewById(R.id.tv_time)).setText(item.optString("atime"));
                        ll_list.addView(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure the previous list, if any, stays on screen under the toast.
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }
}
