/*
 * Stand-in for a sound device's output line: it accepts the format it is opened with, takes every
 * byte written to it without delay, and when drained or closed prints one line to standard output
 * telling what it received since the last such line (sample rate, channels, frames, seconds).
 */
package soundstub;

import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

final class StubSourceDataLine extends StubLine implements SourceDataLine {

    private static final int BUFFER_SIZE = 65536;

    private final DataLine.Info info;
    private AudioFormat format;
    private boolean running;
    /** Bytes taken since the line was opened, and since the last report. */
    private long totalBytes;
    private long unreportedBytes;

    StubSourceDataLine(DataLine.Info info) {
        this.info = info;
    }

    /**
     * bufferSize is ignored and getBufferSize stays 65536; a real SourceDataLine sizes its buffer
     * from the request where it can.
     */
    public void open(AudioFormat format, int bufferSize) {
        open(format);
    }

    public void open(AudioFormat format) {
        this.format = format;
        open = true;
        totalBytes = 0;
        unreportedBytes = 0;
    }

    public void open() {
        AudioFormat[] formats = info.getFormats();
        open(formats.length > 0 ? formats[0] : new AudioFormat(44100f, 16, 2, true, false));
    }

    public int write(byte[] buffer, int offset, int length) {
        if (!open) {
            throw new IllegalStateException("Line is not open.");
        }
        if (length % format.getFrameSize() != 0) {
            throw new IllegalArgumentException("Not a whole number of frames: " + length);
        }
        totalBytes += length;
        unreportedBytes += length;
        return length;
    }

    private void report() {
        if (unreportedBytes > 0) {
            long frames = unreportedBytes / format.getFrameSize();
            System.out.println(String.format(Locale.ROOT,
                    "Sound stub: %.0f Hz, %d channels, %d frames, %.3f seconds",
                    format.getSampleRate(), format.getChannels(), frames, frames / format.getFrameRate()));
            unreportedBytes = 0;
        }
    }

    public void drain() {
        report();
    }

    public void flush() {
        unreportedBytes = 0;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isActive() {
        return running;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public int getBufferSize() {
        return BUFFER_SIZE;
    }

    /**
     * Always the whole buffer; a real line returns only the bytes writable without blocking, which
     * shrinks while written data waits to play.
     */
    public int available() {
        return BUFFER_SIZE;
    }

    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    public long getLongFramePosition() {
        return format == null ? 0 : totalBytes / format.getFrameSize();
    }

    public long getMicrosecondPosition() {
        return format == null ? 0 : (long) (getLongFramePosition() * 1000000L / format.getFrameRate());
    }

    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    public Line.Info getLineInfo() {
        return info;
    }

    public void close() {
        if (open) {
            report();
        }
        open = false;
        running = false;
    }
}
