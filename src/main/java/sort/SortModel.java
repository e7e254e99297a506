/*
 * Immutable entry for one sort option: its category, its sort type and its text and icon resource
 * ids. SortHelper builds these in pairs per category. Data-class style accessors, copy, toString,
 * equals and hashCode all cover the four fields, and the two enum-like fields may be null.
 */
package sort;

import com.github.lorlezo.sort.SortCategory;
import com.github.lorlezo.sort.SortType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SortModel {
    /**
     * May be null; hashCode counts a null field as 0, and equals treats two nulls as matching.
     */
    @Nullable
    public final SortCategory category;
    @Nullable
    public final SortType sortType;
    public final int textResId;
    public final int iconResId;


    /**
     * 获取排序类别。
     *
     * @return 排序类别
     */
    @Nullable
    public final SortCategory getCategory() {
        return category;
    }


    /**
     * 获取排序类型。
     *
     * @return 排序类型
     */
    @Nullable
    public final SortType getSortType() {
        return sortType;
    }

    /**
     * 获取文本资源ID。
     *
     * @return 文本资源ID
     */
    public final int getTextResId() {
        return textResId;
    }
    /**
     * 获取图标资源ID。
     *
     * @return 资源ID
     */
    public final int getIconResId() {
        return iconResId;
    }

    @Nullable
    public final SortCategory component1() {
        return category;
    }

    @Nullable
    public final SortType component2() {
        return sortType;
    }

    public final int component3() {
        return textResId;
    }

    public final int component4() {
        return iconResId;
    }

    /**
     * 构造函数，创建一个新的SortModel实例。
     *
     * @param category 排序类别
     * @param sortType 排序类型
     * @param textSize 文本资源ID
     * @param iconResId 资源ID
     */
    public SortModel(@Nullable SortCategory category, @Nullable SortType sortType, int textSize, int iconResId) {
        this.category = category;
        this.sortType = sortType;
        // The textSize argument is stored as textResId, and both copy methods pass it through the
        // same way.
        this.textResId = textSize;
        this.iconResId = iconResId;
    }

    /**
     * 复制方法，并提供默认值的复制功能。
     *
     * @param source 待复制的SortModel对象
     * @param category 新的排序类别
     * @param sortType 新的排序类型
     * @param textSize 新的文本资源ID
     * @param iconResId 资源ID
     * @param mask 标志位，用于决定复制哪些属性
     * @return 一个新的SortModel实例，根据标志位复制相应的属性
     */
    public static SortModel copy$default(SortModel source, SortCategory category, SortType sortType, int textSize, int iconResId, int mask, Object marker) {
        // Each set bit in mask takes that field from source: 1 for category, 2 for sortType, 4 for
        // textResId and 8 for iconResId. For example, mask 13 (1 + 4 + 8) keeps everything from
        // source except the new sortType argument.
        if ((mask & 1) != 0) {
            category = source.category;
        }

        if ((mask & 2) != 0) {
            sortType = source.sortType;
        }

        if ((mask & 4) != 0) {
            textSize = source.textResId;
        }

        if ((mask & 8) != 0) {
            iconResId = source.iconResId;
        }

        return source.copy(category, sortType, textSize, iconResId);
    }


    /**
     * 创建当前对象的副本。
     *
     * @param category 分类
     * @param sortType 排序类型
     * @param textSize 文本资源ID
     * @param iconResId 资源id
     * @return 返回一个新的SortModel对象，作为当前对象的副本
     */
    @NotNull
    public final SortModel copy(@Nullable SortCategory category,
                                @Nullable SortType sortType,
                                int textSize,
                                int iconResId) {
        return new SortModel(category, sortType, textSize, iconResId);
    }

    /**
     * 重写toString方法，返回对象的字符串表示。
     *
     * @return 对象的字符串表示
     */
    @NotNull
    public String toString() {
        return "SortModel(category=" + this.category + ", sortType=" + this.sortType + ", textResId=" + this.textResId + ", iconResId=" + this.iconResId + ")";
    }

    /**
     * 计算当前对象的哈希码。
     *
     * @return 当前对象的哈希码值
     */
    public int hashCode() {
        // Uses the usual multiply-by-31 fold; for example, null category and type with ids 1 and 2
        // give ((0 * 31 + 0) * 31 + 1) * 31 + 2 = 33.
        int result = this.category == null ? 0 : this.category.hashCode();
        result = result * 31 + (this.sortType == null ? 0 : this.sortType.hashCode());
        result = result * 31 + Integer.hashCode(this.textResId);
        result = result * 31 + Integer.hashCode(this.iconResId);
        return result;
    }

    /**
     * 比较当前对象与指定对象是否相等。
     *
     * @param obj 需要比较的对象
     * @return 如果当前对象与指定对象相等，则返回true；否则返回false。
     */
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof SortModel)) {
            return false;
        } else {
            SortModel other = (SortModel) obj;
            // category and sortType are compared by identity, the same way SortHelper compares
            // them.
            if (this.category != other.category) {
                return false;
            } else if (this.sortType != other.sortType) {
                return false;
            } else if (this.textResId != other.textResId) {
                return false;
            } else {
                return this.iconResId == other.iconResId;
            }
        }
    }
}
