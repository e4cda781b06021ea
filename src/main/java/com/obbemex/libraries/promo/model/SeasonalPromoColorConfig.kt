/*
 * Converts eight color strings into color ints with Color.parseColor during construction. Any
 * string that is missing or malformed yields -1.
 */
package com.obbemex.libraries.promo.model

import android.graphics.Color

import androidx.annotation.ColorInt

class SeasonalPromoColorConfig(
    clrDisc: String, clrDiscDesc: String, clrTextExtra: String, clrTime: String,
    clrTimeUnit: String, clrTextLeft: String, clrDesc: String, clrBackgroundDesc: String) {
    
    /**
     * -1 is 0xFFFFFFFF, opaque white, so a failed parse looks the same as "#FFFFFFFF".
     */
    @ColorInt var clrDisc: Int = -1
    @ColorInt var clrDiscDesc: Int = -1
    @ColorInt var clrTextExtra: Int = -1
    @ColorInt var clrTime: Int = -1
    @ColorInt var clrTimeUnit: Int = -1
    @ColorInt var clrTextLeft: Int = -1
    @ColorInt var clrDesc: Int = -1
    var clrBackgroundDesc: Int = -1

    @ColorInt
    private fun parseColor(colorString: String): Int {
        try {
            return Color.parseColor(colorString)
        } catch (e: Exception) {
            return -1
        }
    }

    /**
     * Runs after the property initializers, so these values replace the -1 defaults.
     */
    init {
        this.clrDisc = parseColor(clrDisc)
        this.clrDiscDesc = parseColor(clrDiscDesc)
        this.clrTextExtra = parseColor(clrTextExtra)
        this.clrTime = parseColor(clrTime)
        this.clrTimeUnit = parseColor(clrTimeUnit)
        this.clrTextLeft = parseColor(clrTextLeft)
        this.clrDesc = parseColor(clrDesc)
        this.clrBackgroundDesc = parseColor(clrBackgroundDesc)
    }
}
