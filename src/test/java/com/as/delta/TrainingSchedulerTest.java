package com.as.delta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.applandeo.materialcalendarview.CalendarView;
import com.as.delta.helper.DbHandler;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.schedular.EventListFragment;
import com.as.delta.schedular.SchedulerEventDetailActivity;
import com.as.delta.schedular.ShedulerEventListActivity;
import com.as.delta.schedular.TrainingSchedulerHomeActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The training scheduler: the calendar (T1), trainings awaiting registration (T2), a training's
 * detail (T3) and the upload of changes made offline (T4). The seeded trainings lie in the
 * previous, current and next month: the ASHA's 601 (registered, last month's 12th), 603 (this
 * month's 14th), 604 and 605 (next month's 8th); the supervisor's 611, 612 (this month's 18th)
 * and 613 (next month's 5th).
 */
public class TrainingSchedulerTest extends AppTestBase {

    // T1
    @Test
    public void calendarShowsTheMonthsTrainingsAndADaysEvents() {
        TrainingSchedulerHomeActivity scheduler = openScheduler(signIn(ASHA, ASHA_PASSCODE));
        CalendarView calendar = scheduler.findViewById(R.id.calendarView);
        assertTrue(marked(calendar, 14));
        assertFalse(marked(calendar, 8));

        page(calendar, "forward");
        assertTrue(marked(calendar, 8));
        assertFalse(marked(calendar, 14));
        day(calendar, 8).performClick();
        idle();
        RecyclerView rows = sheet(scheduler);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Maternal health workshop", text(rows, 0, R.id.txtTitleNoti));
        assertEquals("Delivered", text(rows, 1, R.id.txtStatus));

        tap(rows, 1);
        Intent detail = shadowOf(scheduler).getNextStartedActivity();
        assertEquals(SchedulerEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("605", detail.getStringExtra("NotificationIds"));

        page(calendar, "previous");
        page(calendar, "previous");
        assertTrue(marked(calendar, 12));
        assertTrue(marked(calendar, 21));
    }

    // T1 in Marathi: the statuses read in Marathi
    @Test
    public void aMarathiUserSeesMarathiStatuses() {
        StubServer.find("users", "Username", ASHA).getAsJsonObject("userdetails").addProperty("LanguageId", "3");
        TrainingSchedulerHomeActivity scheduler = openScheduler(signIn(ASHA, ASHA_PASSCODE));
        CalendarView calendar = scheduler.findViewById(R.id.calendarView);
        page(calendar, "previous");
        day(calendar, 12).performClick();
        idle();
        assertEquals("नोंदणीकृत", text(sheet(scheduler), 0, R.id.txtStatus));
    }

    // T2
    @Test
    public void upcomingTrainingsAwaitingRegistration() {
        TrainingSchedulerHomeActivity scheduler = openScheduler(signIn(ASHA, ASHA_PASSCODE));
        press(scheduler, R.id.btntRAININGaWAITINGrEG);
        ShedulerEventListActivity list = next(scheduler, ShedulerEventListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recView);
        List<String> titles = titles(rows);
        assertTrue(titles.contains("Maternal health workshop"));
        assertTrue(titles.contains("Family planning session"));
        assertFalse(titles.contains("Newborn care refresher"));

        tap(rows, titles.indexOf("Family planning session"));
        SchedulerEventDetailActivity detail = next(list, SchedulerEventDetailActivity.class);
        assertEquals("Family planning session", ((TextView) detail.findViewById(R.id.txtTitleNoti)).getText().toString());
    }

    // T3: from a day of the calendar, accept one training and decline the other; the image of the
    // second pops up on its first view.
    @Test
    public void acceptOneTrainingAndDeclineAnother() {
        TrainingSchedulerHomeActivity scheduler = openScheduler(signIn(ASHA, ASHA_PASSCODE));
        CalendarView calendar = scheduler.findViewById(R.id.calendarView);
        page(calendar, "forward");

        SchedulerEventDetailActivity first = openFromDay(scheduler, calendar, 8, 0);
        press(first, R.id.btnAccept);
        assertEquals(first.getString(R.string.areyousuretoaccepttraining), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();
        assertEquals("Registered", training("604").get("NotificationStatus").getAsString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnRegisteredAlready).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.btnAccept).getVisibility());

        SchedulerEventDetailActivity second = openFromDay(scheduler, calendar, 8, 1);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imgViewFullscreen));
        assertEquals("1", training("605").get("IsMediaSeen").getAsString());
        press(second, R.id.btnDecline);
        yes();
        assertEquals("Declined", training("605").get("NotificationStatus").getAsString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.btnDeclinedAlready).getVisibility());
    }

    // T3: a registered training that is over can be marked attended; its link opens the meeting.
    @Test
    public void markAPastTrainingAttended() {
        TrainingSchedulerHomeActivity scheduler = openScheduler(signIn(ASHA, ASHA_PASSCODE));
        CalendarView calendar = scheduler.findViewById(R.id.calendarView);
        page(calendar, "previous");
        SchedulerEventDetailActivity detail = openFromDay(scheduler, calendar, 12, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.btnAccept).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btnSendEmail).getVisibility());

        press(detail, R.id.txtSessionLinkUrl);
        assertEquals("https://meet.example/j/601", shadowOf(detail).getNextStartedActivity().getDataString());

        press(detail, R.id.btnMarkasattended);
        assertEquals("Attended", training("601").get("NotificationStatus").getAsString());
        assertEquals(View.GONE, detail.findViewById(R.id.btnMarkasattended).getVisibility());
    }

    // T3: e-mail a training's details to the address typed
    @Test
    public void emailATrainingsDetails() {
        SchedulerEventDetailActivity detail = upcomingDetail("Maternal health workshop");
        AlertDialog popup = emailPopup(detail, "sunita@example.org");
        assertFalse(popup.isShowing());
        assertEquals("The training details have been sent to sunita@example.org.", ShadowToast.getTextOfLatestToast());
        JsonObject mail = StubServer.array("schedulerEmails").get(0).getAsJsonObject();
        assertEquals("604", mail.get("NotificationDetailsId").getAsString());
        assertEquals("sunita@example.org", mail.get("EmailId").getAsString());
    }

    @Test
    public void aBlankOrInvalidEmailAddressSendsNothing() {
        SchedulerEventDetailActivity detail = upcomingDetail("Maternal health workshop");
        AlertDialog popup = emailPopup(detail, " ");
        assertTrue(popup.isShowing());
        assertEquals(detail.getString(R.string.msg_null_or_blankforsingle), ShadowToast.getTextOfLatestToast());

        ((EditText) popup.findViewById(R.id.edtTextMoreMemberCount)).setText("sunita.example.org");
        popup.findViewById(R.id.btnDone).performClick();
        idle();
        assertTrue(popup.isShowing());
        assertEquals(0, StubServer.array("schedulerEmails").size());
    }

    // T4: the supervisor accepts a training offline; the dashboard sends it once online.
    @Test
    public void aChangeMadeOfflineReachesTheServerOnceOnline() {
        HomeActivity home = signIn(SUPERVISOR, SUPERVISOR_PASSCODE);
        goOffline();
        TrainingSchedulerHomeActivity scheduler = openScheduler(home);
        CalendarView calendar = scheduler.findViewById(R.id.calendarView);
        page(calendar, "forward");
        SchedulerEventDetailActivity detail = openFromDay(scheduler, calendar, 5, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.btnSendEmail).getVisibility());
        press(detail, R.id.btnAccept);
        yes();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnRegisteredAlready).getVisibility());
        assertEquals("Send", training("613").get("NotificationStatus").getAsString());

        goOnline();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle();
        assertEquals("Registered", training("613").get("NotificationStatus").getAsString());
    }

    // The calendar sends what was changed offline when it is shown online again.
    @Test
    public void theCalendarSendsOfflineChangesWhenOnline() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        TrainingSchedulerHomeActivity seenOnline = openScheduler(home);
        page(seenOnline.findViewById(R.id.calendarView), "forward");
        seenOnline.finish();
        goOffline();
        TrainingSchedulerHomeActivity scheduler = openScheduler(home);
        CalendarView calendar = scheduler.findViewById(R.id.calendarView);
        page(calendar, "forward");
        SchedulerEventDetailActivity detail = openFromDay(scheduler, calendar, 8, 0);
        press(detail, R.id.btnDecline);
        yes();
        assertEquals("Send", training("604").get("NotificationStatus").getAsString());

        goOnline();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(scheduler);
        idle();
        assertEquals("Declined", training("604").get("NotificationStatus").getAsString());
    }

    // Offline, the trainings awaiting registration come from those stored, less the registered.
    @Test
    public void offlineTheUpcomingTrainingsComeFromTheStoredOnes() {
        TrainingSchedulerHomeActivity scheduler = openScheduler(signIn(ASHA, ASHA_PASSCODE));
        CalendarView calendar = scheduler.findViewById(R.id.calendarView);
        page(calendar, "forward");
        SchedulerEventDetailActivity detail = openFromDay(scheduler, calendar, 8, 0);
        press(detail, R.id.btnAccept);
        yes();
        goOffline();
        press(scheduler, R.id.btntRAININGaWAITINGrEG);
        ShedulerEventListActivity list = next(scheduler, ShedulerEventListActivity.class);
        List<String> titles = titles(list.findViewById(R.id.recView));
        assertTrue(titles.contains("Family planning session"));
        assertFalse(titles.contains("Maternal health workshop"));
        assertFalse(titles.contains("Newborn care refresher"));
    }

    // A change the server makes reaches a stored training that the user has not changed.
    @Test
    public void theDashboardRefreshesStoredTrainings() {
        HomeActivity home = signIn(SUPERVISOR, SUPERVISOR_PASSCODE);
        training("613").addProperty("MeetingTime", "11:30 AM");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle();
        goOffline();
        TrainingSchedulerHomeActivity scheduler = openScheduler(home);
        CalendarView calendar = scheduler.findViewById(R.id.calendarView);
        page(calendar, "forward");
        SchedulerEventDetailActivity detail = openFromDay(scheduler, calendar, 5, 0);
        assertEquals(detail.getString(R.string.sched_sessiontime) + " : 11:30 AM", ((TextView) detail.findViewById(R.id.txtSessionTime)).getText().toString());
    }

    // The dashboard downloads a training's file; offline, its detail finds it there.
    @Test
    public void aFileTheDashboardDownloadedIsFoundOffline() throws Exception {
        JsonObject withFile = training("612");
        withFile.addProperty("MediaType", "File");
        withFile.addProperty("MediaPath", "media/supervision-checklist.pdf");
        withFile.addProperty("IsMediaSeen", "0");
        HomeActivity home = signIn(SUPERVISOR, SUPERVISOR_PASSCODE);
        for (int i = 0; i < 200 && !downloaded("612"); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(downloaded("612"));
        goOffline();
        TrainingSchedulerHomeActivity scheduler = openScheduler(home);
        SchedulerEventDetailActivity detail = openFromDay(scheduler, scheduler.findViewById(R.id.calendarView), 18, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDownloadFile).getVisibility());
        assertEquals(detail.getString(R.string.alreadydownloaded), ShadowToast.getTextOfLatestToast());
    }

    // A stored training keeps the JSON saved for it.
    @Test
    public void aTrainingsSavedJsonIsStored() {
        openScheduler(signIn(ASHA, ASHA_PASSCODE));
        assertEquals(1, new DbHandler(app).updateJsonstatustask("{\"attended\":true}", "603"));
    }

    // Opened from the notification list, back gives that list its result.
    @Test
    public void openedFromTheNotificationListBackReturnsAResult() {
        signIn(ASHA, ASHA_PASSCODE);
        Intent fromList = new Intent(app, SchedulerEventDetailActivity.class).putExtra("from", "notify").putExtra("NotificationIds", "603");
        SchedulerEventDetailActivity detail = Robolectric.buildActivity(SchedulerEventDetailActivity.class, fromList).setup().get();
        idle();
        assertEquals("Read", training("603").get("NotificationStatus").getAsString());
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("result", false));
    }

    @Test
    public void theDrawerHasNoSchedulerWhenTheUserHasNone() {
        StubServer.find("users", "Username", ASHA).getAsJsonObject("userdetails").addProperty("IsSchedulerEnabled", "0");
        NavigationView nav = signIn(ASHA, ASHA_PASSCODE).findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_schedularer).isVisible());
    }

    // ---- helpers ----

    static TrainingSchedulerHomeActivity openScheduler(HomeActivity home) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_schedularer).isVisible());
        nav.getMenu().performIdentifierAction(R.id.nav_schedularer, 0);
        idle();
        return next(home, TrainingSchedulerHomeActivity.class);
    }

    SchedulerEventDetailActivity openFromDay(TrainingSchedulerHomeActivity scheduler, CalendarView calendar, int day, int row) {
        day(calendar, day).performClick();
        idle();
        tap(sheet(scheduler), row);
        return next(scheduler, SchedulerEventDetailActivity.class);
    }

    SchedulerEventDetailActivity upcomingDetail(String title) {
        TrainingSchedulerHomeActivity scheduler = openScheduler(signIn(ASHA, ASHA_PASSCODE));
        press(scheduler, R.id.btntRAININGaWAITINGrEG);
        ShedulerEventListActivity list = next(scheduler, ShedulerEventListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recView);
        tap(rows, titles(rows).indexOf(title));
        return next(list, SchedulerEventDetailActivity.class);
    }

    static AlertDialog emailPopup(Activity detail, String address) {
        press(detail, R.id.btnSendEmail);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.edtTextMoreMemberCount)).setText(address);
        popup.findViewById(R.id.btnDone).performClick();
        idle();
        return popup;
    }

    boolean downloaded(String id) {
        for (HashMap<String, String> media : new DbHandler(app).GetAllschedualrMedia()) {
            if (id.equals(media.get("QuestionId")) && "1".equals(media.get("isDownloaded"))) {
                return true;
            }
        }
        return false;
    }

    /** Clicks a view the user can see. */
    static void press(Activity activity, int id) {
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        click(activity, id);
    }

    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static JsonObject training(String id) {
        return StubServer.find("notifications", "NotificationDetailsId", id);
    }

    static void page(CalendarView calendar, String button) {
        calendar.findViewWithTag(button).performClick();
        idle();
    }

    /** The calendar's cell for a day of the shown month. */
    static TextView day(CalendarView calendar, int dayOfMonth) {
        List<TextView> cells = new ArrayList<>();
        collect(calendar, cells);
        for (TextView cell : cells) {
            if (cell.getTag() instanceof Calendar && ((Calendar) cell.getTag()).get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                return cell;
            }
        }
        throw new AssertionError("no cell for day " + dayOfMonth);
    }

    static void collect(View view, List<TextView> cells) {
        if (view instanceof TextView) {
            cells.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    static boolean marked(CalendarView calendar, int dayOfMonth) {
        return day(calendar, dayOfMonth).getCompoundDrawables()[3] != null;
    }

    static RecyclerView sheet(AppCompatActivity activity) {
        EventListFragment sheet = (EventListFragment) activity.getSupportFragmentManager().findFragmentByTag("bottomsheet");
        assertNotNull("no day sheet", sheet);
        return sheet.getView().findViewById(R.id.recView);
    }

    static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            titles.add(text(rows, i, R.id.txtTitleNoti));
        }
        return titles;
    }

    static String text(RecyclerView rows, int position, int id) {
        layoutRoot(rows);
        View row = rows.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, row);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void layoutRoot(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** A tap on a row, as the finger gives it: down then up at the same place. */
    static void tap(RecyclerView rows, int position) {
        layoutRoot(rows);
        View row = rows.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, row);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
