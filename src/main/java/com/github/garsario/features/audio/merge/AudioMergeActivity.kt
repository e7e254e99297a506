/*
 * Presents up to three audio clips as one continuous timeline that the user can reorder, trim,
 * preview and then send off to be merged. URIs from the launching intent are read for metadata on
 * a background thread and become the shared `items` list. After every edit, that list is pushed
 * again to the adapter, the player manager and the progress view, so all three agree on order and
 * trim ranges. Playback state lives in `selectedIndex`, `playingIndex`, `pausedIndex` and
 * `pausedPosition`, and every control path updates them together. `initialize` must run the setup
 * steps before `loadAudioItems`, because loading fills views that those steps create.
 */
package com.github.garsario.features.audio.merge

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.EdgeToEdgeHelper
import app.ui.binding.ActivityBaseAudioMergeBinding
import app.util.MediaFileUtils
import app.util.UiUtils
import color.picker.AlertDialogHelper
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.features.audio.trim.AudioTrimDialogActivity
import com.github.garsario.features.processing.BaseProcessingWithResultActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AudioMergeActivity : BaseKitVBActivity<ActivityBaseAudioMergeBinding>() {

    /**
     * The URI list and the output folder travel through the intent. `maxItemCount` caps the list
     * in both `addItems` and the adapter.
     */
    companion object Launcher {
        const val maxItemCount = 3
        const val extraAudioUris = "extra_audio_uris"
        /**
         * The `"_output_folder"` key must match the one read in `readIntentExtras`, because an
         * empty or missing folder makes the screen finish at once.
         */
        fun start(activity: Activity, clz: Class<*>, audioUris: ArrayList<Uri>, outputFolderPath: String) {
            Intent(activity, clz).apply {
                putParcelableArrayListExtra(extraAudioUris, audioUris)
                putExtra("_output_folder", outputFolderPath)
            }.also { activity.startActivity(it) }
        }
    }

    override fun createBinding(): ActivityBaseAudioMergeBinding =
        ActivityBaseAudioMergeBinding.inflate(layoutInflater)

    private var adapter: AudioMergeAdapter? = null
    private var playerManager: AudioMergePlayerManager? = null
    private var dragHelper: ItemTouchHelper? = null
    private var outputFolder: String = ""
    private val items = ArrayList<AudioMergeItem>()
    private val audioUris = ArrayList<Uri>()
    /**
     * A value of -1 means no item is playing. Like the other indexes, it refers to positions in
     * `items`, so `removeItemAt` shifts it when an earlier row is removed.
     */
    private var playingIndex = -1
    private var selectedIndex = -1
    /**
     * The paused index and paused position let `playOrResume` continue from where playback stopped
     * instead of restarting the clip. Resuming happens only when the stored position is above
     * zero.
     */
    private var pausedIndex = -1
    private var pausedPosition = 0L
    /**
     * `openTrim` sets this just before the trim screen opens, and `applyTrim` or
     * `applyTrimmedItem` reads it and resets it to -1. A cancelled trim leaves it set until the
     * next trim.
     */
    var editIndex = -1
        private set

    /**
     * The launcher is registered as a field initializer because activity result launchers must be
     * registered before the activity reaches the STARTED state. Results other than RESULT_OK are
     * ignored.
     */
    private val trimLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            AudioTrimDialogActivity.parseResult(result.data)?.let { (start, end) ->
                applyTrim(start, end)
            }
        }

    /**
     * Extras are read first so that the output folder and URIs are known. The player and adapter
     * must exist before `loadAudioItems`, whose coroutine calls into both. `updateControls` inside
     * `setupPlayer` runs while the adapter is still null, so both navigation buttons start out
     * disabled.
     */
    override fun initialize() {
        EdgeToEdgeHelper.setupCardInsets(binding.rootLayout, binding.bottomLayout)
        readIntentExtras()
        setupToolbar()
        setupPlayer()
        setupRecycler()
        setupSeekBar()
        setupMergeButton()
        loadAudioItems()
    }

    private fun readIntentExtras() {
        outputFolder = intent.getStringExtra("_output_folder") ?: ""
        if (outputFolder.isEmpty()) {
            finish()
            return
        }
        // On API 33 and later the typed getter is used, and older releases fall back to the
        // deprecated form.
        val uris = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableArrayListExtra(extraAudioUris, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<Uri>(extraAudioUris)
        }
        // A missing list leaves `audioUris` as it was.
        if (uris != null) {
            audioUris.clear()
            audioUris.addAll(uris)
        }
    }

    /**
     * With no URIs the screen simply stays empty. Metadata is read on IO, and `lifecycleScope`
     * brings the result back to the main thread before any view is touched. The first clip is
     * selected only if at least one URI loaded.
     */
    private fun loadAudioItems() {
        if (audioUris.isEmpty()) return
        lifecycleScope.launch {
            val loadedItems = withContext(Dispatchers.IO) { loadItemsFromUris(audioUris) }
            replaceItems(loadedItems)
            if (loadedItems.isNotEmpty()) {
                selectedIndex = 0
                adapter?.selectPosition(0)
                updateControls()
            }
        }
    }

    /**
     * One retriever is reused for every URI and released once at the end. A URI that throws is
     * logged and skipped, so the result can be shorter than the input. Colors are picked by the
     * source index, not the result index: if URI 1 fails, URI 2 still gets `colorList[2]`, and
     * with ten colors index 12 gets entry 2.
     */
    private fun loadItemsFromUris(uris: List<Uri>): ArrayList<AudioMergeItem> {
        val result = ArrayList<AudioMergeItem>()
        val retriever = MediaMetadataRetriever()
        val colorList = listOf(
            0xFF4CAF50, 0xFFE4AF50, 0xFFE43B2E, 0xFFF80C50, 0xFFF80F50,
            0xFF80F4FF, 0xFF80F4FE, 0xFF80F4FD, 0xFF80F4FC, 0xFF80F4FB
        )
        uris.forEachIndexed { index, uri ->
            try {
                retriever.setDataSource(this, uri)
                val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // A missing or non-numeric duration becomes 0, which also makes `endTime` 0.
                val duration = durationStr?.toLongOrNull() ?: 0L
                // If the URI info lookup gives null, the item is skipped without an exception.
                val info = MediaFileUtils.getMediaUriInfo(contentResolver, uri) ?: return@forEachIndexed
                result.add(
                    AudioMergeItem(
                        uri = uri,
                        displayName = info.displayName,
                        duration = duration,
                        startTime = 0,
                        endTime = duration,
                        size = info.size,
                        color = colorList[index % colorList.size].toInt(),
                        volume = 1f
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The retriever is released even when every item failed.
        try {
            retriever.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Rows can be reordered by long-press dragging them up or down, and swiping is disabled.
     * Positions at or past the adapter's data size are refused, so only data rows take part in a
     * drag. When a drag ends, `clearView` calls `refreshItems` to copy the new order back into
     * `items` and reset playback.
     */
    private fun setupDragSort() {
        val callback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                sourceViewHolder: RecyclerView.ViewHolder,
                targetViewHolder: RecyclerView.ViewHolder
            ): Boolean {
                val sourcePosition = sourceViewHolder.bindingAdapterPosition
                val targetPosition = targetViewHolder.bindingAdapterPosition
                val itemCount = adapter?.data?.size ?: 0
                if (sourcePosition >= itemCount || targetPosition >= itemCount) return false
                return adapter?.moveItem(sourcePosition, targetPosition) ?: false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, mode: Int) {}

            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                super.clearView(recyclerView, viewHolder)
                refreshItems()
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val itemCount = adapter?.data?.size ?: 0
                // Returning 0 makes the row undraggable.
                if (viewHolder.bindingAdapterPosition >= itemCount) return 0
                return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
            }

            override fun isLongPressDragEnabled(): Boolean = true
        }
        dragHelper = ItemTouchHelper(callback)
        dragHelper?.attachToRecyclerView(binding.recyclerView)
    }

    /**
     * The player callbacks are wrapped in `runOnUiThread` so that they can update views whatever
     * thread they arrive on. When playback completes, the progress, the time label and all
     * play/pause indexes are reset, so the next press of play starts from the beginning.
     */
    private fun setupPlayer() {
        playerManager = AudioMergePlayerManager(this).apply {
            setPlayStateListener { state, index ->
                runOnUiThread {
                    playingIndex = index
                    val isPlaying = state == AudioMergePlayerManager.PlayState.PLAYING
                    adapter?.setPlayingPosition(index, isPlaying)
                    updatePlayIcon(isPlaying)
                    if (state == AudioMergePlayerManager.PlayState.COMPLETED) {
                        binding.progressView.setProgress(0, -1)
                        updateTimeLabels(0, getTotalDuration())
                        playingIndex = -1
                        pausedIndex = -1
                        pausedPosition = 0
                        adapter?.setPlayingPosition(-1, false)
                    }
                }
            }
            // The player reports a position within the current clip, which is turned into a
            // timeline position by adding the clip durations that come before it. For example,
            // with clips of 4000 and 6000 ms, index 1 at 1500 becomes 5500. The row's percentage
            // is measured against the full source: startTime 2000 plus position 1500, over a
            // duration of 10000, gives 35.
            setProgressListener { index, position ->
                runOnUiThread {
                    val globalProgress = getStartOffset(index, position)
                    binding.progressView.setProgress(globalProgress, index)
                    val item = items.getOrNull(index)
                    if (item != null && item.duration > 0) {
                        val progressPercent =
                            ((position + item.startTime).toFloat() / item.duration * 100).toInt().coerceIn(0, 100)
                        adapter?.updateProgress(index, progressPercent, position, item.clipDuration)
                    }
                    updateTimeLabels(globalProgress, getTotalDuration())
                }
            }
            // This fires when the manager moves on to another clip by itself, so that the
            // selection and the previous/next buttons follow playback.
            setIndexListener { index ->
                runOnUiThread {
                    if (index != selectedIndex) {
                        selectedIndex = index
                        adapter?.selectPosition(index)
                        updateControls()
                    }
                }
            }
        }
        // When playing, pressing the button pauses and records the index and position for a later
        // resume. Otherwise it plays or resumes the selected clip, or the first clip if nothing is
        // selected.
        binding.playButton.setOnClickListener {
            val manager = playerManager
            if (manager != null && manager.isPlaying) {
                pausedIndex = manager.currentIndex
                pausedPosition = manager.currentPosition
                manager.pause()
                adapter?.setPlayingPosition(playingIndex, false)
            } else if (selectedIndex >= 0) {
                playOrResume(selectedIndex)
            } else if (items.isNotEmpty()) {
                playOrResume(0)
            }
        }
        binding.previousButton.setOnClickListener { playPrevious() }
        binding.nextButton.setOnClickListener { playNext() }
        updateControls()
    }

    /**
     * Starting a drag on the timeline pauses playback and stores the resume point. Releasing it
     * maps the timeline position to a clip and an offset through `locatePosition`, then plays from
     * there.
     */
    private fun setupSeekBar() {
        binding.progressView.setOnSeekListener { progress -> }
        binding.progressView.setOnSeekStartListener {
            val manager = playerManager
            if (manager != null && manager.isPlaying) {
                pausedIndex = manager.currentIndex
                pausedPosition = manager.currentPosition
                manager.pause()
            }
        }
        binding.progressView.setOnSeekStopListener { progress ->
            val (index, offsetInFile) = locatePosition(progress)
            if (index >= 0 && index != selectedIndex) {
                selectedIndex = index
                adapter?.selectPosition(index)
                updateControls()
            }
            // With no items, `locatePosition` yields index -1 and offset 0, and this call passes
            // them on unchanged.
            playerManager?.playAt(index, offsetInFile)
        }
    }

    /**
     * The adapter is built from `items` and the item cap. Tapping a row and pressing its play
     * control both go to `selectItem`, so tapping the playing row pauses it. The item animator is
     * turned off, and drag sorting is attached only after the adapter is set, since the drag
     * callbacks and `refreshItems` read its data.
     */
    private fun setupRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AudioMergeAdapter(this, items, Launcher.maxItemCount).apply {
            setItemClickListener(object : AudioMergeAdapter.OnItemClickListener {
                override fun onItemClick(item: AudioMergeItem, position: Int) {
                    selectItem(position)
                }
            })
            setItemActionListener(object : AudioMergeAdapter.OnItemActionListener {
                override fun onPlay(item: AudioMergeItem, position: Int) {
                    selectItem(position)
                }

                override fun onDelete(item: AudioMergeItem, position: Int) {
                    removeItemAt(position)
                }

                override fun onMore(anchorView: View, item: AudioMergeItem, position: Int) {
                    showItemMenu(anchorView, item, position)
                }
            })
            setAddListener(object : AudioMergeAdapter.OnAddClickListener {
                override fun onAddClick() {
                    notifyOrderChanged()
                }
            })
            setTrimListener(object : AudioMergeAdapter.OnTrimListener {
                // This seek comes from the row's own trim view, so the position is in source-file
                // time. It selects that row if needed, then starts playback there and clears any
                // stored pause point.
                override fun onSeek(index: Int, position: Long) {
                    if (index != selectedIndex) {
                        selectedIndex = index
                        adapter?.selectPosition(index)
                        updateControls()
                    }
                    // Convert a position in the source file into an offset within the trimmed range
                    val itemRef = items.getOrNull(index)
                    // Take a clip trimmed to 2000–8000 ms. A position of 1000 is clamped to 0, a
                    // position of 9000 to `clipDuration`, and a position of 5000 becomes offset
                    // 3000.
                    val offsetInFile = if (itemRef == null) {
                        position
                    } else if (position < itemRef.startTime) {
                        0L
                    } else if (position > itemRef.endTime) {
                        itemRef.clipDuration
                    } else {
                        position - itemRef.startTime
                    }
                    playerManager?.playAt(index, offsetInFile)
                    playingIndex = index
                    pausedIndex = -1
                    pausedPosition = 0L
                    adapter?.setPlayingPosition(index, true)
                }

                // This matches the timeline's seek-start behavior, but also turns off the row's
                // playing indicator.
                override fun onSeekStart(index: Int) {
                    val manager = playerManager
                    if (manager != null && manager.isPlaying) {
                        pausedIndex = manager.currentIndex
                        pausedPosition = manager.currentPosition
                        manager.pause()
                        adapter?.setPlayingPosition(playingIndex, false)
                    }
                }
            })
        }
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
        setupDragSort()
    }

    /**
     * Subclasses can override this to change what the save button does.
     */
    open fun setupMergeButton() {
        binding.saveButton.setOnClickListener { mergeItems() }
    }

    open fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.sortInfoButton.setOnClickListener { showHint() }
    }

    /**
     * The player is released before the superclass tears the activity down.
     */
    override fun onDestroy() {
        playerManager?.release()
        super.onDestroy()
    }

    /**
     * This is a hook for subclasses and does nothing here.
     */
    open fun onOrderChanged() {}

    /**
     * Only as many new items are added as there are free slots. With two items already present and
     * three offered, only the first new item is added, and with none free the call returns. The
     * adapter receives a new `ArrayList` copy of `items`. The first item is selected only if
     * nothing was selected before.
     */
    fun addItems(newItems: List<AudioMergeItem>) {
        val remainingSlots = Launcher.maxItemCount - items.size
        if (remainingSlots <= 0) return
        items.addAll(newItems.take(remainingSlots))
        adapter?.updateData(ArrayList(items))
        playerManager?.updateItems(items)
        binding.progressView.setItems(items)
        if (selectedIndex < 0 && items.isNotEmpty()) {
            selectedIndex = 0
            adapter?.selectPosition(0)
        }
        updateControls()
        updateTimeLabels(0, getTotalDuration())
    }

    /**
     * Unlike `addItems`, this applies no item cap and leaves the selection and play indexes
     * untouched, so callers must set those themselves.
     */
    fun replaceItems(items: List<AudioMergeItem>) {
        this.items.clear()
        this.items.addAll(items)
        adapter?.updateData(ArrayList(items))
        playerManager?.updateItems(this.items)
        binding.progressView.setItems(this.items)
        updateTimeLabels(0, getTotalDuration())
    }

    /**
     * The count comes from the adapter's data, so the buttons are disabled until the adapter holds
     * items. Disabled buttons are dimmed to 0.38 alpha.
     */
    private fun updateControls() {
        val itemCount = adapter?.data?.size ?: 0
        binding.previousButton.isEnabled = selectedIndex > 0 && itemCount > 0
        binding.nextButton.isEnabled = selectedIndex < (itemCount - 1) && itemCount > 0
        binding.previousButton.alpha = if (binding.previousButton.isEnabled) 1.0f else 0.38f
        binding.nextButton.alpha = if (binding.nextButton.isEnabled) 1.0f else 0.38f
    }

    /**
     * This sums the `clipDuration` of every item before `index` and adds the in-clip position,
     * which turns a clip-relative position into a timeline position.
     */
    private fun getStartOffset(index: Int, position: Long): Long {
        var offset = 0L
        for (i in 0 until index) {
            offset += items[i].clipDuration
        }
        return offset + position
    }

    private fun updatePlayIcon(isPlaying: Boolean) {
        binding.playButton.setImageResource(
            if (isPlaying) R.drawable.round_pause_24 else R.drawable.round_play_arrow_24
        )
    }

    /**
     * This walks through the cumulative clip ends and returns the first clip whose end lies beyond
     * `progress`. With clips of 4000 and 6000 ms, 5000 gives (1, 1000), and exactly 4000 gives (1,
     * 0) because the comparison is strict. A value of 10000 or more gives the last index at its
     * full `clipDuration`.
     */
    private fun locatePosition(progress: Long): Pair<Int, Long> {
        var start = 0L
        items.forEachIndexed { index, item ->
            val end = start + item.clipDuration
            if (end > progress) return index to (progress - start)
            start = end
        }
        val lastIndex = items.lastIndex
        return lastIndex to (items.getOrNull(lastIndex)?.clipDuration ?: 0L)
    }

    private fun updateTimeLabels(current: Long, total: Long) {
        binding.currentTimeText.text = formatTime(current)
        binding.totalTimeText.text = formatTime(total)
    }

    /**
     * The value is cut down to whole seconds, and minutes do not wrap at 60. For example, 125900
     * ms shows as "02:05" and 3725000 ms as "62:05".
     */
    private fun formatTime(ms: Long): String {
        val total = ms / 1000
        val min = total / 60
        val sec = total % 60
        return String.format("%02d:%02d", min, sec)
    }

    /**
     * The adapter's data is preferred because it reflects the drag order; `items` is used only
     * when the adapter is null.
     */
    fun getCurrentItems(): List<AudioMergeItem> = adapter?.data ?: items

    /**
     * The total covers only the trimmed lengths, not the full source durations.
     */
    private fun getTotalDuration(): Long = items.sumOf { it.clipDuration }

    /**
     * The current order is handed to the processing screen with `AudioMergeConverter` and an
     * output name stamped with the current time in milliseconds, and then this screen closes.
     */
    private fun mergeItems() {
        val snapshot = getCurrentItems()
        if (snapshot.isEmpty()) return
        val outputFileName = "merged_audio_${System.currentTimeMillis()}.m4a"
        val params = AudioMergeParams.create(snapshot, outputFileName, outputFolder)
        BaseProcessingWithResultActivity.start(
            this, AudioMergeConverter::class.java, params, getString(R.string.audio_merge_processing)
        )
        finish()
    }

    private fun notifyOrderChanged() {
        onOrderChanged()
    }

    /**
     * The popup is 168 dp wide with an elevation of 2 dp. `position` is the row index when the
     * menu opened, and Remove uses that value.
     */
    private fun showItemMenu(anchorView: View, item: AudioMergeItem, position: Int) {
        val popupView = layoutInflater.inflate(R.layout.popup_audio_merge_menu, null)
        val width = UiUtils.dp2px(this, 168f)
        val popup = PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.isOutsideTouchable = true
        popup.isFocusable = true
        popup.elevation = UiUtils.dp2px(this, 2f).toFloat()
        popupView.findViewById<LinearLayout>(R.id.layoutTrim).setOnClickListener {
            popup.dismiss()
            openTrim(item)
        }
        popupView.findViewById<LinearLayout>(R.id.layoutRemove).setOnClickListener {
            popup.dismiss()
            removeItemAt(position)
        }
        popup.showAsDropDown(anchorView)
    }

    /**
     * The item is found with `indexOf`, which matches by `equals`. If nothing matches, `editIndex`
     * becomes -1 and the later trim result is rejected.
     */
    private fun openTrim(item: AudioMergeItem) {
        editIndex = items.indexOf(item)
        openTrimDialog(item)
    }

    open fun openTrimDialog(item: AudioMergeItem) {
        AudioTrimDialogActivity.start(
            this, item.uri, item.startTime, item.endTime, trimLauncher
        )
    }

    /**
     * An out-of-range `editIndex` is reset and the result is rejected. Otherwise the item's trim
     * range is changed in place, and the player, timeline, row and total label are refreshed
     * before `editIndex` is cleared.
     */
    private fun applyTrim(startMs: Long, endMs: Long): Boolean {
        if (editIndex < 0 || editIndex >= items.size) {
            editIndex = -1
            return false
        }
        items[editIndex].startTime = startMs
        items[editIndex].endTime = endMs
        playerManager?.updateItems(items)
        binding.progressView.setItems(items)
        adapter?.notifyItemChanged(editIndex)
        updateTimeLabels(0, getTotalDuration())
        editIndex = -1
        return true
    }

    /**
     * This always selects the row. If that row is the one currently playing, the tap pauses it and
     * stores the resume point; otherwise it starts or resumes that row.
     */
    private fun selectItem(position: Int) {
        selectedIndex = position
        adapter?.selectPosition(position)
        updateControls()

        if (playingIndex == position) {
            val manager = playerManager
            if (manager != null && manager.isPlaying) {
                pausedIndex = position
                pausedPosition = manager.currentPosition
                manager.pause()
                adapter?.setPlayingPosition(position, false)
                return
            }
        }
        playOrResume(position)
    }

    /**
     * This resumes from `pausedPosition` only when the pause was on this same index and the
     * position is above zero. Otherwise it starts the clip from the beginning.
     */
    private fun playOrResume(position: Int) {
        if (pausedIndex == position && pausedPosition > 0) {
            playerManager?.playAt(position, pausedPosition)
            adapter?.setPlayingPosition(position, true)
            return
        }
        playIndex(position)
    }

    /**
     * The clip starts at offset 0, and any stored pause point is dropped.
     */
    private fun playIndex(position: Int) {
        playerManager?.playAt(position, 0)
        playingIndex = position
        pausedIndex = -1
        pausedPosition = 0L
        adapter?.setPlayingPosition(position, true)
    }

    /**
     * On the last item the index stays the same, nothing is played, and only the button states are
     * refreshed. Otherwise the next clip is selected and started from its beginning.
     */
    private fun playNext() {
        val adp = adapter ?: return
        val itemList = adp.data
        if (itemList.isEmpty()) return
        val itemCount = itemList.size
        val nextIndex = if (selectedIndex < (itemCount - 1)) selectedIndex + 1 else selectedIndex
        if (nextIndex != selectedIndex) {
            selectedIndex = nextIndex
            adp.selectPosition(nextIndex)
            pausedIndex = -1
            pausedPosition = 0L
            playIndex(nextIndex)
        }
        updateControls()
    }

    /**
     * This mirrors `playNext`: on the first item it does nothing but refresh the controls.
     */
    private fun playPrevious() {
        val adp = adapter ?: return
        val itemList = adp.data
        if (itemList.isEmpty()) return
        val previousIndex = if (selectedIndex > 0) selectedIndex - 1 else selectedIndex
        if (previousIndex != selectedIndex) {
            selectedIndex = previousIndex
            adp.selectPosition(previousIndex)
            pausedIndex = -1
            pausedPosition = 0L
            playIndex(previousIndex)
        }
        updateControls()
    }

    /**
     * After the adapter removes the row, `items` is rebuilt from the adapter's data and pushed to
     * the player and timeline. If the selected row was removed, the selection moves to the first
     * item or to -1 when the list is empty. A selection after the removed row shifts down by one,
     * so removing 0 while 2 is selected leaves 1 selected. `playingIndex` follows the same rules,
     * and removing the playing row also resets the progress display.
     */
    private fun removeItemAt(position: Int) {
        if (position < 0) return
        val adp = adapter
        if (adp != null && adp.removeItem(position) != null) {
            items.clear()
            items.addAll(adp.data)
            playerManager?.updateItems(items)
            binding.progressView.setItems(items)

            if (selectedIndex == position) {
                selectedIndex = -1
                if (items.isNotEmpty()) {
                    selectedIndex = 0
                    adp.selectPosition(0)
                }
            } else if (selectedIndex > position) {
                selectedIndex -= 1
                adp.selectPosition(selectedIndex)
            }

            if (playingIndex == position) {
                playingIndex = -1
                pausedIndex = -1
                pausedPosition = 0L
                adp.setPlayingPosition(-1, false)
                updateTimeLabels(0, getTotalDuration())
                binding.progressView.setProgress(0, -1)
            } else if (playingIndex > position) {
                playingIndex -= 1
            }
        }

        updateControls()
    }

    /**
     * This is a public form of `applyTrim` that takes the new range from an item. Only `startTime`
     * and `endTime` are copied onto the item at `editIndex`.
     */
    fun applyTrimmedItem(trimmedItem: AudioMergeItem): Boolean {
        if (editIndex < 0 || editIndex >= items.size) {
            editIndex = -1
            return false
        }
        val target = items[editIndex]
        target.startTime = trimmedItem.startTime
        target.endTime = trimmedItem.endTime
        playerManager?.updateItems(items)
        binding.progressView.setItems(items)
        adapter?.notifyItemChanged(editIndex)
        updateTimeLabels(0, getTotalDuration())
        editIndex = -1
        return true
    }

    private fun showHint() {
        AlertDialogHelper.showAlert(this, getString(R.string.title_tip), getString(R.string.title_press_and_hold_reorder))
    }

    /**
     * This runs after each drag ends. It copies the adapter's new order into `items` and resets
     * the state to the first item with nothing playing and no pause point. The `!!` relies on
     * `setupDragSort` running only after the adapter has been assigned.
     */
    private fun refreshItems() {
        adapter?.refresh()
        items.clear()
        items.addAll(adapter!!.data)
        playerManager?.updateItems(items)
        binding.progressView.setItems(items)

        selectedIndex = 0
        playingIndex = -1
        pausedIndex = -1
        pausedPosition = 0L
        adapter?.selectPosition(0)
        adapter?.setPlayingPosition(-1, false)
        binding.progressView.setProgress(0, -1)
        updateTimeLabels(0, getTotalDuration())
        updateControls()
    }
}
