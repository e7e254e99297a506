/* Part of the FFmpegKit stand-in (see AbstractSession). */
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

/** One chapter of ffprobe's report. */
public class Chapter {
    private final JSONObject properties;

    public Chapter(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject getAllProperties() {
        return properties;
    }
}
