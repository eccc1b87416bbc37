/*
 * Lays out five platforms a fifth of the screen height apart and, after start, moves them all down
 * at SPEED units a second. A platform whose y drops below -40, its own height, goes up by five
 * gaps, the whole column's height, so spacing is kept and the column never runs out.
 */
package gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import gameworld.GameWorld;

import helpers.AssetLoader;
import helpers.FlatColors;

import java.util.ArrayList;

/**
 * The platforms, one above another. Once started they fall at a steady speed, and one that leaves
 * the bottom of the screen comes back at the top.
 */
public class PlatformManager {

    /**
     * Also the divisor of the screen height that gives the gap between platforms.
     */
    private static final int COUNT = 5;
    private static final float SPEED = 300;

    private GameWorld world;
    private ArrayList<GameObject> platforms = new ArrayList<GameObject>();
    private float gap;
    private boolean moving;

    public PlatformManager(GameWorld world) {
        this.world = world;
        gap = world.gameHeight / COUNT;
        for (int i = 0; i < COUNT; i++) {
            // Alternates centre, left, centre, right, centre: in a 1080-wide world the x values
            // are 390, 100, 390, 680, 390.
            float x = i % 2 == 0 ? world.gameWidth / 2 - 150 : (i % 4 == 1 ? 100 : world.gameWidth - 400);
            platforms.add(new GameObject(world, x, 100 + i * gap, 300, 40, AssetLoader.platform,
                    FlatColors.WHITE, Shape.RECTANGLE));
        }
    }

    public void start() {
        moving = true;
    }

    public void update(float delta) {
        for (GameObject platform : platforms) {
            if (moving) {
                float y = platform.getPosition().y - SPEED * delta;
                // With a height of 1920 the gap is 384, so a platform at y -45 goes to -45 + 1920
                // = 1875.
                platform.setPosition(platform.getPosition().x, y < -40 ? y + gap * COUNT : y);
            }
            // Runs even before start, so tweens on a platform advance while it stands still.
            platform.update(delta);
        }
    }

    public void render(SpriteBatch batch, ShapeRenderer shapeRenderer) {
        for (GameObject platform : platforms) {
            platform.render(batch, shapeRenderer);
        }
    }

    public ArrayList<GameObject> getPlatforms() {
        return platforms;
    }
}
