/*
 * Base of the game's drawn objects: a sprite that follows a Vector2 position. Slides tween the
 * position and fades tween the sprite's alpha, both through the object's own TweenManager, so
 * update must run each frame for tweens to advance and for the sprite to follow the position.
 * Touches work in two steps: isTouchDown records a press, and isTouchUp reports it only if it ends
 * on the same button.
 */
package gameobjects;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import gameworld.GameWorld;

import tweens.SpriteAccessor;
import tweens.VectorAccessor;

/**
 * A sprite at a position, with its own tweens for slides and fades. A button is drawn darker while
 * it is pressed, and takes no press while it is hidden (alpha 0).
 */
public class GameObject {

    protected GameWorld world;
    /**
     * The true place of the object; update copies it to the sprite every frame, so tweens move
     * this vector rather than the sprite.
     */
    private Vector2 position;
    private Sprite sprite;
    /**
     * The base tint; render scales its RGB every frame, so it is never changed by pressing.
     */
    private Color color;
    private Shape shape;
    private TweenManager manager;
    public boolean isButton;
    private boolean isPressed;

    public GameObject(GameWorld world, float x, float y, float width, float height,
            TextureRegion texture, Color color, Shape shape) {
        this.world = world;
        this.color = color;
        this.shape = shape;
        position = new Vector2(x, y);
        sprite = new Sprite(texture);
        sprite.setSize(width, height);
        sprite.setOrigin(width / 2, height / 2);
        sprite.setColor(color);
        sprite.setPosition(x, y);
        manager = new TweenManager();
    }

    public void update(float delta) {
        manager.update(delta);
        // Done after the tweens step, so a slide shows in the same frame it moves.
        sprite.setPosition(position.x, position.y);
    }

    public void render(SpriteBatch batch, ShapeRenderer shapeRenderer) {
        // A pressed white button draws at RGB 0.7; alpha is taken from the sprite so that fades
        // keep their current value.
        float shade = isPressed ? 0.7f : 1f;
        sprite.setColor(color.r * shade, color.g * shade, color.b * shade, sprite.getColor().a);
        sprite.draw(batch);
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
        sprite.setPosition(x, y);
    }

    public Sprite getSprite() {
        return sprite;
    }

    public TweenManager getManager() {
        return manager;
    }

    public boolean isTouchDown(float x, float y) {
        // Recomputed at every touch down, so a touch elsewhere clears the mark; a hidden button
        // (alpha 0) or a non-button never counts as pressed.
        isPressed = isButton && sprite.getColor().a > 0 && sprite.getBoundingRectangle().contains(x, y);
        return isPressed;
    }

    /** True when a press on this button ends on it; the press ends either way. */
    public boolean isTouchUp(float x, float y) {
        boolean hit = isPressed && sprite.getBoundingRectangle().contains(x, y);
        isPressed = false;
        return hit;
    }

    public void effectX(float from, float to, float duration, float delay) {
        // Jumps to the start at once, even if the tween waits for a delay.
        setPosition(from, position.y);
        Tween.to(position, VectorAccessor.HORIZONTAL, duration).target(to).delay(delay)
                .ease(TweenEquations.easeInOutSine).start(manager);
    }

    public void effectY(float from, float to, float duration, float delay) {
        setPosition(position.x, from);
        Tween.to(position, VectorAccessor.VERTICAL, duration).target(to).delay(delay)
                .ease(TweenEquations.easeInOutSine).start(manager);
    }

    public void fadeIn(float duration, float delay) {
        fadeInFromTo(0, 1, duration, delay);
    }

    public void fadeOut(float duration, float delay) {
        // Starts from the current alpha, so an object already at 0.5 fades on from there instead
        // of jumping back to full.
        fadeOutFrom(sprite.getColor().a, duration, delay);
    }

    public void fadeInFromTo(float from, float to, float duration, float delay) {
        // Set at once, so the object shows this alpha during any delay before the tween runs.
        sprite.setAlpha(from);
        Tween.to(sprite, SpriteAccessor.ALPHA, duration).target(to).delay(delay).start(manager);
    }

    public void fadeOutFrom(float from, float duration, float delay) {
        fadeInFromTo(from, 0, duration, delay);
    }
}
