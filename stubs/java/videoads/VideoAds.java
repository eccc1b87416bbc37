// Stand-in for the video-ad network that ActionResolver.checkVideoAd() asks: ad services are not
// rebuilt here, so there is no ad to show unless a test says otherwise.
package videoads;

public class VideoAds {

    private static boolean playable;

    /** Whether a video ad is ready to be shown. */
    public static boolean isAdPlayable() {
        return playable;
    }

    /** For tests only: pretends that an ad is (or is not) ready. */
    public static void setAdPlayable(boolean adPlayable) {
        playable = adPlayable;
    }
}
