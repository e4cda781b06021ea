/*
 * A FrameLayout that inflates a promotion banner and fills it from a SeasonalPromo. It shows the
 * discount text and colors, a Glide-loaded background image, optional extra text, and a countdown
 * to the promotion's end date. load stores the promo and starts a countdown ticking once per
 * second. The countdown writes days, hours, minutes and seconds through a shared callback. The
 * host calls onPause and onResume to stop and restart that countdown.
 */
package com.obbemex.libraries.promo

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.obbemex.libraries.promo.model.SeasonalPromo
import com.obbemex.libraries.promo.utils.CountDownUtil
import com.obbemex.libraries.promo.utils.PromoTextHandler
import com.obbemex.libraries.promo.utils.ShapeUtils
import com.obbemex.libraries.promo.utils.ViewGroupTarget
import com.obbemex.libraries.promo.view.RectangleView

class PromoView : FrameLayout {

    /**
     * Child views looked up in init from the inflated layout; each stays null if its id is absent.
     */
    private var mDiscount: AppCompatTextView? = null
    private var mDiscountSubtitle: AppCompatTextView? = null
    private var mDiscountDesc: AppCompatTextView? = null
    private var mDays: AppCompatTextView? = null
    private var mHours: AppCompatTextView? = null
    private var mMinutes: AppCompatTextView? = null
    private var mSeconds: AppCompatTextView? = null
    private var mTextExtra: AppCompatTextView? = null

    private var mLblDays: AppCompatTextView? = null
    private var mLblHours: AppCompatTextView? = null
    private var mLblMinutes: AppCompatTextView? = null
    private var mLblSeconds: AppCompatTextView? = null
    private var mLblLeft: AppCompatTextView? = null
    private var mLblDesc: AppCompatTextView? = null

    private var mSemicolonOne: AppCompatTextView? = null
    private var mSemicolonTwo: AppCompatTextView? = null
    private var mSemicolonThree: AppCompatTextView? = null

    private var mBackDisc: RectangleView? = null
    private var mPromoBackground: ViewGroup? = null
    private var mView: View? = null

    /**
     * Set by load; startTimer does nothing while this is null.
     */
    private var mInfo: SeasonalPromo? = null
    /**
     * Non-null exactly while a countdown exists; endTimer clears it so startTimer can create a
     * fresh one.
     */
    private var countDownTimer: CountDownUtil? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Does nothing when no countdown exists, so repeated pauses are harmless.
     */
    private fun endTimer() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    /**
     * Held as a field so every countdown created by startTimer writes into the same four digit
     * views.
     */
    private val countDownCallback = CountDownUtil.CountDownCallback { days, hours, minutes, seconds ->
        mDays?.text = days
        mHours?.text = hours
        mMinutes?.text = minutes
        mSeconds?.text = seconds
    }


