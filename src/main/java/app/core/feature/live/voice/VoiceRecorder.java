/*
 * Drives one MediaRecorder through IDLE, RECORDING, PAUSED and STOPPED, with the state field
 * guarding every transition so calls made out of order do nothing. start() creates a new cache
 * file and recorder; stop() releases the recorder; discard() stops, deletes the file and returns
 * to IDLE. The instance is process-wide, so every caller shares one recording.
 */
package app.core.feature.live.voice;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import modules.app.common.log.AppLogger;

/**
 * Records the voice of a voice-live session from the microphone into a file in the app's cache:
 * started, paused, then stopped (the file is kept) or discarded (the file is deleted).
 */
public class VoiceRecorder {

    /**
     * Values of getState(); they change only through start, pause, stop and discard.
     */
    public static final int IDLE = 0;
    public static final int RECORDING = 1;
    public static final int PAUSED = 2;
    public static final int STOPPED = 3;

    private static VoiceRecorder instance;

    private final Context context;
    /**
     * Null except between a successful start() and the next stop().
     */
    private MediaRecorder recorder;
    /**
     * Stays set after stop() so the kept recording can be fetched; the next start() replaces it.
     */
    private File file;
    private int state = IDLE;

    private VoiceRecorder(Context context) {
        this.context = context;
    }

    public static synchronized VoiceRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecorder(context.getApplicationContext());
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    /** The file of the last recording. */
    public File getFile() {
        return file;
    }

    /**
     * Does nothing while a recording is running or paused; from IDLE or STOPPED it begins a new
     * file.
     */
    public void start() {
        if (state == RECORDING || state == PAUSED) {
            return;
        }
        // The timestamp in the name gives each start a new file; earlier files stay in the cache
        // until discarded.
        file = new File(context.getCacheDir(), "voice_live_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder and output file, then prepare()
        // and start().
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            state = RECORDING;
        } catch (IOException | RuntimeException e) {
            AppLogger.getInstance().getConfig().getLogger().e("VoiceRecorder", "start", e);
            recorder.release();
            recorder = null;
        }
    }

    public void pause() {
        if (state == RECORDING) {
            // Pausing is allowed only from RECORDING; in any other state the call does nothing.
            recorder.pause();
            state = PAUSED;
        }
    }

    /** Ends the recording and keeps its file. */
    public void stop() {
        if (state == RECORDING || state == PAUSED) {
            // Works from RECORDING or PAUSED; it does nothing once already stopped or idle.
            recorder.stop();
            recorder.release();
            recorder = null;
            state = STOPPED;
        }
    }

    /** Ends the recording and deletes its file. */
    public void discard() {
        // Stops first so the recorder releases the file before it is deleted; a file left by an
        // earlier stop() is deleted too.
        stop();
        if (file != null) {
            file.delete();
        }
        // Back to IDLE, so the next start() records into a new file.
        state = IDLE;
    }
}
