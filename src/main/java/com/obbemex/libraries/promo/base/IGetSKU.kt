/*
 * Exposes the lifetime, monthly and yearly sku strings, each with its own availability flag.
 * Implementers choose whether the strings may be null.
 */
package com.obbemex.libraries.promo.base

import androidx.annotation.Nullable

interface IGetSKU {
    @get:Nullable
    val lifeTimeSku: String?

    @Nullable
    fun hasLifeTimeSku(): Boolean

    @get:Nullable
    val monthlySku: String?

    @Nullable
    fun hasMonthlySku(): Boolean

    @get:Nullable
    val yearlySku: String?

    @Nullable
    fun hasYearlySku(): Boolean
}
