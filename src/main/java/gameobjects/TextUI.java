package gameobjects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A line of text at a fixed place, such as the coins and points balance.
 */
public class TextUI {

    private String text = "";
    private float x, y;

    public TextUI(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void render(SpriteBatch batch, BitmapFont font) {
        font.draw(batch, text, x, y);
    }
}
