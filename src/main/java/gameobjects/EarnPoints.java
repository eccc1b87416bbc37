/*
 * Builds an overlay panel with a banner, four buttons, a row of seven pulsing dots, a caption
 * sprite and two profile sprites, and slides it in and out with tweens. The constructor lays out
 * every piece relative to bigBanner and the world size and puts the buttons and dots into objects,
 * which update and render walk each frame. start moves each piece in from one gameHeight away with
 * staggered delays, and finish moves it away by the same distance. The index arithmetic in start
 * and finish relies on the order in which objects is filled.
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

public class EarnPoints extends GameObject {
	
	/**
	 * Filled in this order: xButton, bigBanner, fbshareButton, fbinviteButton, installButton, then
	 * the dots at indexes 5 to 11, for 12 entries in all.
	 */
	private ArrayList<GameObject> objects = new ArrayList<GameObject>();
	private ArrayList<GameObject> dots = new ArrayList<GameObject>();
	private Value timer = new Value();
	private GameObject bigBanner, xButton, installButton, fbinviteButton, fbshareButton;
	private Coin coin;
	private Point point;
	/**
	 * Used for the row layout, and by start and finish to find where the dots begin in objects.
	 */
	private int numOfDots = 7;


	public EarnPoints(GameWorld world, float x, float y, float width,
			float height, TextureRegion sprite, Color color, Shape shape) {
		super(world, x, y, width, height, sprite, color, shape);
		

		// Made taller by two share-button heights so the stacked buttons fit inside it; the y
		// offset shifts it by the same amount.
		bigBanner = new GameObject(world, world.gameWidth / 2 - AssetLoader.bigBanner.getRegionWidth()/2, 
				world.gameHeight / 2 - AssetLoader.bigBanner.getRegionHeight()/2 + 50 - AssetLoader.fbshareButton.getRegionHeight() *2,  
				AssetLoader.bigBanner.getRegionWidth(),
				AssetLoader.bigBanner.getRegionHeight() + AssetLoader.fbshareButton.getRegionHeight() * 2, 
				AssetLoader.bigBanner, FlatColors.WHITE, Shape.RECTANGLE);

		// Placed 30 units past the banner's far edge, aligned with the banner's left side.
		xButton = new GameObject(world, 
				bigBanner.getPosition().x, 
				(bigBanner.getPosition().y + bigBanner.getSprite().getHeight()) + 30,  
				AssetLoader.xButton.getRegionWidth(), 
				AssetLoader.xButton.getRegionHeight(), 
				AssetLoader.xButton, FlatColors.WHITE, Shape.RECTANGLE);
		xButton.isButton = true;
		
		installButton = new GameObject(world, 
				world.gameWidth / 2 - AssetLoader.installButton.getRegionWidth() /2, 
				bigBanner.getPosition().y + 60 ,  
				AssetLoader.installButton.getRegionWidth(), 
				AssetLoader.installButton.getRegionHeight(), 
				AssetLoader.installButton, FlatColors.WHITE, Shape.RECTANGLE);
		installButton.isButton = true;
		
		// Each button is stacked on the previous one, one button height plus 60 units further
		// along.
		fbinviteButton = new GameObject (world, 
				world.gameWidth / 2 - AssetLoader.fbinviteButton.getRegionWidth() / 2,
				installButton.getPosition().y + AssetLoader.fbinviteButton.getRegionHeight() + 60,
				AssetLoader.fbinviteButton.getRegionWidth(), 
				AssetLoader.fbinviteButton.getRegionHeight(), 
				AssetLoader.fbinviteButton, FlatColors.WHITE, Shape.RECTANGLE);
		fbinviteButton.isButton = true;
		
		fbshareButton = new GameObject (world, 
				world.gameWidth / 2 - AssetLoader.fbshareButton.getRegionWidth() / 2,
				fbinviteButton.getPosition().y + AssetLoader.fbshareButton.getRegionHeight() + 60,
				AssetLoader.fbshareButton.getRegionWidth(), 
				AssetLoader.fbshareButton.getRegionHeight(), 
				AssetLoader.fbshareButton, FlatColors.WHITE, Shape.RECTANGLE);
		fbshareButton.isButton = true;
		
		
		earnpoints1 = new Sprite(AssetLoader.earnpoints1);
		earnpoints1.setPosition(bigBanner.getPosition().x, bigBanner.getPosition().y + bigBanner.getSprite().getHeight()- 100);
		
		
		profilePic = new Sprite(AssetLoader.profilePic);
		profilePic.setPosition(world.worldWidth, world.gameHeight - 100);
		profilePic.setSize(200, 200);
		
		profileBack = new Sprite(AssetLoader.profileBack);
		profileBack.setPosition(world.worldWidth, world.gameHeight - 100);
		profileBack.setSize(200, 200);
		
		
		objects.add(xButton);
		objects.add(bigBanner);
		objects.add(fbshareButton);
		objects.add(fbinviteButton);
		objects.add(installButton);
		
		for(int i = 0; i < numOfDots; i++){
			// Seven dots 50 units wide make a row 350 wide, so the 175 offset centres it: dot 0
			// starts at gameWidth/2 - 175 and dot 6 ends at gameWidth/2 + 175.
			dots.add(new GameObject(world,  (i*50) + (world.gameWidth/2 - 175), bigBanner.getPosition().y - 30 - 50 , 50, 50,
					AssetLoader.dot, FlatColors.WHITE , Shape.RECTANGLE));
			dots.get(i).getSprite().setAlpha(1f);
			dots.get(i).getSprite().setScale(0.7f);
			// Alpha goes from 1 to 0.1 and back. The delay of 0.1 s per index makes the pulse
			// ripple along the row.
			Tween.to(dots.get(i).getSprite(), SpriteAccessor.ALPHA, 0.8f).target(0.1f)
			      .delay(0.1f * i)
			      .repeatYoyo(10000, 0)
			      .ease(TweenEquations.easeInOutSine)
			      .start(dots.get(i).getManager());
			objects.add(dots.get(i));
		}
		
		

	}
	
	@Override
	public void update(float delta){
		super.update(delta);
		
		for (int i = 0; i < objects.size(); i++)
			objects.get(i).update(delta);
		
		// Recomputed every frame so the caption stays centred on bigBanner, 120 units inside its
		// far edge, while the banner is tweening.
		earnpoints1.setPosition(bigBanner.getPosition().x + AssetLoader.bigBanner.getRegionWidth()/2 - AssetLoader.earnpoints1.getRegionWidth()/2, bigBanner.getPosition().y + bigBanner.getSprite().getHeight()- 120);
		
		// Overrides the worldWidth positions set in the constructor on every frame.
		profilePic.setPosition(world.gameWidth - 220, world.gameHeight - 300);
		profileBack.setPosition(world.gameWidth - 220, world.gameHeight - 300);
	}
	
	public void render(SpriteBatch batch, ShapeRenderer shapeRenderer, ShaderProgram fontShader){
		
		for (int i = 0; i < objects.size(); i++)
			objects.get(i).render(batch, shapeRenderer);
		
		earnpoints1.draw(batch);
		// profileBack is drawn after profilePic, so it ends up on top of it.
		profilePic.draw(batch);
		profileBack.draw(batch);

	}
	
	public void setScore(){
		
	}
	
	public void start(){
		world.actionResolver.checkVideoAd();
		// Runs before the slide tweens below, so they read the positions that removeFreeButton
		// moves.
		if (!Configuration.VIDEO_ADS) GameWorld.getMenu().getEarnPoints().removeFreeButton();
		setScore();
		
		
		// The bound 12 - 7 - 1 = 4 covers indexes 0 to 3 with delays 0 to 0.09 s, which skips
		// installButton at index 4.
		for(int i = 0; i < objects.size() - numOfDots -1; i++){
			objects.get(i).effectY(objects.get(i).getPosition().y - world.gameHeight, objects.get(i).getPosition().y, 0.7f,  0.03f * i);
		}
		
		// installButton gets delay 0.09 s, the same as index 3, instead of 0.12 s from its index.
		installButton.effectY(installButton.getPosition().y - world.gameHeight, installButton.getPosition().y, 0.7f,  0.03f * 3);
		
		// Every dot shares one 0.12 s delay, so the row moves as a block.
		for(int i = objects.size() - numOfDots; i < objects.size(); i++){
			objects.get(i).effectY(objects.get(i).getPosition().y - world.gameHeight, objects.get(i).getPosition().y, 0.7f,  0.04f * 3);
		}
		
		world.changeSprites();
	
	}
	
	public void finish(){
		
		for(int i = 0; i < objects.size() - numOfDots -1; i++){
			objects.get(i).effectY(objects.get(i).getPosition().y, objects.get(i).getPosition().y + world.gameHeight, 0.7f,  0.03f * i);
		}
		
		installButton.effectY(installButton.getPosition().y, installButton.getPosition().y + world.gameHeight, 0.7f,  0.03f * 3);
		
		for(int i = objects.size() - numOfDots; i < objects.size(); i++){
			objects.get(i).effectY(objects.get(i).getPosition().y, objects.get(i).getPosition().y + world.gameHeight, 0.7f,  0.04f * 3);
		}
		
	}
	
	public GameObject getxButton(){
		return xButton;
	}
	
	public GameObject getFbshareButton() {
		return fbshareButton;
	}
	
	public GameObject getFbinviteButton(){
		return fbinviteButton;
	}
	
	public GameObject getInstallButton(){
		return installButton;
	}
	
	public void startTimer(){
		timer.setValue(0);
		// Tweens a dummy Value from 0 to 1 over 4 seconds on this object's own manager, only to
		// fire the completion callback that exits the panel.
		Tween.to(timer, -1, 4f)
		.target(1)
		.setCallbackTriggers(TweenCallback.COMPLETE)
		.setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				GameWorld.getMenu().exitEarnPoints();

			}
		}).start(getManager());
}
	
	/**
	 * Hides installButton by making it transparent and moving it 200 units off the banner.
	 * fbshareButton then takes its place near the banner's edge.
	 */
	public void removeFreeButton(){
		installButton.getSprite().setAlpha(0);
		installButton.setPosition(installButton.getPosition().x,  bigBanner.getPosition().y - 200);
		fbshareButton.setPosition(fbshareButton.getPosition().x, bigBanner.getPosition().y + AssetLoader.fbshareButton.getRegionHeight() + 15);
	}
	
	private Value timer1 = new Value();
	private Sprite earnpoints1;
	private Sprite profilePic;
	private Sprite profileBack;
}
