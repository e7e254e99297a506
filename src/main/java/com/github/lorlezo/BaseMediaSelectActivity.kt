/*
 * Hosts a media picker screen: it reads ImageSelector.Options from the launching intent, styles
 * the toolbar, bottom bar and lists, and shows the media of one folder at a time in a grid, or in
 * a list when mediaType is 4. MediaFolderLoadTask reports back through the FolderLoadCallback
 * methods; the first loaded folder is sorted and handed to the media adapter. The folder panel,
 * search bar and sort dialog then re-sort or filter that same adapter. Subclasses decide what a
 * tapped item, a confirmed selection or a cancel means through pickItem, onItemsConfirmed and
 * finishPicking.
 */
package com.github.lorlezo

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.GetContent
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorretec.picker.MediaFolder
import com.lorretec.picker.MediaItem
import com.github.daldeno.ads.AdManager
import com.github.lorlezo.sort.SortCategory
import com.github.lorlezo.sort.SortType
import com.github.lorlezo.util.KeyboardUtils
import com.github.lorlezo.util.ViewStyles
import com.github.daldeno.ads.NativeAd
import app.imageselect.binding.ImageSelectorActivityBinding
import app.core.AppLogger
import app.core.EdgeToEdgeHelper
import picker.MediaGridAdapter
import app.picker.MediaItemListener
import picker.MediaListAdapter
import pickerbase.FolderLoadCallback
import pickerbase.MediaAdapter
import pickerbase.MediaItemPreviewListener
import pickerbase.PermissionHelper
import sort.SortHelper
import sort.SortModel
import app.util.MediaFileUtils
import java.util.Locale

/**
 * Subclasses supply the result handling; everything else here works on the lateinit binding,
 * options and style, which are all set in onCreate before any other member touches them.
 */
abstract class BaseMediaSelectActivity : AppCompatActivity(), FolderLoadCallback {
    private lateinit var binding: ImageSelectorActivityBinding
    private var doneButton: Button? = null
    /**
     * Either a MediaGridAdapter or a MediaListAdapter, chosen in setupRecyclerView; filtering,
     * sorting, the empty view and the done button all read from this one instance.
     */
    private var adapter: MediaAdapter<*>? = null
    /**
     * True when maxSelectCount is 1 or less, e.g. 1, 0 or -1; in that mode the bottom done bar is
     * hidden and the manual picker icon is shown instead.
     */
    var singleMode = false
        private set
    /**
     * Holds the loaded folders and which one is selected; reloadCurrentFolder and filterMedia both
     * start from its selected folder.
     */
    private var folderAdapter: FolderAdapter? = null
    private lateinit var options: ImageSelector.Options
    private lateinit var style: SelectStyle
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null
    private var mediaLauncher: ActivityResultLauncher<String>? = null
    private var nativeAd: NativeAd? = null

    /**
     * Replaced in onCreate by the caller's option, so 99 only applies until then.
     */
    private var maxSelectCount: Int = 99
    /**
     * Applied each time a folder is shown, so a chosen sort carries over when the user switches
     * folders.
     */
    private var sortType = SortType.DATE_DESC

    /**
     * Lets the anonymous listeners and callbacks below pass the activity, since a bare this inside
     * them would refer to the listener object.
     */
    private val self: BaseMediaSelectActivity
        get() = this

    private val sortCategories = arrayOf(
        SortCategory.DATE,
        SortCategory.NAME,
        SortCategory.FILE_SIZE,
    )

    /**
     * Built once when the activity is created, from the three categories above; updateSortLabel
     * searches it to find the label and icon for sortType.
     */
    private val sortModels: ArrayList<SortModel> = SortHelper.buildAllSortModels(sortCategories)

    /**
     * Called both for taps in the media list and for an item returned by the system content
     * picker.
     */
    abstract fun pickItem(item: MediaItem)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        enableEdgeToEdge()
        binding = ImageSelectorActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EdgeToEdgeHelper.setupCardInsets(binding.layoutRoot, binding.bottom)

        val intent = intent
        // Without options the screen has nothing to show, so the activity finishes and returns
        // before any listener or adapter is set up.
        val paramsOption = intent.getParcelableExtra<ImageSelector.Options>("data_options")
        if (paramsOption == null) {
            finish()
            return
        }

        this.options = paramsOption
        AppLogger.debug("Option params mediaType: ${paramsOption.mediaType}")

