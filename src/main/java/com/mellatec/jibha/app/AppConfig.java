/*
 * Holds app-wide constants: the Parse application ID and client key passed to Parse
 * initialization, the push channel name, and a notification ID.
 */
package com.mellatec.jibha.app;

public class AppConfig {
    public static final String PARSE_APPLICATION_ID ="YOUR_PARSE_APPLICATION_ID" ;
    public static final String PARSE_CLIENT_KEY ="YOUR_PARSE_CLIENT_KEY" ;

    // Parse Broadcast Channel name.
    public static final String PARSE_CHANNEL = "Jibha";

    // Parse Notification ID
    public static final int NOTIFICATION_ID = 100;
}
