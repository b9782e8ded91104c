/*
 * Stand-in for the Twitter SDK's timeline page: the items one load gave.
 */
package com.twitter.sdk.android.tweetui;

import java.util.List;

public class TimelineResult<T> {
    public final List<T> items;

    public TimelineResult(List<T> items) {
        this.items = items;
    }
}
