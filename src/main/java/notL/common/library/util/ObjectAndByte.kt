/*
 * Converts any value to bytes with Java serialization and back, returning null and printing the
 * stack trace when an IOException occurs. The value must be Serializable, and toObject gives back
 * an untyped object for the caller to cast.
 */
package notL.common.library.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object ObjectAndByte {
    /**
     * 将泛型T对象转换成byte[]
     * @return 返回类型byte[]
     */
    fun <T>toByteArray(obj: T): ByteArray? {
        var bytes: ByteArray? = null
        val bos = ByteArrayOutputStream()
        try {
            ObjectOutputStream(bos).run {
                writeObject(obj)
                flush()
                // Read after flush so that buffered data reaches the byte stream; a
                // NotSerializableException is an IOException and leaves bytes null.
                bytes = bos.toByteArray()
                close()
                bos.close()
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return bytes
    }

    /**
     * 将byte[]转换成Object对象
     */
    fun toObject(bytes: ByteArray): Any? {
        var obj: Any? = null
        try {
            val bis = ByteArrayInputStream(bytes)
            ObjectInputStream(bis).run {
                // A class that is missing or bytes that are not serialized data make this return
                // null.
                obj = readObject()
                close()
                bis.close()
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        } catch (ex: ClassNotFoundException) {
            ex.printStackTrace()
        }
        return obj
    }
}
