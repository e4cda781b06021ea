/*
 * Base for promotions: it holds a SkuInfo, start and end times in epoch millis, and two string
 * resource ids. Each IGetSKU call is answered by the SkuInfo. Subclasses must supply isValid from
 * IPromoValidity.
 */
package com.obbemex.libraries.promo.base

import androidx.annotation.StringRes

import com.obbemex.libraries.promo.model.SkuInfo

abstract class BasePromo(
    var skuInfo: SkuInfo,
    var startDate: Long,
    var endDate: Long,
    var discountDescriptionId: Int,
    @StringRes discount: Int
) : IPromoValidity, IGetSKU {

    @get:StringRes
    var discountId: Int = discount
        protected set

    /**
     * The !! throws NullPointerException when the SkuInfo string is null, whatever its has-flag
     * says. The same holds for monthlySku and yearlySku.
     */
    override val lifeTimeSku: String
        get() = skuInfo.lifeTimeSku!!

    override fun hasLifeTimeSku(): Boolean {
        return skuInfo.hasLifeTimeSku()
    }

    override val monthlySku: String
        get() = skuInfo.monthlySku!!

    override fun hasMonthlySku(): Boolean {
        return skuInfo.hasMonthlySku()
    }

    override val yearlySku: String
        get() = skuInfo.yearlySku!!

    override fun hasYearlySku(): Boolean {
        return skuInfo.hasYearlySku()
    }

    /**
     * Public way to change discountId, because the property's setter is protected.
     */
    fun setDiscount(@StringRes id: Int) {
        discountId = id
    }
}
