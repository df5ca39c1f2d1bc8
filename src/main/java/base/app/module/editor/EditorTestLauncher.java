/*
 * Eagerly created singleton. launch starts EditorTestActivity with a bare explicit intent, so the
 * screen gets no extras.
 */
package base.app.module.editor;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the editor test screen.
 */
public class EditorTestLauncher {

    private static final EditorTestLauncher INSTANCE = new EditorTestLauncher();

    public static EditorTestLauncher getInstance() {
        return INSTANCE;
    }

    public void launch(Activity activity) {
        activity.startActivity(new Intent(activity, EditorTestActivity.class));
    }
}
