/*
 * Shows conference sessions as one swipeable tab per day and opens on today's tab when there is
 * one. The static checks decide whether sessions, bookmarks and the my-agenda view are available,
 * each building on the one before. refreshTabs reloads the pager adapter from the cache and
 * repaints the tab colours; it runs on create and on every conference change, and an invalid
 * conference closes the screen. The rooms menu opens the room filter popup, and its icon shows
 * whether any room is hidden.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.SessionsFragmentAdapter;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.events.HiddenRoomsChanged;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;

public class SessionsActivity extends BaseEventActivity {

  PagerSlidingTabStrip tabs;
  ViewPager pager;
  SessionsFragmentAdapter adapter;

  public static Intent sessionsStartIntent(Context context) {
    Intent intent = new Intent(context, SessionsActivity.class);
    intent.putExtra("feature", Feature.SESSIONS);
    return intent;
  }

  /**
   * Requires a valid conference with the sessions feature on and at least one day holding
   * sessions; a conference with no days gives false.
   */
  public static boolean sessionsEnabled(Conference conf) {
    if(conf.isValid() && conf.featureEnabled(Feature.SESSIONS)) {
      for(Day day : conf.days) {
        if(!day.sessions.isEmpty()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Adds the my-agenda feature flag on top of sessionsEnabled; login is checked separately in
   * sessionBookmarksUsable.
   */
  public static boolean sessionBookmarksEnabled(Conference conf) {
    return sessionsEnabled(conf) && conf.featureEnabled(Feature.MY_AGENDA);
  }

  public static boolean sessionBookmarksUsable(Conference conf) {
    // Whether or not the bookmarking/my-agenda features are usable
    return sessionBookmarksEnabled(conf) && App.getStatusCache().loggedIn();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_sessions;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    tabs.setTypeface(null, Typeface.NORMAL);
    pager = (ViewPager) findViewById(R.id.pager);

    // The last argument tells the adapter whether the screen was opened for the my-agenda feature
    // rather than plain sessions.
    adapter = new SessionsFragmentAdapter(this, getFragmentManager(), tabs, getStartingFeature() == Feature.MY_AGENDA);
    pager.setAdapter(adapter);
    tabs.setViewPager(pager);
    tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // no-op
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // no-op
      }

      @Override
      public void onPageSelected(int position) {
        refreshTabColors(position);
      }
    });
    refreshTabs();

    // Go to today, if exists
    for(int i = 0; i < adapter.getCount(); i++) {
      if(adapter.isToday(i)) {
        pager.setCurrentItem(i);
        break;
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.sessions_rooms, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem roomsItem = menu.findItem(R.id.action_rooms);
    boolean anyHidden = App.getHiddenRoomsCache().anyHidden();
    // The half icon marks that at least one room is hidden.
    roomsItem.setIcon(anyHidden ? R.drawable.pin_white_half : R.drawable.pin_white);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case R.id.action_rooms:
        SessionsRoomsPopupActivity.start(this);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onEventMainThread(ConferenceDataChanged e) {
    super.onEventMainThread(e);
    refreshTabs();
  }

  public void onEventMainThread(HiddenRoomsChanged e) {
    // Forces onPrepareOptionsMenu to run again so the rooms icon matches the new hidden state.
    invalidateOptionsMenu();
  }

  private void refreshTabs() {
    Conference conf = App.getConferenceCache().memory;
    if(!conf.isValid()) {
      DLog.w("Sessions conference %s is invalid.", App.getConferenceCache().memory.id);
      finish();
    } else {
      DLog.d("Reloading day tabs.");
      adapter.reloadFromCache();
      // Tab colours are repainted for the page currently shown after each reload.
      refreshTabColors(pager.getCurrentItem());
    }
  }

  private void refreshTabColors(int position) {
    Conference conf = App.getConferenceCache().memory;
    if(conf.isValid()) {
      tabs.setBackgroundColor(conf.assets.actionbar_color_int);
      tabs.setIndicatorColor(conf.assets.tab_active_text_color_int);
      int activeColor = conf.assets.tab_active_text_color_int;
      int inactiveColor = conf.assets.tab_inactive_text_color_int;
      // Relies on the strip's first child being the row of tab TextViews. The tab at position gets
      // the active colour and every other tab the inactive one.
      LinearLayout tabGroup = (LinearLayout) tabs.getChildAt(0);
      for(int i = 0; i < tabGroup.getChildCount(); i++) {
        TextView tab = (TextView) tabGroup.getChildAt(i);
        tab.setTextColor(i == position ? activeColor : inactiveColor);
      }
    }
  }

}
