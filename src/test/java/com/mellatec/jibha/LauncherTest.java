package com.mellatec.jibha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import helpers.AssetLoader;
import screens.SplashScreen;

/** The start (job 1) and the nine start-up checks of AndroidLauncher (job 2). */
public class LauncherTest extends AppHarness {

    @Test
    public void theLauncherStartsTheGameAndShowsThePushMessage() {
        prefs().edit().putInt("badgecount", 3).commit();
        JibhaFbLaunch launch = Robolectric.buildActivity(JibhaFbLaunch.class).setup().get();
        Intent next = nextStarted(launch);
        assertEquals(AndroidLauncher.class.getName(), next.getComponent().getClassName());

        AndroidLauncher launcher = startGame(next.putExtra("msg", "مرحبا"));
        assertTrue(game(launcher).getScreen() instanceof SplashScreen);
        assertEquals("مرحبا", lastToast());
        assertEquals(0, prefs().getInt("badgecount", -1));
    }

    @Test
    public void pushSubSubscribesThePlayerToTheChannel() throws Exception {
        signIn("fb1");
        startGame(new Intent());
        waitFor(() -> AssetLoader.getPushSub() == 1 && !server.rows("_Installation").isEmpty()
                && server.rows("_Installation").get(0).optJSONArray("channels") != null);
        JSONObject installation = server.rows("_Installation").get(0);
        assertEquals("fb1", installation.getString("facebookid"));
        assertEquals("Jibha", installation.getJSONArray("channels").getString(0));
    }
}
