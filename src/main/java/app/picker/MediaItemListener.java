/*
 * Picker callbacks: an item click, reported with its view, position and media item, and dismissal.
 */
package app.picker;

import android.view.View;

import com.lorretec.picker.MediaItem;

import androidx.annotation.NonNull;

public interface MediaItemListener {

    void onItemClick(@NonNull View view, int position, @NonNull MediaItem item);

    void onDismiss();
}
