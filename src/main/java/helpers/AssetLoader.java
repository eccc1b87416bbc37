/*
 * Static store of the game's textures and saved numbers. load1 must run first: it opens the
 * preferences and loads each region from "<name>.png" in the internal assets, keeping each Texture
 * in a list so dispose can free them together. Each write goes through putInt, which flushes at
 * once, and the add methods read, add and write back, so a balance is a running total. Flags are
 * ints where 1 means set, and every int getter reads a missing key as 0.
 */
package helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Loads the game's textures, one PNG a region, and keeps the player's data in the "Jibha"
 * preferences, which on Android are the same file as getSharedPreferences("Jibha").
 */
public class AssetLoader {

    public static TextureRegion bigBanner, xButton, installButton, fbinviteButton, fbshareButton,
            earnpoints1, morecoins1, profilePic, profileBack, dot, convertButton, convertButton2,
            convertButton3, morePointsButton, finger, tutorial1, logo, playButton, coinsButton,
            earnButton, rankingButton, hero, platform;

    /**
     * Every texture made by load, so dispose can free them all.
     */
    private static final Array<Texture> textures = new Array<Texture>();
    /**
     * Null until load1 runs; every getter and setter below depends on it.
     */
    private static Preferences prefs;

    public static void load1() {
        prefs = Gdx.app.getPreferences("Jibha");

        bigBanner = load("bigBanner");
        xButton = load("xButton");
        installButton = load("installButton");
        fbinviteButton = load("fbinviteButton");
        fbshareButton = load("fbshareButton");
        earnpoints1 = load("earnpoints1");
        morecoins1 = load("morecoins1");
        profilePic = load("profilePic");
        profileBack = load("profileBack");
        dot = load("dot");
        convertButton = load("convertButton");
        convertButton2 = load("convertButton2");
        convertButton3 = load("convertButton3");
        morePointsButton = load("morePointsButton");
        finger = load("finger");
        tutorial1 = load("tutorial1");
        logo = load("logo");
        playButton = load("playButton");
        coinsButton = load("coinsButton");
        earnButton = load("earnButton");
        rankingButton = load("rankingButton");
        hero = load("hero");
        platform = load("platform");
    }

    private static TextureRegion load(String name) {
        Texture texture = new Texture(Gdx.files.internal(name + ".png"));
        // Linear filtering smooths the sprites when they are scaled to game units.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        textures.add(texture);
        return new TextureRegion(texture);
    }

    public static void dispose() {
        for (Texture texture : textures) {
            texture.dispose();
        }
        // Cleared so a second dispose frees nothing twice; the regions still point at the freed
        // textures until load1 runs again.
        textures.clear();
    }

    private static void putInt(String key, int value) {
        prefs.putInteger(key, value);
        // Flushed on every write, so a value survives the app being closed right after.
        prefs.flush();
    }

    public static int getPointNumber() {
        return prefs.getInteger("points", 0);
    }

    public static void addPointNumber(int points) {
        // For example, 1200 stored plus 500 writes 1700; a negative amount lowers the balance.
        putInt("points", getPointNumber() + points);
    }

    public static int getCoinNumber() {
        return prefs.getInteger("coins", 0);
    }

    public static void addCoinNumber(int coins) {
        putInt("coins", getCoinNumber() + coins);
    }

    /** 1 once this device is subscribed to the push channel. */
    public static int getPushSub() {
        return prefs.getInteger("pushsub", 0);
    }

    public static void setPushSub(int value) {
        putInt("pushsub", value);
    }

    /** 1 once the player has a row on the server. */
    public static int getParseSub() {
        return prefs.getInteger("parsesub", 0);
    }

    public static void setParseSub(int value) {
        putInt("parsesub", value);
    }

    /** 1 while the player takes part in this week's competition. */
    public static int getParticp() {
        return prefs.getInteger("particp", 0);
    }

    public static void setParticp(int value) {
        putInt("particp", value);
    }

    public static int getHighScore() {
        return prefs.getInteger("highscore", 0);
    }

    public static void setHighScore(int value) {
        putInt("highscore", value);
    }

    public static String getFacebookID() {
        // Reads as "0" when no id is stored; AndroidLauncher matches FbId against this value.
        return prefs.getString("facebookid", "0");
    }

    public static String getPlayerName() {
        return prefs.getString("playername", "");
    }
}
