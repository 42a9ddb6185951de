/*
 * Robolectric tests of the notification flow: the bell badge and list screen, the detail screens,
 * Firebase push handling, push-token upload, paging and offline behaviour. Each test changes the
 * StubServer "notifications" or "users" arrays, drives the app, then reads the rows back through
 * server() or StubServer.find, so status strings such as "Send", "Delivered" and "Read" show what
 * the app posted. Static helpers at the end build push payloads (push) and hand them to a fresh
 * MyFirebaseMessagingService (deliver). Other helpers find, tap, open and close list rows with
 * synthetic touches and forwarded activity results (row, tap, open, back).
 */
package com.as.delta;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.Form.FormNotificationDetailActivity;
import com.as.delta.firebase.MyFirebaseMessagingService;
import com.as.delta.helpdesk.HelpDeskChatActivity;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.LoginActivity;
import com.as.delta.pojo.NotificationDetailActivity;
import com.as.delta.pojo.NotificationListActivity;
import com.as.delta.schedular.SchedulerEventDetailActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTestBase {

    @Test
    public void ashaOpensTheListFromTheBellAndReadsATextNotification() {
        // The badge must equal unread(), which counts user 101's server rows in an unread status,
        // so seeding another unread row changes the expected text.
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        TextView badge = home.findViewById(R.id.txtNotiCount);
        assertEquals("" + unread(), badge.getText().toString());
        click(home, R.id.imgNoti);
        NotificationListActivity list = next(home, NotificationListActivity.class);
        // Only the first page is loaded at this point: ten rows, although the server may hold
        // more.
        assertEquals(10, recView(list).getAdapter().getItemCount());
        View row = row(list, "Stock of ORS packets");
        assertEquals(color(list, R.color.notification_row_bg), background(row));

        NotificationDetailActivity detail = open(list, row, NotificationDetailActivity.class);
        assertEquals("Collect ORS packets from the sub-centre this week.", text(detail, R.id.txtTitleDescription));
        // back() forwards the detail's result to the list by hand. Only then does the list re-draw
        // the row and the server row 7013 show "Read".
        back(detail, list);
        assertEquals("Read", server(7013, "NotificationStatus"));
        assertEquals(color(list, R.color.white), background(row(list, "Stock of ORS packets")));
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensTheList() throws Exception {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        int before = unread();
        // Adds a server row 7020 for the push to refer to. Without it, the service would have no
        // row to mark delivered.
        send(7020, "1", "Heat wave alert");
        // The payload's NotificationDetail names user 101 and id 7020. Receiving it moves that row
        // to "Delivered" and raises the badge by one.
        deliver(push("1", "Heat wave alert", "101", 7020));
        assertEquals("Delivered", server(7020, "NotificationStatus"));
        assertEquals("" + (before + 1), ((TextView) home.findViewById(R.id.txtNotiCount)).getText().toString());

        Notification notification = onlyNotification();
        assertEquals("Heat wave alert", notification.extras.getString(Notification.EXTRA_TITLE));
        // Sending the PendingIntent records its intent on the application, where
        // getNextStartedActivity picks it up. The test builds the list from that intent.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, tap).setup().get();
        idle();
        assertEquals(color(list, R.color.notification_row_bg), background(row(list, "Heat wave alert")));
        // Back from a list opened by a push starts HomeActivity in a new, cleared task, rather
        // than just finishing.
        list.onBackPressed();
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
    }

    @Test
    public void aNewPushTokenIsSentAtTheNextLogin() {
        // The token arrives before anyone is signed in. The following login writes it into the
        // user's DeviceId.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        signIn(ASHA, ASHA_PASSCODE);
        assertEquals("token-1", StubServer.find("users", "Username", ASHA).get("DeviceId").getAsString());

        // A second token arrives while the user is signed in. The next cold start through
        // SplashActivity to HomeActivity uploads it, replacing "token-1".
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        next(splash, HomeActivity.class);
        assertEquals("token-2", StubServer.find("users", "Username", ASHA).get("DeviceId").getAsString());
    }

    @Test
    public void thePushTokenIsKeptAcrossALogout() {
        // The token is set once, before the first login. Logging out and in again must still
        // upload it, so logout does not discard the stored token.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        StartAndAccountTest.drawer(home, R.id.nav_logout);
        // Confirms the logout dialog's positive button. idle() then lets the logout finish before
        // LoginActivity is expected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        next(home, LoginActivity.class);
        signIn(ASHA, ASHA_PASSCODE);
        assertEquals("token-1", StubServer.find("users", "Username", ASHA).get("DeviceId").getAsString());
    }

    @Test
    public void anImageNotificationPopsUpItsImageOnce() {
        NotificationListActivity list = openList();
        NotificationDetailActivity detail = open(list, row(list, "Poster: breastfeeding week"), NotificationDetailActivity.class);
        // Opening an unseen image notification shows the fullscreen image dialog by itself. It
        // also posts NotificationIsMediaSeen "1" and status "Read" for row 7012.
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertNotNull(image.findViewById(R.id.imgViewFullscreen));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnViewImage).getVisibility());
        assertEquals("1", server(7012, "NotificationIsMediaSeen"));
        assertEquals("Read", server(7012, "NotificationStatus"));
    }

    @Test
    public void aFileNotificationDownloadsAndOpensItsFile() throws Exception {
        NotificationListActivity list = openList();
        NotificationDetailActivity detail = open(list, row(list, "Revised payout rates"), NotificationDetailActivity.class);
        // Polls up to 200 times, 50 ms apart (about ten seconds), until the detail starts a
        // viewer. Each round idles the main looper so callbacks from the background download can
        // run.
        for (int i = 0; i < 200 && shadowOf(detail).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The download lands at delta/payout-rates.pdf under external storage. Its first bytes
        // must be the "%PDF" header.
        File file = new File(Environment.getExternalStorageDirectory(), "delta/payout-rates.pdf");
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));
        assertEquals("1", server(7011, "NotificationIsMediaSeen"));
        assertEquals("Read", server(7011, "NotificationStatus"));

        // A second tap finds the file already on disk. It shows the alreadydownloaded toast and
        // opens the same PDF again.
        click(detail, R.id.btnDownloadFile);
        assertEquals(detail.getString(R.string.alreadydownloaded), ShadowToast.getTextOfLatestToast());
        assertEquals("application/pdf", shadowOf(detail).getNextStartedActivity().getType());
    }

    @Test
    public void aReadNotificationIsNotPostedAgainNorItsSeenImageShown() {
        NotificationListActivity list = openList();
        // This row is already read and its image already seen, so no dialog opens until
        // btnViewImage is tapped.
        NotificationDetailActivity detail = open(list, row(list, "Poster: hand washing"), NotificationDetailActivity.class);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());
        click(detail, R.id.btnViewImage);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        detail.onBackPressed();
        // The default passed to getBooleanExtra is true, so the assertion fails both when "result"
        // is true and when the extra is missing.
        assertFalse(shadowOf(detail).getResultIntent().getBooleanExtra("result", true));
    }

    @Test
    public void theListLoadsTheNextPageAtItsEnd() {
        // total is the number of user 101's server rows in every area. It is the size the list
        // must reach once all pages are in.
        int total = mine().size();
        NotificationListActivity list = openList();
        RecyclerView rv = recView(list);
        // Scrolling far past the end triggers the next page. With ten rows a page, two pages give
        // min(total, 20), e.g. 20 when total is 23.
        rv.scrollBy(0, 100000);
        idle();
        assertEquals(Math.min(total, 20), rv.getAdapter().getItemCount());
        int before;
        // Keeps scrolling until a scroll adds no rows. The count must then equal total, with no
        // alert dialog raised along the way.
        do {
            before = rv.getAdapter().getItemCount();
            rv.scrollBy(0, 100000);
            idle();
        } while (rv.getAdapter().getItemCount() > before);
        assertEquals(total, rv.getAdapter().getItemCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rowsOfOtherAreasOpenTheirScreens() {
        // A GroupedBy "6" row for user 101 with id 7030. Tapping it must open
        // SchedulerEventDetailActivity with the id as the string extra NotificationIds.
        JsonObject training = new JsonObject();
        training.addProperty("NotificationDetailsId", 7030);
        training.addProperty("UserId", "101");
        training.addProperty("GroupedBy", "6");
        training.addProperty("NotificationTitle", "Training: newborn care");
        training.addProperty("NotificationMessage", "Register for the training.");
        training.addProperty("NotificationStatus", "Send");
        training.addProperty("NotificationStatusDateTime", "2026-12-16T10:00:00");
        training.addProperty("MediaType", "");
        training.addProperty("IsMediaSeen", "0");
        StubServer.array("notifications").add(training);
        NotificationListActivity list = openList();

        tap(list, row(list, "Training: newborn care"));
        Intent scheduler = shadowOf(list).getNextStartedActivity();
        assertEquals(SchedulerEventDetailActivity.class.getName(), scheduler.getComponent().getClassName());
        assertEquals("7030", scheduler.getStringExtra("NotificationIds"));

        // The seeded ticket row must hand the chat its ticket id, HelpDeskMangId and notification
        // id, with "from" set to 2.
        tap(list, row(list, "Reply to your ticket"));
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(HelpDeskChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("from", 0));
        assertEquals("8001", chat.getStringExtra("TicketId"));
        assertEquals("8101", chat.getStringExtra("HelpDeskMangId"));
        assertEquals("7008", chat.getStringExtra("NotificationDetailsId"));

        // The form reminder row passes the seeded reminder text unchanged, so it still contains
        // the person's name from that row.
        tap(list, row(list, "Form reminder"));
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(FormNotificationDetailActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(form.getStringExtra("reminderString").contains("Meena Jadhav"));
        assertEquals("7009", form.getStringExtra("NotificationDetailsId"));
    }

    @Test
    public void offlineTheListSaysSoAndLoadsNothing() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        // The connection is cut before the list opens. The list only shows the msg_nointernet
        // toast and loads no rows.
        goOffline();
        click(home, R.id.imgNoti);
        NotificationListActivity list = next(home, NotificationListActivity.class);
        assertEquals(list.getString(R.string.msg_nointernet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, recView(list).getAdapter().getItemCount());
    }

    @Test
    public void offlinePagingAlertsAndADetailPostsNothing() {
        NotificationListActivity list = openList();
        // The row is found while online. The detail can then open offline from the row's data
        // alone.
        View row = row(list, "Stock of ORS packets");
        goOffline();
        NotificationDetailActivity detail = open(list, row, NotificationDetailActivity.class);
        assertEquals("Stock of ORS packets", text(detail, R.id.txtTitleNoti));
        // Offline, the detail hides the image button. Back posts nothing, so row 7013 stays "Send"
        // on the server.
        assertEquals(View.GONE, detail.findViewById(R.id.btnViewImage).getVisibility());
        back(detail, list);
        assertEquals("Send", server(7013, "NotificationStatus"));

        // An offline page request leaves the ten rows as they are and shows an alert dialog
        // instead.
        recView(list).scrollBy(0, 100000);
        idle();
        assertEquals(10, recView(list).getAdapter().getItemCount());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aPageSkippedOfflineLoadsOnceOnline() {
        NotificationListActivity list = openList();
        goOffline();
        // The page asked for offline must not be lost. After going online, scrolling up 100 pixels
        // and back to the end asks again, and the list reaches min(total, 20).
        recView(list).scrollBy(0, 100000);
        idle();
        goOnline();
        recView(list).scrollBy(0, -100);
        recView(list).scrollBy(0, 100000);
        idle();
        assertEquals(Math.min(mine().size(), 20), recView(list).getAdapter().getItemCount());
    }

    @Test
    public void helpdeskAndFormPushesOpenTheirScreens() {
        signIn(ASHA, ASHA_PASSCODE);
        // GroupBy "5" is a ticket push. With all its ticket keys, the notification's tap opens the
        // chat with "from" 2.
        Map<String, String> ticket = push("5", "Reply to your ticket", "101", 7008);
        ticket.put("TicketId", "8001");
        ticket.put("HelpDeskMangId", "8101");
        ticket.put("TicketTitle", "Payment not received");
        ticket.put("TicketStatus", "Open");
        ticket.put("TicketCreatedDateTime", "2026-11-24T10:00:00");
        deliver(ticket);
        Intent chat = tapIntent(onlyNotification());
        assertEquals(HelpDeskChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("from", 0));
        assertEquals("7008", chat.getStringExtra("NotificationDetailsId"));
        // noti_status is copied from the NotificationStatus inside the NotificationDetail JSON,
        // and TicketDateTime from TicketCreatedDateTime.
        assertEquals("Send", chat.getStringExtra("noti_status"));
        assertEquals("2026-11-24T10:00:00", chat.getStringExtra("TicketDateTime"));

        // Clears the ticket notification so onlyNotification() sees only the reminder posted next.
        notificationManager().cancelAll();
        Map<String, String> reminder = push("9", "Form reminder", "101", 7009);
        // GroupBy "9" needs ReminderString. The form screen must receive it unchanged, with "from"
        // set to "notification" and a new, cleared task.
        reminder.put("ReminderString", "{\"Name\":\"Meena Jadhav\"}");
        deliver(reminder);
        Intent form = tapIntent(onlyNotification());
        assertEquals(FormNotificationDetailActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("notification", form.getStringExtra("from"));
        assertEquals("7009", form.getStringExtra("NotificationDetailsId"));
        assertEquals("{\"Name\":\"Meena Jadhav\"}", form.getStringExtra("reminderString"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, form.getFlags());
    }

    @Test
    public void twoTicketPushesEachOpenTheirOwnTicket() {
        signIn(ASHA, ASHA_PASSCODE);
        // Adds server row 7021 so the second ticket push has a matching row.
        send(7021, "5", "Reply on your other ticket");
        // Each triple is {title, notification id, ticket id}. The ticket id doubles as
        // HelpDeskMangId.
        for (String[] t : new String[][]{{"Reply to your ticket", "7008", "8001"}, {"Reply on your other ticket", "7021", "8002"}}) {
            Map<String, String> data = push("5", t[0], "101", Integer.parseInt(t[1]));
            data.put("TicketId", t[2]);
            data.put("HelpDeskMangId", t[2]);
            data.put("TicketTitle", t[0]);
            data.put("TicketStatus", "Open");
            data.put("TicketCreatedDateTime", "2026-11-24T10:00:00");
            deliver(data);
        }
        // Two posted notifications show that the second did not replace the first. Their order is
        // not assumed: the one whose title lacks "other" is picked.
        List<Notification> posted = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(2, posted.size());
        Intent older = tapIntent(posted.get(posted.get(0).extras.getString(Notification.EXTRA_TITLE).contains("other") ? 1 : 0));
        assertEquals("8001", older.getStringExtra("TicketId"));
        // Building the chat from the first ticket's intent marks only that ticket's row, 7008, as
        // "Read".
        Robolectric.buildActivity(HelpDeskChatActivity.class, older).setup();
        idle();
        assertEquals("Read", server(7008, "NotificationStatus"));
    }

    @Test
    public void pushesWithoutTheKeysTheirGroupNeedsShowNothing() {
        signIn(ASHA, ASHA_PASSCODE);
        // The ticket push lacks HelpDeskMangId and the other ticket keys, the reminder lacks
        // ReminderString, and the third push has no body. None of them may post a notification.
        Map<String, String> ticket = push("5", "Reply to your ticket", "101", 7008);
        ticket.put("TicketId", "8001");
        deliver(ticket);
        deliver(push("9", "Form reminder", "101", 7009));
        Map<String, String> noBody = push("1", "Training on Friday", "101", 7010);
        noBody.remove("body");
        deliver(noBody);
        assertEquals(0, shadowOf(notificationManager()).getAllNotifications().size());
    }

    @Test
    public void aPushInTheBackgroundOpensTheListWithItsMessage() {
        signIn(ASHA, ASHA_PASSCODE);
        // An empty process list means any ActivityManager check for running processes finds none,
        // as when the app is in the background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        // GroupBy 6 (a training event) opens the list too; the entry is the supervisor's, so nothing is marked delivered
        deliver(push("6", "Supervisors' meeting", "201", 7014));
        Intent tap = tapIntent(onlyNotification());
        assertEquals(NotificationListActivity.class.getName(), tap.getComponent().getClassName());
        // The list gets "from" = "notification" and the push body as "message". Because
        // NotificationDetail names user 201, row 7014 stays "Send".
        assertEquals("notification", tap.getStringExtra("from"));
        assertEquals("Supervisors' meeting body", tap.getStringExtra("message"));
        assertEquals("Send", server(7014, "NotificationStatus"));
    }

    /** Sunita's rows on the server (of every area). */
    static List<JsonObject> mine() {
        // Skips rows without a UserId. Otherwise keeps those whose UserId reads "101", in server
        // order.
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : StubServer.array("notifications")) {
            if (e.getAsJsonObject().has("UserId") && e.getAsJsonObject().get("UserId").getAsString().equals("101")) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    static int unread() {
        int count = 0;
        for (JsonObject row : mine()) {
            // Counts the statuses "Send", "Delivered" and "View" as unread, e.g. statuses Send,
            // Read, View give 2. Every row of user 101 must carry NotificationStatus.
            count += Arrays.asList("Send", "Delivered", "View").contains(row.get("NotificationStatus").getAsString()) ? 1 : 0;
        }
        return count;
    }

    NotificationListActivity openList() {
        // Signs in and taps the bell, so the list opens from HomeActivity as a user would open it.
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        click(home, R.id.imgNoti);
        return next(home, NotificationListActivity.class);
    }

    /** What the server adds when it sends a general notification to Sunita. */
    static void send(int id, String groupBy, String title) {
        // Copies row 7013 so the seeded row keeps its own id, title and status. The copy then gets
        // the new id, group and title with status "Send".
        JsonObject row = StubServer.find("notifications", "NotificationDetailsId", "7013").deepCopy();
        row.addProperty("NotificationDetailsId", id);
        row.addProperty("GroupedBy", groupBy);
        row.addProperty("NotificationTitle", title);
        row.addProperty("NotificationStatus", "Send");
        StubServer.array("notifications").add(row);
    }

    /** The data payload the server pushes for a notification of the given user. */
    static Map<String, String> push(String groupBy, String title, String userId, int id) {
        // Builds the data map the service reads, e.g. push("1", "Heat wave alert", "101", 7020)
        // gives body "Heat wave alert body". It also gives a one-entry NotificationDetail array
        // naming user "101" and NotificationDetailId "7020".
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", title + " body");
        data.put("GroupBy", groupBy);
        data.put("NotificationDetail", "[{\"UserId\":\"" + userId + "\",\"NotificationDetailId\":\"" + id
                + "\",\"NotificationStatus\":\"Send\",\"NotificationStatusDateTime\":\"2026-12-16T10:00:00\"}]");
        return data;
    }

    static void deliver(Map<String, String> data) {
        // Each delivery uses a newly set-up service instance. idle() then runs whatever the
        // service posted to the main looper.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        idle();
    }

    NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    Notification onlyNotification() {
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        // Fails unless exactly one notification is posted, so each test must clear earlier ones
        // first.
        assertEquals(1, all.size());
        return all.get(0);
    }

    static Intent tapIntent(Notification notification) {
        // Reads the intent wrapped in the notification's PendingIntent without sending it, so
        // nothing is started.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Taps the row as a finger would, a while after any earlier tap. */
    static void tap(Activity list, View row) {
        RecyclerView rv = recView(list);
        // Advances the main looper clock by one second before each tap, so this tap is not taken
        // as following closely on the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the RecyclerView, which is the view receiving the
        // events, so the touch lands in the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down after 50 ms at the same point, so it counts as a tap rather than a long
        // press or a scroll.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static RecyclerView recView(Activity list) {
        return list.findViewById(R.id.recView);
    }

    /** The row with the title, scrolled into view (further pages load as the app loads them). */
    static View row(Activity list, String title) {
        RecyclerView rv = recView(list);
        // The item count is read again on every pass. Rows loaded while scrolling are therefore
        // searched too.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            // Idling after each scroll lets the row bind, and lets any next page load, before
            // findViewByPosition is asked.
            idle();
            View v = rv.getLayoutManager().findViewByPosition(i);
            if (v != null && title.equals(((TextView) v.findViewById(R.id.txtTitleNoti)).getText().toString())) {
                return v;
            }
        }
        // fail() throws, so the null return is never reached.
        fail("no row " + title);
        return null;
    }

    /** Taps the row and builds the screen that the tap starts. */
    static <T extends Activity> T open(Activity list, View row, Class<T> type) {
        tap(list, row);
        return next(list, type);
    }

    /** Back on the detail screen: its result reaches the list. */
    static void back(Activity detail, Activity list) {
        detail.onBackPressed();
        // receiveResult delivers the detail's result code and intent to the list's
        // onActivityResult, which Robolectric does not do by itself.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle();
    }

    static int background(View row) {
        // Reads the colour of linLayTop. Its background must be a ColorDrawable, or the cast
        // throws.
        return ((ColorDrawable) row.findViewById(R.id.linLayTop).getBackground()).getColor();
    }

    static int color(Context ctx, int id) {
        return ctx.getResources().getColor(id);
    }

    static String server(int id, String key) {
        // Looks the row up by NotificationDetailsId given as a string and returns the named field
        // as a string.
        return StubServer.find("notifications", "NotificationDetailsId", "" + id).get(key).getAsString();
    }
}
