/*
 * Decodes animated GIFs from an InputStream for Glide. It reads the whole stream into a byte array
 * and passes it, wrapped as a ByteBuffer, to the ByteBuffer GIF decoder supplied at construction.
 * handles gates this: it declines when animation is disabled and otherwise accepts only sources
 * the header parsers identify as GIF.
 */
package app.gif;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {

    public static final String TAG = "StreamGifDecoder";
    public final List<ImageHeaderParser> parsers;
    public final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
    public final ArrayPool bitmapPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers,
                            ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder,
                            ArrayPool bitmapPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
    }

    /**
     * Reads until end of stream in 16 KiB chunks, so memory use grows with the whole input, and
     * the stream is not closed here. On an IOException it logs when the tag allows warnings and
     * returns null instead of partial data.
     */
    public static byte[] readStream(InputStream stream) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(16 * 1024);
        try {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                byteStream.write(buffer, 0, read);
            }
            byteStream.flush();
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Error reading data from stream", e);
            }
            return null;
        }

        return byteStream.toByteArray();
    }

    @Override
    public Resource<GifDrawable> decode(
            @NonNull InputStream stream,
            int width,
            int height,
            @NonNull Options options)
            throws IOException {
        byte[] data = readStream(stream);
        // A null from readStream means the read failed, and decode passes that on as a null result
        // rather than throwing.
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return gifDecoder.decode(byteBuffer, width, height, options);
    }

    @Override
    public boolean handles(
            @NonNull InputStream source, @NonNull Options options)
            throws IOException {
        // options.get returns the option's default, false, when it is unset, so animation stays
        // enabled unless a caller sets it.
        if (options.get(GifOptions.disableAnimation)) {
            return false;
        }

        ImageHeaderParser.ImageType type =
                ImageHeaderParserUtils.getType(parsers, source, bitmapPool);
        return type == ImageHeaderParser.ImageType.GIF;
    }

}
