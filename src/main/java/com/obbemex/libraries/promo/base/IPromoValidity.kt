/*
 * Contract by which a promotion reports whether it currently applies.
 */
package com.obbemex.libraries.promo.base

interface IPromoValidity {
    fun isValid(): Boolean
}
