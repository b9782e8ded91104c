/*
 * Profile page for the user named by the userId intent extra. It shows a header, optional
 * save-contact and message buttons, the bio text and a pager of that user's sessions. refreshData
 * resolves the user from the cached conference, finishes when none is found, and otherwise
 * rebuilds every view. It runs on create, on conference changes and on both bookmark change
 * events. Each button rechecks its usability when tapped, and if the action is no longer allowed
 * it refreshes the screen instead of acting.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.SessionsBiosAdapter;
import mivinor.pvt.activities.common.UserPhotoView;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.events.bookmarks.BookmarksChanged;
import mivinor.pvt.api.events.bookmarks.SessionBookmarksChanged;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Ui;

public class BiosSingleActivity extends BaseEventActivity {
	View headerBox;
	TextView name;
	TextView organization;
	TextView homescreenTitle;
	UserPhotoView photo;
	
	View buttonsBox;
	View bookmark;
	ImageView bookmarkImage;
	TextView bookmarkText;
	View message;
	ImageView messageImage;
	TextView messageText;
	
	TextView bio;
	CirclePageIndicator indicator;
	ViewPager pager;
	SessionsBiosAdapter adapter;
	
	public static void startWithUser(Context context, User user) {
		Intent intent = new Intent(context, BiosSingleActivity.class);
		intent.putExtra("userId", user.id);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bios_single;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // keep the soft keyboard hidden
		headerBox = findViewById(R.id.header_box);
		name = (TextView) findViewById(R.id.name);
		organization = (TextView) findViewById(R.id.organization);
		homescreenTitle = (TextView) findViewById(R.id.homescreen_title);
		photo = (UserPhotoView) findViewById(R.id.photo);

		buttonsBox = findViewById(R.id.buttons_box);
		bookmark = findViewById(R.id.bookmark);
		bookmarkImage = (ImageView) findViewById(R.id.bookmark_image);
		bookmarkText = (TextView) findViewById(R.id.bookmark_text);
		message = findViewById(R.id.message);
		messageImage = (ImageView) findViewById(R.id.message_image);
		messageText = (TextView) findViewById(R.id.message_text);

		bio = (TextView) findViewById(R.id.bio);

		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new SessionsBiosAdapter(this);
		pager.setAdapter(adapter);

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		// figure out how wide the header texts can possibly be
		int headerTextMaxWidth = Ui.screenWidthPx(this) - Ui.dimen2px(this, R.dimen.contact_photo_size) - Ui.dimen2px(this, R.dimen.pad_huger) * 3;
		name.setMaxWidth(headerTextMaxWidth);
		organization.setMaxWidth(headerTextMaxWidth);
		homescreenTitle.setMaxWidth(headerTextMaxWidth);

		// Rechecked at tap time because the conference may have changed since refreshData drew
		// this button.
		findViewById(R.id.bookmark).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Conference conf = App.getConferenceCache().memory;
				User user = getBioUser(conf);

				if (ContactsActivity.contactsAndBookmarksToUserUsable(conf, user)) {
					App.getBookmarkCache().bookmark(user.id);
					Toast.makeText(BiosSingleActivity.this, R.string.biossingle_save_details_toast, Toast.LENGTH_LONG).show();
				} else { // no longer usable, refresh the screen
					refreshData();
				}
			}
		});

		// Same tap-time recheck as the bookmark button, here against the messaging rule.
		findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Conference conf = App.getConferenceCache().memory;
				User user = getBioUser(conf);

				if (ContactsActivity.contactsAndMessagingToUserUsable(conf, user)) {
					MessagesActivity.startWithUserId(BiosSingleActivity.this, user.id);
				} else { // no longer usable, refresh the screen
					refreshData();
				}
			}
		});

		refreshData();
	}

	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		super.onEventMainThread(e);
		refreshData();
	}
	
	public void onEventMainThread(BookmarksChanged e) {
		refreshData();
	}

	public void onEventMainThread(SessionBookmarksChanged e) {
		refreshData();
	}
	
	private void refreshData() {
		Resources res = getResources();
		Conference conf = App.getConferenceCache().memory;
		User user = getBioUser(conf); // user being displayed
		
		// A null user covers both an invalid conference and an unknown id, so either case closes
		// the screen.
		if (user == null) {
			finish(); // invalid request
		} else {
			headerBox.setBackgroundColor(conf.assets.actionbar_color_int);
			
			photo.watchUser(user);
			photo.refreshColors(conf);
			
			name.setText(user.name);

			organization.setText(user.organization);
			organization.setVisibility(TextUtils.isEmpty(user.organization)?View.GONE:View.VISIBLE);
			
			homescreenTitle.setText(user.homescreenTitle);
			homescreenTitle.setVisibility(TextUtils.isEmpty(user.homescreenTitle)?View.GONE:View.VISIBLE);
			
			// Each button shows only if its own check passes; if neither passes, the whole button
			// box is hidden.
			boolean bookmarksEnabled = ContactsActivity.contactsAndBookmarksToUserUsable(conf, user);
			boolean messagingEnabled = ContactsActivity.contactsAndMessagingToUserUsable(conf, user);
			
			if (bookmarksEnabled || messagingEnabled) {
				buttonsBox.setVisibility(View.VISIBLE);
				
				bookmark.setVisibility(bookmarksEnabled?View.VISIBLE:View.GONE);
				boolean bookmarked = App.getBookmarkCache().isBookmarked(user.id);
				// An already bookmarked user gets a disabled grey button, so the same contact
				// can't be saved twice from here.
				if (bookmarked) {
					bookmark.setEnabled(false);
					bookmarkImage.setImageResource(R.drawable.button_save_disabled);
					Ui.tintFull(bookmarkImage, res.getColor(R.color.medium_light_gray)); // inactive grey for disabled button
					bookmarkText.setText(R.string.biossingle_details_saved_button);
					bookmarkText.setTextColor(res.getColor(R.color.medium_light_gray));
				} else {
					bookmark.setEnabled(true);
					bookmarkImage.setImageResource(R.drawable.button_save_enabled);
					Ui.tintFull(bookmarkImage, conf.assets.bios_button_color_int); // active color in the ui
					bookmarkText.setText(R.string.biossingle_save_details_button);
					bookmarkText.setTextColor(conf.assets.bios_button_color_int);
				}

				message.setVisibility(messagingEnabled?View.VISIBLE:View.GONE);
				// The message colours are applied even while that button is hidden, so they are
				// correct if a later refresh shows it.
				Ui.tintFull(messageImage, conf.assets.bios_button_color_int); // active color in the ui
				messageText.setTextColor(conf.assets.bios_button_color_int);
			} else {
				buttonsBox.setVisibility(View.GONE);
			}
			
			bio.setText(user.bio);
			// The bio text is set either way but is visible only if this user has a bio and bios
			// are enabled for the conference.
			bio.setVisibility(user.hasBio() && BiosIndexActivity.biosEnabled(conf)?View.VISIBLE:View.GONE); // hide the bio if bios are disabled
			
			adapter.reloadSessions(conf, user);
			// Example: zero sessions hide both pager and indicator, one session shows the pager
			// without dots, and two or more also show dots tinted with element_color_int.
			if (adapter.getCount() == 0) { // 0 items, disable the viewpager
				pager.setVisibility(View.GONE);
				indicator.setVisibility(View.GONE);
			} else {
				pager.setVisibility(View.VISIBLE);
				if (adapter.getCount() == 1) {
					indicator.setVisibility(View.GONE);
				} else {
					indicator.setVisibility(View.VISIBLE);

					indicator.setStrokeColor(conf.assets.element_color_int);
					indicator.setFillColor(conf.assets.element_color_int);
				}
			}
		}
	}

	/**
	 * Returns null for an invalid conference or for a userId (default 0) missing from userById.
	 */
	private User getBioUser(Conference conf) {
		if (!conf.isValid()) {
			DLog.w("Bios conference %s is invalid.", App.getConferenceCache().memory.id);
			return null;
		}

		int userId = getBioUserId();
		User user = conf.userById.get(userId);

		if (user == null) {
			DLog.w("Bios user %d not found.", userId);
			return null;
		}

		return user;
	}

	private int getBioUserId() {
		return getIntent().getIntExtra("userId", 0);
	}
}
