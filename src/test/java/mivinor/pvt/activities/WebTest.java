/*
 * Tests the features that show web pages or server lists: sponsors, the internet page, the survey
 * page and Twitter. Each test loads the spring event with its shared code, sometimes changes the
 * loaded Conference, and opens the feature through start. start imitates the home screen: it
 * launches Home with a "feature" extra, takes the activity Home starts, checks its class, launches
 * it and idles the main looper so that work posted during setup runs. The assertions then read the
 * screen's views and the URLs recorded by the WebView shadow.
 */
package mivinor.pvt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.status.Status;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebTest extends ServerTestBase {

    /** Starts the feature as the home screen does and opens the screen it leads to. */
    private static <T extends BaseEventActivity> T start(Class<T> cls, Feature feature) {
        // Home reads the "feature" extra and starts that feature's screen from it.
        Intent home = new Intent(App.context, HomeActivity.class).putExtra("feature", feature);
        Intent intent = shadowOf(Robolectric.buildActivity(HomeActivity.class, home).setup().get())
                .getNextStartedActivity();
        // The intent Home started must name the expected class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs the loads and view updates the new screen posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void sponsorIndexShowsGroupsAndOpensOneSponsor() throws Exception {
        loadEvent("spring", "s1spring").featureByName.get("sponsors").enabled = false; // exhibitors stand alone
        SponsorIndexActivity index = start(SponsorIndexActivity.class, Feature.EXHIBITORS);

        // Exhibitors: one card in the gold group, two in a row of three in the exhibitors group.
        LinearLayout cards = (LinearLayout) index.findViewById(R.id.cards);
        // Four children: the gold header, the gold row with one card, the exhibitors header, and
        // the exhibitors row.
        assertEquals(4, cards.getChildCount());
        assertEquals("Gold partners", text(cards.getChildAt(0), R.id.name));
        assertEquals(1, ((ViewGroup) cards.getChildAt(1)).getChildCount());
        assertEquals("Exhibitors", text(cards.getChildAt(2), R.id.name));
        LinearLayout row = (LinearLayout) cards.getChildAt(3);
        assertEquals(2, row.getChildCount());
        // The weight sum of 3 gives each of the two cards a third of the row, the same width as in
        // a full row of three.
        assertEquals(3f, row.getWeightSum(), 0f);

        ImageView card = row.getChildAt(0).findViewById(R.id.logo);
        // The logo is loaded asynchronously, so the test waits for the drawable before opening the
        // sponsor.
        await(() -> card.getDrawable() != null);
        row.getChildAt(0).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        SponsorSingleActivity single = Robolectric.buildActivity(SponsorSingleActivity.class, next).setup().get();
        assertFalse(single.isFinishing());
        await(() -> ((ImageView) single.findViewById(R.id.logo)).getDrawable() != null);
        assertEquals("Stand 12, ground floor.", ((TextView) single.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void internetPageLoadsItsUrl() throws Exception {
        Conference conf = loadEvent("spring", "s1spring");
        assertTrue(Feature.getEnabledFeatures(false).contains(Feature.INTERNET));
        InternetActivity activity = start(InternetActivity.class, Feature.INTERNET);

        WebView web = (WebView) activity.findViewById(R.id.webview);
        // The event points its internet page at the test server's files/web.html, and the WebView
        // shadow records the last URL loaded.
        assertEquals(server.baseUrl() + "files/web.html", conf.internetUrl);
        assertEquals(conf.internetUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void surveyUrlHasUserIdAndToken() throws Exception {
        Conference conf = loadEvent("spring", "s1spring");
        loginWithCode("pa1anna");
        String token = ((Status) App.getStatusCache().memory).ecToken;
        InternetSurveyActivity activity = start(InternetSurveyActivity.class, Feature.SURVEYS);

        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // The USER_ID and AUTH_TOKEN placeholders are replaced with user id 1 and the token
        // received at login.
        assertEquals(conf.surveyUrl.replace("USER_ID", "1").replace("AUTH_TOKEN", token), url);
        assertTrue(url.contains(token));
        assertFalse(url.contains("AUTH_TOKEN") || url.contains("USER_ID"));
    }

    @Test
    public void surveyUrlWithoutTokenIsDisabled() throws Exception {
        Conference conf = loadEvent("spring", "s1spring");
        loginWithCode("pa1anna");
        assertTrue(Feature.getEnabledFeatures(false).contains(Feature.SURVEYS));

        // A survey URL without the placeholders disables the feature. surveyEnabled returns false,
        // the feature drops out of the enabled list, and starting it finishes at once.
        conf.surveyUrl = server.baseUrl() + "files/web.html";
        assertFalse(InternetSurveyActivity.surveyEnabled(conf));
        assertFalse(Feature.getEnabledFeatures(false).contains(Feature.SURVEYS));
        assertTrue(start(InternetSurveyActivity.class, Feature.SURVEYS).isFinishing());
    }

    @Test
    public void twitterListsTheSearchTweets() throws Exception {
        Conference conf = loadEvent("spring", "s1spring");
        assertEquals("#springsummit", conf.twitter.search);
        TwitterActivity activity = start(TwitterActivity.class, Feature.TWITTER);

        ListView list = (ListView) activity.findViewById(R.id.list);
        // The three tweets found for "#springsummit" are shown, and the first one has id 104.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(((Tweet) list.getAdapter().getItem(i)).text.toLowerCase().contains("#springsummit"));
        }
        assertEquals(104, ((Tweet) list.getAdapter().getItem(0)).id);
        // With tweets present, both the loading indicator and the empty notice are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_tweets).getVisibility());
    }
}
