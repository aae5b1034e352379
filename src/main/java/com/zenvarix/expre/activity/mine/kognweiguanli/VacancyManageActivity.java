/*
 * Screen titled 空位管理 with a 发布 button that opens ReleaseVacancyActivity and two tab labels that
 * swap fragments inside R.id.framelayout through FragmentVacancyManageController. Tab clicks go
 * through selectFragment, which asks the controller for the fragment and then moves the highlight
 * colour and underline to the chosen tab. initdata fetches per-tab counts from
 * HttpData.FREEMANAGECONT into the two number views. The controller is taken from a static
 * getInstance when the UI is built, and the static FragmentVacancyManageController.onDestroy is
 * called when this activity is destroyed.
 */
package com.zenvarix.expre.activity.mine.kognweiguanli;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.add.ReleaseVacancyActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.fragment.mine.kongweiguanli.FragmentVacancyManageController;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VacancyManageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Count labels filled by initdata: tv_num_shangjia takes the server's tab0 value and
     * tv_num_xiajia takes tab1.
     */
    private TextView tvPendingQuotation, tv_num_shangjia, tv_num_xiajia;
    private TextView tvQuotation;
    private TextView tvRight;
    /**
     * Obtained with this activity and the container id; the controller's static onDestroy is
     * called in onDestroy.
     */
    private FragmentVacancyManageController controller;
    private View viewPendingQuotation;
    private View viewQuotation;
    private Context context;

    @Override
    protected void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_vacancy_manage);
    }

    @Override
    protected void setMainUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("空位管理");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("发布");
        tvPendingQuotation = (TextView) findViewById(R.id.tv_pending_quotation);
        tvQuotation = (TextView) findViewById(R.id.tv_quotation);
        tv_num_xiajia = (TextView) findViewById(R.id.tv_num_xiajia);
        tv_num_shangjia = (TextView) findViewById(R.id.tv_num_shangjia);
        viewPendingQuotation = findViewById(R.id.view_pending_quotation);
        viewQuotation = findViewById(R.id.view_quotation);
        // Fragment 0 is shown at start without calling selectFragment, so the tab styling at this
        // point is whatever the layout declares.
        controller = FragmentVacancyManageController.getInstance(this, R.id.framelayout);
        controller.showFragment(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentVacancyManageController.onDestroy();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvPendingQuotation.setOnClickListener(this);
        tvQuotation.setOnClickListener(this);
    }

    /**
     * Sends a GET with no parameters; only the success path updates the UI.
     */
    public void initdata(){


        Map<String, String> params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(context,false,okHttp, HttpData.FREEMANAGECONT, params, new RawResponseHandler(){
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }

            @Override
            public void onSuccess(int statusCode, String response) {

                Log.i("tag","========free.json?do=count===========>"+response);

                try {
                    // A response without a data object throws here, and the catch leaves both
                    // counts unchanged.
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // optString yields an empty string when tab0 or tab1 is absent, so a missing
                    // key is passed to MyUtils.setcont rather than throwing.
                    MyUtils. setcont(tv_num_shangjia,data.optString("tab0"));
                    MyUtils. setcont(tv_num_xiajia,data.optString("tab1"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });




    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                intent = new Intent(this,ReleaseVacancyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_pending_quotation:
                selectFragment(0);
                break;
            case R.id.tv_quotation:
                selectFragment(1);
                break;
        }
    }

    /**
     * Resets both tabs to black and hides both underlines first, then highlights only the matching
     * one. Position 0 marks 待报价, 1 marks the other tab, and any other value leaves both tabs
     * unhighlighted while the controller is still asked to show it.
     */
    private void selectFragment(int position) {
        controller.showFragment(position);
        tvPendingQuotation.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewPendingQuotation.setVisibility(View.INVISIBLE);
        tvQuotation.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewQuotation.setVisibility(View.INVISIBLE);
        if (position == 0) {
            tvPendingQuotation.setTextColor(ContextCompat.getColor(this,R.color.main_select_color));
            viewPendingQuotation.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            tvQuotation.setTextColor(ContextCompat.getColor(this,R.color.main_select_color));
            viewQuotation.setVisibility(View.VISIBLE);
        }
    }
}
