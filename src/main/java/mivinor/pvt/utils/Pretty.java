/*
 * An intent prints as its own toString followed by prettyPrintBundle of its extras, so an intent
 * without extras ends in "null".
 */
package mivinor.pvt.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Readable one-line forms of intents and bundles for the debug log; null gives "null".
 */
public class Pretty {

    public static String prettyPrintIntent(Intent intent) {
        if (intent == null) {
            return "null";
        }
        return intent.toString() + " " + prettyPrintBundle(intent.getExtras());
    }

    public static String prettyPrintBundle(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            // The builder holds only "{" before the first entry, so separators go between entries
            // only, as in {a=1, b=2}.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append("=").append(bundle.get(key));
        }
        return sb.append("}").toString();
    }
}
