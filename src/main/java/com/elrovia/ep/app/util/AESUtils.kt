/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and carries the ciphertext as Base64
 * text. Both encrypt and decrypt take their IV from generateIv, so output decrypts only with the
 * same key and this IV builder.
 */
package com.elrovia.ep.app.util

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {
    private const val ALGORITHM = "AES/CBC/PKCS5Padding"

    /**
     * Returns the same key on each call, built from the UTF-8 bytes of a fixed string; AES accepts
     * only 16, 24 or 32 key bytes, so a string of any other byte length makes cipher.init throw.
     */
    fun generateKey(): SecretKey {
        val secret = "YOUR_AES_KEY_16B"
        return SecretKeySpec(secret.toByteArray(), "AES")
    }

    private fun generateIv(): IvParameterSpec {
        val iv = ByteArray(16)
        for (i in 0 until 16) iv[i] = 0
        return IvParameterSpec(iv)
    }

    fun encrypt(text: String, secretKey: SecretKey): String {
        val cipher = Cipher.getInstance(ALGORITHM)
        val iv: IvParameterSpec = generateIv()
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)
        val encryptedBytes = cipher.doFinal(text.toByteArray())
        return Base64.getEncoder().encodeToString(encryptedBytes)
    }

    fun decrypt(encryptedText: String, secretKey: SecretKey): String {
        val cipher = Cipher.getInstance(ALGORITHM)
        val iv: IvParameterSpec = generateIv()
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
        val decodedBytes = Base64.getDecoder().decode(encryptedText)
        val decryptedBytes = cipher.doFinal(decodedBytes)
        return String(decryptedBytes)
    }
}
