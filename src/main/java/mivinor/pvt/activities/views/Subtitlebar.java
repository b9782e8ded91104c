/*
 * A strip that shows a subtitle and, when search is enabled, can swap it for a search field. Every
 * edit to the field builds a trimmed, lower-cased Filter. The Filter goes to the optional listener
 * and is also posted on the default EventBus, tagged with the class given to setActivityClass. The
 * search button opens the field, or toggles the keyboard once the field is shown. The clear button
 * empties the text and slides the subtitle back. The background color comes from the cached
 * conference assets at construction and on each refreshBaseDesign call.
 */
package mivinor.pvt.activities.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.utils.Ui;

public class Subtitlebar extends FrameLayout {
	private Animation slideInRight;
	private Animation slideInLeft;

	/**
	 * Stays null until setActivityClass is called; events posted before that carry null, so
	 * SearchFilterChanged.matches returns false for every activity.
	 */
	private Class activityClass;
	
	/**
	 * Read from the searchEnabled XML attribute, default false; it decides whether the search
	 * button and subtitle margin are shown.
	 */
	private boolean searchEnabled;

	private LinearLayout layout;
	private View subtitleMargin;
	private TextView subtitle;
	private ImageView searchButton;
	private EditText searchInput;
	private ImageView clearButton;

	/**
	 * Starts with a null pattern, which matches everything, and is replaced on every text change.
	 */
	private Filter currentFilter;
	private OnSearchFilterChangedListener listener;

	public Subtitlebar(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	public Subtitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public Subtitlebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// When built from code, attrs is null and search stays disabled until setSearchEnabled is
		// called.
		if (attrs != null) {
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Subtitlebar, defStyle,
					0);
			try {
				searchEnabled = typedArray.getBoolean(R.styleable.Subtitlebar_searchEnabled, false);
			} finally {
				// The recycle sits in finally so the typed array is returned even if reading the
				// attribute throws.
				typedArray.recycle();
			}
		}

		inflate(context, R.layout.view_subtitlebar, this);
		layout = (LinearLayout) findViewById(R.id.toolbar_subtitle_layout);
		subtitleMargin = findViewById(R.id.toolbar_subtitle_margin);
		subtitle = (TextView) findViewById(R.id.toolbar_subtitle);
		searchInput = (EditText) findViewById(R.id.toolbar_search_input);
		searchButton = (ImageView) findViewById(R.id.toolbar_search_button);
		clearButton = (ImageView) findViewById(R.id.toolbar_search_clear);

