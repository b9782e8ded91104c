/*
 * Stand-in for the Twitter SDK's search timeline: the tweets whose text holds every word of the
 * query, ignoring case.
 */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.Locale;

public class SearchTimeline extends BaseTimeline {
    final String[] words;

    SearchTimeline(String query) {
        words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
    }

    @Override
    boolean matches(Tweet tweet) {
        String text = tweet.text.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private String query = "";

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public SearchTimeline build() {
            return new SearchTimeline(query);
        }
    }
}
