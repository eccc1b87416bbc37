/*
 * Drives the competition activities (JoinUser, InvitedDialog, RankingList, LastRankingList)
 * through their views, then checks the rows the local ParseServer ends up with and the toasts
 * shown. Each join test first starts the game as a signed-in player and waits for its join check
 * to settle, so later server state comes from the action under test. Invite tests also read the
 * queued push and feed it to CustomPushReceiver. Ranking tests seed GameScoreTest rows, then read
 * the list adapter once it has been set.
 */
package com.mellatec.jibha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellatec.jibha.receiver.CustomPushReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import helpers.AssetLoader;

/** Joining, inviting and the rankings against the Parse stand-in. */
public class CompetitionTest extends AppHarness {

    private void startAs(String fbid) throws Exception {
        signIn(fbid);
        AndroidLauncher launcher = startGame(new Intent());
        // checkJoin has answered once it opened JoinUser or marked the player in
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null || AssetLoader.getParticp() == 1);
    }

    /**
     * Fills in the phone, picks the spinner's second entry and taps join. The answer may arrive
     * later, so callers wait on the toast or the row.
     */
    private JoinUser join(String phone) {
        JoinUser activity = Robolectric.buildActivity(JoinUser.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((Spinner) activity.findViewById(R.id.operators)).setSelection(1);
        activity.findViewById(R.id.btn_join).performClick();
        return activity;
    }

    /**
     * Same as join but with no operator to pick; the phone entered is matched against the phone
     * stored in other players' rows.
     */
    private InvitedDialog invitedBy(String phone) {
        InvitedDialog activity = Robolectric.buildActivity(InvitedDialog.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.btn_join).performClick();
        return activity;
    }

    @Test
    public void aNewPlayerJoinsWithPhoneAndOperator() throws Exception {
        startAs("fb10");
        join("0612345678");
        waitFor(() -> rowOf("fb10") != null && lastToast() != null);
        JSONObject row = rowOf("fb10");
        assertEquals(1, row.getInt("join"));
        assertEquals(0, row.getInt("score"));
        assertEquals(11, row.getInt("lastweek"));
        assertEquals("0612345678", row.getString("phone"));
        // Spinner index 1 is stored as this provider string.
        assertEquals("أورنج", row.getString("provider"));
        assertEquals("مبروك تم تسجيلك في مسابقة هذا الأسبوع", lastToast());
        assertEquals(1, AssetLoader.getParticp());
        assertEquals(1, AssetLoader.getParseSub());
    }

    @Test
    public void aKnownPlayerJoinsAgainInTheirRow() throws Exception {
        row("fb11", "{join: 0, score: 70, lastweek: 3, lastscore: 70}");
        // Marks the player as already subscribed, the state a first join leaves behind.
        prefs().edit().putInt("parsesub", 1).commit();
        startAs("fb11");
        join("0698765432");
        waitFor(() -> rowOf("fb11").optInt("join") == 1);
        // The existing row is updated in place: the row count stays at 1 and the score drops from
        // 70 to 0.
        assertEquals(1, server.rows("GameScoreTest").size());
        assertEquals(0, rowOf("fb11").getInt("score"));
        assertEquals("0698765432", rowOf("fb11").getString("phone"));
        // The toast is awaited on its own because it may come after the row update.
        waitFor(() -> "مبروك تم تسجيلك في مسابقة هذا الأسبوع".equals(lastToast()));
    }

    @Test
    public void aJoinedPlayerAndABannedOneAreToldAndNothingChanges() throws Exception {
        row("fb12", "{join: 1, score: 40}");
        startAs("fb12");
        join("0612345678");
        waitFor(() -> "أنت مسجل في المسابقة هذا الأسبوع".equals(lastToast()));
        // The missing phone field shows that the row was not written.
        assertFalse(rowOf("fb12").has("phone"));

        row("fb13", "{join: 0, banned: 1}");
        startAs("fb13");
        // ParseSub is set to 1 after startAs so the test can see the banned path reset it to 0.
        AssetLoader.setParseSub(1);
        join("0612345678");
        waitFor(() -> "لقد تم حضرك من المشاركة في المسابقة".equals(lastToast()));
        assertEquals(0, rowOf("fb13").getInt("join"));
        assertEquals(0, AssetLoader.getParseSub());
    }

    @Test
    public void aShortPhoneAndNoConnectionAreRefused() throws Exception {
        startAs("fb14");
        // Six digits are refused locally, and the toast is already shown when join returns, before
        // any server call.
        join("061234");
        assertEquals("رقم الهاتف الذي أخلته غير صحيح", lastToast());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app report that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        join("0612345678");
        assertEquals("لا يوجد إتصال بالأنترنيت", lastToast());
        // A short sleep gives any stray save time to reach the server before the test checks that
        // it stayed empty.
        Thread.sleep(300);
        assertTrue(server.rows("GameScoreTest").isEmpty());
    }

    @Test
    public void aJoinThatCannotReachTheServerIsToldToTryLater() throws Exception {
        startAs("fb15");
        // With the server down, the join fails for both subscribed states, 1 and then 0. Each
        // time, the latest dialog must be closed again.
        server.stop();
        for (int subscribed = 1; subscribed >= 0; subscribed--) {
            AssetLoader.setParseSub(subscribed);
            // Clearing toasts makes the second round's wait see its own toast, not the one from
            // the first round.
            ShadowToast.reset();
            join("0612345678");
            waitFor(() -> "المرجو المحاولة لاحقاَ".equals(lastToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void anInvitedPlayerSendsTheFriendAnInviteAndFiveThousandPoints() throws Exception {
        row("fb20", "{join: 1, phone: '0611111111', invites: 2}");
        row("fb21", "{join: 1}");
        // An installation row for fb20 lets the server address the push to fb20's device.
        server.save("_Installation", new JSONObject("{installationId: 'i20', deviceType: 'android', channels: ['Jibha'], facebookid: 'fb20'}"));
        signIn("fb21");
        InvitedDialog dialog = invitedBy("0611111111");
        waitFor(() -> "تم إرسال النقط إلى صديقك بنجاح".equals(lastToast()));
        assertEquals(1, rowOf("fb21").getInt("invited"));
        assertEquals("fb20", rowOf("fb21").getString("invitedby"));
        // The friend's invite count goes from 2 to 3.
        assertEquals(3, rowOf("fb20").getInt("invites"));
        assertEquals(AndroidLauncher.class.getName(), nextStarted(dialog).getComponent().getClassName());

        JSONObject push = server.takePushes().get(0);
        assertEquals("fb20", push.getJSONObject("installation").getString("facebookid"));
        // the friend's phone receives it
        new CustomPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", push.getJSONObject("data").toString()));
        // The received push data credits 5000 refpoints in the preferences.
        assertEquals(5000, prefs().getInt("refpoints", 0));
    }

    @Test
    public void anUnknownOrShortPhoneIsRefusedAndBackReturnsToTheGame() throws Exception {
        // An unknown number is refused after the server answers, and a five-digit one is refused
        // locally and at once. Back then reopens AndroidLauncher, and no push was sent.
        InvitedDialog dialog = invitedBy("0622222222");
        waitFor(() -> "الرقم الذي أدخلته غير مسجل لدينا".equals(lastToast()));
        invitedBy("06222");
        assertEquals("رقم الهاتف الذي أخلته غير صحيح", lastToast());
        dialog.onBackPressed();
        assertEquals(AndroidLauncher.class.getName(), nextStarted(dialog).getComponent().getClassName());
        assertTrue(server.takePushes().isEmpty());
    }

    @Test
    public void anInviteThatCannotBeFinishedIsToldAndTheWaitEnds() throws Exception {
        row("fb22", "{join: 1, phone: '0633333333', invites: 0}");
        // no signed-in player: the friend gets the invite, but the player's own row isn't found
        InvitedDialog dialog = invitedBy("0633333333");
        waitFor(() -> "حدث خطأ ما, المرجو إعادة المحاولة".equals(lastToast()));
        // The friend's invites go from 0 to 1 even though the player's own update fails.
        assertEquals(1, rowOf("fb22").getInt("invites"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // When the invite fails, no activity is started.
        assertNull(nextStarted(dialog));

        // the friend is found, then the server goes away before the invite is counted
        ShadowToast.reset();
        invitedBy("0633333333");
        // once the friend's row is back, and before the app handles it, the server stops
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        int queued = queue.internalGetSize();
        // Nothing idles the looper here, so the posted reply stays queued while the server is
        // stopped. The change in queue size is the only signal waited on, for up to about five
        // seconds.
        for (int i = 0; i < 500 && queue.internalGetSize() == queued; i++) {
            Thread.sleep(10);
        }
        server.stop();
        waitFor(() -> "حدث خطأ ما, المرجو إعادة المحاولة".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Invites stay at 1, so the second attempt was not counted.
        assertEquals(1, rowOf("fb22").getInt("invites"));
    }

    /**
     * Waits until the activity has filled its list, since the rows come back from the server
     * asynchronously.
     */
    private ListAdapter list(Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int rankImage(View row) {
        // Reads the resource id the row's rank drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.ranking)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rankingListShowsTheTenBestJoinedPlayersAndOpensLastWeek() throws Exception {
        // Twelve joined players score 0 to 110 in steps of 10, with ids ending in a to l.
        for (int i = 0; i < 12; i++) {
            row("fb3" + (char) ('a' + i), "{join: 1, score: " + i * 10 + "}");
        }
        // A banned player and an unjoined one, both with higher scores, must not appear.
        row("fbBanned", "{join: 1, banned: 1, score: 9999}");
        row("fbOut", "{join: 0, score: 5000}");
        signIn("fb3f");
        startGame(new Intent());
        RankingList ranking = Robolectric.buildActivity(RankingList.class).create().get();
        ListAdapter adapter = list(ranking);
        // Ten rows, from the top score of 110 (fb3l) down to 20, so the scores 10 and 0 are cut.
        assertEquals(10, adapter.getCount());
        View first = adapter.getView(0, null, null);
        assertEquals("Player fb3l", text(first, R.id.title));
        assertEquals("110", text(first, R.id.score));
        assertEquals(R.drawable.rank1, rankImage(first));
        assertEquals(ranking.getString(R.string.award1), text(first, R.id.gift));
        View fourth = adapter.getView(3, null, null);
        // Ranks after the third show padded text and a blank rank image.
        assertEquals("  4", text(fourth, R.id.ranktext));
        assertEquals(R.drawable.ranknull, rankImage(fourth));
        assertEquals(ranking.getString(R.string.award4), text(fourth, R.id.gift));
        assertEquals("20", text(adapter.getView(9, null, null), R.id.score));
        // fb3f scores 50, seventh from the top (110, 100, 90, 80, 70, 60, 50), so it sits at index
        // 6 with a grey background.
        View own = adapter.getView(6, null, null);
        assertEquals("Player fb3f", text(own, R.id.title));
        assertEquals(Color.GRAY, ((ColorDrawable) own.getBackground()).getColor());
        assertEquals(ranking.getColor(R.color.list_row_bg), ((ColorDrawable) first.getBackground()).getColor());

        ranking.findViewById(R.id.switchButton).performClick();
        assertEquals(LastRankingList.class.getName(), nextStarted(ranking).getComponent().getClassName());
    }

    @Test
    public void lastRankingListOrdersByLastWeekWithLastScoresAndReturns() throws Exception {
        // None of these rows has a join field, and fb41, with lastweek 1, is expected first.
        row("fb40", "{lastweek: 2, lastscore: 300}");
        row("fb41", "{lastweek: 1, lastscore: 500}");
        row("fb42", "{lastweek: 11, lastscore: 0}");
        startGame(new Intent());
        LastRankingList last = Robolectric.buildActivity(LastRankingList.class).create().get();
        ListAdapter adapter = list(last);
        // All three rows appear even without a join field.
        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, null);
        assertEquals("Player fb41", text(first, R.id.title));
        assertEquals("500", text(first, R.id.score));
        assertEquals(last.getString(R.string.lastaward1), text(first, R.id.gift));
        assertEquals(R.drawable.rank2, rankImage(adapter.getView(1, null, null)));
        last.findViewById(R.id.switchButton).performClick();
        // Here the switch button finishes the activity instead of starting another.
        assertTrue(last.isFinishing());
    }
}
