/*
 * Adds a press animation to tappable views across a view tree: on touch-down a view shrinks
 * slightly and fades, light surfaces also get a dark overlay, and all of it is undone on release
 * or cancel. A walk from a root view installs a touch listener on each eligible view and hierarchy
 * or child-attach listeners on containers, so views added later are handled too. Per-view tags
 * record what has been installed, so repeated walks do not install anything twice, and opt-out or
 * force-enable tags steer eligibility. Existing touch and hierarchy listeners are read by
 * reflection and called after the new ones, so earlier behaviour keeps running.
 */
package brimerex.salaat.util

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import brimerex.salaat.R
import java.lang.reflect.Field
import java.util.Locale

/** Show a [Dialog] and attach tap-feedback to all views in its window. */
fun Dialog.showWithTapFeedback() {
    // Showing first means the decor view holds the dialog's content when it is walked; views added
    // afterwards are caught by the hierarchy observers that the walk installs.
    show()
    window?.decorView?.applyTapFeedbackRecursively()
}

/** Opt out of global tap-feedback for this view. */
fun View.disableTapFeedback() {
    // Eligibility is checked only at install time, so this must be set before the view is walked;
    // a view that already has the feedback keeps it.
    setTag(R.id.tag_tap_feedback_disabled, true)
}

/**
 * Adds a subtle press feedback (scale + opacity) to all tappable views in the tree.
 */
fun View.applyTapFeedbackRecursively() {
    installTapFeedbackIfEligible()

    // The hierarchy observer's tag, set below, marks a list already walked, so a walk repeated
    // each time a row holding it is attached adds no second attach listener.
    if (this is RecyclerView && getTag(R.id.tag_tap_feedback_hierarchy_observer_installed) != true) {
        addOnChildAttachStateChangeListener(
            object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    view.applyTapFeedbackRecursively()
                }

                override fun onChildViewDetachedFromWindow(view: View) = Unit
            }
        )
    }

    // Containers are walked even when they are skipped themselves, such as a ScrollView or a view
    // whose id names a root, so their tappable descendants still get feedback.
    if (this is ViewGroup) {
        installHierarchyObserverIfNeeded()
        for (index in 0 until childCount) {
            getChildAt(index).applyTapFeedbackRecursively()
        }
    }
}

/**
 * Removes the item ripple and applies scale + opacity feedback directly
 * to the bottom navigation item views.
 */
fun BottomNavigationView.applyBottomNavTapFeedback() {
    // Clearing the ripple leaves scale and fade as the only press cue. The posted task reads the
    // menu's children as they stand when it runs; if the first child is not a ViewGroup, nothing
    // is installed.
    itemRippleColor = null
    post {
        val menuView = getChildAt(0) as? ViewGroup ?: return@post
        for (index in 0 until menuView.childCount) {
            val itemView = menuView.getChildAt(index)
            // Force-enabling only lifts the ripple-background skip; the disabled tag, the type
            // checks and the clickability check still apply.
            itemView.setTag(R.id.tag_tap_feedback_force_enabled, true)
            itemView.installTapFeedbackIfEligible()
        }
    }
}

/**
 * Durations are in milliseconds; the scales and alphas are the values a pressed view animates to.
 */
private const val DOWN_DURATION = 95L
private const val UP_DURATION = 145L
private const val DEFAULT_PRESS_SCALE = 0.990f
private const val LIST_PRESS_SCALE = 0.996f
private const val ICON_PRESS_SCALE = 0.972f
private const val PROMINENT_PRESS_SCALE = 0.985f
private const val DEFAULT_PRESS_ALPHA = 0.95f
private const val ICON_PRESS_ALPHA = 0.87f
private const val PROMINENT_PRESS_ALPHA = 0.82f
private const val CLOSE_PRESS_ALPHA = 0.66f
private const val LIGHT_PRESS_OVERLAY_COLOR = 0x4A000000

