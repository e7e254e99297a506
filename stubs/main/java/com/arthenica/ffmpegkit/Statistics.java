/* Part of the FFmpegKit stand-in (see AbstractSession). */
package com.arthenica.ffmpegkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Progress of an ffmpeg run, read from the status line ffmpeg prints as it goes. */
public class Statistics {
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\s*(\\S+)");

    private final long sessionId;
    private int videoFrameNumber;
    private float videoFps;
    private float videoQuality;
    private long size;
    private double time;
    private double bitrate;
    private double speed;

    /**
     * Takes only the session id, unlike FFmpegKit's public constructor, which also takes every
     * progress value; here parse fills the fields afterwards.
     */
    public Statistics(long sessionId) {
        this.sessionId = sessionId;
    }

    /** A status line such as "frame=50 size=256kB time=00:00:02.00 bitrate=128.0kbits/s speed=2x". */
    static boolean isStatusLine(String line) {
        return line.contains("time=") && (line.contains("size=") || line.contains("frame="));
    }

    /**
     * The values come from parsing ffmpeg's printed status line, not from FFmpegKit's native
     * statistics callback. A field that the line lacks or gives as N/A stays 0; for example,
     * "size=N/A" gives 0 bytes.
     */
    static Statistics parse(long sessionId, String line) {
        Statistics statistics = new Statistics(sessionId);
        Matcher m = FIELD.matcher(line);
        while (m.find()) {
            String value = m.group(2);
            switch (m.group(1)) {
                case "frame": statistics.videoFrameNumber = (int) number(value); break;
                case "fps": statistics.videoFps = (float) number(value); break;
                case "q": statistics.videoQuality = (float) number(value); break;
                case "size": case "Lsize": statistics.size = size(value); break;
                case "time": statistics.time = time(value); break;
                case "bitrate": statistics.bitrate = number(value); break;
                case "speed": statistics.speed = number(value); break;
                default: break;
            }
        }
        return statistics;
    }

    private static double number(String value) {
        Matcher m = Pattern.compile("^-?[0-9.]+").matcher(value);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    private static long size(String value) {
        double n = number(value);
        String unit = value.replaceAll("^-?[0-9.]+", "").toLowerCase();
        if (unit.startsWith("kib") || unit.startsWith("kb")) return (long) (n * 1024);
        if (unit.startsWith("mib") || unit.startsWith("mb")) return (long) (n * 1024 * 1024);
        return (long) n;
    }

    /** "HH:MM:SS.cc" as milliseconds. */
    private static double time(String value) {
        String[] parts = value.replace("-", "").split(":");
        if (parts.length != 3) return 0;
        try {
            double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2]);
            return (value.startsWith("-") ? -seconds : seconds) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public float getVideoFps() {
        return videoFps;
    }

    public float getVideoQuality() {
        return videoQuality;
    }

    /** Bytes written so far. */
    public long getSize() {
        return size;
    }

    /** Output time reached, in milliseconds. */
    public double getTime() {
        return time;
    }

    /** Bitrate in kbit/s. */
    public double getBitrate() {
        return bitrate;
    }

    public double getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        return "Statistics{sessionId=" + sessionId + ", videoFrameNumber=" + videoFrameNumber + ", size=" + size
                + ", time=" + time + ", bitrate=" + bitrate + ", speed=" + speed + '}';
    }
}
