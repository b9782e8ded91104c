/*
 * Shows a one-to-one chat with the user whose id arrives in the "userId" intent extra, and lets
 * the device user send text to that user. onCreate wires the views and calls refreshData, which
 * fills the header from the conference cache and then calls refreshMessages, which loads the
 * thread from the message cache, marks it read and scrolls to the newest row. Event-bus callbacks
 * for conference and message changes rerun these same two refresh paths. Each path closes the
 * screen once getChatUser stops yielding a usable user. sendMessage only hands text to the message
 * cache; the list itself is redrawn only by refreshMessages.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.MessagesAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.UserPhotoView;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.messaging.Message;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.messaging.MessagesChanged;
import mivinor.pvt.utils.Notifier;
import mivinor.pvt.utils.Ui;

import java.util.ArrayList;
import java.util.Collections;

public class MessagesActivity extends BaseEventActivity {

  UserPhotoView photo;
  TextView name;
  View online;
  View offline;
  RecyclerView recycler;
  EditText compose;
  ImageView send;

  /**
   * Declared as the generic click adapter but built as a MessagesAdapter in onCreate.
   */
  ArrayClickAdapter<Message, MessagesAdapter.Holder> adapter;

  /**
   * Builds the launch intent; getChatUserId reads the id back and falls back to 0 when the extra
   * is absent.
   */
  public static Intent startIntentWithUserId(Context context, int userId) {
    Intent intent = new Intent(context, MessagesActivity.class);
    intent.putExtra("userId", userId);
    return intent;
  }

  public static void startWithUserId(Context context, int userId) {
    context.startActivity(startIntentWithUserId(context, userId));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_messages;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    photo = (UserPhotoView) findViewById(R.id.photo);
    name = (TextView) findViewById(R.id.name);
    online = findViewById(R.id.online);
    offline = findViewById(R.id.offline);
    recycler = (RecyclerView) findViewById(R.id.recycler);
    compose = (EditText) findViewById(R.id.compose);
    send = (ImageView) findViewById(R.id.send);

    // Initialize views
    Ui.showKeyboard(this, compose);
    compose.requestFocus();
    // Reverse layout puts adapter position 0 at the bottom of the screen. The list reversed in
    // refreshMessages therefore shows its first item lowest, and scrollToBottomAsync targets
    // position 0.
    recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
    adapter = new MessagesAdapter();
    recycler.setAdapter(adapter);
    compose.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
          scrollToBottomAsync();
        }
      }
    });
    compose.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's send action is consumed; returning false for any other action leaves
        // it to default handling.
        if(actionId == EditorInfo.IME_ACTION_SEND) {
          sendMessage();
          return true;
        } else {
          return false;
        }
      }
    });
    send.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendMessage();
      }
    });

    // Load data
    refreshData();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Cancel any outstanding message notifications while this screen is shown
    Notifier.cancelMessagesNotification();
  }

  @Override
  public void onEventMainThread(ConferenceDataChanged e) {
    super.onEventMainThread(e);
    refreshData();
  }

  /**
   * Unlike the conference handler, this reloads only the message list and leaves the header
   * untouched.
   */
  public void onEventMainThread(MessagesChanged e) {
    // Make sure this pertains to us before reloading the view.
    if(e.userIds.contains(getChatUserId())) {
      refreshMessages();
    }
  }

  private void refreshData() {
    // Do we still have a usable user?
    User user = getChatUser();
    // A user who is gone or no longer passes the contacts check ends the screen instead of leaving
    // stale data shown.
    if(user == null) {
      finish();
    } else {
      photo.watchUser(user);
      photo.refreshColors(App.getConferenceCache().memory);
      name.setText(user.name);
      online.setVisibility(user.loggedIn ? View.VISIBLE : View.GONE);
      offline.setVisibility(user.loggedIn ? View.GONE : View.VISIBLE);
      compose.setHint(user.loggedIn ? R.string.messages_compose_hint_user_loggedin : R.string.messages_compass_hint_user_loggedout);
      refreshMessages();
    }
  }

  private void refreshMessages() {
    User user = getChatUser();
    if(user == null) {
      finish();
    } else {
      // Load the list of messages with this user and mark them read
      ArrayList<Message> messages = App.getMessageCache().getMessages(user.id);
      // Reversed so that, with the reversed layout set in onCreate, the last message the cache
      // returns lands at position 0, the bottom row.
      Collections.reverse(messages);
      adapter.setItems(messages);
      // Every refresh, including one triggered by a MessagesChanged event, marks this user's
      // messages read while the screen is open.
      App.getMessageCache().markMessagesRead(user.id);
      scrollToBottomAsync();
    }
  }

  private User getChatUser() {
    Conference conf = App.getConferenceCache().memory;
    // The lookup result goes straight to the contacts check, whose verdict decides between
    // returning the user and returning null.
    User user = conf.userById.get(getChatUserId());
    return ContactsActivity.contactsAndMessagingToUserUsable(conf, user) ? user : null;
  }

  private int getChatUserId() {
    return getIntent().getIntExtra("userId", 0);
  }

  private void sendMessage() {
    // Input is trimmed, so whitespace-only text counts as empty and is not posted; the field is
    // still cleared and the keyboard hidden.
    String text = compose.getText().toString().trim();
    compose.setText("");
    Ui.hideKeyboard(this, compose);
    User user = getChatUser();
    if(user != null && !TextUtils.isEmpty(text)) {
      App.getMessageCache().postMessage(user, text);
    }
  }

  private void scrollToBottomAsync() {
    // Runs 200 ms later through the handler; with no items there is nothing to scroll to, so it
    // does nothing.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        int count = adapter.getItemCount();
        if(count > 0) {
          recycler.smoothScrollToPosition(0);
        }
      }
    }, 200);
  }

}
