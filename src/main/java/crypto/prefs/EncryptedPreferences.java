/*
 * Wraps an Android SharedPreferences file so that, once encryption is switched on, the file name,
 * every key and every String or String-set value are stored as uppercase hex of AES ciphertext,
 * while int, long, float and boolean values stay as they are. Each operation first calls
 * openDelegate, which on first need fetches the AES key string from a content provider in this
 * app's package, caches it, and opens the backing file under the encrypted name. Reads encrypt the
 * caller's key the same way and decrypt any stored text. Writes go through EncryptedEditor, which
 * is given the key cached at edit() time. Without encryption every call passes straight through.
 */
package crypto.prefs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import modules.app.common.log.AppLogger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every public read first resolves the backing file through openDelegate. A null result (no key,
 * or a failure while encrypting the name) makes reads return their default, an empty map or false,
 * and turns the editor into a no-op.
 */
public class EncryptedPreferences implements SharedPreferences {

    /**
     * Indexed by a 4-bit nibble value from 0 to 15 in hexEncode, so encoded text is always
     * uppercase.
     */
    public static final byte[] HEX_CHARS = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    /**
     * Log tag for every error and debug message written through AppLogger here.
     */
    public static final String TAG = "SP";

    public final Context context;

    /**
     * Passed unchanged to Context.getSharedPreferences for both the plain and the encrypted file
     * name.
     */
    public final int mode;

    /**
     * Plain file name; with encryption on it is never opened directly, only in its encrypted hex
     * form.
     */
    public final String prefsName;

    /**
     * Set only by enableEncryption and never cleared, so an instance switches one way, from plain
     * to encrypted files. It is read on every call, so switching after earlier reads moves later
     * calls to a different file.
     */
    public boolean encryptionEnabled;

    /**
     * AES key text from the content provider, filled on the first successful query and kept for
     * the life of the instance; while it stays null, every operation queries the provider again.
     */
    public String cachedKey;

    /**
     * Opens with MODE_PRIVATE; encryption stays off until enableEncryption is called on the
     * result.
     */
    public static EncryptedPreferences open(@NonNull Context context, @NonNull String name) {
        return openWithMode(context, name, Context.MODE_PRIVATE);
    }

    public static EncryptedPreferences openWithMode(@NonNull Context context, @NonNull String name, int mode) {
        return new EncryptedPreferences(context, name, mode);
    }

    public EncryptedPreferences(@NonNull Context context, @NonNull String prefsName, int mode) {
        this.context = context;
        this.prefsName = prefsName;
        this.mode = mode;
    }

    /**
     * Returns this for chaining, e.g. open(ctx, name).enableEncryption(). No key lookup happens
     * here; it waits for the first read or edit.
     */
    public EncryptedPreferences enableEncryption() {
        encryptionEnabled = true;
        return this;
    }

