/*
 * Drives two order-detail screens built straight from an intent that carries the order's oid and
 * tid "1", once OrderCase's API helpers have made a paid order. The first test edits the
 * destination contact as the shipper, then checks both the stored order row and the carrier's
 * detail screen. The second walks the order to stat 40 and checks that the carrier's detail dials
 * the driver that advance saved. Before each screen is built, as() sets the session for the side
 * that screen belongs to.
 */
package com.zenvarix.expre.order;

import android.content.Intent;
import android.widget.EditText;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.OrderLianXiRenActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsWuliuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Row;

import static org.junit.Assert.assertEquals;

/** The shipper fills in the destination contact (目的地信息) from the order detail; the carrier's detail shows it. */
public class OrderContactsTest extends OrderCase {

    @Test
    public void theShipperNamesTheReceiver() throws Exception {
        long oid = newOrder();
        as(shipper);
        ConsignmentOrderDetailsActivity d = Robolectric.buildActivity(ConsignmentOrderDetailsActivity.class,
                new Intent().putExtra("oid", String.valueOf(oid)).putExtra("tid", "1")).setup().get();
        waitShows(d, "待处理");
        // Tapping the destination row starts the contact screen, and follow builds that screen
        // from the started intent.
        d.findViewById(R.id.ly_mididi).performClick();
        OrderLianXiRenActivity c = follow(d, OrderLianXiRenActivity.class);
        assertEquals("目的地信息", text(c, R.id.tv_title));
        // The first tap on the right-hand title button switches the screen into editing, which
        // shows as its text turning to 保存; the second tap below saves.
        c.findViewById(R.id.tv_right).performClick();
        assertEquals("保存", text(c, R.id.tv_right));
        ((EditText) c.findViewById(R.id.edt_name)).setText("钱七");
        ((EditText) c.findViewById(R.id.edt_phone)).setText("13700000009");
        ((EditText) c.findViewById(R.id.edt_idcadr)).setText("310101199001011234");
        ((EditText) c.findViewById(R.id.edt_adr_jiao)).setText("黄浦路9号");
        c.findViewById(R.id.tv_right).performClick();
        // The store is read only after the screen finishes, which happens once the save has been
        // handled.
        waitFor(c::isFinishing);
        // The contact is stored in the order row's fet sub-row, with the address nested one level
        // down under eadr.
        Row fet = order(oid).row("fet");
        assertEquals("钱七", fet.s("uname"));
        assertEquals("黄浦路9号", fet.row("eadr").s("addr"));

        // The carrier's detail of the order shows the receiver.
        as(carrier);
        ConsignmentOrderDetailsWuliuActivity w = Robolectric.buildActivity(ConsignmentOrderDetailsWuliuActivity.class,
                new Intent().putExtra("oid", String.valueOf(oid)).putExtra("tid", "1")).setup().get();
        // The carrier's screen fills its fields after building, so the name is polled rather than
        // read once.
        waitFor(() -> "钱七".equals(text(w, R.id.tv_name_mudi)));
    }

    @Test
    public void theCarrierCallsTheCarryingDriver() throws Exception {
        long oid = newOrder();
        // Stat 40 runs advance through save_courier, which stores the driver 王五 with the phone
        // 13700000002 that the dial intent must carry.
        advance(oid, 40);
        as(carrier);
        ConsignmentOrderDetailsWuliuActivity w = Robolectric.buildActivity(ConsignmentOrderDetailsWuliuActivity.class,
                new Intent().putExtra("oid", String.valueOf(oid)).putExtra("tid", "1")).setup().get();
        waitFor(() -> "王五".equals(text(w, R.id.tv_chengyunsiji)));
        w.findViewById(R.id.iv_cysj_phone).performClick();
        // The phone icon starts an intent whose data is the driver's number as a tel: URI.
        assertEquals("tel:13700000002", org.robolectric.Shadows.shadowOf(w).getNextStartedActivity().getDataString());
    }
}
