package crypto

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM with the key shared with the OTP server. A message is a random 12-byte IV followed by
 * the ciphertext and its 16-byte tag.
 */
class OtpCipher(base64Key: String) {
    private val key = SecretKeySpec(Base64.decode(base64Key, Base64.DEFAULT), "AES")

    fun encrypt(text: String): ByteArray {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        return iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8))
    }

    /** Throws AEADBadTagException for anything that is not a message sealed with this key. */
    fun decrypt(data: ByteArray): String {
        if (data.size < 28) throw AEADBadTagException("Message too short")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, data, 0, 12))
        return String(cipher.doFinal(data, 12, data.size - 12), Charsets.UTF_8)
    }
}