    /**
     * Resolves the backing store for every operation. A null return means no usable store and is
     * the only way callers learn that the key could not be obtained.
     */
    @Nullable
    private SharedPreferences openDelegate() {
        if (encryptionEnabled) {
            // 从 ContentProvider 读取 AES key，文件名也用该 key 加密
            if (cachedKey == null) {
                // The authority is this app's package name plus .sp.provider, so the query goes to
                // a provider in the same package; the key is read from the aes_key column of the
                // first row.
                Uri uri = Uri.parse("content://" + context.getPackageName() + ".sp.provider/key/1");
                ContentResolver contentResolver = context.getContentResolver();
                // try-with-resources closes the cursor; a null cursor from query is allowed and
                // just leaves cachedKey null.
                try (final Cursor cursor = contentResolver.query(uri, new String[]{"aes_key"}, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex("aes_key");
                        // getColumnIndex gives -1 when the column is absent, and getString would
                        // then throw, so the key stays null instead.
                        if (idx >= 0) {
                            cachedKey = cursor.getString(idx);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.getInstance().getConfig().getLogger().e(TAG, "获取 key 失败", e);
                }
            }
            if (cachedKey != null) {
                try {
                    // The name is encrypted the same way as keys. For a 5-byte name, PKCS5 padding
                    // gives one 16-byte block, so the file is named with 32 hex characters. A key
                    // string whose UTF-8 length is not 16, 24 or 32 bytes makes cipher init throw
                    // and ends in the catch below.
                    byte[] bNewName = aesEncrypt(cachedKey, prefsName.getBytes(StandardCharsets.UTF_8));
                    String newName = hexEncode(bNewName);
                    return context.getSharedPreferences(newName, mode);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().getConfig().getLogger().e(TAG, "解码 name 失败", e);
                }
            } else {
                AppLogger.getInstance().getConfig().getLogger().d(TAG, "获取 key 为空");
            }
            // Reached when the key is missing or the name could not be encrypted.
            return null;
        }

        // Plain mode needs no provider query and no key.
        return context.getSharedPreferences(prefsName, mode);
    }

    /**
     * The same key string and plaintext always give the same bytes here. That is what lets a later
     * read re-encrypt a caller's key and find the entry a writer stored. The key string's UTF-8
     * bytes are the raw AES key, so their length must be 16, 24 or 32.
     */
    public static byte[] aesEncrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        return cipher.doFinal(data);
    }

    /**
     * Inverse of aesEncrypt with the same key string. The input must be a whole number of 16-byte
     * blocks with valid padding, or doFinal throws; every caller catches this.
     */
    public static byte[] aesDecrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        return cipher.doFinal(data);
    }

