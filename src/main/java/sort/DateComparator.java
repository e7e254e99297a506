/*
 * Orders media items by modification time, oldest first when ascending and newest first otherwise;
 * Long.compare avoids overflow from subtraction.
 */
package sort;

import com.lorretec.picker.MediaItem;

import java.util.Comparator;

/**
 * 定义日期排序比较器
 */
public class DateComparator implements Comparator<MediaItem> {
    public final boolean ascending; // 是否升序

    public DateComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(MediaItem o1, MediaItem o2) {
        if (this.ascending) {
            return Long.compare(o1.getDateModified(), o2.getDateModified());
        } else {
            return Long.compare(o2.getDateModified(), o1.getDateModified());
        }
    }
}
