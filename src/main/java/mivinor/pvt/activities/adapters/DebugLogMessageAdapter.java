/*
 * Lists the debug log scrollback in a ListView adapter, one row per message with level, time and
 * text coloured by level. The list is fetched at construction and again in reloadFromDLog, which
 * then notifies the list view, so rows show only what the last fetch returned. Rows are recycled
 * through a ViewHolder stored in the view's tag. Each accessor handles a null list or a position
 * past the end by returning zero, null or placeholder text.
 */
package mivinor.pvt.activities.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.debuglog.LogMessage;
import mivinor.pvt.utils.Dates;

import java.util.ArrayList;

public class DebugLogMessageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<LogMessage> messages;

	public DebugLogMessageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		messages = DLog.getScrollbackCopy();
	}

	public void reloadFromDLog() {
		// Replaces the whole list, then notifies, so the ListView rebinds against the new entries.
		messages = DLog.getScrollbackCopy();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public LogMessage getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return messages != null && position < messages.size() ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		LogMessage msg = getItem(position);
		// A missing message reports id 0.
		return msg != null ? msg.id : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder views;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_logmessage, parent, false);
			views = new ViewHolder();

			views.level = (TextView) convertView.findViewById(R.id.level);
			views.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			views.message = (TextView) convertView.findViewById(R.id.message);

			// The holder rides on the view's tag so recycled rows skip the findViewById lookups.
			convertView.setTag(views);
		} else {
			views = (ViewHolder) convertView.getTag();
		}

		LogMessage msg = getItem(position);

		if (msg != null) {
			views.level.setText(msg.logLevelString());
			views.timestamp.setText(Dates.FORMAT_HMS.print(msg.timestamp));
			views.message.setText(msg.message);
		} else {
			views.level.setText("UNKNOWN");
			views.timestamp.setText("?");
			views.message.setText("?");
		}

		// Computed even for a null message, which falls back to the unknown colour.
		int color = logLevelColor(msg);
		views.level.setTextColor(color);
		views.timestamp.setTextColor(color);
		views.message.setTextColor(color);

		return convertView;
	}

	private int logLevelColor(LogMessage msg) {
		int colorId = R.color.debuglog_unknown;
		if (msg != null) {
			// The cases are the android.util.Log priority constants; any other level keeps the
			// unknown colour.
			switch (msg.level) {
				case Log.VERBOSE:
					colorId = R.color.debuglog_verbose;
					break;
				case Log.DEBUG:
					colorId = R.color.debuglog_debug;
					break;
				case Log.INFO:
					colorId = R.color.debuglog_info;
					break;
				case Log.WARN:
					colorId = R.color.debuglog_warn;
					break;
				case Log.ERROR:
					colorId = R.color.debuglog_error;
					break;
				case Log.ASSERT:
					colorId = R.color.debuglog_assert;
					break;
			}
		}

		return context.getResources().getColor(colorId);
	}

	private static class ViewHolder {
		TextView level;
		TextView timestamp;
		TextView message;
	}
}
