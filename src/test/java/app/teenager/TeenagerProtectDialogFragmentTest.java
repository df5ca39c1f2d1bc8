/*
 * Checks the teenager-policy dialog under Robolectric. Its message must carry one tappable span
 * that opens a web page. Its two buttons must store the choice in the preferences that
 * PrivacyPolicyHelper names, notify the helper's listeners and remove the dialog. A recording
 * listener is added before each test and removed after it, so calls from one test never land in
 * another test's list. Each test builds its own host activity and shows the dialog through show.
 */
package app.teenager;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.PrivacyPolicyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeenagerProtectDialogFragmentTest {

    /**
     * Keeps every listener call in arrival order, so the second test can compare the whole
     * sequence at once: one accept and then one refuse give "[agreed, rejected]".
     */
    private final List<String> told = new ArrayList<>();

    private final PrivacyPolicyHelper.TeenagerPolicyListener listener = new PrivacyPolicyHelper.TeenagerPolicyListener() {
        @Override
        public void onAgreed() {
            told.add("agreed");
        }

        @Override
        public void onRejected() {
            told.add("rejected");
        }
    };

    @Before
    public void listen() {
        PrivacyPolicyHelper.addListener(listener);
    }

    @After
    public void stopListening() {
        // Removes the very instance that listen added; the helper's registry is reached
        // statically, so without this the listeners of earlier tests would pile up.
        PrivacyPolicyHelper.removeListener(listener);
    }

    private static TeenagerProtectDialogFragment show(AppCompatActivity host) {
        TeenagerProtectDialogFragment dialog = new TeenagerProtectDialogFragment();
        dialog.show(host.getSupportFragmentManager(), "teenager");
        // Runs the pending show transaction at once, so the dialog, its views and messageView
        // exist when this returns.
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    private static boolean agreed(Context context) {
        // Reads the stored choice with false as the default, so a missing key counts as not
        // agreed.
        return context.getSharedPreferences(PrivacyPolicyHelper.PREFS, 0).getBoolean(PrivacyPolicyHelper.KEY_TEENAGER_POLICY, false);
    }

    @Test
    public void thePolicyLinkOpensThePolicyPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView message = show(host).messageView;
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span must cover exactly the bracketed title, not the whole message.
        assertTrue(text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString().matches("《.*须知》"));
        links[0].onClick(message);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://home.example/agree/agreement?appId=1000&type=4", opened.getDataString());
    }

    @Test
    public void agreeAndRejectAreKeptAndTold() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TeenagerProtectDialogFragment dialog = show(host);
        dialog.getDialog().findViewById(R.id.tv_accept).performClick();
        // Runs what the click posted to the main looper, so the stored value and the fragment's
        // removal can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreed(host));
        assertFalse(dialog.isAdded());

        // A fresh dialog on the same host: the refusal must overwrite the agreement stored just
        // before it, not merely leave the default in place.
        dialog = show(host);
        dialog.getDialog().findViewById(R.id.tv_not_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(agreed(host));
        assertFalse(dialog.isAdded());
        assertEquals("[agreed, rejected]", told.toString());
    }
}
