/*
 * Builds promo setup from remote config: a new seasonal promo manager holding the current seasonal
 * promo, and the welcome promo config.
 */
package com.obbemex.library;

import com.obbemex.libraries.promo.FirebaseRemoteConfigManager;
import com.obbemex.libraries.promo.SeasonalPromoManager;
import com.obbemex.libraries.promo.data.SeasonalPromoRepository;
import com.obbemex.libraries.promo.data.WelcomePromoRepository;
import com.obbemex.libraries.promo.model.SeasonalPromo;

public class PromoPeriodManagerFactory {

    /**
     * Each call creates a fresh manager and reads the repository again. When no seasonal promo
     * comes back, the manager is returned with nothing added.
     */
    public static SeasonalPromoManager getInstance() {
        SeasonalPromoManager spm = new SeasonalPromoManager();
        FirebaseRemoteConfigManager remoteConfig = FirebaseRemoteConfigManager.Companion.getInstance();
        SeasonalPromo promo = new SeasonalPromoRepository(remoteConfig).get();

        if (promo != null) {
            // The lifetime SKU is fixed on the promo before the promo is added to the manager.
            promo.getSkuInfo().setLifeTimeSku("lifetimepurchase");
            spm.add(promo);

        }
        return spm;
    }

    public static WelcomePromoRepository.Config getWelcomePromoConfig() {
        return new WelcomePromoRepository(FirebaseRemoteConfigManager.Companion.getInstance()).get();
    }

}
