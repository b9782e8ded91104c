/*
 * Holds the conference's branding: eight optional images and a set of color strings, each string
 * paired with a transient int that normalize fills. normalize first sets to null any image whose
 * own isValid check fails, then passes every color string to Colors.parseHexDefault with a default
 * that is a fixed Color constant, a literal int or an app color resource. getAllValidImages then
 * collects whichever images are still set. hashCode and equals cover only the images and the raw
 * strings, never the parsed ints, so normalize must run before any int field or image list is
 * read.
 */
package mivinor.pvt.api.data.conference;

import android.content.res.Resources;
import android.graphics.Color;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.utils.Colors;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Fields are public and read directly; the transient ints are left out of the serialized form, so
 * after loading they hold zero until normalize assigns them.
 */
public class Assets {

    /**
     * From Conference.assets.home_background.
     */
    public SizedImage home_background;

    /**
     * From Conference.assets.login_background.
     */
    public SizedImage login_background;

    /**
     * From Conference.assets.home_background_pattern.
     */
    public SizedImage home_background_pattern;

    /**
     * From Conference.assets.other_background_pattern.
     */
    public SizedImage other_background_pattern;

    /**
     * From Conference.assets.default_session_logo.
     */
    public SizedImage default_session_logo;

    /**
     * From Conference.assets.lockdown_logo.
     */
    public SizedImage lockdown_logo;

    /**
     * From Conference.assets.steps_header.
     */
    public SizedImage steps_header;

    /**
     * From Conference.assets.steps_footer.
     */
    public SizedImage steps_footer;

    /**
     * From Conference.assets.lockdown_background_color.
     */
    public String lockdown_background_color;

    /**
     * From Conference.assets.lockdown_text_color.
     */
    public String lockdown_text_color;

    /**
     * From Conference.assets.actionbar_color.
     */
    public String actionbar_color;

    /**
     * From Conference.assets.navbar_color.
     */
    public String navbar_color;

    /**
     * From Conference.assets.element_color.
     */
    public String element_color;

    /**
     * From Conference.assets.pie_color.
     */
    public String pie_color;

    /**
     * From Conference.assets.home_background_color.
     */
    public String home_background_color;

    /**
     * From Conference.assets.home_icon_color.
     */
    public String home_icon_color;

    /**
     * From Conference.assets.home_text_color.
     */
    public String home_text_color;

    /**
     * From Conference.assets.home_lock_color.
     */
    public String home_lock_color;

    /**
     * From Conference.assets.drawer_background_color.
     */
    public String drawer_background_color;

    /**
     * From Conference.assets.drawer_color.
     */
    public String drawer_color;

    /**
     * From Conference.assets.drawer_user_text_color.
     */
    public String drawer_user_text_color;

    /**
     * From Conference.assets.drawer_icon_color.
     */
    public String drawer_icon_color;

    /**
     * From Conference.assets.drawer_icon_text_color.
     */
    public String drawer_icon_text_color;

    /**
     * From Conference.assets.drawer_lock_color.
     */
    public String drawer_lock_color;

    /**
     * From Conference.assets.user_circle_color.
     */
    public String user_circle_color;

    /**
     * From Conference.assets.user_circle_text_color.
     */
    public String user_circle_text_color;

    /**
     * From Conference.assets.session_room_color.
     */
    public String session_room_color;

    /**
     * From Conference.assets.bios_button_color.
     */
    public String bios_button_color;

    /**
     * From Conference.assets.login_background_color.
     */
    public String login_background_color;

    /**
     * From Conference.assets.login_text_color.
     */
    public String login_text_color;

    /**
     * From Conference.assets.other_background_color.
     */
    public String other_background_color;

    /**
     * From Conference.assets.tab_active_text_color.
     */
    public String tab_active_text_color;

    /**
     * From Conference.assets.tab_inactive_text_color.
     */
    public String tab_inactive_text_color;

    /**
     * From Conference.assets.steps_background_color.
     */
    public String steps_background_color;

