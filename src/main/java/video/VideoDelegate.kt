package video

/** A controller that plays a video into views it was given, until it is released. */
interface VideoDelegate {
    /** Connects the views and starts loading the video. */
    fun attach() {}

    fun init() {}

    fun togglePlayback() {}

    fun onPlayPause() {}

    fun release()
}
