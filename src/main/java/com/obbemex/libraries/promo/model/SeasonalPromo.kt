/*
 * Seasonal promotion carrying display data, colors and an enabled flag. It passes fixed string
 * resources for its description and discount text to BasePromo.
 */
package com.obbemex.libraries.promo.model

import com.obbemex.libraries.promo.R
import com.obbemex.libraries.promo.base.BasePromo

class SeasonalPromo(
    skuInfo: SkuInfo,
    var id: Long,
    startDate: Long,
    endDate: Long,
    var backgroundUrl: String?,
    var iconUrl: String?,
    var isEnabled: Boolean,
    var discount: Long,
    var textExtra: String?,
    val clrConfig: SeasonalPromoColorConfig
) : BasePromo(skuInfo, startDate, endDate, R.string.promo_premium_upgrade, R.string.promo_percent_off) {

    override fun isValid(): Boolean {
        if (!isEnabled)
            return false
        val now = System.currentTimeMillis()
        // Both bounds are exclusive: with start 1000 and end 2000, now 1000 or 2000 is invalid and
        // 1500 is valid. A start after the end is never valid.
        return if (startDate > endDate) false else now > startDate && now < endDate
    }

    /**
     * The text covers display and date fields only; id, sku info and colors are left out.
     */
    override fun toString(): String {
        var info = ""
        info += ("backgroundUrl: $backgroundUrl\n")
        info += ("iconUrl: $iconUrl\n")
        info += ("isEnabled: $isEnabled\n")
        info += ("discount: $discount\n")
        info += ("start date: $startDate\n")
        info += ("end date: $endDate\n")
        info += ("Text Extra: $textExtra\n")
        return info
    }
}
