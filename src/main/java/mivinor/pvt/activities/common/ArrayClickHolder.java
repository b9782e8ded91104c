package mivinor.pvt.activities.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ArrayClickHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	ArrayClickAdapter adapter;
	// Position of this item in linear list, or -1.
	int linearPosition = -1;

	public ArrayClickHolder(ArrayClickAdapter adapter, View v) {
		super(v);
		this.adapter = adapter;
	}

	// Returns real position from RecyclerView, if available. Otherwise linear position.
	public int getRealOrLinearPosition() {
		// getPosition() gives NO_POSITION when the holder is not attached to a RecyclerView, as
		// with LinearListAdapter rows, so the linear index set there is used instead.
		int pos = getPosition();
		if (pos == RecyclerView.NO_POSITION)
			pos = linearPosition;
		return pos;
	}

	// Call listener with real or linear position.
	@Override
	public void onClick(View v) {
		// Clicks are dropped silently while no adapter or listener is set.
		if (adapter != null && adapter.listener != null) adapter.listener.onItemClick(
				this.adapter, v, getRealOrLinearPosition(), getItemId()
		);
	}
}
