package video

/** What a video file tells of itself: length, picture size and turn, frame rate and bitrate. */
class MediaPlayerController(
    val duration: Long,
    val width: Int,
    val height: Int,
    val rotation: Int,
    val frameRate: Int,
    val bitRate: Int,
) {
    /** Width and height as shown, with the rotation applied. */
    fun videoSize(): IntArray =
        if (rotation == 90 || rotation == 270) intArrayOf(height, width) else intArrayOf(width, height)
}
