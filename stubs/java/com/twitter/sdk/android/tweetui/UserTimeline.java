/*
 * Stand-in for the Twitter SDK's user timeline: the tweets of one screen name, ignoring case,
 * with replies and retweets only when asked for.
 */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

public class UserTimeline extends BaseTimeline {
    final String screenName;
    final boolean includeReplies, includeRetweets;

    UserTimeline(String screenName, boolean includeReplies, boolean includeRetweets) {
        this.screenName = screenName;
        this.includeReplies = includeReplies;
        this.includeRetweets = includeRetweets;
    }

    @Override
    boolean matches(Tweet tweet) {
        return tweet.screenName.equalsIgnoreCase(screenName)
                && (includeReplies || !tweet.reply)
                && (includeRetweets || !tweet.retweet);
    }

    public static class Builder {
        private String screenName = "";
        /**
         * Both flags default to false here, so retweets are left out unless asked for, whereas the
         * SDK's builder includes retweets by default.
         */
        private boolean includeReplies, includeRetweets;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public Builder includeReplies(boolean includeReplies) {
            this.includeReplies = includeReplies;
            return this;
        }

        public Builder includeRetweets(boolean includeRetweets) {
            this.includeRetweets = includeRetweets;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName, includeReplies, includeRetweets);
        }
    }
}
