/*
 * Static helpers that wrap a content drawable in a RippleDrawable with one ripple color. The
 * two-argument form passes no mask.
 */
package app.crop;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

public final class RippleDrawables {

    public static Drawable createRipple(int rippleColor, Drawable content) {
        return createRipple(rippleColor, content, null);
    }

    public static Drawable createRipple(int rippleColor, Drawable content,  Drawable mask) {
        // ColorStateList.valueOf makes the ripple the same color in every state.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask);
    }
}
