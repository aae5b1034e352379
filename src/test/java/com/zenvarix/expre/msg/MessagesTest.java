/*
 * Checks the message centre tab and the unread badge on the 消息 tab against the test server.
 * publish creates a consignment owned by the logged-in user, and quote has a newly signed-up
 * carrier quote on it, which gives the owner a message. PushTest reuses publish, quote and
 * nextActivity. row lays out a RecyclerView tall enough to find a row by its text. nextActivity
 * drains started intents until one of the wanted class turns up. The tests cover opening the
 * quoted consignment, badge counting up to 99+, web links, and duplicate rows after load-more.
 */
package com.zenvarix.expre.msg;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.expre.AppTest;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.WebViewActvity;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.activity.msg.AssistantMsgActivity;
import com.zenvarix.expre.bean.MsgListBean;
import com.zenvarix.expre.fragment.message.MsgListFragment;
import com.zenvarix.expre.utils.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** The message centre and the badge on the 消息 tab, fed by a quote another user makes on my consignment. */
public class MessagesTest extends AppTest {

    @Before
    public void noSocketDialog() {
        // Resets the static MyApplication.dia before each test, since static fields outlive a
        // single test in the same JVM.
        MyApplication.dia = null;
    }

    /** Publishes a consignment (Beijing → Shanghai, one car) with the given ticket; returns its cid. */
    static String publish(String ticket) throws Exception {
        // A JSON array holding one car with cnt "1", which matches the single car the helper
        // promises.
        String cars = "[{\"name\":\"宝马X5\",\"cinfo1\":\"\",\"cinfo2\":\"\",\"ctype\":1,\"cnt\":\"1\",\"esti\":\"30\",\"ctext\":\"黑色\"}]";
        // gtime is today's date as yyyy-MM-dd, taken in the default time zone.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // gaddr, uname and cars hold JSON and non-ASCII text, so they are URL-encoded inside the
        // form body; the response's data object carries the new cid.
        String r = post("/expre/exp/carry.json?do=save", "ticket=" + ticket + "&frid=110101&trid=310101&gtype=2&etype=0"
                + "&gaddr=" + URLEncoder.encode("{\"addr\":\"东城区1号\"}", "UTF-8") + "&uname=" + URLEncoder.encode("货主", "UTF-8")
                + "&mobile=13900000000&gtime=" + day + "&cars=" + URLEncoder.encode(cars, "UTF-8"));
        return new org.json.JSONObject(r).getJSONObject("data").getString("cid");
    }

    /** A new carrier quotes 1000 元/辆 on the consignment. */
    static void quote(String cid) throws Exception {
        // signUp returns a comma-separated string; element 1 is used as the carrier's ticket, and
        // ",1" is appended to it in the request.
        String ket = signUp(mobile(), "abc12345", "承运李四").split(",")[1];
        String r = post("/expre/exp/carry.json?do=save_offer", "ticket=" + ket + ",1&cid=" + cid
                + "&namt=1000&tcar=1&gtime=1&etime=1&insure=1&vspell=1");
        // The raw response is the assertion message, so a non-zero ecode shows the server's reply.
        assertEquals(r, 0, new org.json.JSONObject(r).getInt("ecode"));
    }

    static void frame() {
        // Advances the main looper's clock by 50 ms, running any posted work due in that window;
        // the tests call it inside waitFor conditions so delayed UI updates can happen between
        // checks.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static String text(View root, int id) {
        TextView t = root.findViewById(id);
        // A view that is not VISIBLE counts as "", so a hidden badge or subtitle compares equal to
        // the empty string.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /** The row of a list showing the text (the list laid out on a tall screen first). */
    static View row(RecyclerView list, String text) {
        // A RecyclerView only creates child views for rows that fit, so measuring and laying it
        // out at 480×4000 makes every row a child before the search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row's texts are joined with "|" and searched as one string, and the first child
            // containing the text wins.
            if (String.join("|", texts(list.getChildAt(i))).contains(text)) return list.getChildAt(i);
        }
        // The failure names the adapter's item count, so an empty list shows as "0 rows".
        throw new AssertionError(list.getAdapter().getItemCount() + " rows, none shows " + text);
    }

