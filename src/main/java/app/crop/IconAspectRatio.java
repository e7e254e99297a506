/*
 * Aspect ratio that also holds a drawable resource id, which the adapter tints and shows with the
 * label.
 */
package app.crop;

import meta.ParcelField;

/**
 * 带图标的宽高比实现类，继承自AspectRatio
 * 用于从资源中加载宽高比相关的界面图标显示
 */
public final class IconAspectRatio extends AspectRatio {

    @ParcelField
    public final int iconRes;

    public IconAspectRatio(int i, int i2, int i3) {
        super(i, i2);
        this.iconRes = i3;
    }
}
