package mivinor.pvt.activities.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of items whose holders report clicks to one listener.
 */
public abstract class ArrayClickAdapter<O, VH extends ArrayClickHolder> extends RecyclerView.Adapter<VH> {

	public interface OnItemClickListener {
		void onItemClick(ArrayClickAdapter adapter, View view, int position, long itemId);
	}

	// Read by ArrayClickHolder.
	OnItemClickListener listener;

	protected ArrayList<O> items = new ArrayList<>();

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	// null is taken as an empty list.
	public void setItems(ArrayList<O> items) {
		this.items = (items == null) ? new ArrayList<O>() : items;
		notifyDataSetChanged();
	}

	// null when position is out of range.
	public O getItem(int position) {
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
