/*
 * Supplies one SessionsFragment per conference day that has sessions, for a ViewPager with a
 * PagerSlidingTabStrip. reloadFromCache rebuilds the day list from the in-memory conference and
 * notifies both the adapter and the tab strip. getItemId and getItemPosition tie each fragment to
 * its day id rather than its index.
 */
package mivinor.pvt.activities.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.fragments.SessionsFragment;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;

import java.util.ArrayList;

public class SessionsFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    public SessionsFragmentAdapter(
            Context context, FragmentManager fm, PagerSlidingTabStrip tabs,
            boolean bookmarkedOnly) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
        daysWithSessions = new ArrayList<Day>();
        this.bookmarkedOnly = bookmarkedOnly;
    }

    /**
     * An invalid conference leaves zero pages. The tab strip is notified after the adapter so it
     * reads the new day list.
     */
    public void reloadFromCache() {
        daysWithSessions = new ArrayList<Day>();
        Conference conf = App.getConferenceCache().memory;

        if (conf.isValid()) {
            for (Day day : conf.days) {
                if (day.sessions.isEmpty()) {
                    continue;
                }
                this.daysWithSessions.add(day);
            }
        }

        notifyDataSetChanged();
        tabs.notifyDataSetChanged();
    }

    public boolean isToday(int position) {
        Day day = daysWithSessions.get(position);
        return day.isToday();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Day day = daysWithSessions.get(position);
        // Today's tab uses the localized "today" string. Other tabs use the day title.
        return day.isToday() ?
                context.getString(R.string.sessions_fragment_adapter_today) :
                day.title;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is stored yet for the id from
        // getItemId.
        return SessionsFragment.newInstance(daysWithSessions.get(position), bookmarkedOnly);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags stored fragments with this id, so a day keeps its fragment
        // even when its index shifts.
        return daysWithSessions.get(position).id;
    }

    @Override
    public int getItemPosition(Object object) {
        // Maps an existing fragment back to its day's current index. For example, with day ids
        // [10, 12], a fragment for day 12 returns 1. If day 12 is no longer listed, POSITION_NONE
        // is returned and the pager drops the fragment.
        if (object instanceof SessionsFragment) {
            SessionsFragment fragment = (SessionsFragment)object;
            for (int i = 0; i < daysWithSessions.size(); ++i) {
                if (daysWithSessions.get(i).id == fragment.dayId) {
                    return i;
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return daysWithSessions.size();
    }

    PagerSlidingTabStrip tabs;
    ArrayList<Day> daysWithSessions;
    boolean bookmarkedOnly;
}
