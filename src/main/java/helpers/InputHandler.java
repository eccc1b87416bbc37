/*
 * Maps libGDX input onto the world's current state: touches go to the menu in game units, a touch
 * during the tutorial ends it, and the back key goes to the menu whatever the state. Every handler
 * returns true, so libGDX treats each event as consumed.
 */
package helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

import gameworld.GameState;
import gameworld.GameWorld;

/**
 * Turns touches into game units for the menu and its panels, ends the tutorial on a touch, and
 * hands the back key to the menu.
 */
public class InputHandler extends InputAdapter {

    private GameWorld world;

    public InputHandler(GameWorld world) {
        this.world = world;
    }

    private float gameX(int screenX) {
        return screenX * world.gameWidth / Gdx.graphics.getWidth();
    }

    private float gameY(int screenY) {
        // Screen y grows downward while game y grows upward, so y is flipped before scaling. For
        // example, on a 1920-pixel-high screen with gameHeight 1920, screenY 0 becomes game y
        // 1920.
        return (Gdx.graphics.getHeight() - screenY) * world.gameHeight / Gdx.graphics.getHeight();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (world.getGameState() == GameState.MENU) {
            GameWorld.getMenu().touchDown(gameX(screenX), gameY(screenY));
        } else if (world.getGameState() == GameState.TUTORIAL) {
            world.getTutorial().finish();
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (world.getGameState() == GameState.MENU) {
            GameWorld.getMenu().touchUp(gameX(screenX), gameY(screenY));
        }
        return true;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            GameWorld.getMenu().back();
        }
        return true;
    }
}
