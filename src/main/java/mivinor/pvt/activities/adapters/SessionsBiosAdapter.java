/*
 * Pages through the sessions in which a given user appears as a speaker, one session card per page
 * in a ViewPager. reloadSessions scans every session of every day and notifies the pager.
 * instantiateItem inflates and fills a card, wires the tap and bookmark handlers and adds the card
 * to the container, and destroyItem removes it. Because getItemPosition returns POSITION_NONE,
 * every page is rebuilt after each notify.
 */
package mivinor.pvt.activities.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.SessionsActivity;
import mivinor.pvt.activities.SessionsSingleActivity;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.api.data.Timing;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.conference.SessionSpeaker;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.utils.Ui;

import java.util.ArrayList;

public class SessionsBiosAdapter extends PagerAdapter {

    public SessionsBiosAdapter(Context context) {
        this.context = context;
        sessions = new ArrayList<Session>();
    }

    /**
     * A session is added once per speaker entry matching user.id, so a user listed twice on one
     * session yields two pages.
     */
    public void reloadSessions(Conference conf, User user) {
        ArrayList<Session> matchingSessions = new ArrayList<Session>();
        for (Day day : conf.days) {
            for (Session session : day.sessions) {
                for (SessionSpeaker speaker : session.speakers) {
                    if (user.id == speaker.userId) {
                        matchingSessions.add(session);
                    }
                }
            }
        }
        this.sessions = matchingSessions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-create all pages on
        // notifyDataSetChanged, which refreshes their contents.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Declared final so both click listeners can capture it.
        final Session sess = sessions.get(position);
        View view =
                LayoutInflater.from(context).inflate(R.layout.list_item_session, container, false);

        ((TextView)view.findViewById(R.id.title)).setText(sess.title);
        ((TextView)view.findViewById(R.id.time_range)).
                setText(sess.getDayTimeRangeString());
        view.findViewById(R.id.live).setVisibility(
                sess.getTiming() == Timing.NOW ? View.VISIBLE : View.GONE);
        ((TextView)view.findViewById(R.id.description)).setText(sess.description);

        Conference conf = App.getConferenceCache().memory;
        // Room, colours and logo are filled only for a valid conference. Otherwise those views
        // keep their layout defaults.
        if (conf.isValid()) {
            TextView roomName = (TextView)view.findViewById(R.id.room);
            roomName.setText(sess.getRoomName(conf));
            roomName.setTextColor(conf.assets.session_room_color_int);
            Ui.tintFull((ImageView)view.findViewById(R.id.room_pin),
                    conf.assets.session_room_color_int);
            view.findViewById(R.id.room_box).
                    setVisibility(sess.roomNameVisible(conf) ? View.VISIBLE : View.GONE);
            ((UrlImageView)view.findViewById(R.id.logo)).watch(sess.getLogoOrPlaceholder(conf));
        }

        // Set session click action
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card opens the single-session screen for this session.
                SessionsSingleActivity.startWithSession(context, sess);
            }
        });

        ImageView bookmark = (ImageView)view.findViewById(R.id.bookmark);
        // Unlike SessionsAdapter, there is no bookmarked-only mode here, so only bookmark
        // availability decides whether the toggle is shown.
        if (!SessionsActivity.sessionBookmarksUsable(conf)) {
            bookmark.setVisibility(View.GONE);
        }
        else {
            bookmark.setVisibility(View.VISIBLE);
            bookmark.setImageResource(
                    App.getBookmarkCache().isSessionBookmarked(sess.id) ?
                            R.drawable.ic_favorite :
                            R.drawable.ic_unfavorite);
            Ui.tintFull(bookmark, conf.assets.element_color_int);
            bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getBookmarkCache().toggleSessionBookmark(sess.id);
                }
            });
        }

        // Forces the page and its card view to fill the pager. Both views must already have layout
        // params, and the layout must contain the card id.
        widthHeightMatchParent(view);
        widthHeightMatchParent(view.findViewById(R.id.card));
        // The PagerAdapter contract requires adding the view here. destroyItem removes the same
        // view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    private void widthHeightMatchParent(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
    }

    Context context;
    ArrayList<Session> sessions;
}
