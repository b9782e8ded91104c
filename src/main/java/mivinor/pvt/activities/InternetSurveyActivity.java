/*
 * Shows the conference survey in a WebView, with the logged-in user's id and auth token filled
 * into the survey URL. surveyEnabled and surveyUsable decide whether the survey can be offered.
 * getFinalUrl builds the URL, and reloadSurveyUrl loads it or finishes the activity when no URL
 * can be built. Loading runs on creation and from the refresh menu item, and the WebView pauses
 * and resumes with the activity.
 */
package mivinor.pvt.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Version;

public class InternetSurveyActivity extends BaseEventActivity {

	WebView webView;
	ProgressBar progress;

	public static boolean surveyEnabled(Conference conf) {
		// The survey URL must contain the AUTH_TOKEN placeholder to count as enabled.
		return conf.isValid()
				&& conf.featureEnabled(Feature.SURVEYS)
				&& !TextUtils.isEmpty(conf.surveyUrl)
				&& conf.surveyUrl.contains("AUTH_TOKEN");
	}

	public static boolean surveyUsable(Conference conf) {
		// Usable also requires a logged-in user.
		return surveyEnabled(conf) && App.getStatusCache().loggedIn();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_internet_survey;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = (WebView)findViewById(R.id.webview);
		progress = (ProgressBar)findViewById(R.id.progress);

		WebSettings settings = webView.getSettings();
		if (settings != null) {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setJavaScriptEnabled(true);
			settings.setSaveFormData(false);
			// The user agent is set to the app's version string instead of the WebView default.
			settings.setUserAgentString(Version.fullVersionString());
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link navigation inside this WebView.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progress.setVisibility(View.GONE);
				// Any load error replaces the page with the bundled survey_unavailable.html asset.
				webView.loadUrl("file:///android_asset/survey_unavailable.html");
			}
		});

		reloadSurveyUrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.refresh, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_refresh:
				reloadSurveyUrl();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void reloadSurveyUrl() {
		String finalUrl = getFinalUrl();
		if (!TextUtils.isEmpty(finalUrl)) {
			// The cache is cleared in addition to LOAD_NO_CACHE, so a refresh always fetches the
			// survey again.
			webView.clearCache(true);
			webView.loadUrl(getFinalUrl());
		} else {
			finish();
		}
	}

	/**
	 * Returns null when the survey is not usable, the URL lacks the AUTH_TOKEN placeholder, or
	 * there is no valid logged-in user; reloadSurveyUrl then finishes the activity.
	 */
	private String getFinalUrl() {
		Conference conf = App.getConferenceCache().memory;
		if (surveyUsable(conf)) {
			String url = conf.surveyUrl;
			if (!TextUtils.isEmpty(url) && url.contains("AUTH_TOKEN")) {
				User user = App.getStatusCache().getValidLoggedInUser();
				// For user 42, a URL ending in "s?u=USER_ID&t=AUTH_TOKEN" becomes "s?u=42&t="
				// followed by the status token.
				if (user != null) {
					// Fill the user id and auth token placeholders of the survey URL
					return url
							.replace("USER_ID", "" + user.id)
							.replace("AUTH_TOKEN", App.getStatusCache().memory.ecToken);
				}
			} else {
				DLog.e("Invalid survey URL %s", url);
			}
		}
		return null;
	}

}
