/*
 * Checks what the member screens share: login's field checks, the home screen's greeting, its tabs
 * and the navigation drawer entries. The other test classes use assertScreen and assertDrawerOpens
 * to check that a started screen carries the demo member and that the toolbar home item opens the
 * drawer.
 */
package com.belmetro.memberapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FrameTest extends AppTestBase {

    @Test
    public void emptyLoginFieldsToastAndSendNothing() {
        LoginActivity login = start(LoginActivity.class);
        // Both fields are empty, so the click only shows a toast; no request is made and no screen
        // is started.
        click(login, R.id.loginBtn);
        assertEquals("Silahkan masukkan username dan password Anda!", ShadowToast.getTextOfLatestToast());
        click(login, R.id.forgotText);
        assertEquals(ForgotActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void homeReachedFromPushGreetsTheStoredMember() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.usernameText, "demo");
        type(login, R.id.passwordText, "demo123");
        click(login, R.id.loginBtn);
        // Logging in stores the member, so the home screen below can greet the member by the
        // stored name even though it is given only the userid.
        waitStarted(login);

        HomeActivity home = start(HomeActivity.class, "userid", "1");
        assertEquals("Selamat datang, demo", text(home, R.id.usernameText));
        // Starting a member screen makes it the shared BaseActivity.instance.
        assertEquals(home, BaseActivity.instance);
    }

    @Test
    public void tabsAndDrawerEntriesStartScreensWithTheMember() {
        HomeActivity home = startAsDemo(HomeActivity.class);
        click(home, R.id.promoTab);
        assertScreen(started(home), PromoCategoryActivity.class);

        click(home, R.id.changePointNominalTab);
        Intent history = started(home);
        assertScreen(history, PointHistoryActivity.class);
        // Both exchange-history entries open PointHistoryActivity and differ only by the mode
        // extra: nominal here, and item from the drawer.
        assertEquals("nominal", history.getStringExtra("mode"));

        shadowOf(home).clickMenuItem(android.R.id.home);
        assertDrawerOpens(home);

        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_notification, 0);
        assertScreen(started(home), NotificationActivity.class);
        nav.getMenu().performIdentifierAction(R.id.nav_exchange_history, 0);
        assertEquals("item", started(home).getStringExtra("mode"));
    }

    /**
     * Holds only for screens started by the demo member, userid 1.
     */
    static void assertScreen(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("userid"));
        assertEquals("demo", intent.getStringExtra("username"));
    }

    /** DrawerLayout animates only from computeScroll, which nothing calls here. */
    static void assertDrawerOpens(BaseActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Runs at most 200 frames of 16 ms, 3.2 s of looper time, and stops as soon as the drawer
        // is open.
        for (int i = 0; i < 200 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
