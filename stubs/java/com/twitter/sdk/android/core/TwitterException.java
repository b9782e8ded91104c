/*
 * Stand-in for the Twitter SDK's error: given when the stand-in timelines can't read their tweets.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
