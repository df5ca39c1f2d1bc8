/*
 * Launches the scan activity by its intent action and shows a short toast instead when no
 * installed app answers that action.
 */
package modules.app.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.elnoren.mobile.R;
import com.elnoren.scan.ScanOptions;

/**
 * Starts the barcode scanner (the device's scanner app, through its SCAN intent); it gives the
 * scanned text back under SCAN_RESULT.
 */
public class ScanLauncher {

    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    public static void startForResult(Activity activity, ScanOptions options, int requestCode) {
        Intent intent = new Intent(ACTION_SCAN);
        // Only the return-result option is passed on; the scanner's answer comes back to the
        // activity's onActivityResult under requestCode.
        intent.putExtra("RETURN_RESULT", options.isReturnResult());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.scan_no_scanner, Toast.LENGTH_SHORT).show();
        }
    }
}
