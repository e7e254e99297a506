/* Part of the FFmpegKit stand-in (see AbstractSession). */
package com.arthenica.ffmpegkit;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs sessions and turns content uris into paths the ffmpeg binary can open. */
public class FFmpegKitConfig {
    private static final Map<Long, AbstractSession> RUNNING = new ConcurrentHashMap<>();
    /** Files handed out for writing, copied to their uri when a session that names them ends. */
    private static final Map<String, Object[]> PENDING_WRITES = new ConcurrentHashMap<>();
    private static final AtomicInteger SAF_ID = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ffmpegkit");
        thread.setDaemon(true);
        return thread;
    });

    private FFmpegKitConfig() {
    }

    /**
     * Encoders of the Android build that this machine's ffmpeg lacks (the device's hardware
     * encoders, OpenH264), and the software encoders that stand in for them.
     */
    private static final Map<String, String> ENCODERS = Map.of("h264_mediacodec", "libx264",
            "hevc_mediacodec", "libx265", "libopenh264", "libx264");

    /** Runs the session in the calling thread until ffmpeg ends. */
    public static void ffmpegExecute(FFmpegSession session) {
        String[] arguments = session.getArguments();
        for (int i = 1; i < arguments.length; i++) {
            if ((arguments[i - 1].startsWith("-c") || arguments[i - 1].equals("-vcodec"))
                    && ENCODERS.containsKey(arguments[i])) {
                arguments[i] = ENCODERS.get(arguments[i]);
            }
        }
        session.run("ffmpeg");
        flushWrites(session);
    }

    public static void asyncFFmpegExecute(FFmpegSession session) {
        EXECUTOR.execute(() -> {
            ffmpegExecute(session);
            if (session.getCompleteCallback() != null) session.getCompleteCallback().apply(session);
        });
    }

    static void ffprobeExecute(AbstractSession session) {
        session.run("ffprobe");
    }

    static void register(AbstractSession session) {
        RUNNING.put(session.getSessionId(), session);
    }

    static void unregister(AbstractSession session) {
        RUNNING.remove(session.getSessionId());
    }

    static void cancel(long sessionId) {
        AbstractSession session = RUNNING.get(sessionId);
        if (session != null) session.cancel();
    }

    static void cancelAll() {
        for (AbstractSession session : RUNNING.values()) session.cancel();
    }

    /**
     * Splits a command line into arguments at spaces; text in single or double quotes stays one
     * argument and loses its quotes.
     */
    public static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        boolean inArgument = false;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0; else current.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArgument = true;
            } else if (Character.isWhitespace(c)) {
                if (inArgument) arguments.add(current.toString());
                current.setLength(0);
                inArgument = false;
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) arguments.add(current.toString());
        return arguments.toArray(new String[0]);
    }

    public static String argumentsToString(String[] arguments) {
        return arguments == null ? "" : String.join(" ", arguments);
    }

    public static String getSafParameterForRead(Context context, Uri uri) {
        return getSafParameter(context, uri, "r");
    }

    public static String getSafParameterForWrite(Context context, Uri uri) {
        return getSafParameter(context, uri, "w");
    }

    /**
     * A path for the uri: a file uri's own path; for a content uri, a file in the cache that holds a
     * copy (to read) or that is copied back to the uri when the session naming it ends (to write).
     * Null when the uri can't be opened.
     */
    public static String getSafParameter(Context context, Uri uri, String openMode) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        File dir = new File(context.getCacheDir(), "ffmpegkit-saf");
        dir.mkdirs();
        File file = new File(dir, "saf_" + SAF_ID.incrementAndGet() + extension(context, uri));
        try {
            if (openMode.contains("r")) {
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) return null;
                    copy(in, out);
                }
            }
            if (openMode.contains("w")) {
                PENDING_WRITES.put(file.getAbsolutePath(), new Object[]{context.getApplicationContext(), uri});
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    private static String extension(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (RuntimeException ignored) {
            // Some providers don't answer queries; the MIME type still can tell.
        }
        if (name == null) name = uri.getLastPathSegment();
        if (name != null && name.lastIndexOf('.') > 0) return name.substring(name.lastIndexOf('.'));
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        return extension == null ? "" : "." + extension;
    }

    private static void flushWrites(AbstractSession session) {
        List<String> arguments = Arrays.asList(session.getArguments());
        for (String path : new ArrayList<>(PENDING_WRITES.keySet())) {
            if (!arguments.contains(path)) continue;
            Object[] target = PENDING_WRITES.remove(path);
            File file = new File(path);
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = ((Context) target[0]).getContentResolver().openOutputStream((Uri) target[1], "w")) {
                if (out != null) copy(in, out);
            } catch (IOException | RuntimeException e) {
                android.util.Log.w("ffmpeg-kit", "Writing " + target[1] + " failed: " + e);
            }
            file.delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
    }
}
