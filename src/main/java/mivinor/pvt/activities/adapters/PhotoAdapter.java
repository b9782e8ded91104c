/*
 * Feeds the photo grid from a snapshot list that only reloadFromCache replaces. Each cell reuses a
 * recycled view when one is offered and lets Picasso load the photo's file into it.
 */
package mivinor.pvt.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.camera.Photo;

import java.util.ArrayList;

/**
 * Grid of the visible photos in the photo cache, newest first; reloadFromCache takes a fresh
 * snapshot.
 */
public class PhotoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Empty until the first reloadFromCache, so the grid starts with no items.
	 */
	private ArrayList<Photo> photos = new ArrayList<>();

	public PhotoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void reloadFromCache() {
		photos = App.getPhotoCache().latestVisiblePhotos();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Photo getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The creation time is the photo's id in the cache.
		return getItem(position).localCreated;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered.
			convertView = inflater.inflate(R.layout.list_item_photo, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// fit sizes the image to the cell's measured size, and centerCrop fills the cell by
		// cropping the edges.
		Picasso.with(context).load(getItem(position).file).fit().centerCrop().into(image);
		return convertView;
	}
}
