/*
 * Adjusts a volume percentage with a slider plus step buttons, keeping a percent label and a tip
 * line in sync through updateVolumeLabel. On confirm it passes the slider value as an Int to
 * onVolumeChanged and dismisses.
 */
package app.garsario.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.dialog.BaseDialog
import com.github.garsario.R
import com.google.android.material.color.MaterialColors
import com.google.android.material.slider.Slider

class AudioVolumeDialog(
    context: Context,
    private val volume: Int,
    private val onVolumeChanged: (volume: Int) -> Unit,
) : BaseDialog(context, R.layout.dialog_mk_edit_audio_volume, widthRatio = 0.4f) {

    override fun onBindView(rootView: View) {
        val tvVolumePercent = rootView.findViewById<TextView>(R.id.tv_volume_percent)
        val sliderVolume = rootView.findViewById<Slider>(R.id.slider_volume)
        val tvVolumeTip = rootView.findViewById<TextView>(R.id.tv_volume_tip)
        val btnDecrease = rootView.findViewById<ImageButton>(R.id.btn_decrease)
        val btnIncrease = rootView.findViewById<ImageButton>(R.id.btn_increase)

        // 初始化 Slider
        sliderVolume.value = volume.toFloat()
        // The value is set before the listener is attached, so this direct call fills the labels
        // the first time.
        updateVolumeLabel(
            sliderVolume.value,
            tvVolumePercent,
            tvVolumeTip
        )

        sliderVolume.addOnChangeListener { _, value, _ ->
            updateVolumeLabel(
                value,
                tvVolumePercent,
                tvVolumeTip
            )
        }

        // 减号按钮：每次减 1
        btnDecrease.setOnClickListener {
            // Steps down by one only while above the slider's lower bound, so 150 goes to 149; the
            // increase button mirrors this against the upper bound.
            if (sliderVolume.value > sliderVolume.valueFrom) {
                sliderVolume.value = sliderVolume.value - 1
            }
        }

        // 加号按钮：每次加 1
        btnIncrease.setOnClickListener {
            if (sliderVolume.value < sliderVolume.valueTo) {
                sliderVolume.value = sliderVolume.value + 1
            }
        }

        confirm.setOnClickListener {
            // toInt truncates, so a value of 99.7 is reported as 99.
            onVolumeChanged(sliderVolume.value.toInt())
            dismissDialog()
        }
    }

    fun updateVolumeLabel(
        value: Float,
        tvVolumePercent: TextView,
        tvVolumeTip: TextView
    ) {
        // Truncates the same way as confirm, so the label matches the value that will be reported.
        val percentVal = value.toInt()
        tvVolumePercent.text = "$percentVal%"

        // 0 shows the mute tip in gray, above 200 shows a quality warning, and 1 to 200 clear the
        // tip, so 200 itself shows no warning.
        when {
            percentVal == 0 -> {
                tvVolumeTip.text = getString(R.string.mute)
                tvVolumeTip.setTextColor(Color.GRAY)
            }
            percentVal > 200 -> {
                tvVolumeTip.text = getString(R.string.warning_volume_above_200_will_reduce_the_audio_quality)
                // 主题的错误色，取不到时用红色
                tvVolumeTip.setTextColor(MaterialColors.getColor(dialogContext(), R.attr.colorError, Color.RED))
            }
            else -> {
                tvVolumeTip.text = ""
            }
        }
    }
}
