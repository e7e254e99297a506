/*
 * Orders media items by duration, shortest first when ascending and longest first otherwise;
 * Long.compare avoids overflow from subtraction.
 */
package sort;

import com.lorretec.picker.MediaItem;

import java.util.Comparator;

/**
 * 定义时长排序比较器
 */
public class DurationComparator implements Comparator<MediaItem> {
    public final boolean ascending; // 是否升序

    public DurationComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(MediaItem o1, MediaItem o2) {
        if (this.ascending) {
            return Long.compare(o1.getDuration(), o2.getDuration());
        } else {
            return Long.compare(o2.getDuration(), o1.getDuration());
        }
    }
}
