package com.as.delta;

import android.widget.TextView;

import com.as.delta.helper.Utils;
import com.as.delta.pojo.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartAndAccountTest extends AppTestBase {

    @Test
    public void ashaSignsInAndSeesHerModules() {
        HomeActivity home = signIn(ASHA, ASHA_PASSCODE);
        assertEquals("9000000001", Utils.getSharedPreferences(home, "loggedIn_Username"));
        assertEquals("1", ((TextView) home.findViewById(R.id.txtNewModuleCount)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.txtLearningModuleCount)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tv1)).getText().toString().contains("Sunita"));
    }
}
