/*
 * Parses promotion date strings written as yyyyMMddHHmm and read as Singapore time, and checks
 * discount percentages. One SimpleDateFormat in the companion object does all parsing through
 * _parseDate. Its time zone is set once, in the companion init. isValidDate and parseDate both
 * catch ParseException, so callers get false or 0 and never an exception.
 */
package com.obbemex.libraries.promo

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

@Suppress("unused")
class SeasonalPromoUtils {
    @Throws(ParseException::class)
    private fun _parseDate(value: String): Date {
        return sdf.parse(value)!!
    }

    fun isValidDate(dateValue: String): Boolean {
        try {
            _parseDate(dateValue)
            return true
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return false
    }

    fun parseDate(value: String): Long {
        return try {
            val dt = DateTime(_parseDate(value))
            // The Date is an instant, so "202401011230" read at Singapore's UTC+8 gives 04:30 UTC.
            // The result is converted through the device's default zone and returned as epoch
            // millis. 0 marks a parse failure.
            dt.withZone(DateTimeZone.forTimeZone(TimeZone.getDefault())).toLocalDateTime().toDate().time
        } catch (e: ParseException) {
            e.printStackTrace()
            0L
        }
    }

    fun isValidPercentage(percent: Long): Boolean {
        // Bounds are exclusive of 0 and 100: 1 and 99 pass, while 0 and 100 fail.
        return percent in 1..99
    }

    companion object {
        /** 24-hour clock: 202401011230 means 12:30. */
        private const val DATE_FORMAT = "yyyyMMddHHmm"
        private const val TIMEZONE_SINGAPORE = "Asia/Singapore"

        private val sdf: SimpleDateFormat = SimpleDateFormat(DATE_FORMAT, Locale.US)

        /**
         * Runs when the companion is first used, so the zone is set before any parse.
         */
        init {
            val tz = TimeZone.getTimeZone(TIMEZONE_SINGAPORE)
            sdf.timeZone = tz
        }
    }
}
