/*
 * Presents a checklist of the rooms that have sessions and lets the user hide or show each one
 * through the hidden-rooms cache. It is a plain Activity that registers itself on the default
 * event bus in onCreate and unregisters in onDestroy. It rebuilds the list whenever conference
 * data changes.
 */
package mivinor.pvt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.cache.HiddenRoomsCache;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Room;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;

public class SessionsRoomsPopupActivity extends Activity {

  LinearLayout list;

  public static void start(Context context) {
    Intent intent = new Intent(context, SessionsRoomsPopupActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sessions_rooms_popup);

    list = (LinearLayout) findViewById(R.id.list);

    EventBus.getDefault().register(this);
    refreshRooms();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(ConferenceDataChanged e) {
    refreshRooms();
  }

  public void refreshRooms() {
    Conference conf = App.getConferenceCache().memory;
    HiddenRoomsCache hiddenCache = App.getHiddenRoomsCache();
    if(conf.isValid()) {
      // The list is rebuilt from scratch on each call, so rooms are not added twice.
      list.removeAllViews();
      for(Room room : conf.rooms) {
        if(room.hasSessions(conf)) {
          // Captured as a final local so each click listener writes to its own room.
          final int roomId = room.id;
          View view = getLayoutInflater().inflate(R.layout.list_item_session_rooms_popup_room, list, false);
          CheckBox check = (CheckBox) view.findViewById(R.id.check);
          check.setText(room.name);
          // A ticked box means the room is shown, so the hidden flag is stored as the inverse of
          // the checked state.
          check.setChecked(!hiddenCache.isHidden(roomId));
          check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              App.getHiddenRoomsCache().setHidden(roomId, !((CheckBox) v).isChecked());
            }
          });
          list.addView(view);
        }
      }
    } else {
      // An invalid conference closes the popup.
      finish();
    }
  }

}
