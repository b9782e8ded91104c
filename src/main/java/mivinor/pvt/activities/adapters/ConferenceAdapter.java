/*
 * Shows the public conferences as rows, each with a coloured title box, title, date range and
 * header image. Header images load through a Picasso instance kept per holder. When a conference
 * has no header, the row's pending load is cancelled and a bundled drawable is shown instead, so a
 * recycled row keeps the right image.
 */
package mivinor.pvt.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import mivinor.pvt.R;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.api.data.conference.PublicConference;
import mivinor.pvt.utils.Img;

public class ConferenceAdapter
		extends ArrayClickAdapter<PublicConference, ConferenceAdapter.Holder> {

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_conference, parent, false);
		return new Holder(this, view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		PublicConference conf = items.get(position);

		holder.titleBox.setBackgroundColor(conf.actionbar_color_int);
		holder.title.setText(conf.title);
		holder.dateRange.setText(conf.getDateRangeString(holder.itemView.getResources()));

		// noFade makes the header appear without Picasso's fade-in animation.
		if (conf.header != null) {
			holder.picasso
					.load(conf.header.url)
					.noFade()
					.into(holder.header);
		} else {
			// Cancel before setting the placeholder; otherwise a load started while this view
			// showed another conference could finish later and overwrite it.
			holder.picasso.cancelRequest(holder.header);
			holder.header.setImageResource(R.drawable.cloud_blue_padded);
		}
	}

	public static class Holder extends ArrayClickHolder {
		View titleBox;
		TextView title;
		TextView dateRange;
		ImageView header;
		// One per row, so a later bind can cancel the row's earlier load.
		Picasso picasso;

		public Holder(ArrayClickAdapter adapter, View view) {
			super(adapter, view);
			titleBox = view.findViewById(R.id.title_box);
			title = (TextView) view.findViewById(R.id.title);
			dateRange = (TextView) view.findViewById(R.id.date_range);
			header = (ImageView) view.findViewById(R.id.header);
			picasso = Img.loggingPicasso(view.getContext());

			view.setOnClickListener(this);
		}
	}
}
