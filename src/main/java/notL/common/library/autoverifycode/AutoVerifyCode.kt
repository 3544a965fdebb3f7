/*
 * A single shared instance is configured by with, config and into, and then start registers an
 * observer on the SMS provider. Each change notification arrives on the main thread and reads the
 * newest inbox message. If that message matches the config, the code is written into the field
 * with the cursor at its end. The instance keeps the context and field until release.
 */
package notL.common.library.autoverifycode

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.EditText

/**
 * 短信验证码自动填写：start 后监听收到的短信，从符合配置的最新一条中取出验证码填入输入框，
 * 直到 release。读取短信需要 READ_SMS 权限，没有时什么也不填。
 */
class AutoVerifyCode private constructor() {

    companion object {
        private val instance = AutoVerifyCode()

        fun getInstance() = instance
    }

    private var context: Context? = null
    private var config: AutoVerifyCodeConfig? = null
    private var editText: EditText? = null
    private var observer: ContentObserver? = null

    fun with(context: Context) = apply { this.context = context }

    fun config(config: AutoVerifyCodeConfig) = apply { this.config = config }

    fun into(editText: EditText?) = apply { this.editText = editText }

    /**
     * Without a context, nothing is registered. Any observer left from an earlier start is removed
     * first, so at most one is registered.
     */
    fun start() {
        val context = context ?: return
        observer?.let { context.contentResolver.unregisterContentObserver(it) }
        val smsObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                readCode()
            }
        }
        observer = smsObserver
        // Passing true also reports changes under sub-paths of the SMS provider.
        context.contentResolver.registerContentObserver(Uri.parse("content://sms/"), true, smsObserver)
    }

    /**
     * 停止监听，并放开页面和输入框
     */
    fun release() {
        observer?.let { context?.contentResolver?.unregisterContentObserver(it) }
        observer = null
        context = null
        editText = null
    }

    private fun readCode() {
        val config = config ?: return
        val body = try {
            // Only the body of the newest message by date is read, whichever message changed.
            context?.contentResolver?.query(Uri.parse("content://sms/inbox"), arrayOf("body"), null, null, "date desc")
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        } catch (e: SecurityException) {
            null
        } ?: return
        if (config.smsBodyStartWith != null && !body.startsWith(config.smsBodyStartWith)) return
        // The flags are hexadecimal 0x001, 0x010 and 0x100, not 1, 2 and 4. Type 0x011 allows
        // "0-9a-z", while type 2 allows nothing and returns below.
        val chars = (if (config.smsCodeType and 0x001 != 0) "0-9" else "") +
                (if (config.smsCodeType and 0x010 != 0) "a-z" else "") +
                (if (config.smsCodeType and 0x100 != 0) "A-Z" else "")
        if (chars.isEmpty()) return
        // The look-arounds require a run of allowed characters exactly codeLength long. With
        // digits and length 6, "code 123456, 5 min" gives 123456, but "1234567" matches nothing.
        val code = Regex("(?<![$chars])[$chars]{${config.codeLength}}(?![$chars])").find(body)?.value ?: return
        editText?.setText(code)
        editText?.setSelection(code.length)
    }
}
