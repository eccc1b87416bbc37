/*
 * Runs the how-to-play overlay. start fades the overlay and a finger sprite in, switches the world
 * to the TUTORIAL state, slides an instruction image in from the left, sweeps the finger sideways,
 * and sets the hero to IDLE. finish reverses the fades, slides the image out to the right, and
 * after a 0.4s tween sets the state to RUNNING and starts the platform manager. update and render
 * also drive the two child objects.
 */
package gameobjects;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import gameworld.GameState;
import gameworld.GameWorld;

import helpers.AssetLoader;
import helpers.FlatColors;

import tweens.Value;

public class Tutorial extends GameObject {
	
	private Value timer;
	private GameObject finger;
	private GameObject tutorial1;
	
	public Tutorial(GameWorld world, float x, float y, float width,
			float height, TextureRegion texture, Color color, Shape shape) {
		super(world, x, y, width, height, texture, color, shape);
		timer = new Value();	
		
		// The finger is 240 wide at x = gameWidth/2 - 120, so it starts horizontally centred.
		finger = new GameObject(world, world.gameWidth/2-120, 200, 240, 240, AssetLoader.finger,FlatColors.WHITE, Shape.RECTANGLE);
		tutorial1 = new GameObject(world, world.gameWidth/2, 500+world.gameHeight/2, AssetLoader.tutorial1.getRegionWidth(), AssetLoader.tutorial1.getRegionHeight(), AssetLoader.tutorial1, FlatColors.WHITE, Shape.RECTANGLE);
	}
	
	@Override
	public void update(float delta){
		finger.update(delta);
		tutorial1.update(delta);
		super.update(delta);
	}  

	@Override
	public void render(SpriteBatch batch, ShapeRenderer shapeRenderer) {
		// The overlay is drawn first so the finger and instruction image appear on top of it.
		super.render(batch,shapeRenderer);
		finger.render(batch,shapeRenderer);
		tutorial1.render(batch,shapeRenderer);
		
	}

	public void start() {
		
		
		finger.fadeIn(0.4f, 0.f);
		fadeInFromTo(0.f, 0.5f, 0.4f, 0.f);
		world.setGameState(GameState.TUTORIAL);

		// The finger gets three timed sweeps: toward x = 0 from 0 to 1s, toward the right edge
		// from 1 to 3s, and back to centre from 3 to 4s.
		tutorial1.effectX(- world.gameWidth,world.gameWidth/2 - AssetLoader.tutorial1.getRegionWidth() / 2,0.4f,0.f);
		finger.effectX(finger.getPosition().x,0,1.f,0.0f);
		finger.effectX(finger.getPosition().x,world.gameWidth - finger.getSprite().getWidth(),2.0f,1.f);
		finger.effectX(finger.getPosition().x, world.gameWidth / 2.0f - finger.getSprite().getWidth() / 2.0f, 1.0f, 3.0f);

		world.getHero().heroState = Hero.HeroState.IDLE;
		world.getHero().startT();


	}
	
	public void finish(){
		
		finger.fadeOut(0.4f, 0.f);
		fadeOutFrom(0.5f, 0.4f, 0.f);

		timer.setValue(0);

		tutorial1.effectX(tutorial1.getPosition().x,world.gameWidth,0.4f,0.f);
		// This 0.4s tween matches the fade and slide length. Gameplay resumes and platforms start
		// only after the tutorial has animated out.
		Tween.to(timer, -1, 0.4f).target(1).setCallbackTriggers(TweenCallback.COMPLETE).setCallback(new TweenCallback() {
			public void onEvent(int type, BaseTween<?> source) {
				world.setGameState(GameState.RUNNING);
				world.getPlatformManager().start();
			}
		}).start(getManager());
	}

	public GameObject getFinger() {
		return finger;
	}

	public GameObject getTutorial() {
		return tutorial1;
	}
}
