/*
 * Serializes UserInfo with protostuff by pairing 31 of its properties with fixed field numbers.
 * writeTo emits the non-null properties in ascending number order. mergeFrom pulls numbers back
 * through readFieldNumber and assigns each value to its property until it reads 0. getFieldName
 * and getFieldNumber translate between numbers and names, the latter through fieldMap. No state is
 * shared between calls beyond fieldMap, which is built once and only read afterwards.
 */
package com.brinerix.app.model

import io.protostuff.Input
import io.protostuff.Output
import io.protostuff.Schema
import java.io.Serializable

/**
 * Protostuff schema for UserInfo. Each field number 1–31 must agree across fieldMap, getFieldName,
 * mergeFrom and writeTo. Changing a number makes bytes already written decode into a different
 * field.
 */
class UserInfoSchema : Schema<UserInfo>, Serializable {
    /**
     * Lookup from name to number, filled once in init and read here only by getFieldNumber. Keys
     * must match the UserInfo property names exactly as declared, for example roleame.
     */
    val fieldMap = HashMap<String, Int>()

    init {
        fieldMap["continuitySignDays"] = 1
        fieldMap["currentCanUseScores"] = 2
        fieldMap["fAuditStatus"] = 3
        fieldMap["fCreatedAt"] = 4
        fieldMap["fEmail"] = 5
        fieldMap["fId"] = 6
        fieldMap["fIsNeedPay"] = 7
        fieldMap["fPassword"] = 8
        fieldMap["fPayStatus"] = 9
        fieldMap["fPhone"] = 10
        fieldMap["fStatus"] = 11

        fieldMap["fTradepsd"] = 12
        fieldMap["fUsername"] = 13

        fieldMap["fullName"] = 14
        fieldMap["gender"] = 15
        fieldMap["idno"] = 16
        fieldMap["inviterId"] = 17
        fieldMap["isPartner"] = 18
        fieldMap["is_locked_trade_game_type"] = 19
        fieldMap["nickName"] = 20
        fieldMap["profilePhoto"] = 21
        fieldMap["recently_game_start_time"] = 22
        fieldMap["roleame"] = 23
        fieldMap["roleid"] = 24
        fieldMap["vipLevel"] = 25

        // loginToken and sessionId are skipped by fastjson parsing, so these numbers are what
        // carry them through a write and a later read.
        fieldMap["loginToken"] = 26
        fieldMap["sessionId"] = 27

        fieldMap["fTbType"] = 28
        // fPrice and phpkey are likewise excluded from JSON parsing and survive only through this
        // schema.
        fieldMap["fPrice"] = 29
        fieldMap["phpkey"] = 30
        fieldMap["fAuditStatusComment"] = 31
    }

    /**
     * Any non-null instance passes, since the schema treats no property as required before
     * writing.
     */
    override fun isInitialized(user: UserInfo?): Boolean {
        return user != null
    }

    /**
     * mergeFrom fills this blank instance, where every property starts null except phpkey, which
     * starts as an empty string.
     */
    override fun newMessage(): UserInfo {
        return UserInfo()
    }

    override fun typeClass(): Class<UserInfo> {
        return UserInfo::class.java
    }

    override fun messageFullName(): String {
        return UserInfo::class.java.name
    }

    override fun messageName(): String {
        return UserInfo::class.java.simpleName
    }