    /**
     * Inflating with a null parent drops the root's own layout attributes, so addView attaches it
     * with FrameLayout's default layout params.
     */
    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = inflater.inflate(R.layout.promo_view, null)
        mDiscount = mView?.findViewById(R.id.discount)
        mDiscountSubtitle = mView?.findViewById(R.id.discount_subtitle)
        mDiscountDesc = mView?.findViewById(R.id.discount_description)
        mDays = mView?.findViewById(R.id.days)
        mHours = mView?.findViewById(R.id.hours)
        mMinutes = mView?.findViewById(R.id.minutes)
        mSeconds = mView?.findViewById(R.id.seconds)
        mBackDisc = mView?.findViewById(R.id.discBackground)
        mPromoBackground = mView?.findViewById(R.id.promo_background)
        mLblDays = mView?.findViewById(R.id.lbl_days)
        mLblHours = mView?.findViewById(R.id.lbl_hours)
        mLblMinutes = mView?.findViewById(R.id.lbl_minutes)
        mLblSeconds = mView?.findViewById(R.id.lbl_seconds)
        mLblLeft = mView?.findViewById(R.id.lbl_left)
        mLblDesc = mView?.findViewById(R.id.lbl_desc)
        mSemicolonOne = mView?.findViewById(R.id.semicolon_one)
        mSemicolonTwo = mView?.findViewById(R.id.semicolon_two)
        mSemicolonThree = mView?.findViewById(R.id.semicolon_three)
        mTextExtra = mView?.findViewById(R.id.text_extra)
        addView(mView)
    }

    /**
     * Only one countdown runs at a time, and only after load. For example, an endDate 10 000 ms
     * after now gives delta 10 000. A past endDate gives delta 0 instead of a negative value.
     */
    private fun startTimer() {
        if (countDownTimer == null && mInfo != null) {
            val time = System.currentTimeMillis()
            val delta = if (time > mInfo!!.endDate) 0L else mInfo!!.endDate - time

            // Ticks every 1000 ms, matching the seconds field.
            countDownTimer = CountDownUtil(delta, 1000)
            countDownTimer!!.setCallback(countDownCallback)
            countDownTimer?.start()
        }
    }

    /**
     * A second load while a countdown runs replaces the texts and colors but keeps the existing
     * countdown, since startTimer skips when one exists.
     */
    fun load(context: Context, info: SeasonalPromo) {
        mInfo = info
        // discountId is a format string resource that receives the discount as text.
        mDiscount?.text = context.getString(info.discountId, info.discount.toString())
        mDiscountDesc?.setText(info.discountDescriptionId)
        mBackDisc?.setColor(info.clrConfig.clrBackgroundDesc)

        if (info.clrConfig != null) {
            val clrConfig = info.clrConfig
            // Each text role gets its own color from the color configuration.
            mTextExtra?.setTextColor(clrConfig.clrTextExtra)
            mDiscount?.setTextColor(clrConfig.clrDisc)
            mDiscountSubtitle?.setTextColor(clrConfig.clrDisc)
            mDiscountDesc?.setTextColor(clrConfig.clrDiscDesc)
            mLblDays?.setTextColor(clrConfig.clrTimeUnit)
            mLblHours?.setTextColor(clrConfig.clrTimeUnit)
            mLblMinutes?.setTextColor(clrConfig.clrTimeUnit)
            mLblSeconds?.setTextColor(clrConfig.clrTimeUnit)
            mLblLeft?.setTextColor(clrConfig.clrTextLeft)
            mLblDesc?.setTextColor(clrConfig.clrDesc)
            // The countdown digits and separators use clrTime.
            mDays?.setTextColor(clrConfig.clrTime)
            mHours?.setTextColor(clrConfig.clrTime)
            mMinutes?.setTextColor(clrConfig.clrTime)
            mSeconds?.setTextColor(clrConfig.clrTime)
            mSemicolonOne?.setTextColor(clrConfig.clrTime)
            mSemicolonTwo?.setTextColor(clrConfig.clrTime)
            mSemicolonThree?.setTextColor(clrConfig.clrTime)
        }

        // Loading with the application context keeps the request independent of any Activity
        // lifecycle.
        val application: Context = context.applicationContext

        // The image becomes the background of promo_background, which must exist in the layout
        // because of the non-null assertion. The placeholder is shown until the image arrives.
        Glide.with(application)
            .load(info.backgroundUrl)
            .placeholder(R.drawable.promo_banner_default)
            .crossFade()
            .into(object : ViewGroupTarget<GlideDrawable>(mPromoBackground!!) {
                override fun setResource(resource: GlideDrawable) {
                    // The background property setter exists from API 16; older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mPromoBackground?.background = resource
                    } else {
                        mPromoBackground?.setBackgroundDrawable(resource)
                    }
                }

            })

        // Falls back to PromoTextHandler by promo id only when the promo's own extra text is
        // empty.
        val promotionInText = if (TextUtils.isEmpty(info.textExtra)) {
            PromoTextHandler.handleText(context, info.id)
        } else info.textExtra

        // With no text from either source the view is removed from layout. Otherwise it is
        // selected, which lets a marquee-ellipsized TextView scroll.
        if (TextUtils.isEmpty(promotionInText)) {
            mTextExtra?.text = ""
            mTextExtra?.visibility = View.GONE
        } else {
            mTextExtra?.text = promotionInText
            mTextExtra?.visibility = View.VISIBLE
            mTextExtra?.isSelected = true
        }

        // Runs after mInfo is set, so the guard in startTimer passes.
        startTimer()
    }

    fun onPause() {
        endTimer()
    }

    /**
     * The remaining time is recomputed from the current clock, so time spent paused is not lost.
     */
    fun onResume() {
        startTimer()
    }

    /**
     * Rebuilds the discount's shape at the discount view's current width and height each time this
     * view is resized. The fill color is fixed to blue.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mDiscount?.let {
                val shape = ShapeUtils.getRectanglePromoShape(it.width, it.height, Color.BLUE)
                it.background = shape
            }
        } else {
            mDiscount?.let {
                val shape = ShapeUtils.getRectanglePromoShape(it.width, it.height, Color.BLUE)
                it.setBackgroundDrawable(shape)
            }
        }
    }
}
