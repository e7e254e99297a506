/*
 * Edits an audio file's tags in a form prefilled from initialTags, with the genre chosen through a
 * GenrePicker popup instead of being typed. Confirm checks year, track and disk in that order and
 * stops at the first bad field with an error on it. Otherwise it builds a new AudioTagParams from
 * the fields, dismisses the dialog, then hands the result to onConfirm.
 */
package app.garsario.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.audio.AudioTagParams
import app.dialog.BaseDialog
import com.github.garsario.R
import com.github.garsario.data.audio.MusicGenre
import com.google.android.material.textfield.TextInputEditText

class AudioTagsEditDialog(
    context: Context,
    val initialTags: AudioTagParams,
    val onConfirm: (AudioTagParams) -> Unit
) : BaseDialog(context, R.layout.dialog_mk_edit_audio_tags, widthRatio = 0.8f) {

    /**
     * Holds the picked genre between the picker callback and confirm; it starts as the initial
     * genre, so confirming without picking keeps that genre.
     */
    private var genre: MusicGenre = initialTags.genre

    private val genrePicker = GenrePicker(context)

    override fun onBindView(rootView: View) {
        val etTitle = rootView.findViewById<TextInputEditText>(R.id.etTitle)
        val etAlbum = rootView.findViewById<TextInputEditText>(R.id.etAlbum)
        val etArtist = rootView.findViewById<TextInputEditText>(R.id.etArtist)
        val etComposer = rootView.findViewById<TextInputEditText>(R.id.etComposer)
        val etGenre = rootView.findViewById<TextView>(R.id.etGenre)
        val etYear = rootView.findViewById<TextInputEditText>(R.id.etYear)
        val etTrack = rootView.findViewById<TextInputEditText>(R.id.etTrack)
        val etDisk = rootView.findViewById<TextInputEditText>(R.id.etDisk)
        val etComment = rootView.findViewById<TextInputEditText>(R.id.etComment)

        // 初始化数据
        etTitle.setText(initialTags.title)
        etAlbum.setText(initialTags.album)
        etArtist.setText(initialTags.artist)
        etComposer.setText(initialTags.composer)
        etGenre.text = initialTags.genre.localizedName(dialogContext())
        etYear.setText(initialTags.year)
        etTrack.setText(initialTags.trackNum)
        etDisk.setText(initialTags.diskNum)
        etComment.setText(initialTags.comment)

        // The picker updates both the stored genre and the label text; only the stored value is
        // read on confirm.
        etGenre.setOnClickListener { view ->
            genrePicker.show(view) { spinnerSelectedGenre ->
                genre = spinnerSelectedGenre

                // 同步到 UI
                etGenre.text = spinnerSelectedGenre.localizedName(dialogContext())
            }
        }

        confirm.setOnClickListener {
            // 校验
            val year = etYear.text.toString().trim()
            // Empty passes; otherwise it must be exactly four digits, so 12345 and 99 both fail.
            if (year.isNotEmpty() && !year.matches("\\d{4}".toRegex())) {
                etYear.error = "年份必须是四位数字"
                return@setOnClickListener
            }

            val track = etTrack.text.toString().trim()
            // Any run of digits passes, such as 07; 7a fails and leaves the dialog open.
            if (track.isNotEmpty() && !track.matches("\\d+".toRegex())) {
                etTrack.error = "Track 必须是数字"
                return@setOnClickListener
            }

            val disk = etDisk.text.toString().trim()
            if (disk.isNotEmpty() && !disk.matches("\\d+".toRegex())) {
                etDisk.error = "Disk 必须是数字"
                return@setOnClickListener
            }

            // 封装结果
            val tags = AudioTagParams()
            tags.title = etTitle.text.toString()
            tags.album = etAlbum.text.toString()
            tags.artist = etArtist.text.toString()
            tags.composer = etComposer.text.toString()
            tags.genre = genre
            tags.year = year
            tags.trackNum = track
            tags.diskNum = disk
            tags.comment = etComment.text.toString()

            // The dialog is dismissed before onConfirm runs.
            dialog().dismiss()
            onConfirm(tags)
        }
    }
}
