/*
 * Carries the settings for one video merge (input items, output size, output file name and folder,
 * and layout style) as a Parcelable. writeToParcel and createFromParcel must keep the same field
 * order: item count, each item, width, height, name, folder, style name.
 */
package com.github.garsario.features.video.merge2

import android.os.Parcel
import android.os.Parcelable

data class CyriDorParams(
  val items: List<CyriDorItem>,
  val outputWidth: Int,
  val outputHeight: Int,
  val outputFileName: String,
  val outputFolderPath: String,
  /** One after another, or side by side or stacked in one frame. */
  val style: MergeStyle = MergeStyle.SEQUENTIAL,
) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(items.size)
    items.forEach { it.writeToParcel(dest, flags) }
    dest.writeInt(outputWidth)
    dest.writeInt(outputHeight)
    dest.writeString(outputFileName)
    dest.writeString(outputFolderPath)
    // The style is written as its enum name, and createFromParcel turns it back with valueOf,
    // which throws for a name that is not a MergeStyle constant.
    dest.writeString(style.name)
  }

  companion object CREATOR : Parcelable.Creator<CyriDorParams> {

    /**
     * Takes no style, so the params get the SEQUENTIAL default.
     */
    fun create(
      items: List<CyriDorItem>,
      outputWidth: Int,
      outputHeight: Int,
      outputFileName: String,
      outputFolderPath: String,
    ) = CyriDorParams(items, outputWidth, outputHeight, outputFileName, outputFolderPath)

    override fun createFromParcel(parcel: Parcel): CyriDorParams {
      // The count read first tells how many items to read before the scalar fields that follow
      // them.
      val count = parcel.readInt()
      val items = ArrayList<CyriDorItem>(count).apply {
        repeat(count) { add(CyriDorItem.CREATOR.createFromParcel(parcel)) }
      }
      return CyriDorParams(
        items = items,
        outputWidth = parcel.readInt(),
        outputHeight = parcel.readInt(),
        outputFileName = parcel.readString()!!,
        outputFolderPath = parcel.readString()!!,
        style = MergeStyle.valueOf(parcel.readString()!!),
      )
    }

    override fun newArray(size: Int): Array<CyriDorParams?> = arrayOfNulls(size)
  }
}
