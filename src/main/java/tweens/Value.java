package tweens;

/**
 * A bare float to tween, used as a timer.
 */
public class Value {

    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
