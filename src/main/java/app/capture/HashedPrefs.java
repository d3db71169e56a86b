/*
 * Wraps a private SharedPreferences file whose stored keys are lowercase MD5 hex digests of the
 * caller's keys. Every accessor hashes the key before reading, writing or removing. setInt and
 * setBoolean ignore empty keys, and getBoolean returns the default for them. Writes go through
 * apply, so they are asynchronous.
 */
package app.capture;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import app.util.StringChecks;
import com.solraren.android.common.features.logging.CsLogger;

public class HashedPrefs {
    @NonNull
    public final SharedPreferences prefs;

    public HashedPrefs(@NonNull Context context, @NonNull String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns null for empty input, or when hashing throws, in which case the error is logged.
     * Each of MD5's 16 digest bytes becomes two hex chars, giving 32 chars.
     */
    public static String md5Hex(String text) {
        if (StringChecks.isEmpty(text)) {
            return null;
        }

        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // ISO-8859-1 encodes one byte per char, so text.length() equals the byte count handed
            // to update.
            md5.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] digest = md5.digest();

            if (digest != null && digest.length != 0) {
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < digest.length; i++) {
                    // The loop runs twice per byte, high nibble first. Values 0–9 plus 48 give
                    // '0'–'9', and 10–15 plus 87 give 'a'–'f'. For example, byte 0xA3 gives
                    // nibbles 10 and 3, appended as "a3". Masking with 0x0F discards the sign bits
                    // that negative bytes carry after widening.
                    int leftHalfByte = digest[i] >>> 4 & 0x0F;
                    int twoHalfBytes = 0;
                    do {
                        if (leftHalfByte >= 0x0 && leftHalfByte <= 0x9) {
                            sb.append((char) (leftHalfByte + 48));
                        } else {
                            sb.append((char) (leftHalfByte + 87));
                        }
                        leftHalfByte = digest[i] & 0x0F;
                    } while (twoHalfBytes++ < 1);
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            new CsLogger("MD5").errorWithThrowable("error in calculating MD5 sum ", e);
        }

        return result;
    }

    public final void setInt(int value, @NonNull String key) {
        if (StringChecks.isEmpty(key)) return;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(md5Hex(key), value);
        editor.apply();
    }

    public final boolean getBoolean(@NonNull String key, boolean defaultValue) {
        if (StringChecks.isEmpty(key)) return defaultValue;
        return prefs.getBoolean(md5Hex(key), defaultValue);
    }

    public final void remove(@NonNull String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(md5Hex(key));
        editor.apply();
    }

    public final void setBoolean(@NonNull String key, boolean value) {
        if (StringChecks.isEmpty(key)) return;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(md5Hex(key), value);
        editor.apply();
    }
}
