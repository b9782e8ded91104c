package mivinor.pvt.utils.invitationcode;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps only the characters an invitation code may hold in the text being edited.
 */
public class InvitationCodeTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each delete calls this watcher again, which removes the next invalid character.
        for (int i = 0; i < s.length(); i++) {
            if (!InvitationCode.validChar(s.charAt(i))) {
                s.delete(i, i + 1);
                return;
            }
        }
    }
}
