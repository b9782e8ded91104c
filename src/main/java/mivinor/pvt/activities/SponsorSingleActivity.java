/*
 * Shows one sponsor's logo, text and name, looked up by the id in the intent within the cached
 * conference. getStartIntent builds that intent, and refreshData runs again on each conference
 * change and closes the screen once the sponsor can no longer be shown.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Sponsor;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;

public class SponsorSingleActivity extends BaseEventActivity {

    public static Intent getStartIntent(final Context context, final Feature feature, final Sponsor sponsor) {
        Intent intent = new Intent(context, SponsorSingleActivity.class);
        intent.putExtra("feature", feature);
        // Stored under "sponsorId", the key getSponsorId reads back.
        intent.putExtra("sponsorId", sponsor.id);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sponsor_single;
    }

    @Override
    public boolean showBackgroundPattern() {
        return false;
    }

    UrlImageView logo;
    TextView text;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logo = (UrlImageView) findViewById(R.id.logo);
        text = (TextView) findViewById(R.id.text);
        Feature feature = getStartingFeature();
        
        if (feature == Feature.SPONSORS || feature == Feature.EXHIBITORS) {
            setTitle(feature, App.getConferenceCache().memory);
            refreshData();
        } else {
            DLog.e("SponsorsSingleActivity called with wrong feature.");
            finish();
        }
    }

    @Override
    public void onEventMainThread(final ConferenceDataChanged event) {
        super.onEventMainThread(event);
        refreshData();
    }

    private void refreshData() {
        Sponsor sponsor = getSponsor();

        // An invalid conference, a disabled feature or an unknown id all close the screen.
        if (sponsor == null) {
            finish();
            return;
        }

        logo.watch(sponsor.logo);
        text.setText(sponsor.text);

        setSubtitle(sponsor.name);
    }

    private Sponsor getSponsor() {
        Conference conf = App.getConferenceCache().memory;

        if (!conf.isValid()) {
            DLog.w("Sponsor conference %s is invalid.", App.getConferenceCache().memory.id);
            return null;
        }

        // EXHIBITORS uses the exhibitor check and any other feature the sponsor check; onCreate
        // has already closed the screen for features other than these two.
        if (getStartingFeature() == Feature.EXHIBITORS ? !SponsorIndexActivity.exhibitorsEnabled(conf)
                : !SponsorIndexActivity.sponsorsEnabled(conf)) {
            DLog.w("Sponsors are disabled");
            return null;
        }

        int sponsorId = getSponsorId();
        Sponsor sponsor = conf.findSponsor(sponsorId);

        if (sponsor == null) {
            DLog.w("Sponsor %d not found.", sponsorId);
            return null;
        }

        return sponsor;
    }

    private int getSponsorId() {
        // -1 when the extra is missing, as when the activity was started without getStartIntent.
        return getIntent().getIntExtra("sponsorId", -1);
    }
}
