/*
 * Finds files under a directory tree by extension and, on Android R and later, checks and requests
 * all-files access. listFiles checks its inputs and hands an empty list to collectFiles, which
 * recurses through subdirectories and appends matches. requestAllFilesAccess opens the app's own
 * settings page and falls back to the general all-files screen if that launch throws.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import androidx.annotation.WorkerThread;

import java.io.File;
import java.util.ArrayList;

public final class StorageAccess {
    /**
     * Compares the lowercased file name with each extension as given, so extensions must be
     * lowercase and include any dot wanted, e.g. ".mp3" matches "Song.MP3"; each file is added at
     * most once and directories whose listing is null are skipped.
     */
    public static void collectFiles(@NonNull File directory, String[] exts, ArrayList<File> store) {

        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {

                if (!file.isDirectory()) {

                    for (String ext : exts) {
                        String currFileName = file.getName().toLowerCase();
                        if (currFileName.endsWith(ext)) {
                            store.add(file);
                            break;
                        }
                    }
                } else {
                    collectFiles(file, exts, store);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static Intent manageAllFilesIntent(@NonNull String packageName) {
        return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + packageName));
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static boolean isAllFilesAccessGranted() {
        return Environment.isExternalStorageManager();
    }

    @WorkerThread
    @NonNull
    public static ArrayList<File> listFiles(@NonNull File directory, @NonNull String[] extensions) {
        ArrayList<File> store = new ArrayList<>();
        // A non-directory or an empty extension array returns an empty list without walking.
        if (directory.isDirectory() && extensions.length > 0) {
            collectFiles(directory, extensions, store);
        }
        return store;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static void requestAllFilesAccess(@NonNull Activity activity, @NonNull String packageName, int requestCode) {
        if (!isAllFilesAccessGranted()) {
            try {
                Intent intent = manageAllFilesIntent(packageName);
                activity.startActivityForResult(intent, requestCode);
            } catch (final Exception e) {
                e.printStackTrace();
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
