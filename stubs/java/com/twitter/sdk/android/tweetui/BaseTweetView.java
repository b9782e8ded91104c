/*
 * Stand-in for the Twitter SDK's tweet view: the author's screen name and time over the text.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

public class BaseTweetView extends LinearLayout {
    final TextView author, text;
    Callback<Tweet> actionCallback;

    public BaseTweetView(Context context, Tweet tweet, int styleResId) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        author = new TextView(context);
        author.setTypeface(Typeface.DEFAULT_BOLD);
        author.setTextColor(Color.DKGRAY);
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        addView(author);
        addView(text);
        setTweet(tweet);
    }

    public void setTweet(Tweet tweet) {
        author.setText("@" + tweet.screenName + "  " + tweet.createdAt);
        text.setText(tweet.text);
    }

    /** Kept for the tweet's actions, which the stand-in does not have. */
    public void setOnActionCallback(Callback<Tweet> actionCallback) {
        this.actionCallback = actionCallback;
    }
}
