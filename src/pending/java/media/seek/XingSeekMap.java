/*
 * Converts between byte positions and playback times using a table indexed by whole percent of
 * duration, 0 to 99, whose values mark positions on a 0 to 256 scale of the data length,
 * interpolating linearly between entries. getTimeUs and getSeekPoints run that conversion in
 * opposite directions, using percentToTime and the table. Without a table or a known data length,
 * positions read as time 0 and seeks land just past the first dataSize bytes.
 */
package media.seek;

import androidx.annotation.Nullable;

import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

/**
 * Xing头的帧seek计算
 */
public final class XingSeekMap implements SeekMap {

    public static final String HEADER_ID = "XingSeeker";

    /**
     * 单帧大小
     */
    public final int dataSize;
    /**
     * 总时长
     */
    public final long durationUs;
    /**
     * 总帧数
     */
    public final int frameCount;
    /**
     * 帧data总大小
     */
    public final long dataLength;

    /**
     * Absolute byte offset where the data begins; seek positions in and out are converted relative
     * to it.
     */
    public final long dataStart;
    public final long dataEnd;
    /**
     * Entry i is where i percent of the duration begins, on the 0 to 256 scale of dataLength.
     */
    @Nullable
    public final long[] tableOfContents;

    public XingSeekMap(
            long dataStart,
            int dataSize,
            long durationUs,
            int frameCount,
            long dataLength,
            @Nullable long[] tableOfContents) {
        this.dataStart = dataStart;
        this.dataSize = dataSize;
        this.durationUs = durationUs;
        this.frameCount = frameCount;
        this.dataLength = dataLength;
        this.tableOfContents = tableOfContents;
        // -1 表示长度未知
        dataEnd = dataLength != -1L ? (dataStart + dataLength) : -1L;
    }

    /**
     * Returns null when the header's duration equals the unknown-time value, since both
     * conversions scale by the duration.
     */
    @Nullable
    public static XingSeekMap create(XingHeader header, long position) {
        long durationUs = header.getDurationUs();
        // 时长未知
        if (durationUs == -9223372036854775807L) {
            return null;
        }
        return new XingSeekMap(
                position,
                header.mpegHeader.c,
                durationUs,
                header.mpegHeader.f,
                header.dataLength,
                header.tableOfContents);
    }

    @Override
    public long getDataEnd() {
        return dataEnd;
    }

    @Override
    public long getEndPosition() {
        return dataStart + dataSize;
    }

    @Override
    public boolean isSeekable() {
        // Only a table of contents with a known data length allows seeking; without them every seek
        // resolves to the start of the data.
        return tableOfContents != null && dataLength != -1L;
    }

    @Override
    public long getTimeUs(long position) {
        long positionOffset = position - this.dataStart;
        // Offsets within the first dataSize bytes, and all positions when not seekable, map to
        // time 0.
        if (!isSeekable() || positionOffset <= dataSize) {
            return 0L;
        }
        long[] table = Assertions.checkNotNull(tableOfContents);
        // Example: with dataLength 25600 and durationUs 100000000, offset 5000 gives 50; if
        // table[19] is 48 and table[20] is 51, the floor search picks 19, the fraction is
        // (50-48)/(51-48), about 0.667, and the result is 19000000 + 666667 = 19666667.
        double fractionPosition = (positionOffset * 256.0) / dataLength;
        int prevTableIndex = Util.binarySearchFloor(table, (long) fractionPosition, true, true);
        long prevTimeUs = percentToTime(prevTableIndex);
        long prevInPointUs = table[prevTableIndex];
        int nextTableIndex = prevTableIndex + 1;
        long nextTimeUs = percentToTime(nextTableIndex);
        // Index 99 has no successor, so the end of the data, 256, closes the last segment.
        long nextInPointUs = prevTableIndex == 99 ? 256 : table[nextTableIndex];

        // Equal neighbours give fraction 0 instead of dividing by zero.
        double fractionInSegment = prevInPointUs == nextInPointUs ? 0 :
                ((fractionPosition - prevInPointUs) / (nextInPointUs - prevInPointUs));
        return prevTimeUs + Math.round(fractionInSegment * (nextTimeUs - prevTimeUs));
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        if (!isSeekable()) {
            return new SeekMap.SeekPoints(new SeekPoint(0, this.dataStart + dataSize));
        }
        timeUs = Util.constrainValue(timeUs, 0L, durationUs);
        double percent = (timeUs * 100.0) / durationUs;
        double offsetPercent = 0;
        if (percent <= 0) {
            offsetPercent = 0;
        } else if (percent >= 100) {
            offsetPercent = 256;
        } else {
            int prevTableIndex = (int) percent;
            long[] table = Assertions.checkNotNull(tableOfContents);
            double prevPercent = table[prevTableIndex];
            double nextPercent =
                    prevTableIndex == 99 ? 256 : table[(prevTableIndex + 1)];
            // Inverse of getTimeUs: with the table above, 19500000 us is 19.5 percent, giving 48 +
            // 0.5 * 3 = 49.5, then position 49.5 / 256 * 25600 = 4950.
            offsetPercent = prevPercent + (percent - prevTableIndex) * (nextPercent - prevPercent);
        }
        long position = Math.round((1.0f / 256) * offsetPercent * dataLength);
        // Keeps the position at or past dataSize and before the end of the data.
        position = Util.constrainValue(position, dataSize, dataLength - 1);
        return new SeekMap.SeekPoints(new SeekPoint(timeUs, this.dataStart + position));
    }

    public final long percentToTime(int percent) {
        return (durationUs * percent) / 100L;
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }
}
