/*
 * Checks the notification list and detail screens, and the FCMService that receives push messages.
 * Opening a notification's detail marks it read on the server, and the list then shows its title
 * in normal rather than bold type. FCMService posts a notification only when a member id is stored
 * in the login preferences, and sends a new token to the server once a member screen is active.
 */
package com.belmetro.memberapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NotificationTest extends AppTestBase {

    @Test
    public void unreadNotificationIsBoldUntilOpened() throws Exception {
        NotificationActivity notifications = startAsDemo(NotificationActivity.class);
        ListView list = notifications.findViewById(R.id.listView);
        waitForRows(list, 2);
        // Unread notifications have bold titles; read ones keep the default typeface.
        assertEquals(Typeface.BOLD, titleStyle(list, 0));
        assertEquals(Typeface.NORMAL, titleStyle(list, 1));
        shadowOf(list).performItemClick(0);
        Intent open = started(notifications);
        FrameTest.assertScreen(open, NotificationDetailActivity.class);
        assertEquals("1", open.getStringExtra("notification_id"));

        NotificationDetailActivity detail = startAsDemo(NotificationDetailActivity.class, "notification_id", "1");
        waitFor(() -> text(detail, R.id.title).equals("Poin akan expired"));
        assertEquals("2026-12-14 08:00", text(detail, R.id.date));

        NotificationActivity again = startAsDemo(NotificationActivity.class);
        ListView list2 = again.findViewById(R.id.listView);
        waitForRows(list2, 2);
        // Opening the detail above marked notification 1 as read, so a freshly loaded list shows
        // its title as normal.
        assertEquals(Typeface.NORMAL, titleStyle(list2, 0));
    }

    @Test
    public void unknownNotificationFallsBackToTheList() throws Exception {
        NotificationDetailActivity detail = startAsDemo(NotificationDetailActivity.class, "notification_id", "77");
        FrameTest.assertScreen(waitStarted(detail), NotificationActivity.class);
        assertEquals("Notifikasi tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushMessageForLoggedInMemberPostsNotification() {
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // onMessageReceived is called directly, so the post happens synchronously and can be
        // checked at once.
        service.onMessageReceived(message());
        assertTrue("no stored user, nothing posted", shadowOf(manager).getAllNotifications().isEmpty());

        // commit, unlike apply, writes at once, before the next message arrives.
        RuntimeEnvironment.getApplication().getSharedPreferences("MB_APPS_LOGIN", Context.MODE_PRIVATE)
                .edit().putString("MB_USERID", "1").commit();
        service.onMessageReceived(message());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("NotifApps", notification.getChannelId());
        assertEquals("Poin akan expired", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens the expiring-points screen for the stored member.
        assertEquals(PointExpiredActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", tap.getStringExtra("userid"));
    }

    @Test
    public void newTokenIsSavedWithTheMember() throws Exception {
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        // Clearing the active screen means this first token arrives while no member screen is
        // open.
        BaseActivity.instance = null;
        service.onNewToken("token-lama");

        startAsDemo(HomeActivity.class);
        service.onNewToken("token-baru");
        // The server keeps tokens per member, and the wait polls it for member 1. The checked
        // exception is wrapped because a BooleanSupplier cannot throw one.
        waitFor(() -> {
            try {
                return "token-baru".equals(server.token("1"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static RemoteMessage message() {
        Bundle bundle = new Bundle();
        // RemoteMessage reads these gcm.n keys as its notification part, which supplies the title
        // and body.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Poin akan expired");
        bundle.putString("gcm.n.body", "100 poin Anda akan expired.");
        return new RemoteMessage(bundle);
    }

    private static int titleStyle(ListView list, int position) {
        Typeface typeface = ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getTypeface();
        // A TextView with no typeface set uses the default, which counts here as normal.
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }
}