        val paramsStyle = paramsOption.style
        if (paramsStyle == null) {
            // With no caller style the defaults are built with light set to true.
            style = ImageSelector.defaultStyle(self, true)
        } else {
            // The defaults are built for the caller's light setting and given to mergeStyles
            // together with the caller's style; the caller's object is the one kept.
            val defaultStyle = ImageSelector.defaultStyle(self, paramsStyle.light)
            ImageSelector.mergeStyles(defaultStyle, paramsStyle)
            style = paramsStyle
        }

        maxSelectCount = paramsOption.maxSelectCount
        singleMode = (maxSelectCount <= 1)

        // While searching, back closes the search bar and redisplays the selected folder so the
        // unfiltered list comes back; otherwise it acts as a normal back press.
        binding.back.setOnClickListener {
            if (isSearchVisible()) {
                showNormalBar()
                reloadCurrentFolder()
            } else {
                onBackPressed()
            }
        }

        binding.title.setTextColor(style.textColor)
        ViewStyles.setTextTint(binding.title, ColorStateList.valueOf(style.textColor))
        // Tapping the title opens or closes the folder panel, but only once folders have loaded,
        // since the panel would otherwise be empty.
        binding.title.setOnClickListener {
            if (!isFolderListEmpty()) {
                toggleFolderPanel()
            }
        }

        ViewStyles.setImageTint(binding.ivClearSearch, ColorStateList.valueOf(style.textColor))
        ViewStyles.setImageTint(binding.ivSearch, ColorStateList.valueOf(style.textColor))
        ViewStyles.setImageTint(binding.ivManualPick, ColorStateList.valueOf(style.textColor))
        ViewStyles.setImageTint(binding.ivCurrentSort, ColorStateList.valueOf(style.textColor))

        // A zero value means no tint is applied, leaving the bars with their layout background.
        if (style.padding != 0) {
            binding.appBar.backgroundTintList = ColorStateList.valueOf(style.padding)
            binding.bottom.backgroundTintList = ColorStateList.valueOf(style.padding)
        }

        val type = mediaType
        // Audio, which mediaType maps to UNKNOWN, keeps the permission text from the layout.
        if (type == ExpectMediaType.VIDEO) {
            binding.permissionDescText.setText(R.string.desc_access_all_videos_permission)
        } else if (type == ExpectMediaType.IMAGE) {
            binding.permissionDescText.setText(R.string.desc_access_all_photos_permission)
        }

        if (singleMode) {
            binding.bottomActionContainer.visibility = View.GONE
        } else {
            binding.bottomActionContainer.visibility = View.VISIBLE
            //create the done button
            val buttonResId =
                if (style.tintColor != 0) style.tintColor else R.layout.select_button_done

            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
            )

            val pad_4 = UiUtils.dpToPx(this, 4F)
            val pad_16 = UiUtils.dpToPx(this, 16F)
            layoutParams.setMargins(pad_16, pad_4, pad_16, pad_4)
            layoutParams.gravity = Gravity.CENTER

