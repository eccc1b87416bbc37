/*
 * Drives AndroidLauncher under Robolectric through the AppHarness helpers, then checks shared
 * preferences, rows on the in-memory Parse server, toasts, alert dialogs and the activities the
 * launcher starts. Each test seeds preferences, and often a signed-in player with a server row,
 * before a start. Where the result comes back from the server, the test polls with waitFor until a
 * condition on AssetLoader, the preferences or the server holds. Several tests start the game
 * twice, to show that a value handled at one start is not handled again at the next.
 */
package com.mellatec.jibha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import helpers.AssetLoader;
import screens.SplashScreen;

/** The start and the nine start-up checks of AndroidLauncher. */
public class LauncherTest extends AppHarness {

    @Test
    public void theLauncherStartsTheGameAndShowsThePushMessage() {
        // A badge count of 3 is set first, so the last assertion shows that a start brings it down
        // to 0.
        prefs().edit().putInt("badgecount", 3).commit();
        JibhaFbLaunch launch = Robolectric.buildActivity(JibhaFbLaunch.class).setup().get();
        // JibhaFbLaunch is expected to hand off to AndroidLauncher; that intent is reused, with a
        // msg extra, to start the game.
        Intent next = nextStarted(launch);
        assertEquals(AndroidLauncher.class.getName(), next.getComponent().getClassName());

        AndroidLauncher launcher = startGame(next.putExtra("msg", "مرحبا"));
        assertTrue(game(launcher).getScreen() instanceof SplashScreen);
        assertEquals("مرحبا", lastToast());
        assertEquals(0, prefs().getInt("badgecount", -1));
    }

    /** The push flag is set and the device's installation is on a channel. */
    private boolean subscribed() {
        // Only the first installation row is read, so the channel check looks at index 0 and needs
        // at least one row to exist.
        return AssetLoader.getPushSub() == 1 && !server.rows("_Installation").isEmpty()
                && server.rows("_Installation").get(0).optJSONArray("channels") != null;
    }

    @Test
    public void pushSubSubscribesThePlayerToTheChannel() throws Exception {
        signIn("fb1");
        startGame(new Intent());
        waitFor(this::subscribed);
        JSONObject installation = server.rows("_Installation").get(0);
        assertEquals("fb1", installation.getString("facebookid"));
        assertEquals("Jibha", installation.getJSONArray("channels").getString(0));
    }

    @Test
    public void aFailedSubscribeIsTriedAgainAtTheNextStart() throws Exception {
        signIn("fb8");
        // With the server down, the subscribe at this start cannot reach it.
        server.stop();
        startGame(new Intent());
        // the subscribe fails well within this second
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The flag must still be 0 after the failure; that is what lets the second start, with the
        // server back, subscribe.
        assertEquals(0, AssetLoader.getPushSub());
        server.start();
        startGame(new Intent());
        waitFor(this::subscribed);
    }

    @Test
    public void checkJoinOpensJoinUserForAPlayerOutOfTheCompetition() throws Exception {
        signIn("fb2");
        // The server says join 0 while the local flag says 1, so the launcher is expected to lower
        // particp to 0 and open JoinUser.
        row("fb2", "{join: 0}");
        prefs().edit().putInt("particp", 1).commit();
        AndroidLauncher launcher = startGame(new Intent());
        waitFor(() -> AssetLoader.getParticp() == 0);
        assertEquals(JoinUser.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void checkJoinKeepsAJoinedPlayerInAndASubscribedDeviceIsNotSubscribedAgain() throws Exception {
        signIn("fb3");
        row("fb3", "{join: 1}");
        // The device is already marked as subscribed, so no installation row may be written.
        prefs().edit().putInt("pushsub", 1).commit();
        AndroidLauncher launcher = startGame(new Intent());
        waitFor(() -> AssetLoader.getParticp() == 1);
        assertNull(nextStarted(launcher));
        assertTrue(server.rows("_Installation").isEmpty());
    }

    @Test
    public void giftAndReferralPointsAreAddedOnce() throws Exception {
        // 50 gift points plus 5000 referral points give 5050; both preferences go to 0, so the
        // second start must leave 5050 as it is.
        prefs().edit().putInt("gift", 50).putInt("refpoints", 5000).commit();
        startGame(new Intent());
        assertEquals(5050, AssetLoader.getPointNumber());
        assertEquals(0, prefs().getInt("gift", -1));
        assertEquals(0, prefs().getInt("refpoints", -1));
        assertTrue(lastToast().contains("5000"));

        startGame(new Intent());
        assertEquals(5050, AssetLoader.getPointNumber());
    }

    @Test
    public void checkRefOpensInvitedDialogUntilTheInviteIsSettled() throws Exception {
        signIn("fb4");
        row("fb4", "{join: 1, invited: 0}");
        // With invited 0 on the server, InvitedDialog opens and reftrue stays 1; the second
        // player, with invited 1, has reftrue cleared to 0.
        prefs().edit().putInt("reftrue", 1).commit();
        AndroidLauncher launcher = startGame(new Intent());
        assertEquals(InvitedDialog.class.getName(), nextStarted(launcher).getComponent().getClassName());
        waitFor(() -> AssetLoader.getParticp() == 1);
        assertEquals(1, prefs().getInt("reftrue", 0));

        signIn("fb4b");
        row("fb4b", "{join: 1, invited: 1}");
        startGame(new Intent());
        waitFor(() -> prefs().getInt("reftrue", 1) == 0);
    }

    @Test
    public void updateComptStoresTheHighScoreOfAPlayerInTheCompetition() throws Exception {
        signIn("fb5");
        row("fb5", "{join: 1, score: 0}");
        // The score stays 0 after the first start, which only learns that the player takes part;
        // 420 is expected to reach the row at the second start.
        prefs().edit().putInt("highscore", 420).commit();
        startGame(new Intent());
        waitFor(() -> AssetLoader.getParticp() == 1);
        assertEquals(0, rowOf("fb5").optInt("score"));

        startGame(new Intent());
        waitFor(() -> rowOf("fb5").optInt("score") == 420);
    }

    @Test
    public void rateDialogAsksOnEveryFifthStartUntilRated() throws Exception {
        // a joined player, so that checkJoin opens nothing beside the store page
        signIn("fb6");
        row("fb6", "{join: 1}");
        // With starts at 3, the next start (the fourth) shows no dialog and the one after it (the
        // fifth) does.
        prefs().edit().putInt("starts", 3).commit();
        AndroidLauncher launcher = startGame(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launcher = startGame(new Intent());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clearing the activities already started makes nextStarted return the store intent opened
        // by the positive button.
        shadowOf(launcher).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> prefs().getInt("rated", 0) == 1);
        Intent store = nextStarted(launcher);
        assertEquals("market://details?id=com.mellatec.jibha", store.getDataString());

        ShadowAlertDialog.reset();
        // The next start is the tenth, a multiple of five, yet no dialog may appear because rated
        // is 1.
        prefs().edit().putInt("starts", 9).commit();
        startGame(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showWinnerTellsTheRankOnce() throws Exception {
        // Rank 2 must appear in the message, and the preference goes to 0 so that the rank is told
        // only once.
        prefs().edit().putInt("showwinner", 2).commit();
        startGame(new Intent());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2"));
        assertEquals(0, prefs().getInt("showwinner", -1));
    }
}
