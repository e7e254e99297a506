/* Part of the FFmpegKit stand-in (see AbstractSession). */
package com.arthenica.ffmpegkit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** ffprobe's JSON report of a media file. */
public class MediaInformation {
    private final JSONObject properties;

    public MediaInformation(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject getAllProperties() {
        return properties;
    }

    public JSONObject getFormatProperties() {
        return properties.optJSONObject("format");
    }

    public String getDuration() {
        JSONObject format = getFormatProperties();
        return format == null ? null : format.optString("duration", null);
    }

    /**
     * Builds a new list from the JSON on each call, unlike FFmpegKit, which returns the list it
     * parsed once.
     */
    public List<StreamInformation> getStreams() {
        List<StreamInformation> streams = new ArrayList<>();
        JSONArray array = properties.optJSONArray("streams");
        for (int i = 0; array != null && i < array.length(); i++) {
            streams.add(new StreamInformation(array.optJSONObject(i)));
        }
        return streams;
    }

    public List<Chapter> getChapters() {
        List<Chapter> chapters = new ArrayList<>();
        JSONArray array = properties.optJSONArray("chapters");
        for (int i = 0; array != null && i < array.length(); i++) {
            chapters.add(new Chapter(array.optJSONObject(i)));
        }
        return chapters;
    }
}
