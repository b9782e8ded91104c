package mivinor.pvt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.debuglog.DLog;

/**
 * Static helpers for layout measurement, keyboard, tinting, visibility and toasts. Cached values
 * are computed once per process from the first context passed in.
 */
public class Ui {

    /**
     * Zero means "not yet computed"; caches stay fixed afterwards, so a configuration change does
     * not update them.
     */
    private static int screenWidthPx = 0;
    private static float widthScale = 0;
    private static ColorFilter greyFilter = null;

    /** Android-standard density-independent pixel measurement */
    public static int dp2px(Context context, int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /** Gets an android dimension resource as pixels */
    public static int dimen2px(Context context, int dimenResId) {
        return (int) context.getResources().getDimension(dimenResId);
    }

    /** Returns the smallest screen width of this device, dp (density-independent pixels) 
     *  A "small" device would be anything < 600 */
    public static int screenWidthDp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    /** Returns the screen width, px (pixels) */
    public static int screenWidthPx(Context context) {
        // Converts the smallest screen width rather than the current width, so the result is the
        // same in portrait and landscape.
        if (screenWidthPx == 0) {
            screenWidthPx = Ui.dp2px(context, screenWidthDp(context));
        }
        return screenWidthPx;
    }

    /** Scale factor for UI elements relative to the baseline width of 600dp */
    public static float widthScale(Context context) {
        // A device reporting 0dp would recompute on every call, since zero doubles as the "unset"
        // marker.
        if (widthScale == 0) {
            // Float division so widths below 600dp give fractions, e.g. 480dp gives 0.8 and 1200dp
            // gives 2.0.
            widthScale = screenWidthDp(context) / 600f;
            DLog.d("Caching UI width scale %.1f", widthScale);
        }
        return widthScale;
    }

    /** Returns true if this device is narrower than the baseline width of 600dp */
    public static boolean screenWidthSmall(Context context) {
        return screenWidthDp(context) < 600;
    }

    /** Hides a software keyboard */
    public static void hideKeyboard(Context context, EditText input) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Null input or no input service is silently ignored.
        if (imm != null && input != null) {
            // Focus is cleared first so the field does not keep a cursor after the keyboard
            // closes.
            input.clearFocus();
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /** Shows a software keyboard */
    public static void showKeyboard(Context context, EditText input) {
        // Focus must be requested before showSoftInput, which acts on the focused view. Unlike
        // hideKeyboard, null arguments are not checked here.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }

    /** Makes a EditText-derived view show a cursor only when focused */
    public static void setCursorOnFocusOnly(EditText input) {
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ((EditText) view).setCursorVisible(hasFocus);
            }
        });
    }

    /** Tints an image view. Eg: grey 0xFF888888, red 0xFFFF0000 */
    public static void tint(ImageView imageView, int color) {
        if (imageView != null) {
            // SRC_ATOP keeps the image's alpha and colours only its opaque pixels over the
            // original, so transparent areas stay transparent.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** Sets an image view fully to this colour */
    public static void tintFull(ImageView imageView, int color) {
        if (imageView != null) {
            // SRC_IN replaces every visible pixel with the colour, giving a flat silhouette.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Makes a view greyscale or returns it to normal colours */
    public static void greyScale(ImageView imageView, boolean enabled) {
        // One shared zero-saturation filter is built lazily and reused for all views.
        if (greyFilter == null) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            greyFilter = new ColorMatrixColorFilter(cm);
        }

        if (imageView != null) {
            // Passing null removes any filter, including a tint set earlier.
            imageView.setColorFilter(enabled ? greyFilter : null);
        }
    }

    /** Gets a color (not a drawable!) */
    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /** Colours a progress bar */
    public static void setProgressBarColor(ProgressBar progress, int color) {
        if (progress != null) {
            // The same filter instance is applied to every drawable of the bar.
            ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);

            Drawable indet = progress.getIndeterminateDrawable();
            if (indet != null) {
                indet.setColorFilter(filter);
            }

            Drawable det = progress.getProgressDrawable();
            if (det != null) {
                det.setColorFilter(filter);
            }

            // Seek bars also have a thumb, which is coloured to match the track.
            if (progress instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) progress;
                Drawable thumb = seekBar.getThumb();
                if (thumb != null) {
                    thumb.setColorFilter(filter);
                }
            }
        }
    }

    /** Toggles the visibility of a view */
    public static void toggleVisibility(View view) {
        if (view != null) {
            // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
            view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /** Sets the visibility to VISIBLE */
    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Sets the visibility to GONE */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Sets a view's height */
    public static void setHeight(View view, int height) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Views not yet attached to a parent may have no layout params; the height is then
            // left unchanged.
            if (params != null) {
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }

    /** Prompts for admin PIN, then doing onCorrectPin */
    public static void promptAdminPin(final Context context, final Runnable onCorrectPin) {
        // Numeric password input shows a digit keypad and masks the entry.
        final EditText password = new EditText(context);
        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(R.string.admin_pin_title)
                .setView(password)
                .setNegativeButton(R.string.admin_pin_cancel, null)
                .setPositiveButton(R.string.admin_pin_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard(context, password);
                        // The expected PIN is read when OK is pressed, not when the dialog opens.
                        int expectedPin = App.getConferenceCache().memory.adminPin;
                        // The entry is trimmed and compared as text, so leading zeros typed by the
                        // user will not match the integer's decimal form.
                        if (("" + expectedPin).equals(password.getText().toString().trim().toLowerCase())) {
                            onCorrectPin.run();
                        } else {
                            // A wrong PIN closes the dialog with a toast; the caller must prompt
                            // again.
                            Ui.toast(context, R.string.admin_pin_retry);
                        }
                    }
                })
                .show();

        // Called after show() so the field exists in the dialog window when focus is requested.
        showKeyboard(context, password);
    }

    private static Typeface robotoLight = null;

    /**
     * Creates the light sans-serif typeface once and reuses it.
     */
    public static Typeface robotoLight() {
        if (robotoLight == null) {
            robotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return robotoLight;
    }

    /** Shows a long Toast stating the supplied string, formatted with args if any are given */
    public static void toast(Context context, String format, Object... args) {
        String msg;
        // Without args the string is shown verbatim, so a literal '%' does not need escaping.
        if (args.length > 0) {
            msg = String.format(format, args);
        } else {
            msg = format;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Resolves the string resource, then formats it as above.
     */
    public static void toast(Context context, int stringResId, Object... args) {
        toast(context, context.getResources().getString(stringResId), args);
    }

}
