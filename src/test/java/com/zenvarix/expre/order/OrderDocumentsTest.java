/*
 * Runs the contract upload on the carrier's order detail from start to end. The photo picker is
 * answered by handing the path of a freshly written PNG back as the activity result. The submit
 * button then sends the file, and the test waits for the order row's contract list to be set.
 * Storage and camera permissions are granted before the screen is opened.
 */
package com.zenvarix.expre.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.dingdanguanli.ConsignmentOrderDetailsWuliuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Row;

import static org.junit.Assert.assertEquals;

/** The carrier uploads the contract of an order from its detail. */
public class OrderDocumentsTest extends OrderCase {

    @Test
    public void theCarrierUploadsTheContract() throws Exception {
        long oid = newOrder();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        as(carrier);
        ConsignmentOrderDetailsWuliuActivity d = Robolectric.buildActivity(ConsignmentOrderDetailsWuliuActivity.class,
                new Intent().putExtra("oid", String.valueOf(oid)).putExtra("tid", "1")).setup().get();
        waitShows(d, "待处理");
        d.findViewById(R.id.rl_ht).performClick();
        // The dialog's select-photo entry starts an activity for a result, and its intent is
        // needed to answer it through receiveResult.
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_select_photo).performClick();
        Intent pick = Shadows.shadowOf(d).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        // png writes a real 4×4 image to external storage, and the result carries its path under
        // the key outputList.
        chosen.add(png("contract" + oid));
        Shadows.shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        d.findViewById(R.id.tv_submit_ht).performClick();
        // contract is stored as a list of rows, and the name of the first row is the uploaded
        // file's name.
        waitFor(() -> order(oid).get("contract") != null);
        assertEquals("contract" + oid + ".png", ((Row) ((List<?>) order(oid).get("contract")).get(0)).s("name"));
        // The success toast is polled as well, since it may come after the store has changed.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
