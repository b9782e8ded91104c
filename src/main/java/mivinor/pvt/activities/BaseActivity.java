/*
 * Shared base for the activities. It inflates the layout named by getLayoutId and wires the
 * toolbar, subtitle bar and swipe-to-refresh when they exist in that layout. It applies the
 * conference colours and title, and registers with EventBus from onCreate to onDestroy. A static
 * field set in onResume and cleared in onPause records which activity class is in the foreground.
 * Subclasses supply getLayoutId and may override onFirstLayoutComplete. Title, subtitle, search
 * and toast helpers null-check the optional views.
 */
package mivinor.pvt.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.events.ForceRefreshAll;
import mivinor.pvt.api.events.LocaleChanged;
import mivinor.pvt.api.refresh.RefreshQueueService;
import mivinor.pvt.utils.Ui;

/** Adds common functions to all activities.
 */
public abstract class BaseActivity extends AppCompatActivity
{
	/**
	 * Static, so all instances share it: the last resumed activity wins, and between one
	 * activity's pause and the next one's resume it is null.
	 */
	private static Class visibleActivityClass = null;
	private boolean visibleMyself = false;

	protected Toolbar toolbar;
	protected SwipeRefreshLayout swipeRefresh;
	protected Subtitlebar subtitlebar;
	/**
	 * Created during field initialization on the main thread, so posted runnables run on the UI
	 * thread.
	 */
	protected Handler handler = new Handler();

	/**
	 * Guards onFirstLayoutComplete so it fires once, even if removing the listener fails.
	 */
	private boolean firstLayoutCompleteCalled;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Order matters: the views must exist before setupToolbars looks them up, and
		// refreshBaseDesign needs the support action bar set.
		setContentView(getLayoutId());
		setupToolbars();
		setupSwipeRefresh();
		refreshBaseDesign();
		// Registered after the views are set up, so event handlers can touch them.
		EventBus.getDefault().register(this);