            // A nonzero style.tintColor is inflated as the layout resource for the button;
            // otherwise the select_button_done layout is used, and either way the root must be a
            // Button or the cast throws.
            val inflate = LayoutInflater.from(this).inflate(buttonResId, null) as Button
            doneButton = inflate
            binding.bottomActionContainer.addView(inflate, layoutParams)
            inflate.setOnClickListener {
                confirmSelection()
            }
        }

        // Both launchers are registered here in onCreate, as the Activity Result API requires
        // before the activity is started. When the user returns from the app settings page on
        // Android 13 or later, the permissions for the current media type are checked again and
        // folders reload only if all are granted.
        settingsLauncher =
            registerForActivityResult(StartActivityForResult(), ActivityResultCallback { result ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val permissionsFor = PermissionHelper.permissionsFor(type)
                    val grantedAll = PermissionHelper.hasPermissions(self, *permissionsFor)
                    if (grantedAll) {
                        AppLogger.debug("User come back from app details settings page: permission granted.")
                        loadMediaFolders()
                    } else {
                        AppLogger.debug("User come back from app details settings page: permission not allowed.")
                    }
                }
            })

        // GetContent returns a null uri when the user backs out, and queryMediaInfo can also yield
        // null; in either case nothing is picked. Otherwise a MediaItem is filled from the queried
        // info and passed to pickItem, as a grid tap would be.
        mediaLauncher =
            registerForActivityResult(GetContent(), ActivityResultCallback { mediaUri ->
                AppLogger.debug("on single media result: $mediaUri")
                if (mediaUri != null) {
                    val info = MediaFileUtils.queryMediaInfo(self, mediaUri)
                    if (info != null) {
                        val item = MediaItem(mediaUri)
                        item.width = info.width
                        item.height = info.height
                        item.rotation = info.rotation
                        item.duration = info.duration
                        item.size = info.size
                        item.mimeType = info.mimeType
                        item.displayName = info.displayName
                        item.dateAdded = info.dateAdded
                        item.dateModified = info.dateModified
                        pickItem(item)
                    }
                }
            })

        binding.settingsButton.setOnClickListener {
            val appDetailsSettingsIntent = PermissionHelper.appSettingsIntent(packageName)
            settingsLauncher!!.launch(appDetailsSettingsIntent)
        }

        ViewStyles.setImageTint(binding.back, ColorStateList.valueOf(style.textColor))

        binding.ivSearch.setOnClickListener {
            if (!isFolderListEmpty()) {
                showSearchBar()
            }
        }

        // The system picker shortcut is offered only in single mode, since it returns one item.
        binding.ivManualPick.visibility = if (singleMode) View.VISIBLE else View.GONE
        binding.ivManualPick.setOnClickListener {
            launchMediaPicker()
        }

        binding.ivClearSearch.setOnClickListener {
            binding.searchEdit.setText("")
        }

        // Every keystroke refilters the selected folder; clearing the field calls filterMedia with
        // an empty key, which restores the whole folder.
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filterMedia(s.toString())
            }
        })

        binding.sortLayout.setOnClickListener {
            if (!isFolderListEmpty()) {
                //show sort dialog
                SortDialogHelper.showSortDialog(
                    self,
                    style,
                    sortCategories,
                    sortType,
                    object : SortDialogHelper.SortSelectListener {
                        // A null result or the already active sort leaves the list untouched, so
                        // no needless re-sort or redraw happens.
                        override fun onSortSelected(type: SortType?) {
                            if (type == null) return
                            if (type == sortType) {
                                AppLogger.debug("SortDialog dismiss with no change.")
                                return
                            }
                            setSortType(type)
                        }
                    })
            }
        }

        binding.layoutRoot.setBackgroundColor(style.backgroundColor)
        binding.currentSortText.setTextColor(style.textColor)
        binding.emptyDescText.setTextColor(style.iconColor)
        binding.permissionDescText.setTextColor(style.iconColor)
        // On a dark style the sort icon is forced to white, overriding the tint set earlier from
        // textColor.
        if (!style.light) {
            binding.ivCurrentSort.imageTintList = ColorStateList.valueOf(Color.WHITE)
        }
        binding.sortTitleText.setTextColor(style.textColor)
        // Zero means keep the button text colors from their layouts; doneButton is null in single
        // mode, hence the safe call.
        if (style.buttonTextColor != 0) {
            doneButton?.setTextColor(style.buttonTextColor)
            binding.settingsButton.setTextColor(style.buttonTextColor)
        }
        binding.folderRecyclerView.setBackgroundColor(style.backgroundColor)

        setStatusBarLight(style.light)

        // The order matters: both adapters must exist before loadMediaFolders, because
        // onLoadFinished fills folderAdapter and showFolder needs the media adapter, and
        // updateDoneButton returns early until the adapter is set.
        showNormalBar()
        updateSortLabel()
        setupRecyclerView()
        setupFolderList()
        updateDoneButton()
        loadMediaFolders()
        loadAd()
    }

    override fun onBackPressed() {
        if (isSearchVisible()) {
            showNormalBar()
            reloadCurrentFolder()
        } else {
            // A plain back press outside search is reported as a cancel with no items before the
            // activity closes.
            finishPicking(true, null)
            super.onBackPressed()
        }
    }

    /**
     * Shows the selected folder again in full and re-sorted; with no selected folder nothing
     * changes.
     */
    private fun reloadCurrentFolder() {
        val currentFolder = folderAdapter?.getSelectedFolder()
        if (currentFolder != null) {
            showFolder(currentFolder)
        }
    }

    /**
     * cancelled is true with null items when the user backs out of the picker.
     */
    abstract fun finishPicking(
        cancelled: Boolean,
        selectedItems: ArrayList<MediaItem>?,
    )

    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.destroy()
    }

    /**
     * The bottom ad slot is hidden when the options ask for it or when AdManager has no ad ready;
     * a shown ad is kept so onDestroy can destroy it.
     */
    private fun loadAd() {
        if (options.isAdHidden) {
            binding.bottomAdContainer.hide()
        } else {
            nativeAd = AdManager.getNativeAd()
            if (nativeAd != null) {
                nativeAd?.show(this, binding.bottomAdContainer)
            } else {
                binding.bottomAdContainer.hide()
            }
        }
    }

    /**
     * Checked on every resume, so the permission prompt disappears after the user grants access
     * elsewhere and returns.
     */
    override fun onResume() {
        super.onResume()
        val needsPermission =
            PermissionHelper.needsPermission(this, mediaType)
        if (needsPermission) {
            binding.permissionLayout.visibility = View.VISIBLE
        } else {
            binding.permissionLayout.visibility = View.GONE
        }
    }

    /**
     * Audio gets a plain vertical list; every other type gets a three-column grid whose decoration
     * spaces each cell. With spanCount 3, position 0 gets double left and top spacing, position 5
     * gets double right spacing, and position 4 gets single spacing on all sides; items for which
     * UiUtils.isInLastPage is true get pad_80 at the bottom instead.
     */
    private fun setupRecyclerView() {
        // media type 4: audio
        if (options.mediaType == 4) {
            binding.recyclerView.layoutManager = LinearLayoutManager(self)
        } else {
            val spacing = UiUtils.dpToPx(this, 3F)
            val pad_80 = UiUtils.dpToPx(this, 80F)
            val spanCount = 3
            binding.recyclerView.layoutManager = GridLayoutManager(self, spanCount)
            binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    val isLast =
                        UiUtils.isInLastPage(spanCount, state.itemCount, position)
                    val isFirstRow = (position < spanCount)
                    val isFirstColumn = (position % spanCount == 0)
                    val isLastColumn = (position % spanCount == spanCount - 1)
                    outRect.left = if (isFirstColumn) spacing * 2 else spacing
                    outRect.right = if (isLastColumn) spacing * 2 else spacing
                    outRect.top = if (isFirstRow) spacing * 2 else spacing
                    // leave room below the last row
                    outRect.bottom = if (isLast) pad_80 else spacing
                }
            })
        }

        if (options.mediaType != 4) {
            // Only the grid adapter is given the caller's preselected items; the audio list starts
            // with none selected.
            val mediaGridAdapter = MediaGridAdapter(3, maxSelectCount)
            mediaGridAdapter.setSelectedItems(options.selectedItems)
            adapter = mediaGridAdapter
        } else if (options.mediaType == 4) {
            // Audio rows can be previewed, which opens AudioPreviewDialogActivity for the item's
            // uri.
            val listAdapter = MediaListAdapter(maxSelectCount)
            listAdapter.setPreviewListener(object : MediaItemPreviewListener {
                override fun onPreview(position: Int, mediaItem: MediaItem) {
                    AudioPreviewDialogActivity.launch(self, mediaItem.uri)
                }
            })
            adapter = listAdapter
        }
        adapter!!.setStyle(style)
        // A tap is passed to pickItem, and onDismiss refreshes the done button so its count
        // matches the adapter's selection.
        adapter!!.setItemListener(object : MediaItemListener {
            override fun onItemClick(
                view: View,
                position: Int,
                mediaItem: MediaItem,
            ) {
                pickItem(mediaItem)
            }

            override fun onDismiss() {
                updateDoneButton()
            }
        })
        binding.recyclerView.setItemAnimator(null)
        binding.recyclerView.setAdapter(adapter)
    }

    /**
     * The panel counts as open whenever its height is above zero, which toggleFolderPanel relies
     * on to choose the animation direction.
     */
    private val isFolderPanelOpen: Boolean
        get() = binding.folderRecyclerView.height > 0

    private fun setupFolderList() {
        val layoutManager = LinearLayoutManager(self, LinearLayoutManager.VERTICAL, false)
        binding.folderRecyclerView.setLayoutManager(layoutManager)
        folderAdapter = FolderAdapter(style)
        // In audio mode the folder adapter is switched to its music mode.
        if (options.mediaType == 4) {
            folderAdapter!!.setMusicMode(true)
        }
        folderAdapter!!.setOnFolderClickListener(object : FolderAdapter.OnFolderClickListener {
            // Picking a folder closes the panel and shows that folder's media.
            override fun onFolderClick(view: View?, position: Int, mediaFolder: MediaFolder?) {
                toggleFolderPanel()
                showFolder(mediaFolder)
            }
        })
        binding.folderRecyclerView.setAdapter(folderAdapter)
    }

    private fun isSearchVisible(): Boolean =
        binding.searchLayout.visibility == View.VISIBLE

    /**
     * True until folders have loaded or when none were found; it guards the title, search and sort
     * taps.
     */
    private fun isFolderListEmpty(): Boolean {
        return (folderAdapter?.getItemCount() ?: 0) == 0
    }

    private fun showSearchBar() {
        binding.normalToolbar.visibility = View.GONE
        binding.searchLayout.visibility = View.VISIBLE
        binding.sortLayout.visibility = View.GONE
        KeyboardUtils.showSoftInput(this, binding.searchEdit)
    }

    private fun showNormalBar() {
        binding.normalToolbar.visibility = View.VISIBLE
        binding.searchLayout.visibility = View.GONE
        binding.sortLayout.visibility = View.VISIBLE
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Matching is a case-insensitive substring test in the default locale: key "Cat" keeps
     * "my_cat.jpg" and drops "dog.png". An empty key passes the folder's full item list, and
     * without a selected folder nothing changes. The key is also passed to filterItems along with
     * the matches.
     */
    private fun filterMedia(key: String) {
        val adapter = folderAdapter
        val selectedFolder = adapter!!.getSelectedFolder()
        val folder = selectedFolder ?: return
        if (TextUtils.isEmpty(key)) {
            this.adapter!!.filterItems(folder.items, key)
            this.adapter!!.notifyDataSetChanged()
            updateEmptyView()
            return
        }
        val items = ArrayList<MediaItem>()
        for (item in folder.items) {
            val name = item.getDisplayName().lowercase(Locale.getDefault())
            if (name.contains(key.lowercase(Locale.getDefault()))) {
                items.add(item)
            }
        }
        this@BaseMediaSelectActivity.adapter!!.filterItems(items, key)
        this@BaseMediaSelectActivity.adapter!!.notifyDataSetChanged()
        updateEmptyView()
    }

    /**
     * Animates the folder panel height over 250 ms between 0 and the space left between the app
     * bar and the bottom bar. For example, a 2000 px root with a 160 px app bar and a 240 px
     * bottom bar gives 1600 px. The direction depends on the panel's current height.
     */
    private fun toggleFolderPanel() {
        val margin = binding.layoutRoot.height
        val appbarHeight = binding.appBar.height
        val bottomHeight = binding.bottom.height
        val visibleHeight = margin - appbarHeight - bottomHeight
        val animator =
            if (isFolderPanelOpen) ValueAnimator.ofInt(visibleHeight, 0) else ValueAnimator.ofInt(
                0, visibleHeight
            )

        animator.setDuration(250L)
        animator.addUpdateListener { animation: ValueAnimator ->
            val animatedValue = animation.animatedValue as Int
            val itemView = binding.folderRecyclerView
            val layoutParams = itemView.layoutParams
            layoutParams.height = animatedValue
            itemView.setLayoutParams(layoutParams)
        }
        animator.start()
    }

    /**
     * Maps mediaType 0 to VIDEO and 4 to UNKNOWN; every other value counts as IMAGE. The result
     * drives the permission text and the permission checks.
     */
    private val mediaType: ExpectMediaType
        get() {
            return if (options.mediaType == 0) {
                ExpectMediaType.VIDEO
            } else if (options.mediaType == 4) {
                ExpectMediaType.UNKNOWN
            } else {
                ExpectMediaType.IMAGE
            }
        }

    /**
     * Loading runs through MediaFolderLoadTask, which reports back through onLoadStart and
     * onLoadFinished on this activity.
     */
    private fun loadMediaFolders() {
        val task = MediaFolderLoadTask(self, options.mediaType)
        task.execute()
    }

    /**
     * Skipped when the activity is finishing, so no views are touched after it is closing.
     */
    override fun onLoadStart() {
        if (isFinishing) {
            return
        }
        // The list is made INVISIBLE, not GONE, and only comes back through updateEmptyView once a
        // folder with items is shown.
        binding.loadingProgress.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.INVISIBLE
    }

    /**
     * Provides the activity as the Context that the FolderLoadCallback interface asks for.
     */
    override val context: Context get() = this

    /**
     * After a reload the first folder is shown, at whatever sort is active; with no folders the
     * empty text is shown instead.
     */
    override fun onLoadFinished(allMediaFolders: ArrayList<MediaFolder>) {
        AppLogger.debug("onLoadFinished: $allMediaFolders")
        if (isFinishing) {
            return
        }
        binding.loadingProgress.visibility = View.GONE
        folderAdapter?.setFolders(allMediaFolders)
        folderAdapter?.notifyDataSetChanged()
        if (allMediaFolders.isNotEmpty()) {
            showFolder(allMediaFolders[0])
        } else {
            updateEmptyView()
        }
    }

    /**
     * Hands over the adapter's selected list, or an empty list when no adapter exists yet.
     */
    fun confirmSelection() {
        val currentAdapter = adapter
        val selected: ArrayList<MediaItem> =
            if (currentAdapter == null) ArrayList() else currentAdapter.selectedList
        onItemsConfirmed(selected)
    }

    /**
     * Sorts the folder's items by the active sortType before handing them to the adapter, then
     * updates the empty view and the title. A null folder or a missing adapter leaves the screen
     * unchanged.
     */
    private fun showFolder(folder: MediaFolder?) {
        if (folder != null && adapter != null) {
            val items = folder.items
            SortHelper.sortList(items, sortType)
            adapter?.setItems(items)
            adapter?.notifyDataSetChanged()
            updateEmptyView()
            setFolderTitle(folder.name)
        }
    }

    /**
     * Relies on the adapter having been created in setupRecyclerView before any load or filter
     * result arrives.
     */
    private fun updateEmptyView() {
        val itemCount = adapter!!.itemCount
        if (itemCount == 0) {
            binding.recyclerView.visibility = View.INVISIBLE
            binding.emptyDescText.visibility = View.VISIBLE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyDescText.visibility = View.GONE
        }
    }

    /**
     * A null or empty folder name shows a blank title.
     */
    private fun setFolderTitle(title: String?) {
        if (TextUtils.isEmpty(title)) {
            binding.title.setText("")
        } else {
            binding.title.setText(title)
        }
    }

    private fun launchMediaPicker() {
        val mediaType = options.mediaType
        val itemType: String
        itemType = if (mediaType == 0) {
            "video/*"
        } else if (mediaType == 3) {
            "image/gif"
        } else if (mediaType == 4) {
            "audio/*"
        } else {
            "image/*"
        }

        mediaLauncher!!.launch(itemType)
    }

    abstract fun onItemsConfirmed(selectedItems: ArrayList<MediaItem>)

    /**
     * Does nothing in single mode, where there is no done button. With three items selected, the
     * button is enabled and shows the cl_next text followed by "(3)"; with none it is disabled and
     * shows the plain text.
     */
    private fun updateDoneButton() {
        val adapter = this.adapter ?: return
        val button = doneButton ?: return
        val selectedCount = adapter.selectedCount
        val nextText = getString(R.string.cl_next)
        if (selectedCount > 0) {
            button.setEnabled(true)
            val formatString = nextText
            button.text = String.format(Locale.getDefault(), "%s(%d)", formatString, selectedCount)
        } else {
            button.setEnabled(false)
            button.text = nextText
        }
    }

    /**
     * Only re-sorts when the adapter holds items; the current items go through SortHelper.sortList
     * and are given back to the adapter. An empty list just updates the label.
     */
    private fun setSortType(type: SortType) {
        if (type == sortType) return
        sortType = type
        updateSortLabel()
        val adapter = adapter
        if (adapter!!.itemCount > 0) {
            val items: List<MediaItem> = adapter.getItems()
            SortHelper.sortList(items, sortType)
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
            updateEmptyView()
        }
    }

    /**
     * Uses the first SortModel whose sortType matches. The text comes from its category model, or
     * is blank if that model is null. When nothing matches, the label and icon stay as they were.
     */
    private fun updateSortLabel() {
        for (sortModel in sortModels) {
            if (sortModel.sortType == sortType) {
                val category =
                    SortHelper.getCategoryModel(sortModel.category)
                if (category != null) {
                    binding.currentSortText.setText(getString(category.textResId))
                } else {
                    binding.currentSortText.setText("")
                }
                binding.ivCurrentSort.setImageResource(sortModel.iconResId)
                break
            }
        }
    }

    /**
     * A light style asks for light-mode status bar appearance, which gives dark status bar icons
     * over the light background.
     */
    private fun setStatusBarLight(light: Boolean) {
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = light
    }
}
