/*
 * Robolectric tests of app start, language choice, sign-in, passcode change, logout and the
 * drawer's profile and about screens, all run against the stub server. Most tests begin with the
 * inherited signIn, which returns the HomeActivity. They then drive views by id and check the next
 * started activity, the latest alert's message, shared preferences or the stub server's stored
 * records. Shared preferences are app-wide state within a test, so order matters: what an online
 * step stores, such as the token and its expiry, is what a later offline step reads.
 */
package com.as.delta;

import android.app.AlertDialog;
import android.view.View;

import com.as.delta.helper.Utils;
import com.as.delta.pojo.AboutActivity;
import com.as.delta.pojo.AshaProfileActivity;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.LanguageChooseForLoginActivity;
import com.as.delta.pojo.LoginActivity;
import com.as.delta.pojo.ResetPasswordActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndAccountTest extends AppTestBase {

    /**
     * Calls the activity's own item listener with the menu item taken from the navigation view,
     * then idles so any activity start or dialog it posts has run before the caller checks it.
     */
    static void drawer(HomeActivity home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        idle();
    }

    @Test
    public void savedLanguageIsAppliedAtProcessStart() {
        // The preference is written before onCreate runs again so that the application's start
        // path reads it; the first locale of the app's resource configuration is then expected to
        // be Hindi.
        Utils.setSharedPreference(app, "LanguageCode", "hi");
        ((MyApp) app).onCreate();
        assertEquals("hi", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void startWithoutTokenLeadsToTheLanguageChooser() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the splash 3.5 seconds of real time before idle runs the queued work, so a start
        // that waits on elapsed time has happened.
        Thread.sleep(3500);
        idle();
        next(splash, LanguageChooseForLoginActivity.class);
    }

    @Test
    public void restartSignsInAgainOnlineAndChecksTheExpiryOffline() {
        // Signing in first leaves a stored session, so each splash below starts with one.
        signIn(ASHA, ASHA_PASSCODE);
        SplashActivity online = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        next(online, HomeActivity.class);

        // Offline, the two launches below differ only in the stored expiry: with the current one
        // HomeActivity is started, and with an expiry in the past the language chooser is started.
        // No idle is needed, because the next activity is already recorded after setup.
        goOffline();
        SplashActivity valid = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(valid).getNextStartedActivity().getComponent().getClassName());
        Utils.setSharedPreference(app, "token_expiry_date", "2020-01-01T00:00:00.000");
        SplashActivity expired = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LanguageChooseForLoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenLanguageReachesTheLoginScreen() {
        LanguageChooseForLoginActivity chooser = Robolectric.buildActivity(LanguageChooseForLoginActivity.class).setup().get();
        // Tapping the Hindi row must both pass the code as the currentLanguage extra and switch
        // the locale of the login screen's resources.
        click(chooser, R.id.relLayHindi);
        LoginActivity login = next(chooser, LoginActivity.class);
        assertEquals("hi", login.getIntent().getStringExtra("currentLanguage"));
        assertEquals("hi", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void ashaSignsInAndSeesHerDashboardOnceTheUpdateCheckAnswers() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        assertEquals(ASHA, Utils.getSharedPreferences(home, "loggedIn_Username"));
        assertEquals("1", Utils.getSharedPreferences(home, "ClientId"));
        assertTrue(text(home, R.id.tv1).contains("Sunita"));
        assertEquals("1", text(home, R.id.txtNewModuleCount));
        assertEquals("1", text(home, R.id.txtLearningModuleCount));
        assertEquals("1", text(home, R.id.txtEvaluatedModuleCount));
        assertEquals("1", text(home, R.id.txtPassedModuleCount));
        // For this user the ASHA-list drawer item and the user-type spinner must both be hidden.
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_list_of_asha).isVisible());
        assertEquals(View.GONE, home.findViewById(R.id.linLayUserTypeSpinner).getVisibility());
        // The update check answers "no update", and the dashboard is built without an update flow.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home").isAdded());
    }

    @Test
    public void loginShowsTheServersMessageForAWrongPasscodeAndChecksItsFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty form is rejected with the all-fields message; a wrong passcode then shows the
        // server's own message text, and no activity is started.
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.allafeilds_mendatory), alertMessage());
        type(login, R.id.ediTextUserName, ASHA);
        type(login, R.id.ediTextPassword, "9999");
        click(login, R.id.btnLogin);
        assertEquals("The user name or passcode is wrong.", alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        // With the right passcode but offline, the no-internet message is expected instead of a
        // sign-in.
        goOffline();
        type(login, R.id.ediTextPassword, ASHA_PASSCODE);
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.msg_nointernet), alertMessage());
    }

    @Test
    public void passcodeChangeIsCheckedAndStoredByTheServer() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        drawer(home, R.id.nav_changepasscode);
        ResetPasswordActivity reset = next(home, ResetPasswordActivity.class);
        // Saving with empty fields fails first; the valid change is then checked in the stub
        // server's user record, not only in the confirmation message.
        click(reset, R.id.btnSave);
        assertEquals(reset.getString(R.string.allafeilds_mendatory), alertMessage());
        type(reset, R.id.ediTextOldPwd, ASHA_PASSCODE);
        type(reset, R.id.ediTextNewPwd, "5678");
        type(reset, R.id.ediTextNewConfirmPwd, "5678");
        click(reset, R.id.btnSave);
        assertEquals("Your passcode has been changed.", alertMessage());
        assertEquals("5678", StubServer.find("users", "Username", ASHA).get("Password").getAsString());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        drawer(home, R.id.nav_logout);
        // Logout asks for confirmation; clicking the positive button and idling lets the login
        // screen start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        LoginActivity login = next(home, LoginActivity.class);
        // After logout the token preference is empty, while the previous user's id stays under its
        // own key.
        assertEquals("home", login.getIntent().getStringExtra("from"));
        assertEquals("", Utils.getSharedPreferences(app, "token"));
        assertEquals("u-asha-1", Utils.getSharedPreferences(app, "user_id_of_prev_loggedin_user"));
    }

    @Test
    public void profileAndAboutOpenFromTheDrawer() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        // Both screens are opened from the same HomeActivity, and next is asked for each in turn,
        // so each drawer call must come right before its own check.
        drawer(home, R.id.nav_profile);
        AshaProfileActivity profile = next(home, AshaProfileActivity.class);
        assertEquals("Sunita Patil", text(profile, R.id.txtName));
        assertEquals("SBIN0000001", text(profile, R.id.txtIfsc));
        drawer(home, R.id.nav_about);
        AboutActivity about = next(home, AboutActivity.class);
        assertEquals("Delta 2.5", text(about, R.id.txtVersion));
    }
}
