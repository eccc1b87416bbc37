package tweens;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tweens a Value; the tween type is ignored (callers pass -1).
 */
public class ValueAccessor implements TweenAccessor<Value> {

    @Override
    public int getValues(Value target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getValue();
        return 1;
    }

    @Override
    public void setValues(Value target, int tweenType, float[] newValues) {
        target.setValue(newValues[0]);
    }
}
