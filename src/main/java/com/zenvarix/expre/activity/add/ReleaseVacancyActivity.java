/*
 * Runs the form for publishing a vacancy listing. Place fields come back from CityActivity through
 * onActivityResult, waypoints go into the list behind the grid, times come from the two
 * DatePickDialog pickers, and the transport type and insurance choice live in tagYsfs and tagHyx.
 * Pressing release checks the fields in order and then setRegist posts them all. When the screen
 * is opened with an fid, getInit loads that record first and fills the form. The reset dialog
 * reports back through baojiaok, which clears the form, returns home or restarts this screen.
 */
package com.zenvarix.expre.activity.add;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.adapter.Adapter_TJZ_grd;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.CityxuanzeInfo;
import com.zenvarix.expre.bean.VacancyInitBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.TongYongCallback;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.BaojiaDialog;
import com.zenvarix.expre.view.BaojiaOKListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空位发布界面
 */

public class ReleaseVacancyActivity extends BaseActivity implements View.OnClickListener, TongYongCallback, BaojiaOKListener {

    Context context;
    private TextView tvRight;
    private TextView tv_choice_start;
    private TextView tv_choice_end;
    private TextView bg10;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_tujing;
    private TextView tv_banche;
    private TextView tv_num_chewei;
    private TextView tv_time_start;
    private TextView tv_time_end;
    private TextView tv_release;
    private RadioGroup group;
    private RadioButton rb;
    private SwitchButton ishuoyunxian;
    private EditText edt_zhuangche;
    private EditText edt_baoixan;
    private EditText edt_qian_kongwei;
    private EditText edt_beizhu;
    //运输工具类型，1、2、3 分别对应三个单选项
    private int tagYsfs = 1;
    //用于判断用户选择是否需要提供货运险,1为需要，2为不需要。
    private int tagHyx = 2;
    private LinearLayout ly_start;
    private LinearLayout ly_end;
    private LinearLayout ly_tujing;
    private LinearLayout ly_baoxian;
    private GridView grd_tujing;

