/*
 * Lists every session, across all conference days, for which asking the speaker is enabled at
 * reload time, for a RecyclerView via ArrayClickAdapter. reload walks the in-memory conference and
 * passes matching sessions to setItems. Each row shows the logo, the title and a single-line day
 * and time range in the element colour.
 */
package mivinor.pvt.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.AskSpeakerActivity;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.Session;

import java.util.ArrayList;

public class SessionsAskSpeakerAdapter extends ArrayClickAdapter<Session,SessionsAskSpeakerAdapter.Holder> {

    public static class Holder extends ArrayClickHolder {
        public UrlImageView logo;
        public TextView title;
        public TextView timeRange;

        public Holder(ArrayClickAdapter adapter, View view) {
            super(adapter, view);
            this.logo = (UrlImageView)view.findViewById(R.id.logo);
            this.title = (TextView)view.findViewById(R.id.title);
            // The field is named timeRange but is bound to the view with id speakers.
            // onBindViewHolder puts the day and time string there.
            this.timeRange = (TextView)view.findViewById(R.id.speakers);
            view.setOnClickListener(this);
        }
    }

    public SessionsAskSpeakerAdapter() {
        // Stable ids come from the session id in getItemId.
        setHasStableIds(true);
    }

    /**
     * askSpeakerEnabledNow is checked only here, so the list reflects the moment of the last
     * reload. When ask-speaker is usable, filter is dereferenced and must not be null.
     */
    public void reload(Subtitlebar.Filter filter) {
        ArrayList<Session> sessions = new ArrayList<Session>();
        Conference conf = App.getConferenceCache().memory;
        if (AskSpeakerActivity.askSpeakerUsable(conf)) {
            for (Day day : conf.days) {
                for (Session session : day.sessions) {
                    if (session.askSpeakerEnabledNow(conf) && filter.matches(session.title)) {
                        sessions.add(session);
                    }
                }
            }
        }
        setItems(sessions);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_askspeaker, parent, false);
        return new Holder(this, v);
    }

    public void onBindViewHolder(Holder holder, int position) {
        Conference conf = App.getConferenceCache().memory;
        Session session = getItem(position);

        holder.logo.watch(session.getLogoOrPlaceholder(conf));

        holder.title.setText(session.title);

        holder.timeRange.setText(session.getDayTimeRangeStringSingleLine());
        // Tinted with element_color_int rather than the room colour used by the sessions list.
        holder.timeRange.setTextColor(conf.assets.element_color_int);
    }
}
