package helpers;

import com.badlogic.gdx.graphics.Color;

/**
 * The game's colours. WHITE leaves a sprite's own colours as they are.
 */
public class FlatColors {

    public static final Color WHITE = new Color(Color.WHITE);
    public static final Color MIDNIGHT_BLUE = Color.valueOf("2C3E50");
}