private fun View.installTapFeedbackIfEligible() {
    // Without this guard a second walk would read this file's own listener as the existing one and
    // wrap it again, running each animation twice per touch.
    if (getTag(R.id.tag_tap_feedback_installed) == true) return
    if (shouldSkipTapFeedback()) return

    // Prominence is tested first, so an ImageView on a dark background gets 0.985 rather than the
    // icon scale, and a TextView that is not prominent counts as a list row and gets 0.996.
    val scale = when {
        isProminentTapTarget() -> PROMINENT_PRESS_SCALE
        this is ImageView -> ICON_PRESS_SCALE
        isLikelyListRow() -> LIST_PRESS_SCALE
        else -> DEFAULT_PRESS_SCALE
    }
    // Example: a TextView reading "x" on a white background scales to 0.996 but fades to 0.66,
    // because the close-button test affects only alpha.
    val alpha = when {
        isProminentTapTarget() -> PROMINENT_PRESS_ALPHA
        isCloseButton() -> CLOSE_PRESS_ALPHA
        this is ImageView -> ICON_PRESS_ALPHA
        else -> DEFAULT_PRESS_ALPHA
    }
    val existingListener = fetchExistingOnTouchListener()

    // This replaces any touch listener. The one read above is then called, so its result still
    // decides whether the event is consumed.
    setOnTouchListener { targetView, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                targetView.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .alpha(alpha)
                    .setDuration(DOWN_DURATION)
                    .start()
                targetView.showLightPressOverlayIfNeeded()
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> {
                targetView.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(UP_DURATION)
                    .start()
                targetView.clearLightPressOverlay()
            }
        }

        // Returning false when nothing is chained leaves the event to the view's own touch
        // handling, so clicks still fire.
        existingListener?.onTouch(targetView, event) ?: false
    }

    setTag(R.id.tag_tap_feedback_installed, true)
}

private fun ViewGroup.installHierarchyObserverIfNeeded() {
    if (getTag(R.id.tag_tap_feedback_hierarchy_observer_installed) == true) return

    // A ViewGroup holds only one hierarchy listener, so the previous one is forwarded every
    // callback after the new work.
    val existingListener = fetchExistingHierarchyChangeListener()
    setOnHierarchyChangeListener(
        object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View?) {
                // New children are walked at once, including whole subtrees inflated into this
                // container.
                child?.applyTapFeedbackRecursively()
                existingListener?.onChildViewAdded(parent, child)
            }

            override fun onChildViewRemoved(parent: View, child: View?) {
                existingListener?.onChildViewRemoved(parent, child)
            }
        }
    )

    setTag(R.id.tag_tap_feedback_hierarchy_observer_installed, true)
}

private fun View.shouldSkipTapFeedback(): Boolean {
    if (getTag(R.id.tag_tap_feedback_disabled) == true) return true

    val forceEnabled = getTag(R.id.tag_tap_feedback_force_enabled) == true
    if (
        this is EditText
        || this is SeekBar
        || this is WebView
        || this is AbsListView
        || this is AdapterView<*>
        || this is ScrollView
        || this is HorizontalScrollView
    ) {
        return true
    }

    if (this is ViewGroup && isLikelyScreenContainer()) return true
    // A ripple background counts as existing press feedback, except on images, which get scale and
    // fade anyway.
    if (!forceEnabled && background is RippleDrawable && this !is ImageView) return true
    // Skipped views get no installed tag, so a later walk, such as a RecyclerView row reattaching
    // after a click listener was set, can still install feedback.
    if (!isClickable && !hasOnClickListeners()) return true
    return false
}

private fun View.isLikelyListRow(): Boolean {
    return this is TextView || id == android.R.id.text1 || id == android.R.id.text2
}

private fun View.isCloseButton(): Boolean {
    val resName = if (id != View.NO_ID) {
        // Ids with no resource entry, such as ones generated at runtime, make the lookup throw;
        // that becomes an empty name, so only the text test can match.
        runCatching { resources.getResourceEntryName(id) }.getOrNull().orEmpty()
    } else {
        ""
    }
    // Text is trimmed, so " X " matches, but a button reading "Close" does not match by text.
    val text = (this as? TextView)?.text?.toString()?.trim().orEmpty()

    return resName.contains("close", ignoreCase = true)
        || resName.contains("x_btn", ignoreCase = true)
        || text == "X"
        || text == "x"
}

private fun View.isProminentTapTarget(): Boolean {
    val resName = if (id != View.NO_ID) {
        runCatching { resources.getResourceEntryName(id) }.getOrNull().orEmpty()
    } else {
        ""
    }.lowercase(Locale.ROOT)

    if (
        resName.contains("live_event")
        || resName.contains("mainrl")
        || resName.contains("dua_button")
    ) {
        return true
    }

    if (this is ViewGroup && hasVisibleImageChild()) return true
    return hasDarkBackground()
}

