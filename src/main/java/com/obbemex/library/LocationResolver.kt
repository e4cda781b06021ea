package com.obbemex.library

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources

/**
 * Stores the device's three-letter system country code in private SharedPreferences the first time
 * it is constructed. It then classifies that stored code against a fixed set.
 */
class LocationResolver(private val context: Context){
    private val prefs: SharedPreferences
    private var ISO3Country: String? = null

    fun getCountry():String? = prefs.getString(PREFS_COUNTRY, null)

    fun isTierOne(): Boolean {
        val country = getCountry()
        // A missing code counts as a match, as does a listed one such as "FRA". A stored "BRA" or
        // an empty string returns false.
        return country == null || VALUES.contains(country)
    }

    init {
        prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        // The code is written only when absent, so the first value is kept even if the system
        // locale changes later.
        if(getCountry() == null) {
            try {
                @Suppress("DEPRECATION")
                val iso3Country = Resources.getSystem().configuration.locale.isO3Country

                // commit writes synchronously, so getCountry sees the value as soon as
                // construction ends.
                prefs.edit().putString(PREFS_COUNTRY, iso3Country).commit()
            }
            catch (e: Exception){}
        }
    }

    companion object {
        private const val SHARED_PREFS_NAME = "com.obbemex.photolocker.location"
        private const val PREFS_COUNTRY = "com.obbemex.photolocker.location.country"

        /**
         * The 24 codes are matched case-sensitively against the stored value.
         */
        private val VALUES : HashSet<String> = hashSetOf("AUS",
            "AUT",
            "BHR",
            "BEL",
            "CAN",
            "DNK",
            "FIN",
            "FRA",
            "DEU",
            "IRL",
            "ISR",
            "ITA",
            "JPN",
            "KWT",
            "LUX",
            "NLD",
            "NZL",
            "NOR",
            "ESP",
            "SWE",
            "CHE",
            "ARE",
            "GBR",
            "USA")
    }
}
