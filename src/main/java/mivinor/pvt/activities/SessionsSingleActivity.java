/*
 * Shows one conference session, picked by the integer "sessionId" extra in the launching intent,
 * and keeps the screen in step with the in-memory conference data and the bookmark cache. onCreate
 * binds the views, sets tap handlers for the bookmark, the sponsor logo and the four feature
 * buttons, then fills the screen once. ConferenceDataChanged and SessionBookmarksChanged events
 * later refill it. Each refresh looks the session up again by id instead of holding a Session, so
 * a session that disappears, an invalid conference or disabled sessions close the activity.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.Timing;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.events.bookmarks.SessionBookmarksChanged;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.MoveBuilder;
import mivinor.pvt.utils.Ui;

public class SessionsSingleActivity extends BaseEventActivity {

	/* views */

	private TextView title;
	private TextView timeRange;
	private View live;
	private View speakersBox;
	private TextView speakersTitle;
	private TextView speakers;
	private UrlImageView logo;
	private TextView description;
	private View roomBox;
	private ImageView roomPin;
	private TextView room;

	private View buttonBios;
	private View buttonVoting;
	private View buttonAsk;
	private View buttonSlides;
	private ImageView buttonBiosImg;
	private ImageView buttonVotingImg;
	private ImageView buttonAskImg;
	private ImageView buttonSlidesImg;
	private TextView buttonBiosText;
	private TextView buttonVotingText;
	private TextView buttonAskText;
	private TextView buttonSlidesText;

	private ImageView bookmark;

	/* construct */

	public static void startWithSession(Context c, Session session) {
		Intent intent = new Intent(c, SessionsSingleActivity.class);
		// Only the id travels in the intent, not the Session object; the new activity looks the
		// session up again with getSessionId.
		intent.putExtra("sessionId", session.id);
		c.startActivity(intent);
	}

	/* activity */

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sessions_single;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title = (TextView) findViewById(R.id.title);
		bookmark = (ImageView) findViewById(R.id.bookmark);
		timeRange = (TextView) findViewById(R.id.time_range);
		live = findViewById(R.id.live);
		speakersBox = findViewById(R.id.speakers_box);
		speakersTitle = (TextView) findViewById(R.id.speakers_title);
		speakers = (TextView) findViewById(R.id.speakers);
		logo = (UrlImageView) findViewById(R.id.logo);
		description = (TextView) findViewById(R.id.description);
		roomBox = findViewById(R.id.room_box);
		roomPin = (ImageView) findViewById(R.id.room_pin);
		room = (TextView) findViewById(R.id.room);
		buttonBios = findViewById(R.id.button_bios);
		buttonVoting = findViewById(R.id.button_voting);
		buttonAsk = findViewById(R.id.button_ask);
		buttonSlides = findViewById(R.id.button_slides);
		buttonBiosImg = (ImageView) findViewById(R.id.button_bios_img);
		buttonVotingImg = (ImageView) findViewById(R.id.button_voting_img);
		buttonAskImg = (ImageView) findViewById(R.id.button_ask_img);
		buttonSlidesImg = (ImageView) findViewById(R.id.button_slides_img);
		buttonBiosText = (TextView) findViewById(R.id.button_bios_text);
		buttonVotingText = (TextView) findViewById(R.id.button_voting_text);
		buttonAskText = (TextView) findViewById(R.id.button_ask_text);
		buttonSlidesText = (TextView) findViewById(R.id.button_slides_text);

		/*
		 * Tap bookmark. Only visible if sessionBookmarksUsable.
		 */
		bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is not changed here; refreshData redraws it from the cache's state for
				// this id.
				App.getBookmarkCache().toggleSessionBookmark(getSessionId());
			}
		});

		/*
		 * Tap logo. Opens the session's sponsor, if it has one.
		 */
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = getSession();
				// The logo listener is always set, but with no session or no sponsor a tap does
				// nothing.
				if (session != null && session.sponsor != null) {
					Intent intent = SponsorSingleActivity.getStartIntent(SessionsSingleActivity.this, Feature.SPONSORS, session.sponsor);
					MoveBuilder move = new MoveBuilder(SessionsSingleActivity.this, intent);
					// The logo view is registered under the name "logo" before start is called on
					// the MoveBuilder.
					move.addPair(logo, "logo");
					move.start();
				}
			}
		});

		/*
		 * Tap bios button. Only visible if bios are enabled and some speaker has a bio.
		 */
		buttonBios.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = getSession();
				if (session != null) {
					BiosIndexActivity.startWithSession(SessionsSingleActivity.this, session);
				} else {
					// A null session means the data changed after the button was drawn, and
					// refreshData then finishes the activity because the lookup fails.
					refreshData();
				}
			}
		});

		/*
		 * Tap voting button. Only visible if voting is usable and this session has voting questions.
		 */
		buttonVoting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = getSession();
				if (session != null) {
					VotingQuestionsActivity.startWithSession(SessionsSingleActivity.this, session);
				} else {
					refreshData();
				}
			}
		});

		/*
		 * Tap ask speaker button.
		 */
		buttonAsk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = getSession();
				if (session != null) {
					AskSpeakerPopupActivity.startWithSession(SessionsSingleActivity.this, session);
				} else {
					refreshData();
				}
			}
		});

		/*
		 * Tap slides. Only visible if someSpeakerHasSlides.
		 */
		buttonSlides.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = getSession();
				if (session != null) {
					SlidesActivity.startWithSession(SessionsSingleActivity.this, session);
				} else {
					refreshData();
				}
			}
		});

		// This is the first fill, so a session that can't be found closes the screen right after
		// it opens.
		refreshData();
	}

	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		// The base class still gets its own handling of the change before this screen redraws.
		super.onEventMainThread(e);
		refreshData();
	}

	public void onEventMainThread(SessionBookmarksChanged e) {
		// Bookmark changes redraw the whole screen through the same path as data changes, which
		// also updates the heart icon.
		refreshData();
	}

	/**
	 * Rereads the conference and the session on every call and rewrites every view. This makes
	 * repeated calls harmless, so taps and events can call it freely.
	 */
	private void refreshData() {
		Conference conf = App.getConferenceCache().memory;
		Session sess = getSession();
		// getSession returns null for an unknown id, an invalid conference or disabled sessions,
		// and any of these ends the screen.
		if (sess == null) {
			DLog.w("Sessions Single session %d not found.", getSessionId());
			finish();
		} else {
			setSubtitle(sess.day.title);
			title.setText(sess.title);
			timeRange.setText(sess.getTimeRangeString());
			// The live badge is shown only while the session's timing is NOW and is checked again
			// on each refresh.
			live.setVisibility(sess.getTiming() == Timing.NOW ? View.VISIBLE : View.GONE);
			// A null or empty speaker string hides the whole speakers box, title included.
			speakersBox.setVisibility(TextUtils.isEmpty(sess.speakerNamesLines) ? View.GONE : View.VISIBLE);
			// The speakers title, the speaker names, the room text and the room pin all use the
			// conference's session_room_color_int.
			speakersTitle.setTextColor(conf.assets.session_room_color_int);
			speakers.setText(sess.speakerNamesLines);
			speakers.setTextColor(conf.assets.session_room_color_int);
			// watch gets the session's logo or a placeholder chosen with the conference.
			logo.watch(sess.getLogoOrPlaceholder(conf));
			description.setText(sess.description);
			description.setVisibility(TextUtils.isEmpty(sess.description) ? View.GONE : View.VISIBLE);
			// The room text is still set when the room box is hidden, so showing the box later
			// needs no extra step.
			roomBox.setVisibility(sess.roomNameVisible(conf) ? View.VISIBLE : View.GONE);
			room.setText(sess.getRoomName(conf));
			room.setTextColor(conf.assets.session_room_color_int);
			Ui.tintFull(roomPin, conf.assets.session_room_color_int);

			// Each button needs both a conference-wide check and a per-session check. For example,
			// voting can be usable but the session's questions list can be empty, and the voting
			// button is then hidden.
			buttonBios.setVisibility(BiosIndexActivity.biosEnabled(conf) && sess.someSpeakerHasBio(conf) ? View.VISIBLE : View.GONE);
			buttonVoting.setVisibility(VotingSessionsActivity.votingUsable(conf) && !sess.questions.isEmpty() ? View.VISIBLE : View.GONE);
			buttonAsk.setVisibility(AskSpeakerActivity.askSpeakerUsable(conf) && sess.askSpeakerEnabledNow(conf) ? View.VISIBLE : View.GONE);
			buttonSlides.setVisibility(SlidesActivity.slidesEnabled(conf) && sess.someSpeakerHasSlides() ? View.VISIBLE : View.GONE);

			Ui.tintFull(buttonBiosImg, conf.assets.element_color_int);
			Ui.tintFull(buttonVotingImg, conf.assets.element_color_int);
			Ui.tintFull(buttonAskImg, conf.assets.element_color_int);
			Ui.tintFull(buttonSlidesImg, conf.assets.element_color_int);

			// Button labels come from the conference's feature titles, so they follow each
			// conference's naming.
			buttonBiosText.setText(conf.featureTitle(Feature.BIOS));
			buttonVotingText.setText(conf.featureTitle(Feature.VOTING));
			buttonAskText.setText(conf.featureTitle(Feature.ASK_SPEAKER));
			buttonSlidesText.setText(conf.featureTitle(Feature.SLIDES));

			// When bookmarks aren't usable the icon is hidden, so its click listener can't be
			// reached.
			if (SessionsActivity.sessionBookmarksUsable(conf)) {
				bookmark.setVisibility(View.VISIBLE);
				// Filled or empty heart, depending on whether the cache marks this session id as
				// bookmarked.
				bookmark.setImageResource(App.getBookmarkCache().isSessionBookmarked(sess.id) ? R.drawable.ic_favorite : R.drawable.ic_unfavorite);
				Ui.tintFull(bookmark, conf.assets.element_color_int);
			} else {
				bookmark.setVisibility(View.GONE);
			}
		}
	}

	/* helpers */

	public int getSessionId() {
		// Gives 0 when the extra is missing, and getSession then looks up id 0 like any other.
		return getIntent().getIntExtra("sessionId", 0);
	}

	public Session getSession() {
		Conference conf = App.getConferenceCache().memory;
		// Returns null unless the conference is valid and sessions are enabled. Even then,
		// sessionById can return null for an unknown id.
		return conf.isValid() && SessionsActivity.sessionsEnabled(conf) ? conf.sessionById.get(getSessionId()) : null;
	}

}
