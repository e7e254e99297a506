/*
 * Orders media items by file size, smallest first when ascending and largest first otherwise;
 * Long.compare avoids overflow from subtraction.
 */
package sort;

import com.lorretec.picker.MediaItem;

import java.util.Comparator;

/**
 * 定义文件大小排序比较器
 */
public class FileSizeComparator implements Comparator<MediaItem> {
    public final boolean ascending; // 是否升序

    public FileSizeComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(MediaItem o1, MediaItem o2) {
        if (this.ascending) {
            return Long.compare(o1.getSize(), o2.getSize());
        } else {
            return Long.compare(o2.getSize(), o1.getSize());
        }
    }
}
