/*
 * Stores message conversations. byMessageId is keyed by localId, byUserId holds a list per
 * correspondent, and the cache also keeps a set of unread correspondents, a flag for pending
 * uploads and an afterMicros cursor. postMessage adds an outgoing message locally and raises the
 * upload flag. A sync reads getPendingMessages for the cursor and the upload list, then passes the
 * server response to deliverReceivedMessages, which merges it, advances the cursor, posts
 * MessagesChanged and may show a notification. getLatestMessages builds the per-user summary,
 * newest first.
 */
package mivinor.pvt.api.cache;

import android.util.Pair;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.messaging.Message;
import mivinor.pvt.api.data.messaging.MessageCacheData;
import mivinor.pvt.api.data.messaging.MessagesResponseData;
import mivinor.pvt.api.data.messaging.UserMessageUnread;
import mivinor.pvt.api.data.messaging.WireDownloadMessage;
import mivinor.pvt.api.data.messaging.WireUploadMessage;
import mivinor.pvt.api.events.messaging.MessagePosted;
import mivinor.pvt.api.events.messaging.MessagesChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Notifier;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MessageCache extends JsonFileCache<MessageCacheData> {

    @Override
    protected Type getType() {
        return new TypeToken<MessageCacheData>() {
        }.getType();
    }

    @Override
    protected MessageCacheData initialValue() {
        return new MessageCacheData();
    }

    @Override
    public File getFile() {
        return new File(App.context.getFilesDir(), "messages.json");
    }

    @Override
    protected void normalizeAndValidate() {
        // Validity is checked before normalizing, the reverse of DownloadCache's order; failure
        // makes the base constructor start from an empty value.
        if (!memory.isValidBeforeNormalization()) {
            memory = null;
        }
        else {
            memory.normalize();
        }
    }

    public synchronized int numUnreadCorrespondents() {
        return memory.unreadUserIds.size();
    }

    public synchronized void markMessagesRead(int userId) {
        // Saves and posts only when the id was actually in the unread set.
        if (memory.unreadUserIds.remove(userId)) {
            saveToFileIgnoreErrors();
            EventBus.getDefault().post(new MessagesChanged(userId));
        }
    }

    public synchronized boolean hasMessages(int userId) {
        ArrayList<Message> internal = memory.byUserId.get(userId);
        return internal != null && !internal.isEmpty();
    }

    public synchronized ArrayList<Message> getMessages(int userId) {
        ArrayList<Message> internal = memory.byUserId.get(userId);
        // Returns a copy, so callers can iterate without the lock and cannot change the cached
        // list.
        return internal == null ? new ArrayList<Message>() : new ArrayList<>(
                internal);
    }

    public synchronized void postMessage(User to, String text) {
        Message m = new Message(to, text);
        memory.byMessageId.put(m.localId, m);
        // A correspondent's list is created when the first message to them is posted.
        if (!memory.byUserId.containsKey(to.id)) {
            memory.byUserId.put(to.id, new ArrayList<Message>());
        }
        memory.byUserId.get(to.id).add(m);
        memory.messagesPendingUpload = true;
        saveToFileIgnoreErrors();
        EventBus.getDefault().post(new MessagePosted(to.id));
    }

    public synchronized Pair<Long, List<WireUploadMessage>> getPendingMessages() {
        ArrayList<WireUploadMessage> wires = new ArrayList<>();
        // When the flag is clear, the list is empty, but the current cursor is still returned.
        if (memory.messagesPendingUpload) {
            for (Map.Entry<Long, Message> kv : memory.byMessageId.entrySet()) {
                Message m = kv.getValue();
                if (m.pendingUpload) {
                    wires.add(new WireUploadMessage(m));
                }
            }
        }
        // The cursor and the list are read under the same lock, so they describe one consistent
        // state.
        return new Pair<>(memory.afterMicros, wires);
    }

    public synchronized void deliverReceivedMessages(MessagesResponseData resp) {
        Conference conf = App.getConferenceCache().memory;
        // Without a valid conference or a logged-in user, the whole response is dropped and
        // afterMicros is not advanced.
        if (!conf.isValid()) {
            return;
        }
        User myself = App.getStatusCache().getValidLoggedInUser();
        if (myself == null) {
            return;
        }
        HashSet<Integer> notifyChanged = new HashSet<>();
        boolean incomingMessagesReceived = false;
        for (WireDownloadMessage wire : resp.messages) {
            if (wire == null) {
                DLog.e("Received null message from server.");
                continue;
            }
            Message m = new Message(wire);
            m.normalize();
            if (!m.isValid(conf, myself)) {
                DLog.e("Received invalid message %d from server.", wire.localId);
                continue;
            }
            // Only a localId not seen before marks its correspondent unread, whether the message
            // is incoming or not. A redelivered message replaces the stored copy without marking
            // it unread.
            if (!memory.byMessageId.containsKey(m.localId)) {
                memory.unreadUserIds.add(m.correspondent());
                if (m.incoming()) {
                    incomingMessagesReceived = true;
                }
            }
            memory.byMessageId.put(m.localId, m);
            notifyChanged.add(m.correspondent());
        }
        // byUserId is not updated in the loop above; this call runs after all new messages are in
        // byMessageId.
        memory.removeMessagesFromMissingContactsAndRefreshTransientFields();
        // The cursor advances even when some messages in the response were skipped as null or
        // invalid.
        memory.afterMicros = resp.afterMicros;
        saveToFileIgnoreErrors();
        if (!notifyChanged.isEmpty()) {
            EventBus.getDefault().post(new MessagesChanged(notifyChanged));
        }
        // if there were both some old unread messages and some new incoming
        // ones, user will be notified of both, so that's ok.
        if (incomingMessagesReceived) {
            // A notification is considered only when a new incoming message arrived, and it
            // receives the unread summaries only.
            Notifier.notifyIfUnreadMessagesAndNotLookingAtMessages(getLatestMessages(false));
        }
    }

    /**
     * Users missing from the conference and empty lists are skipped. The latest message is the
     * last element of each list, so this relies on list order.
     */
    public synchronized ArrayList<UserMessageUnread> getLatestMessages(boolean includeRead) {
        Conference conf = App.getConferenceCache().memory;
        ArrayList<UserMessageUnread> userMsgs = new ArrayList<>(memory.byUserId.size());
        for (Map.Entry<Integer, ArrayList<Message>> kv : memory.byUserId.entrySet()) {
            User user = conf.userById.get(kv.getKey());
            if (user == null) {
                continue;
            }
            ArrayList<Message> messages = kv.getValue();
            if (messages == null || messages.isEmpty()) {
                continue;
            }
            UserMessageUnread umsg = new UserMessageUnread(user);
            umsg.latestMessage = messages.get(messages.size() - 1);
            umsg.unread = memory.unreadUserIds.contains(user.id);
            if (umsg.unread || includeRead) {
                userMsgs.add(umsg);
            }
        }
        Collections.sort(userMsgs, new UserMessageUnread.ByLatestMessageTime());
        return userMsgs;
    }
}
