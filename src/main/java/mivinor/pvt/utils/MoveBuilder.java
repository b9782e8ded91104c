/*
 * Collects view and transition-name pairs for a shared-element scene transition, then starts the
 * given intent with them. Pairs must be added before start, and views that are not visible when
 * added are skipped.
 */
package mivinor.pvt.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MoveBuilder {

    private Activity caller;
    private Intent intent;
    ArrayList<Pair<View, String>> pairs = new ArrayList<>();

    public MoveBuilder(Activity caller, Intent toLaunch) {
        this.caller = caller;
        this.intent = toLaunch;
    }

    public void addPair(View view, String transitionName) {
        if(view.getVisibility() == View.VISIBLE) {
            pairs.add(Pair.create(view, transitionName));
        }
    }

    public void addPair(View parent, int resId, String transitionName) {
        // This looks the view up under parent by id, then applies the same visibility rule.
        addPair(parent.findViewById(resId),transitionName);
    }

    /** Launch the preconfigured target intent.
     * Constructs the actual ActivityOptionsCompat with information you have
     * added so far and blindly starts a new activity with that information.
     */
    public void start() {
        Pair[] pairs = new Pair[this.pairs.size()];
        // toArray fills the pre-sized array in the order the pairs were added.
        pairs = this.pairs.toArray(pairs);

        ActivityOptionsCompat opts = ActivityOptionsCompat.makeSceneTransitionAnimation(caller, pairs);
        ActivityCompat.startActivity(caller, intent, opts.toBundle());
    }
}
