/*
 * Immutable value that pairs a sort category's text resource id with its icon resource id. It
 * offers data-class style accessors, copy, equality, hashing and toString over both fields.
 */
package sort;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SortCategoryModel {
    public final int textResId;
    public final int iconResId;

    // 构造函数，初始化文本资源ID和图标资源ID
    public SortCategoryModel(int textResId, int iconResId) {
        this.textResId = textResId;
        this.iconResId = iconResId;
    }

    public final int getTextResId() {
        return textResId;
    }

    public final int getIconResId() {
        return iconResId;
    }

    public final int component1() {
        return textResId;
    }

    public final int component2() {
        return iconResId;
    }

    @NotNull
    public final SortCategoryModel copy(int textResId, int iconResId) {
        return new SortCategoryModel(textResId, iconResId);
    }

    /**
     * Each set bit in mask takes that field from source instead of from the argument: bit 1 for
     * textResId and bit 2 for iconResId. For example, mask 2 with textResId 5 yields (5,
     * source.iconResId).
     */
    public static SortCategoryModel copy$default(SortCategoryModel source, int textResId, int iconResId, int mask, Object marker) {
        if ((mask & 1) != 0) {
            textResId = source.textResId;
        }

        if ((mask & 2) != 0) {
           iconResId = source.iconResId;
        }

        return source.copy(textResId, iconResId);
    }

    @NotNull
    public String toString() {
        return "SortCategoryModel(textResId=" + this.textResId + ", iconResId=" + this.iconResId + ")";
    }

    public int hashCode() {
        // Integer.hashCode returns the value itself, so ids (1, 2) hash to 1 * 31 + 2 = 33.
        return Integer.hashCode(this.textResId) * 31 + Integer.hashCode(this.iconResId);
    }

    /**
     * Two models are equal exactly when both ids match, which is consistent with hashCode.
     */
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof SortCategoryModel)) {
            return false;
        } else {
            SortCategoryModel other = (SortCategoryModel)obj;
            if (this.textResId != other.textResId) {
                return false;
            } else {
                return this.iconResId == other.iconResId;
            }
        }
    }
}
