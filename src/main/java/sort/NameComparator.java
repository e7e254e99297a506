/*
 * Orders media items by display name with String.compareTo, which compares UTF-16 units
 * case-sensitively; descending swaps the operands.
 */
package sort;

import com.lorretec.picker.MediaItem;

import java.util.Comparator;

/**
 * 定义文件名排序比较器
 */
public class NameComparator implements Comparator<MediaItem> {
    public final boolean ascending; // 是否升序

    public NameComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(MediaItem o1, MediaItem o2) {
        if (this.ascending) {
            return o1.getDisplayName().compareTo(o2.getDisplayName());
        } else {
            return o2.getDisplayName().compareTo(o1.getDisplayName());
        }
    }
}
