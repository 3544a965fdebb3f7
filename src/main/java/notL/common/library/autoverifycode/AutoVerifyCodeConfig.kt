/*
 * Holds what AutoVerifyCode looks for in an SMS. The private constructor leaves Builder as the
 * only way to make one. Unset values default to a six-digit numeric code and no prefix filter.
 */
package notL.common.library.autoverifycode

/**
 * 短信验证码自动填写的配置
 *
 * @param codeLength 验证码长度
 * @param smsCodeType 验证码可含的字符，按位组合：0x001 数字，0x010 小写字母，0x100 大写字母
 * @param smsBodyStartWith 只读取以它开头的短信，为 null 时读取全部
 */
class AutoVerifyCodeConfig private constructor(
    val codeLength: Int,
    val smsCodeType: Int,
    val smsBodyStartWith: String?
) {

    class Builder {
        private var codeLength = 6
        private var smsCodeType = 0x001
        private var smsBodyStartWith: String? = null

        fun codeLength(codeLength: Int) = apply { this.codeLength = codeLength }

        fun smsCodeType(smsCodeType: Int) = apply { this.smsCodeType = smsCodeType }

        fun smsBodyStartWith(smsBodyStartWith: String) = apply { this.smsBodyStartWith = smsBodyStartWith }

        fun build() = AutoVerifyCodeConfig(codeLength, smsCodeType, smsBodyStartWith)
    }
}
