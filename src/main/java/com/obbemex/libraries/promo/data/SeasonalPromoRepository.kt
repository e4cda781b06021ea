/*
 * Builds a SeasonalPromo from remote config values read through the manager. Every value is read
 * first, and the color strings are parsed into a SeasonalPromoColorConfig. Both dates are then
 * validated and converted with SeasonalPromoUtils, and the discount is clamped to a default. Null
 * is returned when either date fails. The enabled flag is not checked here; it is stored on the
 * promo for SeasonalPromo.isValid to apply.
 */
package com.obbemex.libraries.promo.data

import com.obbemex.libraries.promo.FirebaseRemoteConfigManager
import com.obbemex.libraries.promo.SeasonalPromoUtils
import com.obbemex.libraries.promo.base.ISeasonalPromoRepository
import com.obbemex.libraries.promo.model.SeasonalPromo
import com.obbemex.libraries.promo.model.SeasonalPromoColorConfig
import com.obbemex.libraries.promo.model.SkuInfo

class SeasonalPromoRepository(private val frcm: FirebaseRemoteConfigManager) : ISeasonalPromoRepository {
    private val mUtils = SeasonalPromoUtils()

    override fun get(): SeasonalPromo? {
        val startDate: String = frcm.getString("vl_promo_start_date")
        val endDate: String = frcm.getString("vl_promo_end_date")
        val isEnabled: Boolean = frcm.getBoolean("vl_promo_enabled")
        val bgUrl: String = frcm.getString("vl_promo_background_url")
        val iconUrl: String = frcm.getString("vl_promo_icon_url")
        val discount: Long = frcm.getLong("vl_promo_discount")
        val extra: String = frcm.getString("vl_promo_text_extra")
        val id: Long = frcm.getLong("vl_promo_id")

        val clrDisc: String = frcm.getString("vl_promo_color_discount")
        val clrDiscDesc: String = frcm.getString("vl_promo_color_disc_desc")
        val clrTextExtra: String = frcm.getString("vl_promo_color_text_extra")
        val clrTime: String = frcm.getString("vl_promo_color_time")
        val clrDesc: String = frcm.getString("vl_promo_color_desc")
        val clrTimeUnit: String = frcm.getString("vl_promo_color_time_unit")
        val clrTextLeft: String = frcm.getString("vl_promo_color_text_left")
        val clrBackgroundDisc: String = frcm.getString("vl_promo_color_background_disc")

        // Arguments follow the constructor's order, which differs from the order the values were
        // read. Any string Color.parseColor rejects becomes -1.
        val clrConfig = SeasonalPromoColorConfig(clrDisc, clrDiscDesc, clrTextExtra, clrTime, clrTimeUnit, clrTextLeft, clrDesc, clrBackgroundDisc)

        // Both dates must match yyyyMMddHHmm, or no promotion is returned.
        if (!mUtils.isValidDate(startDate) || !mUtils.isValidDate(endDate))
            return null

        // Out-of-range values fall back to 50: 0 or 100 become 50, while 30 stays 30.
        val discountPercent = if (!mUtils.isValidPercentage(discount)) DEFAULT_DISCOUNT_PERCENTAGE else discount
        val start = mUtils.parseDate(startDate)
        val end = mUtils.parseDate(endDate)

        // 0 is parseDate's failure marker, so this checks conversion failure separately from the
        // format check above.
        if (start == 0L || end == 0L)
            return null

        // Only the lifetime and yearly flags are set. The sku strings stay null, so BasePromo's
        // sku getters throw until those strings are assigned.
        val skuInfo = SkuInfo().apply {
            setHasLifeTimeSku(true)
            setHasYearSku(true)
        }

        return SeasonalPromo(skuInfo, id, start, end, bgUrl, iconUrl, isEnabled, discountPercent, extra, clrConfig)
    }

    companion object {
        private const val DEFAULT_DISCOUNT_PERCENTAGE = 50L
    }
}
