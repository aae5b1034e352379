/*
 * Publishes bidding consignments through ConsignmentActivity's two steps and checks the stored
 * carry row. Step one covers places, time and pick-up. Step two covers the car from the brand,
 * series, model and colour pickers, its count, insurance, transport tool, listing time and
 * agreement. Picking a carrier's quick line from step one reopens the form as 快车专线 with step one
 * carried over. The last test walks every refusal in order and checks that nothing is stored. The
 * helpers must run in form order: openBidding, stepOne, next, then pickCar and accept.
 */
package com.zenvarix.expre.publish;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kyleduo.switchbutton.SwitchButton;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.add.AddActivity;
import com.zenvarix.expre.activity.add.ConsignmentActivity;
import com.zenvarix.expre.activity.add.XuanZheKuaiCheZhuanXianActivity;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.activity.mine.tuoyunguanli.ConsignmentManageActivity;
import com.zenvarix.expre.activity.register.ProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URLEncoder;
import java.util.List;

import backend.Row;
import backend.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The two-step bidding consignment, its 快车专线 variant, and the brand / series / model / colour pickers. */
public class BiddingTest extends PublishCase {

    /**
     * Every consignment stored on the server, keyed by cid.
     */
    private static Table carries() {
        return server.store.table("carry", "cid");
    }

    /** 竞价托运 from the central 发布 button, with its contact prefilled. */
    private static ConsignmentActivity openBidding(String mobile) throws Exception {
        // The form prefills the contact phone asynchronously with the user's mobile, so the helper
        // waits for it before returning.
        AddActivity add = openAdd(mobile);
        add.findViewById(R.id.ll_jingjia_tuoyun).performClick();
        ConsignmentActivity form = follow(add, ConsignmentActivity.class);
        waitFor(() -> text(form, R.id.et_tcr_phone).equals(mobile));
        return form;
    }

    /** Step 1: 广州市天河区 -> 杭州市西湖区, tomorrow afternoon, picked up at the door. */
    private static void stepOne(ConsignmentActivity form) throws Exception {
        form.findViewById(R.id.ly_start).performClick();
        pickPlace(form, "广东省", "广州市", "天河区");
        form.findViewById(R.id.ly_end).performClick();
        pickPlace(form, "浙江省", "杭州市", "西湖区");
        form.findViewById(R.id.tv_time).performClick();
        pickDate(day(1));
        // Option 1 is the afternoon slot, which the stored gtime later shows as 下午.
        pickOption(1);
        ((SwitchButton) form.findViewById(R.id.isshangmen)).setChecked(true);
        type(form, R.id.edt_addr, "广州市天河区体育西路103号");
    }

    /** Step 2: the car picked through the brand, series, model and colour pickers (its value comes from the guide price), and how many. */
    private static void pickCar(ConsignmentActivity form, int cars) throws Exception {
        form.findViewById(R.id.tv_consignment_models).performClick();
        pickModel(form, "丰田", "凯美瑞", "2023款 2.0E 精英版");
        assertEquals("凯美瑞 2023款 2.0E 精英版", text(form, R.id.tv_consignment_models).trim());
        // Choosing a model fills the value field from the guide price, 17.98 for this one.
        assertEquals("17.98", text(form, R.id.et_money));
        form.findViewById(R.id.tv_interior_trim).performClick();
        pickColours(form, "极地白", "米色");
        assertEquals("极地白/米色", text(form, R.id.tv_interior_trim));
        // Each tap on tv_jia adds one car, so cars taps give that count.
        for (int i = 0; i < cars; i++) form.findViewById(R.id.tv_jia).performClick();
    }

