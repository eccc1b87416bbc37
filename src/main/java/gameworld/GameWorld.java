/*
 * Builds and owns the game objects and steps them every frame. Width is fixed at 1080 units and
 * height comes from the caller, so layouts derived from gameHeight follow the screen's shape.
 * AssetLoader.load1 must have run first, since the balance texts read preferences and the objects
 * take their textures from it.
 */
package gameworld;

import MainGame.ActionResolver;

import gameobjects.Hero;
import gameobjects.Menu;
import gameobjects.PlatformManager;
import gameobjects.Shape;
import gameobjects.TextUI;
import gameobjects.Tutorial;

import helpers.AssetLoader;
import helpers.FlatColors;

/**
 * The game's objects and state, in game units: 1080 wide, and as high as the screen's shape makes
 * it.
 */
public class GameWorld {

    public float gameWidth = 1080;
    public float gameHeight;
    /**
     * Set equal to gameWidth.
     */
    public float worldWidth;
    public ActionResolver actionResolver;

    /**
     * Static, so each new GameWorld replaces it and getMenu returns the last one built.
     */
    private static Menu menu;
    private GameState gameState = GameState.MENU;
    private Hero hero;
    private PlatformManager platformManager;
    private Tutorial tutorial;
    private TextUI coinsUI, pointUI;

    public GameWorld(ActionResolver actionResolver, float gameHeight) {
        this.actionResolver = actionResolver;
        this.gameHeight = gameHeight;
        worldWidth = gameWidth;

        // Both texts sit 40 units in from the left, 70 units apart near the top.
        coinsUI = new TextUI(40, gameHeight - 40);
        pointUI = new TextUI(40, gameHeight - 110);
        // Needs both texts to exist already and AssetLoader's preferences to be open.
        changeSprites();

        platformManager = new PlatformManager(this);
        hero = new Hero(this, gameWidth / 2 - 50, 140, 100, 100, AssetLoader.hero, FlatColors.WHITE, Shape.RECTANGLE);
        tutorial = new Tutorial(this, 0, 0, gameWidth, gameHeight, AssetLoader.dot, FlatColors.MIDNIGHT_BLUE, Shape.RECTANGLE);
        menu = new Menu(this);
    }

    public void update(float delta) {
        platformManager.update(delta);
        hero.update(delta);
        tutorial.update(delta);
        // The menu steps after the others each frame.
        menu.update(delta);
    }

    /** Shows the player's current coins and points. */
    public void changeSprites() {
        // The texts change only here, so this must be called after any change to the coins or
        // points balance.
        coinsUI.setText(AssetLoader.getCoinNumber() + " coins");
        pointUI.setText(AssetLoader.getPointNumber() + " points");
    }

    public static Menu getMenu() {
        return menu;
    }

    public GameState getGameState() {
        return gameState;
    }

    public void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    public Hero getHero() {
        return hero;
    }

    public PlatformManager getPlatformManager() {
        return platformManager;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public TextUI getCoinsUI() {
        return coinsUI;
    }

    public TextUI getPointUI() {
        return pointUI;
    }
}