		View rootView = findViewById(android.R.id.content);
		final ViewTreeObserver obs = rootView.getViewTreeObserver();
		if (obs != null && obs.isAlive())
		{
			obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{
				@Override public boolean onPreDraw()
				{
					// Fires just before the first draw, when sizes are known; getTopBarsHeight,
					// for example, returns real heights from then on.
					if (!firstLayoutCompleteCalled)
					{
						onFirstLayoutComplete();
						if (obs.isAlive())
						{
							obs.removeOnPreDrawListener(this);
						}
						firstLayoutCompleteCalled = true;
					}

					// Returning true lets the frame draw normally.
					return true;
				}
			});
		}
	}

	@Override protected void onResume()
	{
		super.onResume();
		visibleActivityClass = getClass();
		visibleMyself = true;
	}

	@Override protected void onPause()
	{
		super.onPause();
		visibleActivityClass = null;
		visibleMyself = false;
		// Calls the subtitle bar's keepSearchHideKeyboard when the activity leaves the foreground.
		if (subtitlebar != null) subtitlebar.keepSearchHideKeyboard();
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(LocaleChanged e)
	{
		// A locale change closes this activity and restarts the app from the splash screen.
		finish();
		SplashActivity.restartFromSplash(this);
	}

	public static Class visibleActivityClass()
	{
		return visibleActivityClass;
	}
	
	public static boolean anyActivityVisible()
	{
		return visibleActivityClass != null;
	}

	public boolean myselfVisible()
	{
		return visibleMyself;
	}

	private void setupToolbars()
	{
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		if (toolbar != null)
		{
			// The built-in title is blanked so only the custom toolbar_title TextView shows text.
			toolbar.setTitle("");
			setSupportActionBar(toolbar);
		}
		subtitlebar = (Subtitlebar)findViewById(R.id.subtitlebar);
		if (subtitlebar != null)
		{
			subtitlebar.setActivityClass(this);
			// The subtitle starts as this activity's manifest label.
			subtitlebar.setSubtitle(forceReloadTitleFromManifest());
		}
	}

	protected void onFirstLayoutComplete() { }

	/**
	 * Returns 0 before layout; e.g. a 56 px toolbar and a 40 px subtitle bar give 96.
	 */
	public int getTopBarsHeight()
	{
		int result = 0;
		if (toolbar != null) result += toolbar.getHeight();
		if (subtitlebar != null) result += subtitlebar.getHeight();
		return result;
	}

	protected abstract int getLayoutId();

	private void setupSwipeRefresh()
	{
		swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
		if (swipeRefresh != null)
		{
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override public void onRefresh()
				{
					// The spinner is stopped after 1000 ms whether or not the refresh has
					// finished.
					doRefresh();

					if (swipeRefresh != null)
					{
						handler.postDelayed(new Runnable() {
							@Override public void run()
							{
								swipeRefresh.setRefreshing(false);
							}
						}, 1000);
					}
				}
			});
		}
	}

	public void doRefresh()
	{
		// Starts the refresh queue service and tells every EventBus subscriber to reload via
		// ForceRefreshAll.
		startService(new Intent(this, RefreshQueueService.class));
		EventBus.getDefault().post(new ForceRefreshAll());
	}

	public void refreshBaseDesign()
	{
		Resources res = getResources();
		Conference conf = App.getConferenceCache().memory;
		ActionBar ab = getSupportActionBar();
		if (ab != null)
		{
			ab.setBackgroundDrawable(new ColorDrawable(conf.assets.actionbar_color_int));
		}
		if (subtitlebar != null)
		{
			subtitlebar.refreshBaseDesign();
		}
		View toolbarExtension = findViewById(R.id.toolbar_extension);
		if (toolbarExtension != null)
		{
			toolbarExtension.setBackgroundColor(conf.assets.actionbar_color_int);
		}
		// Without a valid conference the title falls back to the app name.
		if (conf.isValid())
		{
			setTitle(conf.shortTitle);
		}
		else
		{
			setTitle(res.getString(R.string.app_name));
		}
	}

	/**
	 * Final so every title path, including the string-resource and feature overloads, also updates
	 * toolbar_title.
	 */
	@Override public final void setTitle(CharSequence title)
	{
		super.setTitle(title);
		if (toolbar != null)
		{
			TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
			toolbarTitle.setText(title);
		}
	}

	@Override public void setTitle(int stringId)
	{
		setTitle(getString(stringId));
	}

	public void setTitle(Feature feature, Conference conf)
	{
		// Null feature or conference leaves the title unchanged.
		if (feature != null && conf != null) setTitle(conf.featureTitle(feature));
	}

	public final void showTitleLogo()
	{
		if (toolbar != null)
		{
			toolbar.findViewById(R.id.toolbar_title).setVisibility(View.GONE);
			toolbar.findViewById(R.id.toolbar_logo).setVisibility(View.VISIBLE);
		}
	}

	public final void setSubtitle(CharSequence subtitle)
	{
		if (subtitlebar != null) subtitlebar.setSubtitle(subtitle);
	}

	public final void setSubtitle(Feature feature, Conference conf)
	{
		if (feature != null && conf != null) setSubtitle(conf.featureTitle(feature));
	}

	public final void setSearchEnabled(boolean enabled)
	{
		if (subtitlebar != null) subtitlebar.setSearchEnabled(enabled);
	}

	public final void setSearchListener(Subtitlebar.OnSearchFilterChangedListener listener)
	{
		if (subtitlebar != null) subtitlebar.setListener(listener);
	}

	public final Subtitlebar.Filter getSearchFilter()
	{
		// Never returns null: without a subtitle bar, callers get a fresh default Filter.
		return subtitlebar != null ? subtitlebar.getFilter() : new Subtitlebar.Filter();
	}

	public final void toast(String text, Object... args)
	{
		Ui.toast(this, text, args);
	}

	public final void toast(int stringResId, Object... args)
	{
		Ui.toast(this, stringResId, args);
	}

	/** Titles set through {@link #setTitle(CharSequence)} replace the activity's own title,
	 *  e.g. with the shortTitle of the current event.
	 *  This function re-gets the original title of this activity from the Manifest.
	 */
	protected String forceReloadTitleFromManifest()
	{
		try
		{
			PackageManager pm = getPackageManager();
			ActivityInfo ai = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			// A labelRes of 0 means no label resource; that case and NameNotFoundException both
			// yield "".
			if (ai.labelRes != 0) return getString(ai.labelRes);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// ignore this case
		}
		return "";
	}
}
