/*
 * Builds and animates a popup panel for trading points for coins: a banner with a close button,
 * three conversion buttons, a more-points button and a row of pulsing dots. Every panel piece
 * lives in one ordered list that update and render walk each frame. start slides the pieces in
 * from gameHeight below their resting y with staggered delays, and finish slides them gameHeight
 * above it. The three conversion methods change the stored point and coin totals and refresh the
 * world's counters, and startTimer closes the panel through the menu after four seconds.
 */
package gameobjects;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import configuration.Configuration;

import gameworld.GameWorld;

import helpers.AssetLoader;
import helpers.FlatColors;

import java.util.ArrayList;

import tweens.SpriteAccessor;
import tweens.Value;

public class PointsAdder extends GameObject {

	private Coin coin;

	private Point point;
	private ArrayList<GameObject> objects;
	private ArrayList<GameObject> dots;
	private Value timer;
	private int numOfDots;

	private Value timer1;

	private GameObject bigBanner;
	private GameObject xButton;
	private GameObject morePointsButton;

	private GameObject convertButton;
	private GameObject convertButton2;
	private GameObject convertButton3;

	private Sprite morecoins1;
	private Sprite profilePic;
	private Sprite profileBack;

	/**
	 * The banner's y is centred using the banner region height alone, shifted up 50 and down two
	 * conversion-button heights. Its sprite height is that region height plus one button height
	 * plus 160, which gives it room for the stacked buttons.
	 */
	public PointsAdder(GameWorld world, float x, float y, float width,
			float height, TextureRegion texture, Color color, Shape shape) {
		super(world, x, y, width, height, texture, color, shape);
		objects = new ArrayList<GameObject>();
		dots = new ArrayList<GameObject>();
		timer = new Value();
		numOfDots = 7;

		timer1 = new Value();
		bigBanner = new GameObject(world, world.gameWidth / 2
				- AssetLoader.bigBanner.getRegionWidth() / 2, world.gameHeight
				/ 2 - AssetLoader.bigBanner.getRegionHeight() / 2 + 50
				- AssetLoader.convertButton.getRegionHeight() * 2,
				AssetLoader.bigBanner.getRegionWidth(),
				AssetLoader.bigBanner.getRegionHeight()
						+ AssetLoader.convertButton.getRegionHeight() + 160,
				AssetLoader.bigBanner, FlatColors.WHITE, Shape.RECTANGLE);

		// The close button sits on the banner's left edge, 30 units past the banner sprite's far y
		// edge.
		xButton = new GameObject(world, bigBanner.getPosition().x, 30
				+ (bigBanner.getPosition().y + bigBanner.getSprite().getHeight()),
				AssetLoader.xButton.getRegionWidth(),
				AssetLoader.xButton.getRegionHeight(), AssetLoader.xButton,
				FlatColors.WHITE, Shape.RECTANGLE);
		xButton.isButton = true;

		// The buttons are stacked along y from the banner's y: morePointsButton at +35,
		// convertButton3 at +60 plus one button height, convertButton2 at +85 plus two, and
		// convertButton at +110 plus three.
		morePointsButton = new GameObject(world, world.gameWidth / 2
                - AssetLoader.convertButton.getRegionWidth() / 2, 35
                + bigBanner.getPosition().y, AssetLoader.morePointsButton.getRegionWidth(),
                AssetLoader.morePointsButton.getRegionHeight(), AssetLoader.morePointsButton,
                FlatColors.WHITE, Shape.RECTANGLE);
		morePointsButton.isButton = true;

        convertButton = new GameObject(world, world.gameWidth / 2
                - AssetLoader.morePointsButton.getRegionWidth() / 2, 110
                + (bigBanner.getPosition().y + AssetLoader.convertButton
                .getRegionHeight() * 3), AssetLoader.convertButton
                .getRegionWidth(), AssetLoader.convertButton.getRegionHeight(),
                AssetLoader.convertButton, FlatColors.WHITE, Shape.RECTANGLE);
		convertButton.isButton = true;

		convertButton2 = new GameObject(world, world.gameWidth / 2
				- AssetLoader.convertButton.getRegionWidth() / 2, 85
                + (bigBanner.getPosition().y + AssetLoader.convertButton
				.getRegionHeight() * 2), AssetLoader.convertButton2
				.getRegionWidth(), AssetLoader.convertButton2.getRegionHeight(),
                AssetLoader.convertButton2, FlatColors.WHITE, Shape.RECTANGLE);
		convertButton2.isButton = true;

		convertButton3 = new GameObject(world, world.gameWidth / 2
                - AssetLoader.convertButton2.getRegionWidth() / 2,
                60
				+ (bigBanner.getPosition().y + AssetLoader.morePointsButton
				.getRegionHeight()), AssetLoader.convertButton3
				.getRegionWidth(), AssetLoader.convertButton3.getRegionHeight(),
				AssetLoader.convertButton3, FlatColors.WHITE, Shape.RECTANGLE);
		convertButton3.isButton = true;


		morecoins1 = new Sprite(AssetLoader.morecoins1);
		morecoins1.setPosition(bigBanner.getPosition().x, bigBanner.getPosition().y + bigBanner.getSprite().getHeight() - 100);

		profilePic = new Sprite(AssetLoader.profilePic);
		// These positions are replaced on the first update with fixed coordinates near the screen
		// corner.
		profilePic.setPosition(world.worldWidth, world.gameHeight - 100);
		profilePic.setSize(200, 200);

		profileBack = new Sprite(AssetLoader.profileBack);
		profileBack.setPosition(world.worldWidth, world.gameHeight - 100);
        profileBack.setSize(200, 200);


		// Order matters: start() and finish() slide everything before index size - numOfDots -
		// 1 with a stagger, give morePointsButton (added last) its own delay, and treat the final
		// numOfDots entries as the dots. Adding a panel object after morePointsButton would
		// misalign those ranges.
		objects.add(xButton);
		objects.add(bigBanner);
		objects.add(convertButton);
		objects.add(convertButton2);
		objects.add(convertButton3);
		objects.add(morePointsButton);

		// Dot i gets x = 50*i + gameWidth/2 - 175. With 7 dots of width 50, the row runs from
		// centre-175 to centre+175, so it is centred. It sits 80 units below the banner's y.
		for (int i = 0; i < numOfDots; i++) {
			dots.add(new GameObject(world, 50 * i + world.gameWidth / 2 - 175,
					bigBanner.getPosition().y - 30 - 50, 50, 50, AssetLoader.dot,
                    FlatColors.WHITE, Shape.RECTANGLE));

			dots.get(i).getSprite().setAlpha(1f);
			dots.get(i).getSprite().setScale(0.7f);
			// Each dot fades from alpha 1 to 0.1 and back over 0.8s, repeating 10000 times. The
			// 0.1s-per-index delay makes the fade travel along the row as a wave.
			Tween.to(dots.get(i).getSprite(), SpriteAccessor.ALPHA, 0.8f).target(0.1f)
					.delay(0.1f * i).repeatYoyo(10000, 0)
					.ease(TweenEquations.easeInOutSine)
					.start(dots.get(i).getManager());
			objects.add(dots.get(i));
		}

	}

