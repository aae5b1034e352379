/*
 * Gathers one vehicle entry and returns it as an AddCarInFo once every required part is present.
 * Two child pages feed it. The model picker (request MODELS) returns text, an id and JSON, and the
 * interior picker (request INTERIOR) needs that id. Picking a new model or changing the vehicle
 * type therefore wipes the interior choice. The count and estimate are edited in place, and the
 * estimate is pre-filled from the model's guide price when a value ending in 万 is found.
 */
package com.zenvarix.expre.activity.add;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CarInforActivity;
import com.zenvarix.expre.activity.CarOutAndInActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.AddCarInFo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加车辆（发布托运里的"添加车型"）：车辆类型、品牌车型、外观内饰、数量、估值（万）、能否驾驶，
 * 确定后以 RESULT_OK 返回一个 AddCarInFo（extra "info"）。
 * name/cinfo1 是品牌车型的文字/JSON，ctext/cinfo2 是外观内饰的文字/JSON，ctype 1商品车 2二手车 3私家车，
 * rable 1能驾驶 2不能，esti 单位万。
 */
public class AddCheXingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the two picker results apart.
     */
    private static final int MODELS = 1;
    private static final int INTERIOR = 2;

    private RadioGroup rg_ctype;
    private TextView tv_models, tv_interior, tv_number;
    private EditText et_esti;
    private CheckBox cb_drive;

    /**
     * Id of the chosen model, passed to the interior picker; empty means no model has been chosen
     * yet.
     */
    private String modelsId = "";
    private String cinfo1 = "";
    private String cinfo2 = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_che_xing);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("添加车辆");
        rg_ctype = (RadioGroup) findViewById(R.id.rg_ctype);
        tv_models = (TextView) findViewById(R.id.tv_models);
        tv_interior = (TextView) findViewById(R.id.tv_interior);
        tv_number = (TextView) findViewById(R.id.tv_number);
        et_esti = (EditText) findViewById(R.id.et_esti);
        cb_drive = (CheckBox) findViewById(R.id.cb_drive);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_jian).setOnClickListener(this);
        findViewById(R.id.tv_jia).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_models.setOnClickListener(this);
        tv_interior.setOnClickListener(this);
        rg_ctype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 品牌车型按车辆类型选，换类型后重选
                modelsId = "";
                cinfo1 = "";
                cinfo2 = "";
                tv_models.setText("");
                tv_interior.setText("");
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    /**
     * Maps the checked radio button to ctype; anything other than the second-hand or private
     * buttons, including no selection, yields 1.
     */
    private int getCtype() {
        int id = rg_ctype.getCheckedRadioButtonId();
        if (id == R.id.rb_ershou) {
            return 2;
        } else if (id == R.id.rb_sijia) {
            return 3;
        }
        return 1;
    }

    @Override
    public void onClick(View v) {
        int n;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_models:
                intent = new Intent(this, CarInforActivity.class);
                // Sends ctype minus one, so 1, 2 and 3 become 0, 1 and 2.
                intent.putExtra("informationTag", getCtype() - 1);
                intent.putExtra("i", 4);
                startActivityForResult(intent, MODELS);
                break;
            case R.id.tv_interior:
                if (TextUtils.isEmpty(modelsId)) {
                    showToast("请先选择品牌车型");
                } else {
                    intent = new Intent(this, CarOutAndInActivity.class);
                    intent.putExtra("id", modelsId);
                    startActivityForResult(intent, INTERIOR);
                }
                break;
            case R.id.tv_jian:
                n = Integer.parseInt(tv_number.getText().toString());
                // The count never goes below 1; the plus button has no upper bound.
                if (n > 1) {
                    tv_number.setText(String.valueOf(n - 1));
                }
                break;
            case R.id.tv_jia:
                n = Integer.parseInt(tv_number.getText().toString());
                tv_number.setText(String.valueOf(n + 1));
                break;
            case R.id.tv_sure:
                sure();
                break;
        }
    }

    private void sure() {
        String esti = et_esti.getText().toString().trim();
        // Checks run in the order model, interior, estimate, and only the first missing item is
        // reported.
        if (TextUtils.isEmpty(cinfo1)) {
            showToast("请选择品牌车型");
            return;
        }
        if (TextUtils.isEmpty(cinfo2)) {
            showToast("请选择外观内饰");
            return;
        }
        double value;
        try {
            value = Double.parseDouble(esti);
        } catch (NumberFormatException e) {
            // Unparseable input becomes 0 and so gets the same prompt as an empty or non-positive
            // estimate.
            value = 0;
        }
        if (value <= 0) {
            showToast("请输入车辆估值");
            return;
        }
        AddCarInFo info = new AddCarInFo();
        info.setCtype(getCtype());
        info.setName(tv_models.getText().toString());
        info.setCinfo1(cinfo1);
        info.setCtext(tv_interior.getText().toString());
        info.setCinfo2(cinfo2);
        info.setCnt(tv_number.getText().toString());
        // Drivable maps to "1" and not drivable to "2"; the estimate is reformatted with the base
        // class's df formatter.
        info.setRable(cb_drive.isChecked() ? "1" : "2");
        info.setEsti(df.format(value));
        Intent data = new Intent();
        data.putExtra("info", info);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 品牌车型、外观内饰两个页面都以0返回，看有没有data
        if (data == null) {
            return;
        }
        // A model result is accepted only with non-empty json, and an interior result only with
        // non-empty result text.
        if (requestCode == MODELS && !TextUtils.isEmpty(data.getStringExtra("json"))) {
            tv_models.setText(data.getStringExtra("result"));
            modelsId = data.getStringExtra("id");
            cinfo1 = data.getStringExtra("json");
            // Interior choices depend on the model, so a new model clears the previous interior.
            cinfo2 = "";
            tv_interior.setText("");
            try {
                // 第三项(车型)的after是指导价，如"25.98万"，带出估值
                JSONObject model = new JSONArray(cinfo1).optJSONObject(2);
                String money = model == null ? "" : model.optString("after");
                if (money.endsWith("万")) {
                    et_esti.setText(df.format(Double.parseDouble(money.substring(0, money.length() - 1))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == INTERIOR && !TextUtils.isEmpty(data.getStringExtra("result"))) {
            cinfo2 = data.getStringExtra("json");
            // 结果形如"白色  黑色  "：外观/内饰
            String[] parts = data.getStringExtra("result").split(" ");
            tv_interior.setText(parts.length > 2 ? parts[0] + "/" + parts[2] : parts[0]);
        }
    }
}
