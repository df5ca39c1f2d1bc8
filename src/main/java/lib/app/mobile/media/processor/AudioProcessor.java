/*
 * Holds one shared instance, created with the class and reached through getInstance(), so every
 * caller stops the same object.
 */
package lib.app.mobile.media.processor;

/**
 * The processing of the captured audio that a call may run; stop() ends it. Nothing in the app
 * starts any, so there is none to end here.
 */
public class AudioProcessor {

    private static final AudioProcessor INSTANCE = new AudioProcessor();

    public static AudioProcessor getInstance() {
        return INSTANCE;
    }

    public void stop() {
    }
}
