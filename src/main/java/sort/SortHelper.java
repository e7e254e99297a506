/*
 * Maps sort categories to the option entries shown for them, and applies a chosen sort type to a
 * list of media items. buildSortModels yields two SortModels per known category, and
 * buildAllSortModels concatenates them across categories. getCategoryModel supplies the category's
 * own label and icon. sortList picks the comparator matching a SortType and sorts the list in
 * place.
 */
package sort;

import app.core.AppLogger;

import androidx.annotation.Nullable;

import com.lorretec.picker.MediaItem;
import com.github.lorlezo.R;
import com.github.lorlezo.sort.SortCategory;
import com.github.lorlezo.sort.SortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortHelper {
    /**
     * Within each category the first entry gets the down icon and the second the up icon, whatever
     * the sort direction.
     */
    public static final int sortDownIcon = R.drawable.select_sort_down;
    public static final int sortUpIcon = R.drawable.select_sort_up;

    public static void handleSortType(SortType type){
        // 当前不做任何处理
    }

    /**
     * 根据指定的排序类别构建排序模型列表。
     *
     * @param category 需要构建排序模型的类别。
     * @return 根据指定类别构建的排序模型列表。
     */
    public static ArrayList<SortModel> buildSortModels(SortCategory category) {
        // 初始化空的排序模型列表
        ArrayList<SortModel> sortModels = new ArrayList();
        // 根据不同的类别构建不同的排序模型列表
        if (SortCategory.DATE == category) { // 日期类别
            // 从新到旧和从旧到新的排序模型
            sortModels.add(new SortModel(category, SortType.DATE_DESC, R.string.sort_date_from_new_to_old, sortDownIcon));
            // The descending entry is added first, so it is listed first.
            sortModels.add(new SortModel(category, SortType.DATE_ASC, R.string.sort_date_from_old_to_new, sortUpIcon));
            return sortModels;
        } else if (SortCategory.DURATION == category) { // 时长类别
            // 从长到短和从短到长的排序模型
            sortModels.add(new SortModel(category, SortType.DURATION_DESC, R.string.sort_duration_from_long_to_short, sortDownIcon));
            sortModels.add(new SortModel(category, SortType.DURATION_ASC, R.string.sort_duration_from_short_to_long, sortUpIcon));
            return sortModels;
        } else if (SortCategory.NAME == category) { // 名称类别
            // 从A到Z和从Z到A的排序模型
            sortModels.add(new SortModel(category, SortType.NAME_A_Z, R.string.sort_name_from_a_to_z, sortDownIcon));
            // For names, A-to-Z comes first and takes the down icon, unlike the other categories,
            // where the down icon goes to the descending type.
            sortModels.add(new SortModel(category, SortType.NAME_Z_A, R.string.sort_name_from_z_to_a, sortUpIcon));
            return sortModels;
        } else if (SortCategory.FILE_SIZE == category) { // 文件大小类别
            // 从大到小和从小到大的排序模型
            sortModels.add(new SortModel(category, SortType.FILE_SIZE_DESC, R.string.sort_filesize_from_big_to_small, sortDownIcon));
            // This branch falls through to the shared return. Any other category, including null,
            // gets an empty list.
            sortModels.add(new SortModel(category, SortType.FILE_SIZE_ASC, R.string.sort_filesize_from_small_to_big, sortUpIcon));
        }

        // 返回构建的排序模型列表
        return sortModels;
    }

    /**
     * 根据给定的排序类别返回对应的类别模型。
     * 如果给定的排序类别不属于预定义的类别，返回null。
     *
     * @param category 排序类别
     * @return 对应的类别模型或null
     */
    @Nullable
    public static SortCategoryModel getCategoryModel(SortCategory category) {
        // A new instance is built on each call, so results are not identical objects; equals
        // compares both ids.
        if (SortCategory.DATE == category) {
            return new SortCategoryModel(R.string.sort_date, R.drawable.select_sort_date);
        } else if (SortCategory.DURATION == category) {
            return new SortCategoryModel(R.string.sort_duration, R.drawable.select_sort_duration);
        } else if (SortCategory.NAME == category) {
            return new SortCategoryModel(R.string.sort_filename, R.drawable.select_sort_name);
        } else if (SortCategory.FILE_SIZE == category) {
            return new SortCategoryModel(R.string.sort_filesize, R.drawable.select_sort_filesize);
        } else return null;
    }

    /**
     * Entries keep array order; for example, [DATE, NAME] yields DATE_DESC, DATE_ASC, NAME_A_Z,
     * NAME_Z_A. An empty array yields an empty list.
     */
    public static ArrayList<SortModel> buildAllSortModels(SortCategory[] categories) {
        ArrayList<SortModel> sortModels = new ArrayList<>();
        for (SortCategory c : categories) {
            sortModels.addAll(buildSortModels(c));
        }

        return sortModels;
    }

    /**
     * Collections.sort sorts in place and is stable, so items with equal keys keep their earlier
     * order. The list must therefore be modifiable.
     */
    public static void sortList(List<MediaItem> list, SortType sortType) {
        if (sortType == SortType.NAME_A_Z) {
            Collections.sort(list, new NameComparator(true));
        } else if (sortType == SortType.NAME_Z_A) {
            Collections.sort(list, new NameComparator(false));
        } else if (sortType == SortType.DATE_ASC) {
            Collections.sort(list, new DateComparator(true));
        } else if (sortType == SortType.DATE_DESC) {
            Collections.sort(list, new DateComparator(false));
        } else if (sortType == SortType.DURATION_ASC) {
            Collections.sort(list, new DurationComparator(true));
        } else if (sortType == SortType.DURATION_DESC) {
            Collections.sort(list, new DurationComparator(false));
        } else if (sortType == SortType.FILE_SIZE_ASC) {
            Collections.sort(list, new FileSizeComparator(true));
        } else if (sortType == SortType.FILE_SIZE_DESC) {
            Collections.sort(list, new FileSizeComparator(false));
        } else {
            // An unknown or null type only logs a warning and leaves the list unchanged.
            AppLogger.warn("SortHelper sort with unknown type: " + sortType);
        }
    }
}
