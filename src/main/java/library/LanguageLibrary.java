package library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.obbemex.videolocker.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * To use this class:
 * Set in values:
 * values_languages.xml
 * strings.xml
 * 'Ex'
 * <string-array name="languages">
 * 	<item>English</item>
 *  <item>Spanish</item>
 * </string-array>
 * 
 * <string-array name="languages_values">
 *   <item>0</item>	
 *   <item>1</item>
 * </string-array>
 * 
 * <string-array name="languages_codes">
 *   <item>en</item>
 *   <item>es</item>
 * </string-array>
 * 
 * Set in preference:
 * <ListPreference
 *  android:defaultValue="0"
 *  android:entries="@array/languages"
 *  android:entryValues="@array/languages_values"
 *  android:key="mLanguage"
 *  android:summary="@string/app_language_summary"
 *  android:title="@string/app_language" />
 *  
 * Set in your activity:
 * 
 * @Override
 * protected void onCreate()
 * {	
 * 	
 *  LanguageLibrary.setLanguageHelper(this, "0"); //Need to set this method before
 *                                                 setContentView(R.layout.screen);
 * } 
 */
public class LanguageLibrary 
{
    /**
     * These are indexes into a code split on "_", for example "pt_BR" gives language "pt" and
     * region "BR".
     */
    public static final int LANG_POS = 0;
    public static final int LANG_REG_POS = 1;

	public class Lang
	{
		String mId;
		String mText;
        String mCodes;
		
		public Lang(String _id, String _text, String _code)
		{
			mId = _id;
			mText = _text;
            mCodes = _code;
		}
	}
	
	private String[] languageCodes;
	private String[] languageTexts;
	private String[] languageValues;
	
	private Map<String, Lang> langMaps = new LinkedHashMap<String, Lang>();
	
	/**
	 * Constructor
	 * @param context
	 * @param languageTextsResource array of language names
	 * @param languageValuesResources array of language values
	 * @param languageCodeResources array of language codes
	 */
	public LanguageLibrary(Context context, int languageTextsResource, int languageValuesResources, int languageCodeResources)
	{
		languageTexts = context.getResources().getStringArray(languageTextsResource);
		languageValues = context.getResources().getStringArray(languageValuesResources);
        languageCodes = context.getResources().getStringArray(languageCodeResources);
		
        // The check throws when either length differs, so the loop below never reads past an
        // array.
        if(languageTexts.length != languageValues.length || languageTexts.length != languageCodes.length)
		{
			throw new IllegalArgumentException("Values Must Be The Same for all of the resources");
		}
		
		for(int i = 0; i<languageValues.length; i++)
		{
			// Values are used as map keys, so a duplicate value keeps only the last entry.
			langMaps.put(languageValues[i], new Lang(languageValues[i], languageTexts[i], languageCodes[i]));
		}
	}	
	
	/**
	 * Get language of selected language value
	 * @param languageValue
	 * @return Locale of selected language, null if using default
	 */
	public static Locale getLanguageLocale(Context context, String languageValue)
	{						
		// Returns null when the requested locale already equals the default, which callers read as
		// "use the default".
		Locale locale = new Locale(languageValue);
        Locale defLocale = Locale.getDefault();
        if (defLocale != null && defLocale.equals(locale))
        {
            return null;
        }		
		return locale;
	}

    /**
     * Get language of selected language value
     * @param languageValue
     * @return Locale of selected language, null if using default
     */
    public static Locale getLanguageLocale(Context context, String languageValue, String languageReg)
    {
        Locale locale = new Locale(languageValue, languageReg);
        Locale defLocale = Locale.getDefault();
        if (defLocale != null && defLocale.equals(locale))
        {
            return null;
        }
        return locale;
    }
	
