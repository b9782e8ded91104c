/*
 * Holds a conference's audio setup, one server plus a list of channels, and after normalize() the
 * lookup maps built from them. Conference.normalize() calls normalize(conf) and then isValid().
 * normalize first fills nulls and drops null or invalid channels, then indexes the remaining ones
 * by id and groups them per room, with each room's list sorted by language name. The room grouping
 * reads conf.roomById, so that map must already be filled. Equality and hashing cover only the
 * server and the channel list, not the derived maps.
 */
package mivinor.pvt.api.data.conference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Audio {
    public AudioServer server;
    public List<AudioChannel> channels;

    // data from normalize()
    public transient Map<Long, AudioChannel> channelById;
    /**
     * Keyed by room id. Rooms with no valid channel get no entry, so a lookup for them returns
     * null rather than an empty list.
     */
    public transient Map<Integer, List<AudioChannel>> channelsByRoomId;

    public void normalize(Conference conf) {
        server = (server == null) ? new AudioServer() : server;
        channels = (channels == null) ? new ArrayList<AudioChannel>() : channels;

        server.normalize();

        // Removal goes through the iterator so the list can shrink while it is walked. A channel
        // whose room is unknown gets roomId 0 in its own normalize and so fails isValid here.
        final Iterator<AudioChannel> iter = channels.iterator();
        while (iter.hasNext()) {
            final AudioChannel chan = iter.next();
            if (chan != null) {
                chan.normalize(conf);
                if (!chan.isValid()) {
                    iter.remove();
                }
            } else {
                iter.remove();
            }
        }

        // Both maps are rebuilt from scratch on each call, so entries from an earlier normalize
        // never remain. A repeated channel id keeps the last channel in list order.
        channelById = new HashMap<>(channels.size());
        channelsByRoomId = new HashMap<>(conf.rooms.size());
        for (final AudioChannel channel : channels) {
            channelById.put(channel.id, channel);
            final Room room = conf.roomById.get(channel.roomId);
            if (room != null) {
                if (!channelsByRoomId.containsKey(channel.roomId)) {
                    channelsByRoomId.put(channel.roomId, new ArrayList<AudioChannel>());
                }
                channelsByRoomId.get(channel.roomId).add(channel);
            }
        }

        for (final List<AudioChannel> chanList : channelsByRoomId.values()) {
            Collections.sort(chanList, new AudioChannel.ByLanguageName());
        }
    }

    /**
     * After normalize every remaining channel is valid. In practice this is true when the server
     * passes its checks and at least one channel is left, and an empty channel list makes it
     * false.
     */
    public boolean isValid() {
        boolean result = false;
        if (server.isValid() && !channels.isEmpty()) {
            result = true;
            for (final AudioChannel channel : channels) {
                if (!channel.isValid()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(server)
                .append(channels)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                final Audio o = (Audio)obj;
                result = new EqualsBuilder()
                        .append(this.server, o.server)
                        .append(this.channels, o.channels)
                        .isEquals();
            }
        }
        return result;
    }
}
