/*
 * Tween engine accessor that reads and writes one float, the alpha of the sprite's colour,
 * whatever tween type is passed.
 */
package tweens;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tweens a Sprite's alpha (type 2).
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {

    public static final int ALPHA = 2;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getColor().a;
        // Returning 1 tells the engine that one float is used.
        return 1;
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        target.setAlpha(newValues[0]);
    }
}