    /**
     * From Conference.assets.steps_text_first_color.
     */
    public String steps_text_first_color;

    /**
     * From Conference.assets.steps_text_second_color.
     */
    public String steps_text_second_color;

    /**
     * From Conference.assets.steps_pie_filled_color.
     */
    public String steps_pie_filled_color;

    /**
     * From Conference.assets.steps_pie_unfilled_color.
     */
    public String steps_pie_unfilled_color;

    /**
     * Filled during normalization.
     */
    public transient int lockdown_background_color_int;

    /**
     * Filled during normalization.
     */
    public transient int lockdown_text_color_int;

    /**
     * Filled during normalization.
     */
    public transient int actionbar_color_int;

    /**
     * Filled during normalization.
     */
    public transient int navbar_color_int;

    /**
     * Filled during normalization.
     */
    public transient int element_color_int;

    /**
     * Filled during normalization.
     */
    public transient int pie_color_int;

    /**
     * Loaded from home_background_color.
     */
    public transient int home_background_color_int;

    /**
     * Loaded from home_icon_color.
     */
    public transient int home_icon_color_int;

    /**
     * Loaded from home_text_color.
     */
    public transient int home_text_color_int;

    /**
     * Loaded from home_lock_color.
     */
    public transient int home_lock_color_int;

    /**
     * Loaded from drawer_background_color.
     */
    public transient int drawer_background_color_int;

    /**
     * Loaded from drawer_color.
     */
    public transient int drawer_color_int;

    /**
     * Loaded from drawer_user_text_color.
     */
    public transient int drawer_user_text_color_int;

    /**
     * Loaded from drawer_icon_color.
     */
    public transient int drawer_icon_color_int;

    /**
     * Loaded from drawer_icon_text_color.
     */
    public transient int drawer_icon_text_color_int;

    /**
     * Loaded from drawer_lock_color.
     */
    public transient int drawer_lock_color_int;

    /**
     * Loaded from user_circle_color.
     */
    public transient int user_circle_color_int;

    /**
     * Loaded from user_circle_text_color.
     */
    public transient int user_circle_text_color_int;

    /**
     * Loaded from session_room_color.
     */
    public transient int session_room_color_int;

    /**
     * Loaded from bios_button_color.
     */
    public transient int bios_button_color_int;

    /**
     * Loaded from login_background_color.
     */
    public transient int login_background_color_int;

    /**
     * Loaded from login_text_color.
     */
    public transient int login_text_color_int;

    /**
     * Loaded from other_background_color.
     */
    public transient int other_background_color_int;

    /**
     * Loaded from tab_active_text_color.
     */
    public transient int tab_active_text_color_int;

    /**
     * Loaded from tab_inactive_text_color.
     */
    public transient int tab_inactive_text_color_int;

    /**
     * Loaded from steps_background_color.
     */
    public transient int steps_background_color_int;

    /**
     * Loaded from steps_text_first_color.
     */
    public transient int steps_text_first_color_int;

    /**
     * Loaded from steps_text_second_color.
     */
    public transient int steps_text_second_color_int;

    /**
     * Loaded from steps_pie_filled_color.
     */
    public transient int steps_pie_filled_color_int;

    /**
     * Loaded from steps_pie_unfilled_color.
     */
    public transient int steps_pie_unfilled_color_int;

