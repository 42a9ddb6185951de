package com.as.delta;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host as the launcher would (MyApp, then SplashActivity) against the
 * stand-in server, follows the screens it opens and prints the one it reaches. With
 * -Dhost.user and -Dhost.passcode it chooses English and signs in on the way.
 * Run: mvn -B test -Dtest=HostRun (not part of the test suite).
 */
public class HostRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Thread.sleep(3500);
        idle();
        screen = follow(screen);
        if (System.getProperty("host.user") != null && screen.findViewById(R.id.relLayEnglish) != null) {
            click(screen, R.id.relLayEnglish);
            screen = follow(screen);
            type(screen, R.id.ediTextUserName, System.getProperty("host.user"));
            type(screen, R.id.ediTextPassword, System.getProperty("host.passcode"));
            click(screen, R.id.btnLogin);
            screen = follow(screen);
        }
        System.out.println("Reached " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    static Activity follow(Activity screen) throws Exception {
        Intent intent;
        while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(screen.getClassLoader().loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle();
        }
        return screen;
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
