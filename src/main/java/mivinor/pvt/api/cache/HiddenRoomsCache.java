/*
 * Persists the set of room ids the user chose to hide. Each change is saved and announced with a
 * HiddenRoomsChanged event. When loaded, and whenever limitAvailableRooms is called, ids of rooms
 * without sessions in the given conference are dropped.
 */
package mivinor.pvt.api.cache;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.HiddenRoomsData;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Room;
import mivinor.pvt.api.events.HiddenRoomsChanged;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashSet;

public class HiddenRoomsCache extends JsonFileCache<HiddenRoomsData> {

    @Override
    protected Type getType() {
        return new TypeToken<HiddenRoomsData>(){}.getType();
    }

    @Override
    protected HiddenRoomsData initialValue() {
        return new HiddenRoomsData();
    }

    @Override
    public File getFile() {
        return new File(App.context.getFilesDir(), "hiddenrooms.json");
    }

    @Override
    protected void normalizeAndValidate() {
        // Runs from the base constructor, so it reads App.getConferenceCache() while this cache is
        // still being built.
        if (memory != null) {
            memory.normalize();
            limitAvailableRooms(App.getConferenceCache().memory);
        }
    }

    public synchronized boolean isHidden(int roomId) {
        return memory.hidden.contains(roomId);
    }

    public synchronized boolean anyHidden() {
        return !memory.hidden.isEmpty();
    }

    public synchronized void limitAvailableRooms(Conference conf) {
        HashSet<Integer> roomsWithSessions = new HashSet<>();
        for (Room room : conf.rooms) {
            if (room.hasSessions(conf)) {
                roomsWithSessions.add(room.id);
            }
        }
        // retainAll returns true only when something was removed, so the save and the event happen
        // only on a real change. Example: hidden {3, 7} with rooms having sessions {3, 5} leaves
        // {3}, and an event is posted.
        if (memory.hidden.retainAll(roomsWithSessions)) {
            saveToFileIgnoreErrors();
            EventBus.getDefault().post(new HiddenRoomsChanged());
        }
    }

    /**
     * The save and the event happen even when the set is unchanged, for example when hiding a room
     * that is already hidden.
     */
    public synchronized void setHidden(int roomId, boolean hidden) {
        if (hidden) {
            memory.hidden.add(roomId);
        }
        else {
            memory.hidden.remove(roomId);
        }
        saveToFileIgnoreErrors();
        EventBus.getDefault().post(new HiddenRoomsChanged());
    }
}
