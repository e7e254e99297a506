/*
 * Puts a sequential player, drawn into one TextureView, and a screen-merge player, drawn into
 * several, behind one set of controls. The stored playMode decides which player gets each control
 * call, each query and each setItems call. The player of the other mode is left as it is. The
 * items, output size and autoPlay flag are kept here and copied into a player when playSequential
 * or playScreenMerge runs, so setItems, setOutputSize and the listener setters should be called
 * first. Each player is made on first use and kept until release.
 */
package app.cyridor

import android.content.Context
import android.view.TextureView
import com.github.garsario.features.video.merge2.MergePlayMode
import com.github.garsario.features.video.merge2.CyriDorItem

class MergePlayerManager2(
    private val context: Context
) {

    /**
     * Made on the first ensureSequentialPlayer call and set back to null by release.
     */
    private var sequentialPlayer: SequentialPlayerManager? = null

    private var screenMergePlayer: MergePlayerManager? = null

    /**
     * These callbacks are copied into a player only when that player is made. A listener set later
     * does not reach an existing player. The one exception is sequential progress, which reads
     * onProgress on every update.
     */
    var onPlayingChanged: ((Boolean) -> Unit)? = null
        private set
    var onProgress: ((Long, Long, Long) -> Unit)? = null
        private set
    var onIndexChanged: ((Int) -> Unit)? = null
        private set
    var onError: ((Exception) -> Unit)? = null
        private set

    private var outputWidth: Int = 0
    private var outputHeight: Int = 0
    /**
     * Kept so that a player made later, or made again after release, can be given the current
     * list.
     */
    private var items: List<CyriDorItem> = emptyList()
    private var playMode: MergePlayMode = MergePlayMode.SEQUENTIAL
    private var autoPlay: Boolean = true

    fun playScreenMerge(
        textureViews:List<TextureView>
    ){

        // Passes the stored autoPlay back in, so only the mode changes.
        setPlayMode(MergePlayMode.SCREEN_MERGE, autoPlay)

        ensureScreenMergePlayer().apply {
            setItems(items)
            setPlayMode(autoPlay)
            // Uses the stored size, which is 0 by 0 if setOutputSize was never called.
            setSize(
                outputWidth,
                outputHeight
            )
            setTextureViews(
               textureViews
            )
        }
    }

    fun playSequential(
        textureView: TextureView
    ){

        setPlayMode(MergePlayMode.SEQUENTIAL, autoPlay)

        val sequentialPlayer=ensureSequentialPlayer()

        // The list is copied in here. If setItems was not called before this, the player gets an
        // empty list.
        sequentialPlayer.setItems(items)

        sequentialPlayer.setTextureView(
            textureView
        )


    }


    fun getCurrentPosition():Long{
        return when(playMode){
            // While the active mode has no player yet, each query returns 0, and isPlaying returns
            // false.
            MergePlayMode.SEQUENTIAL-> sequentialPlayer?.getGlobalPositionMs()?:0
            MergePlayMode.SCREEN_MERGE-> screenMergePlayer?.getCurrentPosition()?:0
        }
    }

    fun getCurrentIndex():Int{
        return when(playMode){
            MergePlayMode.SEQUENTIAL-> sequentialPlayer?.getCurrentIndex()?:0
            // In screen-merge mode the index is whatever getPlaybackState returns. setCurrentIndex
            // likewise goes through setPlaybackState.
            MergePlayMode.SCREEN_MERGE-> screenMergePlayer?.getPlaybackState()?:0
        }
    }


    fun getDuration():Long{
        return when(playMode){
            MergePlayMode.SEQUENTIAL-> sequentialPlayer?.getTotalDurationMs()?:0
            MergePlayMode.SCREEN_MERGE-> screenMergePlayer?.getDuration()?:0
        }
    }

    fun ensureSequentialPlayer(): SequentialPlayerManager {

        if (sequentialPlayer == null) {

            sequentialPlayer =
                SequentialPlayerManager(
                    context
                ).apply {

                    onPlayingChanged?.let {
                        onPlaybackStateChanged = it
                    }

                    onIndexChanged?.let {
                        onVideoChangedListener = it
                    }

                    onError?.let {
                        onErrorListener = it
                    }

                    // The progress listener is read on every call, so one registered later still receives updates
                    onProgressListener = { currentPosition: Long, duration: Long, globalPositionMs: Long, currentIndex: Int ->
                        onProgress?.invoke(currentPosition,duration,globalPositionMs)
                    }

                }
        }

        return sequentialPlayer!!
    }

    fun ensureScreenMergePlayer(): MergePlayerManager {

        if (screenMergePlayer == null) {
            screenMergePlayer =
               MergePlayerManager(
                    context
                ).apply {


                    onPlayingChanged?.let {
                        setPlayingListener(it)
                    }
                    onProgress?.let {
                        setTimeUpdateListener(it)
                    }

                    onIndexChanged?.let {
                        // In this mode the index callback is given to setProgressListener.
                        setProgressListener(it)
                    }
                    onError?.let {
                        setErrorListener(it)
                    }
                }
        }

        return screenMergePlayer!!
    }

    fun setOnPlayingListener(callback: ((Boolean) -> Unit)?){
        onPlayingChanged=callback
    }

    fun setOnTimeUpdateListener(callback: ((Long, Long, Long) -> Unit)?){
        this.onProgress=callback
    }

    fun setOnIndexChangedListener(callback: ((Int) -> Unit)?){
        this.onIndexChanged=callback
    }

    fun setOnErrorListener(callback: ((Exception) -> Unit)?){
        this.onError=callback
    }

    fun isPlaying():Boolean{
        return when(playMode){
            MergePlayMode.SEQUENTIAL-> sequentialPlayer?.isPlaying()==true
            MergePlayMode.SCREEN_MERGE-> screenMergePlayer?.isPlaying()==true
        }
    }

    fun pause(){
        when(playMode){
            MergePlayMode.SEQUENTIAL-> sequentialPlayer?.pause()
            MergePlayMode.SCREEN_MERGE-> screenMergePlayer?.pause()
        }
    }

    fun togglePlayback(){
        when(playMode){
            MergePlayMode.SEQUENTIAL-> sequentialPlayer?.togglePlayback()
            MergePlayMode.SCREEN_MERGE-> screenMergePlayer?.toggle()
        }
    }

    fun play(){
        when(playMode){
            MergePlayMode.SEQUENTIAL-> sequentialPlayer?.play()
            MergePlayMode.SCREEN_MERGE-> screenMergePlayer?.resume()
        }
    }

    fun stop(){
        // Pauses the current mode's player and then seeks it to 0. The other player is not
        // touched.
        pause()
        seekTo(0L)
    }

    fun release(){
        sequentialPlayer?.release()
        screenMergePlayer?.reset()
        sequentialPlayer=null
        screenMergePlayer=null
        // Because items are cleared, setItems must be called again before the next play call.
        // Mode, autoPlay and output size are kept.
        items = emptyList()
    }

    fun seekTo(positionMs: Long){
        when(playMode){
            MergePlayMode.SEQUENTIAL-> sequentialPlayer?.seekTo(positionMs)
            MergePlayMode.SCREEN_MERGE-> screenMergePlayer?.seekTo(positionMs)
        }
    }

    fun setCurrentIndex(index: Int){
        when(playMode){
            MergePlayMode.SEQUENTIAL-> sequentialPlayer?.selectItem(index)
            MergePlayMode.SCREEN_MERGE-> screenMergePlayer?.setPlaybackState(index)
        }
    }

    fun setPlayMode(mode: MergePlayMode, autoPlay: Boolean = true) {
        // Changing the mode here neither pauses nor releases the player of the previous mode.
        playMode = mode
        this.autoPlay = autoPlay
    }

    fun setOutputSize(width: Int, height: Int) {
        outputWidth = width
        outputHeight = height
        // A screen-merge player that already exists gets the new size at once. One made later
        // takes it from the stored fields.
        screenMergePlayer?.setSize(width, height)
    }

    fun setItems(items: List<CyriDorItem>) {
        this.items = items
        when (playMode) {
            // Only the active mode's player, if it exists, gets the list now. The other player
            // gets it from the field on its next play call.
            MergePlayMode.SEQUENTIAL -> sequentialPlayer?.setItems(items)
            MergePlayMode.SCREEN_MERGE -> screenMergePlayer?.setItems(items)
        }
    }

}
