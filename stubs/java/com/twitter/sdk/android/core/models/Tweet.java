/*
 * Stand-in for the Twitter SDK's tweet model, as read by the stand-in timelines from
 * tweetui/tweets.json. The author's screen name is kept flat instead of in a user object.
 */
package com.twitter.sdk.android.core.models;

public class Tweet {
    public long id;
    public String createdAt;
    public String screenName;
    public String text;
    /** True for an answer to another tweet. */
    public boolean reply;
    /** True for a retweet of another account's tweet. */
    public boolean retweet;
}
