/*
 * Shows one day's sessions in a RecyclerView, optionally limited to bookmarked sessions.
 * reloadSessions filters the day's sessions by bookmark, hidden room and title, then stores the
 * survivors with setItems. onBindViewHolder reads the in-memory conference for room colour, room
 * name, logo and bookmark availability. Bookmark taps go straight to the bookmark cache.
 */
package mivinor.pvt.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.SessionsActivity;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.cache.HiddenRoomsCache;
import mivinor.pvt.api.data.Timing;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.utils.Ui;

import java.util.ArrayList;

public class SessionsAdapter extends ArrayClickAdapter<Session,SessionsAdapter.Holder> {

    public static class Holder extends ArrayClickHolder {
        public TextView title;
        public TextView timeRange;
        public View live;
        public TextView description;
        public View roomBox;
        public ImageView roomPin;
        public TextView room;
        public UrlImageView logo;
        public ImageView bookmark;

        public Holder(ArrayClickAdapter adapter, View view) {
            super(adapter, view);
            this.title = (TextView)view.findViewById(R.id.title);
            this.timeRange = (TextView)view.findViewById(R.id.time_range);
            this.live = view.findViewById(R.id.live);
            this.description = (TextView)view.findViewById(R.id.description);
            this.roomBox = view.findViewById(R.id.room_box);
            this.roomPin = (ImageView)view.findViewById(R.id.room_pin);
            this.room = (TextView)view.findViewById(R.id.room);
            this.bookmark = (ImageView)view.findViewById(R.id.bookmark);
            this.logo = (UrlImageView)view.findViewById(R.id.logo);
            view.setOnClickListener(this);
        }
    }

    /**
     * bookmarkedOnly controls both which sessions are kept on reload and whether the bookmark icon
     * is shown.
     */
    public SessionsAdapter(boolean bookmarkedOnly) {
        this.bookmarkedOnly = bookmarkedOnly;
    }

    /**
     * Returns the number of sessions that passed the bookmark test, counted before room and title
     * filtering. For example, 5 sessions with 3 bookmarked and bookmarkedOnly set, one of them in
     * a hidden room, and a title filter matching one, give a return of 3 and one item. An invalid
     * conference gives 0 and an empty list.
     */
    public int reloadSessions(Day day, Subtitlebar.Filter filter) {
        ArrayList<Session> sessions = new ArrayList<Session>();
        int consideredSessions = 0;
        Conference conf = App.getConferenceCache().memory;
        HiddenRoomsCache hiddenRoomsCache = App.getHiddenRoomsCache();
        if (conf.isValid()) {
            for (Session session : day.sessions) {
                if (bookmarkedOnly && !App.getBookmarkCache().isSessionBookmarked(session.id)) {
                    continue;
                }
                // Counted before the hidden-room and title checks, so the return value can exceed
                // the number of items shown.
                ++consideredSessions;
                if (hiddenRoomsCache.isHidden(session.room)) {
                    continue;
                }
                // filter is dereferenced here for every non-hidden session, so it must not be
                // null.
                if (filter.matches(session.title)) {
                    sessions.add(session);
                }
            }
        }
        setItems(sessions);
        return consideredSessions;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_session, parent, false);
        return new Holder(this, v);
    }

    public void onBindViewHolder(Holder holder, int position) {
        Conference conf = App.getConferenceCache().memory;
        // Declared final so the bookmark click listener can capture it.
        final Session sess = items.get(position);
        holder.title.setText(sess.title);
        holder.live.setVisibility(
                sess.getTiming() == Timing.NOW ? View.VISIBLE : View.GONE);
        holder.description.setText(sess.description);
        holder.roomBox.setVisibility(sess.roomNameVisible(conf) ? View.VISIBLE : View.GONE);
        holder.room.setText(sess.getRoomName(conf));
        // The room text and the pin icon share the conference's session room colour.
        holder.room.setTextColor(conf.assets.session_room_color_int);
        Ui.tintFull(holder.roomPin, conf.assets.session_room_color_int);
        // No bookmark toggle in bookmarked-only mode, or when the conference does not allow
        // session bookmarks.
        if (bookmarkedOnly || !SessionsActivity.sessionBookmarksUsable(conf)) {
            holder.bookmark.setVisibility(View.GONE);
        }
        else {
            holder.bookmark.setVisibility(View.VISIBLE);
            holder.bookmark.setImageResource(
                    App.getBookmarkCache().isSessionBookmarked(sess.id) ?
                    R.drawable.ic_favorite :
                    R.drawable.ic_unfavorite);
            Ui.tintFull(holder.bookmark, conf.assets.element_color_int);
            // Each bind replaces the listener left on a recycled view, so a tap always toggles the
            // session currently bound. The toggle is by session id.
            holder.bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getBookmarkCache().toggleSessionBookmark(sess.id);
                }
            });
        }

        holder.logo.watch(sess.getLogoOrPlaceholder(conf));
        holder.timeRange.setText(sess.getTimeRangeString());
    }

    boolean bookmarkedOnly;
}