    /**
     * Numbers outside 1–31 give an empty string.
     */
    override fun getFieldName(number: Int): String {
        return when (number) {
            1 -> {
                "continuitySignDays"
            }
            2 -> {
                "currentCanUseScores"
            }

            3 -> {
                "fAuditStatus"
            }
            4 -> {
                "fCreatedAt"
            }
            5 -> {
                "fEmail"
            }
            6 -> {
                "fId"
            }
            7 -> {
                "fIsNeedPay"
            }
            8 -> {
                "fPassword"
            }
            9 -> {
                "fPayStatus"
            }
            10 -> {
                "fPhone"
            }
            11 -> {
                "fStatus"
            }
            12 -> {
                "fTradepsd"
            }
            13 -> {
                "fUsername"
            }
            14 -> {
                "fullName"
            }
            15 -> {
                "gender"
            }
            16 -> {
                "idno"
            }
            17 -> {
                "inviterId"
            }
            18 -> {
                "isPartner"
            }
            19 -> {
                "is_locked_trade_game_type"
            }
            20 -> {
                "nickName"
            }
            21 -> {
                "profilePhoto"
            }
            22 -> {
                "recently_game_start_time"
            }
            23 -> {
                "roleame"
            }
            24 -> {
                "roleid"
            }
            25 -> {
                "vipLevel"
            }
            26 -> {
                "loginToken"
            }
            27 -> {
                "sessionId"
            }
            28 -> {
                "fTbType"
            }
            29 -> {
                "fPrice"
            }
            30 -> {
                "phpkey"
            }
            31 -> {
                "fAuditStatusComment"
            }

            else -> ""
        }
    }

    /**
     * Each case must use the read that matches the write in writeTo, because that call decodes the
     * value's wire form. Fields 1, 2, 18 and 25 use readInt32, field 29 uses readDouble, and the
     * rest use readString.
     */
    override fun mergeFrom(input: Input?, user: UserInfo?) {
        // reads fields until the end marker (0); unknown field numbers are ignored
        LOOP@ while (true) {
            // input is asserted non-null, so a null input throws NullPointerException before any
            // field is read.
            when (input!!.readFieldNumber(this)) {
                0 -> {
                    break@LOOP
                }

                1 -> {
                    // With a null user, the safe call skips only the assignment. The read still
                    // runs and consumes the value, so the next readFieldNumber starts at the right
                    // place.
                    user?.continuitySignDays = input.readInt32()
                }

                2 -> {
                    user?.currentCanUseScores = input.readInt32()
                }

                3 -> {
                    user?.fAuditStatus = input.readString()
                }
                4 -> {
                    user?.fCreatedAt = input.readString()
                }
                5 -> {
                    user?.fEmail = input.readString()
                }
                6 -> {
                    user?.fId = input.readString()
                }
                7 -> {
                    user?.fIsNeedPay = input.readString()
                }
                8 -> {
                    user?.fPassword = input.readString()
                }
                9 -> {
                    user?.fPayStatus = input.readString()
                }
                10 -> {
                    user?.fPhone = input.readString()
                }
                11 -> {
                    user?.fStatus = input.readString()
                }
                12 -> {
                    user?.fTradepsd = input.readString()
                }
                13 -> {
                    user?.fUsername = input.readString()
                }
                14 -> {
                    user?.fullName = input.readString()
                }
                15 -> {
                    user?.gender = input.readString()
                }
                16 -> {
                    user?.idno = input.readString()
                }
                17 -> {
                    user?.inviterId = input.readString()
                }
                18 -> {
                    user?.isPartner = input.readInt32()
                }
                19 -> {
                    user?.is_locked_trade_game_type = input.readString()
                }
                20 -> {
                    user?.nickName = input.readString()
                }
                21 -> {
                    user?.profilePhoto = input.readString()
                }
                22 -> {
                    user?.recently_game_start_time = input.readString()
                }
                23 -> {
                    user?.roleame = input.readString()
                }
                24 -> {
                    user?.roleid = input.readString()
                }
                25 -> {
                    user?.vipLevel = input.readInt32()
                }
                26 -> {
                    user?.loginToken = input.readString()
                }
                27 -> {
                    user?.sessionId = input.readString()
                }
                28 -> {
                    user?.fTbType = input.readString()
                }
                29 -> {
                    // Read as a double to match writeDouble for field 29; reading it as int32 or
                    // string would decode the bytes in a different format.
                    user?.fPrice = input.readDouble()
                }
                30 -> {
                    user?.phpkey = input.readString()
                }
                31 -> {
                    user?.fAuditStatusComment = input.readString()
                }
            }
        }
    }


