package com.zenvarix.expre.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CarInforActivity;
import com.zenvarix.expre.activity.CarOutAndInActivity;
import com.zenvarix.expre.activity.CarXLActivity;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.add.AddActivity;
import com.zenvarix.expre.activity.add.AddCheXingActivity;
import com.zenvarix.expre.activity.add.FaBuTuoYun_DuochexingActivity;
import com.zenvarix.expre.activity.home.CityActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the publishing tests share: a user at the 发布 screen, and the pickers (place, date, car) worked as a user would. */
public abstract class PublishCase extends AppTest {

    /** Logs a new user in, starts MainActivity and taps the central 发布 button; returns the 发布 screen. */
    protected static AddActivity openAdd(String mobile) throws Exception {
        loggedIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.ll_fabu).performClick();
        return follow(main, AddActivity.class);
    }

    protected static Intent next(Activity from, Class<?> cls) {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName() + ", expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Builds the screen the last click started, checking it is of the class expected. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        T a = Robolectric.buildActivity(cls, next(from, cls)).setup().get();
        settle();
        return a;
    }

    /** Hands the answer of a finished child screen back to the screen that started it for a result. */
    protected static void back(Activity caller, Intent started, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " did not close", child.isFinishing());
        Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
    }

    /** Lays the screen out at phone size so list rows exist. */
    protected static void layout(View v) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the row or button showing text (the nearest view that takes clicks), once it is shown. */
    protected static void tap(final View root, final String text) throws Exception {
        waitFor(() -> {
            layout(root);
            return find(root, text) != null;
        });
        View v = find(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue("nothing to tap at " + text, v.performClick());
    }

    /** Taps the row of a list (ListView, GridView) that shows text, once it is there. */
    protected static void tapRow(final AdapterView<?> list, final String text) throws Exception {
        waitFor(() -> row(list, text) >= 0);
        int pos = row(list, text);
        View row = list.getAdapter().getView(pos, null, list);
        list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
    }

    private static int row(AdapterView<?> list, String text) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list instanceof ListView && i >= list.getAdapter().getCount() - ((ListView) list).getFooterViewsCount()) break;
            if (find(list.getAdapter().getView(i, null, list), text) != null) return i;
        }
        return -1;
    }

    /**
     * Walks the place picker the caller started (province, city, then district; no district where the picker stops at
     * the city) and hands its answer back.
     */
    protected static void pickPlace(Activity caller, String province, String city, String district) throws Exception {
        Intent i = next(caller, CityActivity.class);
        CityActivity c = Robolectric.buildActivity(CityActivity.class, i).setup().get();
        tapRow((ListView) c.findViewById(R.id.listViewProvince), province);
        tapRow((ListView) c.findViewById(R.id.listViewCity), city);
        if (district != null) tapRow((ListView) c.findViewById(R.id.listViewQu), district);
        back(caller, i, c);
    }

    /** Every text the dialog shows. */
    protected static String shown(Dialog d) {
        return String.join(" | ", texts(d.getWindow().getDecorView()));
    }

    /** The open dialog (the latest one shown and still showing). */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        assertTrue("the dialog is closed", d.isShowing());
        return d;
    }

    private static void pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
    }

    /** Turns the open date picker to the day (and hour, where it has one) and taps 确定. */
    protected static void pickDate(Calendar c) throws Exception {
        View root = dialog().getWindow().getDecorView();
        List<NumberPicker> p = new ArrayList<>();
        pickers(root, p);
        p.get(0).setValue(c.get(Calendar.YEAR));
        p.get(1).setValue(c.get(Calendar.MONTH) + 1);
        p.get(2).setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        p.get(2).setValue(c.get(Calendar.DAY_OF_MONTH));
        if (p.size() > 3) p.get(3).setValue(c.get(Calendar.HOUR_OF_DAY));
        sure(root);
    }

    /** Turns the open options picker to option i and taps 确定. */
    protected static void pickOption(int i) throws Exception {
        View root = dialog().getWindow().getDecorView();
        List<NumberPicker> p = new ArrayList<>();
        pickers(root, p);
        p.get(0).setValue(p.get(0).getMinValue() + i);
        sure(root);
    }

    private static void sure(View root) throws Exception {
        TextView ok = find(root, "确定");
        assertNotNull("no 确定", ok);
        ok.performClick();
        settle();
    }

    /** A day from today (0 today, -1 yesterday). */
    protected static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c;
    }

    protected static String ymd(Calendar c) {
        return String.format("%tF", c);
    }

    /**
     * Picks brand, series and model in the car picker the caller started (CarInforActivity, then CarXLActivity), and
     * hands the choice back.
     */
    protected static void pickModel(Activity caller, String brand, String series, String model) throws Exception {
        Intent i = next(caller, CarInforActivity.class);
        CarInforActivity brands = Robolectric.buildActivity(CarInforActivity.class, i).setup().get();
        tap(brands.findViewById(R.id.mIndexableLayout), brand);
        Intent j = next(brands, CarXLActivity.class);
        CarXLActivity xl = Robolectric.buildActivity(CarXLActivity.class, j).setup().get();
        View list = xl.findViewById(R.id.android_list);
        tap(list, series);
        tap(list, model);
        back(brands, j, xl);
        back(caller, i, brands);
    }

    /** Picks the exterior and then the interior colour in the colour picker the caller started, and hands them back. */
    protected static void pickColours(Activity caller, String outside, String inside) throws Exception {
        Intent i = next(caller, CarOutAndInActivity.class);
        CarOutAndInActivity c = Robolectric.buildActivity(CarOutAndInActivity.class, i).setup().get();
        ListView lv = (ListView) c.findViewById(R.id.car_activity_popwindowlayout_mListView);
        tapRow(lv, outside);
        tapRow(lv, inside);
        back(caller, i, c);
    }

    /** Adds one car through 添加车型: its type, model, colours, count, value and whether it drives. */
    protected static void addCar(FaBuTuoYun_DuochexingActivity form, int typeId, String brand, String series, String model,
                               String outside, String inside, int count, String esti, boolean drives) throws Exception {
        form.findViewById(R.id.ly_add).performClick();
        Intent i = next(form, AddCheXingActivity.class);
        AddCheXingActivity car = Robolectric.buildActivity(AddCheXingActivity.class, i).setup().get();
        ((RadioButton) car.findViewById(typeId)).setChecked(true);
        car.findViewById(R.id.tv_models).performClick();
        pickModel(car, brand, series, model);
        car.findViewById(R.id.tv_interior).performClick();
        pickColours(car, outside, inside);
        for (int n = 1; n < count; n++) car.findViewById(R.id.tv_jia).performClick();
        if (esti != null) type(car, R.id.et_esti, esti);
        ((CheckBox) car.findViewById(R.id.cb_drive)).setChecked(drives);
        car.findViewById(R.id.tv_sure).performClick();
        back(form, i, car);
    }

    /** Taps the view and checks the screen refuses with this toast. */
    protected static void refuses(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static Button button(View root, String text) {
        return (Button) find(root, text);
    }
}
