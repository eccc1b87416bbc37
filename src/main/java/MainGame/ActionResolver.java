package MainGame;

/**
 * What the game asks of the platform it runs on. The Android launcher implements it; libGDX calls
 * it from its GL thread.
 */
public interface ActionResolver {

    void pushSub();

    void checkJoin();

    void checkGift();

    void addRefPoints();

    void updateInvited();

    void updateCompt();

    void rateDialog();

    void checkRef();

    void showWinner();

    /** Sets Configuration.VIDEO_ADS to whether a video ad can be shown now. */
    void checkVideoAd();

    void toast(String text);

    /** Opens this week's ranking. */
    void showRanking();

    /** Invites friends to install the game. */
    void inviteFriends();

    /** Shares the game's store link. */
    void shareGame();
}
