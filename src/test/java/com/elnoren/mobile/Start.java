package com.elnoren.mobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Map;

import server.LocalApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: what `am start` does, under Robolectric. It starts the local API server (stubs/server),
 * creates the app, puts -Dpref.FILE.KEY=value into its shared preferences (e.g. the signed-in
 * account: -Dpref.account.uid=1001), starts the activity named by -Dactivity with a string extra
 * for each -Dextra.NAME=value, brings it to resumed, types -Dinput.ID=text into the view with that id,
 * prints the texts of its visible views and writes a PNG of its window to -Dpng (target/start.png).
 *
 *   mvn -q test -Dtest=Start -Dactivity=com.elnoren.mobile.chat.ui.RiskWarningActivity -Dextra.webpageUrl=https://example.com/
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), System.getProperty("activity")));
        for (Map.Entry<Object, Object> p : System.getProperties().entrySet()) {
            String key = p.getKey().toString();
            if (key.startsWith("extra.")) {
                intent.putExtra(key.substring("extra.".length()), p.getValue().toString());
            } else if (key.startsWith("pref.")) {
                String[] fileAndKey = key.substring("pref.".length()).split("\\.", 2);
                RuntimeEnvironment.getApplication().getSharedPreferences(fileAndKey[0], 0).edit()
                        .putString(fileAndKey[1], p.getValue().toString()).commit();
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(System.getProperty("activity"));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (Map.Entry<Object, Object> p : System.getProperties().entrySet()) {
            String key = p.getKey().toString();
            if (key.startsWith("input.")) {
                int id = activity.getResources().getIdentifier(key.substring("input.".length()), "id", activity.getPackageName());
                ((TextView) activity.findViewById(id)).setText(p.getValue().toString());
            }
        }
        // lets answers from the local server arrive
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("started " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window " + root.getWidth() + "x" + root.getHeight() + " written to " + png);
        server.stop();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "(hint: " + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
