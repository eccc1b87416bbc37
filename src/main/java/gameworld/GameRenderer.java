/*
 * Clears to midnight blue and draws a frame in one SpriteBatch pass through a camera sized to the
 * world's game units, so everything is placed in game units whatever the screen's pixels.
 * Platforms and hero are always drawn; the state then adds the menu with the balance texts, or the
 * tutorial, and RUNNING adds nothing more.
 */
package gameworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import helpers.FlatColors;

/**
 * Draws the world: platforms and hero, then the menu with its panels and the balance, or the
 * tutorial.
 */
public class GameRenderer {

    private GameWorld world;
    private OrthographicCamera camera = new OrthographicCamera();
    private SpriteBatch batch = new SpriteBatch();
    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private BitmapFont font = new BitmapFont();

    public GameRenderer(GameWorld world) {
        this.world = world;
        // Origin bottom-left, y growing up, which is why the balance texts sit near gameHeight at
        // the top.
        camera.setToOrtho(false, world.gameWidth, world.gameHeight);
        font.getData().setScale(4);
    }

    public void render() {
        Gdx.gl.glClearColor(FlatColors.MIDNIGHT_BLUE.r, FlatColors.MIDNIGHT_BLUE.g, FlatColors.MIDNIGHT_BLUE.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        world.getPlatformManager().render(batch, shapeRenderer);
        world.getHero().render(batch, shapeRenderer);
        if (world.getGameState() == GameState.MENU) {
            // Reached through the static getter, so it is the menu of the last GameWorld built.
            GameWorld.getMenu().render(batch, shapeRenderer);
            world.getCoinsUI().render(batch, font);
            world.getPointUI().render(batch, font);
        } else if (world.getGameState() == GameState.TUTORIAL) {
            world.getTutorial().render(batch, shapeRenderer);
        }
        batch.end();
    }

    /**
     * Frees the GL resources of the batch, shape renderer and font; the renderer cannot draw after
     * this.
     */
    public void dispose() {
        batch.dispose();
        shapeRenderer.dispose();
        font.dispose();
    }
}
