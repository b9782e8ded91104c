/*
 * Lists the conference days that carry a newsletter PDF, for a RecyclerView via ArrayClickAdapter.
 * reload reads the in-memory conference, keeps the matching days and hands them to setItems.
 * onBindViewHolder shows either a thumbnail of the downloaded file or a progress view.
 */
package mivinor.pvt.activities.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.NewsletterIndexActivity;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;

import java.util.ArrayList;

public class NewsletterAdapter extends ArrayClickAdapter<Day,NewsletterAdapter.Holder> {

    public static class Holder extends ArrayClickHolder {
        public ImageView image;
        public View progress;
        public TextView title;

        public Holder(ArrayClickAdapter adapter, View view) {
            super(adapter, view);
            this.image = (ImageView)view.findViewById(R.id.image);
            this.progress = view.findViewById(R.id.progress);
            this.title = (TextView)view.findViewById(R.id.title);
            view.setOnClickListener(this);
        }
    }

    public NewsletterAdapter() {
        // Stable ids come from Day.id in getItemId.
        setHasStableIds(true);
    }

    /**
     * When newsletters are disabled the list becomes empty. Otherwise filter is dereferenced for
     * each day with a PDF, so it must not be null. A day needs a non-empty newsletterPdf and a
     * matching title to be kept.
     */
    public void reload(Subtitlebar.Filter filter) {
        ArrayList<Day> days = new ArrayList<Day>();
        Conference conf = App.getConferenceCache().memory;
        if (NewsletterIndexActivity.newsletterEnabled(conf)) {
            for (Day day : conf.days) {
                if (!TextUtils.isEmpty(day.newsletterPdf) && filter.matches(day.title)) {
                    days.add(day);
                }
            }
        }
        setItems(days);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_newsletter, parent, false);
        return new Holder(this, v);
    }

    public void onBindViewHolder(Holder holder, int position) {
        Day day = items.get(position);
        holder.title.setText(day.title);
        boolean downloaded = day.newsletterDownloaded();
        // The image and the progress view are mutually exclusive: the thumbnail shows once the
        // file is downloaded, and the progress view until then.
        holder.image.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        holder.progress.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        if (downloaded) {
            // Loads the thumbnail belonging to the downloaded PDF, and falls back to the
            // pdf_broken drawable if loading fails.
            Picasso.with(holder.itemView.getContext()).
                    load(App.getDownloadCache()
                            .getDownloadedFile(day.newsletterPdf).getThumbFile()).
                    error(R.drawable.pdf_broken).
                    into(holder.image);
        }
    }

}
