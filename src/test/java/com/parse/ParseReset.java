package com.parse;

/** Parse keeps its state in statics, which live on between tests: this forgets it. */
public class ParseReset {

    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }

    /** A call that can't reach the server gives up after its retries without waiting seconds. */
    public static void retryAtOnce() {
        ParseRequest.setDefaultInitialRetryDelay(1);
    }
}
