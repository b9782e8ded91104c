/*
 * Shows three fixed HTML paragraphs about the walk's charity goal, colored with the conference's
 * first text color. StepsActivity opens it when its header is tapped. If conference data changes
 * and the conference is no longer valid, the screen closes.
 */
package mivinor.pvt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;

public class StepsInfoActivity extends BaseEventActivity {
	/**
	 * The three texts are HTML strings that Html.fromHtml turns into styled text with bold labels.
	 * The third one ends in a link.
	 */
	private static final String TEXT1_WALKON =
			"<b>Objective:</b> Give 200 children and their families in Senegal the chance to access a digital library called " +
			"“KoomBook” which contains a vast amount of content in the form of thousands of books, applications, and videos.";
	
	private static final String TEXT2_WALKON = 
			"<b>How?</b> The “KoomBook” is a next-gen digital library that is ultra-portable, has " +
			"an autonomous energy source, and functions without an internet connection. It allows " +
			"for the distribution of knowledge and educational content in even the most remote " +
			"locations. About as big as a book, the “KoomBook” creates a Wi-Fi hotspot that allows " +
			"smartphones, tablets, and computers to access thousands of educational, cultural, and " +
			"training resources.";

	private static final String TEXT3_WALKON = 
			"<b>Who?</b> The “KoomBook” was developed by Bibliothèques Sans Frontières or Libraries " +
			"Without Borders, one of the principal NGOs working on culture and knowledge based " + 
			"development throughout the world. Founded in 2007, LWB defends libraries, be they " + 
			"virtual or physical, static or mobile, as valuable centers where children and adults " + 
			"come to draw knowledge of the world and transform it. LWB has developed numerous " + 
			"educational projects beyond the “KoomBook,” such as the Ideas Box, a portable media " +
			"center conceived by Philippe Starck. BSF has 60 employees and is supported by the Bill & " +
			"Melinda Gates Foundation, Google and Ashoka among others.<br><br>" +
			"<a href=\"http://librarieswithoutborders.org\">http://librarieswithoutborders.org</a>";

	/**
	 * Takes a BaseEventActivity rather than a plain Context because copyStartingFeature, called on
	 * the caller, fills the intent before launch.
	 */
	public static void start(BaseEventActivity context) {
		Intent intent = new Intent(context, StepsInfoActivity.class);
		context.copyStartingFeature(intent);
		context.startActivity(intent);
	}
	
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_steps_info;
	}

	@Override
	public boolean showBackgroundPattern() {
		return false;
	}

	
	TextView text1;
	TextView text2;
	TextView text3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		text1 = (TextView)findViewById(R.id.text1);
		text2 = (TextView)findViewById(R.id.text2);
		text3 = (TextView)findViewById(R.id.text3);
		
		text1.setText(Html.fromHtml(TEXT1_WALKON));
		text2.setText(Html.fromHtml(TEXT2_WALKON));
		text3.setText(Html.fromHtml(TEXT3_WALKON));
		// LinkMovementMethod makes the link in the third paragraph respond to taps. Without it the
		// link would show but could not be followed.
		text3.setMovementMethod(LinkMovementMethod.getInstance());
		
		refreshData();
	}


	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		super.onEventMainThread(e);
		refreshData();
	}
	
	/**
	 * Only the colors depend on conference data, because the texts were set once in onCreate.
	 */
	private void refreshData() {
		Conference conf = App.getConferenceCache().memory;
		if (!conf.isValid()) {
			finish();
		}
		else {
			text1.setTextColor(conf.assets.steps_text_first_color_int);
			text2.setTextColor(conf.assets.steps_text_first_color_int);
			text3.setTextColor(conf.assets.steps_text_first_color_int);
		}
	}
}
