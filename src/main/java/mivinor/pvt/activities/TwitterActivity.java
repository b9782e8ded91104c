/*
 * Shows a Twitter timeline for the current conference's configured search, and closes itself when
 * Twitter is not enabled for that conference. refreshData turns the conference's Twitter settings
 * into a UserTimeline (search starting with '@') or a SearchTimeline, rebuilding the adapter only
 * when those settings change. A one-off first-page fetch decides whether to show the "no tweets"
 * view. The tweetsChanged observer hides the spinner whenever the adapter's data changes. While
 * the activity is resumed, a repeater reloads the existing adapter every two minutes if the list
 * is scrolled to the top.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.BaseTweetView;
import com.twitter.sdk.android.tweetui.NoClickCompactTweetView;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.Timeline;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Twitter;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Repeater;
import mivinor.pvt.utils.Ui;

import org.apache.commons.lang3.StringUtils;

public class TwitterActivity extends BaseEventActivity {
	
	Twitter currentSearch = null;
	Timeline<Tweet> timeline = null;
	TweetTimelineListAdapter adapter;
	
	ListView listView;
	View empty;
	ProgressBar loading;
	
	/**
	 * All five checks must pass. The null check on conf.twitter comes before conf.twitter.search
	 * is read, so short-circuit evaluation keeps that read from failing.
	 */
	public static boolean twitterEnabled(Conference conf) {
		return App.getFlavor().twitterCredentials() != null &&
			conf.isValid() &&
			conf.featureEnabled(Feature.TWITTER) &&
			conf.twitter != null &&
			!TextUtils.isEmpty(conf.twitter.search)
			;
	}

	@Override
	protected int getLayoutId() { return R.layout.activity_twitter; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		listView = (ListView) findViewById(R.id.list);
		loading = (ProgressBar) findViewById(R.id.loading);
		empty = findViewById(R.id.no_tweets);

		// Runs after the three views are looked up, because refreshData colours the progress bar
		// and sets visibility on them.
		refreshData();
	}
	
    @Override protected void onResume() {
        super.onResume();
        // The periodic refresh runs only between onResume and onPause.
        repeater.start();
    }

    @Override protected void onPause() {
        super.onPause();
        repeater.stop();
    }
	
	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		super.onEventMainThread(e);
		// Conference data may carry new Twitter settings. refreshData rebuilds the timeline only
		// if they differ; otherwise it just recolours the progress bar.
		refreshData();
	}
	
	@Override
	public void doRefresh() {
		refreshExistingAdapter();
	}
	
	private void refreshExistingAdapter() {
		// Reloads the current timeline in place; the null callback means the result is not
		// reported back here. Before the first timeline is built, adapter is null and nothing
		// happens.
		if(adapter != null) adapter.refresh(null);
	}
	
	private void refreshData() {
		Conference conf = App.getConferenceCache().memory;
		if(!twitterEnabled(conf)) {
			// close activity
			DLog.d("Twitter is not enabled.");
			// Returns right after finish(), so nothing below touches conf.twitter when the checks
			// fail.
			finish();
			return;
		}
		
		Ui.setProgressBarColor(loading, conf.assets.actionbar_color_int);
		
		// On the first call currentSearch is null, so a timeline is always built once; later calls
		// rebuild only when conf.twitter is not equal to the settings last applied.
		if(currentSearch == null || !currentSearch.equals(conf.twitter)) {
			DLog.d("Updating twitter search to " + conf.twitter.search);

			// search changed, update timeline
			currentSearch = conf.twitter;
			if(currentSearch == null || TextUtils.isEmpty(currentSearch.search)) timeline = null;
			else {
				// For example "@someconf" becomes a user timeline for screen name "someconf" that
				// uses the reply and retweet flags, while "#tag" or plain words go to a search
				// query, where those flags are not used.
				if(currentSearch.search.charAt(0) == '@') {
					// is a user search, so allow other settings
					timeline = new UserTimeline.Builder()
						.screenName(StringUtils.substring(currentSearch.search, 1)) // strip the leading @
						.includeReplies(currentSearch.includeReplies)
						.includeRetweets(currentSearch.includeRetweets)
						.build();
				} else {
					// no user, so search
					timeline = new SearchTimeline.Builder()
						.query(currentSearch.search)
						.build();
					
				}
			}
			
			if(timeline != null) {
				empty.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				// Detaches the observer from the old adapter so its late data changes cannot
				// toggle the spinner or empty view of the new one.
				if(adapter != null) adapter.unregisterDataSetObserver(tweetsChanged);
				adapter = new NoClickAdapter(this, timeline);
				adapter.registerDataSetObserver(tweetsChanged);
				listView.setAdapter(adapter);

				// quick async load to verify tweets actually get found
				timeline.next(null, new Callback<TimelineResult<Tweet>>() {
					@Override
					public void success(Result<TimelineResult<Tweet>> result) {
						if(result == null || result.data == null || result.data.items == null || result.data.items.isEmpty()) {
							// no tweets
							showNoTweets();
						}						
					}

					@Override
					public void failure(TwitterException exception) {
						// failure means no tweets
						showNoTweets();
					}
				});
				
			}

			
		}
		
	}
	
	/**
	 * Replaces the spinner with the "no tweets" view; called from the probe fetch's callbacks.
	 */
	private void showNoTweets() {
		loading.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
	}
	
    /**
     * Fires on every adapter data change. For example, a load that returns 0 items hides the
     * spinner and shows the empty view, while 20 items hide both.
     */
    private DataSetObserver tweetsChanged = new DataSetObserver() {
        @Override public void onChanged() {
            loading.setVisibility(View.GONE);
            empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    };
    
	// a version of tweet adapter that avoids clicking / opening the tweet
	private static class NoClickAdapter extends TweetTimelineListAdapter {

		public NoClickAdapter(Context context, Timeline<Tweet> timeline) {
			super(context, timeline);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
		    Tweet tweet = getItem(position);
		    if (convertView == null) {
		        // New rows are built as NoClickCompactTweetView, using the context, style and
		        // action callback inherited from TweetTimelineListAdapter.
		        final NoClickCompactTweetView tv = new NoClickCompactTweetView(context, tweet, styleResId);
		        tv.setOnActionCallback(actionCallback);
		        rowView = tv;
		    } else {
		        // Recycled rows are always views this method created, so the cast to BaseTweetView
		        // holds; only the tweet is swapped.
		        final BaseTweetView tv = (BaseTweetView) convertView;
		        tv.setTweet(tweet);
		    }
		    return rowView;
		}
		
		
	}
    
    private Repeater repeater = new Repeater(handler, 120 * 1000) {
    	// refresh when at top of list every 2 minutes
        @Override public void run() {
			// Skips the refresh whenever the first row is scrolled out of view.
			if(listView.getFirstVisiblePosition() == 0) refreshExistingAdapter();
        }
    };
    
}
