/*
 * Plays the libGDX screens inside the running launcher by calling render in fixed 0.05 s steps and
 * sending touches and keys straight to the installed input processor. menu stores balances in the
 * preferences, starts the game and renders the splash until the GameScreen takes over. tap presses
 * and releases, then runs 1.5 s so tweens can finish. Tap coordinates treat the screen as 1920
 * pixels high when flipping game y.
 */
package com.mellatec.jibha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;

import org.junit.After;
import org.junit.Test;

import gameobjects.EarnPoints;
import gameobjects.GameObject;
import gameobjects.PointsAdder;
import gameworld.GameState;
import gameworld.GameWorld;
import helpers.AssetLoader;
import screens.GameScreen;
import videoads.VideoAds;

/** The game's screens: splash and menu, points to coins, earn points, tutorial. */
public class GameTest extends AppHarness {

    private AndroidLauncher launcher;
    private GameScreen screen;

    @After
    public void noAd() {
        // Resets the static ad flag so that one test's playable ad does not leak into the next.
        VideoAds.setAdPlayable(false);
    }

    private GameWorld menu(int points) {
        // Balances are written before start so the menu reads them when it is created.
        prefs().edit().putInt("points", points).putInt("coins", 2).commit();
        launcher = startGame(new Intent());
        // Up to 100 splash frames, or 5 s of game time, well past the splash tween's 2.2 s.
        for (int i = 0; i < 100 && !(game(launcher).getScreen() instanceof GameScreen); i++) {
            game(launcher).getScreen().render(0.05f);
        }
        screen = (GameScreen) game(launcher).getScreen();
        return screen.getWorld();
    }

    private void run(float seconds) {
        // Float steps of 0.05 can land slightly over or under the limit, so run(1.5f) renders
        // about 30 frames.
        for (float t = 0; t < seconds; t += 0.05f) {
            screen.render(0.05f);
        }
    }

    /** A tap at the middle of a menu button: 0 play, 1 coins, 2 earn points, 3 ranking. */
    private void tapMenu(int button) {
        // Button centres sit 150 units apart, from game y 1175 for play down to 725 for ranking,
        // and are flipped to screen y with 1920. For example, button 1 at game y 1025 becomes
        // screen y 895.
        tap(540, 1920 - (1175 - 150 * button));
    }

    private void tap(GameObject object) {
        Rectangle r = object.getSprite().getBoundingRectangle();
        // The sprite's rectangle is in game units with y pointing up, so its centre's y is flipped
        // the same way.
        tap((int) (r.x + r.width / 2), (int) (1920 - r.y - r.height / 2));
    }

    private void tap(int x, int y) {
        // Calls the processor directly, skipping libGDX's event queue.
        Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
        Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
        run(1.5f);
    }

    private PointsAdder openPointsAdder() {
        tapMenu(1);
        return GameWorld.getMenu().getPointsAdder();
    }

    private EarnPoints openEarnPoints() {
        tapMenu(2);
        return GameWorld.getMenu().getEarnPoints();
    }

    @Test
    public void theSplashLeadsToTheMenuWithTheBalance() {
        GameWorld world = menu(30);
        assertEquals(GameState.MENU, world.getGameState());
        assertEquals("2 coins", world.getCoinsUI().getText());
        assertEquals("30 points", world.getPointUI().getText());
    }

    @Test
    public void eachTierChangesPointsIntoCoinsWhilePointsLast() {
        GameWorld world = menu(1110);
        PointsAdder adder = openPointsAdder();
        // The first tier turns 10 points into 1 coin (points 1110 to 1100, coins 2 to 3). The
        // second turns 100 points into 10 coins, and the third turns 1000 points into 100 coins.
        tap(adder.getConvertButton());
        assertEquals(1100, AssetLoader.getPointNumber());
        assertEquals(3, AssetLoader.getCoinNumber());
        tap(adder.getConvertButton2());
        assertEquals("13 coins", world.getCoinsUI().getText());
        assertEquals("1000 points", world.getPointUI().getText());
        tap(adder.getConvertButton3());
        assertEquals(113, AssetLoader.getCoinNumber());
        assertEquals(0, AssetLoader.getPointNumber());
        assertEquals("تم إضافة 100 عملة إلى رصيدك", lastToast());

        // With 0 points the first tier changes nothing, and a toast is shown.
        tap(adder.getConvertButton());
        assertEquals(113, AssetLoader.getCoinNumber());
        assertEquals(0, AssetLoader.getPointNumber());
        assertEquals("رصيدك من النقط لا يكفي", lastToast());
    }

