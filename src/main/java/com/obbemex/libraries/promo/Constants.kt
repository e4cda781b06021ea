/*
 * String keys for a holiday promotion and a welcome promotion. Each key is a distinct lowercase
 * string sharing one prefix, grouped by what it describes: identity, discount and date range,
 * image URLs, extra text, colors and the welcome launch timing.
 */
package com.obbemex.libraries.promo

object Constants {
    const val HOLIDAY_PROMO_ENABLED = "vl_promo_enabled"
    const val HOLIDAY_PROMO_ID = "vl_promo_id"
    const val HOLIDAY_PROMO_DISCOUNT = "vl_promo_discount"
    const val HOLIDAY_PROMO_START_DATE = "vl_promo_start_date"
    const val HOLIDAY_PROMO_END_DATE = "vl_promo_end_date"

    /**
     * Keys for the promotion's background and icon image locations.
     */
    const val HOLIDAY_PROMO_BACKGROUND_URL = "vl_promo_background_url"
    const val HOLIDAY_PROMO_ICON_URL = "vl_promo_icon_url"

    const val HOLIDAY_PROMO_TEXT_EXTRA = "vl_promo_text_extra"

    /**
     * Keys for the color of each text and background part of the promotion banner.
     */
    const val HOLIDAY_PROMO_COLOR_DISCOUNT = "vl_promo_color_discount"
    const val HOLIDAY_PROMO_COLOR_DISCOUNT_DESC = "vl_promo_color_disc_desc"
    const val HOLIDAY_PROMO_COLOR_TEXT_EXTRA = "vl_promo_color_text_extra"
    const val HOLIDAY_PROMO_COLOR_TEXT_LEFT = "vl_promo_color_text_left"
    const val HOLIDAY_PROMO_COLOR_BACKGROUND_DESC = "vl_promo_color_background_disc"
    const val HOLIDAY_PROMO_COLOR_DESC = "vl_promo_color_desc"
    const val HOLIDAY_PROMO_COLOR_TIME = "vl_promo_color_time"
    const val HOLIDAY_PROMO_COLOR_TIME_UNIT = "vl_promo_color_time_unit"

    /**
     * Keys for the welcome promotion, separate from the holiday group.
     */
    const val WELCOME_PROMO_LAUNCH = "vl_welcome_promo_launch"
    const val WELCOME_PROMO_DAYS = "vl_welcome_promo_days"
}
