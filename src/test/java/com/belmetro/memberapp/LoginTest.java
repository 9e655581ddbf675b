/*
 * Logs in through the login screen against the MemberServer. A seeded member reaches the home
 * screen, with its id and name passed on and stored in the MB_APPS_LOGIN preferences. A wrong
 * password keeps the member on the login screen and shows the server's message.
 */
package com.belmetro.memberapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void seedMemberLogsInAndReachesHome() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.usernameText, "demo");
        type(login, R.id.passwordText, "demo123");
        click(login, R.id.loginBtn);

        // The home screen starts only after the server answers, so the test waits instead of
        // reading the next screen at once.
        Intent home = waitStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("userid"));
        assertEquals("demo", home.getStringExtra("username"));
        SharedPreferences prefs = login.getSharedPreferences("MB_APPS_LOGIN", Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("MB_USERID", null));
        assertEquals("demo", prefs.getString("MB_USERNAME", null));
        assertEquals("demo@mail.example", prefs.getString("MB_EMAIL", null));
        assertTrue(prefs.getBoolean("MB_ISlOGGEDIN", false));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // This case logs in by email, with a wrong password.
        type(login, R.id.usernameText, "demo@mail.example");
        type(login, R.id.passwordText, "salah");
        click(login, R.id.loginBtn);

        // Any toast ends the wait; its text is then checked against the server's message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Username atau password salah", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
