package MainGame;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import helpers.AssetLoader;

import screens.SplashScreen;

/**
 * Main class. Implements ApplicationListener, a class that makes several calls.
 * The ones of interest are dispose() and resize(), but the one of most interest is create(), which is called as soon
 * as the game boots up.
 */
public class Radical extends Game {

    private ActionResolver actionresolver;

    public Radical(ActionResolver actionresolver){
        this.actionresolver = actionresolver;
    }

    @Override
    public void create() {
        Gdx.input.setCatchBackKey(true);
        AssetLoader.load1();
        setScreen(new SplashScreen(this,actionresolver));
        actionresolver.pushSub();
        actionresolver.checkJoin();
        actionresolver.checkGift();
        actionresolver.addRefPoints();
        actionresolver.updateInvited();
        actionresolver.updateCompt();
        actionresolver.rateDialog();
        actionresolver.checkRef();
        actionresolver.showWinner();
    }

    @Override
    public void dispose() {
        super.dispose();
        AssetLoader.dispose();
    }
}
