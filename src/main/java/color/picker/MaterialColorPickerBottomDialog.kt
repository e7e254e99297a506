/*
 * Bottom sheet with a color grid at 60% of screen height. Picking a color passes it to the
 * listener and then closes the sheet. A selection set before onCreate is stored and applied once
 * the binding exists.
 */
package color.picker

import android.content.Context
import android.os.Bundle
import androidx.annotation.ColorInt
import app.binding.MaterialColorPickerBinding

class MaterialColorPickerBottomDialog(
  context: Context
) : BaseBottomSheetDialog(context) {
  private lateinit var binding: MaterialColorPickerBinding
  private var listener: ((MaterialColor) -> Unit)? = null
  private var selectedColor: Int? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = MaterialColorPickerBinding.inflate(layoutInflater)
    setContentView(binding.root)
    binding.ibClose.setOnClickListener { dismiss() }
    binding.colorGridView.setOnColorSelectedListener { color ->
      listener?.invoke(color)
      dismiss()
    }
    selectedColor?.let { binding.colorGridView.setSelectedColor(it) }
  }

  override fun getHeightFraction(): Float {
    return 0.6f
  }

  fun setSelectedColor(@ColorInt color: Int?) {
    selectedColor = color
    // Before onCreate the binding is unset, so the color is only stored for onCreate to apply.
    if (this::binding.isInitialized) {
      binding.colorGridView.setSelectedColor(color)
    }
  }

  fun setOnColorSelectedListener(listener: (MaterialColor) -> Unit) {
    this.listener = listener
  }

  fun setTitle(title: String) {
    // Calls made before onCreate change nothing, and the title is not kept.
    if (this::binding.isInitialized) {
      binding.tvTitle.text = title
    }
  }
}
