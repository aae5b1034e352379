// Stand-in for the date picker dialog (com.codbking.widget.DatePickDialog), which no registry here
// serves. A Dialog with year / month / day pickers (and hour for TYPE_YMDH) built in code, opened at
// the start date (now unless set), years within the year limit around it; a line above them shows the
// current choice in the message format. 确定 calls onSure with the picked date and closes.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog extends Dialog {

    private int yearLimit = 10;
    private String title = "选择时间";
    private DateType type = DateType.TYPE_YMD;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private Date startDate = new Date();
    private OnSureLisener onSureLisener;

    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker hour;
    private TextView message;

    public DatePickDialog(Context context) {
        super(context);
    }

    /** Years offered: this many before and after the start date's year. */
    public void setYearLimt(int yearLimit) {
        this.yearLimit = Math.max(0, yearLimit);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    /** SimpleDateFormat pattern of the line showing the current choice. */
    public void setMessageFormat(String format) {
        this.messageFormat = format;
    }

    /** The date the pickers open at. */
    public void setStartDate(Date date) {
        if (date != null) {
            this.startDate = date;
        }
    }

    public void setOnSureLisener(OnSureLisener listener) {
        this.onSureLisener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(12);
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, matchWrap());

        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.DKGRAY);
        message.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(message, matchWrap());

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        int y = start.get(Calendar.YEAR);
        year = addPicker(pickers, y - yearLimit, y + yearLimit, y, "年");
        month = addPicker(pickers, 1, 12, start.get(Calendar.MONTH) + 1, "月");
        day = addPicker(pickers, 1, start.getActualMaximum(Calendar.DAY_OF_MONTH),
                start.get(Calendar.DAY_OF_MONTH), "日");
        if (type == DateType.TYPE_YMDH) {
            hour = addPicker(pickers, 0, 23, start.get(Calendar.HOUR_OF_DAY), "时");
        }
        root.addView(pickers, matchWrap());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date picked = picked();
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(picked);
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, matchWrap());

        setContentView(root);
        showChoice();
    }

    private NumberPicker addPicker(LinearLayout row, int min, int max, int value, final String unit) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return String.format(Locale.ROOT, "%02d", v) + unit;
            }
        });
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                fitDays();
                showChoice();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        row.addView(picker, lp);
        return picker;
    }

    /** Keeps the day picker within the chosen month's length. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day.getValue() > max) {
            day.setValue(max);
        }
        day.setMaxValue(max);
    }

    private void showChoice() {
        message.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(picked()));
    }

    private Date picked() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(),
                hour != null ? hour.getValue() : 0, 0, 0);
        return c.getTime();
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
