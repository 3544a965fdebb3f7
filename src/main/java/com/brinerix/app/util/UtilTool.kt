/*
 * Holds small UI input helpers and an HTTPS setting. toast shows a short Toast and does nothing
 * when the context is null. setEditPoint attaches a TextWatcher that trims or pads a numeric
 * field's text after every edit. handleSSLHandshake installs two process-wide defaults for
 * HttpsURLConnection: a TLS socket factory and a hostname verifier. Both pass every check to the
 * platform's default trust manager and verifier.
 */
package com.brinerix.app.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 工具类
 */
object UtilTool {

    fun toast(context: Context?, msg: String?) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * 数字输入框最多保留 point 位小数; 以 "." 开头时补 "0", 整数部分不以多余的 0 开头
     */
    fun setEditPoint(editText: EditText, point: Int, context: Context) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Editing s inside afterTextChanged fires it again, so each pass applies at most one
            // rule and the next pass handles what is left. With point 2: "3.456" loses its last
            // digit and becomes "3.45". ".5" becomes "0.5". "05" becomes "5". "0.5" is kept
            // because its dot is at index 1.
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                val dot = text.indexOf('.')
                when {
                    dot >= 0 && text.length - dot - 1 > point -> s.delete(dot + point + 1, text.length)
                    dot == 0 -> s.insert(0, "0")
                    text.length > 1 && text.startsWith("0") && dot != 1 -> s.delete(0, 1)
                }
            }
        })
    }

    /**
     * 使用系统默认的 https 证书与主机名校验（HttpsURLConnection）
     */
    fun handleSSLHandshake() {
        try {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(null as KeyStore?)
            val defaultTm = tmf.trustManagers.filterIsInstance<X509TrustManager>().first()
            // The default verifier is read before the new one is installed, and the lambda calls
            // this captured one, so the lambda never calls itself.
            val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
            val defaultTrust = object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) = defaultTm.checkClientTrusted(chain, authType)
                override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) = defaultTm.checkServerTrusted(chain, authType)
                override fun getAcceptedIssuers(): Array<X509Certificate> = defaultTm.acceptedIssuers
            }
            val sslContext = SSLContext.getInstance("TLS")
            // Null key managers means no client certificate is offered.
            sslContext.init(null, arrayOf(defaultTrust), SecureRandom())
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
            HttpsURLConnection.setDefaultHostnameVerifier { host, session -> defaultVerifier.verify(host, session) }
        } catch (e: Exception) {
        }
    }
}
