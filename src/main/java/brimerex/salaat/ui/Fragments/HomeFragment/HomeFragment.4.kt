package brimerex.salaat.ui.Fragments.HomeFragment

import android.animation.ValueAnimator
import android.content.res.Resources
import android.text.format.Time
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import dagger.hilt.android.AndroidEntryPoint
import brimerex.salaat.R
import brimerex.salaat.data.db.entities.Quote
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.UtilCalendar

@AndroidEntryPoint
class HomeFragment : Fragment(),
    onSetNamazAlert {

    private lateinit var parent: MainActivity
    private lateinit var Quote_of_the_Day_layout: RelativeLayout
    private lateinit var quote_bar_text: TextView
    private lateinit var quote_bar_ticker_container: FrameLayout
    private var quoteTickerAnimator: ValueAnimator? = null
    private var quotes: List<Quote>? = null
    private var quote_language_setting = 1
    private var quote_en: String? = null
    private var quote_ar: String? = null
    private var dayOfHijriYear: Int? = null

    private fun updateQuote() {
        // Setting 1 shows the English text and every other value shows the Arabic one; a blank
        // text hides the bar.
        when (quote_language_setting) {
            1 -> {
                if (quote_en.isNullOrBlank()) {
                    Quote_of_the_Day_layout.visibility = View.GONE
                    stopQuoteTicker()
                } else {
                    Quote_of_the_Day_layout.visibility = View.VISIBLE
                    quote_bar_text.text = quote_en
                    // The Arabic branch does not set direction here, because startQuoteTicker sets
                    // it from the text itself.
                    quote_bar_text.layoutDirection = View.LAYOUT_DIRECTION_LTR
                    quote_bar_text.textDirection = View.TEXT_DIRECTION_LTR
                    val futuraMediumTypeface =
                        ResourcesCompat.getFont(parent, R.font.futura_medium)!!
                    quote_bar_text.typeface = futuraMediumTypeface
                    // 11.111112 dp is converted to pixels with the system density; adding 0.5
                    // rounds to the nearest pixel.
                    val quoteBarTextPadding = (11.111112f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                    quote_bar_text.setPadding(0, quoteBarTextPadding, 0, quoteBarTextPadding)
                    startQuoteTicker(quote_en!!)
                }
            }
            else -> {
                if (quote_ar.isNullOrBlank()) {
                    Quote_of_the_Day_layout.visibility = View.GONE
                    stopQuoteTicker()
                } else {
                    Quote_of_the_Day_layout.visibility = View.VISIBLE
                    quote_bar_text.text = quote_ar
                    val amiriRegular = ResourcesCompat.getFont(parent, R.font.amiri_regular)!!
                    quote_bar_text.typeface = amiriRegular
                    quote_bar_text.setPadding(0, 0, 0, 0)
                    startQuoteTicker(quote_ar!!)
                }
            }
        }
    }

    private fun stopQuoteTicker() {
        quoteTickerAnimator?.cancel()
        quoteTickerAnimator = null
        // This can run before the views are bound; the animator is still cleared, but the view
        // reset is skipped.
        if (!::quote_bar_text.isInitialized) return
        quote_bar_text.translationX = 0f
        quote_bar_text.scrollTo(0, 0)
    }

    private fun startQuoteTicker(rawText: String) {
        // Any running animator is cancelled first, so at most one animator drives translationX.
        stopQuoteTicker()
        val trimmedText = rawText.trim()
        if (trimmedText.isEmpty()) return

        // Posting waits until the container has been measured; before layout its width is 0 and
        // the check below would return.
        quote_bar_ticker_container.post {
            // The callback can run after the fragment is detached, so it returns when the fragment
            // is not added or the views are not yet set.
            if (!isAdded || !::quote_bar_text.isInitialized || !::quote_bar_ticker_container.isInitialized) return@post

            // A character in the Arabic, Arabic Supplement or Arabic Extended-A block makes the
            // whole quote right-to-left.
            val isRTL = trimmedText.any { char ->
                (char in '\u0600'..'\u06FF') ||
                        (char in '\u0750'..'\u077F') ||
                        (char in '\u08A0'..'\u08FF')
            }
            quote_bar_text.layoutDirection = if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            quote_bar_text.textDirection = if (isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
            quote_bar_text.ellipsize = null
            quote_bar_text.isSingleLine = true
            quote_bar_text.isHorizontallyScrolling = true
            quote_bar_text.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            quote_bar_text.gravity = if (isRTL) Gravity.CENTER_VERTICAL or Gravity.END else Gravity.CENTER_VERTICAL or Gravity.START

            val containerWidth = quote_bar_ticker_container.width
            val paddingLeft = quote_bar_ticker_container.paddingLeft
            val paddingRight = quote_bar_ticker_container.paddingRight
            val availableWidth = (containerWidth - paddingLeft - paddingRight).toFloat()
            if (availableWidth <= 0f) return@post

            // Right-to-left marks keep Arabic text in its direction
            val tickerText = if (isRTL) "\u200F$trimmedText\u200F" else trimmedText

            // Text that fits is shown centred; longer text scrolls as a ticker
            if (quote_bar_text.paint.measureText(tickerText) <= availableWidth) {
                quote_bar_text.text = tickerText
                val lp = quote_bar_text.layoutParams
                // A quote that used to scroll leaves a fixed pixel width behind, so the width is
                // set back to MATCH_PARENT before the text is centred.
                if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    quote_bar_text.layoutParams = lp
                }
                quote_bar_text.isHorizontallyScrolling = false
                quote_bar_text.textAlignment = View.TEXT_ALIGNMENT_CENTER
                quote_bar_text.gravity = Gravity.CENTER
                quote_bar_text.translationX = 0f
                quote_bar_text.scrollTo(0, 0)
                return@post
            }

            quote_bar_text.isHorizontallyScrolling = true
            quote_bar_text.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            quote_bar_text.gravity = if (isRTL) Gravity.CENTER_VERTICAL or Gravity.END else Gravity.CENTER_VERTICAL or Gravity.START
            val separator = "                    "
            var singleCycleText = "$tickerText$separator"
            var singleCycleWidth = quote_bar_text.paint.measureText(singleCycleText)
            val minimumLoopWidth = availableWidth * 1.2f
            // The cycle is repeated until it is at least 1.2 times the visible width, so the
            // trailing copy always fills the bar while the first scrolls out. Example: 300 px
            // available gives a 360 px minimum, so a 250 px quote plus separator is repeated
            // twice.
            while (singleCycleWidth < minimumLoopWidth) {
                singleCycleText = "$singleCycleText$tickerText$separator"
                singleCycleWidth = quote_bar_text.paint.measureText(singleCycleText)
            }

            if (singleCycleWidth <= 0f) return@post

            // Two copies of the cycle let the loop restart without a visible jump
            val duplicatedText = "$singleCycleText$singleCycleText"
            quote_bar_text.text = duplicatedText
            val tickerLp = quote_bar_text.layoutParams
            // The view is widened to the full duplicated text, rounded up and at least 1 px, so
            // the second copy is laid out instead of being clipped by a MATCH_PARENT width.
            val tickerWidth = quote_bar_text.paint.measureText(duplicatedText)
                .toDouble().let { kotlin.math.ceil(it).toInt().coerceAtLeast(1) }
            if (tickerLp.width != tickerWidth) {
                tickerLp.width = tickerWidth
                quote_bar_text.layoutParams = tickerLp
            }
            quote_bar_text.translationX = 0f
            quote_bar_text.scrollTo(0, 0)

            // One loop moves the text left by exactly one cycle width; the second copy then sits
            // where the first began, so RESTART jumps back to 0 with no visible change.
            val distancePerLoop = singleCycleWidth
            val pixelsPerSecond = 38f
            // The speed is 38 px per second with a floor of 4 seconds. Example: a 760 px cycle
            // takes 20000 ms, and a 100 px cycle would take 2631 ms but is raised to 4000 ms.
            val durationMs = ((distancePerLoop / pixelsPerSecond) * 1000f).toLong().coerceAtLeast(4000L)

            quoteTickerAnimator = ValueAnimator.ofFloat(0f, -distancePerLoop).apply {
                duration = durationMs
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { animation ->
                    quote_bar_text.translationX = animation.animatedValue as Float
                }
                start()
            }
        }
    }

    private fun setQuoteData() {
        val t = Time()
        t.setToNow()
        val hijriDate = UtilCalendar.getMisriDate(t)
        dayOfHijriYear = UtilCalendar.getDayOfHijriYear(hijriDate)
        quotes?.let {
            for (i in it) {
                // Only the first quote whose day_of_hijri_year matches today is shown.
                if (i.day_of_hijri_year?.toInt() == dayOfHijriYear) {
                    Quote_of_the_Day_layout.visibility = View.VISIBLE
                    quote_en = i.english_text.toString()
                    quote_ar = i.arabic_text.toString()
                    updateQuote()
                    return
                }
            }
        }
        // Reached when quotes is null or none match today; the bar is hidden and any ticker
        // stopped.
        Quote_of_the_Day_layout.visibility = View.GONE
        stopQuoteTicker()
    }
}
