/*
 * Tests the feedback screen reached from the help centre. Two generated PNGs are handed back as
 * the image selector's result, show as two thumbnails, and are sent with the text. The server's
 * idea row must then hold the text and two imgpack entries, and each src must be a file the server
 * stored. After that, a dialog's positive button closes the screen. Text that is only spaces is
 * refused by toast, and no row is stored.
 */
package com.zenvarix.expre.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yongchun.library.view.ImageSelectorActivity;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.FKActivity;
import com.zenvarix.expre.activity.mine.HelpActivity;
import com.zenvarix.expre.activity.mine.PictrueActivity;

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
import static org.junit.Assert.assertTrue;

/** Feedback with images, sent from the help centre. */
public class FeedbackTest extends MineCase {

    @Test
    public void feedbackIsStoredWithItsImages() throws Exception {
        long uid = Long.parseLong(loggedIn(mobile()));
        // Storage permissions are granted before the add-picture tap because the chosen images are
        // files on external storage.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.help_activity_fk).performClick();
        FKActivity fk = follow(help, FKActivity.class);

        fk.findViewById(R.id.fk_activity_add_picture).performClick();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(png("fk1"));
        chosen.add(png("fk2"));
        // The selector result carries the paths under outputList. They are the absolute paths png
        // wrote, so the thumbnails load real files.
        answer(fk, started(fk, ImageSelectorActivity.class), Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        LinearLayout thumbs = fk.findViewById(R.id.fk_activity_imgs);
        assertEquals(2, thumbs.getChildCount());
        thumbs.getChildAt(0).performClick();
        assertEquals("file://" + chosen.get(0), started(fk, PictrueActivity.class).getStringExtra("url"));

        ((EditText) fk.findViewById(R.id.fk_activity_content)).setText("希望增加按车型筛选");
        fk.findViewById(R.id.fk_activity_send).performClick();
        waitFor(() -> server.store.table("idea", "iid").count(i -> i.l("uid") == uid) == 1);
        Row idea = server.store.table("idea", "iid").first(i -> i.l("uid") == uid);
        assertEquals("希望增加按车型筛选", idea.s("content"));
        // imgpack is read as a list of rows. The cast is unchecked because the value comes back
        // untyped.
        @SuppressWarnings("unchecked") List<Row> imgs = (List<Row>) idea.get("imgpack");
        assertEquals(2, imgs.size());
        // Each src must be a key of the server's files map, so the images were uploaded and not
        // only referenced.
        for (Row img : imgs) assertTrue(img.s("src"), server.store.files.containsKey(img.s("src")));
        // The confirmation dialog appears once the send has completed. Its positive button is what
        // finishes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(fk::isFinishing);
    }

    @Test
    public void feedbackWithNoTextIsNotSent() throws Exception {
        long uid = Long.parseLong(loggedIn(mobile()));
        FKActivity fk = Robolectric.buildActivity(FKActivity.class).setup().get();
        ((EditText) fk.findViewById(R.id.fk_activity_content)).setText("   ");
        // Three spaces count as no text, so the toast appears on the click itself.
        fk.findViewById(R.id.fk_activity_send).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        // settle drains pending work first, so any request the click had sent would show in the
        // count of 0.
        settle();
        assertEquals(0, server.store.table("idea", "iid").count(i -> i.l("uid") == uid));
    }
}