	@Override
	public void update(float delta) {
		super.update(delta);
		for (int i = 0; i < objects.size(); i++) {
			objects.get(i).update(delta);
		}

		// The coins sprite is re-centred on the banner every frame, 120 units below its top, so it
		// follows the banner while the banner tweens.
		morecoins1.setPosition(bigBanner.getPosition().x + AssetLoader.bigBanner.getRegionWidth() / 2 -
				AssetLoader.morecoins1.getRegionWidth() / 2, bigBanner.getPosition().y + bigBanner.getSprite().getHeight() - 120);

		profilePic.setPosition(world.gameWidth - 220, world.gameHeight - 300);
		profileBack.setPosition(world.gameWidth - 220, world.gameHeight - 300);
	}

	public void render(SpriteBatch batch, ShapeRenderer shapeRenderer,
			ShaderProgram fontShader) {
		for (int i = 0; i < objects.size(); i++) {
			objects.get(i).render(batch, shapeRenderer);
		}
		// These sprites are drawn after the list, so they appear over the panel. profileBack has
		// the same position and size as profilePic and is drawn last, so it covers it.
		morecoins1.draw(batch);
		profilePic.draw(batch);
		profileBack.draw(batch);

	}

	public void setScore() {
	}

	/**
	 * checkVideoAd runs first, and when video ads are turned off in Configuration, the menu's
	 * panel has its free button removed before the slide starts.
	 */
	public void start() {

		world.actionResolver.checkVideoAd();
		if (!Configuration.VIDEO_ADS) {
			world.getMenu().getPointsAdder().removeFreeButton();
		}
		setScore();
		int i;
		// With 13 entries, this loop covers indices 0 to 4 (xButton through convertButton3) with
		// delays 0, 0.03, up to 0.12s. Index 5, morePointsButton, is handled separately, and the
		// dots start at index 6.
		for (i = 0; i < objects.size() - numOfDots - 1; i++) {

			objects.get(i).effectY(
					objects.get(i).getPosition().y - world.gameHeight, objects
							.get(i).getPosition().y, 0.7f, 0.03f * i);

		}

		// Each piece starts gameHeight lower on y and returns to the y it holds now, so start
		// assumes the pieces are at their resting positions.
		morePointsButton.effectY(morePointsButton.getPosition().y - world.gameHeight, morePointsButton.getPosition().y, 0.7f, 0.09f);

		for (i = objects.size() - numOfDots; i < objects.size(); i++) {
			objects.get(i).effectY(
					objects.get(i).getPosition().y - world.gameHeight, objects
							.get(i).getPosition().y, 0.7f, 0.12f);
		}

		world.changeSprites();
	}