    /**
     * Writes only the non-null properties, with the repeated flag false on each. Example: a
     * UserInfo with fId = "u1", vipLevel = 3 and everything else at its default emits field 6 as a
     * string, field 25 as an int32, and field 30 as an empty string. mergeFrom then reads 6, 25
     * and 30 and stops at 0.
     */
    override fun writeTo(output: Output, user: UserInfo) {
        if (user.continuitySignDays != null) {
            // The property is checked and then read again with !! because it is a mutable var,
            // which Kotlin cannot smart-cast to Int.
            output.writeInt32(1, user.continuitySignDays!!, false)
        }
        if (user.currentCanUseScores != null) {
            output.writeInt32(2, user.currentCanUseScores!!, false)
        }
        if (user.fAuditStatus != null) {
            output.writeString(3, user.fAuditStatus, false)
        }
        if (user.fCreatedAt != null) {
            output.writeString(4, user.fCreatedAt, false)
        }
        if (user.fEmail != null) {
            output.writeString(5, user.fEmail, false)
        }
        if (user.fId != null) {
            output.writeString(6, user.fId, false)
        }
        if (user.fIsNeedPay != null) {
            output.writeString(7, user.fIsNeedPay, false)
        }
        if (user.fPassword != null) {
            output.writeString(8, user.fPassword, false)
        }
        if (user.fPayStatus != null) {
            output.writeString(9, user.fPayStatus, false)
        }
        if (user.fPhone != null) {
            output.writeString(10, user.fPhone, false)
        }
        if (user.fStatus != null) {
            output.writeString(11, user.fStatus, false)
        }
        if (user.fTradepsd != null) {
            output.writeString(12, user.fTradepsd, false)
        }
        if (user.fUsername != null) {
            output.writeString(13, user.fUsername, false)
        }
        if (user.fullName != null) {
            output.writeString(14, user.fullName, false)
        }
        if (user.gender != null) {
            output.writeString(15, user.gender, false)
        }
        if (user.idno != null) {
            output.writeString(16, user.idno, false)
        }
        if (user.inviterId != null) {
            output.writeString(17, user.inviterId, false)
        }
        if (user.isPartner != null) {
            // isPartner and vipLevel are Int, so they go out as int32 like fields 1 and 2; the
            // other string properties use writeString.
            output.writeInt32(18, user.isPartner!!, false)
        }
        if (user.is_locked_trade_game_type != null) {
            output.writeString(19, user.is_locked_trade_game_type, false)
        }
        if (user.nickName != null) {
            output.writeString(20, user.nickName, false)
        }
        if (user.profilePhoto != null) {
            output.writeString(21, user.profilePhoto, false)
        }
        if (user.recently_game_start_time != null) {
            output.writeString(22, user.recently_game_start_time, false)
        }
        if (user.roleame != null) {
            output.writeString(23, user.roleame, false)
        }
        if (user.roleid != null) {
            output.writeString(24, user.roleid, false)
        }
        if (user.vipLevel != null) {
            output.writeInt32(25, user.vipLevel!!, false)
        }
        if (user.loginToken != null) {
            output.writeString(26, user.loginToken, false)
        }
        if (user.sessionId != null) {
            output.writeString(27, user.sessionId, false)
        }
        if (user.fTbType != null) {
            output.writeString(28, user.fTbType, false)
        }
        if (user.fPrice != null) {
            // The balance goes out as a double, so a value set in code survives a round trip even
            // though fastjson never fills it.
            output.writeDouble(29, user.fPrice!!, false)
        }
        if (user.phpkey != null) {
            // phpkey is declared non-null, so this check always passes and field 30 appears in
            // every output, as an empty string by default.
            output.writeString(30, user.phpkey, false)
        }
        if (user.fAuditStatusComment != null) {
            output.writeString(31, user.fAuditStatusComment, false)
        }
    }

    /**
     * Looks the name up in fieldMap. A null name, or a name that is not a key, makes !! throw
     * NullPointerException.
     */
    override fun getFieldNumber(name: String?): Int {
        return fieldMap[name]!!
    }
}
