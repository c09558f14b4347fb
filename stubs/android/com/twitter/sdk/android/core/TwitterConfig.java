/*
 * Stand-in for the Twitter Kit SDK's TwitterConfig and its Builder (not served by any registry).
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    public final Context context;
    public final DefaultLogger logger;
    public final TwitterAuthConfig twitterAuthConfig;
    public final boolean debug;

    private TwitterConfig(Builder builder) {
        context = builder.context;
        logger = builder.logger;
        twitterAuthConfig = builder.twitterAuthConfig;
        debug = builder.debug;
    }

    public static class Builder {
        private final Context context;
        private DefaultLogger logger;
        private TwitterAuthConfig twitterAuthConfig;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.twitterAuthConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
