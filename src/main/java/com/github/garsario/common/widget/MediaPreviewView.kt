package com.github.garsario.common.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.github.garsario.R
import app.mime.MimeExtensions

/** A square preview of a media file: its picture or first frame, or a note for audio. */
class MediaPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    fun setMedia(uri: Uri, mimeType: String?) {
        scaleType = ScaleType.CENTER_CROP
        when {
            MimeExtensions.isImage(mimeType) || MimeExtensions.isVideo(mimeType) ->
                Glide.with(this).load(uri).placeholder(R.drawable.rounded_movie_24).into(this)
            MimeExtensions.isAudio(mimeType) -> setImageResource(R.drawable.rounded_music_note_24)
            else -> setImageResource(R.drawable.rounded_question_mark_24)
        }
    }
}
