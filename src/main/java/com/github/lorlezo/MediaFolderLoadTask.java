/*
 * Loads media folders off the main thread for a FolderLoadCallback, which is held only through a
 * WeakReference so the task does not keep it alive. onPreExecute signals the start. doInBackground
 * builds a MediaLoader query chosen by mode and asks it for folders, passing the localized "all"
 * label. onPostExecute hands the list back. If the callback has been collected, each step does
 * nothing and the result is null.
 */
package com.github.lorlezo;

import android.content.ContentResolver;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.lorretec.picker.MediaFolder;

import pickerbase.FolderLoadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import media.MediaLoader;

/**
 * 媒体文件夹加载任务
 * <p>查询相册和视频文件夹</p>
 */
public class MediaFolderLoadTask extends AsyncTask<Void, Void, ArrayList<MediaFolder>> {
    public final int mode;
    public WeakReference<FolderLoadCallback> targetRef;

    public MediaFolderLoadTask(@NonNull FolderLoadCallback target, int mode) {
        super();
        targetRef = new WeakReference<>(target);
        this.mode = mode;
    }

    @Override
    public void onPreExecute() {
        FolderLoadCallback target = targetRef.get();
        if (null != target) {
            target.onLoadStart();
        }
    }

    @Override
    public ArrayList<MediaFolder> doInBackground(Void... voids) {
        // Returning null still reaches onPostExecute, but a cleared weak reference stays cleared,
        // so nothing is delivered there either.
        FolderLoadCallback target = targetRef.get();
        if(null == target){
            return null;
        }
        ContentResolver resolver = target.getContext().getContentResolver();
        String allText = target.getContext().getString(R.string.cl_all);
        // Mode 4 queries audio and 0 queries videos. Any other value queries images, excluding
        // GIFs for 3 and keeping only GIFs for 2, so mode 1 gets every image.
        if(mode == 4){
            return new MediaLoader.Builder(resolver)
                    .ofAudio()
                    .queryFolders(allText);
        }else if(mode == 0){
            return new MediaLoader.Builder(resolver)
                    .ofVideos()
                    .queryFolders(allText);
        }else{
            MediaLoader.Builder builder = new MediaLoader.Builder(resolver)
                    .ofImages();
            if(mode == 3){
                //图片不包含gif
                builder.withExcludedMimeTypes(new String[]{"image/gif"});
            }else if(mode == 2){
                //gif
                builder.withMimeTypes(new String[]{"image/gif"});
            }
            return builder.queryFolders(allText);
        }
    }

    @Override
    public void onPostExecute(ArrayList<MediaFolder> mfs) {
        super.onPostExecute(mfs);
        FolderLoadCallback target = targetRef.get();
        if(null != target){
            target.onLoadFinished(mfs);
        }
    }
}
