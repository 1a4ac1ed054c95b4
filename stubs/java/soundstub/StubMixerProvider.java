/*
 * Stand-in for a sound device, for machines without a sound card (it is not the program's code
 * and does not go into its jar): a Java Sound mixer provider, registered through
 * META-INF/services, whose one mixer hands out StubSourceDataLine.
 */
package soundstub;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public final class StubMixerProvider extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Sound stub", "stubs", "Takes every byte and reports it", "1") {
    };

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (INFO.equals(info)) {
            return new StubMixer();
        }
        throw new IllegalArgumentException("Not this provider's mixer: " + info);
    }
}
