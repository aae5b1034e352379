/*
 * Checks collecting a consignment end to end. Another user publishes a two-car 苏州 to 北京
 * consignment by posting to the carry endpoint. The test user collects it from
 * LobbyDetailActivity, and 我的收藏 then lists it and opens its detail with the same cid. Deleting it
 * there empties the list. Each step is confirmed both on screen and in the server's collect table,
 * counted by uid.
 */
package com.zenvarix.expre.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.activity.mine.MyCollectionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A consignment collected on its detail page shows in 我的收藏 until it is un-collected there. */
public class CollectionTest extends MineCase {

    /**
     * Form values are URL-encoded as UTF-8 so that the Chinese text and the JSON fragments keep
     * their meaning in the post body.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Another user's consignment of two cars from 苏州 to 北京, published through the stand-in; its cid. */
    private static String publishedByAnother() throws Exception {
        // signUp answers with a comma-separated string. Element 1 is used as the ticket, and it is
        // sent with a ",1" suffix.
        String[] shipper = signUp(mobile(), "abc12345", "李老板").split(",");
        String cars = "[{\"name\":\"大众 朗逸\",\"cinfo1\":\"大众 朗逸\",\"cinfo2\":\"白色\",\"ctype\":1,\"cnt\":\"2\","
                + "\"rable\":\"1\",\"esti\":\"20\",\"ctext\":\"白色\"}]";
        // The pickup date is now plus 86400000 ms, which is one day, formatted yyyy-MM-dd. The
        // date therefore always lies after the day the test runs.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        JSONObject r = new JSONObject(post("/expre/exp/carry.json?do=save&ticket=" + shipper[1] + ",1",
                "frid=320506&trid=110105&gtype=2&etype=0&gaddr=" + enc("{\"lon\":0,\"lat\":0,\"addr\":\"人民路1号\"}")
                        + "&uname=" + enc("李老板") + "&mobile=13900000000&gtime=" + day + "&cars=" + enc(cars)));
        // The save must answer ecode 0, with the server's etext as the assertion message, before
        // data.cid is read.
        assertEquals(r.optString("etext"), 0, r.getInt("ecode"));
        return r.getJSONObject("data").getString("cid");
    }

    @Test
    public void aCollectedConsignmentShowsUntilUncollected() throws Exception {
        String cid = publishedByAnother();
        long uid = openMine(mobile());
        LobbyDetailActivity detail = Robolectric.buildActivity(LobbyDetailActivity.class,
                new Intent().putExtra("cid", cid)).setup().get();
        // The test waits until the loaded detail shows 苏州市 before it taps collect.
        waitFor(() -> screen(detail).contains("苏州市"));
        detail.findViewById(R.id.ll_collection).performClick();
        // Exactly one collect row for this uid confirms that the collect request reached the
        // server.
        waitFor(() -> server.store.table("collect", "clid").count(c -> c.l("uid") == uid) == 1);

        mine().findViewById(R.id.ll_collect).performClick();
        MyCollectionActivity mine = follow(main, MyCollectionActivity.class);
        // 数量:2辆 comes from the cnt of 2 in the published cars JSON.
        waitFor(() -> screen(mine).contains("数量:2辆"));
        assertTrue(screen(mine), screen(mine).contains("苏州市") && screen(mine).contains("北京市") && screen(mine).contains("大众 朗逸"));

        RecyclerView rv = mine.findViewById(R.id.recyclerView);
        // Tapping row 0 must start the detail screen, and its cid extra must equal the published
        // cid.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(cid, started(mine, LobbyDetailActivity.class).getStringExtra("cid"));

        // Deleting is confirmed first in the store. The screen is then polled so that the list
        // refresh is awaited as well.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete_collection).performClick();
        waitFor(() -> server.store.table("collect", "clid").count(x -> x.l("uid") == uid) == 0);
        waitFor(() -> !screen(mine).contains("数量:2辆"));
    }
}
