/*
 * Reads the welcome promotion's day count and launch value from remote config. Each get call
 * returns them in a new mutable Config.
 */
package com.obbemex.libraries.promo.data

import com.obbemex.libraries.promo.FirebaseRemoteConfigManager

class WelcomePromoRepository(val firebaseRemoteConfigManager: FirebaseRemoteConfigManager) {
    fun get() = firebaseRemoteConfigManager.let {
        val days = it.getLong("vl_welcome_promo_days")
        val launch = it.getLong("vl_welcome_promo_launch")
        Config(days, launch)
    }

    data class Config(var days: Long, var launch: Long)
}