    /** The next activity of that class the app started (from any context), skipping others. */
    static Intent nextActivity(Class<?> cls) throws Exception {
        // A one-element array lets the lambda store its result, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Each getNextStartedActivity call consumes an intent, so intents of other classes
            // read here are gone for later callers; the loop stops as soon as a match is stored.
            while (found[0] == null && (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aQuoteOnMyConsignmentShowsInTheMessageCentreAndOpensTheConsignment() throws Exception {
        String uid = loggedIn(mobile());
        // The consignment is published with the logged-in user's own ticket, so the quote from the
        // separate carrier account becomes a message for this user.
        String cid = publish(SPHelper.getTicket());
        quote(cid);

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.ll_main_msg).performClick();
        // frame runs on every check, so the message list keeps loading while the condition waits
        // for the subtitle.
        waitFor(() -> { frame(); return screen(a).contains("您的托运收到新报价"); });
        View frag = a.findViewById(R.id.framelayout);
        assertEquals("1", text(frag, R.id.message_findcar_num));
        assertEquals("您的托运收到新报价", text(frag, R.id.message_findcar_subtitle));
        // The other category's count view is hidden, so text returns "".
        assertEquals("", text(frag, R.id.message_zenvarix_num));

        // namt=1000 from quote is shown formatted as 报价1000.00元.
        row(frag.findViewById(R.id.recyclerView), "报价1000.00元").performClick();
        Intent detail = nextActivity(LobbyDetailActivity.class);
        assertEquals(cid, detail.getStringExtra("cid"));
        // Opening the row must mark this user's first message as read on the server.
        assertEquals(true, server.store.msgs.first(m -> m.l("uid") == Long.parseLong(uid)).b("read"));

        a.findViewById(R.id.framelayout).findViewById(R.id.message_notification_findcar).performClick();
        // The category header starts AssistantMsgActivity from the activity itself, so the
        // activity's shadow gives the intent, with type "logistics".
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("logistics", next.getStringExtra("type"));
        // Robolectric does not launch started activities, so the list is built by hand from the
        // captured intent.
        AssistantMsgActivity m = Robolectric.buildActivity(AssistantMsgActivity.class, next).setup().get();
        waitFor(() -> { frame(); return screen(m).contains("报价1000.00元"); });
    }

    @Test
    public void theBadgeCountsUnreadMessagesOfEveryKindUpTo99PlusAndHidesAtZero() throws Exception {
        String uid = loggedIn(mobile());
        long u = Long.parseLong(uid);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        TextView badge = a.findViewById(R.id.tv_msg_count);
        assertEquals(View.GONE, badge.getVisibility());

        String[] kinds = {"system", "find", "sell", "consign", "value"};
        // i % 5 over 0..98 gives each of the first four kinds 20 messages and "value" 19, for 99
        // in all.
        for (int i = 0; i < 99; i++) server.message(u, kinds[i % 5], "消息" + i, "", "");
        // This broadcast, with action "MainActivity" and tag "activity", is how each step asks the
        // main screen to recount.
        a.sendBroadcast(new Intent("MainActivity").putExtra("tag", "activity"));
        waitFor(() -> "99".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        // The 100th unread message pushes the count past 99, which must show as "99+".
        server.message(u, "value", "消息99", "", "");
        a.sendBroadcast(new Intent("MainActivity").putExtra("tag", "activity"));
        waitFor(() -> "99+".equals(badge.getText().toString()));

        // Every message of this user is marked read through the read endpoint, so the count drops
        // to zero and the badge must be GONE.
        for (backend.Row m : server.store.msgs.where(m -> m.l("uid") == u)) {
            post("/expre/msg/index.json?do=read", "ticket=" + SPHelper.getTicket() + "&mid=" + m.s("mid"));
        }
        a.sendBroadcast(new Intent("MainActivity").putExtra("tag", "activity"));
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void aWebLinkOpensInTheWebView() throws Exception {
        String uid = loggedIn(mobile());
        server.message(Long.parseLong(uid), "system", "平台公告", "新版运费规则", "http://m.2.carhaul.example/notice/1.html");
        AssistantMsgActivity m = Robolectric.buildActivity(AssistantMsgActivity.class,
                new Intent().putExtra("type", "system")).setup().get();
        waitFor(() -> { frame(); return screen(m).contains("新版运费规则"); });
        row(m.findViewById(R.id.recyclerView), "新版运费规则").performClick();
        Intent web = nextActivity(WebViewActvity.class);
        // The message's link field reaches WebViewActvity unchanged as its url extra.
        assertEquals("http://m.2.carhaul.example/notice/1.html", web.getStringExtra("url"));

    }

    @Test
    public void comingBackAfterLoadingMoreShowsNoMessageTwice() throws Exception {
        long u = Long.parseLong(loggedIn(mobile()));
        // 16 messages against a first page of 15, as the wait below expects, so a single load-more
        // adds exactly one row.
        for (int i = 0; i < 16; i++) server.message(u, "system", "公告" + i, "", "");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.ll_main_msg).performClick();
        MsgListFragment f = null;
        for (Fragment x : c.get().getSupportFragmentManager().getFragments()) if (x instanceof MsgListFragment) f = (MsgListFragment) x;
        // rows is the adapter's live data list, so later waits see every change to it.
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter()).getData();
        waitFor(() -> rows.size() == 15);
        ((SmartRefreshLayout) f.getView().findViewById(R.id.refreshLayout)).autoLoadmore();
        waitFor(() -> rows.size() == 16);

        // Pausing and resuming the activity is the "coming back"; settle lets any reload on resume
        // finish before the rows are counted.
        c.pause().resume();
        settle();
        Set<String> titles = new HashSet<>();
        for (Object m : rows) titles.add(((MsgListBean.DataBean) m).getTitle());
        // All titles are distinct (公告0 to 公告15), so a set smaller than the list means some message
        // was added twice.
        assertEquals(rows.size(), titles.size());
    }
}
