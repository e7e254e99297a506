/* Part of the FFmpegKit stand-in (see AbstractSession). */
package com.arthenica.ffmpegkit;

import org.json.JSONException;
import org.json.JSONObject;

/** A run of ffprobe that reads a file's format, streams and chapters. */
public class MediaInformationSession extends AbstractSession {
    private MediaInformation mediaInformation;

    MediaInformationSession(String[] arguments) {
        super(arguments, null);
    }

    /** What ffprobe reported, or null when it printed no valid JSON. */
    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }

    void parse() {
        String output = getOutput();
        int start = output.indexOf('{');
        if (start < 0) return;
        try {
            mediaInformation = new MediaInformation(new JSONObject(output.substring(start)));
        } catch (JSONException e) {
            mediaInformation = null;
        }
    }
}
