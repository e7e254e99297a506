/*
 * Immutable width/height pair whose float quotient is the crop ratio; a zero height gives an
 * infinite or NaN ratio instead of throwing.
 */
package app.crop;

import meta.ParcelField;

public class AspectRatio {

    @ParcelField
    public final int width;

    @ParcelField
    public final int height;

    public AspectRatio(int i, int i2) {
        this.width = i;
        this.height = i2;
    }

    public final float getRatio() {
        return ((float) this.width) / ((float) this.height);
    }

    public final boolean isSquare() {
        return this.width == this.height;
    }
}
