package mime

import app.mime.MimeExtensions

/** Whether this MIME type is of audio, an image or video. */
val String.isAudio: Boolean get() = MimeExtensions.isAudio(this)

val String.isImage: Boolean get() = MimeExtensions.isImage(this)

val String.isVideo: Boolean get() = MimeExtensions.isVideo(this)
