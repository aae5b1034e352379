/*
 * Checks the 邀请好友 screen. A friend registers through the SMS and save_reg endpoints with fmobile
 * set to the user's number. The invite screen then lists 小王 with a count of 1. Tapping invite must
 * record a share row for the user whose desc contains that number, and it must show a dialog
 * holding the WeChat share option.
 */
package com.zenvarix.expre.mine;

import android.widget.GridView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.YQActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import backend.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 邀请好友 lists who registered with my number as referrer, and shares an invitation. */
public class InviteTest extends MineCase {

    @Test
    public void listsTheFriendWhoRegisteredWithMyNumberAndSharesAnInvitation() throws Exception {
        String me = mobile(), friend = mobile();
        long uid = openMine(me);
        post("/expre/user/login.json?do=sms", "mobile=" + friend);
        // The verification code is the one the server recorded in lastSms for the friend's number
        // by the preceding sms post.
        post("/expre/user/login.json?do=save_reg", "mobile=" + friend + "&vcode=" + server.store.lastSms.get(friend)
                + "&pwd=abc12345&uname=" + URLEncoder.encode("小王", "UTF-8") + "&rid=110101&pid=3&plate="
                + URLEncoder.encode("京B54321", "UTF-8") + "&fmobile=" + me);

        GridView grid = mine().findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        YQActivity yq = follow(main, YQActivity.class);
        waitFor(() -> screen(yq).contains("小王"));
        assertEquals("1", ((android.widget.TextView) yq.findViewById(R.id.activity_mine_yq_num)).getText().toString());

        yq.findViewById(R.id.activity_mine_yq_invite).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pop_share_wechat) != null);
        // newest filtered by uid, then element 0, is this user's latest share row, and the invite
        // writes its tid as 4.
        Row share = server.store.table("share", "sid").newest(s -> s.l("uid") == uid).get(0);
        assertEquals(4L, share.l("tid"));
        assertTrue(share.s("desc"), share.s("desc").contains(me));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
