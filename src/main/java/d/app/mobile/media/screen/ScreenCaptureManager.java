/*
 * Keeps one process-wide capture state that the main thread works on. Callers set the consent, the
 * listeners, the output path and an optional source image first. startCapture then tells every
 * listener that capture has started and posts the drawing to the main looper. The posted task
 * decodes sourceImage when it is set, or draws the current activity's decor view, and saves the
 * result as PNG through BitmapUtils. It then reports end or error to each listener. release drops
 * any pending capture along with the listeners, the consent and the source image.
 */
package d.app.mobile.media.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

import common.app.base.ui.AppManager;
import d.lib.util.BitmapUtils;

/**
 * Captures the screen into a PNG at the output path. The user's consent to screen capture (the
 * projection result) is kept for the captures after it. The image is the app's screen on top, drawn
 * from its views on the frame after the listeners heard of the start (so that what they hide is
 * left out), or the source image when one is set.
 */
public class ScreenCaptureManager {

    public interface CaptureListener {
        void onCaptureStart();

        void onCaptureEnd(String path);

        void onCaptureError(String path);

        void onCaptureCancel();
    }

    /**
     * One shared instance, so consent and listeners set from one screen are seen where the capture
     * is started.
     */
    private static final ScreenCaptureManager INSTANCE = new ScreenCaptureManager();

    /**
     * Bound to the main looper, so the posted capture runs on the UI thread, where views may be
     * drawn.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * LinkedHashSet keeps registration order and ignores a listener that is added twice.
     */
    private final Set<CaptureListener> listeners = new LinkedHashSet<>();
    private CaptureListener captureListener;
    private Intent projectionData;
    private String outputPath;
    private String sourceImage;

    public static boolean isSupported() {
        // True from API 21 on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static ScreenCaptureManager getInstance() {
        return INSTANCE;
    }

    public boolean hasProjection() {
        return projectionData != null;
    }

    public void setProjectionResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK clears the stored consent, so hasProjection then returns
        // false.
        projectionData = resultCode == Activity.RESULT_OK ? data : null;
    }

    public void setCaptureListener(CaptureListener listener) {
        captureListener = listener;
    }

    public void registerCaptureListener(CaptureListener listener) {
        listeners.add(listener);
    }

    public void unregisterCaptureListener(CaptureListener listener) {
        listeners.remove(listener);
        // Also clears the single listener when it is the same object, so one call detaches it from
        // both places.
        if (captureListener == listener) {
            captureListener = null;
        }
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    public void startCapture(int resultCode, Intent data) {
        setProjectionResult(resultCode, data);
        // Start is reported synchronously, before the drawing is posted, so listeners can change
        // their views before the screen is drawn.
        for (CaptureListener listener : listeners()) {
            listener.onCaptureStart();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A source image that can't be decoded gives null here and ends in onCaptureError,
                // the same as a missing screen.
                Bitmap image = sourceImage != null ? BitmapFactory.decodeFile(sourceImage) : drawScreen();
                // With no image or no output path, saving is skipped and the capture counts as
                // failed; onCaptureError then gets the path as it stands, which may be null.
                boolean saved = image != null && outputPath != null && BitmapUtils.save(image, outputPath);
                for (CaptureListener listener : listeners()) {
                    if (saved) {
                        listener.onCaptureEnd(outputPath);
                    } else {
                        listener.onCaptureError(outputPath);
                    }
                }
            }
        });
    }

    private static Bitmap drawScreen() {
        Activity activity = AppManager.getInstance().currentActivity();
        View screen = activity == null ? null : activity.getWindow().getDecorView();
        // No current activity, or a view not yet laid out (zero width or height), yields null
        // rather than an empty bitmap.
        if (screen == null || screen.getWidth() == 0 || screen.getHeight() == 0) {
            return null;
        }
        // ARGB_8888 takes four bytes a pixel, so a 1080 by 1920 screen needs 8,294,400 bytes.
        Bitmap image = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(image));
        return image;
    }

    private Set<CaptureListener> listeners() {
        // A fresh set each time lets listeners register or unregister from inside their callbacks
        // without disturbing the loop. The single listener comes first, and a listener that is
        // both set and registered is called once.
        Set<CaptureListener> all = new LinkedHashSet<>();
        if (captureListener != null) {
            all.add(captureListener);
        }
        all.addAll(listeners);
        return all;
    }

    /** Lets go of the consent and the listeners. */
    public void release() {
        // Removing posted callbacks means a capture that was started but has not yet run never
        // reports after release.
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        captureListener = null;
        projectionData = null;
        sourceImage = null;
    }
}
