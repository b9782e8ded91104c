/*
 * Shows the debug log's lines in a list backed by DebugLogMessageAdapter, and reloads the whole
 * list from the log each time a DebugLogAppended event arrives.
 */
package mivinor.pvt.activities;

import android.os.Bundle;
import android.widget.ListView;

import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.DebugLogMessageAdapter;
import mivinor.pvt.api.events.DebugLogAppended;

public class DebugLogActivity extends BaseEventActivity {

    // ------------------------------------------------------------------------
    // Contents
    // ------------------------------------------------------------------------
    ListView list;
    DebugLogMessageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debuglog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        list = (ListView) findViewById(R.id.message_list);

        // With an empty log, getCount() is 0 and the selection below asks for position -1.
        adapter = new DebugLogMessageAdapter(this);
        list.setAdapter(adapter);

        // Selecting the last line before layout makes the first layout show the newest lines.
        list.setSelection(adapter.getCount() - 1);
    }

    public void onEventMainThread(DebugLogAppended e) {
        // Only reloads the lines; the jump to the newest line happens once in onCreate and is not
        // repeated here.
        adapter.reloadFromDLog();
    }

}
