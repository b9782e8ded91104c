/*
 * Lets the user type an invitation code and submit it, either with the button or with the
 * keyboard's Go action, which is routed through the button's click handler. A non-empty code goes
 * to InvitationCode for a server-side check, with the activity given by setActivity; an empty one
 * only shows a help toast.
 */
package mivinor.pvt.activities.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.EventListActivity;
import mivinor.pvt.utils.Ui;
import mivinor.pvt.utils.invitationcode.InvitationCode;
import mivinor.pvt.utils.invitationcode.InvitationCodeTextWatcher;

public class EventListCodeFragment extends Fragment {

	EventListActivity activity;
	EditText editCode;
	Button buttonCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_list_code, container, false);

		editCode = (EditText) view.findViewById(R.id.edit_code);
		buttonCode = (Button) view.findViewById(R.id.button_code);

		// The input type comes from the app flavor rather than being fixed in the layout.
		editCode.setInputType(App.getFlavor().codeInputType());
		editCode.addTextChangedListener(new InvitationCodeTextWatcher());

		editCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Go action is consumed; returning false for any other action leaves it
				// to the default handling.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					buttonCode.performClick();
					handled = true;
				}
				return handled;
			}
		});

		buttonCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both this call and the code check use the activity field, so setActivity must
				// have run before the first click.
				hideKeyboard();
				String code = editCode.getText().toString();
				if (!TextUtils.isEmpty(code)) {
					InvitationCode ic = new InvitationCode(code);
					ic.runServerSideCodeCheck(activity, false, "gallery");
				}
				else {
					Ui.toast(getActivity(), R.string.event_list_invitation_code_help);
				}
			}
		});

		return view;
	}

	public void setActivity(EventListActivity activity) {
		this.activity = activity;
	}

	public void hideKeyboard() {
		Ui.hideKeyboard(activity, editCode);
	}

}
