/*
 * Keeps the last login password in shared preferences, encrypted with an AES-GCM key held in the
 * Android Keystore. Stored values are the Base64 of the IV followed by the ciphertext and tag. If
 * encryption fails, the password is stored instead as "RAW:" plus its plain Base64, and
 * getLastLoginPassword tells the two forms apart by that prefix. Failures are logged or swallowed
 * and come back as null.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import androidx.core.content.edit
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object PasswordVaultUtils {
    private const val TAG = "PasswordVaultUtils"
    private const val KEY_ALIAS = "HBJC_PW_VAULT"
    private const val ANDROID_KEY_STORE = "AndroidKeyStore"
    private const val AES_MODE = "AES/GCM/NoPadding"
    private const val GCM_IV_LENGTH = 12
    private const val GCM_TAG_LENGTH = 128

    private fun getPrefs() = MyApplication.context.getSharedPreferences(
        GlobalConsts.sharedFileName,
        Context.MODE_PRIVATE
    )

    /**
     * Reuses the key stored under KEY_ALIAS or creates it on first use; null on any error makes
     * encryption and decryption return null.
     */
    private fun ensureKey(): SecretKey? {
        return try {
            val ks = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
            var key = ks.getKey(KEY_ALIAS, null) as? SecretKey
            if (key == null) {
                key = generateKeyM()
            }
            key
        } catch (e: Exception) {
            Log.w(TAG, "ensureKey error: ${e.message}")
            null
        }
    }

    private fun generateKeyM(): SecretKey? {
        return try {
            val kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
            val purposes = KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            // Randomized encryption is required, so the Keystore chooses the IV itself and
            // encryptInternal must read it back from the cipher.
            val spec = KeyGenParameterSpec.Builder(KEY_ALIAS, purposes)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true)
                .build()
            kg.init(spec)
            kg.generateKey()
        } catch (e: Exception) {
            Log.w(TAG, "generateKeyM error: ${e.message}")
            null
        }
    }

    private fun encryptInternal(plain: ByteArray): String? {
        val key = ensureKey() ?: return null
        return try {
            val cipher = Cipher.getInstance(AES_MODE)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            // Buffer layout is the IV, then the ciphertext with its 16-byte tag: an 8-byte
            // password gives 12 + 8 + 16 = 36 bytes, which is 48 Base64 characters.
            val iv = cipher.iv
            val cipherText = cipher.doFinal(plain)
            val buffer = ByteArray(iv.size + cipherText.size)
            System.arraycopy(iv, 0, buffer, 0, iv.size)
            System.arraycopy(cipherText, 0, buffer, iv.size, cipherText.size)
            Base64.encodeToString(buffer, Base64.NO_WRAP)
        } catch (e: Exception) {
            Log.w(TAG, "encrypt error: ${e.message}")
            null
        }
    }

    private fun decryptInternal(enc: String): ByteArray? {
        val key = ensureKey() ?: return null
        return try {
            val buffer = Base64.decode(enc, Base64.NO_WRAP)
            // At most 12 bytes means no ciphertext follows the IV. A wrong key or altered data
            // makes doFinal throw, which returns null.
            if (buffer.size <= GCM_IV_LENGTH) return null
            val iv = buffer.copyOfRange(0, GCM_IV_LENGTH)
            val cipherText = buffer.copyOfRange(GCM_IV_LENGTH, buffer.size)
            val cipher = Cipher.getInstance(AES_MODE)
            // GCM_TAG_LENGTH is in bits; 128 bits matches the 16-byte tag appended on encryption.
            val spec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
            cipher.init(Cipher.DECRYPT_MODE, key, spec)
            cipher.doFinal(cipherText)
        } catch (e: Exception) {
            Log.w(TAG, "decrypt error: ${e.message}")
            null
        }
    }

    fun saveLastLoginPassword(plainPassword: String) {
        try {
            val encOrNull = encryptInternal(plainPassword.toByteArray(Charsets.UTF_8))
            // Falls back to reversible plain Base64 only when encryptInternal returns null.
            val value: String = when {
                encOrNull != null -> encOrNull
                else -> "RAW:" + Base64.encodeToString(plainPassword.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            }
            // The core-ktx edit block writes with apply() by default.
            getPrefs().edit { putString(GlobalConsts.lastLoginPasswordEnc, value) }
        } catch (_: Exception) {
        }
    }

    fun getLastLoginPassword(): String? {
        return try {
            val enc = getPrefs().getString(GlobalConsts.lastLoginPasswordEnc, null)
            when {
                // Standard Base64 has no ':', so an encrypted value cannot start with "RAW:" and
                // the prefix check cannot misroute it.
                enc == null -> null
                enc.startsWith("RAW:") -> String(Base64.decode(enc.removePrefix("RAW:"), Base64.NO_WRAP), Charsets.UTF_8)
                else -> decryptInternal(enc)?.let { String(it, Charsets.UTF_8) }
            }
        } catch (_: Exception) {
            null
        }
    }

    fun clearLastLoginPassword() {
        try {
            getPrefs().edit { remove(GlobalConsts.lastLoginPasswordEnc) }
        } catch (_: Exception) {
        }
    }
}
