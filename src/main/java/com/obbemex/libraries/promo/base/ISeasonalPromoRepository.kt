/*
 * Source of the seasonal promotion. get returns null when none can be built.
 */
package com.obbemex.libraries.promo.base

import com.obbemex.libraries.promo.model.SeasonalPromo

interface ISeasonalPromoRepository {
    fun get(): SeasonalPromo?
}
