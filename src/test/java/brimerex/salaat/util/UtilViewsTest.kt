/*
 * Checks two view helpers: dp and pixel conversion at set densities, and
 * applyTapFeedbackRecursively. The latter must keep a group's hierarchy listener working and
 * register one attach listener on a RecyclerView, however often it runs.
 */
package brimerex.salaat.util

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilViewsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun dpAndPixelsFollowTheScreenDensity() {
        RuntimeEnvironment.setQualifiers("420dpi")
        // At 420dpi, 8 × 420 / 160 = 21 px. ldpi is 120 dpi, so 30 px / (120 / 160) = 40 dp.
        assertEquals(21, BasicUtils.convertDpToPixel(8, app))
        RuntimeEnvironment.setQualifiers("ldpi")
        assertEquals(40, BasicUtils.convertPixelsToDp(30, app))
    }

    @Test
    fun tapFeedbackKeepsTheGroupsListenersAndAddsOneToAList() {
        var added = 0
        val group = LinearLayout(app)
        group.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { added++ }
            override fun onChildViewRemoved(parent: View, child: View) = Unit
        })
        group.applyTapFeedbackRecursively()
        group.addView(View(app))
        assertEquals(1, added)

        // a list inside a row is walked again each time the row is attached
        val list = RecyclerView(app)
        repeat(3) { list.applyTapFeedbackRecursively() }
        // The listener list is private in RecyclerView, so reflection counts it; three calls must
        // leave one.
        val listeners = RecyclerView::class.java.getDeclaredField("mOnChildAttachStateListeners").apply { isAccessible = true }
        assertEquals(1, (listeners.get(list) as List<*>).size)
    }
}