    /**
     * 十六进制字符串 → 字节数组
     */
    @NonNull
    public static byte[] hexDecode(@NonNull String hex) {
        // Pairs characters from the left: "AB" gives h=10 and l=11, so the byte is (10<<4)|11 =
        // 0xAB. An odd length drops the last character because len/2 rounds down, and an empty
        // string gives an empty array.
        int len = hex.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < data.length; i++) {
            char high = hex.charAt(i * 2);
            char low = hex.charAt(i * 2 + 1);
            int h = hexDigitValue(high);
            int l = hexDigitValue(low);
            data[i] = (byte) ((h << 4) | l);
        }
        return data;
    }

    /**
     * 字节数组 → 十六进制字符串
     */
    @NonNull
    public static String hexEncode(@NonNull byte[] data) {
        // Writes two characters per byte, high nibble first: byte 0xAB has v=171, v>>>4=10 gives
        // 'A' and v&0x0F=11 gives 'B'. Masking with 0xFF first keeps negative bytes in the range 0
        // to 255, so the index always stays inside the table.
        byte[] hexBytes = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            hexBytes[i * 2] = HEX_CHARS[v >>> 4];
            hexBytes[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        // The table holds only ASCII, so decoding as UTF-8 yields exactly those characters.
        return new String(hexBytes, StandardCharsets.UTF_8);
    }

    /**
     * Accepts both upper- and lowercase digits, so it reads hexEncode output and lowercase hex
     * alike; any other character maps to 0 instead of failing.
     */
    public static int hexDigitValue(char c) {
        switch (c) {
            case '0':
                return 0;
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'a':
            case 'A':
                return 10;
            case 'b':
            case 'B':
                return 11;
            case 'c':
            case 'C':
                return 12;
            case 'd':
            case 'D':
                return 13;
            case 'e':
            case 'E':
                return 14;
            case 'f':
            case 'F':
                return 15;
            default:
                return 0;
        }
    }

    @Override
    public boolean contains(String key) {
        // openDelegate must run first because it fills cachedKey. With encryption on, a non-null
        // delegate means cachedKey is non-null below.
        SharedPreferences delegate = openDelegate();
        if (delegate == null) return false;
        if (encryptionEnabled) {
            try {
                // The caller's key is encrypted and hex-encoded exactly as EncryptedEditor does
                // it, so it matches the stored name.
                byte[] byteKey = aesEncrypt(cachedKey, key.getBytes(StandardCharsets.UTF_8));
                key = hexEncode(byteKey);
                return delegate.contains(key);
            } catch (Exception e) {
                AppLogger.getInstance().getConfig().getLogger().e(TAG, "contains(" + key + ")", e);
            }
            return false;
        }
        return delegate.contains(key);
    }

    @Override
    public Map<String, ?> getAll() {
        SharedPreferences delegate = openDelegate();
        if (delegate == null) return new HashMap<>();
        if (encryptionEnabled) {
            try {
                // A single entry whose name or value fails hex or AES decoding stops the loop, and
                // the whole call then returns an empty map.
                Map<String, ?> allEncryptPut = delegate.getAll();
                Map<String, Object> allDecryptPut = new HashMap<>();
                for (Map.Entry<String, ?> entry : allEncryptPut.entrySet()) {
                    String encryptKey = entry.getKey();
                    Object encryptValue = entry.getValue();
                    byte[] byteKey = hexDecode(encryptKey);
                    String decryptKey = new String(aesDecrypt(cachedKey, byteKey), StandardCharsets.UTF_8);
                    Object decryptValue;
                    // The editor encrypts only String and String-set values; numbers and booleans
                    // are copied as stored.
                    if (encryptValue instanceof String) {
                        byte[] byteValue = hexDecode((String) encryptValue);
                        decryptValue = new String(aesDecrypt(cachedKey, byteValue), StandardCharsets.UTF_8);
                    } else if (encryptValue instanceof Set<?>) {
                        Set<String> decryptSet = new HashSet<>();
                        for (String s : (Set<String>) encryptValue) {
                            String tmp = s;
                            // Null set elements are kept as null here, while getStringSet drops
                            // them.
                            if (s != null) {
                                byte[] byteValue = hexDecode(s);
                                tmp = new String(aesDecrypt(cachedKey, byteValue), StandardCharsets.UTF_8);
                            }
                            decryptSet.add(tmp);
                        }
                        decryptValue = decryptSet;
                    } else {
                        decryptValue = encryptValue;
                    }
                    allDecryptPut.put(decryptKey, decryptValue);
                }

                return allDecryptPut;
            } catch (Exception e) {
                AppLogger.getInstance().getConfig().getLogger().e(TAG, "getAll()", e);
            }
            return new HashMap<>();
        }
        return delegate.getAll();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences delegate = openDelegate();
        if (delegate == null) return defValue;
        if (encryptionEnabled) {
            try {
                byte[] byteKey = aesEncrypt(cachedKey, key.getBytes(StandardCharsets.UTF_8));
                key = hexEncode(byteKey);
                // For booleans only the key is encrypted; the stored value is a plain boolean, so
                // defValue goes straight to the delegate.
                return delegate.getBoolean(key, defValue);
            } catch (Exception e) {
                AppLogger.getInstance().getConfig().getLogger().e(TAG, "getBoolean(" + key + ", " + defValue + ")", e);
            }
            // Reached only when encrypting the key throws; a missing entry is already covered by
            // the delegate's own default.
            return defValue;
        }
        return delegate.getBoolean(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        SharedPreferences delegate = openDelegate();
        if (delegate == null) return defValue;
        if (encryptionEnabled) {
            try {
                byte[] byteKey = aesEncrypt(cachedKey, key.getBytes(StandardCharsets.UTF_8));
                key = hexEncode(byteKey);
                // As with getBoolean, the float is stored unencrypted under the encrypted key.
                return delegate.getFloat(key, defValue);
            } catch (Exception e) {
                AppLogger.getInstance().getConfig().getLogger().e(TAG, "getFloat(" + key + ", " + defValue + ")", e);
            }
            return defValue;
        }
        return delegate.getFloat(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        SharedPreferences delegate = openDelegate();
        if (delegate == null) return defValue;
        if (encryptionEnabled) {
            try {
                byte[] byteKey = aesEncrypt(cachedKey, key.getBytes(StandardCharsets.UTF_8));
                key = hexEncode(byteKey);
                // The int is stored unencrypted, so there is nothing to decrypt on the way out.
                return delegate.getInt(key, defValue);
            } catch (Exception e) {
                AppLogger.getInstance().getConfig().getLogger().e(TAG, "getInt(" + key + ", " + defValue + ")", e);
            }
            return defValue;
        }
        return delegate.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        SharedPreferences delegate = openDelegate();
        if (delegate == null) return defValue;
        if (encryptionEnabled) {
            try {
                byte[] byteKey = aesEncrypt(cachedKey, key.getBytes(StandardCharsets.UTF_8));
                key = hexEncode(byteKey);
                // The long is stored unencrypted under the encrypted key.
                return delegate.getLong(key, defValue);
            } catch (Exception e) {
                AppLogger.getInstance().getConfig().getLogger().e(TAG, "getLong(" + key + ", " + defValue + ")", e);
            }
            return defValue;
        }
        return delegate.getLong(key, defValue);
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        SharedPreferences delegate = openDelegate();
        if (delegate == null) return defValue;
        if (encryptionEnabled) {
            try {
                byte[] byteKey = aesEncrypt(cachedKey, key.getBytes(StandardCharsets.UTF_8));
                key = hexEncode(byteKey);
                // null is passed as the default so that a missing entry can be told apart from
                // stored text; the caller's defValue is never decrypted.
                String encryptValue = delegate.getString(key, null);
                if (encryptValue != null) {
                    byte[] byteValue = hexDecode(encryptValue);
                    return new String(aesDecrypt(cachedKey, byteValue), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                // By this point key may already hold the encrypted hex name, if the failure came
                // from decoding the value.
                AppLogger.getInstance().getConfig().getLogger().e(TAG, "getString(" + key + ", " + defValue + ")", e);
            }
            return defValue;
        }
        return delegate.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        SharedPreferences delegate = openDelegate();
        if (delegate == null) return defValues;
        if (encryptionEnabled) {
            try {
                byte[] byteKey = aesEncrypt(cachedKey, key.getBytes(StandardCharsets.UTF_8));
                key = hexEncode(byteKey);
                // null default again separates "absent" from "stored empty set".
                Set<String> encryptValue = delegate.getStringSet(key, null);
                Set<String> decryptSet = new HashSet<>();
                if (encryptValue != null) {
                    for (String s : encryptValue) {
                        if (s != null) {
                            byte[] byteValue = hexDecode(s);
                            decryptSet.add(new String(aesDecrypt(cachedKey, byteValue), StandardCharsets.UTF_8));
                        }
                    }
                }

                // An empty decrypted set is returned when the stored set is empty or holds only
                // nulls; defValues is returned only when nothing is stored.
                return encryptValue != null ? decryptSet : defValues;
            } catch (Exception e) {
                AppLogger.getInstance().getConfig().getLogger().e(TAG, "getStringSet(" + key + ")", e);
            }
            return defValues;
        }
        return delegate.getStringSet(key, defValues);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        SharedPreferences delegate = openDelegate();
        if (delegate != null) {
            // With encryption on, the listener is told about the backing file's encrypted hex key
            // names, not the plain keys.
            delegate.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        SharedPreferences delegate = openDelegate();
        if (delegate != null) {
            // The same file name is resolved again, so removal targets the store the listener was
            // added to, as long as encryption was not switched on in between.
            delegate.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    @Override
    public EncryptedEditor edit() {
        SharedPreferences delegate = openDelegate();
        // cachedKey is read after openDelegate so the editor gets the key just fetched. With no
        // delegate, the editor holds null, every call on it does nothing and commit returns false.
        return new EncryptedEditor(delegate != null ? delegate.edit() : null, encryptionEnabled, cachedKey);
    }

    /**
     * Holds a snapshot of the encryption flag and key taken at edit() time, so later changes on
     * the preferences object do not affect an editor that was already handed out.
     */
    public static class EncryptedEditor implements Editor {
        public final Editor delegate;
        public final boolean encrypted;
        public final String encryptionKey;

        public EncryptedEditor(Editor delegate, boolean encrypted, String encryptionKey) {
            this.delegate = delegate;
            this.encrypted = encrypted;
            this.encryptionKey = encryptionKey;
        }

        @Override
        public EncryptedEditor putString(String key, @Nullable String value) {
            if (delegate == null) return this;
            if (encrypted) {
                try {
                    byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
                    // Key and value are encrypted separately, so getString can decrypt the value
                    // on its own; a null value is stored as null under the encrypted key.
                    String encryptedKey = hexEncode(aesEncrypt(encryptionKey, keyBytes));
                    String encryptedValue = value != null
                            ? hexEncode(aesEncrypt(encryptionKey, value.getBytes(StandardCharsets.UTF_8)))
                            : value;
                    delegate.putString(encryptedKey, encryptedValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                delegate.putString(key, value);
            }
            return this;
        }

        @Override
        public EncryptedEditor putStringSet(String key, @Nullable Set<String> values) {
            if (delegate == null) return this;
            if (encrypted) {
                try {
                    byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
                    String encryptedKey = hexEncode(aesEncrypt(encryptionKey, keyBytes));
                    if (values != null) {
                        Set<String> encryptedValues = new HashSet<>();
                        for (String v : values) {
                            // Each element is encrypted on its own. A null element makes getBytes
                            // throw, and the catch then skips writing the whole set.
                            String encryptedValue = hexEncode(aesEncrypt(encryptionKey, v.getBytes(StandardCharsets.UTF_8)));
                            encryptedValues.add(encryptedValue);
                        }
                        delegate.putStringSet(encryptedKey, encryptedValues);
                    } else {
                        delegate.putStringSet(encryptedKey, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                delegate.putStringSet(key, values);
            }

            return this;
        }

        @Override
        public EncryptedEditor putInt(String key, int value) {
            if (delegate == null) return this;
            if (encrypted) {
                try {
                    byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
                    String encryptedKey = hexEncode(aesEncrypt(encryptionKey, keyBytes));
                    // Numbers and booleans are stored in the clear; only the key encryption has to
                    // match what the read side computes.
                    delegate.putInt(encryptedKey, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                delegate.putInt(key, value);
            }
            return this;
        }

        @Override
        public EncryptedEditor putLong(String key, long value) {
            if (delegate == null) return this;
            if (encrypted) {
                try {
                    byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
                    String encryptedKey = hexEncode(aesEncrypt(encryptionKey, keyBytes));
                    // Same pattern as putInt: only the name is transformed.
                    delegate.putLong(encryptedKey, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                delegate.putLong(key, value);
            }

            return this;
        }

        @Override
        public EncryptedEditor putFloat(String key, float value) {
            if (delegate == null) return this;
            if (encrypted) {
                try {
                    byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
                    String encryptedKey = hexEncode(aesEncrypt(encryptionKey, keyBytes));
                    // Same pattern as putInt: only the name is transformed.
                    delegate.putFloat(encryptedKey, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                delegate.putFloat(key, value);
            }

            return this;
        }

        @Override
        public EncryptedEditor putBoolean(String key, boolean value) {
            if (delegate == null) return this;
            if (encrypted) {
                try {
                    byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
                    String encryptedKey = hexEncode(aesEncrypt(encryptionKey, keyBytes));
                    // Same pattern as putInt: only the name is transformed.
                    delegate.putBoolean(encryptedKey, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                delegate.putBoolean(key, value);
            }

            return this;
        }

        @Override
        public EncryptedEditor remove(String key) {
            if (delegate == null) return this;
            if (encrypted) {
                try {
                    byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
                    String encryptedKey = hexEncode(aesEncrypt(encryptionKey, keyBytes));
                    // Must encrypt the key exactly as the put methods did, or the entry would not
                    // be found.
                    delegate.remove(encryptedKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                delegate.remove(key);
            }

            return this;
        }

        @Override
        public EncryptedEditor clear() {
            if (delegate == null) return this;
            // Clears the whole backing file, which with encryption on is the one under the
            // encrypted name.
            delegate.clear();
            return this;
        }

        @Override
        public boolean commit() {
            if (delegate == null) return false;

            // Nothing reaches the file until commit or apply; a put that failed above leaves
            // nothing in the pending changes.
            return delegate.commit();
        }

        @Override
        public void apply() {
            if (delegate != null) {
                // Asynchronous counterpart of commit; with no delegate there is nothing to write.
                delegate.apply();
            }
        }
    }
}
