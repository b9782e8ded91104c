/*
 * Stand-in for the Twitter SDK's list adapter of a timeline: loads the timeline's newest tweets
 * on creation and on refresh, and shows each in a BaseTweetView.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {
    protected Context context;
    protected Timeline<Tweet> timeline;
    /** The tweet views' style; 0 gives the stand-in's plain look. */
    protected int styleResId = 0;
    /** Passed on to the tweet views; the stand-in has no tweet actions, so it stays null. */
    protected Callback<Tweet> actionCallback;
    private List<Tweet> items = new ArrayList<>();

    public TweetTimelineListAdapter(Context context, Timeline<Tweet> timeline) {
        this.context = context;
        this.timeline = timeline;
        refresh(null);
    }

    /** Replaces the items with the timeline's newest; cb, when not null, hears the outcome. */
    public void refresh(final Callback<TimelineResult<Tweet>> cb) {
        timeline.next(null, new Callback<TimelineResult<Tweet>>() {
            @Override
            public void success(Result<TimelineResult<Tweet>> result) {
                items = new ArrayList<>(result.data.items);
                notifyDataSetChanged();
                if (cb != null) cb.success(result);
            }

            @Override
            public void failure(TwitterException exception) {
                if (cb != null) cb.failure(exception);
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Tweet getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            BaseTweetView view = new BaseTweetView(context, getItem(position), styleResId);
            view.setOnActionCallback(actionCallback);
            return view;
        }
        ((BaseTweetView) convertView).setTweet(getItem(position));
        return convertView;
    }
}
