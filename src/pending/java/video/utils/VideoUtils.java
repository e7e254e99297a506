package video.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.lorretec.media.MediaUriInfo;

import app.core.FormatUtils;
import app.core.AppLogger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import app.util.MediaFileUtils;
import muxer.MuxerFactory;

/**
 * Helpers that estimate bitrates and copy a time range of an MP4's tracks with MediaExtractor and
 * MediaMuxer, without re-encoding.
 */
public class VideoUtils {

    public static final String TAG = "VideoUtils";

    /**
     * Fallback sample buffer of 1,048,576 bytes, used when no selected track declares
     * KEY_MAX_INPUT_SIZE.
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    /**
     * Calculate video bitrate.
     *
     * @param context MUST BE CONTEXT!
     * @param uri     The video uri.
     * @return The video bitrate and the audio bitrate.
     */
    public static double[] calculateVideoBitrate(Context context, Uri uri) {
        MediaExtractor extractor = new MediaExtractor();
        double audioSize = 0, videoBitrate = 0, audioBitrate = 0;
        double duration = 0d;
        long fileSize = 0L;

        // On API 29 and below, the size is read from a real file path first.
        if (Build.VERSION.SDK_INT <= 29) {
            String pathString = MediaFileUtils.getPathFromUri(context, uri);
            File file = new File(pathString);
            if (file.exists()) {
                fileSize = file.length();
                AppLogger.debug("getVideoInfo real file size: " + fileSize + " 格式化: " + FormatUtils.formatFileSize2(fileSize));
            }
        }

        if (fileSize <= 0L) {
            MediaUriInfo mediaUriInfo = MediaFileUtils.getMediaUriInfo(context.getContentResolver(), uri);
            if (mediaUriInfo != null) {
                fileSize = mediaUriInfo.getSize();
            }
        }

        // Without a file size no bitrate can be estimated, so both results are 0.
        if (fileSize <= 0L) {
            AppLogger.error("calculateVideoBitrate failed: get file size failed.");
            extractor.release();
            return new double[]{0D, 0D};
        } // end-if

        try {
            extractor.setDataSource(context, uri, null);
            int numTracks = extractor.getTrackCount();
            if (numTracks > 0) {
                for (int i = 0; i < numTracks; ++i) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    int bitRate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
                    int sampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
                    int channelCount = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
                    // KEY_DURATION is in microseconds. For example, 60,000,000 becomes 60.0
                    // seconds.
                    double trackDuration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) * 1D / 1000_000 : 0.0D;
                    if (!TextUtils.isEmpty(mime) && mime.contains("audio")) {
                        audioBitrate = bitRate; //bps
                        // Estimated audio bytes: 128,000 bps over 60 s / 8 = 960,000 bytes. With
                        // several audio tracks, the last one wins.
                        audioSize = bitRate * trackDuration / 8; //byte
                        AppLogger.debug("getVideoInfo audio size: " + audioSize + " format size: " + (audioSize * 1D / 1024 / 1024) + "MB");
                    } // end-if

                    // Both the file and video bitrates are divided by the duration of the last
                    // video track found.
                    if (!TextUtils.isEmpty(mime) && mime.contains("video")) {
                        AppLogger.debug("getVideoInfo video size: " + (bitRate * trackDuration));
                        // The bitrates are computed over the duration of the video track
                        duration = trackDuration;
                    }
                    AppLogger.debug("getVideoInfo: " + "mime= " + mime + " bitRate= " + bitRate + " sampleRate= " + sampleRate + " channelCount= " + channelCount + " duration= " + trackDuration);
                }
            }

            if (duration <= 0D) {
                AppLogger.error("calculateVideoBitrate failed: no video duration.");
                return new double[]{0D, audioBitrate};
            }
            double fileBitrate = fileSize * 8D / duration;
            AppLogger.debug("getVideoInfo file bitrate: " + (fileBitrate) + "/bps");

