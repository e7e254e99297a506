/*
 * Lets the user pick an audio frequency from a dropdown listing every AudioFrequency's text, and a
 * channel from a mono/stereo toggle group, both preset from the constructor values. On confirm it
 * turns the dropdown text back into an AudioFrequency with AudioFrequency.parse, maps the checked
 * button to a channel, calls onSelected and dismisses.
 */
package app.garsario.dialog

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import app.dialog.BaseDialog
import com.github.garsario.R
import com.github.garsario.audio.toaudio.data.AudioFrequency
import com.github.garsario.data.audio.AudioChannel
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.textfield.MaterialAutoCompleteTextView

class AudioQualityEditDialog(
    context: Context,
    private val frequency: AudioFrequency,
    private val channel: AudioChannel,
    private val onSelected: (AudioFrequency, AudioChannel) -> Unit,
) : BaseDialog(context, R.layout.dialog_mk_edit_audio_quality, widthRatio = 0.4f) {

    override fun onBindView(rootView: View) {
        val autoCompleteFrequency = rootView.findViewById<MaterialAutoCompleteTextView>(R.id.auto_complete_frequency)
        val segmentedChannel = rootView.findViewById<MaterialButtonToggleGroup>(R.id.btn_group_channel)
        // The option texts are the enum's toString values, so confirm relies on parse accepting
        // that same text.
        val frequencyOptionList = AudioFrequency.values().map { it.toString() }
        autoCompleteFrequency.setAdapter(
            ArrayAdapter(
                dialogContext(),
                android.R.layout.simple_list_item_1,
                frequencyOptionList
            )
        )
        // Passing false sets the preset text without filtering the list or opening the dropdown.
        autoCompleteFrequency.setText(frequency.toString(), false)
        when (channel) {
            AudioChannel.Mono -> segmentedChannel.check(R.id.btn_mono)
            AudioChannel.Stereo -> segmentedChannel.check(R.id.btn_stereo)
        }
        confirm.setOnClickListener {
            val selectedFrequency = AudioFrequency.parse(autoCompleteFrequency.text.toString())
            // Any id other than the two buttons, including the no-selection id, falls back to
            // Stereo.
            val selectedChannel = when (segmentedChannel.checkedButtonId) {
                R.id.btn_mono -> AudioChannel.Mono
                R.id.btn_stereo -> AudioChannel.Stereo
                else -> AudioChannel.Stereo
            }
            onSelected(selectedFrequency, selectedChannel)
            dismissDialog()
        }
    }
}
