/*
 * Holds the menu's four stacked buttons and the two panels, and routes touches to them. touchDown
 * only marks the buttons that pressable returns. touchUp then tests the open panel's buttons, or
 * else the menu's, and acts on the first that reports a finished press. A closed panel stays
 * referenced, so update and render keep driving it until the next opening replaces it.
 */
package gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import gameworld.GameWorld;

import helpers.AssetLoader;
import helpers.FlatColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The menu: play, coins, earn points and ranking buttons, and the two panels that the coins and
 * earn buttons open. A panel is made anew at each opening, and while one is open only its buttons
 * take presses.
 */
public class Menu {

    private GameWorld world;
    private GameObject playButton, coinsButton, earnButton, rankingButton;
    private ArrayList<GameObject> buttons = new ArrayList<GameObject>();
    private PointsAdder pointsAdder;
    private EarnPoints earnPoints;
    /**
     * Decide which buttons take presses; the panel objects outlive these flags.
     */
    private boolean pointsAdderOpen, earnPointsOpen;

    public Menu(GameWorld world) {
        this.world = world;
        // Buttons stand 150 units apart around the middle: with a height of 1920 their y values
        // are 1110, 960, 810 and 660, play on top.
        playButton = button(AssetLoader.playButton, world.gameHeight / 2 + 150);
        coinsButton = button(AssetLoader.coinsButton, world.gameHeight / 2);
        earnButton = button(AssetLoader.earnButton, world.gameHeight / 2 - 150);
        rankingButton = button(AssetLoader.rankingButton, world.gameHeight / 2 - 300);
    }

    private GameObject button(TextureRegion region, float y) {
        // Centred horizontally: a 300-wide region gets x = 540 - 150 = 390 in the 1080-wide world.
        GameObject button = new GameObject(world, world.gameWidth / 2 - region.getRegionWidth() / 2, y,
                region.getRegionWidth(), region.getRegionHeight(), region, FlatColors.WHITE, Shape.RECTANGLE);
        button.isButton = true;
        // Being in this list is what makes a button update, draw and take presses while no panel
        // is open.
        buttons.add(button);
        return button;
    }

    public void update(float delta) {
        for (GameObject button : buttons) {
            button.update(delta);
        }
        // Null until the panel is first opened.
        if (pointsAdder != null) {
            pointsAdder.update(delta);
        }
        if (earnPoints != null) {
            earnPoints.update(delta);
        }
    }

    public void render(SpriteBatch batch, ShapeRenderer shapeRenderer) {
        for (GameObject button : buttons) {
            button.render(batch, shapeRenderer);
        }
        if (pointsAdder != null) {
            pointsAdder.render(batch, shapeRenderer, null);
        }
        if (earnPoints != null) {
            earnPoints.render(batch, shapeRenderer, null);
        }
    }

    public void touchDown(float x, float y) {
        for (GameObject button : pressable()) {
            button.isTouchDown(x, y);
        }
    }

    /** The buttons that take presses now: an open panel's, else the menu's. */
    private List<GameObject> pressable() {
        // A new fixed-size list on each call, naming exactly the open panel's buttons, so menu
        // buttons under a panel cannot be pressed.
        if (pointsAdderOpen) {
            return Arrays.asList(pointsAdder.getxButton(), pointsAdder.getConvertButton(),
                    pointsAdder.getConvertButton2(), pointsAdder.getConvertButton3(), pointsAdder.getMorePointsButton());
        } else if (earnPointsOpen) {
            return Arrays.asList(earnPoints.getxButton(), earnPoints.getInstallButton(),
                    earnPoints.getFbinviteButton(), earnPoints.getFbshareButton());
        }
        return buttons;
    }

    public void touchUp(float x, float y) {
        if (pointsAdderOpen) {
            // An else-if chain, so one release triggers at most one action.
            if (pointsAdder.getxButton().isTouchUp(x, y)) {
                exitPointsAdder();
            } else if (pointsAdder.getConvertButton().isTouchUp(x, y)) {
                pointsAdder.convertPointsToCoins();
            } else if (pointsAdder.getConvertButton2().isTouchUp(x, y)) {
                pointsAdder.convertPointsToCoins2();
            } else if (pointsAdder.getConvertButton3().isTouchUp(x, y)) {
                pointsAdder.convertPointsToCoins3();
            } else if (pointsAdder.getMorePointsButton().isTouchUp(x, y)) {
                pointsAdder.startTimer();
            }
        } else if (earnPointsOpen) {
            if (earnPoints.getxButton().isTouchUp(x, y)) {
                exitEarnPoints();
            } else if (earnPoints.getFbinviteButton().isTouchUp(x, y)) {
                // The share sheet is opened first and the panel's timer started after it.
                world.actionResolver.inviteFriends();
                earnPoints.startTimer();
            } else if (earnPoints.getFbshareButton().isTouchUp(x, y)) {
                world.actionResolver.shareGame();
                earnPoints.startTimer();
            } else if (earnPoints.getInstallButton().isTouchUp(x, y)) {
                earnPoints.startTimer();
            }
        } else if (playButton.isTouchUp(x, y)) {
            // Play starts the tutorial.
            world.getTutorial().start();
        } else if (coinsButton.isTouchUp(x, y)) {
            // Each opening builds a new full-screen panel, so nothing from a previous opening
            // carries over.
            pointsAdder = new PointsAdder(world, 0, 0, world.gameWidth, world.gameHeight,
                    AssetLoader.bigBanner, FlatColors.WHITE, Shape.RECTANGLE);
            pointsAdderOpen = true;
            pointsAdder.start();
        } else if (earnButton.isTouchUp(x, y)) {
            earnPoints = new EarnPoints(world, 0, 0, world.gameWidth, world.gameHeight,
                    AssetLoader.bigBanner, FlatColors.WHITE, Shape.RECTANGLE);
            earnPointsOpen = true;
            earnPoints.start();
        } else if (rankingButton.isTouchUp(x, y)) {
            world.actionResolver.showRanking();
        }
    }

    /** The back key: closes an open panel, else leaves the game. */
    public void back() {
        if (pointsAdderOpen) {
            exitPointsAdder();
        } else if (earnPointsOpen) {
            exitEarnPoints();
        } else {
            // With no panel open, back leaves the game.
            Gdx.app.exit();
        }
    }

    public PointsAdder getPointsAdder() {
        return pointsAdder;
    }

    public EarnPoints getEarnPoints() {
        return earnPoints;
    }

    public boolean isPanelOpen() {
        return pointsAdderOpen || earnPointsOpen;
    }

    public void exitPointsAdder() {
        // The flag check makes a second exit do nothing, so finish runs once per opening.
        if (pointsAdderOpen) {
            pointsAdderOpen = false;
            pointsAdder.finish();
        }
    }

    public void exitEarnPoints() {
        if (earnPointsOpen) {
            earnPointsOpen = false;
            earnPoints.finish();
        }
    }
}
