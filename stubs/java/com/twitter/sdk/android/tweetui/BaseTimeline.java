/*
 * Stand-in for the Twitter SDK's timeline base, whose service can't be had here: reads the tweets
 * of tweets.json (a resource next to this class), keeps those the timeline matches, newest first,
 * and hands them to the callback on the main thread.
 */
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

abstract class BaseTimeline implements Timeline<Tweet> {

    abstract boolean matches(Tweet tweet);

    @Override
    public void next(final Long maxPosition, final Callback<TimelineResult<Tweet>> cb) {
        final List<Tweet> items = new ArrayList<>();
        TwitterException error = null;
        try (Reader reader = new InputStreamReader(
                BaseTimeline.class.getResourceAsStream("tweets.json"), StandardCharsets.UTF_8)) {
            for (Tweet tweet : new Gson().fromJson(reader, Tweet[].class)) {
                if ((maxPosition == null || tweet.id < maxPosition) && matches(tweet)) {
                    items.add(tweet);
                }
            }
        } catch (Exception e) {
            error = new TwitterException("Tweets could not be read", e);
        }
        Collections.sort(items, new Comparator<Tweet>() {
            @Override
            public int compare(Tweet a, Tweet b) {
                return Long.compare(b.id, a.id);
            }
        });
        final TwitterException failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    cb.failure(failure);
                } else {
                    cb.success(new Result<>(new TimelineResult<>(items)));
                }
            }
        });
    }
}
