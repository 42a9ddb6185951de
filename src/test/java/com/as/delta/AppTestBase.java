package com.as.delta;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.LanguageChooseForLoginActivity;
import com.as.delta.pojo.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

    public static final String ASHA = "9000000001", ASHA_PASSCODE = "1234";
    public static final String SUPERVISOR = "9000000002", SUPERVISOR_PASSCODE = "4321";

    protected Application app;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, built from its intent and brought up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Chooses English, signs in on the login screen and returns the home screen it opens. */
    public static HomeActivity signIn(String user, String passcode) {
        LanguageChooseForLoginActivity chooser = Robolectric.buildActivity(LanguageChooseForLoginActivity.class).setup().get();
        click(chooser, R.id.relLayEnglish);
        LoginActivity login = next(chooser, LoginActivity.class);
        type(login, R.id.ediTextUserName, user);
        type(login, R.id.ediTextPassword, passcode);
        click(login, R.id.btnLogin);
        return next(login, HomeActivity.class);
    }
}
