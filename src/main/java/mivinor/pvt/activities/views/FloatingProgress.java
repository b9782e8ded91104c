/*
 * Builds a dialog in FloatingProgressTheme whose content is a single ProgressBar. The static show
 * helpers create, configure and display it, then hand it back so the caller can dismiss it.
 */
package mivinor.pvt.activities.views;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import mivinor.pvt.R;

// dialog showing only an indeterminate progress wheel
public class FloatingProgress extends Dialog {

    public FloatingProgress(Context context) {
        super(context, R.style.FloatingProgressTheme);
    }

    public static FloatingProgress show(Context context) {
        // Without a listener the dialog is not cancelable.
        return show(context, false, null);
    }

    public static FloatingProgress show(
            Context context, OnCancelListener cancelListener) {
        // Supplying a cancel listener makes the dialog cancelable.
        return show(context, true, cancelListener);
    }

    public static FloatingProgress show(
            Context context, boolean cancelable, OnCancelListener cancelListener) {

        FloatingProgress dialog = new FloatingProgress(context);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        // The bar spans the dialog's width and wraps its height.
        dialog.addContentView(bar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.show();
        return dialog;
    }

}
