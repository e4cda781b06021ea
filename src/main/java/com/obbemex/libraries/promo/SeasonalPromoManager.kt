package com.obbemex.libraries.promo

import com.obbemex.libraries.promo.model.SeasonalPromo

/**
 * Keeps a list of seasonal promotions and reports the first one that is currently valid.
 */
class SeasonalPromoManager {

    private val promoList = ArrayList<SeasonalPromo>()

    fun add(item: SeasonalPromo) {
        promoList.add(item)
    }

    /**
     * Order of add calls sets priority: the first valid promo wins.
     */
    fun hasRunningPromotion(): Boolean {
        for (promo in promoList) {
            if (promo.isValid()) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null when the list is empty or no promo is currently valid.
     */
    fun getRunningPromotion(): SeasonalPromo? {
        for (promo in promoList) {
            if (promo.isValid()) {
                return promo
            }
        }
        return null
    }

}
