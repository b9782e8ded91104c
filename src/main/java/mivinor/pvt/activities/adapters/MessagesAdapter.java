/*
 * Binds chat messages to a RecyclerView through ArrayClickAdapter, with two row layouts chosen by
 * whether a message is incoming. Stable ids come from each message's localId. Only outgoing rows
 * get a status mark.
 */
package mivinor.pvt.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.api.data.messaging.Message;

public class MessagesAdapter extends ArrayClickAdapter<Message,MessagesAdapter.Holder> {

    public static class Holder extends ArrayClickHolder {
        public TextView text;
        public TextView status;

        public Holder(ArrayClickAdapter adapter, View view) {
            super(adapter, view);
            this.text = (TextView)view.findViewById(R.id.text);
            this.status = (TextView)view.findViewById(R.id.status);
            // Taps anywhere on the row go to the holder, which ArrayClickHolder turns into the
            // adapter's click handling.
            view.setOnClickListener(this);
        }
    }

    private static final int VIEW_TYPE_INCOMING = 0;
    private static final int VIEW_TYPE_OUTGOING = 1;

    public MessagesAdapter() {
        // Stable ids rely on getItemId returning a distinct localId for each message.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).incoming() ? VIEW_TYPE_INCOMING : VIEW_TYPE_OUTGOING;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).localId;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType selects the incoming or outgoing layout.
        int layout_id =
                viewType == VIEW_TYPE_INCOMING ?
                        R.layout.list_item_message_incoming :
                        R.layout.list_item_message_outgoing;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout_id, parent, false);
        return new Holder(this, v);
    }

    public void onBindViewHolder(Holder holder, int position) {
        Message msg = getItem(position);
        holder.text.setText(msg.text);
        if (getItemViewType(position) == VIEW_TYPE_OUTGOING) {
            // A pending upload takes precedence, so a message that is pending and marked delivered
            // still shows "...". Otherwise a single space is set, so a recycled row does not keep
            // an earlier mark.
            if (msg.pendingUpload) {
                holder.status.setText("...");
            }
            else if (msg.delivered) {
                holder.status.setText("\u2713");
            }
            else {
                holder.status.setText(" ");
            }
        }
    }

}
