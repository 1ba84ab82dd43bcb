/*
 * Turns stored strings into AES-GCM cipher text and back for one SDK instance, but only while its
 * storage encryption config is enabled. Otherwise, and for null text, both directions return the
 * text unchanged. encrypt and decrypt share the key from getKey, which creates a 256-bit key and
 * stores it Base64 in the instance's preferences on first use. Any crypto or decoding failure
 * surfaces as an IllegalStateException.
 */
package security;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import model.SdkInstance;

import prefs.PreferenceStorage;

import storage.StorageProvider;

/**
 * Encrypts stored text when the instance's storage encryption config is enabled and passes it
 * through otherwise. AES-GCM with a key kept per instance in its preferences; the stored text is
 * Base64 of the IV followed by the cipher text.
 */
public final class StorageCipher {
    private static final String KEY_STORAGE_KEY = "storage_encryption_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    private StorageCipher() {
    }

    public static final String encrypt(Context context, SdkInstance sdkInstance, String text) {
        if (text == null || !isEncryptionEnabled(sdkInstance)) {
            return text;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random 12-byte IV is drawn on every call, because GCM needs a new IV for
            // each message under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(context, sdkInstance), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            // The layout is the IV followed by the cipher text with its 16-byte tag. A 5-byte text
            // gives 12 + 5 + 16 = 33 bytes, which Base64 turns into 44 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException("StorageCipher encrypt() : ", e);
        }
    }

    public static final String decrypt(Context context, SdkInstance sdkInstance, String text) {
        // Reading needs the same enabled flag as writing. Text stored while encryption was
        // disabled is not in this layout, so it fails here once encryption is enabled.
        if (text == null || !isEncryptionEnabled(sdkInstance)) {
            return text;
        }
        try {
            byte[] in = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 12 bytes are the IV. The rest is cipher text plus tag, and doFinal rejects
            // it if any byte was altered or the key differs.
            cipher.init(Cipher.DECRYPT_MODE, getKey(context, sdkInstance), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("StorageCipher decrypt() : ", e);
        }
    }

    private static boolean isEncryptionEnabled(SdkInstance sdkInstance) {
        return sdkInstance.getInitConfig().getStorageSecurityConfig().getStorageEncryptionConfig().isEncryptionEnabled();
    }

    /**
     * The method is static synchronized so that concurrent first calls do not each generate and
     * store a different key.
     */
    private static synchronized SecretKeySpec getKey(Context context, SdkInstance sdkInstance) throws Exception {
        PreferenceStorage preferences = StorageProvider.INSTANCE.getPreferenceStorage(context, sdkInstance);
        String stored = preferences.getString(KEY_STORAGE_KEY, null);
        if (stored == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            stored = Base64.getEncoder().encodeToString(generator.generateKey().getEncoded());
            preferences.putString(KEY_STORAGE_KEY, stored);
        }
        return new SecretKeySpec(Base64.getDecoder().decode(stored), "AES");
    }
}
