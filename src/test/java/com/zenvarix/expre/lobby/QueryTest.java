/*
 * Tests the freight-rate query from the home grid, MainActivity's route query tab with its local
 * history, a quote form's loading-place picker, and how CityActivity clears districts. Most tests
 * first save a carrier's route through the API, then drive the screens with CityActivity or
 * CityFourLevelActivity, hand the picker's result back, and check the lists shown and the extras
 * of the intents started. carrierWithRoute and pickCity are shared by the tests here.
 */
package com.zenvarix.expre.lobby;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.CityFourLevelActivity;
import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.add.FaBuTuoYun_DuochexingActivity;
import com.zenvarix.expre.activity.home.CityActivity;
import com.zenvarix.expre.activity.home.LineChaXunActivity;
import com.zenvarix.expre.activity.home.LineChaxunJieguoActivity;
import com.zenvarix.expre.activity.home.LobbyDetailActivity;
import com.zenvarix.expre.activity.home.MyOfferActvity;
import com.zenvarix.expre.activity.line.LineListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The freight-rate query, the route query tab with its local history, picking a region. */
public class QueryTest extends LobbyCase {

    /**
     * The picker's four list columns in order.
     */
    private static final int[] COLUMNS = {R.id.lv_level1, R.id.lv_level2, R.id.lv_level3, R.id.lv_level4};

    /** A main route of a carrier between two districts. */
    static U carrierWithRoute(String rid1, String rid2, String rmk) throws Exception {
        U carrier = user();
        // Rate 1800 is what the query results show, for example as ￥1800.00元/辆.
        api(carrier, "/expre/mine/line.json?do=save", "rid1=" + rid1 + "&rid2=" + rid2 + "&rate=1800&hur=36&crid=" + rid1
                + "&adr=" + enc("七一路9号") + "&rmk=" + enc(rmk));
        return carrier;
    }

    /** Picks a city in CityActivity (no tag: province, then city, which hands the city back at once). */
    static void pickCity(LineChaXunActivity from, int field, String province, String city) throws Exception {
        // Without a tag extra the picker shows province then city and finishes on the city, so no
        // district is picked.
        tap(from.findViewById(field));
        Intent asked = forResult(from, CityActivity.class);
        CityActivity picker = open(asked, CityActivity.class);
        ListView provinces = picker.findViewById(R.id.listViewProvince), cities = picker.findViewById(R.id.listViewCity);
        waitFor(() -> provinces.getAdapter().getCount() > 0);
        tapItem(provinces, province);
        waitFor(() -> cities.getAdapter().getCount() > 0);
        tapItem(cities, city);
        assertTrue(picker.isFinishing());
        hand(from, asked, picker);
    }

    @Test
    public void theFreightRateQueryFindsAKnownRouteAndOffersToPublishOnAnUnknownOne() throws Exception {
        carrierWithRoute("630102", "640104", "天天发车");
        loggedIn(mobile());

        // Index 3 of the home grid opens the freight-rate query.
        LineChaXunActivity query = fromHomeGrid(3, LineChaXunActivity.class);

        pickCity(query, R.id.tv_start, "青海省", "西宁市");
        pickCity(query, R.id.tv_end, "宁夏回族自治区", "银川市");
        assertEquals("西宁市", ((TextView) query.findViewById(R.id.tv_start)).getText().toString());
        tap(query.findViewById(R.id.tv_chaxun));
        LineChaxunJieguoActivity found = follow(query, LineChaxunJieguoActivity.class);
        waitFor(() -> ((ListView) found.findViewById(R.id.lv)).getAdapter().getCount() == 1);
        ListView lv = found.findViewById(R.id.lv);
        // One row: start, arrow, end, and the rate with two decimals.
        assertEquals("[西宁市, →, 银川市, ￥1800.00元/辆]", texts(lv.getAdapter().getView(0, null, lv)).toString());
        assertEquals(View.GONE, found.findViewById(R.id.rl_wushuju).getVisibility());

        // Only the end changes; the start stays as picked.
        pickCity(query, R.id.tv_end, "宁夏回族自治区", "石嘴山市");
        tap(query.findViewById(R.id.tv_chaxun));
        LineChaxunJieguoActivity none = follow(query, LineChaxunJieguoActivity.class);
        // No match shows the empty panel with its publish button.
        waitFor(() -> none.findViewById(R.id.rl_wushuju).getVisibility() == View.VISIBLE);
        tap(none.findViewById(R.id.tv_fabu));
        Intent publish = started(none);
        assertEquals(FaBuTuoYun_DuochexingActivity.class.getName(), publish.getComponent().getClassName());
        // The publish screen is opened with the query's start and end as frid and trid.
        assertEquals("630100", publish.getStringExtra("frid"));
        assertEquals("640200", publish.getStringExtra("trid"));
    }

