package mivinor.pvt.test;

import android.content.Context;

/**
 * There are times when it is hard to do local debugging so this is where you can
 * put test code.
 */
public class TempTestCode {

    /**
     * Empty on purpose: a hook that callers may invoke while nothing is done here.
     */
    public static void run(Context context) {
    }
}
