/*
 * Grants the user one expired and one valid coupon, opens the coupon list from the 我的 grid, and
 * checks that the valid one is listed first and that tapping a row picks nothing.
 */
package com.zenvarix.expre.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.mine.YHQActivity;

import org.junit.Test;

import java.math.BigDecimal;

import backend.AreaWallet;
import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My coupons (我的 → 优惠券), usable first, then used and expired; browsing picks nothing. */
public class CouponTest extends WalletCase {

    @Test
    public void listsMyCouponsUsableFirstAndTapsPickNothing() throws Exception {
        Row me = payer("0");
        // The expired coupon is granted like the other, then its etime is set to a past date.
        AreaWallet.grant(server, me.l("uid"), "过期券", new BigDecimal("10"), 30).set("etime", "2000-01-01 00:00:00");
        AreaWallet.grant(server, me.l("uid"), "运费券", new BigDecimal("25.50"), 30);
        MainActivity main = openMine();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView);
        // Grid item 3 opens the coupon list.
        grid.performItemClick(null, 3, 3);
        YHQActivity yhq = follow(main, YHQActivity.class);
        // The done button stays hidden because the list is only browsed here.
        assertEquals(View.GONE, yhq.findViewById(R.id.tv_wancheng).getVisibility());
        RecyclerView rows = (RecyclerView) yhq.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        // The latest toast is recorded before the tap; it must be unchanged afterwards, so the tap
        // neither picks a coupon nor reports anything.
        String before = toast();
        tapRow(rows, 0);
        String s = String.join(" | ", texts(rows));
        assertTrue(s, s.indexOf("运费券") < s.indexOf("过期券") && s.contains("25"));
        assertEquals(before, toast());
    }
}
