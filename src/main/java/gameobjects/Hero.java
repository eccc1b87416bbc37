package gameobjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import gameworld.GameWorld;

/**
 * The player's hero. It stays hidden until the tutorial shows it.
 */
public class Hero extends GameObject {

    public enum HeroState {
        IDLE
    }

    public HeroState heroState;

    public Hero(GameWorld world, float x, float y, float width, float height,
            TextureRegion texture, Color color, Shape shape) {
        super(world, x, y, width, height, texture, color, shape);
        getSprite().setAlpha(0);
    }

    /** Shows the hero at its start for the tutorial. */
    public void startT() {
        fadeIn(0.4f, 0f);
    }
}