private fun ViewGroup.hasVisibleImageChild(): Boolean {
    // Only direct children are checked; an ImageView nested deeper does not make the container
    // prominent.
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        if (child is ImageView && child.visibility == View.VISIBLE) return true
    }
    return false
}

private fun View.hasDarkBackground(): Boolean {
    // Only plain colour backgrounds are measured; shapes, ripples or no background at all return
    // false.
    val colorDrawable = background as? ColorDrawable ?: return false
    val color = colorDrawable.color
    // Weighted sum of raw channel values. Example: 0xFF336699 gives 0.2*0.2126 + 0.4*0.7152 +
    // 0.6*0.0722 ≈ 0.372, below 0.42, so it counts as dark.
    val luminance = (
        (Color.red(color) / 255.0) * 0.2126 +
            (Color.green(color) / 255.0) * 0.7152 +
            (Color.blue(color) / 255.0) * 0.0722
        )
    return luminance < 0.42
}

private fun View.isLikelyLightSurfaceTapTarget(): Boolean {
    return this !is ImageView &&
        !isProminentTapTarget() &&
        !isCloseButton() &&
        !hasDarkBackground()
}

private fun View.showLightPressOverlayIfNeeded() {
    // Size is read at press time because the overlay bounds come from it; a zero-sized view would
    // get an empty overlay.
    if (!isLikelyLightSurfaceTapTarget() || width <= 0 || height <= 0) return
    // Prevents stacking a second overlay if another DOWN arrives before UP.
    if (getTag(R.id.tag_tap_feedback_overlay) != null) return

    // A translucent black ColorDrawable, sized once to the view's current bounds.
    val overlay = ColorDrawable(LIGHT_PRESS_OVERLAY_COLOR).apply {
        setBounds(0, 0, width, height)
    }
    this.overlay.add(overlay)
    setTag(R.id.tag_tap_feedback_overlay, overlay)
}

private fun View.clearLightPressOverlay() {
    // The tag holds the exact drawable that was added, so that same instance is removed; if none
    // was added, this returns at once.
    val overlay = getTag(R.id.tag_tap_feedback_overlay) as? ColorDrawable ?: return
    this.overlay.remove(overlay)
    setTag(R.id.tag_tap_feedback_overlay, null)
}

private fun View.isLikelyScreenContainer(): Boolean {
    if (id == View.NO_ID) return false
    // Matching is by substring, so an id such as "headerContainer" is skipped as well.
    val resName = runCatching { resources.getResourceEntryName(id) }.getOrNull() ?: return false
    return resName.contains("root", ignoreCase = true)
        || resName.contains("container", ignoreCase = true)
        || resName.contains("body", ignoreCase = true)
        || resName.contains("frameLayout", ignoreCase = true)
}

private fun View.fetchExistingOnTouchListener(): View.OnTouchListener? {
    return runCatching {
        // The view's private listener holder is read by reflection; a missing field or an access
        // error makes runCatching yield null, and the new listener then runs without chaining.
        val listenerInfoField = View::class.java.getDeclaredField("mListenerInfo")
        listenerInfoField.isAccessible = true
        // A null holder means no listener of any kind has been set on the view, so this returns
        // null from the function directly.
        val listenerInfo = listenerInfoField.get(this) ?: return null

        val listenerInfoClass = Class.forName("android.view.View\$ListenerInfo")
        val onTouchField = listenerInfoClass.getDeclaredField("mOnTouchListener")
        onTouchField.isAccessible = true
        onTouchField.get(listenerInfo) as? View.OnTouchListener
    }.getOrNull()
}

private fun ViewGroup.fetchExistingHierarchyChangeListener(): ViewGroup.OnHierarchyChangeListener? {
    // As with the touch listener, a failed lookup yields null and the new observer runs without
    // chaining. The listener is a field of the ViewGroup itself.
    return runCatching {
        val hierarchyField = ViewGroup::class.java.getDeclaredField("mOnHierarchyChangeListener")
        hierarchyField.isAccessible = true
        hierarchyField.get(this) as? ViewGroup.OnHierarchyChangeListener
    }.getOrNull()
}
