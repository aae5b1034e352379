/*
 * Walks the bank-card screens against the test server: with one card already bound, it adds a
 * second one through the add form and the bank picker, makes it the default from its detail
 * screen, then unbinds it. Each step is checked both on screen (list counts, extras, toasts) and
 * in the server's card table, where the dft flag moves between the two cards.
 */
package com.zenvarix.expre.wallet;

import android.content.Intent;
import android.widget.ListView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.qiandai.AddYHKActivity;
import com.zenvarix.expre.activity.mine.qiandai.BankActivity;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.activity.mine.qiandai.YHKActivity;
import com.zenvarix.expre.activity.mine.qiandai.YHKDetailsActivity;

import org.junit.Test;

import java.util.List;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Bank cards: list, add (bank picked from the stand-in's list), set default, unbind. */
public class BankCardTest extends WalletCase {

    /**
     * Card rows of the user in table order; the assertions below expect the newer card at index 1.
     */
    private static List<Row> cards(Row me) {
        return server.store.table("card", "bid").where(c -> c.l("uid") == me.l("uid"));
    }

    @Test
    public void addsACardThenMakesAnotherTheDefaultAndUnbindsIt() throws Exception {
        Row me = payer("0");
        Row first = card(me, "中国银行", "6013820012349876");
        MyPurseActivity purse = purse();
        purse.findViewById(R.id.tv_yinhangka).performClick();
        YHKActivity list = follow(purse, YHKActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // The pre-bound card must be listed first, so the later count of 2 proves that the list
        // reloaded.
        waitFor(() -> rows.getAdapter().getCount() == 1);

        // + → the add form; 开户银行 → BankActivity with the stand-in's banks.
        list.findViewById(R.id.iv_add).performClick();
        AddYHKActivity add = follow(list, AddYHKActivity.class);
        waitFor(() -> text(add, R.id.tv_user_name).equals(me.s("uname")));
        add.findViewById(R.id.tv_khh).performClick();
        // The picker is opened with the very intent the form launched, and answer hands its result
        // back to the form.
        Intent pick = started(add, BankActivity.class);
        BankActivity banks = open(BankActivity.class, pick);
        ListView names = (ListView) banks.findViewById(R.id.listview);
        // Position 5 of the server's bank list must be 招商银行; the click below uses the same index.
        assertEquals("招商银行", names.getAdapter().getItem(5));
        names.performItemClick(null, 5, 5);
        answer(add, pick, banks);
        assertEquals("招商银行", text(add, R.id.tv_khh));
        type(add, R.id.et_sszh, "北京分行");
        type(add, R.id.et_yhkh, "12345");
        // A 5-digit card number is refused with a toast and the form stays open; the 16-digit
        // number then goes through.
        add.findViewById(R.id.tv_send).performClick();
        assertEquals("银行卡号可能有误", toast());
        type(add, R.id.et_yhkh, "6225880012345678");
        add.findViewById(R.id.tv_send).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        assertEquals(2, cards(me).size());

        // Back on the list it reloads; the new card opens its details, which make it the default.
        back(list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Row 1 is the new card; its extras carry the bank name and the last four digits of
        // 6225880012345678.
        rows.performItemClick(null, 1, 1);
        Intent open = started(list, YHKDetailsActivity.class);
        assertEquals("招商银行", open.getStringExtra("name"));
        assertEquals("5678", open.getStringExtra("num"));
        YHKDetailsActivity details = open(YHKDetailsActivity.class, open);
        details.findViewById(R.id.tv_default).performClick();
        waitFor(details::isFinishing);
        assertEquals("设置成功", toast());
        Row second = cards(me).get(1);
        assertTrue(second.b("dft"));
        // Rows are read live: first was fetched before the change and still shows its flag being
        // cleared.
        assertFalse(first.b("dft"));

        // 解绑: the card goes and the other is the default again.
        details = open(YHKDetailsActivity.class, open);
        // A fresh details screen from the same intent, so the unbind applies to the second card
        // again.
        details.findViewById(R.id.tv_binding).performClick();
        waitFor(details::isFinishing);
        assertEquals("解绑成功", toast());
        assertNull(server.store.table("card", "bid").get(second.l("bid")));
        // After the unbind the remaining card has the default flag again.
        assertTrue(first.b("dft"));
    }
}
