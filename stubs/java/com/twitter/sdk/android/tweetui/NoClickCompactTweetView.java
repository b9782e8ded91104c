/*
 * Stand-in for the compact tweet view that does not open the tweet when tapped.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.twitter.sdk.android.core.models.Tweet;

public class NoClickCompactTweetView extends BaseTweetView {
    public NoClickCompactTweetView(Context context, Tweet tweet, int styleResId) {
        super(context, tweet, styleResId);
        setClickable(false);
    }
}