    /** Reads the 托运协议 and accepts it. */
    private static void accept(ConsignmentActivity form) throws Exception {
        form.findViewById(R.id.tv_agreement_tuoyun).performClick();
        // The agreement opens as an activity for a result, and accepting it must tick the form's
        // checkbox once the result is handed back.
        Intent i = next(form, ProtocolActivity.class);
        ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class, i).setup().get();
        p.findViewById(R.id.activity_protocol_accept).performClick();
        back(form, i, p);
        assertTrue(((CheckBox) form.findViewById(R.id.cb_agreement_tuoyun)).isChecked());
    }

    @Test
    public void publishesABiddingConsignmentInTwoSteps() throws Exception {
        String mobile = mobile();
        ConsignmentActivity form = openBidding(mobile);
        // The count before publishing lets the test require exactly one new row.
        int before = carries().count(c -> true);
        stepOne(form);
        // The time shown and stored is the date, two spaces, then 下午.
        String gtime = ymd(day(1)) + "  下午";
        assertEquals(gtime, text(form, R.id.tv_time));
        form.findViewById(R.id.next).performClick();
        assertEquals("竞价托运", text(form, R.id.tv_title));
        // The second step opens with a default listing time of 3天.
        waitFor(() -> text(form, R.id.tv_fabu_time).equals("3天"));

        pickCar(form, 2);
        ((SwitchButton) form.findViewById(R.id.sb_isbaoxian)).setChecked(true);
        // Turning insurance on fetches the fee asynchronously, so the test polls for the bracketed
        // amount.
        waitFor(() -> text(form, R.id.tv_iamt).equals(" 【53.94元】"));
        ((CheckBox) form.findViewById(R.id.rb1)).setChecked(true);
        form.findViewById(R.id.tv_fabu_time).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The listing-time choices are in a popup list, and 5天 is tapped there.
        tapRow((ListView) pop.getContentView().findViewById(R.id.item_putong_listview_conten), "5天");
        ((SwitchButton) form.findViewById(R.id.sb_isyc)).setChecked(true);
        type(form, R.id.et_rmk, "左后门有划痕");
        accept(form);
        form.findViewById(R.id.tv_release_consignment).performClick();
        waitFor(() -> shown(dialog()).contains("发布成功"));

        assertEquals(before + 1, carries().count(c -> true));
        Row c = carries().newest(x -> true).get(0);
        assertEquals(server.store.users.first(u -> u.s("mobile").equals(mobile)).l("uid"), c.l("uid"));
        // frid and trid hold the area codes of the two districts picked in step one.
        assertEquals(440106L, c.l("frid"));
        assertEquals(330106L, c.l("trid"));
        assertEquals(gtime, c.s("gtime"));
        assertEquals(2L, c.l("gtype"));
        assertEquals("广州市天河区体育西路103号", c.row("gaddr").s("addr"));
        assertEquals(0L, c.l("etype"));
        assertEquals(1L, c.l("ctype"));
        assertEquals(2L, c.l("cnt"));
        assertTrue(c.s("cinfo1"), c.s("cinfo1").contains("丰田") && c.s("cinfo1").contains("凯美瑞"));
        assertEquals("极地白/米色", ((Row) ((List<?>) c.get("cars")).get(0)).s("ctext"));
        // The stored estimate is two cars at 17.98: 35.96.
        assertEquals("35.96", c.s("esti"));
        // insure is 1 here with insurance on, while the tests without it store 2.
        assertEquals(1L, c.l("insure"));
        assertEquals("[1]", String.valueOf(c.get("tcars")));
        assertEquals(4L, c.l("vspell"));
        assertEquals("左后门有划痕", c.s("rmk"));

        // 托运管理 lists it for its owner.
        dialog().findViewById(R.id.tv_value1).performClick();
        ConsignmentManageActivity manage = follow(form, ConsignmentManageActivity.class);
        // The window is laid out again on each poll so that rows loaded since the last try are on
        // screen before the text is read.
        waitFor(() -> {
            layout(manage.getWindow().getDecorView());
            return screen(manage).contains("广州市") && screen(manage).contains("杭州市");
        });

        // Another user opens it from the lobby: the places, the time, the pick-up and the value typed.
        loggedIn(mobile());
        LobbyDetailActivity detail = Robolectric.buildActivity(LobbyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LobbyDetailActivity.class).putExtra("cid", c.s("cid"))).setup().get();
        waitFor(() -> screen(detail).contains("编号：" + c.s("ckey")));
        String d = screen(detail);
        assertTrue(d, d.contains("广州市") && d.contains("杭州市") && d.contains(gtime) && d.contains("2辆")
                && d.contains("广州市天河区体育西路103号") && d.contains("上门提车") && d.contains("35.96"));
    }

    /**
     * Resetting step two after insurance was switched on must leave the insurance off both on
     * screen and in the stored row.
     */
    @Test
    public void aResetSecondStepIsPublishedWithoutTheInsuranceItNoLongerShows() throws Exception {
        ConsignmentActivity form = openBidding(mobile());
        stepOne(form);
        form.findViewById(R.id.next).performClick();
        waitFor(() -> text(form, R.id.tv_fabu_time).equals("3天"));
        ((SwitchButton) form.findViewById(R.id.sb_isbaoxian)).setChecked(true);
        form.findViewById(R.id.tv_right).performClick();
        // The reset asks for confirmation, and only after ok does the insurance field read 否.
        dialog().findViewById(R.id.ok).performClick();
        assertEquals("否", text(form, R.id.tv_isbaoxian));

        pickCar(form, 1);
        ((CheckBox) form.findViewById(R.id.rb1)).setChecked(true);
        form.findViewById(R.id.tv_fabu_time).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow((ListView) pop.getContentView().findViewById(R.id.item_putong_listview_conten), "5天");
        accept(form);
        form.findViewById(R.id.tv_release_consignment).performClick();
        waitFor(() -> shown(dialog()).contains("发布成功"));
        assertEquals(2L, carries().newest(x -> true).get(0).l("insure"));
    }

    @Test
    public void publishesOnACarriersQuickLine() throws Exception {
        // A carrier serves 广州 -> 杭州.
        String[] carrier = signUp(mobile(), "abc12345", "快车承运").split(",");
        // signUp's second field serves as the carrier's ticket, and the line is saved from 广州市 to
        // 杭州市 with pick-up in the district step one uses.
        post("/expre/mine/line.json?do=save", "ticket=" + carrier[1] + ",1&rid1=440100&rid2=330100&rate=1800&hur=30&crid=440106&adr="
                + URLEncoder.encode("黄埔大道1号", "UTF-8") + "&rmk=" + URLEncoder.encode("每天发车", "UTF-8"));

        String mobile = mobile();
        ConsignmentActivity form = openBidding(mobile);
        stepOne(form);
        type(form, R.id.et_tcr_name, "陈小姐");
        form.findViewById(R.id.send_kuaiche).performClick();
        XuanZheKuaiCheZhuanXianActivity lines = follow(form, XuanZheKuaiCheZhuanXianActivity.class);
        waitFor(() -> screen(lines).contains("快车承运"));
        tap(lines.findViewById(R.id.recyclerView), "快车承运");
        // Tapping the carrier's line reopens the form as 快车专线 with step one's answers carried
        // over.
        ConsignmentActivity quick = follow(lines, ConsignmentActivity.class);
        assertEquals("快车专线", text(quick, R.id.tv_title));
        // The quick line hides the transport-tool section, so no tool is picked before publishing.
        assertFalse(quick.findViewById(R.id.ly_gongju).isShown());
        waitFor(() -> text(quick, R.id.tv_fabu_time).equals("3天"));

        pickCar(quick, 1);
        accept(quick);
        quick.findViewById(R.id.tv_release_consignment).performClick();
        waitFor(() -> shown(dialog()).contains("发布成功"));
        Row c = carries().newest(x -> true).get(0);
        assertEquals(440106L, c.l("frid"));
        assertEquals(330106L, c.l("trid"));
        assertEquals(ymd(day(1)) + "  下午", c.s("gtime"));
        assertEquals("广州市天河区体育西路103号", c.row("gaddr").s("addr"));
        // The contact name typed before switching to the quick line is kept in the stored row.
        assertEquals("陈小姐", c.s("uname"));
        assertEquals(mobile, c.s("mobile"));
        assertEquals(1L, c.l("cnt"));
        assertEquals("[0, 1, 2]", String.valueOf(c.get("tcars")));
        assertEquals(2L, c.l("insure"));
    }

    @Test
    public void refusesEachStepUntilItIsComplete() throws Exception {
        loggedIn(mobile());
        ConsignmentActivity form = Robolectric.buildActivity(ConsignmentActivity.class).setup().get();
        // The contact phone is prefilled asynchronously, so the test waits for it before counting
        // rows.
        waitFor(() -> !text(form, R.id.et_tcr_phone).isEmpty());
        int before = carries().count(c -> true);
        refuses(form, R.id.next, "请选择起运地");
        form.findViewById(R.id.ly_start).performClick();
        pickPlace(form, "天津市", "天津市", "南开区");
        refuses(form, R.id.next, "请选择目的地");
        form.findViewById(R.id.ly_end).performClick();
        // Picking the same district as the start is accepted by the picker but refused by next.
        pickPlace(form, "天津市", "天津市", "南开区");
        refuses(form, R.id.next, "起运地和目的地不能一样");
        form.findViewById(R.id.ly_end).performClick();
        pickPlace(form, "河北省", "石家庄市", "长安区");
        refuses(form, R.id.next, "请选择起运地发车时间");
        form.findViewById(R.id.tv_time).performClick();
        pickDate(day(-1));
        // A past date is refused with a toast and leaves the time unset, so next still asks for
        // it.
        assertEquals("请选择正确的时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        refuses(form, R.id.next, "请选择起运地发车时间");
        form.findViewById(R.id.tv_time).performClick();
        pickDate(day(0));
        pickOption(0);
        ((SwitchButton) form.findViewById(R.id.isshangmen)).setChecked(true);
        refuses(form, R.id.next, "请选择或者输入详细取车地址");
        type(form, R.id.edt_addr, "南开区鞍山西道6号");
        form.findViewById(R.id.iv_tcr_name).performClick();
        type(form, R.id.et_tcr_name, "");
        refuses(form, R.id.next, "请输入提车人姓名");
        type(form, R.id.et_tcr_name, "刘先生");
        form.findViewById(R.id.iv_tcr_phone).performClick();
        // A phone of one space counts as empty.
        type(form, R.id.et_tcr_phone, " ");
        refuses(form, R.id.next, "请输入提车人电话");
        type(form, R.id.et_tcr_phone, "13912345678");
        form.findViewById(R.id.next).performClick();
        assertEquals("竞价托运", text(form, R.id.tv_title));

        refuses(form, R.id.tv_release_consignment, "请选择品牌车型");
        form.findViewById(R.id.tv_consignment_models).performClick();
        pickModel(form, "吉利", "星瑞", "2023款 2.0TD 智尊型");
        refuses(form, R.id.tv_release_consignment, "请选择外观内饰");
        form.findViewById(R.id.tv_interior_trim).performClick();
        pickColours(form, "宝石红", "黑色");
        refuses(form, R.id.tv_release_consignment, "请选择数量");
        form.findViewById(R.id.tv_jia).performClick();
        // The value filled from the guide price is cleared so its own refusal can be reached.
        type(form, R.id.et_money, "");
        refuses(form, R.id.tv_release_consignment, "请输入车辆估值");
        type(form, R.id.et_money, "12");
        refuses(form, R.id.tv_release_consignment, "请选择运输工具");
        ((CheckBox) form.findViewById(R.id.rb2)).setChecked(true);
        form.findViewById(R.id.tv_release_consignment).performClick();
        // Publishing with the agreement unread opens a dialog instead of sending the form.
        assertTrue(shown(dialog()), shown(dialog()).contains("您尚未阅读《托运协议》，请先阅读并同意该协议！"));
        settle();
        // After every refusal, the store holds no new consignment.
        assertEquals(before, carries().count(c -> true));
    }
}
