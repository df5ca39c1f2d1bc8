/*
 * query() answers only the exact path /key/1 and returns a one-row cursor. Every other path gets
 * null, and projection, selection and sort order are ignored. The key is made on the first such
 * query, not at startup, and each later query reads it back from the preferences. Inserts,
 * deletes, updates and getType do nothing.
 */
package crypto.prefs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.security.SecureRandom;

/**
 * The app's {@code <package>.sp.provider}: hands EncryptedPreferences its AES key at key/1, in the
 * column aes_key. The key is made once, from 16 random bytes written as 32 hex characters (an
 * AES-256 key), and kept in the provider's own preferences.
 */
public class SpKeyProvider extends ContentProvider {

    public static final String COLUMN_KEY = "aes_key";

    private static final String PREFS = "sp_provider";

    @Override
    public boolean onCreate() {
        // Nothing to prepare here; the preferences are opened on each query.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // An exact match, so paths such as /key/1/ or /key/2 return null.
        if (!"/key/1".equals(uri.getPath())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_KEY});
        cursor.addRow(new Object[]{key()});
        return cursor;
    }

    /**
     * synchronized, so two first queries at the same time can't each make and store a different
     * key.
     */
    private synchronized String key() {
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(COLUMN_KEY, null);
        if (key == null) {
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            key = EncryptedPreferences.hexEncode(random);
            // commit() writes before it returns, so the key is stored before any caller gets it,
            // and later queries read the same one.
            prefs.edit().putString(COLUMN_KEY, key).commit();
        }
        return key;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
