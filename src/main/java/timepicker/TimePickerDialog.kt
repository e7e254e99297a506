/*
 * Shows a modal dialog for picking a time in milliseconds within minTimeMs..maxTimeMs, either on
 * four scroll wheels (hours, minutes, seconds, tenths of a second) or in four text fields.
 * currentTimeMs is the shared value: the visible mode splits it into units when it is shown, and
 * rebuilds it from its own widgets after an edit, on a mode toggle or on confirm. The updating
 * flag is raised while the code writes into widgets, so the text watchers and the wheel handler
 * ignore those writes. Construct the dialog, optionally style the pickers, then call show();
 * confirm hands an in-range value to onTimeSetListener.
 */
package timepicker

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import com.github.daldeno.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.binding.MediaTimeAdjustBinding
import java.util.Locale

/**
 * The constructor throws IllegalArgumentException unless minTimeMs <= initialTimeMs <= maxTimeMs,
 * so the starting value is always inside the bounds.
 */
class TimePickerDialog(
    context: Context,
    private val title: CharSequence? = null,
    private val minTimeMs: Long,
    private val maxTimeMs: Long,
    private val initialTimeMs: Long,
    private val onTimeSetListener: ((Long) -> Unit)? = null
) {

    /**
     * Inflated without a parent; it becomes the dialog's content view when the builder runs in
     * init.
     */
    private val binding: MediaTimeAdjustBinding =
        MediaTimeAdjustBinding.inflate(LayoutInflater.from(context))

    companion object {
        private const val MODE_WHEEL = 0
        private const val MODE_KEYBOARD = 1

        private const val MILLIS_PER_HOUR = 3600000L
        private const val MILLIS_PER_MINUTE = 60000L
        private const val MILLIS_PER_SECOND = 1000L
        // The fourth wheel and field count in steps of this size, so anything below 100 ms is lost
        // when the widgets are read back: 1234 ms shows as 1 s and 2 tenths and returns as 1200.
        private const val MILLIS_PER_TENTH_SECOND = 100L
    }

    private val dialog: AlertDialog
    /**
     * The value both modes are filled from; the mode being left writes it before a toggle, and
     * each edit writes it as well.
     */
    private var currentTimeMs: Long
    private var inputMode = MODE_WHEEL
    /**
     * Fixed at construction: true only when maxTimeMs reaches 3600000. When false, the hour
     * widgets are hidden and read as 0.
     */
    private var showHours: Boolean
    /**
     * Raised while the code writes into widgets, so text watchers and the wheel handler skip those
     * writes instead of feeding them back in.
     */
    private var updating = false

    init {
        require(minTimeMs <= maxTimeMs) { "minTimeMs must be less than or equal to maxTimeMs" }
        require(initialTimeMs in minTimeMs..maxTimeMs) { "initialTimeMs must be between minTimeMs and maxTimeMs" }

        currentTimeMs = initialTimeMs
        showHours = (maxTimeMs >= MILLIS_PER_HOUR)

        dialog = MaterialAlertDialogBuilder(context)
            .setView(binding.root)
            .create()

        // Pickers get their ranges here, but their values stay at the minimum until show() calls
        // refreshViews.
        setupTitle()
        setupPickers()
        setupTextWatchers()
        setupButtons()
    }

    fun setPickerBackgroundColor(color: Int) {
        binding.pickerHours.setBackgroundColor(color)
        binding.pickerMinutes.setBackgroundColor(color)
        binding.pickerSeconds.setBackgroundColor(color)
        binding.pickerMilliseconds.setBackgroundColor(color)
    }

    fun setPickerBackgroundResource(resId: Int) {
        binding.pickerHours.setBackgroundResource(resId)
        binding.pickerMinutes.setBackgroundResource(resId)
        binding.pickerSeconds.setBackgroundResource(resId)
        binding.pickerMilliseconds.setBackgroundResource(resId)
    }

    /**
     * Every picker receives the same Drawable instance.
     */
    fun setDividerDrawable(drawable: Drawable) {
        setPickerDivider(binding.pickerHours, drawable)
        setPickerDivider(binding.pickerMinutes, drawable)
        setPickerDivider(binding.pickerSeconds, drawable)
        setPickerDivider(binding.pickerMilliseconds, drawable)
    }

    // NumberPicker has no public setter for the selection divider, so the private field is set via reflection
    private fun setPickerDivider(picker: NumberPicker, drawable: Drawable) {
        try {
            val field = NumberPicker::class.java.getDeclaredField("mSelectionDivider")
            field.isAccessible = true
            field.set(picker, drawable)
            picker.invalidate()
        } catch (e: Exception) {
            // A failed reflective write is only printed; that picker keeps its existing divider.
            e.printStackTrace()
        }
    }

    private fun setupPickers() {
        // Whole hours in the maximum, e.g. 5415500 ms gives 1. Any maximum under an hour gives 0.
        val maxHours = (maxTimeMs / MILLIS_PER_HOUR).toInt()

        configurePicker(binding.pickerHours, 0, maxHours)
        configurePicker(binding.pickerMinutes, 0, 59)
        configurePicker(binding.pickerSeconds, 0, 59)
        // The last wheel holds tenths, 0 to 9, shown without zero padding.
        configurePicker(binding.pickerMilliseconds, 0, 9, false)

        // All four wheels share one handler, which clamps the lower units and recomputes
        // currentTimeMs.
        binding.pickerHours.setOnValueChangedListener { picker, _, _ ->
            picker.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            onPickerValuesChanged()
        }
        binding.pickerMinutes.setOnValueChangedListener { picker, _, _ ->
            picker.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            onPickerValuesChanged()
        }
        binding.pickerSeconds.setOnValueChangedListener { picker, _, _ ->
            picker.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            onPickerValuesChanged()
        }
        binding.pickerMilliseconds.setOnValueChangedListener { picker, _, _ ->
            picker.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            onPickerValuesChanged()
        }
    }

    private fun configurePicker(
        picker: NumberPicker,
        min: Int,
        max: Int,
        padWithZero: Boolean = true,
    ) {
        picker.minValue = min
        picker.maxValue = max
        // Placeholder value; refreshViews writes the real one.
        picker.value = min
        // With wrapping off, the wheel stops at its ends instead of rolling from 59 back to 00.
        picker.wrapSelectorWheel = false

        val format = if (padWithZero) "%02d" else "%d"
        // One label per value from min to max, so the array length equals the picker's range size.
        picker.displayedValues = Array(max - min + 1) { i ->
            String.format(Locale.getDefault(), format, min + i)
        }
    }

    private fun setupTitle() {
        binding.tvTitle.text = title
        binding.btnModeSwitch.setOnClickListener { toggleInputMode() }
    }

    fun show() {
        dialog.show()
        // Fills the visible mode's widgets from currentTimeMs, with updating raised.
        refreshViews()
    }

    private fun toggleInputMode() {
        val switchingToWheel = (inputMode == MODE_KEYBOARD)
        // The value is read from the mode being left, before inputMode flips, so edits made in
        // that mode carry over.
        currentTimeMs = if (switchingToWheel) getTextTimeMillis() else getWheelTimeMillis()

        inputMode = if (inputMode == MODE_WHEEL) MODE_KEYBOARD else MODE_WHEEL

        if (inputMode == MODE_WHEEL) {
            binding.wheelModeLayout.visibility = View.VISIBLE
            binding.editModeLayout.visibility = View.GONE
            binding.btnModeSwitch.setImageResource(R.drawable.rounded_keyboard_24)
        } else {
            binding.wheelModeLayout.visibility = View.GONE
            binding.editModeLayout.visibility = View.VISIBLE
            binding.btnModeSwitch.setImageResource(R.drawable.rounded_swipe_vertical_24)
        }
        refreshViews()
    }

    private fun refreshViews() {
        updating = true
        try {
            updateVisibility()
            // Only the visible mode is written. The hidden mode is filled when it becomes visible.
            if (inputMode == MODE_WHEEL) updatePickerValues() else updateTextFields()
        } finally {
            updating = false
        }
    }

    private fun updateVisibility() {
        val visibility = if (showHours) View.VISIBLE else View.GONE
        binding.pickerHours.visibility = visibility
        binding.layoutHoursDivider.visibility = visibility
        binding.etHours.visibility = visibility
        binding.tvHoursDivider.visibility = visibility
    }

    private fun updatePickerValues() {
        // Splits the value into units, e.g. 5415500 ms gives 1 h, 30 min, 15 s and 5 tenths.
        val hours = (currentTimeMs / MILLIS_PER_HOUR).toInt()
        val minutes = ((currentTimeMs % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE).toInt()
        val seconds = ((currentTimeMs % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND).toInt()
        val tenth = ((currentTimeMs % MILLIS_PER_SECOND) / MILLIS_PER_TENTH_SECOND).toInt()

        // When hours are hidden, the maximum is under an hour, so hours is 0 and there is nothing
        // to write.
        if (showHours) binding.pickerHours.value = hours
        binding.pickerMinutes.value = minutes
        binding.pickerSeconds.value = seconds
        binding.pickerMilliseconds.value = tenth
    }

    private fun updateTextFields() {
        val hours = (currentTimeMs / MILLIS_PER_HOUR).toInt()
        val minutes = ((currentTimeMs % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE).toInt()
        val seconds = ((currentTimeMs % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND).toInt()
        val tenth = ((currentTimeMs % MILLIS_PER_SECOND) / MILLIS_PER_TENTH_SECOND).toInt()

        if (showHours) {
            binding.etHours.setText(String.format(Locale.getDefault(), "%02d", hours))
        }
        binding.etMinutes.setText(String.format(Locale.getDefault(), "%02d", minutes))
        binding.etSeconds.setText(String.format(Locale.getDefault(), "%02d", seconds))
        binding.etMilliseconds.setText(String.format(Locale.getDefault(), "%d", tenth))
    }

    private fun setupTextWatchers() {
        // Every text change recomputes currentTimeMs from all fields, unless updating is raised.
        binding.etHours.addTextChangedListener(createTextWatcher { commitInput() })
        binding.etMinutes.addTextChangedListener(createTextWatcher { commitInput() })
        binding.etSeconds.addTextChangedListener(createTextWatcher { commitInput() })
        binding.etMilliseconds.addTextChangedListener(createTextWatcher { commitInput() })
    }

    private fun setupButtons() {
        binding.btnCancel.setOnClickListener { dismiss() }

        binding.btnConfirm.setOnClickListener {
            val newTimeMs = getTimeMillis()
            // The range is checked again because typed input below minTimeMs is never clamped
            // before this point.
            if (newTimeMs > maxTimeMs || minTimeMs > newTimeMs) {
                // On an out-of-range value a short toast is shown and the dialog stays open
                // without calling the listener.
                Toast.makeText(dialog.context, "时间超出范围", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            onTimeSetListener?.invoke(newTimeMs)
            dismiss()
        }
    }

    private fun getTimeMillis(): Long =
        if (inputMode == MODE_WHEEL) getWheelTimeMillis() else getTextTimeMillis()

    private fun getWheelTimeMillis(): Long {
        val hours = if (showHours) binding.pickerHours.value else 0
        val minutes = binding.pickerMinutes.value
        val seconds = binding.pickerSeconds.value
        val tenth = binding.pickerMilliseconds.value

        // Each Int is multiplied by a Long constant, so the sum is computed as a Long.
        return hours * MILLIS_PER_HOUR +
                minutes * MILLIS_PER_MINUTE +
                seconds * MILLIS_PER_SECOND +
                tenth * MILLIS_PER_TENTH_SECOND
    }

    private fun getTextTimeMillis(): Long {
        // Empty or non-numeric fields count as 0. Fields have no per-unit limit, so minutes "75"
        // adds 75 minutes to the total.
        val hours = if (showHours) (binding.etHours.text.toString().toIntOrNull() ?: 0) else 0
        val minutes = binding.etMinutes.text.toString().toIntOrNull() ?: 0
        val seconds = binding.etSeconds.text.toString().toIntOrNull() ?: 0
        val tenth = binding.etMilliseconds.text.toString().toIntOrNull() ?: 0

        return hours * MILLIS_PER_HOUR +
                minutes * MILLIS_PER_MINUTE +
                seconds * MILLIS_PER_SECOND +
                tenth * MILLIS_PER_TENTH_SECOND
    }

    /**
     * Stores the typed time and, if it is above the maximum, writes the bound back into the fields.
     * A value below the minimum may be a partial edit, so it is left for the confirm check.
     */
    private fun commitInput() {
        currentTimeMs = getTimeMillis()
        if (currentTimeMs > maxTimeMs) clampCurrentTime()
    }

    private fun onPickerValuesChanged() {
        // Returns at once if a clamp or refresh is already writing to the pickers.
        if (updating) return
        updating = true
        try {
            // Lowers or raises minutes, seconds and tenths with updating held, so these writes do
            // not run the handler again.
            clampPickerValues()
        } finally {
            updating = false
        }

        // Read after clamping, then clampCurrentTime handles any total still outside the bounds.
        currentTimeMs = getTimeMillis()
        clampCurrentTime()
    }

    // Limits the lower units so the wheel selection stays within minTimeMs..maxTimeMs at the boundary hour/minute/second
    private fun clampPickerValues() {
        val hours = if (showHours) binding.pickerHours.value else 0
        val minutes = binding.pickerMinutes.value
        val seconds = binding.pickerSeconds.value

        val maxHour = (maxTimeMs / MILLIS_PER_HOUR).toInt()
        // The limits use the unit values read before any clamping. With max 5415500 ms and 1 h 45
        // min selected, minutes drop to 30, but seconds still get 59 as their limit in this pass.
        // clampCurrentTime then catches a total above 5415500.
        val maxMinute = if (hours == maxHour) ((maxTimeMs % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE).toInt() else 59
        val maxSecond = if (hours == maxHour && minutes == maxMinute) ((maxTimeMs % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND).toInt() else 59
        val maxTenth = if (hours == maxHour && minutes == maxMinute && seconds == maxSecond) ((maxTimeMs % MILLIS_PER_SECOND) / MILLIS_PER_TENTH_SECOND).toInt() else 9

        val minHour = (minTimeMs / MILLIS_PER_HOUR).toInt()
        val minMinute = if (hours == minHour) ((minTimeMs % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE).toInt() else 0
        val minSecond = if (hours == minHour && minutes == minMinute) ((minTimeMs % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND).toInt() else 0
        val minTenth = if (hours == minHour && minutes == minMinute && seconds == minSecond) ((minTimeMs % MILLIS_PER_SECOND) / MILLIS_PER_TENTH_SECOND).toInt() else 0

        // Each unit is lowered to its maximum first and then raised to its minimum.
        if (binding.pickerMinutes.value > maxMinute) binding.pickerMinutes.value = maxMinute
        if (binding.pickerMinutes.value < minMinute) binding.pickerMinutes.value = minMinute
        if (binding.pickerSeconds.value > maxSecond) binding.pickerSeconds.value = maxSecond
        if (binding.pickerSeconds.value < minSecond) binding.pickerSeconds.value = minSecond
        if (binding.pickerMilliseconds.value > maxTenth) binding.pickerMilliseconds.value = maxTenth
        if (binding.pickerMilliseconds.value < minTenth) binding.pickerMilliseconds.value = minTenth
    }

    private fun clampCurrentTime() {
        // The views are refreshed only when the value actually moves to a bound, and the refresh
        // writes that bound into the visible widgets.
        if (currentTimeMs < minTimeMs) {
            currentTimeMs = minTimeMs
            refreshViews()
        } else if (currentTimeMs > maxTimeMs) {
            currentTimeMs = maxTimeMs
            refreshViews()
        }
    }

    /**
     * The hours picker takes the given drawable; the others get new instances from its constant
     * state, or the same instance when it has none.
     */
    fun setPickerBackgrounds(background: Drawable) {
        binding.pickerHours.background = background
        binding.pickerMinutes.background = background.constantState?.newDrawable()?.mutate() ?: background
        binding.pickerSeconds.background = background.constantState?.newDrawable()?.mutate() ?: background
        binding.pickerMilliseconds.background = background.constantState?.newDrawable()?.mutate() ?: background
    }

    private fun dismiss() = dialog.dismiss()

    /**
     * Only builds and returns a drawable; to apply it, pass it to setPickerBackgrounds or
     * setDividerDrawable.
     */
    fun createGradientBackground(
        @ColorInt startColor: Int,
        @ColorInt endColor: Int,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM,
        cornerRadius: Float = 8f
    ): GradientDrawable {
        return GradientDrawable(orientation, intArrayOf(startColor, endColor)).apply {
            this.cornerRadius = cornerRadius
        }
    }

    fun createRoundedBackground(
        @ColorInt backgroundColor: Int,
        cornerRadius: Float = 8f,
        strokeWidth: Int = 0,
        @ColorInt strokeColor: Int = 0
    ): GradientDrawable {
        return GradientDrawable().apply {
            setColor(backgroundColor)
            this.cornerRadius = cornerRadius
            // No border is drawn unless strokeWidth is positive, whatever strokeColor is.
            if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
        }
    }

    private fun createTextWatcher(onChanged: () -> Unit): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The change is ignored while the code itself is writing the fields.
                if (!updating) onChanged()
            }
        }
    }
}
