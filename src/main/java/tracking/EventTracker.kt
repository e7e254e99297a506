package tracking

import app.logging.Logger

/**
 * Where the app saves its results: shared-storage folders (relative paths such as
 * "Movies/Video2Audio/TrimVideo"), one per job, under the app's folder in Movies for videos and in
 * Music for audio; and the analytics logger the app sets at its start.
 */
object EventTracker {
    private const val APP_FOLDER = "Video2Audio"

    private var logger: Logger? = null

    fun setLogger(logger: Logger) {
        this.logger = logger
    }

    /** The names of the job folders that the outputs page shows, one tab each. */
    object FolderNames {
        fun basePath(): String = APP_FOLDER
        fun videoToAudioFolder(): String = "VideoToAudio"
        fun trimVideoFolder(): String = "TrimVideo"
        fun trimAudioFolder(): String = "TrimAudio"
        fun convertVideoFolder(): String = "ConvertVideo"
        fun convertAudioFolder(): String = "ConvertAudio"
        fun mergeVideoFolder(): String = "MergeVideo"
        fun mergeAudioFolder(): String = "MergeAudio"
    }

    fun folderNames(): FolderNames = FolderNames

    fun isVideoType(folder: String): Boolean = folder in listOf(FolderNames.trimVideoFolder(),
        FolderNames.convertVideoFolder(), FolderNames.mergeVideoFolder())

    fun isAudioType(folder: String): Boolean = folder in listOf(FolderNames.videoToAudioFolder(),
        FolderNames.trimAudioFolder(), FolderNames.convertAudioFolder(), FolderNames.mergeAudioFolder())

    /** Sound taken from videos. */
    fun getAudioOutputFolder(): String = "${audioFolder()}/${FolderNames.videoToAudioFolder()}"

    /** Merged audio. */
    fun getAudioMergeFolder(): String = "${audioFolder()}/${FolderNames.mergeAudioFolder()}"

    /** Merged videos. */
    fun getCyriDorFolder(): String = "${videoFolder()}/${FolderNames.mergeVideoFolder()}"

    fun videoFolder(): String = "Movies/$APP_FOLDER"

    fun audioFolder(): String = "Music/$APP_FOLDER"

    /** Cut videos. */
    fun getTrimOutputDir(): String = "${videoFolder()}/${FolderNames.trimVideoFolder()}"

    /** Videos in another frame shape. */
    fun getRatioOutputDir(): String = "${videoFolder()}/Ratio"

    /** The sound and the silent picture of a separated video. */
    fun getSeparateAudioDir(): String = "${audioFolder()}/Separate"

    fun getSeparateVideoDir(): String = "${videoFolder()}/Separate"

    /** Cut audio. */
    fun getTrimAudioOutputDir(): String = "${audioFolder()}/${FolderNames.trimAudioFolder()}"

    /** Audio in another format. */
    fun getAudioOutputDir(): String = "${audioFolder()}/${FolderNames.convertAudioFolder()}"

    /** Videos in another format. */
    fun getVideoOutputDir(): String = "${videoFolder()}/${FolderNames.convertVideoFolder()}"

    /** Frames captured from a video. */
    fun getFrameOutputDir(): String = "Pictures/$APP_FOLDER/Frames"
}
