/*
 * Callback the adapter calls with a ratio whenever a click changes the selection.
 */
package app.crop;

import androidx.annotation.NonNull;

public interface AspectRatioListener {

    void	onAspectRatioSelected(@NonNull AspectRatio ratio);
}
