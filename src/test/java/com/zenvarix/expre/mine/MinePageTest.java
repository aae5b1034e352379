/*
 * Checks the 我的 page's header and badges, which are built from the server's records. The first
 * test reads a new user's name, region and three unverified states, with all three count badges
 * hidden. It then inserts an open offer row, reloads by the MyFragment broadcast, and checks that
 * the 我的报价 badge reads 1. Once the row's stat changes to 40, the badge hides again. The second
 * test seeds identity and driver rows before opening the page and checks their labels and the
 * saved tid.
 */
package com.zenvarix.expre.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;

import org.junit.Test;

import java.math.BigDecimal;

import backend.Row;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 我的 page's header and badges, computed by the stand-in from the user's records. */
public class MinePageTest extends MineCase {

    @Test
    public void showsTheUserAndHidesBadgesAtZeroThenCountsAnOpenQuote() throws Exception {
        String mobile = mobile();
        long uid = openMine(mobile);
        View v = mine();
        // The shown phone number signals that the user data has loaded before the texts are joined
        // and searched.
        waitFor(() -> ((TextView) v.findViewById(R.id.tv_user_phone)).getText().toString().equals(mobile));
        String s = String.join(" | ", texts(v));
        // The default name is 用户 plus the number from its eighth character on, e.g. 13800001234
        // gives 用户1234.
        assertTrue(s, s.contains("用户" + mobile.substring(7) + "(北京市东城区)"));
        assertTrue(s, s.contains("暂无"));
        assertTrue(s, s.contains("未实名认证") && s.contains("未司机认证") && s.contains("未公司认证"));
        for (int id : new int[]{R.id.tv_order_number, R.id.tv_offer_number, R.id.tv_task_number}) {
            assertEquals(View.GONE, v.findViewById(id).getVisibility());
        }

        // A quote of mine still open shows on the 我的报价 badge once the page reloads.
        Row offer = server.store.table("offer", "oid").insert(Row.of("cid", 0L, "uid", uid, "stat", 10L,
                "namt", new BigDecimal("100"), "vtime", "2099-01-01 00:00:00", "atime", Store.now()));
        // The offer was written straight into the store, so only a reload, triggered by this
        // broadcast, can count it.
        main.sendBroadcast(new Intent("MyFragment"));
        waitFor(() -> v.findViewById(R.id.tv_offer_number).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) v.findViewById(R.id.tv_offer_number)).getText().toString());

        // Withdrawn, it no longer counts: the badge hides again rather than showing 0.
        offer.set("stat", 40L);
        main.sendBroadcast(new Intent("MyFragment"));
        waitFor(() -> v.findViewById(R.id.tv_offer_number).getVisibility() == View.GONE);
    }

    @Test
    public void showsVerificationInReviewAndKeepsAVerifiedDriversType() throws Exception {
        String mobile = mobile();
        String uid = loggedIn(mobile);
        // Both rows are seeded before showMine so that the first load reads them. Identity stat 1
        // shows as 审核中, and driver stat 2 shows as 已司机认证.
        server.store.table("identity", "vid").insert(Row.of("uid", Long.parseLong(uid), "stat", 1L, "atime", Store.now()));
        server.store.table("driver", "vid").insert(Row.of("uid", Long.parseLong(uid), "stat", 2L, "atime", Store.now()));
        showMine();
        View v = mine();
        waitFor(() -> ((TextView) v.findViewById(R.id.tv_dstat)).getText().toString().equals("已司机认证"));
        assertEquals("审核中", ((TextView) v.findViewById(R.id.tv_istat)).getText().toString());
        assertEquals("未公司认证", ((TextView) v.findViewById(R.id.tv_cstat)).getText().toString());
        // With that driver row, the loaded tid kept in SPHelper is 302.
        assertEquals("302", com.zenvarix.expre.utils.SPHelper.getTid());
    }
}
