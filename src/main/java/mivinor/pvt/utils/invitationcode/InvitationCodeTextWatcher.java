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
        // Deleting from the end backwards keeps the remaining indexes valid; each delete calls
        // this watcher again, which then finds nothing more to remove.
        for (int i = s.length() - 1; i >= 0; i--) {
            if (!InvitationCode.validChar(s.charAt(i))) {
                s.delete(i, i + 1);
            }
        }
    }
}
