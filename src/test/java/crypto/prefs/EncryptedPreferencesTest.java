/*
 * Checks EncryptedPreferences in both modes. With encryption on, values put through the editor of
 * one instance read back through the getters and getAll of a fresh instance. On disk, the file
 * name, the keys and the string values appear only as hex of AES output under the instance's
 * cachedKey. An empty string set survives the round trip. With a context whose package name yields
 * no key, commits fail and reads give defaults. Without enableEncryption, the file and its entries
 * keep their plain names.
 */
package crypto.prefs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EncryptedPreferencesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void storesEncryptedWithTheProvidersKeyAndReadsBack() {
        Set<String> courses = new HashSet<>(Arrays.asList("语文", "数学"));
        // Written through one instance and read through another, so the reads prove the values
        // reached storage and not just an in-memory copy.
        assertTrue(EncryptedPreferences.open(app, "secret").enableEncryption().edit()
                .putString("token", "abc123").putStringSet("courses", courses).putInt("count", 7).commit());

        EncryptedPreferences prefs = EncryptedPreferences.open(app, "secret").enableEncryption();
        assertEquals("abc123", prefs.getString("token", null));
        assertEquals(courses, prefs.getStringSet("courses", null));
        assertEquals(7, prefs.getInt("count", 0));
        assertTrue(prefs.contains("token"));
        Map<String, ?> all = prefs.getAll();
        assertEquals("abc123", all.get("token"));
        assertEquals(courses, all.get("courses"));

        // on disk: no plain file name, key or value
        assertFalse(new File(app.getApplicationInfo().dataDir, "shared_prefs/secret.xml").exists());
        // The stored file's name is the plain name put through the same AES and hex steps, so the
        // test rebuilds it from cachedKey instead of knowing it.
        String name = EncryptedPreferences.hexEncode(aes(prefs.cachedKey, "secret"));
        Map<String, ?> stored = app.getSharedPreferences(name, 0).getAll();
        // Three puts give exactly three entries: nothing else is written beside them.
        assertEquals(3, stored.size());
        String tokenKey = EncryptedPreferences.hexEncode(aes(prefs.cachedKey, "token"));
        // This holds only if encrypting the same text under the same key always yields the same
        // bytes, since the test encrypts "abc123" again on its own.
        assertEquals(EncryptedPreferences.hexEncode(aes(prefs.cachedKey, "abc123")), stored.get(tokenKey));
        // The int keeps its type and its plain value 7; only its key is encrypted.
        assertEquals(7, stored.get(EncryptedPreferences.hexEncode(aes(prefs.cachedKey, "count"))));
    }

    @Test
    public void anEmptySetStoredEncryptedReadsBackEmpty() {
        assertTrue(EncryptedPreferences.open(app, "secret").enableEncryption().edit()
                .putStringSet("courses", new HashSet<String>()).commit());
        Set<String> none = new HashSet<>(Arrays.asList("默认"));
        // The default holds one element, so getting back an empty set shows the stored empty set
        // was found and not replaced by the default.
        assertEquals(new HashSet<String>(), EncryptedPreferences.open(app, "secret").enableEncryption().getStringSet("courses", none));
    }

    @Test
    public void withoutAKeyReadsGiveDefaultsAndEditsAreNotSaved() {
        // Reporting another package name makes the instance find no key, which the null cachedKey
        // below confirms.
        Context noProvider = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.none";
            }
        };
        EncryptedPreferences prefs = EncryptedPreferences.open(noProvider, "secret").enableEncryption();
        SharedPreferences.Editor editor = prefs.edit().putString("token", "abc123").putInt("count", 7);
        assertFalse(editor.commit());
        assertNull(prefs.cachedKey);
        assertNull(prefs.getString("token", null));
        assertEquals(-1, prefs.getInt("count", -1));
        assertTrue(prefs.getAll().isEmpty());
        File written = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        // No file at all under shared_prefs, encrypted or plain, shows that the failed commit
        // wrote nothing.
        assertTrue(!written.exists() || written.list().length == 0);
    }

    @Test
    public void plainModeUsesTheFileAsNamed() {
        EncryptedPreferences.open(app, "plain").edit().putString("token", "abc123").commit();
        // In plain mode the data is readable through the platform's own preferences under the name
        // given.
        assertEquals("abc123", app.getSharedPreferences("plain", 0).getString("token", null));
    }

    /**
     * Encrypts the UTF-8 bytes of the text, so the expected stored values match only if the class
     * encodes its strings the same way. A checked failure becomes an AssertionError that fails the
     * test with its cause.
     */
    private static byte[] aes(String key, String text) {
        try {
            return EncryptedPreferences.aesEncrypt(key, text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