            // Video bitrate is whatever the file holds besides audio. For example, (10,000,000 -
            // 960,000) * 8 / 60 is about 1,205,333 bps.
            videoBitrate = fileSize - audioSize;
            videoBitrate = videoBitrate * 8D / duration;
            AppLogger.debug("getVideoInfo video bitrate: " + (videoBitrate) + "/bps");
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.debug("getVideoInfo: " + e.getLocalizedMessage());
        } finally {
            // Release all resources
            extractor.release();
        }

        // Returns {video bps, audio bps}. Video is clamped to 0 when the audio estimate exceeds
        // the file size.
        return new double[]{videoBitrate < 0D ? 0D : videoBitrate, audioBitrate};
    }

    /**
     * Trim a video file between two points using start and end time specifiers.
     * If the endTimeUs <= 0, the video is kept up to its end.
     *
     * @param context       A {@link Context} instance that needed to get the content resolver
     * @param sourceUri     A {@link Uri} that point the source video, which will be trimmed.
     * @param destUri       A {@link Uri} that point the output, a new video file will be generate.
     * @param startTimeUs   The trim start time.
     * @param endTimeUs     The trim end time.
     * @param includeAudio  Whether to include the audio tracks.
     * @param includeVideo  Whether to include the video tracks.
     * @param listener      A {@link ProgressListener} instance that can monitor the process progress.
     * @throws IOException  If the source can't be read or the output file can't be opened.
     */
    @SuppressLint("WrongConstant")
    public static void trimVideo(
            Context context,
            Uri sourceUri,
            Uri destUri,
            final long startTimeUs,
            final long endTimeUs,
            final boolean includeAudio,
            final boolean includeVideo,
            ProgressListener listener) throws IOException {
        // Copies the samples of the selected tracks, with no re-encoding, from start up to and
        // including the last sample at or before end. Any IOException from setup propagates to the
        // caller.
        final MediaExtractor srcMediaExtractor = new MediaExtractor();
        MediaMuxer dstMediaMuxer = null;
        ParcelFileDescriptor pfd = null;
        MediaMetadataRetriever retrieverSrc = null;
        try {
            srcMediaExtractor.setDataSource(context, sourceUri, null);
            final int numTracks = srcMediaExtractor.getTrackCount();

            // Set up MediaMuxer for the destination.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android8.0
                // From Android 8.0 the muxer writes through a descriptor opened in "w" mode by the
                // content resolver.
                pfd = context.getContentResolver().openFileDescriptor(destUri, "w");
                if (pfd != null) {
                    FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                    dstMediaMuxer = MuxerFactory.create(fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                }
            } else {
                String filePath = MediaFileUtils.getPathFromUri(context, destUri);
                // Before Android 8.0 the output must resolve to a path that already exists.
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    dstMediaMuxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                }
            } // end-if

            // Neither branch produced a muxer, so the output could not be opened.
            if (dstMediaMuxer == null) {
                throw new FileNotFoundException("Can't open output file");
            }

            // Set up the tracks and retrieve the max buffer size for selected
            // tracks.
            HashMap<Integer, Integer> indexMap = new HashMap<>(numTracks);
            int bufferSize = -1;
            for (int i = 0; i < numTracks; i++) {
                MediaFormat format = srcMediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean selectCurrentFrame = mime.startsWith("audio/") && includeAudio;
                selectCurrentFrame = selectCurrentFrame || (mime.startsWith("video/") && includeVideo);
                if (selectCurrentFrame) {
                    srcMediaExtractor.selectTrack(i);
                    // Tracks and the orientation hint must be added before the muxer is started.
                    int dstIndex = dstMediaMuxer.addTrack(format);
                    // Maps the source track index to the muxer track index, because the muxer numbers
                    // tracks from 0 over the selected tracks only.
                    indexMap.put(i, dstIndex);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        int newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        // One buffer is reused for every sample, so it must fit the largest sample of
                        // any selected track.
                        bufferSize = newSize > bufferSize ? newSize : bufferSize;
                    }
                }
            }
            if (bufferSize < 0) {
                bufferSize = DEFAULT_BUFFER_SIZE;
            }
            // Set up the orientation and starting time for extractor.
            retrieverSrc = new MediaMetadataRetriever();
            retrieverSrc.setDataSource(context, sourceUri);
            String degreesString = retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A rotation is applied only when the metadata holds a non-negative value.
            if (degreesString != null) {
                int degrees = Integer.parseInt(degreesString);
                if (degrees >= 0) {
                    dstMediaMuxer.setOrientationHint(degrees);
                }
            }
            // Only a positive start seeks. SEEK_TO_CLOSEST_SYNC lands on a sync frame near the start,
            // so the output may begin slightly before or after the requested time.
            if (startTimeUs > 0) {
                srcMediaExtractor.seekTo(startTimeUs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
            if (listener != null) {
                listener.onProgress(1);
            }
            // Copy the samples from MediaExtractor to MediaMuxer.
            int bufferIndex = 0;
            // Samples are always read at offset 0, overwriting the previous sample once it has been
            // written.
            final ByteBuffer dstBuf = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            dstMediaMuxer.start();
            int trackIndex = 0;
            int currentProgress = 0;
            while (true) {
                bufferInfo.offset = bufferIndex;
                bufferInfo.size = srcMediaExtractor.readSampleData(dstBuf, bufferIndex);
                // A negative size from readSampleData means the selected tracks are exhausted.
                if (bufferInfo.size < 0) {
                    Log.d(TAG, "Saw input EOS.");
                    bufferInfo.size = 0;
                    break;
                } else {
                    bufferInfo.presentationTimeUs = srcMediaExtractor.getSampleTime();
                    // Start and end are multiplied by 1000 before being compared with extractor
                    // times, which are microseconds, so callers must pass milliseconds despite the
                    // "Us" names.
                    if (endTimeUs > 0 && bufferInfo.presentationTimeUs > endTimeUs * 1000) {
                        Log.d(TAG, "The current sample is over the trim end time.");
                        break;
                    } else {
                        if (listener != null) {
                            // Converts the sample time from microseconds to milliseconds so it
                            // matches the units of startTimeUs and endTimeUs.
                            int rate = (int) (bufferInfo.presentationTimeUs / 1000);
                            int progress = calculateProgress(startTimeUs, endTimeUs, rate);
                            // Reports only when the whole-number percentage changes, not once per
                            // sample.
                            if (progress != currentProgress) {
                                currentProgress = progress;
                                listener.onProgress(progress);
                            }
                        }
                        bufferInfo.flags = srcMediaExtractor.getSampleFlags();
                        trackIndex = srcMediaExtractor.getSampleTrackIndex();
                        // Only selected tracks are ever read, so the sample's source index always
                        // has an entry in indexMap.
                        dstMediaMuxer.writeSampleData(indexMap.get(trackIndex), dstBuf, bufferInfo);
                        srcMediaExtractor.advance();
                    }
                }
            }
            // Reached only on normal exit. After an IllegalStateException the muxer is released
            // without stop(), and the error reaches the caller as an IOException.
            dstMediaMuxer.stop();
        } catch (IllegalStateException e) {
            Log.w(TAG, "The source video file is malformed");
            throw new IOException("The source video file is malformed", e);
        } finally {
            if (dstMediaMuxer != null) {
                dstMediaMuxer.release();
            }
            srcMediaExtractor.release();
            if (retrieverSrc != null) {
                retrieverSrc.release();
            }
            if (pfd != null) {
                pfd.close();
            }
        }
        if (listener != null) {
            listener.onProgress(100);
        }
        return;
    }

    public static void trimVideoFromFile(
            Context context,
            File sourceVideoFile,
            Uri outputUri,
            final long startTimeUs,
            final long endTimeUs,
            final boolean includeAudio,
            final boolean includeVideo,
            ProgressListener listener) throws IOException {
        Uri mediaUri = Uri.fromFile(sourceVideoFile);
        trimVideo(
                context, mediaUri, outputUri, startTimeUs, endTimeUs,
                includeAudio, includeVideo, listener
        );
    }

    /**
     * Trim a video file between two points using start and end time specifiers.
     * If the endTimeUs <= 0, the video is kept up to its end.
     *
     * @param videoFileInPath   A {@link String} that point the video, which will be trimmed.
     * @param videoFileOutPath  A {@link String} that point the out file.
     * @param startTimeUs       The trim start time.
     * @param endTimeUs         The trim end time.
     * @param includeAudio      Whether to include the audio tracks.
     * @param includeVideo      Whether to include the video tracks.
     * @param listener          A {@link ProgressListener} instance that can monitor the process progress.
     * @throws IOException      If the source can't be read or the output file can't be created.
     */
    @Deprecated
    @SuppressLint("WrongConstant")
    public static void trimVideoByPath(
            String videoFileInPath,
            String videoFileOutPath,
            final long startTimeUs,
            final long endTimeUs,
            final boolean includeAudio,
            final boolean includeVideo,
            ProgressListener listener
    ) throws IOException {
        // Same copy loop as trimVideo, but it reads and writes plain file paths and creates the
        // output directly.
        final MediaExtractor srcMediaExtractor = new MediaExtractor();
        MediaMuxer dstMediaMuxer = null;
        MediaMetadataRetriever retrieverSrc = null;
        try {
            srcMediaExtractor.setDataSource(videoFileInPath);
            final int numTracks = srcMediaExtractor.getTrackCount();

            // Set up MediaMuxer for the destination.
            dstMediaMuxer = new MediaMuxer(videoFileOutPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Set up the tracks and retrieve the max buffer size for selected
            // tracks.
            HashMap<Integer, Integer> indexMap = new HashMap<>(numTracks);
            int bufferSize = -1;
            for (int i = 0; i < numTracks; i++) {
                MediaFormat format = srcMediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean selectCurrentFrame = mime.startsWith("audio/") && includeAudio;
                selectCurrentFrame = selectCurrentFrame || (mime.startsWith("video/") && includeVideo);
                if (selectCurrentFrame) {
                    srcMediaExtractor.selectTrack(i);
                    int dstIndex = dstMediaMuxer.addTrack(format);
                    indexMap.put(i, dstIndex);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        int newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        bufferSize = newSize > bufferSize ? newSize : bufferSize;
                    }
                }
            }
            if (bufferSize < 0) {
                bufferSize = DEFAULT_BUFFER_SIZE;
            }
            // Set up the orientation and starting time for extractor.
            retrieverSrc = new MediaMetadataRetriever();
            retrieverSrc.setDataSource(videoFileInPath);
            String degreesString = retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (degreesString != null) {
                int degrees = Integer.parseInt(degreesString);
                if (degrees >= 0) {
                    dstMediaMuxer.setOrientationHint(degrees);
                }
            }
            if (startTimeUs > 0) {
                srcMediaExtractor.seekTo(startTimeUs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
            if (listener != null) {
                listener.onProgress(1);
            }
            // Copy the samples from MediaExtractor to MediaMuxer.
            int bufferIndex = 0;
            final ByteBuffer dstBuf = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            dstMediaMuxer.start();
            int trackIndex = 0;
            int currentProgress = 0;
            while (true) {
                bufferInfo.offset = bufferIndex;
                bufferInfo.size = srcMediaExtractor.readSampleData(dstBuf, bufferIndex);
                if (bufferInfo.size < 0) {
                    Log.d(TAG, "Saw input EOS.");
                    bufferInfo.size = 0;
                    break;
                } else {
                    bufferInfo.presentationTimeUs = srcMediaExtractor.getSampleTime();
                    if (endTimeUs > 0 && bufferInfo.presentationTimeUs > endTimeUs * 1000) {
                        Log.d(TAG, "The current sample is over the trim end time.");
                        break;
                    } else {
                        if (listener != null) {
                            int rate = (int) (bufferInfo.presentationTimeUs / 1000);
                            int progress = calculateProgress(startTimeUs, endTimeUs, rate);
                            if (progress != currentProgress) {
                                currentProgress = progress;
                                listener.onProgress(progress);
                            }
                        }
                        bufferInfo.flags = srcMediaExtractor.getSampleFlags();
                        trackIndex = srcMediaExtractor.getSampleTrackIndex();
                        dstMediaMuxer.writeSampleData(indexMap.get(trackIndex), dstBuf,
                                bufferInfo);
                        srcMediaExtractor.advance();
                    }
                }
            }
            dstMediaMuxer.stop();
        } catch (IllegalStateException e) {
            Log.w(TAG, "The source video file is malformed");
            throw new IOException("The source video file is malformed", e);
        } finally {
            if (dstMediaMuxer != null) {
                dstMediaMuxer.release();
            }
            srcMediaExtractor.release();
            if (retrieverSrc != null) {
                retrieverSrc.release();
            }
        }
        if (listener != null) {
            listener.onProgress(100);
        }
        return;
    }

    /**
     * Maps a millisecond position into 0..99, keeping 1 and 100 for the calls before and after the
     * copy. For example, start 2000, end 12000 and current 7000 give 5000 * 99 / 10000 = 49.
     */
    public static int calculateProgress(long startTimeUs, long endTimeUs, long currentTimeMs) {
        final float DEFAULT_PROGRESS = 99;
        if (endTimeUs <= 0 || endTimeUs <= startTimeUs) {
            return 0;
        }
        return (int) ((currentTimeMs - startTimeUs) * DEFAULT_PROGRESS / (endTimeUs - startTimeUs));
    }

    /**
     * Start and end of -1 mean no seek and no end limit. Only video tracks are kept.
     */
    public static void copyVideoTrack(
            String videoSrcFileName,
            String videoDestFileName,
            ProgressListener listener
    ) throws IOException {
        // Copy only the video tracks from the source video file to the destination video file,
        // without trimming.
        trimVideoByPath(
                videoSrcFileName,
                videoDestFileName,
                -1,
                -1,
                false,
                true,
                listener
        );
    }

    /**
     * Keeps both audio and video tracks between start and end, given in milliseconds.
     */
    public static void trimMedia(
            Context context, Uri mediaSrcFileUri,
            Uri videoDestFileName,
            final long startTimeUs,
            final long endTimeUs,
            ProgressListener listener
    ) throws IOException {
        // Copy selected tracks from the source video file to the destination video file.
        // The following case will retrieve all the audio and video tracks.
        trimVideo(
                context,
                mediaSrcFileUri,
                videoDestFileName,
                startTimeUs,
                endTimeUs,
                true,
                true,
                listener
        );
    }

    /**
     * Path-based variant that keeps both audio and video tracks.
     */
    public static void trimVideoFiles(
            File videoSrcFile,
            File videoDestFile,
            final long startTimeUs,
            final long endTimeUs,
            ProgressListener listener
    ) throws IOException {
        // Copy selected tracks from the source video file to the destination video file.
        // The following case will retrieve all the audio and video tracks.
        trimVideoByPath(
                videoSrcFile.getPath(),
                videoDestFile.getPath(),
                startTimeUs,
                endTimeUs,
                true,
                true,
                listener
        );
    }

}
