/*
 * Static string helpers for joining non-blank lines, mapping null to empty, and turning strings
 * into sorted or de-duplicated characters and back.
 */
package mivinor.pvt.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public class Str {

    /**
     * Null arguments and arguments that are blank after trimming are skipped; the rest are trimmed
     * and joined by newlines, with none trailing. For example, " a ", null, "  ", "b" gives "a", a
     * newline, then "b".
     */
    public static String joinLines(Object... lines) {
        StringBuilder sb = new StringBuilder();
        boolean hasLine = false;
        for (Object o : lines) {
            if (o != null) {
                String line = StringUtils.stripToNull(o.toString());
                if (line != null) {
                    if (hasLine) {
                        sb.append("\n");
                    }
                    sb.append(line);
                    hasLine = true;
                }
            }
        }
        return sb.toString();
    }

    public static String emptyIfNull(String s) {
        return (s == null) ? "" : s;
    }

    /**
     * Sorts by char value, so capital letters come before lowercase ones; for example, "banana"
     * gives "aaabnn".
     */
    public static String sortLetters(String str) {
        char[] arr = str.toCharArray();
        Arrays.sort(arr);
        return new String(arr);
    }

    /**
     * Null or empty input yields an empty set, and repeated characters collapse into one entry.
     */
    public static HashSet<Character> characters(String str) {
        HashSet<Character> chars;
        if (TextUtils.isEmpty(str)) {
            chars = new HashSet<Character>(0);
        } else {
            chars = new HashSet<Character>(str.length());
            for (int i = 0; i < str.length(); i++) {
                chars.add(str.charAt(i));
            }
        }
        return chars;
    }

    /**
     * The order of characters follows HashSet iteration, not any input order; null or an empty set
     * gives an empty string.
     */
    public static String joinCharacters(HashSet<Character> chars) {
        String s = "";
        if (chars != null && !chars.isEmpty()) {
            StringBuilder sb = new StringBuilder(chars.size());
            for (char c : chars) { sb.append(c); }
            s = sb.toString();
        }
        return s;
    }

}
