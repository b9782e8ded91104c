/*
 * Shows the conference's internet page in a WebView. The browsing state is kept between visits
 * until clearSavedHistory runs, which happens whenever data is erased. Loading runs on creation
 * and from the refresh menu item, and the WebView pauses and resumes with the activity.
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
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Version;

public class InternetActivity extends BaseEventActivity {

	/** The WebView state saved when the screen was last left; null when there is none. */
	private static Bundle savedHistory = null;

	WebView webView;
	ProgressBar progress;
	String loadedUrl;

	public static boolean internetEnabled(Conference conf) {
		return conf.isValid()
				&& conf.featureEnabled(Feature.INTERNET)
				&& !TextUtils.isEmpty(conf.internetUrl);
	}

	public static void clearSavedHistory() {
		savedHistory = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_internet;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = (WebView)findViewById(R.id.webview);
		progress = (ProgressBar)findViewById(R.id.progress);

		WebSettings settings = webView.getSettings();
		if (settings != null) {
			settings.setJavaScriptEnabled(true);
			settings.setUserAgentString(Version.fullVersionString());
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});

		Conference conf = App.getConferenceCache().memory;
		if (!internetEnabled(conf)) {
			DLog.d("Internet is not enabled.");
			finish();
			return;
		}
		loadedUrl = conf.internetUrl;
		// The kept state brings back the page and history of the last visit.
		if (savedHistory == null || webView.restoreState(savedHistory) == null) {
			webView.loadUrl(loadedUrl);
		}
	}

	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		super.onEventMainThread(e);
		Conference conf = App.getConferenceCache().memory;
		if (!internetEnabled(conf)) {
			finish();
		} else if (!conf.internetUrl.equals(loadedUrl)) {
			loadedUrl = conf.internetUrl;
			webView.loadUrl(loadedUrl);
		}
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
		savedHistory = new Bundle();
		webView.saveState(savedHistory);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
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
				progress.setVisibility(View.VISIBLE);
				webView.reload();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
