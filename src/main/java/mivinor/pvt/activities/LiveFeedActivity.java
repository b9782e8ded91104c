/*
 * An activity with the live feed layout and no background pattern that finishes right after the
 * base setup in onCreate.
 */
package mivinor.pvt.activities;

import android.os.Bundle;

import mivinor.pvt.R;

public class LiveFeedActivity extends BaseEventActivity {

	@Override
	public boolean showBackgroundPattern() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_livefeed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
