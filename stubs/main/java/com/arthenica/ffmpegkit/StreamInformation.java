/* Part of the FFmpegKit stand-in (see AbstractSession). */
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

/** One stream of ffprobe's report. */
public class StreamInformation {
    private final JSONObject properties;

    public StreamInformation(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject getAllProperties() {
        return properties;
    }

    /** "audio", "video", "subtitle", ... */
    public String getType() {
        return properties.optString("codec_type", null);
    }

    public String getCodec() {
        return properties.optString("codec_name", null);
    }

    /** Bits per second, as ffprobe prints it. */
    public String getBitrate() {
        return properties.optString("bit_rate", null);
    }
}
