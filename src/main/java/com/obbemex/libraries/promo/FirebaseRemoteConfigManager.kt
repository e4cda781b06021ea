/*
 * Wraps one FirebaseRemoteConfig instance behind a lazily created shared instance. The constructor
 * sets a 12-hour minimum fetch interval and loads defaults from an XML resource. Callers run
 * fetch, then activateFetched once the listener reports completion. Until activation, the typed
 * getters return the XML defaults or the values activated earlier.
 */
package com.obbemex.libraries.promo

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class FirebaseRemoteConfigManager {

    private val remoteConfig: FirebaseRemoteConfig
    private var cacheExpiration: Long = 43200 // 12 hours in seconds

    constructor() {
        remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(cacheExpiration)
            .build()
        // Both settings calls are asynchronous and not awaited, so a fetch started right after
        // construction may run before they apply.
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.defaults)
    }

    fun fetch(onCompleteListener: OnCompleteListener<Void>) {
        // The same interval is passed here, so a fetch within 12 hours of the last successful one
        // is answered from the local cache.
        remoteConfig.fetch(cacheExpiration)
            .addOnCompleteListener(onCompleteListener)
    }

    fun activateFetched() {
        // Makes the last fetched values visible to the getters; the returned task is not observed.
        remoteConfig.activate()
    }

    fun getBoolean(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    fun getDouble(key: String): Double {
        return remoteConfig.getDouble(key)
    }

    fun getLong(key: String): Long {
        return remoteConfig.getLong(key)
    }

    fun getString(key: String): String {
        return remoteConfig.getString(key)
    }

    companion object {
        private var sConfig: FirebaseRemoteConfigManager? = null

        /**
         * Created on first access and reused for every later access.
         */
        val instance: FirebaseRemoteConfigManager
            get() {
                if (sConfig == null) {
                    sConfig = FirebaseRemoteConfigManager()
                }

                return sConfig!!
            }
    }
}
