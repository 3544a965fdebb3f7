/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using a fixed key
 * and a fixed IV. encode turns UTF-8 text into Base64 ciphertext and decode reverses that; both
 * build a fresh Cipher through getCipher on every call. Neither keeps state between calls, so the
 * two are symmetric as long as the constants stay the same.
 */
package notL.common.library.util

import android.util.Base64

import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import javax.crypto.spec.IvParameterSpec

/**
 * DES3/CBC/PKCS5Padding 加解密工具类
 */
object DES3Utils {

    /**
     * 算法名称
     */
    private const val ALGORITHM = "desede"

    /**
     * 算法名称/加密模式/数据填充方式
     */
    private const val ALGORITHM_CIPHER = "desede/CBC/PKCS5Padding";

    /**
     * 初始化密钥
     */
    private const val PASSWORD_CRYPT_KEY = "PLACEHOLDER_3DES_KEY_24B"

    /**
     * CBC needs an IV of one 3DES block, which is 8 bytes; this string has 8 characters.
     */
    private const val IV = "01234567"

    private const val encoding = "utf-8"

    fun getEncoding(): String {
        return encoding
    }


    /**
     * DES3加密，结果为Base64字符串，失败时返回空串
     */
    fun encode(enString: String): String {
        // Base64.DEFAULT inserts line breaks, so the output ends in a newline; empty input still
        // gives one padded 8-byte block, which is 12 Base64 characters. Any failure yields "".
        return try {
            val encryptCipher = getCipher(Cipher.ENCRYPT_MODE)
            val base64Encoder = Base64.encodeToString(encryptCipher.doFinal(
                enString.toByteArray(Charset.forName(encoding))), Base64.DEFAULT)
            base64Encoder
        } catch (e: Exception) {
            ""
        }

    }

    /**
     * DES3解密Base64字符串，失败时返回空串
     */
    fun decode(encryptStr: String): String {
        // A bad Base64 string, wrong padding or a key mismatch all return "", which looks the same
        // as decrypting an empty plaintext.
        return try {
            val base64Decoder = Base64.decode(encryptStr, Base64.DEFAULT)
            val decryptCipher = getCipher(Cipher.DECRYPT_MODE)
            val byteDecode = decryptCipher.doFinal(base64Decoder)

            String(byteDecode, Charset.forName(encoding))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取加解密对象
     *
     * @param mode 加密|解密
     */
    private fun getCipher(mode: Int): Cipher {
        // DESedeKeySpec reads the first 24 bytes of the key and throws if there are fewer;
        // toByteArray here uses UTF-8.
        val deSEDEKeySpec = DESedeKeySpec(PASSWORD_CRYPT_KEY.toByteArray())
        //生成秘钥
        val secretKeyFactory = SecretKeyFactory.getInstance(ALGORITHM)
        //创建密钥
        val p3key = secretKeyFactory.generateSecret(deSEDEKeySpec)
        val cipher = Cipher.getInstance(ALGORITHM_CIPHER)
        // The same mode, key and IV must be used on both sides, so encode and decode both go
        // through this method.
        cipher.init(mode, p3key, IvParameterSpec(IV.toByteArray()))
        return cipher
    }
}
