/*
 * Shows two sliders for fade-in and fade-out seconds, each echoing its value in a label with an s
 * suffix. On confirm it passes both slider values to onFadeChanged and dismisses.
 */
package app.garsario.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.core.FormatUtils
import app.dialog.BaseDialog
import androidx.core.math.MathUtils
import com.github.garsario.R
import com.google.android.material.slider.Slider

class AudioFadeDialog(
    context: Context,
    private val fadeInSeconds: Float = 0f,
    private val fadeOutSeconds: Float = 0f,
    private val onFadeChanged: (fadeIn: Float, fadeOut: Float) -> Unit,
) : BaseDialog(context, R.layout.dialog_mk_edit_audio_fade, widthRatio = 0.4f) {

    override fun onBindView(rootView: View) {
        val sliderFadeIn = rootView.findViewById<Slider>(R.id.sliderFadeIn)
        val sliderFadeOut = rootView.findViewById<Slider>(R.id.sliderFadeOut)
        val tvFadeInValue = rootView.findViewById<TextView>(R.id.tvFadeInValue)
        val tvFadeOutValue = rootView.findViewById<TextView>(R.id.tvFadeOutValue)
        tvFadeInValue.text = formatSeconds(fadeInSeconds)
        tvFadeOutValue.text = formatSeconds(fadeOutSeconds)
        // The listeners are attached before the initial values are set, so a value changed by the
        // clamp below can reach the labels through them.
        sliderFadeIn.addOnChangeListener { _, value, _ ->
            tvFadeInValue.text = formatSeconds(value)
        }
        sliderFadeOut.addOnChangeListener { _, value, _ ->
            tvFadeOutValue.text = formatSeconds(value)
        }
        // Clamps the presets to 0 to 10 seconds, so 12.5 becomes 10 and -1 becomes 0.
        sliderFadeIn.value = MathUtils.clamp(fadeInSeconds, 0f, 10f)
        sliderFadeOut.value = MathUtils.clamp(fadeOutSeconds, 0f, 10f)
        // Reports the sliders' current values rather than the constructor presets, so an untouched
        // dialog reports the clamped presets.
        confirm.setOnClickListener {
            onFadeChanged(sliderFadeIn.value, sliderFadeOut.value)
            dismissDialog()
        }
    }

    private fun formatSeconds(value: Float): String {
        val formatted = FormatUtils.formatFloatOneDecimal(value)
        return "${formatted}s"
    }
}