    /**
     * Passed to MyUtils.setCarStat when the trailer type is picked; any message it receives
     * overwrites tagYsfs with msg.arg1, so the transport type can come from here as well as from
     * the radio group.
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tagYsfs = msg.arg1;
        }
    };
    /**
     * Holds the chosen waypoints in order, and the grid adapter shares the same list instance.
     * Code elsewhere in this class adds to it, removes from it and clears it, then calls
     * notifyDataSetChanged so the grid matches.
     */
    private List<CityxuanzeInfo> list;
    private Adapter_TJZ_grd adapter;
    /**
     * Filled by ARouter from the launch extras. When it is non-null, processLogic loads an
     * existing record into the form.
     */
    @Autowired
    public String fid;
    private ArrayList<String> options1Items;
    /**
     * Built the first time the reset button is pressed and then reused, so later presses show the
     * same dialog again.
     */
    Dialog dia_chongzhi;
    Dialog dia_jixufabu;
    /**
     * Taken once when the activity is created and never refreshed, so every date check compares
     * against the moment the screen opened, not the moment of the pick.
     */
    Date currentTime = new Date(System.currentTimeMillis());

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_release_vacancy);
        context = ReleaseVacancyActivity.this;
        // Injection has to happen before processLogic reads fid; without it fid stays null and no
        // record is loaded.
        ARouter.getInstance().inject(this);

    }

    @Override
    protected void setMainUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("空位发布");
        tvTitle.setFocusableInTouchMode(true);
        tvTitle.setFocusable(true);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("重置");

        tv_choice_start = (TextView) findViewById(R.id.tv_choice_start);
        tv_choice_end = (TextView) findViewById(R.id.tv_choice_end);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        bg10 = (TextView) findViewById(R.id.bg10);
        bg10.setVisibility(View.GONE);
        tv_tujing = (TextView) findViewById(R.id.tv_tujing);
        tv_banche = (TextView) findViewById(R.id.tv_banche);
        tv_num_chewei = (TextView) findViewById(R.id.tv_num_chewei);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        tv_release = (TextView) findViewById(R.id.tv_release);
        group = (RadioGroup) findViewById(R.id.group);
        ishuoyunxian = (SwitchButton) findViewById(R.id.ishuoyunxian);
        edt_zhuangche = (EditText) findViewById(R.id.edt_zhuangche);
        edt_baoixan = (EditText) findViewById(R.id.edt_baoixan);
        edt_qian_kongwei = (EditText) findViewById(R.id.edt_qian_kongwei);
        edt_beizhu = (EditText) findViewById(R.id.edt_beizhu);

        ly_start = (LinearLayout) findViewById(R.id.ly_start);
        ly_end = (LinearLayout) findViewById(R.id.ly_end);
        ly_tujing = (LinearLayout) findViewById(R.id.ly_tujing);
        ly_baoxian = (LinearLayout) findViewById(R.id.ly_baoxian);
        grd_tujing = (GridView) findViewById(R.id.grd_tujing);
        list = new ArrayList<>();
        // The activity is passed as the callback, so the adapter can report a position back
        // through tongyong.
        adapter = new Adapter_TJZ_grd(context, list, this);
        grd_tujing.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        ly_start.setOnClickListener(this);
        ly_end.setOnClickListener(this);
        ly_tujing.setOnClickListener(this);//途经地
        tv_banche.setOnClickListener(this);
        // Keeps tagYsfs in step with the checked button: rb1, rb2 and rb3 map to 1, 2 and 3. Any
        // other id leaves the value as it was.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        tagYsfs = 1;
                        break;
                    case R.id.rb2:
                        tagYsfs = 2;
                        break;
                    case R.id.rb3:
                        tagYsfs = 3;
                        break;
                }
            }
        });

        // A tap on a position inside the list removes that waypoint, and removing the last one
        // hides the grid and shows the placeholder text again. A tap at or past the end of the
        // list opens the city picker with request code 6 instead.
        grd_tujing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("tag", position + "=======setOnItemClickListener=========>" + list.size());
                if (position < list.size()) {
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    if (list.size() == 0) {
                        grd_tujing.setVisibility(View.GONE);
                        tv_tujing.setVisibility(View.VISIBLE);
                    }
                } else {
                    //选择途经地
                    intent = new Intent(ReleaseVacancyActivity.this.context, CityActivity.class);
                    intent.putExtra("title", "选择途径地");
                    startActivityForResult(intent, 6);
                }

            }
        });
        findViewById(R.id.img_add).setOnClickListener(this);//增加数量
        findViewById(R.id.img_sub).setOnClickListener(this);
        //货运险开关设置
        ishuoyunxian.setThumbDrawableRes(R.drawable.bg_white_circle);
        ishuoyunxian.setBackColorRes(R.color.bg_color);
        // The switch starts off and the insurance amount panel starts hidden, which matches the
        // initial tagHyx of 2.
        ishuoyunxian.setChecked(false);
        ly_baoxian.setVisibility(View.GONE);
        // Turning the switch on sets tagHyx to 1, shows the amount panel and tints the switch
        // blue. Turning it off sets tagHyx to 2 and hides the panel, so setRegist only sends iamt
        // while the switch is on.
        ishuoyunxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    tagHyx = 1;
                    ly_baoxian.setVisibility(View.VISIBLE);
                    ishuoyunxian.setBackColorRes(R.color.blue);
                } else {
                    tagHyx = 2;
                    ly_baoxian.setVisibility(View.GONE);
                    ishuoyunxian.setBackColorRes(R.color.bg_color);
                }
            }
        });
        findViewById(R.id.tv_release).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // fid is set only when another screen routed here with an existing record. Without it the
        // form keeps its layout defaults.
        if (fid != null) {
            System.out.println("不为空");
            getInit();
        } else {
            System.out.println("为空");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.grd_tujing:
            case R.id.ly_tujing:
                // The placeholder-row click stops once two waypoints are in the list. Otherwise it
                // opens the picker with request code 6, which onActivityResult handles.
                if (list.size() == 2) {
                    showToast("最多选2个");
                    return;
                }
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("title", "选择途径地");
                startActivityForResult(intent, 6);
                break;
            case R.id.img_add:
                String numberjia = tv_num_chewei.getText().toString().trim();
                // The count text is always parsed first and written back afterwards. There is no
                // upper limit, so 6 becomes 7.
                int njia = Integer.parseInt(numberjia);
                njia++;
                tv_num_chewei.setText(String.valueOf(njia));
                break;
            case R.id.img_sub:
                String number = tv_num_chewei.getText().toString().trim();
                int n = Integer.parseInt(number);
                // The count cannot drop below 1: 6 becomes 5, but 1 stays 1 and is written back
                // unchanged.
                if (n > 1) {
                    n--;
                }
                tv_num_chewei.setText(String.valueOf(n));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ly_end://获取目的地
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("tag", "2");
                intent.putExtra("title", getString(R.string.select_end_place));
                // The current region tag goes to the picker as rid. An unset tag turns into the
                // text "null" through string concatenation.
                intent.putExtra("rid", tv_choice_end.getTag() + "");
                startActivityForResult(intent, 3);
                break;
            case R.id.ly_start://获取起运地
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("rid", tv_choice_start.getTag() + "");
                intent.putExtra("tag", "2");
                intent.putExtra("title", getString(R.string.select_start_place));
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_banche: //板车类型
                // The handler goes with the call so the chosen trailer type can reach tagYsfs
                // through msg.arg1.
                MyUtils.setCarStat(mHander, this, tv_banche, "", "请选择板车类型");
                break;
            case R.id.tv_release: //发布
                System.out.println(tv_choice_start.getTag());
                // The checks run in a fixed order and the first failure shows its message and
                // returns. Only when every check passes does setRegist run.
                if (tv_choice_start.getText().toString().equals("请选择")) {
                    CustomToast.showToast(this, "请选择起运地址", 0);
                    return;
                }

                if (tv_choice_end.getText().toString().equals("请选择")) {
                    CustomToast.showToast(this, "请选择目的地地址", 0);
                    return;
                }

                // The two places are compared by their trimmed display names, not by their region
                // tags.
                if (tv_choice_start.getText().toString().trim().equals(tv_choice_end.getText().toString().trim())) {
                    CustomToast.showToast(this, "起运地和目的地不能一样", 0);
                    return;
                }
                // The radio group only produces 1 to 3, so this check only matters when the
                // handler has set tagYsfs to 0.
                if (tagYsfs == 0) {
                    CustomToast.showToast(this, "请选择运输工具", 0);
                    return;
                }

                if (edt_zhuangche.getText().toString().trim().equals("")) {
                    CustomToast.showToast(this, "请输入装车地点", 0);
                    return;
                }
                if (edt_qian_kongwei.getText().toString().equals("")) {
                    CustomToast.showToast(this, "请输入空位单价", 0);
                    return;
                }
                // The insurance amount is required only while the switch is on.
                if (tagHyx == 1) {
                    if (edt_baoixan.getText().toString().equals("")) {
                        CustomToast.showToast(this, "请填写货运险额度", 0);
                        return;
                    }
                }
                if (tv_time_start.getText().toString().equals("")) {
                    CustomToast.showToast(this, "请选择发车时间", 0);
                    return;
                }
                if (tv_time_end.getText().toString().equals("")) {
                    CustomToast.showToast(this, "请选择结束时间", 0);
                    return;
                }
                Date curDate = null;
                Date date1 = null;
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // The end time must be no earlier than two seconds from now. The end text
                    // comes from the picker and ends in ":00", which fits the yyyy-MM-dd HH:mm
                    // pattern.
                    curDate = new Date(System.currentTimeMillis() + 2 * 1000);//获取当前时间并加2秒
                    date1 = formatter.parse(tv_time_end.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Only the end time is checked against the clock here; the start time is not
                // compared with the end time.
                if (date1.getTime() < curDate.getTime()) {
                    CustomToast.showToast(this, "请选择正确的结束时间", 0);
                    return;
                }
                setRegist();

                break;
            case R.id.tv_right:
                // The dialog is built with this activity as its listener and the value 1; its
                // result comes back through baojiaok.
                if (dia_chongzhi == null) {
                    dia_chongzhi = new BaojiaDialog(this, this, 1);
                }
                dia_chongzhi.show();
                break;
            case R.id.tv_time_end:
                initDatePickerD();
                break;
            case R.id.tv_time_start:
                initDatePickerF();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data are ignored. Request code 2 fills the start place, 3 fills the
        // end place, and 6 appends a waypoint.
        if (data != null) {
            Log.i("tag", "==========name======>" + data.getStringExtra("name"));
            if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                tv_start.setText(data.getStringExtra("name"));
                tv_choice_start.setText(data.getStringExtra("cityname"));
                // The region id is stored as the view's tag, and setRegist later sends it as frid;
                // the ly_start click also passes it back to the picker.
                tv_choice_start.setTag(data.getStringExtra("rid"));
            } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                tv_end.setText(data.getStringExtra("name"));
                tv_choice_end.setText(data.getStringExtra("cityname"));
                tv_choice_end.setTag(data.getStringExtra("rid"));
            } else if (requestCode == 6 && resultCode == Activity.RESULT_CANCELED) {
                CityxuanzeInfo info = new CityxuanzeInfo();
                info.setName(data.getStringExtra("cityname"));
                info.setRid(data.getStringExtra("rid"));
                if (list.size() == 0) {
                    tv_tujing.setVisibility(View.GONE);
                    grd_tujing.setVisibility(View.VISIBLE);
                }
                list.add(info);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Picker for the departure time. Its earliest selectable moment is one hour from now, and the
     * accepted value is written into tv_time_start.
     */
    private void initDatePickerF() {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMDH);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:00");
        Date curDate = new Date(System.currentTimeMillis() + 1 * 60 * 60 * 1000);//获取当前时间并加1小时
        dialog.setStartDate(curDate);
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Both sides are cut at the first space, so the two checks below compare only the
                // date parts of the pick and of currentTime.
                String choiceTime = TimeUtils.getTime(date).split(" ")[0];
                String time = TimeUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);
                // Both ConsignmentActivity checks must pass for the pick to be kept. If the second
                // fails, only a toast is shown and the field is left as it was; if the first
                // fails, the field is cleared.
                if (ConsignmentActivity.isDateOneBigger(choiceTime, time)) {
                    if (ConsignmentActivity.isDateOneBigger1(choiceTime, time)) {
                        // The last two characters of the formatted time are replaced with "00",
                        // which matches the HH:00 message format of the dialog.
                        tv_time_start.setText(TimeUtils.getTime(date).substring(0, TimeUtils.getTime(date).length() - 2) + "00");
                    } else {
                        showToast("不能选择比当前早的时间");
                    }
                } else {
                    tv_time_start.setText("");
                    CustomToast.showToast(ReleaseVacancyActivity.this, "请选择正确的时间", 0);
                }
            }
        });
        dialog.show();
    }

    /**
     * The default row of the morning/afternoon picker: 0 is the first item and 1 the second.
     */
    private int selectOptions = 0;

    /**
     * Builds a one-column picker with two items and writes the time, two spaces and the chosen
     * item into tv_time_start.
     */
    private void initOptionPicker(final String time, boolean b) {
        //选项1
        options1Items = new ArrayList<String>();
        options1Items.add("上午");
        options1Items.add("下午");
        // When b is true, the default row follows the hour of currentTime. Hour 13 selects row 1,
        // while hour 12 or earlier selects row 0.
        if (!b) {
            selectOptions = 0;
        } else {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);
            if (calendar.get(Calendar.HOUR_OF_DAY) > 12) {
                selectOptions = 1;
            } else {
                selectOptions = 0;
            }

        }
        //条件选择器
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(ReleaseVacancyActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                tv_time_start.setText(time + "  " + tx);
            }
        }).setTitleText(time).setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(ReleaseVacancyActivity.this.getResources().getColor(R.color.line))//设置分割线的颜色
                .setBgColor(ReleaseVacancyActivity.this.getResources().getColor(R.color.white))//设置整体背景
                .setTitleBgColor(ReleaseVacancyActivity.this.getResources().getColor(R.color.white))
                .setTitleColor(ReleaseVacancyActivity.this.getResources().getColor(R.color.black))
                .setCancelColor(ReleaseVacancyActivity.this.getResources().getColor(R.color.sy_text))
                .setSubmitColor(ReleaseVacancyActivity.this.getResources().getColor(R.color.main_select_color))
                .setTextColorCenter(ReleaseVacancyActivity.this.getResources().getColor(R.color.black))
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")//设置选择的三级单位
                .setSelectOptions(selectOptions)  //设置默认选中项
                .build();
        optionsPickerView.setPicker(options1Items);
        optionsPickerView.show();
    }

    private void initDatePickerD() {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH");
        // The end-time picker starts 25 hours from now, while the departure picker starts one hour
        // from now.
        Date curDate = new Date(System.currentTimeMillis() + 25 * 60 * 60 * 1000);//获取当前时间并加25小时
        dialog.setStartDate(curDate);
        //设置类型
        dialog.setType(DateType.TYPE_YMDH);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:00");
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                String choiceTime = TimeUtils.getTime(date).split(" ")[0];
                String time = TimeUtils.getTime(currentTime).split(" ")[0];
                // Uses the same two date checks as the departure picker. A kept pick has its last
                // two characters replaced by "00" before it goes into tv_time_end.
                if (ConsignmentActivity.isDateOneBigger(choiceTime, time)) {
                    if (ConsignmentActivity.isDateOneBigger1(choiceTime, time)) {
                        tv_time_end.setText(TimeUtils.getTime(date).substring(0, TimeUtils.getTime(date).length() - 2) + "00");
                    } else {
                        showToast("不能选择比当前早的时间");
                    }
                } else {
                    tv_time_end.setText("");
                    CustomToast.showToast(ReleaseVacancyActivity.this, "请选择正确的时间", 0);
                }
            }
        });
        dialog.show();

    }

    /**
     * Called only after every check in onClick has passed, so the places, count, address, price
     * and times are expected to be filled. Optional keys are added only when they apply.
     */
    private void setRegist() {
        params = new HashMap<>();
        // The region ids come from the view tags set by onActivityResult or initJson.
        params.put("frid", tv_choice_start.getTag() + "");
        params.put("trid", tv_choice_end.getTag() + "");
        params.put("tcar", tagYsfs + "");
        // Waypoint ids are joined with commas and no trailing comma: rids 101 and 205 give
        // "101,205". With no waypoints, rtext is left out of the request.
        if (list.size() > 0) {
            String rtext = "";
            for (int i = 0; i < list.size(); i++) {
                rtext += list.get(i).getRid();
                if (i < (list.size() - 1)) {
                    rtext += ",";
                }
            }
            params.put("rtext", rtext);
        }
        params.put("cnt", tv_num_chewei.getText().toString());
        params.put("adr", edt_zhuangche.getText().toString().trim());
        params.put("amt", edt_qian_kongwei.getText().toString());
        params.put("insure", tagHyx + "");
        // iamt is sent only when tagHyx is 1, which is the same rule the release check enforces.
        if (tagHyx == 1) {
            params.put("iamt", edt_baoixan.getText().toString());// 货运险额度，货运险为1时填写
        }
        params.put("stime", tv_time_start.getText().toString());
        params.put("etime", tv_time_end.getText().toString());
        if (!TextUtils.isEmpty(edt_beizhu.getText())) {
            params.put("rmk", edt_beizhu.getText().toString()); //备注
        }
        // The response handlers below dismiss the normal dialog from DialogManager in both success
        // and failure.
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp,
                HttpData.release_vacancy, params, this,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        // The raw body goes through setResponse before it is parsed as JSON.
                        String s = setResponse(response);
                        try {
                            JSONObject obj = new JSONObject(s);
                            // A non-zero ecode shows the server's etext and keeps the user on the
                            // form.
                            if (obj.optInt("ecode") != 0) {
                                CustomToast.showToast(ReleaseVacancyActivity.this, obj.optString("etext"), 0);
                            } else {
                                Intent intent = new Intent(ReleaseVacancyActivity.this, FaBuChengGongActivity.class);
                                intent.putExtra("from", 1);
                                // When ecode is 0, the success screen opens with from set to 1 and
                                // cid set to the new record's fid taken from data, and this form
                                // closes.
                                intent.putExtra("cid", obj.optJSONObject("data").optString("fid"));
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        System.out.println("发布托运--->" + s);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // On failure the error text is logged and shown, and the form stays as it
                        // was.
                        Log.e(TAG, "onFailure: " + error_msg);
                        DialogManager.getInstnce().dismissNormalDialog();
                        showToast(error_msg);
                    }
                });
    }

    private void getInit() {
        params = new HashMap<>();
        params.put("fid", fid);
        // Fetches the record for fid with a GET request. A failure leaves the form unchanged.
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp,
                HttpData.release_vacancy_init, params,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The whole body is mapped onto VacancyInitBean, and only its data part is
                        // used to fill the form.
                        VacancyInitBean bean = new GsonBuilder().create().fromJson(response, VacancyInitBean.class);
                        initJson(bean.getData());
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
    }

    /**
     * Copies the loaded record into the form, setting both the text and the region-id tags that
     * setRegist sends. The insurance choice is restored by setting tagHyx, the switch and the
     * panel directly.
     */
    private void initJson(VacancyInitBean.DataBean bean) {
        tv_choice_start.setText(bean.getFrtext());
        tv_choice_start.setTag(bean.getFrid());
        tv_choice_end.setText(bean.getTrtext());
        tv_choice_end.setTag(bean.getTrid());
        bean.getCar();
        tv_num_chewei.setText(bean.getCnt());
        edt_qian_kongwei.setText(bean.getAmt());
        edt_zhuangche.setText(bean.getAdr());
        // Only the exact string "1" counts as insured; any other value resets tagHyx to 2 and
        // hides the amount panel.
        if (bean.getInsure().equals("1")) {
            tagHyx = 1;
            ishuoyunxian.setChecked(true);
            ly_baoxian.setVisibility(View.VISIBLE);
        } else {
            tagHyx = 2;
            ishuoyunxian.setChecked(false);
            ly_baoxian.setVisibility(View.GONE);
        }

    }

    @Override
    public void tongyong(Object o) {
        // The adapter reports a list position here as an int. The waypoint at that position is
        // removed, and an empty list brings the placeholder text back.
        int position = (int) o;
        list.remove(position);
        adapter.notifyDataSetChanged();
        if (list.size() == 0) {
            grd_tujing.setVisibility(View.GONE);
            tv_tujing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void baojiaok(Object obj) {
        int flag = (int) obj;
        // Flag 1 puts every field back to its starting state: "请选择" texts with empty tags, no
        // waypoints, transport type 1 with rb1 checked, insurance off and hidden, and empty times
        // and notes.
        if (flag == 1) {
            tv_start.setText("起运地");
            tv_choice_start.setTag("");
            tv_choice_start.setText("请选择");
            tv_end.setText("目的地");
            tv_choice_end.setTag("");
            tv_choice_end.setText("请选择");
            list.clear();
            tv_tujing.setVisibility(View.VISIBLE);
            grd_tujing.setVisibility(View.GONE);
            tagYsfs = 1;
            tagHyx = 2;
            // After a reset the count is 6 and the insurance amount is 300, even though the
            // insurance panel stays hidden.
            tv_num_chewei.setText("6");
            rb = (RadioButton) findViewById(R.id.rb1);
            rb.setChecked(true);
            edt_zhuangche.setText("");
            edt_qian_kongwei.setText("");
            ishuoyunxian.setBackColorRes(R.color.bg_color);
            ishuoyunxian.setChecked(false);
            ly_baoxian.setVisibility(View.GONE);
            tv_time_end.setText("");
            tv_time_start.setText("");
            edt_baoixan.setText("300");
            edt_beizhu.setText("");
        } else if (flag == 2) { //回到首页
            // Flag 2 returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and position 0, then
            // closes this screen.
            Intent intent = new Intent(ReleaseVacancyActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("position", 0);
            startActivity(intent);
            finish();
        } else if (flag == 3) {
            // Flag 3 opens a fresh copy of this screen with no fid and closes the current one, so
            // the form starts empty.
            Intent intent = new Intent(ReleaseVacancyActivity.this, ReleaseVacancyActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