	/**
	 * Set default language of the application by using local language.
	 */
	public void setDefaultLanguage(Context ctx, String mLangSettingKey)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Joining a single element just yields the lower-cased language code, for example "en".
        String language = android.text.TextUtils.join("-",	new String[] { 
        		Locale.getDefault().getLanguage().toLowerCase() 
        		});
		String country = Locale.getDefault().getCountry();
		// With a country this becomes, for example, "en_us", matched against the lower-cased
		// codes. Without one it stays "en".
		language = (country.trim().length() > 0 ? language + "_" + country.toLowerCase() : language);
		boolean is_founded = false;
		// Entries are walked in resource order. When several codes contain the text, such as "en"
		// inside "en" and "en_gb", the first listed entry wins.
		for(Lang lang : langMaps.values())
		{
            if(lang.mCodes.toLowerCase().contains(language))
			{
				    pref.edit().putString(mLangSettingKey, String.valueOf(lang.mId)).commit();
                    is_founded = true;
					break;
			}
		}
        // Falls back to matching the bare language when no language_country code matched. If
        // neither pass matches, the preference is left unchanged.
        if(!is_founded)
        {
            for(Lang lang : langMaps.values())
            {
                if(lang.mCodes.toLowerCase().contains(Locale.getDefault().getLanguage().toLowerCase()))
                {
                    pref.edit().putString(mLangSettingKey, String.valueOf(lang.mId)).commit();
                    break;
                }
            }
        }

	}
	
	/**
	 * Get code of selected language value
	 * @param languageValue
	 * @return String: empty if no value is found
	 */
	public String getCode(String languageValue)
	{
		if(langMaps.containsKey(languageValue))
		{
			return langMaps.get(languageValue).mCodes;
		}
		
		return "";
	}
	
	/**
	 * Get language of selected language value
	 * @param languageValue
	 * @return String: empty if no value is found
	 */
	public String getLanguage(String languageValue)
	{					
		if(langMaps.containsKey(languageValue))
		{
			return langMaps.get(languageValue).mText;
		}
		
		return "";
	}
	
	/**
	 * Get locale of selected language
	 * @param languageValue
	 * @return Locale: null if using default language
	 */
	public Locale getSelectedLocale(Context context, String languageValue)
	{						
		if(langMaps.containsKey(languageValue))
		{														
			String code = getCode(languageValue);
			// Value "0" is reserved to mean the system default language and maps to a null locale
			// whatever its code is.
			if(languageValue.equals("0"))
			{
				return null;				
			}
            else
            if(hasSubLanguage(code))
            {
                String[] codes = getSubLanguage(code);
                return getLanguageLocale(context, codes[LANG_POS],codes[LANG_REG_POS]);
            }
			return getLanguageLocale(context, code);
		}
		
		throw new IllegalArgumentException("Value must be defined in array");
	}
	
	/**
	 * To check if language has sublanguage
	 * @param language
	 * @return true if yes, otherwise false
	 */
	public static boolean hasSubLanguage(String language)
    {
		// Any code containing "_" is treated as language_region.
		return language.contains("_");
	}
		
	/**
	 * Set selected locale
	 * @param languageValue
	 */
	public void setSelectedLanguage(Context context, String languageValue)
	{						
		if(langMaps.containsKey(languageValue))
		{														
			String code = getCode(languageValue);
			// Value "0" leaves the current locale untouched.
			if(languageValue.equals("0"))
			{
				return;
			}
			if(hasSubLanguage(code))
            {
                String[] codes = getSubLanguage(code);
                setLanguage(context, codes[LANG_POS], codes[LANG_REG_POS]);
            }
            else
            {
                setLanguage(context, code);
            }
		}
		else
		{
			throw new IllegalArgumentException("Value must be defined in array");
		}
	}
	
	/**
	 * Get sublanguage
	 * @param language
	 * @return String array
	 */
	public static String[] getSubLanguage(String language)
    {				
		return language.split("_");
	}
	
	/**
	 * Change language
	 * @param lang
	 */
	public static void setLanguage(Context ctx, String lang, String lang_sub) 
	{			
		Locale locale = new Locale(lang, lang_sub);
        Locale defLocale = Locale.getDefault();
        if (defLocale != null && defLocale.equals(locale))
        {
			return;
		}
		// Changes the process-wide default locale as well as the app resources. The effect only
		// reaches views inflated afterwards, which is why it must run before setContentView.
		Locale.setDefault(locale);
		
		Configuration config = new Configuration();
		config.locale = locale;
		// The application context is updated, so the change applies app-wide rather than to one
		// activity.
		ctx.getApplicationContext().getResources().updateConfiguration(config, ctx.getApplicationContext().getResources().getDisplayMetrics());		
	}
	
	public static void setLanguage(Context ctx, String lang) 
	{			
		Locale locale = new Locale(lang);
        Locale defLocale = Locale.getDefault();
        if (defLocale != null && defLocale.equals(locale))
        {
			return;
		}
		Locale.setDefault(locale);
		
		Configuration config = new Configuration();
		config.locale = locale;
		ctx.getApplicationContext().getResources().updateConfiguration(config, ctx.getApplicationContext().getResources().getDisplayMetrics());		
	}

	/**
	 * Set the default language of application by using local language
	 * @param ctx Context
	 */
	public static void setLanguageDefaultHelper(Context ctx)
	{
		// "mLanguage" must match the ListPreference key that the helpers below read.
		LanguageLibrary system = new LanguageLibrary(ctx, R.array.languages, 
				R.array.languages_values, 
				R.array.languages_codes);
		system.setDefaultLanguage(ctx, "mLanguage");
	}
	
	/**
	 * Set language of the application
	 * @param context Context
	 * @param default_value Default language to use eg. "0"
	 */
	public static void setLanguageHelper(Context context, String default_value)
	{
		LanguageLibrary system = new LanguageLibrary(context, R.array.languages, 
														R.array.languages_values, 
														R.array.languages_codes);
		
		// A stored value that is missing from the values array makes setSelectedLanguage throw
		// IllegalArgumentException.
		String language = PreferenceManager.getDefaultSharedPreferences(context).getString("mLanguage", default_value);
		system.setSelectedLanguage(context, language);
	}
	
	/**
	 * Get locale of the selected language
	 * @param context Context
	 * @param default_value Default language to use eg. "0"
	 */
	public static Locale getLanguageHelper(Context context, String default_value)
	{
		LanguageLibrary system = new LanguageLibrary(context, R.array.languages, 
														R.array.languages_values, 
														R.array.languages_codes);
		
		String language = PreferenceManager.getDefaultSharedPreferences(context).getString("mLanguage", default_value);
		
		return system.getSelectedLocale(context, language);
	}
	
	/**
	 * Get selected language
	 * @param context
	 * @param default_value
	 * @return String language
	 */
	public static String getSelectedLanguageHelper(Context context, String default_value)
    {
		
		LanguageLibrary system = new LanguageLibrary(context, R.array.languages,
														R.array.languages_values,
														R.array.languages_codes);
		
		String language = PreferenceManager.getDefaultSharedPreferences(context).getString("mLanguage", default_value);
		return system.getLanguage(language);
	}
}
