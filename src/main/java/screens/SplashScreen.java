/*
 * Shows a centred logo on a midnight-blue background while one tween fades it in, holds it, and
 * fades it out, then swaps in a GameScreen sized by the same game height. The constructor
 * registers the Sprite, Value and Vector2 accessors with the tween engine. Those registrations are
 * global, so tweens made later anywhere in the game can use them. Each render draws first and
 * advances the tween last.
 */
package screens;

import MainGame.ActionResolver;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import helpers.AssetLoader;
import helpers.FlatColors;

import tweens.SpriteAccessor;
import tweens.Value;
import tweens.ValueAccessor;
import tweens.VectorAccessor;

/**
 * The logo fades in and out, then the game screen follows. The tween accessors are registered
 * here, before the game's first tween.
 */
public class SplashScreen extends ScreenAdapter {

    private TweenManager manager = new TweenManager();
    private SpriteBatch batch = new SpriteBatch();
    private OrthographicCamera camera = new OrthographicCamera();
    private Sprite logo = new Sprite(AssetLoader.logo);

    public SplashScreen(final Game game, final ActionResolver actionResolver) {
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        Tween.registerAccessor(Value.class, new ValueAccessor());
        Tween.registerAccessor(Vector2.class, new VectorAccessor());

        final float gameHeight = GameScreen.gameHeight();
        camera.setToOrtho(false, 1080, gameHeight);
        // Centres the logo in a world 1080 wide and gameHeight tall; 540 is half that width.
        logo.setPosition(540 - logo.getWidth() / 2, gameHeight / 2 - logo.getHeight() / 2);
        logo.setAlpha(0);
        // The fade-in lasts 0.8 s, then one yoyo repeat after a 0.6 s hold fades the logo back to
        // 0, so the completion callback fires after about 2.2 s of updates.
        Tween.to(logo, SpriteAccessor.ALPHA, 0.8f).target(1).repeatYoyo(1, 0.6f)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        game.setScreen(new GameScreen(actionResolver, gameHeight));
                    }
                }).start(manager);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(FlatColors.MIDNIGHT_BLUE.r, FlatColors.MIDNIGHT_BLUE.g, FlatColors.MIDNIGHT_BLUE.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        logo.draw(batch);
        batch.end();
        // Last, as the tween's end leaves this screen and disposes its batch
        manager.update(delta);
    }

    @Override
    public void hide() {
        // The batch belongs to this screen, and hide runs when Game.setScreen switches away from
        // it.
        batch.dispose();
    }
}
