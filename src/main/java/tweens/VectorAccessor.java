/*
 * Tween engine accessor for a Vector2 that moves a single float: x for type 0 and y for any other
 * type.
 */
package tweens;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

/**
 * Tweens one coordinate of a position.
 */
public class VectorAccessor implements TweenAccessor<Vector2> {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    @Override
    public int getValues(Vector2 target, int tweenType, float[] returnValues) {
        returnValues[0] = tweenType == HORIZONTAL ? target.x : target.y;
        return 1;
    }

    @Override
    public void setValues(Vector2 target, int tweenType, float[] newValues) {
        // Any type other than HORIZONTAL writes y, not just VERTICAL, which matches getValues.
        if (tweenType == HORIZONTAL) {
            target.x = newValues[0];
        } else {
            target.y = newValues[0];
        }
    }
}
