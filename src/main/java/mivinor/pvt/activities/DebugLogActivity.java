package mivinor.pvt.activities;

import android.os.Bundle;
import android.widget.ListView;

import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.DebugLogMessageAdapter;
import mivinor.pvt.api.events.DebugLogAppended;

/**
 * Shows the debug log and reloads it whenever a line is appended.
 */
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

        adapter = new DebugLogMessageAdapter(this);
        list.setAdapter(adapter);

        // Runs before layout, when the height may still be 0, so the list may not end up scrolled.
        list.scrollTo(0, list.getHeight());
    }

    public void onEventMainThread(DebugLogAppended e) {
        // Reads the whole log again instead of adding only the new line.
        adapter.reloadFromDLog();
    }

}
