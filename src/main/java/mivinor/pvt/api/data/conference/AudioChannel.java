/*
 * One audio channel tied to a room and a language. normalize(conf) resets roomId to 0 when the
 * room is not in conf.roomById and supplies a default language, which lets isValid reject the
 * channel; Audio relies on this to prune its list. roomName and toString read the room from the
 * app-wide conference cache, not from the conference passed to normalize.
 */
package mivinor.pvt.api.data.conference;

import com.google.gson.annotations.SerializedName;

import mivinor.pvt.App;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AudioChannel {
    public long id;
    /**
     * Mapped to the JSON name "default", which is a Java keyword and cannot be used as a field
     * name.
     */
    public @SerializedName("default")
    boolean isDefault;
    public boolean visible;
    public boolean live;
    public int roomId;
    public AudioLanguage lang;

    public void normalize(Conference conf) {
        if (!conf.roomById.containsKey(roomId)) {
            roomId = 0;
        }
        lang = (lang == null) ? new AudioLanguage() : lang;
        lang.normalize();
    }

    public boolean isValid() {
        return (id > 0 && roomId > 0 && lang.isValid());
    }

    /**
     * Returns "NO ROOM" when the id has no entry in the cached conference, for example roomId 0
     * after normalize dropped an unknown room.
     */
    public String roomName() {
        final Conference conf = App.getConferenceCache().memory;
        final Room room = conf.roomById.get(roomId);
        return (room == null) ? "NO ROOM" : room.name;
    }

    @Override
    public String toString() {
        return roomName() + " - " + lang.name;
    }

    /**
     * Uses String.compareTo on language names, so the order is case-sensitive and "Zulu" sorts
     * before "english".
     */
    public static class ByLanguageName implements Comparator<AudioChannel> {
        @Override
        public int compare(AudioChannel lhs, AudioChannel rhs) {
            return lhs.lang.name.compareTo(rhs.lang.name);
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(isDefault)
                .append(visible)
                .append(live)
                .append(roomId)
                .append(lang)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                final AudioChannel o = (AudioChannel)obj;
                result = new EqualsBuilder()
                        .append(this.id, o.id)
                        .append(this.isDefault, o.isDefault)
                        .append(this.visible, o.visible)
                        .append(this.live, o.live)
                        .append(this.roomId, o.roomId)
                        .append(this.lang, o.lang)
                        .isEquals();
            }
        }
        return result;
    }
}
