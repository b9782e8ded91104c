/*
 * Stand-in for the Twitter SDK's timeline: a source of tweets loaded page by page.
 */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;

public interface Timeline<T> {
    /** Loads the items older than maxPosition, or the newest when it is null. */
    void next(Long maxPosition, Callback<TimelineResult<T>> cb);
}
