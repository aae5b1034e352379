/*
 * Checks the driver's task screens against orders from Orders. Each test signs up a carrier and a
 * shipper, logs in as a new mobile, inserts paid orders and has the carrier name that mobile as
 * pick-up or carrier driver. It then opens the screens from 我的 or the home tiles and reads their
 * rows with Orders.rows. text is shared with PickDetailsTest for reading a TextView under any
 * view.
 */
package com.zenvarix.expre.task;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.home.TiCheTaskActivity;
import com.zenvarix.expre.activity.mine.TaskActivity;
import com.zenvarix.expre.activity.mine.wdrw.CarrierDetailsActivity;
import com.zenvarix.expre.verify.Ui;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static com.zenvarix.expre.task.Orders.rows;
import static org.junit.Assert.assertEquals;

/** My tasks (TaskActivity, TiCheTaskActivity, the pick-up and carrier lists, CarrierDetailsActivity). */
public class TaskTest extends AppTest {

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrdersNamingMeAsDriverAreMyPickupAndCarrierTasks() throws Exception {
        // Three orders are made: one naming me as pick-up driver at stat 10, one naming me as
        // carrier driver at stat 30, and one naming nobody. The third must not show in either
        // list.
        String[] carrier = signUp(mobile(), "abc12345", "承运商甲").split(",");
        long suid = Long.parseLong(signUp(mobile(), "abc12345", "货主乙").split(",")[0]);
        long cuid = Long.parseLong(carrier[0]);
        String ticket = carrier[1] + ",1";
        String mobile = mobile();
        loggedIn(mobile);
        long pick = Orders.paid(suid, cuid, 2, 10);
        Orders.namePickupDriver(ticket, pick, mobile);
        long carry = Orders.paid(suid, cuid, 1, 30);
        Orders.nameCarrierDriver(ticket, carry, mobile);
        Orders.paid(suid, cuid, 1, 10);

        // The pick-up tab opens first, and its single row shows the carrier's name, the car count
        // with 辆 and the status 进行中.
        TaskActivity a = Ui.fromMine(R.id.rl_task, TaskActivity.class);
        ViewGroup picks = a.findViewById(R.id.framelayout_pick);
        waitFor(() -> rows(picks).size() == 1);
        View row = rows(picks).get(0);
        assertEquals("承运商甲", text(row, R.id.tv_name));
        assertEquals("2辆", text(row, R.id.tv_cnt));
        assertEquals("吴中区东方大道1号", text(row, R.id.tv_addr));
        assertEquals("进行中", text(row, R.id.tv_stat));
        // The check filter hides the in-progress pick-up and the task filter shows it again.
        a.findViewById(R.id.tv_pick_check).performClick();
        waitFor(() -> rows(picks).isEmpty());
        a.findViewById(R.id.tv_pick_task).performClick();
        waitFor(() -> rows(picks).size() == 1);

        a.findViewById(R.id.tv_thecarrier).performClick();
        ViewGroup carries = a.findViewById(R.id.framelayout_carrier);
        waitFor(() -> rows(carries).size() == 1);
        View c = rows(carries).get(0);
        assertEquals("宝马X5", text(c, R.id.tv_car));
        assertEquals("北京市 北京市东城区 东城区王府井大街2号", text(c, R.id.tv_end));
        // On the carrier tab the in-progress task is listed under check and under all, but not
        // under task.
        a.findViewById(R.id.tv_carrier_check).performClick();
        waitFor(() -> rows(carries).size() == 1);
        a.findViewById(R.id.tv_carrier_task).performClick();
        waitFor(() -> rows(carries).isEmpty());
        a.findViewById(R.id.tv_carrier_all).performClick();
        waitFor(() -> rows(carries).size() == 1);

        rows(carries).get(0).performClick();
        CarrierDetailsActivity d = Ui.open(CarrierDetailsActivity.class, Ui.next(a, CarrierDetailsActivity.class));
        waitFor(() -> "进行中".equals(text(d.getWindow().getDecorView(), R.id.tv_stat)));
        assertEquals("苏州市 江苏省苏州市吴中区", text(d.getWindow().getDecorView(), R.id.tv_start));
        assertEquals("1辆", text(d.getWindow().getDecorView(), R.id.tv_cnt));
        // The sign-up code is kept so that the wait can tell when a new code has been sent to the
        // same mobile.
        String signUpCode = server.store.lastSms.get(mobile);
        d.findViewById(R.id.tv_get_yzm).performClick();
        waitFor(() -> !signUpCode.equals(server.store.lastSms.get(mobile)));
        ((EditText) d.findViewById(R.id.et_yzm)).setText(server.store.lastSms.get(mobile));
        d.findViewById(R.id.tv_submit).performClick();
        // Once the fresh code is submitted, the contact field shows the receiver's mobile from the
        // order's fet block.
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_contact).contains("13800001111"));
    }

    @Test
    public void tappingAPickupAddressNavigatesToTheWholeAddress() throws Exception {
        String[] carrier = signUp(mobile(), "abc12345", "承运商戊").split(",");
        long suid = Long.parseLong(signUp(mobile(), "abc12345", "货主己").split(",")[0]);
        String mobile = mobile();
        loggedIn(mobile);
        long pick = Orders.paid(suid, Long.parseLong(carrier[0]), 1, 10);
        // The pick-up address is changed in the store to one holding # and &, characters that must
        // come through the map link's query intact.
        Orders.order(pick).row("tak").row("gadr").put("addr", "东方大道1号#3库&4库");
        Orders.namePickupDriver(carrier[1] + ",1", pick, mobile);

        TaskActivity a = Ui.fromMine(R.id.rl_task, TaskActivity.class);
        ViewGroup picks = a.findViewById(R.id.framelayout_pick);
        waitFor(() -> rows(picks).size() == 1);
        rows(picks).get(0).findViewById(R.id.tv_addr).performClick();
        Intent map = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // destination is built as latlng with the gadr lat 31.3 before lon 120.6, then name with
        // the whole address.
        assertEquals("latlng:31.3,120.6|name:东方大道1号#3库&4库", map.getData().getQueryParameter("destination"));
        assertEquals("重庆", map.getData().getQueryParameter("region"));
    }

    @Test
    public void homeTilesListTheTasksOfTheirKind() throws Exception {
        String[] carrier = signUp(mobile(), "abc12345", "承运商丙").split(",");
        long suid = Long.parseLong(signUp(mobile(), "abc12345", "货主丁").split(",")[0]);
        String mobile = mobile();
        loggedIn(mobile);
        // One three-car carrier task and no pick-up task, so each tile is checked against a list
        // of its own kind.
        long carry = Orders.paid(suid, Long.parseLong(carrier[0]), 3, 30);
        Orders.nameCarrierDriver(carrier[1] + ",1", carry, mobile);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Both tiles open TiCheTaskActivity, and the screens are told apart by their titles.
        main.findViewById(R.id.ly_chengyun).performClick();
        Intent i = Ui.next(main, TiCheTaskActivity.class);
        TiCheTaskActivity carries = Ui.open(TiCheTaskActivity.class, i);
        assertEquals("承运任务", text(carries.getWindow().getDecorView(), R.id.tv_title));
        ViewGroup frame = carries.findViewById(R.id.framelayout_pick);
        waitFor(() -> rows(frame).size() == 1);
        assertEquals("3辆", text(rows(frame).get(0), R.id.tv_cnt));

        main.findViewById(R.id.ly_tiche).performClick();
        TiCheTaskActivity picks = Ui.open(TiCheTaskActivity.class, Ui.next(main, TiCheTaskActivity.class));
        assertEquals("提车任务", text(picks.getWindow().getDecorView(), R.id.tv_title));
        ViewGroup frame2 = picks.findViewById(R.id.framelayout_pick);
        // settle is used before counting because waitFor cannot wait for a list to stay empty.
        settle();
        List<View> none = rows(frame2);
        assertEquals(0, none.size());
    }
}