	public void finish() {
		int i;
		// This mirrors start with the same delays, moving each piece from its current y to
		// gameHeight higher.
		for (i = 0; i < objects.size() - numOfDots - 1; i++) {
            objects.get(i).effectY(objects.get(i).getPosition().y, objects.get(i).getPosition().y + world.gameHeight, 0.7f, 0.03f * i);
		}

        morePointsButton.effectY(morePointsButton.getPosition().y, morePointsButton.getPosition().y + world.gameHeight, 0.7f, 0.09f);

		for (i = objects.size() - numOfDots; i < objects.size(); i++) {
			objects.get(i).effectY(objects.get(i).getPosition().y,
					objects.get(i).getPosition().y + world.gameHeight, 0.7f,
					0.12f);
		}
	}

	public GameObject getxButton() {
		return xButton;
	}

	public GameObject getConvertButton() {
		return convertButton;
	}

	public GameObject getConvertButton2() {
		return convertButton2;
	}

	public GameObject getConvertButton3() {
		return convertButton3;
	}

	public GameObject getMorePointsButton() {
		return morePointsButton;
	}

	/**
	 * Resets the Value to 0 and tweens it to 1 over 4s on this object's tween manager. The
	 * COMPLETE callback then asks the menu to close the panel.
	 */
	public void startTimer() {
		timer.setValue(0);
		Tween.to(timer, -1, 4.0f).target(1).setCallbackTriggers(TweenCallback.COMPLETE).setCallback(new TweenCallback() {
			public void onEvent(int type, BaseTween<?> source) {
				world.getMenu().exitPointsAdder();
			}
		}).start(getManager());
	}

    /**
     * Trades 10 points for 1 coin when at least 10 are held. For example, 25 points become 15
     * points and one more coin. Otherwise both totals stay the same and only a toast is shown. The
     * two variants below use the same 10:1 rate at 100 and 1000 points.
     */
    public void convertPointsToCoins(){
        if(AssetLoader.getPointNumber() >= 10){
            AssetLoader.addCoinNumber(1);
            AssetLoader.addPointNumber(-10);
            world.getCoinsUI().setText(AssetLoader.getCoinNumber() + " coins");
            world.getPointUI().setText(AssetLoader.getPointNumber() + " points");
            world.actionResolver.toast("تم إضافة عملة واحدة إلى رصيدك");
        } else {
            world.actionResolver.toast("رصيدك من النقط لا يكفي");
        }

    }

	public void convertPointsToCoins2() {
        if (AssetLoader.getPointNumber() >= 100) {
            AssetLoader.addCoinNumber(10);
            AssetLoader.addPointNumber(-100);
            world.getCoinsUI().setText(AssetLoader.getCoinNumber() + " coins");
            world.getPointUI().setText(AssetLoader.getPointNumber() + " points");
            world.actionResolver.toast("تم إضافة 10 عملات إلى رصيدك");
        } else {
            world.actionResolver.toast("رصيدك من النقط لا يكفي");
        }
	}

	public void convertPointsToCoins3() {
        if (AssetLoader.getPointNumber() >= 1000) {
            AssetLoader.addCoinNumber(100);
            AssetLoader.addPointNumber(-1000);
            world.getCoinsUI().setText(AssetLoader.getCoinNumber() + " coins");
            world.getPointUI().setText(AssetLoader.getPointNumber() + " points");
            world.actionResolver.toast("تم إضافة 100 عملة إلى رصيدك");
        } else {
            world.actionResolver.toast("رصيدك من النقط لا يكفي");
        }
	}

    public void removeFreeButton(){

        // Hides the button by making it fully transparent and moves it 200 units below the
        // banner's y. convertButton is moved down to one button height plus 15 above the banner's
        // y.
        morePointsButton.getSprite().setAlpha(0);

        morePointsButton.setPosition(morePointsButton.getPosition().x, bigBanner.getPosition().y - 200);
        convertButton.setPosition(convertButton.getPosition().x, bigBanner.getPosition().y + AssetLoader.convertButton.getRegionHeight() + 15);
    }
}
