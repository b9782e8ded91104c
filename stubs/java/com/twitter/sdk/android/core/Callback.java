/*
 * Stand-in for the Twitter SDK's result callback, a service that can't be had here: the stand-in
 * timelines report their tweets through it on the main thread.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
