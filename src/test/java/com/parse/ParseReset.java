package com.parse;

/** Parse keeps its state in statics, which live on between tests: this forgets it. */
public class ParseReset {

    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
