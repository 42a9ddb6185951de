/*
 * Gives Robolectric tests of the app a shared per-test setup and helpers that drive screens the
 * way a user would. Before each test, startServer starts and reseeds StubServer, makes paused
 * AsyncTasks run their background work on the calling thread, and grants the permissions the
 * screens ask for. The helpers click, next, tap and onBridgeThread end with idle(), so whatever an
 * action posted to the main looper has run before the test asserts. signIn chains click, next and
 * type from the language chooser through login to the home screen. The list helpers lay out a
 * RecyclerView before reading it, so its children match the adapter's current items.
 */
package com.as.delta;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.LanguageChooseForLoginActivity;
import com.as.delta.pojo.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stand-in server, seeded afresh for each test. Tasks run
 * their background part at once; idle() then delivers what they post to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Sign-in numbers and passcodes for the two users; tests also use ASHA as the Username key
     * when looking up the seeded user with StubServer.find.
     */
    public static final String ASHA = "9000000001", ASHA_PASSCODE = "1234";
    public static final String SUPERVISOR = "9000000002", SUPERVISOR_PASSCODE = "4321";

    protected Application app;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Reseeding right after start means every test begins from the same server data, whatever
        // an earlier test deleted, added or stopped.
        StubServer.reset();
        // With the executor replaced by Runnable::run, doInBackground runs inside execute() on the
        // calling thread, so a task's request to StubServer has finished before execute returns;
        // only the work it posts back waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that screens checking these runtime permissions carry on instead of
        // asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void idle() {
        // Runs the tasks queued on the paused main looper that are due now, without moving the
        // clock; delayed posts such as frame callbacks stay queued until drawFrame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a form page's bridge as its WebView does, from a thread of its own, then idles. */
    public static void onBridgeThread(Runnable call) {
        // A one-element array lets the lambda pass a Throwable back, since a lambda may only
        // capture effectively final locals.
        Throwable[] thrown = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        page.start();
        try {
            // join waits until the call has returned, so anything it posted to the main looper is
            // queued before idle() runs, and the write to thrown[0] is visible here.
            page.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Without rethrowing, a failure on the page thread would be lost and the test would see
        // only its missing effects.
        if (thrown[0] != null) {
            throw new AssertionError("the bridge call failed on its own thread", thrown[0]);
        }
        idle();
    }

    /** The activity that the given one started last, built from its intent and brought up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the recorded starts, so a second call for
        // the same start finds nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        // Comparing class names fails the test on a wrong target before any screen is built from
        // the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start, resume and visible with the intent's
        // extras; the idle afterwards runs what it posted while starting, such as its first load's
        // results.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * No idle here: text watchers run inside setText, but anything they post waits for the next
     * idle().
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick runs the listener at once; the idle that follows delivers results the
        // listener's tasks posted, such as starting the next screen.
        view.performClick();
        idle();
    }

    /** Chooses English, signs in on the login screen and returns the home screen it opens. */
    public static HomeActivity signIn(String user, String passcode) {
        // The chooser is built directly rather than from an intent; choosing English opens
        // LoginActivity.
        LanguageChooseForLoginActivity chooser = Robolectric.buildActivity(LanguageChooseForLoginActivity.class).setup().get();
        click(chooser, R.id.relLayEnglish);
        LoginActivity login = next(chooser, LoginActivity.class);
        type(login, R.id.ediTextUserName, user);
        type(login, R.id.ediTextPassword, passcode);
        click(login, R.id.btnLogin);
        // If the sign-in fails no HomeActivity is started, so next fails the test here.
        return next(login, HomeActivity.class);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        // Same lookup under a given view, such as a list row or a dialog's content, instead of the
        // whole window.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String alertMessage() {
        // Reads the most recent AlertDialog recorded by Robolectric; if none has been shown the
        // lookup is null and this throws.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Lets the views lay out what changed (the frame is due only when the clock moves). */
    public static void drawFrame() {
        // idleFor moves the paused looper's clock 100 ms forward and runs everything that falls
        // due, including the frame callbacks that idle() alone leaves waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Stops the stand-in server, so that the next request fails as with the server unreachable. */
    public static void stopServer() throws Exception {
        // Reaches StubServer's private static HttpServer field by reflection; stop(0) closes it
        // without a grace period, and tests call StubServer.start() to bring the server back.
        java.lang.reflect.Field server = StubServer.class.getDeclaredField("server");
        server.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) server.get(null)).stop(0);
        server.set(null, null);
    }

    protected void goOffline() {
        // A null active network makes ConnectivityManager report no connection to code that asks
        // for it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected void goOnline() {
        // A connected, available Wi-Fi network (subtype 0) becomes the active one again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Only the activity's own support FragmentManager is searched, not child managers of
        // nested fragments; the first fragment of the type wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        // getView() is null until the fragment has created its view, in which case this throws.
        return layout(fragment(activity, tab).getView().findViewById(R.id.list_view));
    }

    /** A list laid out afresh, so that its rows show the adapter's present items. */
    public static RecyclerView layout(View view) {
        RecyclerView rv = (RecyclerView) view;
        // 480 px wide exactly and at most 4000 px tall; only rows that fit in that height become
        // children, so row() and rows() cannot see rows past it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // Laying out binds the adapter's pending changes into child views, which is why a list is
        // read only after this call.
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        return rv;
    }

    public static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Matches the exact product_name text of each laid-out child; the error lists the rows
            // it did see.
            if (((TextView) rv.getChildAt(i).findViewById(R.id.product_name)).getText().toString().equals(name)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + rows(rv));
    }

    /** The rows of a case list, "name|status" each. */
    public static List<String> rows(RecyclerView rv) {
        // Only attached children are read, so the list should come from list() or layout().
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.product_name)).getText() + "|" + ((TextView) row.findViewById(R.id.status)).getText());
        }
        return out;
    }

    public static void tap(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // findViewByPosition is null for a position not laid out, so the row must already be on
        // screen.
        View child = rv.getLayoutManager().findViewByPosition(position);
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 50 ms apart, reach the list's item touch handling
        // as a tap, which performClick on the row would bypass.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
