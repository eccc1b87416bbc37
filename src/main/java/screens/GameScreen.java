package screens;

import MainGame.ActionResolver;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;

import gameworld.GameRenderer;
import gameworld.GameWorld;

import helpers.InputHandler;

/**
 * The menu and the game: updates the world, draws it and takes the player's input.
 */
public class GameScreen extends ScreenAdapter {

    private GameWorld world;
    private GameRenderer renderer;

    public GameScreen(ActionResolver actionResolver, float gameHeight) {
        world = new GameWorld(actionResolver, gameHeight);
        renderer = new GameRenderer(world);
        Gdx.input.setInputProcessor(new InputHandler(world));
    }

    /** The game's height for its width of 1080, in the screen's shape. */
    static float gameHeight() {
        return Gdx.graphics.getHeight() * 1080f / Gdx.graphics.getWidth();
    }

    @Override
    public void render(float delta) {
        world.update(delta);
        renderer.render();
    }

    @Override
    public void hide() {
        renderer.dispose();
    }

    public GameWorld getWorld() {
        return world;
    }
}