    /**
     * Drops invalid images and parses the colors, falling back to defaults.
     */
    public void normalize() {
        // Each image block only touches its own field: a null image is left alone, and a set image
        // that fails its isValid check is cleared.
        if (this.home_background != null && !this.home_background.isValid()) {
            // Clearing the field keeps the failed image out of getAllValidImages and also out of
            // equals and hashCode, which compare the image fields as they stand after this step.
            this.home_background = null;
        }

        // The login background follows the same rule as the home background; the order of these
        // blocks does not matter because none reads another field.
        if (this.login_background != null && !this.login_background.isValid()) {
            this.login_background = null;
        }

        // The two background patterns are checked the same way, so after normalize a reader must
        // still expect either field to be null.
        if (this.home_background_pattern != null
                && !this.home_background_pattern.isValid()) {
            this.home_background_pattern = null;
        }

        if (this.other_background_pattern != null
                && !this.other_background_pattern.isValid()) {
            this.other_background_pattern = null;
        }

        // A dropped default session logo leaves this field null rather than keeping an image that
        // failed its check.
        if (this.default_session_logo != null
                && !this.default_session_logo.isValid()) {
            this.default_session_logo = null;
        }

        // The lockdown logo is cleared under the same condition.
        if (this.lockdown_logo != null && !this.lockdown_logo.isValid()) {
            this.lockdown_logo = null;
        }

        // The steps header and footer are the last two images checked, so after this point every
        // image field is either null or passed isValid.
        if (this.steps_header != null && !this.steps_header.isValid()) {
            this.steps_header = null;
        }

        if (this.steps_footer != null && !this.steps_footer.isValid()) {
            this.steps_footer = null;
        }

        // Resources are fetched once and reused for every default that comes from an app color
        // resource; App.context must already be set when normalize runs, or this line throws.
        Resources res = App.context.getResources();

        // Each color step passes the raw string and a default and stores the result in the
        // matching transient int; every run overwrites all of them, so calling normalize again
        // after a string changes recomputes the ints.
        this.lockdown_background_color_int = Colors.parseHexDefault(
                this.lockdown_background_color, Color.WHITE);

        // Lockdown text falls back to the primary color resource, while the lockdown background
        // above uses the fixed white constant.
        this.lockdown_text_color_int = Colors.parseHexDefault(
                this.lockdown_text_color, res.getColor(R.color.primary));

        // The action bar shares the primary resource default with the lockdown text, so changing
        // that resource changes both fallbacks.
        this.actionbar_color_int = Colors.parseHexDefault(
                this.actionbar_color , res.getColor(R.color.primary));
        // The navigation bar has its own resource default, separate from primary and accent.
        this.navbar_color_int = Colors.parseHexDefault(this.navbar_color,
                res.getColor(R.color.navbar));
        // Element color falls back to the accent resource, the same default the drawer color uses
        // further down.
        this.element_color_int = Colors.parseHexDefault(this.element_color,
                res.getColor(R.color.accent));
        // Pie color uses its own resource rather than the accent, so the two can be set apart in
        // resources.
        this.pie_color_int = Colors.parseHexDefault(this.pie_color,
                res.getColor(R.color.pie_accent_color));

        // From here the home screen colors use only fixed Color constants, so their defaults do
        // not depend on resources.
        this.home_background_color_int = Colors.parseHexDefault(
                this.home_background_color, Color.WHITE);
        // Home icon, text and lock colors all share a black default.
        this.home_icon_color_int = Colors.parseHexDefault(this.home_icon_color,
                Color.BLACK);
        this.home_text_color_int = Colors.parseHexDefault(this.home_text_color,
                Color.BLACK);
        this.home_lock_color_int = Colors.parseHexDefault(this.home_lock_color,
                Color.BLACK);
        // The drawer background defaults to white, while the drawer color just below takes the
        // accent resource.
        this.drawer_background_color_int = Colors.parseHexDefault(
                this.drawer_background_color, Color.WHITE);
        this.drawer_color_int = Colors.parseHexDefault(this.drawer_color,
                res.getColor(R.color.accent));
        // Drawer user text defaults to white, unlike the black defaults of the drawer icon, icon
        // text and lock colors that follow.
        this.drawer_user_text_color_int = Colors.parseHexDefault(
                this.drawer_user_text_color, Color.WHITE);
        this.drawer_icon_color_int = Colors.parseHexDefault(
                this.drawer_icon_color, Color.BLACK);
        this.drawer_icon_text_color_int = Colors.parseHexDefault(
                this.drawer_icon_text_color, Color.BLACK);
        this.drawer_lock_color_int = Colors.parseHexDefault(
                this.drawer_lock_color, Color.BLACK);
        // The user circle defaults to dark gray and the text on it to white.
        this.user_circle_color_int = Colors.parseHexDefault(
                this.user_circle_color, Color.DKGRAY);
        this.user_circle_text_color_int = Colors.parseHexDefault(
                this.user_circle_text_color, Color.WHITE);
        // The session room color defaults to white and the bios button to black.
        this.session_room_color_int = Colors.parseHexDefault(
                this.session_room_color, Color.WHITE);
        this.bios_button_color_int = Colors.parseHexDefault(
                this.bios_button_color, Color.BLACK);
        // The login screen defaults to a white background with black text, matching the home
        // screen defaults.
        this.login_background_color_int = Colors.parseHexDefault(
                this.login_background_color, Color.WHITE);
        this.login_text_color_int = Colors.parseHexDefault(
                this.login_text_color, Color.BLACK);
        // Other screens default to a white background.
        this.other_background_color_int = Colors.parseHexDefault(
                this.other_background_color, Color.WHITE);
        // Active tab text defaults to white; inactive tab text takes a literal int instead of a
        // Color constant.
        this.tab_active_text_color_int = Colors.parseHexDefault(
                this.tab_active_text_color, Color.WHITE);
        // The steps pie filled color below reuses this same literal default.
        this.tab_inactive_text_color_int = Colors.parseHexDefault(
                this.tab_inactive_text_color, 0xFF777777);
        // The steps screen defaults to a white background.
        this.steps_background_color_int = Colors.parseHexDefault(
                this.steps_background_color, Color.WHITE);

        // Both steps text colors default to black.
        this.steps_text_first_color_int = Colors.parseHexDefault(
                this.steps_text_first_color, Color.BLACK);

        this.steps_text_second_color_int = Colors.parseHexDefault(
                this.steps_text_second_color, Color.BLACK);

        // Shares its literal default with the inactive tab text.
        this.steps_pie_filled_color_int = Colors.parseHexDefault(
                this.steps_pie_filled_color, 0xFF777777);

        // The last color parsed; once this line runs, every transient int field has been assigned.
        this.steps_pie_unfilled_color_int = Colors.parseHexDefault(
                this.steps_pie_unfilled_color, Color.WHITE);
    }

