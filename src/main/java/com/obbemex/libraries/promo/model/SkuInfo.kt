/*
 * Holds the three sku strings and, separately, a flag saying whether each sku exists. Strings
 * start null and flags start false, and each is set independently, so a flag may be true while its
 * string is still null.
 */
package com.obbemex.libraries.promo.model

import androidx.annotation.Nullable

import com.obbemex.libraries.promo.base.IGetSKU

class SkuInfo : IGetSKU {
    private var mHasMonthlySku: Boolean = false
    private var mHasYearSku: Boolean = false
    private var mHasLifeTimeSku: Boolean = false

    @get:Nullable
    override var lifeTimeSku: String? = null

    @get:Nullable
    override var monthlySku: String? = null

    @get:Nullable
    override var yearlySku: String? = null

    init {
        monthlySku = null
        yearlySku = null
        lifeTimeSku = null
    }

    @Nullable
    override fun hasLifeTimeSku(): Boolean = mHasLifeTimeSku

    @Nullable
    override fun hasMonthlySku(): Boolean = mHasMonthlySku

    @Nullable
    override fun hasYearlySku(): Boolean = mHasYearSku

    fun setHasLifeTimeSku(has: Boolean) { mHasLifeTimeSku = has }

    fun setHasMonthlySku(has: Boolean) { mHasMonthlySku = has }

    /**
     * Controls what hasYearlySku returns; the yearlySku string is unaffected.
     */
    fun setHasYearSku(has: Boolean) { mHasYearSku = has }
}