    @Test
    public void theRouteQueryTabListsCarriersAndKeepsTheSearchInItsHistory() throws Exception {
        U carrier = carrierWithRoute("630103", "640105", "整板直达");
        loggedIn(mobile());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Switches MainActivity to the query tab; the visible QueryFragment is then found among
        // the fragments.
        tap(main.findViewById(R.id.ll_main_query));
        settle();
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("QueryFragment") && f.isVisible()) tab = f;
        }
        View v = tab.getView();
        ListView history = v.findViewById(R.id.listView);
        // The history starts empty.
        assertEquals(0, history.getAdapter().getCount());

        tap(v.findViewById(R.id.tv_query));
        // A query with no places picked only toasts.
        assertEquals("请选择起始地", toast());
        for (int id : new int[]{R.id.tv_start, R.id.tv_end}) {
            tap(v.findViewById(id));
            Intent asked = forResult(main, CityFourLevelActivity.class);
            CityFourLevelActivity picker = open(asked, CityFourLevelActivity.class);
            if (id == R.id.tv_start) pickPlace(picker, COLUMNS, "青海省", "西宁市", "城中区");
            else pickPlace(picker, COLUMNS, "宁夏回族自治区", "银川市", "西夏区");
            // The picker's result goes straight to the fragment's onActivityResult, with request
            // code 2 for the start and 3 for the end.
            tab.onActivityResult(id == R.id.tv_start ? 2 : 3, org.robolectric.Shadows.shadowOf(picker).getResultCode(),
                    org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        }
        tap(v.findViewById(R.id.tv_query));
        LineListActivity lines = follow(main, LineListActivity.class);
        RecyclerView rv = lines.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() >= 3);                  // header, the route, footer
        // Row 0 is the header, so the route is at 1.
        String row = String.join(" | ", texts(row(rv, 1)));
        assertTrue(row, row.contains(carrier.row().s("uname")) && row.contains("整板直达") && row.contains("1800"));

        // The search just made is stored once, shown by its two district names.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("[城中区, 西夏区]", texts(history.getAdapter().getView(0, null, history)).toString());
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        Intent again = started(main);
        assertEquals(LineListActivity.class.getName(), again.getComponent().getClassName());
        // Tapping a history entry reopens the list for its stored start id.
        assertEquals("630103", again.getStringExtra("start_id"));

        tap(v.findViewById(R.id.tv_clear));
        assertEquals(0, history.getAdapter().getCount());
        // Clearing empties the history and hides the clear button.
        assertEquals(View.GONE, v.findViewById(R.id.tv_clear).getVisibility());
    }

    @Test
    public void theLoadingPlaceOfAQuoteIsPickedFromTheConsignmentsCityDown() throws Exception {
        U shipper = user();
        String cars = "[{\"name\":\"大众 朗逸\",\"cinfo1\":\"大众 朗逸\",\"cinfo2\":\"白色\",\"ctype\":1,\"cnt\":\"1\","
                + "\"rable\":\"1\",\"esti\":\"20\",\"ctext\":\"白色\"}]";
        // gtype 1 and no gaddr, unlike publishCarry, so the quote form asks for a loading place.
        long cid = ((JSONObject) api(shipper, "/expre/exp/carry.json?do=save", "frid=630104&trid=640106&gtype=1&etype=0"
                + "&uname=" + enc("张三") + "&mobile=" + shipper.mobile + "&gtime=" + day(1) + "&cars=" + enc(cars))).getLong("cid");
        loggedIn(mobile());

        LobbyDetailActivity d = QuoteTest.detail(cid);
        MyOfferActvity f = QuoteTest.form(d);
        assertTrue(f.findViewById(R.id.et_zcaddr).isShown());
        assertTrue(f.findViewById(R.id.tv_time_zhuangche).isShown());
        tap(f.findViewById(R.id.et_zcaddr));
        Intent asked = forResult(f, CityActivity.class);
        // The picker is opened at the consignment's frid.
        assertEquals("630104", asked.getStringExtra("checked_rid"));
        CityActivity picker = open(asked, CityActivity.class);
        ListView districts = picker.findViewById(R.id.listViewQu);
        waitFor(() -> districts.getAdapter().getCount() > 0);
        // Starting from a checked rid, the picker skips the province list and lists that city's
        // districts.
        assertEquals(View.GONE, picker.findViewById(R.id.listViewProvince).getVisibility());
        tapItem(districts, "城东区");
        assertTrue(picker.isFinishing());
        hand(f, asked, picker);
        // The picked district is shown after its city's name.
        assertEquals("西宁市城东区", ((TextView) f.findViewById(R.id.et_zcaddr)).getText().toString());
    }

    @Test
    public void anotherProvinceDropsTheDistrictsOfTheCityPickedBefore() throws Exception {
        // Tag "2" makes the picker go down to districts.
        CityActivity picker = Robolectric.buildActivity(CityActivity.class, new Intent().putExtra("tag", "2")).setup().get();
        ListView provinces = picker.findViewById(R.id.listViewProvince), cities = picker.findViewById(R.id.listViewCity),
                districts = picker.findViewById(R.id.listViewQu);
        waitFor(() -> provinces.getAdapter().getCount() > 0);
        tapItem(provinces, "西藏自治区");
        waitFor(() -> cities.getAdapter().getCount() > 0);
        tapItem(cities, "拉萨市");
        waitFor(() -> districts.getAdapter().getCount() > 0);
        tapItem(provinces, "海南省");
        // Picking another province empties the district list left from the earlier city.
        assertEquals(0, districts.getAdapter().getCount());
    }
}