    /**
     * Returns all images that are set.
     */
    public ArrayList<SizedImage> getAllValidImages() {
        // A new list is built on each call, so callers may add to or remove from it without
        // changing this object; its entries are the same image objects the fields hold.
        ArrayList<SizedImage> images = new ArrayList<SizedImage>();
        // Only null checks happen here; leaving out failed images relies on normalize having
        // cleared them first, so a call before normalize can return images that fail isValid.
        if (this.home_background != null) {
            images.add(this.home_background);
        }
        if (this.login_background != null) {
            images.add(this.login_background);
        }
        if (this.home_background_pattern != null) {
            images.add(this.home_background_pattern);
        }
        if (this.other_background_pattern != null) {
            images.add(this.other_background_pattern);
        }
        if (this.default_session_logo != null) {
            images.add(this.default_session_logo);
        }
        if (this.lockdown_logo != null) {
            images.add(this.lockdown_logo);
        }
        if (this.steps_header != null) {
            images.add(this.steps_header);
        }
        if (this.steps_footer != null) {
            images.add(this.steps_footer);
        }

        // Order is fixed: home and login backgrounds, the two patterns, session logo, lockdown
        // logo, steps header, steps footer; the list holds at most eight entries and is empty when
        // no image is set.
        return images;
    }

    @Override
    public int hashCode() {
        // Hashes the eight images and every raw color string but none of the parsed ints, using
        // the same fields as equals, so instances that are equal produce the same hash.
        return new HashCodeBuilder().append(this.home_background)
                .append(this.login_background)
                .append(this.home_background_pattern)
                .append(this.other_background_pattern)
                .append(this.default_session_logo).append(this.lockdown_logo)
                .append(this.steps_header).append(this.steps_footer)
                .append(this.lockdown_background_color)
                .append(this.lockdown_text_color).append(this.actionbar_color)
                .append(this.navbar_color).append(this.element_color)
                .append(this.pie_color).append(this.home_background_color)
                .append(this.home_icon_color).append(this.home_text_color)
                .append(this.home_lock_color)
                .append(this.drawer_background_color).append(this.drawer_color)
                .append(this.drawer_user_text_color)
                .append(this.drawer_icon_color)
                .append(this.drawer_icon_text_color)
                .append(this.drawer_lock_color).append(this.user_circle_color)
                .append(this.user_circle_text_color)
                .append(this.session_room_color).append(this.bios_button_color)
                .append(this.login_background_color).append(this.login_text_color)
                .append(this.other_background_color)
                .append(this.tab_active_text_color)
                .append(this.tab_inactive_text_color)
                .append(this.steps_background_color)
                .append(this.steps_text_first_color)
                .append(this.steps_text_second_color)
                .append(this.steps_pie_filled_color)
                .append(this.steps_pie_unfilled_color)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Requires the exact same runtime class, so an instance of a subclass never compares equal
        // to one of this class.
        if (obj.getClass() != getClass()) {
            return false;
        }

        Assets o = (Assets) obj;
        // Fields are compared in the same order hashCode appends them; images are compared through
        // their own equals, and color strings are compared as text, so two strings that differ in
        // spelling are unequal even if their parsed ints would match.
        return new EqualsBuilder().append(this.home_background, o.home_background)
                .append(this.login_background, o.login_background)
                .append(this.home_background_pattern,
                        o.home_background_pattern)
                .append(this.other_background_pattern,
                        o.other_background_pattern)
                .append(this.default_session_logo, o.default_session_logo)
                .append(this.lockdown_logo, o.lockdown_logo)
                .append(this.steps_header, o.steps_header)
                .append(this.steps_footer, o.steps_footer)
                .append(this.lockdown_background_color, o.lockdown_background_color)
                .append(this.lockdown_text_color, o.lockdown_text_color)
                .append(this.actionbar_color, o.actionbar_color)
                .append(this.navbar_color, o.navbar_color)
                .append(this.element_color, o.element_color)
                .append(this.pie_color, o.pie_color)
                .append(this.home_background_color, o.home_background_color)
                .append(this.home_icon_color, o.home_icon_color)
                .append(this.home_text_color, o.home_text_color)
                .append(this.home_lock_color, o.home_lock_color)
                .append(this.drawer_background_color, o.drawer_background_color)
                .append(this.drawer_color, o.drawer_color)
                .append(this.drawer_user_text_color, o.drawer_user_text_color)
                .append(this.drawer_icon_color, o.drawer_icon_color)
                .append(this.drawer_icon_text_color, o.drawer_icon_text_color)
                .append(this.drawer_lock_color, o.drawer_lock_color)
                .append(this.user_circle_color, o.user_circle_color)
                .append(this.user_circle_text_color, o.user_circle_text_color)
                .append(this.session_room_color, o.session_room_color)
                .append(this.bios_button_color, o.bios_button_color)
                .append(this.login_background_color, o.login_background_color)
                .append(this.login_text_color, o.login_text_color)
                .append(this.other_background_color, o.other_background_color)
                .append(this.tab_active_text_color, o.tab_active_text_color)
                .append(this.tab_inactive_text_color, o.tab_inactive_text_color)
                .append(this.steps_background_color, o.steps_background_color)
                .append(this.steps_text_first_color, o.steps_text_first_color)
                .append(this.steps_text_second_color, o.steps_text_second_color)
                .append(this.steps_pie_filled_color, o.steps_pie_filled_color)
                .append(this.steps_pie_unfilled_color, o.steps_pie_unfilled_color)
                .isEquals();
    }

}
