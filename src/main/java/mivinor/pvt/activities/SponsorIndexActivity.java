/*
 * Lists the sponsors or exhibitors of the cached conference, grouped by sponsor group, filtered by
 * the search text and laid out in rows of each group's cardsPerRow cards. Static checks decide
 * whether a feature has anything to show. refreshData rebuilds the whole list on create, on filter
 * change and on conference change, and closes the screen when the feature no longer applies.
 * Tapping a card opens SponsorSingleActivity with the logo as a shared transition view.
 */
package mivinor.pvt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Sponsor;
import mivinor.pvt.api.data.conference.SponsorGroup;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.MoveBuilder;

import java.util.ArrayList;

public class SponsorIndexActivity extends BaseEventActivity {

    /**
     * True only for a valid conference with SPONSORS enabled and at least one group that has
     * sponsors; an empty group list gives false.
     */
    public static boolean sponsorsEnabled(final Conference conf) {
        if (!conf.isValid()) {
            return false;
        }

        if (!conf.featureEnabled(Feature.SPONSORS)) {
            return false;
        }

        for (SponsorGroup group : conf.sponsorgroups) {
            if (group.hasSponsors()) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Same checks as sponsorsEnabled, but for the EXHIBITORS feature and groups with exhibitors.
     */
    public static boolean exhibitorsEnabled(final Conference conf) {
        if (!conf.isValid()) {
            return false;
        }

        if (!conf.featureEnabled(Feature.EXHIBITORS)) {
            return false;
        }

        for (SponsorGroup group : conf.sponsorgroups) {
            if (group.hasExhibitors()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sponsor_index;
    }

    LinearLayout cards;

    Feature feature;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cards = (LinearLayout) findViewById(R.id.cards);
        feature = getStartingFeature();

        // Only these two features are accepted; any other starting feature closes the screen.
        if (feature == Feature.SPONSORS || feature == Feature.EXHIBITORS) {
            setSearchListener(new Subtitlebar.OnSearchFilterChangedListener() {
                @Override
                public void onSearchFilterChanged(final Subtitlebar.Filter filter) {
                    refreshData();
                }
            });
    
            refreshData();
        } else {
            DLog.e("SponsorsIndexActivity called with wrong feature.");
            finish();
        }
    }

    @Override
    public void onEventMainThread(final ConferenceDataChanged event) {
        super.onEventMainThread(event);
        refreshData();
    }

    public void refreshData() {
        final Subtitlebar.Filter filter = getSearchFilter();
        final Conference conf = App.getConferenceCache().memory;
        
        // If new data disables the current feature or invalidates the conference, the screen
        // closes instead of showing a stale list.
        if ((feature == Feature.SPONSORS && !sponsorsEnabled(conf)) || (feature == Feature.EXHIBITORS && !exhibitorsEnabled(conf))) {
            DLog.d("Sponsors conference is invalid.");
            finish();
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        // The list is rebuilt from scratch each time, so repeated refreshes never duplicate views.
        cards.removeAllViews();
        boolean firstGroup = true;

        for (SponsorGroup group : conf.sponsorgroups) {
            ArrayList<Sponsor> matchingSponsors = new ArrayList<Sponsor>();
            for (Sponsor sponsor : group.sponsors) {
                // A sponsor is kept only if it is visible for the current feature and its name
                // matches the filter; a group with no match gets no header.
                if (sponsor.visibleForFeature(feature)) {
                    if (filter.matches(sponsor.name)) {
                        matchingSponsors.add(sponsor);
                    }
                }
            }

            if (!matchingSponsors.isEmpty()) {
                View header = inflater.inflate(R.layout.list_item_sponsor_header, cards, false);
                ((TextView) header.findViewById(R.id.name)).setText(group.name);
                // The divider is hidden on the first header actually shown, which may not be the
                // first group in the data.
                if (firstGroup) {
                    header.findViewById(R.id.divider).setVisibility(View.GONE);
                    firstGroup = false;
                }
                cards.addView(header);

                DLog.d("Group sizes: %d %d %d", group.cardsPerRow, group.logoWidthPx,
                        group.logoHeightPx);

                LinearLayout row = null;
                int count = 0;

                for (final Sponsor sponsor : matchingSponsors) {

                    // A new row starts whenever count is a multiple of cardsPerRow, and the
                    // previous row is added then; for example 3 per row and 7 sponsors give rows
                    // of 3, 3 and 1. The weight sum of each row is set to cardsPerRow.
                    if (count % group.cardsPerRow == 0) {
                        if (row != null) {
                            cards.addView(row);
                        }
                        row = (LinearLayout) inflater.inflate(R.layout.list_item_sponsor_row,
                                cards, false);
                        row.setWeightSum(group.cardsPerRow);
                    }

                    View card = inflater.inflate(R.layout.list_item_sponsor, row, false);

                    final UrlImageView logo = (UrlImageView) card.findViewById(R.id.logo);
                    logo.watch(sponsor.logo);
                    logo.setAspectRatio(group.logoWidthPx, group.logoHeightPx);

                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Intent intent = SponsorSingleActivity.getStartIntent(SponsorIndexActivity.this,
                                    feature, sponsor);
                            MoveBuilder move = new MoveBuilder(SponsorIndexActivity.this, intent);
                            move.addPair(logo, "logo");
                            move.start();
                        }
                    });
                    
                    row.addView(card);
                    count++;
                }

                // The last row is never added inside the loop, so it is added here.
                if (row != null) {
                    cards.addView(row);
                }
            }
        }
    }
}
