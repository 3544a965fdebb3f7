/*
 * Turns objects into Protostuff bytes and back with a caller-supplied Schema. The two methods
 * share no state: each call uses its own buffer or its own new instance.
 */
package notL.common.library.util

import io.protostuff.LinkedBuffer
import io.protostuff.ProtostuffIOUtil
import io.protostuff.Schema

/**
 * Protostuff 序列化工具
 */
object ProtostuffUtils {

    /**
     * 对象序列化为 byte[]
     */
    fun <T> serialize(obj: T, schema: Schema<T>): ByteArray {
        val buffer = LinkedBuffer.allocate(LinkedBuffer.DEFAULT_BUFFER_SIZE)
        try {
            return ProtostuffIOUtil.toByteArray(obj, schema, buffer)
        } finally {
            buffer.clear()
        }
    }

    /**
     * byte[] 反序列化为 clazz 的新对象
     */
    fun <T> deserialize(data: ByteArray, clazz: Class<T>, schema: Schema<T>): T {
        // The class needs a no-argument constructor, and fields missing from data keep the values
        // that constructor gave them.
        val obj = clazz.newInstance()
        ProtostuffIOUtil.mergeFrom(data, obj, schema)
        return obj
    }
}
