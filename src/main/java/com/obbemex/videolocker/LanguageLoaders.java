/*
 * Maps numeric language choices to locale codes, keeps the user's choice as a string in default
 * shared preferences, and applies it to the app's resources. getLanguageChoice reads the stored
 * number, getLanguage turns it into a code such as "pt_BR", and setSelectedLanguage splits a code
 * with a region and calls the matching setLanguage overload. Each overload replaces the JVM
 * default locale and pushes a new Configuration into the context's resources. setDefaultLanguage
 * seeds the preference from the device language.
 */
package com.obbemex.videolocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageLoaders {
    /**
     * Preference key under which the chosen language number is stored as a string, not as an int.
     */
    public static final String LANGUAGE_PREF = "mLanguage";
    /**
     * The int constants are choice numbers, used both as stored preference values and as indexes
     * into R.array.languages, so their values must stay in step with that resource's order.
     */
    public static final int ARABIC = 4;
    public static final String ARABIC_CODE = "ar";
    public static final int BRAZIL = 3;
    public static final String BRAZIL_CODE = "pt_BR";
    public static final int DANISH = 8;
    public static final String DANISH_CODE = "da";
    public static final int DUTCH = 9;
    public static final String DUTCH_CODE = "nl";
    public static final int ENGLISH = 5;
    public static final String ENGLISH_CODE = "en";
    public static final int FINISH = 10;
    public static final String FINNISH_CODE = "fi";
    public static final int FRENCH = 11;
    public static final String FRENCH_CODE = "fr";
    public static final int GERMAN = 12;
    public static final String GERMAN_CODE = "de";
    public static final int HINDI = 13;
    public static final String HINDI_CODE = "hi";
    public static final int HUNGARY = 14;
    public static final String HUNGARY_CODE = "hu";
    public static final int INDONESIA = 2;
    public static final String INDONESIA_CODE = "in";
    public static final int ITALI = 15;
    public static final String ITALI_CODE = "it";
    public static final int KOREA = 16;
    public static final String KOREA_CODE = "ko";
    /**
     * Positions in the array returned by getSubLanguage: index 0 holds the language part and index
     * 1 the region part.
     */
    public static final int LANG_POS = 0;
    public static final int LANG_REG_POS = 1;
    public static final int POLISH = 17;
    public static final String POLISH_CODE = "pl";
    public static final int PORTUGUESE = 18;
    public static final String PORTUGUESE_CODE = "pt_PT";
    public static final int RUSIA = 19;
    public static final String RUSIA_CODE = "ru";
    public static final int SIMP_CHINESE = 6;
    public static final String SIMP_CHINESE_CODE = "zh_CN";
    public static final int SPANISH = 1;
    public static final String SPANISH_CODE = "es";
    public static final int SYSTEM = 0;
    public static final String SYSTEM_CODE = "system";
    public static final int THAI = 20;
    public static final String THAI_CODE = "th";
    public static final int TRAD_CHINESE = 7;
    public static final String TRAD_CHINESE_CODE = "zh_TW";
    public static final int TURKEY = 21;
    public static final String TURKEY_CODE = "tr";
    public static final int UKRAINE = 22;
    public static final String UKRAINE_CODE = "uk";
    public static final int VIETNAM = 23;
    public static final String VIETNAM_CODE = "vi";
    /**
     * Each entry here equals its own index (SYSTEM at 0, SPANISH at 1, up to VIETNAM at 23), so
     * setDefaultLanguage can store the loop index i as the choice number.
     */
    public static int[] languages = {
            SYSTEM,
            SPANISH,
            INDONESIA,
            BRAZIL,
            ARABIC,
            ENGLISH,
            SIMP_CHINESE,
            TRAD_CHINESE,
            DANISH,
            DUTCH,
            FINISH,
            FRENCH,
            GERMAN,
            HINDI,
            HUNGARY,
            ITALI,
            KOREA,
            POLISH,
            PORTUGUESE,
            RUSIA,
            THAI,
            TURKEY,
            UKRAINE,
            VIETNAM,
    };

    /**
     * Parses the stored string as an int; with nothing stored it falls back to "5", which is
     * ENGLISH. A stored value that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int getLanguageChoice(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.valueOf(mPrefs.getString(LANGUAGE_PREF, "5"));
    }

    public static String getLanguageText(Context context) {
        String language;
        int languageChoice = getLanguageChoice(context);
        // Uses the choice number directly as an array index, so R.array.languages must list its
        // display names in the same order as the constants; a choice past the array's end throws
        // ArrayIndexOutOfBoundsException.
        language = context.getResources().getStringArray(R.array.languages)[languageChoice];
        return language;
    }

    /**
     * Splits a code on its underscore, so "zh_TW" gives ["zh", "TW"]; a code without one comes
     * back as a one-element array.
     */
    public static String[] getSubLanguage(String language) {
        return language.split("_");
    }

    public static boolean hasSubLanguage(String language) {
        return language.contains("_");
    }

    /**
     * Compares the device language, for example "de", with each bare code and commits the index of
     * a match synchronously. Codes with a region, such as "pt_BR" or "zh_CN", and "system" can
     * never equal a bare language code, so these choices are never picked here; if nothing
     * matches, the preference stays unchanged.
     */
    public static void setDefaultLanguage(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultLanguage = Locale.getDefault().getLanguage();
        for (int i = 0; i < languages.length; i++) {
            if (getLanguage(languages[i]).equals(defaultLanguage)) {
                mPrefs.edit().putString(LANGUAGE_PREF, String.valueOf(i)).commit();
            }
        }
    }

    public static void setLanguage(Context context, String language) {
        Locale locale;
        locale = new Locale(language);
        Locale currentLocale = Locale.getDefault();
        if (currentLocale != null) {
            // Returns early when the default already equals the requested locale, which skips a
            // needless configuration update. Locale("en") does not equal a default of en_US, so in
            // that case the update still runs.
            if (currentLocale.equals(locale)) {
                return;
            }
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Example: a stored choice of 3 yields "pt_BR", which is split and applied as Locale("pt",
     * "BR"); a choice of 12 yields "de", which is applied through the one-argument overload.
     */
    public static void setSelectedLanguage(Context context) {
        String language = getLanguage(getLanguageChoice(context));
        if (hasSubLanguage(language)) {
            String[] lang = getSubLanguage(language);
            setLanguage(context, lang[LANG_POS], lang[LANG_REG_POS]);
        } else {
            setLanguage(context, language);
        }
    }

    /**
     * Same as the one-argument setLanguage, but it builds a locale with a region, so equality also
     * requires a matching country.
     */
    public static void setLanguage(Context context, String language, String region) {
        Locale locale;
        locale = new Locale(language, region);
        Locale currentLocale = Locale.getDefault();
        if (currentLocale != null) {
            if (currentLocale.equals(locale)) {
                return;
            }
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Every choice number without its own case, including SYSTEM and any out-of-range value, falls
     * through to the "system" code.
     */
    public static String getLanguage(int choice) {
        String lang;
        switch (choice) {
            case LanguageLoaders.ARABIC:
                lang = LanguageLoaders.ARABIC_CODE;
                break;
            case LanguageLoaders.BRAZIL:
                lang = LanguageLoaders.BRAZIL_CODE;
                break;
            case LanguageLoaders.DANISH:
                lang = LanguageLoaders.DANISH_CODE;
                break;
            case LanguageLoaders.DUTCH:
                lang = LanguageLoaders.DUTCH_CODE;
                break;
            case LanguageLoaders.ENGLISH:
                lang = LanguageLoaders.ENGLISH_CODE;
                break;
            case LanguageLoaders.FINISH:
                lang = LanguageLoaders.FINNISH_CODE;
                break;
            case LanguageLoaders.FRENCH:
                lang = LanguageLoaders.FRENCH_CODE;
                break;
            case LanguageLoaders.GERMAN:
                lang = LanguageLoaders.GERMAN_CODE;
                break;
            case LanguageLoaders.HINDI:
                lang = LanguageLoaders.HINDI_CODE;
                break;
            case LanguageLoaders.HUNGARY:
                lang = LanguageLoaders.HUNGARY_CODE;
                break;
            case LanguageLoaders.INDONESIA:
                lang = LanguageLoaders.INDONESIA_CODE;
                break;
            case LanguageLoaders.ITALI:
                lang = LanguageLoaders.ITALI_CODE;
                break;
            case LanguageLoaders.KOREA:
                lang = LanguageLoaders.KOREA_CODE;
                break;
            case LanguageLoaders.POLISH:
                lang = LanguageLoaders.POLISH_CODE;
                break;
            case LanguageLoaders.PORTUGUESE:
                lang = LanguageLoaders.PORTUGUESE_CODE;
                break;
            case LanguageLoaders.RUSIA:
                lang = LanguageLoaders.RUSIA_CODE;
                break;
            case LanguageLoaders.SIMP_CHINESE:
                lang = LanguageLoaders.SIMP_CHINESE_CODE;
                break;
            case LanguageLoaders.SPANISH:
                lang = LanguageLoaders.SPANISH_CODE;
                break;
            case LanguageLoaders.THAI:
                lang = LanguageLoaders.THAI_CODE;
                break;
            case LanguageLoaders.TRAD_CHINESE:
                lang = LanguageLoaders.TRAD_CHINESE_CODE;
                break;
            case LanguageLoaders.TURKEY:
                lang = LanguageLoaders.TURKEY_CODE;
                break;
            case LanguageLoaders.UKRAINE:
                lang = LanguageLoaders.UKRAINE_CODE;
                break;
            case LanguageLoaders.VIETNAM:
                lang = LanguageLoaders.VIETNAM_CODE;
                break;
            case SYSTEM:
            default:
                lang = LanguageLoaders.SYSTEM_CODE;
                break;
        }
        return lang;
    }
}
