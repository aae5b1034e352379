package com.zenvarix.expre.wallet;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.mine.qiandai.MyPurseActivity;
import com.zenvarix.expre.pay.PayCase;

import java.net.URLEncoder;

import backend.Row;

/** What the wallet tests share: the wallet opened from 我的, and cards, payments and withdrawals made as setup. */
public abstract class WalletCase extends PayCase {

    /** Starts MainActivity, taps 我的 and then 钱包. */
    protected static MyPurseActivity purse() throws Exception {
        MainActivity main = openMine();
        main.findViewById(R.id.ll_money).performClick();
        return follow(main, MyPurseActivity.class);
    }

    /** Setup: binds a bank card of the logged-in user through the stand-in; returns its row. */
    protected static Row card(Row me, String bname, String num) throws Exception {
        call("/expre/mine/bank.json?do=save", "bname=" + URLEncoder.encode(bname, "UTF-8") + "&sub="
                + URLEncoder.encode("营业部", "UTF-8") + "&num=" + num);
        return server.store.table("card", "bid").first(c -> c.l("uid") == me.l("uid") && c.s("num").equals(num));
    }

    /** Setup: withdraws amt to the card through the stand-in (code + payment password). */
    protected static void withdraw(Row me, Row card, String amt) throws Exception {
        call("/expre/mine/cash.json?do=sms", "");
        call("/expre/mine/cash.json?do=save", "amt=" + amt + "&bid=" + card.l("bid") + "&pwd=" + PAY_PWD
                + "&vcode=" + server.store.sms.get("cash:" + me.s("mobile")));
    }

    /** Setup: pays the deposit of a booking of places (amtEach × places × 20 %) from the balance. */
    protected static void payDeposit(int places, String amtEach) throws Exception {
        call("/expre/odr/pay.json?do=lmny", "cids=&pwd=" + PAY_PWD + "&oid=" + bookingToPay(places, amtEach));
    }
}
