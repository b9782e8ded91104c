package mivinor.pvt.activities.common;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

/**
 * Linear list (LinearLayout instead of RecyclerView) with inbuilt
 * listener for ArrayClickAdapters.
 *
 * Uses ArrayClickAdapter item + holder interface, however RecyclerView
 * will never be used.
 */
public class LinearListAdapter<O, VH extends ArrayClickHolder> {

	LinearLayout view;
	ArrayClickAdapter<O, VH> adapter;

	// Constructor will automatically load adapter items to container.
	public LinearListAdapter(LinearLayout view, ArrayClickAdapter<O, VH> adapter) {
		this.view = view;
		this.adapter = adapter;
		// Only onChanged is handled, so range-specific notifications such as notifyItemInserted do
		// not rebuild the rows.
		adapter.registerAdapterDataObserver(observer);
		refreshChildren();
	}

	private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			refreshChildren();
		}
	};

	// Adds contents to container.
	private void refreshChildren() {
		// Every change rebuilds all rows from scratch with new holders, so cost grows with item
		// count and nothing is recycled.
		view.removeAllViews();

		for (int i = 0; i < adapter.getItemCount(); i++) {
			VH holder = adapter.createViewHolder(view, 0);
			// Set before binding so that clicks can report the row index, since getPosition() has
			// no RecyclerView to ask.
			holder.linearPosition = i;
			adapter.onBindViewHolder(holder, i);
			view.addView(holder.itemView);
		}
	}
}
