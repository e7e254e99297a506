package tracking

/**
 * Where the app saves its results: shared-storage folders (relative paths such as
 * "Movies/Video2Audio/TrimVideo"), one per job, under the app's folder in Movies for videos and in
 * Music for audio.
 */
object EventTracker {
    private const val APP_FOLDER = "Video2Audio"

    fun videoFolder(): String = "Movies/$APP_FOLDER"

    fun audioFolder(): String = "Music/$APP_FOLDER"

    /** Cut videos. */
    fun getTrimOutputDir(): String = "${videoFolder()}/TrimVideo"

    /** Videos in another frame shape. */
    fun getRatioOutputDir(): String = "${videoFolder()}/Ratio"

    /** The sound and the silent picture of a separated video. */
    fun getSeparateAudioDir(): String = "${audioFolder()}/Separate"

    fun getSeparateVideoDir(): String = "${videoFolder()}/Separate"

    /** Cut audio. */
    fun getTrimAudioOutputDir(): String = "${audioFolder()}/TrimAudio"

    /** Audio in another format. */
    fun getAudioOutputDir(): String = "${audioFolder()}/ConvertAudio"

    /** Videos in another format. */
    fun getVideoOutputDir(): String = "${videoFolder()}/ConvertVideo"

    /** Frames captured from a video. */
    fun getFrameOutputDir(): String = "Pictures/$APP_FOLDER/Frames"
}