		slideInRight = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
		slideInLeft = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);

		listener = null;
		currentFilter = new Filter(null);
		
		// The views must be found before these calls. attachEvents runs last, so the clearSearch
		// inside refreshSearchEnabled empties the field before the text watcher exists and posts
		// no event.
		refreshBaseDesign();
		refreshSearchEnabled();
		attachEvents();
	}

	public void setActivityClass(Activity activity) {
		activityClass = activity.getClass();
	}

	public void setSearchEnabled(boolean enabled) {
		searchEnabled = enabled;
		refreshSearchEnabled();
	}
	
	public void setSubtitle(CharSequence text) {
		subtitle.setText(text);
	}

	public Filter getFilter() {
		return currentFilter;
	}

	public void setListener(OnSearchFilterChangedListener listener) {
		this.listener = listener;
	}

	public void refreshBaseDesign() {
		// Takes the action bar color from the in-memory cached conference.
		Conference conf = App.getConferenceCache().memory;
		setBackgroundColor(conf.assets.actionbar_color_int);
	}

	private void attachEvents() {
		Ui.setCursorOnFocusOnly(searchInput);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This also fires when clearSearch sets empty text, so clearing posts a filter
				// with a null pattern.
				refreshFilter();
			}
		});
		
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keepSearchHideKeyboard();
				}
				// Returning false leaves the editor action to the default handling as well.
				return false;
			}
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There are three cases: a hidden field is opened, a focused field loses the
				// keyboard, and a visible but unfocused field gets it back.
				if (searchInput.getVisibility() == View.VISIBLE) {
					if (searchInput.hasFocus()) {
						keepSearchHideKeyboard();
					} else {
						keepSearchShowKeyboard();
					}
				} else {
					showSearch();
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSearch(true);
			}
		});
	}

	private void refreshSearchEnabled() {
		if (searchEnabled) {
			subtitleMargin.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		} else {
			subtitleMargin.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		}
		
		// Toggling search also discards typed text and restores the subtitle, without animation.
		clearSearch(false);
	}

	private void refreshFilter() {
		String ftext = searchInput.getText().toString();
		// For example, "  Ann Lee " becomes "ann lee".
		ftext = ftext.trim().toLowerCase();
		currentFilter = new Filter(ftext);

		if (listener != null) {
			listener.onSearchFilterChanged(currentFilter);
		}

		// The event is posted even when a listener is set, so both paths see every change.
		EventBus.getDefault().post(new SearchFilterChanged(activityClass, currentFilter));
	}

	private void showSearch() {
		layout.startAnimation(slideInLeft);
		subtitleMargin.setVisibility(View.GONE);
		subtitle.setVisibility(View.GONE);
		searchInput.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.VISIBLE);
		keepSearchShowKeyboard();
	}

	private void keepSearchShowKeyboard() {
		Ui.showKeyboard(getContext(), searchInput);
	}

	public void keepSearchHideKeyboard() {
		Ui.hideKeyboard(getContext(), searchInput);
	}

	/**
	 * animate is false when called from refreshSearchEnabled and true from the clear button.
	 */
	private void clearSearch(boolean animate) {
		// Once attachEvents has run, this empty text goes through the watcher to refreshFilter.
		searchInput.setText("");
		if (animate) {
			layout.startAnimation(slideInRight);
		}
		// The margin reappears only when search is enabled, matching refreshSearchEnabled.
		subtitleMargin.setVisibility(searchEnabled? View.VISIBLE: View.GONE);
		subtitle.setVisibility(View.VISIBLE);
		searchInput.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
		Ui.hideKeyboard(getContext(), searchInput);
	}

	public static interface OnSearchFilterChangedListener {
		public abstract void onSearchFilterChanged(Filter filter);
	}

	/**
	 * Its constructor is private, so only Subtitlebar creates these events.
	 */
	public static class SearchFilterChanged {
		private Class activityClass;
		private Filter filter;

		private SearchFilterChanged(Class activityClass, Filter filter) {
			this.activityClass = activityClass;
			this.filter = filter;
		}

		public boolean matches(Activity activity, String text, String... moreText) {
			// The receiver's exact class must equal the stored one; a subclass of that activity
			// does not match.
			return activity.getClass().equals(activityClass) && filter.matches(text, moreText);
		}

		public boolean matches(Activity activity, User user) {
			return activity.getClass().equals(activityClass) && filter.matches(user);
		}
	}

	public static class Filter {
		private String pattern;
		
		public Filter() {
			pattern = null;
		}

		/**
		 * A null or empty pattern is stored as null, meaning match-all.
		 */
		private Filter(String pattern) {
			if (!TextUtils.isEmpty(pattern)) {
				this.pattern = pattern.toLowerCase();
			} else {
				this.pattern = null;
			}
		}

		/**
		 * Joins text and moreText with single spaces before searching. For example, matches("Ann",
		 * "Lee") tests "ann lee", so the pattern "n l" matches. An empty pattern or an empty
		 * joined string returns true.
		 */
		public boolean matches(String text, String... moreText) {
			StringBuilder sb = new StringBuilder(text);
			for (String more : moreText) {
				sb.append(" ").append(more);
			}
			String s = sb.toString();
			return TextUtils.isEmpty(pattern) || TextUtils.isEmpty(s) || s.toLowerCase().contains(pattern);
		}

		public boolean matches(User user) {
			// A null user never matches, even when the pattern is empty.
			return user != null && matches(user.filterKey);
		}
	}
}
