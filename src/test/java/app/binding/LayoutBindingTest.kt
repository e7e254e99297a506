/*
 * Inflates a setting-row binding into a themed parent layout and checks that the row's views join
 * that parent and that text set through the binding shows in the inflated view.
 */
package app.binding

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import android.widget.LinearLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutBindingTest {
    @Test
    fun bindsTheViewsOfItsLayoutUnderTheAppTheme() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), com.galrotor.video2audio.R.style.AudioAppTheme
        )
        val parent = LinearLayout(context)
        val binding = SettingItemBinding.inflate(LayoutInflater.from(context), parent)
        binding.tvTitle.text = "Version"
        // The binding's root is the parent itself and the parent gains two children, so the
        // layout's views are added straight into the parent rather than under a root of their own.
        assertSame(parent, binding.root)
        assertEquals(2, parent.childCount)
        assertEquals("Version", (parent.findViewById<android.widget.TextView>(com.github.daldeno.R.id.tvTitle)).text.toString())
    }
}