    @Test
    public void withoutAVideoAdTheFreeButtonsAreHiddenAndTakeNoPress() {
        menu(0);
        PointsAdder adder = openPointsAdder();
        // Alpha 0 means the button is hidden. The tap and the 5 s wait leave the panel open, so
        // the hidden button took no press.
        assertEquals(0, adder.getMorePointsButton().getSprite().getColor().a, 0);
        tap(adder.getMorePointsButton());
        run(5);
        assertTrue(GameWorld.getMenu().isPanelOpen());
        GameWorld.getMenu().exitPointsAdder();
        assertEquals(0, openEarnPoints().getInstallButton().getSprite().getColor().a, 0);
    }

    @Test
    public void withAVideoAdTheFreeButtonsStayAndStartTimerClosesThePanel() {
        VideoAds.setAdPlayable(true);
        menu(0);
        assertEquals(1, openEarnPoints().getInstallButton().getSprite().getColor().a, 0);
        GameWorld.getMenu().exitEarnPoints();
        PointsAdder adder = openPointsAdder();
        assertEquals(1, adder.getMorePointsButton().getSprite().getColor().a, 0);
        tap(adder.getMorePointsButton());
        // 3.8 s after the press the panel is still open; 0.3 s later it has closed.
        run(2.3f);
        assertTrue(GameWorld.getMenu().isPanelOpen());
        run(0.3f);
        assertFalse(GameWorld.getMenu().isPanelOpen());
    }

    @Test
    public void inviteAndShareOpenTheShareSheetThenThePanelCloses() throws Exception {
        menu(0);
        for (boolean invite : new boolean[] {true, false}) {
            EarnPoints earn = openEarnPoints();
            // Cleared so that the chooser read below is the one this tap started.
            shadowOf(launcher).clearNextStartedActivities();
            tap(invite ? earn.getFbinviteButton() : earn.getFbshareButton());
            Intent chooser = nextStarted(launcher);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The shared text must contain the details link with the app's package id.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.mellatec.jibha"));
            assertTrue(GameWorld.getMenu().isPanelOpen());
            run(2.6f);
            assertFalse(GameWorld.getMenu().isPanelOpen());
        }
    }

    @Test
    public void closeButtonsAndBackClosePanelsAndBackInTheMenuLeaves() {
        menu(0);
        tap(openPointsAdder().getxButton());
        assertFalse(GameWorld.getMenu().isPanelOpen());
        openEarnPoints();
        // The first back closes the open panel. The second, with nothing open, finishes the
        // launcher once the main looper runs.
        Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
        assertFalse(GameWorld.getMenu().isPanelOpen());
        assertFalse(launcher.isFinishing());
        Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void playRunsTheTutorialAndATouchStartsTheGame() {
        GameWorld world = menu(0);
        tapMenu(0);
        assertEquals(GameState.TUTORIAL, world.getGameState());
        assertEquals(1, world.getHero().getSprite().getColor().a, 0);
        float y = world.getPlatformManager().getPlatforms().get(2).getPosition().y;
        run(1);
        // The platform has not moved after 1 s, so the tutorial holds the world still.
        assertEquals(y, world.getPlatformManager().getPlatforms().get(2).getPosition().y, 0);

        // touchDown alone ends the tutorial; the switch to RUNNING lands between 0.3 and 0.5 s
        // later.
        Gdx.input.getInputProcessor().touchDown(540, 100, 0, 0);
        run(0.3f);
        assertEquals(GameState.TUTORIAL, world.getGameState());
        run(0.2f);
        assertEquals(GameState.RUNNING, world.getGameState());
        y = world.getPlatformManager().getPlatforms().get(2).getPosition().y;
        run(0.5f);
        // Once running, the platforms move down.
        assertTrue(world.getPlatformManager().getPlatforms().get(2).getPosition().y < y);
    }

    @Test
    public void theRankingButtonOpensRankingList() {
        menu(0);
        // Cleared so that only the activity started by the ranking tap is read.
        shadowOf(launcher).clearNextStartedActivities();
        tapMenu(3);
        assertEquals(RankingList.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }
}
