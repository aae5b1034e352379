/*
 * Launches MainActivity, checks that all five bottom-bar labels appear in the screen text, then
 * taps the 消息 tab and expects LoginActivity to be started next, since this test logs no one in.
 */
package com.zenvarix.expre;

import android.content.Intent;

import com.zenvarix.expre.activity.MainActivity;
import com.zenvarix.expre.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the bottom bar, and the tabs that ask for a login first. */
public class MainActivityTest extends AppTest {
    @Test
    public void showsTheBottomBarAndSendsALoggedOutUserToLogin() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        String s = screen(a);
        for (String tab : new String[]{"首页", "消息", "发布", "查询", "我的"}) assertTrue(s, s.contains(tab));
        a.findViewById(R.id.ll_main_msg).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call would yield the
        // one started after it.
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
