/*
 * Covers inspection photos for an order with two cars. The carrier opens 上传验车照片 from the 待提车 tab,
 * picks one photo per car through a faked picker result and types each VIN; an empty VIN is named
 * in a toast. Submitting moves the order to status 20. The shipper opens the photos and passes
 * them, moving the order to 30. The second test rejects them, first without a reason and then with
 * one. The order then goes back to 15, and the carrier's pick-up confirmation is refused until new
 * photos are in.
 */
package com.zenvarix.expre.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.OrderXiaoQingYanCheActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.BJOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.OrderChoiceActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.ChaKanShiLiActivity;
import com.zenvarix.expre.activity.mine.dingdanguanli.SubmitCarPhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Row;

import static org.junit.Assert.assertEquals;

/** The carrier uploads inspection photos with the VINs, the shipper looks at them and passes them. */
public class InspectionPhotosTest extends OrderCase {

    @Test
    public void photosAndVinsGoUpAndTheShipperPassesThem() throws Exception {
        long oid = newOrder();
        // Status 15 lists the order under 待提车 with the upload button.
        advance(oid, 15);
        // The storage and camera permissions are granted up front so picking a photo needs no
        // permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        BJOrderActivity list = fromOrderCentre(carrier, R.id.rl_bjdd, BJOrderActivity.class);
        tab(list, "待提车");
        waitShows(list, "上传验车照片");
        withText(list, "上传验车照片").performClick();
        SubmitCarPhotoActivity a = follow(list, SubmitCarPhotoActivity.class);
        ViewGroup cars = a.findViewById(R.id.listview);
        // One row per car; the order has two, as the loop below assumes.
        waitFor(() -> cars.getChildCount() == 2);
        a.findViewById(R.id.tv_right).performClick();                       // 查看示例
        Intent example = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ChaKanShiLiActivity.class.getName(), example.getComponent().getClassName());
        // The example link must serve a PNG, which contentType checks from the URL.
        assertEquals("image/png", contentType(example.getStringExtra("url")));
        for (int i = 0; i < 2; i++) {
            ViewGroup grid = cars.getChildAt(i).findViewById(R.id.gridview);
            // The first cell of each car's grid is the add-picture cell.
            grid.getChildAt(0).findViewById(R.id.qun_ziyuan_activity_add_pic).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.activity_select_photo).performClick();
            // The picker is started for a result; the test answers it with RESULT_OK and an
            // outputList holding one PNG path.
            Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
            ArrayList<String> chosen = new ArrayList<>();
            // The file name car<i>_<oid> is what the upload later stores, checked below as
            // car0_<oid>.png for the first car.
            chosen.add(png("car" + i + "_" + oid));
            Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
            int car = i;
            // The grid growing from one child to two shows the picked photo was added for this
            // car.
            waitFor(() -> ((ViewGroup) cars.getChildAt(car).findViewById(R.id.gridview)).getChildCount() == 2);
            EditText vin = cars.getChildAt(i).findViewById(R.id.edt_chejiahao);
            // The VIN is typed between a focus gain and a focus loss, as a user's edit would be.
            vin.requestFocus();
            vin.setText(i == 0 ? "A12345" : "B67890");
            vin.clearFocus();
        }
        // A car whose VIN is left out is named.
        EditText first = cars.getChildAt(0).findViewById(R.id.edt_chejiahao);
        first.requestFocus();
        first.setText("");
        first.clearFocus();
        a.findViewById(R.id.tv_yczp_submit).performClick();
        // Cars are numbered from 1, so the blank first car is named 第1辆车.
        assertEquals("请填写第1辆车的车架号后六位", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        first.requestFocus();
        first.setText("A12345");
        first.clearFocus();
        a.findViewById(R.id.tv_yczp_submit).performClick();
        waitFor(() -> order(oid).l("stat") == 20);
        // vcars keeps car order, so index 1 carries the second VIN and index 0 the first car's
        // image.
        List<?> vcars = (List<?>) order(oid).get("vcars");
        assertEquals("B67890", ((Row) vcars.get(1)).s("vin"));
        assertEquals("car0_" + oid + ".png", ((Row) ((List<?>) ((Row) vcars.get(0)).get("imgpacks")).get(0)).s("name"));

        // The shipper sees them from 查看验车照片 and passes them.
        ReleaseConsignmentOrderActivity mine = fromOrderCentre(shipper, R.id.rl_fbtydd, ReleaseConsignmentOrderActivity.class);
        waitShows(mine, "查看验车照片");
        withText(mine, "查看验车照片").performClick();
        OrderXiaoQingYanCheActivity look = follow(mine, OrderXiaoQingYanCheActivity.class);
        waitShows(look, "VIN后六位: A12345");
        look.findViewById(R.id.tv_pass).performClick();
        // Passing the photos moves the order from 20 to 30.
        waitFor(() -> order(oid).l("stat") == 30);
    }

    @Test
    public void rejectedPhotosNeedAReasonAndGoBackToTheCarrierWithIt() throws Exception {
        long oid = newOrder();
        // Status 20 means photos are uploaded; the first car's VIN shows as 654321 on the review
        // screen.
        advance(oid, 20);
        as(shipper);
        OrderXiaoQingYanCheActivity look = org.robolectric.Robolectric.buildActivity(OrderXiaoQingYanCheActivity.class,
                new Intent().putExtra("tid", "1").putExtra("lid", String.valueOf(oid))).setup().get();
        waitShows(look, "VIN后六位: 654321");
        look.findViewById(R.id.tv_reject).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with no reason only shows a toast, and the status must stay at 20.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("请输入驳回原因", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(20L, order(oid).l("stat"));

        look.findViewById(R.id.tv_reject).performClick();
        ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The reason field sits inside the dialog's own view tree, so it is found by walking the
        // decor view.
        EditText why = findEdit(ask.getWindow().getDecorView());
        why.setText("照片模糊");
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A rejection with a reason sends the order back to 15 and sets vstat to 3.
        waitFor(() -> order(oid).l("stat") == 15);
        assertEquals(3L, order(oid).l("vstat"));

        // The carrier sees the reason on each car and cannot confirm the pick-up until new photos are in.
        as(carrier);
        SubmitCarPhotoActivity a = org.robolectric.Robolectric.buildActivity(SubmitCarPhotoActivity.class, new Intent()
                .putExtra("tid", "1").putExtra("lid", String.valueOf(oid)).putExtra("cnt", 2).putExtra("gtype", "2")).setup().get();
        waitShows(a, "照片模糊");
        // Calling the pick-up endpoint directly shows the server refuses to confirm pick-up while
        // the rejected photos stand.
        org.json.JSONObject r = new org.json.JSONObject(post("/expre/mine/carry.json?do=save_extracted&ticket=" + carrier.ket + ",1", "oid=" + oid));
        assertEquals("验车照片被驳回，请重新上传", r.getString("etext"));
    }

    /**
     * Depth-first search returning the first EditText found in child order, or null when the tree
     * has none.
     */
    private static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
