/*
 * Stores the chosen UI language in the status cache and applies it to a context's resources and to
 * the process default locale. The current language is resolved against the language_values array.
 * When the flavor hides the language feature it is always the first entry. Otherwise it is the
 * saved language or, failing that, the default locale's language, and a value with no match falls
 * back to the first entry.
 */
package mivinor.pvt.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.events.LocaleChanged;

import java.util.Locale;

public class Language {

    public static void saveLanguage(Context context, String language) {
        if(!TextUtils.isEmpty(language)) {
            App.getStatusCache().setLanguage(language);
        }
    }

    /** Save the language and switch the context resources. */
    public static void saveAndSwitchLanguage(Context context, String language) {
        // This is read before saving so the new value can be compared with it below.
        String currentLanguage = getCurrentLanguage(context);
        if(!TextUtils.isEmpty(language)) {
            saveLanguage(context, language);
            applyCurrentLanguage(context.getApplicationContext(), context.getApplicationContext().getResources().getConfiguration());

            // post a celebration if the language changed
            if(!language.equals(currentLanguage)) {
                EventBus.getDefault().post(new LocaleChanged());
            }
        }
    }

    /** Get the current saved language and apply it to a context. */
    public static void applyCurrentLanguage(Context context, Configuration config) {
        Locale newLocale = new Locale(getCurrentLanguage(context));
        // This sets the default for the whole process, which getCurrentLanguageIndex also reads as
        // its fallback when nothing is saved.
        Locale.setDefault(newLocale);
        if(!newLocale.equals(config.locale)) {
            config.locale = newLocale;
        }
        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Return the current language string, or the first configured one if none matches. */
    public static String getCurrentLanguage(Context context) {
        String[] languages = context.getResources().getStringArray(R.array.language_values);
        return languages[getCurrentLanguageIndex(context)];
    }

    /**
     * Return the index of the currently configured language selection.
     */
    private static int getCurrentLanguageIndex(Context context) {
        if(App.getFlavor().showUiLanguageFeature()) {
            String[] languages = context.getResources().getStringArray(R.array.language_values);

            String savedLang = App.getStatusCache().memory.language;
            if(TextUtils.isEmpty(savedLang)) {
                savedLang = Locale.getDefault().getLanguage();
            }
            for(int i = 0; i < languages.length; i++) {
                // For example, with values {"en", "fr"} and nothing saved on a device whose
                // default is French, savedLang is "fr" and index 1 is returned.
                if(savedLang.equals(languages[i])) return i;
            }
            return 0;
        }
        return 0;
    }
}
