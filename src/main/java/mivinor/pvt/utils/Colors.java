/*
 * Parses hex colour strings into Android colour ints, accepting the three-digit short form.
 * parseHexDefault returns a default instead of throwing.
 */
package mivinor.pvt.utils;

import android.graphics.Color;

public class Colors {

    public static int parseHex(String aColor) {
        String color = aColor;
        if(color == null) throw new IllegalArgumentException("Not a valid color: "+color);
        // Only the length is checked, and the first character is skipped as the '#'. Any other
        // string goes to Color.parseColor, which throws IllegalArgumentException on input it
        // cannot parse.
        if(color.length() == 4) {
            // expand a short hex color so that #3d6 becomes #33dd66 etc.
            char c1 = color.charAt(1);
            char c2 = color.charAt(2);
            char c3 = color.charAt(3);
            color = String.format("#%c%c%c%c%c%c", c1, c1, c2, c2, c3, c3);
        }

        return Color.parseColor(color);
    }

    public static int parseHexDefault(String aColor, int dflt) {
        int color = dflt;
        try {
            color = parseHex(aColor);
        }
        catch(IllegalArgumentException e) {
            // let default return
        }
        return color;
    }

}
