/*
 * Tests 主营线路 management across screens. Place fields are filled by answering the place picker with
 * a name and rid. A route added through AddLineActivity is checked in the line table, in the list
 * after it reloads, and in the 查询 tab's search. A form without a start or an end is refused by
 * toast. A route saved by posting is edited to a new rate and then deleted from the list.
 */
package com.zenvarix.expre.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CityFourLevelActivity;
import com.zenvarix.expre.activity.line.LineListActivity;
import com.zenvarix.expre.activity.mine.luxianguanli.AddLineActivity;
import com.zenvarix.expre.activity.mine.luxianguanli.MyLineManageActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.fragment.FragmentController;

import com.zenvarix.expre.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main routes I serve (主营线路), added, listed, found by the route query, edited and deleted. */
public class MainRouteTest extends MineCase {

    /** Taps a place field and answers the place picker it opens. */
    static void pick(Activity host, View field, String name, String rid) {
        // The tap must start CityFourLevelActivity. Its result is then handed back with
        // BaseActivity.RESULT_CODE and the name and rid extras.
        field.performClick();
        Intent picker = started(host, CityFourLevelActivity.class);
        answer(host, picker, BaseActivity.RESULT_CODE, new Intent().putExtra("name", name).putExtra("rid", rid));
    }

    /**
     * Finds the field by id on the form and delegates to the View version.
     */
    private static void pick(Activity form, int field, String name, String rid) {
        pick(form, form.findViewById(field), name, rid);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void anAddedRouteShowsInMyListAndInTheRouteQuery() throws Exception {
        long uid = openMine(mobile());
        mine().findViewById(R.id.ll_route).performClick();
        ActivityController<MyLineManageActivity> list = open(main, MyLineManageActivity.class);
        list.get().findViewById(R.id.ll_add).performClick();
        AddLineActivity form = follow(list.get(), AddLineActivity.class);

        pick(form, R.id.tv_start, "苏州市", "320500");
        pick(form, R.id.tv_end, "北京市", "110100");
        // The third pick sets the departure district. Its name is joined with et_address into
        // adrtext, giving 江苏省苏州市吴中区东吴北路1号.
        pick(form, R.id.tv_xuanzhe, "江苏省苏州市吴中区", "320506");
        type(form, R.id.et_money, "850");
        type(form, R.id.et_time, "30");
        type(form, R.id.et_address, "东吴北路1号");
        type(form, R.id.et_rmk, "每周三发车");
        // The agreement box is ticked before add in this test and in the edit test alike.
        form.findViewById(R.id.cb_agreement_tuoyun).performClick();
        form.findViewById(R.id.btn_add).performClick();
        // The screen finishing shows the save has returned, so the toast and the row can be read.
        waitFor(form::isFinishing);
        assertEquals("添加线路成功", ShadowToast.getTextOfLatestToast());
        Row line = server.store.table("line", "lid").first(l -> l.l("uid") == uid);
        assertEquals("江苏省苏州市吴中区东吴北路1号", line.s("adrtext"));

        // Pausing and resuming, as returning to the list would, makes it reload. The rate 850 then
        // shows as ￥850.00元/辆.
        list.pause().resume();
        waitFor(() -> screen(list.get()).contains("￥850.00元/辆"));
        String s = screen(list.get());
        assertTrue(s, s.contains("江苏省苏州市") && s.contains("30小时") && s.contains("起运地：江苏省苏州市吴中区东吴北路1号"));

        // The route query (查询 tab) from 苏州 to 北京 finds it.
        main.findViewById(R.id.ll_main_query).performClick();
        // The query tab's fragment is found by the tag FragmentController gives it: its class
        // name, the container id, and the suffix _2.
        View query = main.getSupportFragmentManager().findFragmentByTag(
                FragmentController.class.getName() + R.id.framelayout + "_2").getView();
        // The same picker answer fills the query's fields, with main as the host that receives the
        // result.
        pick(main, query.findViewById(R.id.tv_start), "苏州市", "320500");
        pick(main, query.findViewById(R.id.tv_end), "北京市", "110100");
        query.findViewById(R.id.tv_query).performClick();
        LineListActivity found = follow(main, LineListActivity.class);
        waitFor(() -> screen(found).contains("每周三发车"));
        // In the search result the route's owner shows as 用户, and the rate is formatted to two
        // decimals.
        assertTrue(screen(found), screen(found).contains("用户") && screen(found).contains("￥850.00元/辆"));
    }

    @Test
    public void aRouteFormMissingItsStartOrEndIsNotSent() throws Exception {
        long uid = Long.parseLong(loggedIn(mobile()));
        AddLineActivity form = Robolectric.buildActivity(AddLineActivity.class, new Intent().putExtra("lid", "")).setup().get();
        // Money and time are filled so that only the missing places can stop the send.
        type(form, R.id.et_money, "850");
        type(form, R.id.et_time, "30");
        form.findViewById(R.id.btn_add).performClick();
        // Start is checked before end. The first tap reports the start, and the second, after a
        // start is picked, reports the end.
        assertEquals("请选择起运地", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.tv_start, "苏州市", "320500");
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        // After settle, a count of 0 shows that neither tap sent a save.
        settle();
        assertEquals(0, server.store.table("line", "lid").count(l -> l.l("uid") == uid));
    }

    @Test
    public void editsARouteFromTheListAndDeletesIt() throws Exception {
        long uid = Long.parseLong(loggedIn(mobile()));
        // The route is saved by posting with the session's ticket, so the list already has one
        // route when it opens.
        post("/expre/mine/line.json?do=save", "ticket=" + SPHelper.getTicket() + "&rid1=320500&rid2=110100&rate=800&hur=24"
                + "&crid=320506&adr=" + URLEncoder.encode("东吴北路1号", "UTF-8") + "&rmk=" + URLEncoder.encode("天天发车", "UTF-8"));
        ActivityController<MyLineManageActivity> list = Robolectric.buildActivity(MyLineManageActivity.class).setup();
        waitFor(() -> screen(list.get()).contains("天天发车"));
        RecyclerView rv = list.get().findViewById(R.id.recyclerView);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_update).performClick();
        AddLineActivity form = follow(list.get(), AddLineActivity.class);
        // The form fills its fields after it opens. Waiting for et_rmk to equal 天天发车 makes sure
        // 900 overwrites loaded data and is not itself overwritten.
        waitFor(() -> ((EditText) form.findViewById(R.id.et_rmk)).getText().toString().equals("天天发车"));
        assertEquals("江苏省苏州市", ((TextView) form.findViewById(R.id.tv_start)).getText().toString());
        type(form, R.id.et_money, "900");
        form.findViewById(R.id.cb_agreement_tuoyun).performClick();
        form.findViewById(R.id.btn_add).performClick();
        waitFor(form::isFinishing);
        Row line = server.store.table("line", "lid").first(l -> l.l("uid") == uid);
        // The rate is stored as 900.00, and crid stays 320506, so the district picked at save time
        // survives an edit that did not touch it.
        assertEquals("900.00", line.s("rate"));
        assertEquals(320506L, line.l("crid"));

        list.pause().resume();
        waitFor(() -> screen(list.get()).contains("￥900.00元/辆"));
        // The same RecyclerView is reused after the reload. Position 0 is the only route, and its
        // delete removes the row from screen and store.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> !screen(list.get()).contains("天天发车"));
        assertEquals(0, server.store.table("line", "lid").count(l -> l.l("uid") == uid));
    }
}
