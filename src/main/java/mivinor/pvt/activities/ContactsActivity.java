/*
 * Lists conference users in one of three modes, chosen from the starting feature: contacts that
 * open a bio, message threads, or picking the recipient of a new message. The static helpers
 * combine conference flags, the user list and login state to decide whether contacts, messaging
 * and bookmarks can be used, optionally toward one given user. onCreate picks the mode and
 * subtitle, builds a ContactsAdapter for that mode and routes taps by mode. reloadWithFilter
 * refills the list from the cache through the subtitle bar's search filter and recolors the
 * new-message button. It runs after search changes and after conference or user changes, and in
 * MESSAGES mode also after message changes.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.ContactsAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.UserPhotoView;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.messaging.UserMessageUnread;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.messaging.MessagesChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.utils.Notifier;

public class ContactsActivity extends BaseEventActivity {

    // ------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------
    public static boolean contactsEnabled(Conference conf) {
        // Contacts need a valid conference, the contacts feature and at least one user.
        return conf.isValid() && conf.featureEnabled(Feature.CONTACTS) && !conf.users.isEmpty();
    }

    public static boolean contactsAndMessagingEnabled(Conference conf) {
        return contactsEnabled(conf) && conf.featureEnabled(Feature.MESSAGING);
    }

    public static boolean contactsAndMessagingUsable(Conference conf) {
        return contactsAndMessagingEnabled(conf) && App.getStatusCache().loggedIn();
    }

    public static boolean contactsAndBookmarksUsable(Conference conf) {
        return contactsEnabled(conf) && conf.featureEnabled(Feature.BOOKMARKS) && App.getStatusCache().loggedIn();
    }

    public static boolean contactsAndMessagingToUserUsable(Conference conf, User user) {
        // The null check comes first, so a null user never reaches canStartIntercationBy.
        return (user != null)
                && contactsAndMessagingUsable(conf)
                && user.canStartIntercationBy(App.getStatusCache().getValidLoggedInUser());
    }

    public static boolean contactsAndBookmarksToUserUsable(Conference conf, User user) {
        return (user != null)
                && contactsAndBookmarksUsable(conf)
                && user.canStartIntercationBy(App.getStatusCache().getValidLoggedInUser());
    }

    public static Intent messagingStartIntent(Context context) {
        Intent intent = new Intent(context, ContactsActivity.class);
        // Opens the screen in MESSAGES mode.
        intent.putExtra("feature", Feature.MESSAGING);
        return intent;
    }

    // ------------------------------------------------------------------------
    // Contents
    // ------------------------------------------------------------------------
    private Mode mode;

    private RecyclerView recycler;
    private ContactsAdapter adapter;

    /**
     * A button for starting a new message, shown only in MESSAGES mode.
     */
    private UserPhotoView newMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any feature other than CONTACTS or MESSAGING, including none, selects recipient picking,
        // which still shows the messaging subtitle.
        Feature feature = getStartingFeature();
        if (Feature.CONTACTS == feature) {
            mode = Mode.CONTACTS;
            setSubtitle(feature, App.getConferenceCache().memory);
        } else if (Feature.MESSAGING == feature) {
            mode = Mode.MESSAGES;
            setSubtitle(feature, App.getConferenceCache().memory);
        } else {
            mode = Mode.CONTACTS_FOR_MESSAGE;
            setSubtitle(Feature.MESSAGING, App.getConferenceCache().memory);
        }

        recycler = (RecyclerView) findViewById(R.id.recycler);
        newMessage = (UserPhotoView) findViewById(R.id.new_message);

        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsAdapter(this, mode);
        recycler.setAdapter(adapter);

        reloadWithFilter();
        setSearchListener(new Subtitlebar.OnSearchFilterChangedListener() {
            @Override
            public void onSearchFilterChanged(Subtitlebar.Filter filter) {
                reloadWithFilter();
            }
        });

        adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayClickAdapter adapter, View view, int position, long itemId) {
                // Every row is a UserMessageUnread, and only its user is used to pick the target
                // screen.
                UserMessageUnread umsg = (UserMessageUnread) adapter.getItem(position);

                switch (mode) {
                    case CONTACTS:
                        BiosSingleActivity.startWithUser(ContactsActivity.this, umsg.user);
                        break;

                    case MESSAGES:
                        MessagesActivity.startWithUserId(ContactsActivity.this, umsg.user.id);
                        break;

                    case CONTACTS_FOR_MESSAGE:
                        MessagesActivity.startWithUserId(ContactsActivity.this, umsg.user.id);
                        // Closes the picker once a recipient is chosen, so leaving the new thread
                        // does not return to the picker.
                        finish();
                        break;
                }
            }
        });

        if (mode == Mode.MESSAGES) {
            newMessage.watchUser(null);
            newMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // without a feature extra the new activity lets the user pick a recipient for a new message
                    startActivity(new Intent(ContactsActivity.this, ContactsActivity.class));
                }
            });
        } else {
            newMessage.setVisibility(View.GONE);
        }

        // Reloads again now that the new-message button is set up, since reloadWithFilter also
        // recolors that button.
        reloadWithFilter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mode == Mode.MESSAGES) {
            // Clears the pending message notification every time the thread list comes to the
            // foreground, not only when it is created.
            Notifier.cancelMessagesNotification();
        }
    }

    @Override
    public void onEventMainThread(ConferenceDataChanged e) {
        super.onEventMainThread(e);
        reloadWithFilter();
    }

    @Override
    public void onEventMainThread(UserChanged e) {
        super.onEventMainThread(e);
        reloadWithFilter();
    }

    public void onEventMainThread(MessagesChanged e) {
        // Only MESSAGES mode shows message data, so the other modes ignore message changes.
        if (mode == Mode.MESSAGES) {
            reloadWithFilter();
        }
    }

    public void reloadWithFilter() {
        adapter.reloadFromCache(getSearchFilter());
        newMessage.refreshColors(App.getConferenceCache().memory);
    }

    // ------------------------------------------------------------------------
    public enum Mode {
        /**
         * Tapping a user opens their bio.
         */
        CONTACTS,
        /**
         * Tapping a user opens the message thread with them.
         */
        MESSAGES,
        /**
         * Tapping a user opens the message thread with them and closes this list.
         */
        CONTACTS_FOR_MESSAGE
    }

}
