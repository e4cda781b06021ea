/*
 * Returns promo text for a promo id, always an empty string in the shown code, and reads the
 * device's system locale along the way. handleText consults systemLocale only for promo id 1, and
 * any exception from that lookup is swallowed.
 */
package com.obbemex.libraries.promo.utils

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import java.util.Locale

object PromoTextHandler {

    // Returns the promo-specific text for the given promo id; currently always empty
    fun handleText(context: Context, promoId: Long):String {
        if (promoId == 1L){
            try {
                // locale.country is the region code, which can be an empty string when the locale
                // names no region.
                val locale = systemLocale()
                val ISO3Country = locale.country
                val ISO2Language = locale.language
                if (TextUtils.isEmpty(ISO3Country) && TextUtils.isEmpty(ISO2Language)){
                }
            } catch (e: Exception) {}
        }
        return ""
    }

    @Suppress("DEPRECATION")
    fun systemLocale(): Locale {
        // On API 24 and later, the first entry of the system locale list is taken. Older releases
        // expose only the single deprecated locale field.
        val locale = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            Resources.getSystem().configuration.locales[0]
        else
            Resources.getSystem().configuration.locale

        return locale
    }
}
