/*
 * Bridges the libGDX game to Android: onCreate resets the badge, shows any push message, then
 * hands itself to Radical as the ActionResolver. Most checks share two stores. One is the player's
 * row in the Parse "GameScoreTest" class, found by the Facebook id that AssetLoader keeps. The
 * other is the "Jibha" SharedPreferences, whose flags and pending points are reset to 0 once used.
 * Parse answers only write preferences, flags or the score, or start activities, while preference
 * reads that lead to dialogs or toasts are posted to the UI thread.
 */
package com.mellatec.jibha;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.mellatec.jibha.helper.ParseUtils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import MainGame.ActionResolver;
import MainGame.Radical;
import configuration.Configuration;
import helpers.AssetLoader;
import me.leolin.shortcutbadger.ShortcutBadger;
import videoads.VideoAds;

/**
 * Starts the game and does what it asks of Android: the start-up checks against the player's
 * "GameScoreTest" row and the "Jibha" preferences, toasts, the ranking and sharing. The game calls
 * it from its GL thread, so UI work is posted to the UI thread.
 */
public class AndroidLauncher extends AndroidApplication implements ActionResolver {

    /**
     * Ends both the invite text and the share text.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.mellatec.jibha";
    /**
     * Set in onCreate, so every method that reads it relies on onCreate having run; AssetLoader
     * reads and writes the same "Jibha" file.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParseUtils.verifyParseConfiguration(this);
        prefs = getSharedPreferences("Jibha", MODE_PRIVATE);

        // Opening the game clears the badge that pushes raised
        prefs.edit().putInt("badgecount", 0).apply();
        // The stored count and the launcher icon's badge are both set to 0 here, so they start
        // again from the same value.
        ShortcutBadger.with(this).count(0);
        // Checked before the game starts; toast posts its work to the UI thread, so the message
        // appears once that thread is free.
        showMessage(getIntent());

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // From here on the game calls back into this activity as its ActionResolver.
        initialize(new Radical(this), config);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification that reopens the running activity delivers its intent here rather than to
        // onCreate, so its message is shown as well.
        showMessage(intent);
    }

    // the message of the push notification that opened the game
    private void showMessage(Intent intent) {
        String msg = intent.getStringExtra("msg");
        if (msg != null) {
            toast(msg);
        }
    }

    /**
     * Every server check starts from this query, matching FbId against the stored Facebook id,
     * which reads as "0" when none has been stored.
     */
    private ParseQuery<ParseObject> playerQuery() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScoreTest");
        query.whereEqualTo("FbId", AssetLoader.getFacebookID());
        return query;
    }

    @Override
    public void pushSub() {
        // Subscribes only while the stored flag is not 1; nothing in this method sets the flag.
        if (AssetLoader.getPushSub() != 1) {
            ParseUtils.subscribeWithFbid(AssetLoader.getFacebookID());
        }
    }

    @Override
    public void checkJoin() {
        playerQuery().getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject GameScoreTest, ParseException e) {
                // Three outcomes: a row with join 1 marks the player as taking part; a row without
                // it, or no row (OBJECT_NOT_FOUND), clears the flag and opens JoinUser; any other
                // error leaves the flag as it was.
                if (e == null && GameScoreTest.getInt("join") == 1) {
                    AssetLoader.setParticp(1);
                } else if (e == null || e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    AssetLoader.setParticp(0);
                    startActivity(new Intent(AndroidLauncher.this, JoinUser.class));
                }
            }
        });
    }

    @Override
    public void checkGift() {
        // For example, if the "gift" key holds 500, the balance grows by 500, the key returns to 0
        // and the toast names 500.
        addStoredPoints("gift", "حصلت على %d نقطة كهدية");
    }

    @Override
    public void addRefPoints() {
        addStoredPoints("refpoints", "حصلت على %d نقطة من دعوة صديق");
    }

    // adds the points that a push left under the key, once
    private void addStoredPoints(final String key, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reading and zeroing the key inside one Runnable on the UI thread means two calls
                // cannot add the same points: the second one reads 0.
                int points = prefs.getInt(key, 0);
                if (points > 0) {
                    AssetLoader.addPointNumber(points);
                    prefs.edit().putInt(key, 0).apply();
                    toast(String.format(message, points));
                }
            }
        });
    }

    @Override
    public void updateInvited() {
        playerQuery().getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject GameScoreTest, ParseException e) {
                // Clearing "reftrue" stops checkRef from opening InvitedDialog again; errors or a
                // missing row leave the flag set.
                if (e == null && GameScoreTest.getInt("invited") == 1) {
                    prefs.edit().putInt("reftrue", 0).apply();
                }
            }
        });
    }

    @Override
    public void updateCompt() {
        // Only players taking part have their score uploaded.
        if (AssetLoader.getParticp() != 1) {
            return;
        }
        // Read before the query, so the value saved is the high score at call time, not at the
        // time the answer arrives.
        final int highScore = AssetLoader.getHighScore();
        playerQuery().getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject GameScoreTest, ParseException e) {
                // On an error or a missing row nothing is uploaded.
                if (e == null) {
                    GameScoreTest.put("score", highScore);
                    GameScoreTest.saveInBackground();
                }
            }
        });
    }

    @Override
    public void rateDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts each call; the dialog comes on the 5th, 10th, 15th call and so on, unless
                // "rated" is 1.
                int starts = prefs.getInt("starts", 0) + 1;
                prefs.edit().putInt("starts", starts).apply();
                if (starts % 5 != 0 || prefs.getInt("rated", 0) == 1) {
                    return;
                }
                new AlertDialog.Builder(AndroidLauncher.this)
                        .setTitle("قيم اللعبة")
                        .setMessage("هل أعجبتك اللعبة؟ قيمها على المتجر")
                        .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().putInt("rated", 1).apply();
                                // Only this button sets "rated"; the negative button just closes
                                // the dialog, so the question returns five calls later.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mellatec.jibha")));
                            }
                        })
                        .setNegativeButton("لاحقاً", null)
                        .show();
            }
        });
    }

    @Override
    public void checkRef() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While "reftrue" is 1 the dialog opens at every call; updateInvited is what sets
                // it back to 0.
                if (prefs.getInt("reftrue", 0) == 1) {
                    startActivity(new Intent(AndroidLauncher.this, InvitedDialog.class));
                }
            }
        });
    }

    @Override
    public void showWinner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Holds last week's rank; it is zeroed before the dialog is built, so a rank is
                // congratulated only once.
                int rank = prefs.getInt("showwinner", 0);
                if (rank > 0) {
                    prefs.edit().putInt("showwinner", 0).apply();
                    new AlertDialog.Builder(AndroidLauncher.this)
                            .setTitle("مبروك")
                            .setMessage("لقد فزت بالمرتبة " + rank + " في مسابقة الأسبوع الماضي")
                            .setPositiveButton("حسناً", null)
                            .show();
                }
            }
        });
    }

    @Override
    public void checkVideoAd() {
        // Runs on the calling thread and writes the shared static flag that the game reads.
        Configuration.VIDEO_ADS = VideoAds.isAdPlayable();
    }

    @Override
    public void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because the game calls from its GL thread, and a Toast
                // must be made on a thread with a Looper.
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void showRanking() {
        startActivity(new Intent(this, RankingList.class));
    }

    @Override
    public void inviteFriends() {
        // Both share texts end with the store link, so the recipient can install from the message.
        share("حمّل لعبة Jibha وأدخل رقم هاتفي لأربح 5000 نقطة: " + STORE_LINK);
    }

    @Override
    public void shareGame() {
        share("جرب لعبة Jibha: " + STORE_LINK);
    }

    /**
     * Sends plain text through a chooser, so the player picks the receiving app each time.
     */
    private void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "شارك"));
    }
}
