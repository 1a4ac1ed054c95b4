/*
 * Stand-in for a sound device: a mixer that has no controls and no target lines and hands out a
 * new StubSourceDataLine for every SourceDataLine asked of it.
 */
package soundstub;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

final class StubMixer extends StubLine implements Mixer {

    private static final Line.Info SOURCE_INFO = new Line.Info(SourceDataLine.class);


    public Mixer.Info getMixerInfo() {
        return StubMixerProvider.INFO;
    }

    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] { SOURCE_INFO };
    }

    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[0];
    }

    public Line.Info[] getSourceLineInfo(Line.Info info) {
        return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return new Line.Info[0];
    }

    public boolean isLineSupported(Line.Info info) {
        // Any format is taken, so only the line class is compared.
        return info.getLineClass().isAssignableFrom(SourceDataLine.class);
    }

    public Line getLine(Line.Info info) throws LineUnavailableException {
        if (!isLineSupported(info)) {
            throw new IllegalArgumentException("Not supported: " + info);
        }
        return new StubSourceDataLine(info instanceof DataLine.Info ? (DataLine.Info) info
                : new DataLine.Info(SourceDataLine.class, null));
    }

    public int getMaxLines(Line.Info info) {
        return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    /**
     * Always empty here, even while a line from getLine is open; a Java Sound mixer returns the
     * source lines currently open on it.
     */
    public Line[] getSourceLines() {
        return new Line[0];
    }

    public Line[] getTargetLines() {
        return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("Synchronization is not supported.");
    }

    public void unsynchronize(Line[] lines) {
        throw new IllegalArgumentException("Synchronization is not supported.");
    }

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    public Line.Info getLineInfo() {
        return new Line.Info(Mixer.class);
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }
}
