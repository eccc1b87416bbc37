package configuration;

/**
 * Game-wide switches.
 */
public class Configuration {

    /** Whether a video ad can be shown; ActionResolver.checkVideoAd() sets it. */
    public static boolean VIDEO_ADS = false;
}
