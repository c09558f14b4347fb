/*
 * Stand-in for the Twitter Kit SDK's Twitter (com.twitter.sdk.android:twitter-core), which no
 * registry serves: keeps the configuration the app starts it with.
 */
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
