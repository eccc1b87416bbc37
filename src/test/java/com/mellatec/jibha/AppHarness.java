/*
 * Base class for Robolectric tests that run the app against a local ParseServer. The server is
 * started before each test and stopped after it, and the Parse client is reset between tests.
 * Helpers seed and read GameScoreTest rows through that server and put a player in the shared
 * preferences. Others pump the main looper while Parse calls finish on other threads, and start
 * AndroidLauncher with a mocked GL so the game's create runs without a surface.
 */
package com.mellatec.jibha;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.mellatec.jibha.app.AppConfig;
import com.parse.ParseReset;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

import MainGame.Radical;
import parseserver.ParseServer;

/**
 * Runs the app under Robolectric against the Parse stand-in, which each test gets fresh, and
 * starts the game with a GL that reports success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public abstract class AppHarness {

    protected ParseServer server;

    @Before
    public void startServer() {
        server = new ParseServer(1337, AppConfig.PARSE_APPLICATION_ID, AppConfig.PARSE_CLIENT_KEY);
        server.start();
        ParseReset.retryAtOnce();
    }

    @After
    public void stopServer() {
        server.stop();
        ParseReset.reset();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Jibha", Context.MODE_PRIVATE);
    }

    /** The signed-in player, as a sign-in would leave them in the preferences. */
    protected static void signIn(String fbid) {
        // commit writes synchronously, so the values are in place before a launcher started
        // afterwards reads them.
        prefs().edit().putString("facebookid", fbid).putString("playername", "Player " + fbid).commit();
    }

    protected String row(String fbid, String fields) throws Exception {
        JSONObject row = new JSONObject(fields);
        row.put("FbId", fbid);
        row.put("playerName", "Player " + fbid);
        // Seeded rows carry the same FbId and playerName that signIn uses, so the app finds them
        // by the player's id. The fields argument must be JSON object text.
        return server.save("GameScoreTest", row);
    }

    protected JSONObject rowOf(String fbid) {
        for (JSONObject row : server.rows("GameScoreTest")) {
            if (fbid.equals(row.optString("FbId"))) {
                return row;
            }
        }
        // Returns null when no row has that FbId; if several do, the first match wins.
        return null;
    }

    /** Runs the UI thread until the condition holds (Parse answers from other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling plus 10 ms sleeps, roughly five seconds, before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs callbacks posted during the final sleep before the condition is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts AndroidLauncher and the game in it, as libGDX would once its GL surface exists. */
    protected static AndroidLauncher startGame(Intent intent) {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get();
        // Shader and program creation return handle 1, and compile and link status queries write 1
        // into the result buffer, so shader setup sees success. Other int calls on the mock return
        // 0, and void calls do nothing.
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        // Set before create so that the game's GL setup goes to the mock.
        Gdx.gl = Gdx.gl20 = gl;
        launcher.getApplicationListener().create();
        return launcher;
    }

    protected static Radical game(AndroidLauncher launcher) {
        return (Radical) launcher.getApplicationListener();
    }
}
