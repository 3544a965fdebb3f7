/*
 * Reports the device's connectivity and telephony details as plain values: whether a network or
 * Wi‑Fi is up, the current network generation as a label, Wi‑Fi signal and SSID, SIM presence,
 * device and subscriber identifiers, carrier names and cell data. Each call reads from the system
 * services obtained from the passed Context. Network type flows from the active connection through
 * getNetworkClass to a numeric class, then to one of the private label strings. Carrier lookup
 * tries two reflective dual-SIM probes before a single-SIM read. Several methods catch exceptions
 * and return a default value instead of throwing.
 */
package notL.common.library.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.telephony.gsm.GsmCellLocation
import android.text.TextUtils

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

import notL.common.library.R

/**
 * Singleton whose private vars hold fixed labels and codes; no method shown reassigns them.
 */
object NetworkUtil {
    /**
     * 判断网络是否连接
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context yields a null manager through the safe call, so the method returns false
        // rather than throwing.
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            val networkInfo = connectivityManager.activeNetworkInfo
            // Requires an active network that is both connected and reporting the CONNECTED state;
            // no active network gives false.
            return networkInfo != null && networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED
        }
        return false
    }

    /**
     * 判断WIFI是否连接
     */
    fun isWifiAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        // True only when the active network is connected and its type is TYPE_WIFI; a connected
        // mobile network returns false.
        return if (activeNetInfo != null && activeNetInfo.isConnected && activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
            true
        } else {
            false
        }
    }


    /**
     * 获取移动终端MAC地址
     */
    fun getMacAddress(context: Context): String {
        // With Wi‑Fi connected the address comes from WifiManager; otherwise it comes from busybox
        // ifconfig output. Either way it is lowercased with colons replaced by dashes, e.g. AA:BB
        // becomes aa-bb.
        return if (isWifiAvailable(context)) {
            getWifiMacAddress(context)
        } else {
            var macSerial = ""
            if (macSerial.isNotEmpty()) {
                macSerial
                    .replace(":", "-")
                    .lowercase(Locale.getDefault())
            } else {
                getMacFromCallCmd()
                    .replace(":", "-")
                    .lowercase(Locale.getDefault())
            }
        }
    }


    private fun getWifiMacAddress(context: Context): String {
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifi.connectionInfo
        // Returns an empty string when Wi‑Fi is disabled, so callers must treat an empty result as
        // no address.
        if (wifi.isWifiEnabled) {
            val macAddress: String = info!!.macAddress
            if (macAddress != null) {
                return macAddress.replace(":", "-").lowercase(Locale.getDefault())
            }
        }
        return ""
    }

    /**
     * Probes a dual-SIM API through reflection: reads the two slot ids from static fields of the
     * hidden Phone class, then invokes hidden per-slot TelephonyManager methods for subscriber id,
     * device id and phone type. A missing class, field or method, or a null result cast to String
     * or Int, throws and is caught, leaving isMtkDoubleSim false; fields assigned before the
     * failure keep their values.
     */
    private fun initMtkDoubleSim(context: Context): MtkDoubleInfo {
        val gemini = MtkDoubleInfo()
        try {
            val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val phoneClass = Class.forName("com.android.internal.telephony.Phone")
            val simId1 = phoneClass.getField("GEMINI_SIM_1")
            simId1.isAccessible = true
            // The field is static, so the receiver passed to Field.get is null.
            gemini.simId1 = simId1[null] as Int
            val simId2 = phoneClass.getField("GEMINI_SIM_2")
            simId2.isAccessible = true
            gemini.simId2 = simId2[null] as Int

            val getSubscriberId = TelephonyManager::class.java.getDeclaredMethod(
                "getSubscriberIdGemini",
                Int::class.javaPrimitiveType
            )
            gemini.IMSI_1 = getSubscriberId(telephony, gemini.simId1) as String
            gemini.IMSI_2 = getSubscriberId(telephony, gemini.simId2) as String
            
            val getDeviceId = TelephonyManager::class.java.getDeclaredMethod(
                "getDeviceIdGemini",
                Int::class.javaPrimitiveType
            )
            gemini.IMEI_1 = getDeviceId(telephony, gemini.simId1) as String
            gemini.IMEI_2 = getDeviceId(telephony, gemini.simId2) as String

            val getPhoneType = TelephonyManager::class.java.getDeclaredMethod(
                "getPhoneTypeGemini",
                Int::class.javaPrimitiveType
            )
            gemini.phoneType_1 = getPhoneType(telephony, gemini.simId1) as Int
            gemini.phoneType_2 = getPhoneType(telephony, gemini.simId2) as Int

            // defaultImsi is set only when exactly one slot has a subscriber id; with both or
            // neither present it stays empty.
            if (TextUtils.isEmpty(gemini.IMSI_1) && !TextUtils.isEmpty(gemini.IMSI_2)) {
                gemini.defaultImsi = gemini.IMSI_2
            }
            if (TextUtils.isEmpty(gemini.IMSI_2) && !TextUtils.isEmpty(gemini.IMSI_1)) {
                gemini.defaultImsi = gemini.IMSI_1
            }
            // Reached only if every reflective call above succeeded.
            gemini.isMtkDoubleSim = true
        } catch (e: Exception) {
            gemini.isMtkDoubleSim = false
        }

        return gemini
    }

    /**
     * Same approach for the MSimTelephonyManager service, reading device and subscriber ids for
     * slots 0 and 1. phoneType_1, phoneType_2 and defaultImsi are not filled here and stay at
     * their defaults.
     */
    private fun initQualcommDoubleSim(context: Context): GaotongDoubleInfo {
        val gemini = GaotongDoubleInfo()
        // Slot ids are assigned before the try, so they hold 0 and 1 even when the probe fails.
        gemini.simId1 = 0
        gemini.simId2 = 1
        try {

            val msimManagerClass = Class.forName("android.telephony.MSimTelephonyManager")
            // If no service is registered under this name the result is null, and invoking an
            // instance method on a null receiver throws, which marks the probe as failed.
            val msimManager = context.getSystemService("phone_msim")
            val getDeviceId = msimManagerClass.getMethod(
                "getDeviceId",
                Integer.TYPE
            )
            val getSubscriberId = msimManagerClass.getMethod(
                "getSubscriberId",
                Integer.TYPE
            )
            gemini.IMEI_1 = getDeviceId(msimManager, gemini.simId1) as String
            gemini.IMEI_2 = getDeviceId(msimManager, gemini.simId2) as String

            gemini.IMSI_1 = getSubscriberId(msimManager, gemini.simId1) as String
            gemini.IMSI_2 = getSubscriberId(msimManager, gemini.simId2) as String

            gemini.isGaotongDoubleSim = true
        } catch (e: Exception) {
            gemini.isGaotongDoubleSim = false
        }
        return gemini
    }


    /**
     * 单独获取卡运营商信息
     * @param context Context
     */
    private fun getSingleSimProvider(context: Context): String {
        // Reads the default SIM's subscriber id; any exception, including a null id assigned to
        // the non-null String, yields "unknown".
        return try {
            val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val imsi: String = telephony.subscriberId
            getProviderByIMSI(context, imsi)
        } catch (e: Exception) {
            "unknown"
        }
    }

    /**
     * 根据IMSI获取运营商信息
     * @param context Context
     */
    private fun getProviderByIMSI(context: Context, imsi: String): String {
        // Matches on IMSI prefixes and returns the corresponding localized string resource; an
        // unlisted prefix, including an empty IMSI, returns an empty string.
        return if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            context.resources.getString(R.string.China_mobile)
        } else if (imsi.startsWith("46001")) {
            context.resources.getString(R.string.China_unicom)
        } else if (imsi.startsWith("46003")) {
            context.resources.getString(R.string.China_telecom)
        } else {
            ""
        }
    }

    /**
     * 获取卡运营商信息
     * @param context Context
     */
    fun getProvider(context: Context): String {
        // Without a usable SIM the result is the "unknown" label shared with the network-type
        // strings.
        return if (!NetworkUtil.checkSimState(context)) {
            NETWORK_TYPE_UNKNOWN
        } else {
            // Both probes run on every call, but the second is used only if the first fails. The
            // result reads "SIM1:<name> SIM2:<name>", where a slot with an unmatched or empty IMSI
            // gives an empty name.
            val info = NetworkUtil.initQualcommDoubleSim(context)
            val info2 = NetworkUtil.initMtkDoubleSim(context)
            if (info.isGaotongDoubleSim) {
                "SIM1:" + getProviderByIMSI(context, info.IMSI_1) + " SIM2:" + getProviderByIMSI(
                    context, info.IMSI_2
                )
            } else if (info2.isMtkDoubleSim) {
                "SIM1:" + getProviderByIMSI(context, info2.IMSI_1) + " SIM2:" + getProviderByIMSI(
                    context, info2.IMSI_2
                )
            } else {
                getSingleSimProvider(context)
            }
        }
    }


    /**
     * Buckets a raw network type into a class. The branch values are private vars, so when
     * compares them by equality in order; the sentinels UNAVAILABLE (-1) and WIFI (-101) lie
     * outside the 1..15 range of the type codes below, so they cannot collide. Unlisted types,
     * including 0, fall to NETWORK_CLASS_UNKNOWN.
     */
    private fun getNetworkClassByType(networkType: Int): Int {
        return when (networkType) {
            //获取不到
            UNAVAILABLE -> NETWORK_CLASS_UNAVAILABLE
            WIFI -> NETWORK_CLASS_WIFI

            //2g
            NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT, NETWORK_TYPE_IDEN -> NETWORK_CLASS_2_G
            //3g
            NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B, NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP -> NETWORK_CLASS_3_G
            //4g
            NETWORK_TYPE_LTE -> NETWORK_CLASS_4_G
            else -> NETWORK_CLASS_UNKNOWN
        }
    }

    /**
     * Derives the raw type from the active network: -1 when offline, -101 for Wi‑Fi, the
     * TelephonyManager type for mobile. An exception leaves networkType at UNKNOWN (0), which maps
     * to NETWORK_CLASS_UNKNOWN.
     */
    private fun getNetworkClass(context: Context): Int {
        var networkType = UNKNOWN
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            networkType = if (networkInfo == null || !networkInfo.isAvailable || !networkInfo.isConnected) {
                UNAVAILABLE
            } else {
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    WIFI
                } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    val telephonyManager =
                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Example: a mobile connection reporting type 13 maps to NETWORK_CLASS_4_G and
                    // then to the label "4G".
                    telephonyManager.networkType
                } else {
                    // Any other transport type returns the unknown class directly, skipping the
                    // mapping.
                    return NETWORK_CLASS_UNKNOWN
                }
            }
        } catch (ignored: Exception) {
        }
        return getNetworkClassByType(networkType)
    }


    /**
     * 获取网络类型
     *
     * @param context 上下文
     * @return 当前网络类型
     * Network_Type_2G  = "2G"
     * Network_Type_3G  = "3G"
     * Network_Type_4G  = "4G"
     * Network_type_WIFI  = "Wi-Fi"
     * Network_Type_Unkonwn  = "unknown"
     * Network_Type_None  = "none";
     */
    //网络类型
    fun getCurrentNetworkType(context: Context): String {
        // Example: an offline device gives class -1 and the label "none"; Wi‑Fi gives class -101
        // and "Wi-Fi".
        val networkClass = getNetworkClass(context)
        val type: String = when (networkClass) {
            NETWORK_CLASS_UNAVAILABLE -> NETWORK_TYPE_NONE
            NETWORK_CLASS_WIFI -> NETWORK_TYPE_WIFI
            NETWORK_CLASS_2_G -> NETWORK_TYPE_2_G
            NETWORK_CLASS_3_G -> NETWORK_TYPE_3_G
            NETWORK_CLASS_4_G -> NETWORK_TYPE_4_G
            NETWORK_CLASS_UNKNOWN -> NETWORK_TYPE_UNKNOWN
            else -> NETWORK_TYPE_UNKNOWN
        }
        return type
    }

    /**
     * 信号强度（rssi）
     *
     * @param context 上下文
     */
    fun getWifiRssi(context: Context): String {
        // 85 is kept when the active network is not Wi‑Fi or any call throws, giving "85dBm".
        var rssi = 85
        var rssiStr: String
        return try {
            val connManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected) {
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val info = wifi.connectionInfo
                    // Example: a connection rssi of -60 produces "-60dBm".
                    rssi = info.rssi
                }
            }
            rssiStr = "" + rssi + "dBm"
            rssiStr
        } catch (e: Exception) {
            rssiStr = "" + rssi + "dBm"
            rssiStr
        }
    }

    /**
     * 获取连接WiFi SSID 名称
     *
     * @param context 上下文
     * @return wifi is connect return ssid
     */
    fun getWifiSsid(context: Context): String {
        var ssid = ""
        try {
            val connManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The !! throws when there is no active network; the catch below turns that into an
            // empty SSID.
            val networkInfo = connManager
                .activeNetworkInfo!!
            if (networkInfo.isAvailable && networkInfo.isConnected) {
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    val wifiMgr = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val ifc = wifiMgr.connectionInfo ?: return ssid
                    ssid = ifc.ssid
                    if (ssid == null) {
                        ssid = ""
                    }
                    // The SSID can arrive wrapped in double quotes; every quote character is
                    // removed, so "Home" in quotes becomes Home.
                    ssid = ssid.replace("\"", "")
                }
            }

        } catch (e: Exception) {
        }

        return ssid

    }


    /**
     * 检测 sim 卡是否存在
     *
     * @param context 上下文
     */
    fun checkSimState(context: Context): Boolean {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Only ABSENT and UNKNOWN count as no SIM; any other state, such as PIN required, returns
        // true.
        return if (telephony.simState == TelephonyManager.SIM_STATE_ABSENT ||
            telephony.simState == TelephonyManager.SIM_STATE_UNKNOWN
        ) {
            false
        } else {
            true
        }
    }

    /**
     * 获取IMEI 的值
     *
     * @param context 上下文
     */
    fun getImei(context: Context): String {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var imei: String? = manager.deviceId
        // A null device id is replaced with a fixed fallback string, so the result is never null.
        if (imei == null) {
            imei = "000000000000000"
        }
        return imei
    }

    /**
     * 获取IMSI
     *
     * @param context 上下文
     */
    fun getPhoneImsi(context: Context): String {
        var imsi: String
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // An absent subscriber id becomes an empty string; the getter is read twice, once for the
        // test and once for the value.
        imsi = if (telephonyManager.subscriberId != null) {
            telephonyManager.subscriberId
        } else {
            ""
        }
        return imsi
    }

    /**
     * 获取基站信息
     *
     * @param context
     */
    fun getNetInfo(context: Context): CellInfo {
        // Fills only mcc, mnc and rssi; an exception keeps whatever was set so far and the
        // defaults for the rest.
        val netInfo = CellInfo()
        try {
            val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val operator = telManager.networkOperator
            if (operator != null) {
                // The operator string is split after its third character, e.g. "12345" gives mcc
                // "123" and mnc "45"; three or fewer characters leave both empty.
                if (operator.length > 3) {
                    val mcc = operator.substring(0, 3)
                    val mnc = operator.substring(3)
                    netInfo.mcc = mcc
                    netInfo.mnc = mnc
                }
            }
            var lac = 0
            var cid = 0
            // The cast throws when cellLocation is null or of the other kind, which ends the
            // method with the values reached so far.
            if (telManager.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                val cellLocation =
                    telManager.cellLocation as GsmCellLocation
                lac = cellLocation.lac
                cid = cellLocation.cid
            } else if (telManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                val cellLocation =
                    telManager.cellLocation as CdmaCellLocation
                lac = cellLocation.networkId
                // Integer division by 16, e.g. a base station id of 165 gives 10.
                cid = cellLocation.baseStationId / 16
            }
            // Neighbouring cells are consulted only when the serving cell gave a zero lac or cid;
            // otherwise rssi stays 0.
            if (lac == 0 || cid == 0) {
                val neighboringCellInfoList = telManager.neighboringCellInfo
                var neighborLac = 0
                var neighborCid = 0
                var rssi = 0
                // The break is checked before each assignment, so the loop keeps the first
                // neighbour whose lac and cid are both non-zero, or the last one if none
                // qualifies.
                for (neighboringCellInfo in neighboringCellInfoList) {
                    if (neighborLac != 0 && neighborCid != 0) {
                        break
                    }
                    neighborLac = neighboringCellInfo.lac
                    neighborCid = neighboringCellInfo.cid
                    rssi = neighboringCellInfo.rssi
                }
                // Linear conversion of the neighbour reading: 10 gives -113 + 20 = -93, and an
                // empty list gives -113.
                netInfo.rssi = -113 + 2 * rssi
            }

        } catch (ignored: Exception) {
        }
        return netInfo
    }

    /**
     * 通过shell获取
     *
     * @return MAC地址信息
     */
    private fun getMacFromCallCmd(): String {
        var result = ""
        // Takes the first ifconfig line containing HWaddr and keeps the text after that marker
        // with spaces removed; with no matching line the result is empty.
        callCmd("busybox ifconfig", "HWaddr")?.let { result = it

            //对该行数据进行解析
            //例如：eth0      Link encap:Ethernet  HWaddr 00:16:E8:3E:DF:67
            if (result.isNotEmpty() && result.contains("HWaddr") == true) {
                val mac = result.substring(result.indexOf("HWaddr") + 6, result.length - 1)
                // A cut of one character or less leaves result as the whole matched line.
                if (mac.length > 1) {
                    result = mac.replace(" ", "")
                }
            }
        }

        return result
    }

    /**
     * 执行命令
     *
     * @param cmd    命令
     * @param filter 过滤方式
     * @return 返回信息
     */
    private fun callCmd(cmd: String, filter: String): String? {
        // Returns the first stdout line that contains filter, or an empty string when no line
        // matches or the command cannot run.
        var result: String? = ""
        var line: String?
        try {
            val proc = Runtime.getRuntime().exec(cmd)
            val inputStream = proc.inputStream
            val isr = InputStreamReader(inputStream)
            val br = BufferedReader(isr)
            // 读取到第一行包含过滤内容的输出
            do {
                // readLine returns null at end of output, which ends the loop without a match.
                line = br.readLine()
            } while (line != null && !line.contains(filter))
            if (line != null) {
                result = line
            }

        } catch (ignored: Exception) {
        }
        return result
    }

    /**
     * Holds the values getNetInfo fills; defaults remain when a lookup fails.
     */
    class CellInfo {
        /**
         * 移动国家代码（中国的为460）
         */
        var mcc: String = ""
        /**
         * 移动网络号码（中国移动为00，中国联通为01）
         */
        var mnc: String = ""
        /**
         * 信号强度
         */
        var rssi = 0
    }

    /**
     * 高通双卡信息，返回双卡IMEI、IMSI等信息
     *
     */
    class GaotongDoubleInfo {

        /**
         * Set true only after every reflective call in initQualcommDoubleSim succeeds; getProvider
         * checks it before using the IMSI fields.
         */
        var isGaotongDoubleSim: Boolean = false
        var phoneType_1: Int = 0
        var phoneType_2: Int = 0
        var simId1 = 0
        var simId2 = 0

        /**
         * Empty until a probe fills them; getProvider passes the IMSI values to getProviderByIMSI.
         */
        var IMSI_1 = ""
        var IMSI_2 = ""
        var IMEI_1 = ""
        var IMEI_2 = ""

        var defaultImsi = ""
    }


    /**
     * MTK双卡信息，返回双卡IMEI、IMSI等信息
     *
     */
    class MtkDoubleInfo {

        /**
         * Set true only after every reflective call in initMtkDoubleSim succeeds; getProvider uses
         * this result only when the Qualcomm probe failed.
         */
        var isMtkDoubleSim: Boolean = false
        var phoneType_1: Int = 0
        var phoneType_2: Int = 0
        var simId1 = 0
        var simId2 = 0

        /**
         * Filled slot by slot, so after a failed probe some of these may be set and others still
         * empty.
         */
        var IMSI_1 = ""
        var IMSI_2 = ""
        var IMEI_1 = ""
        var IMEI_2 = ""

        var defaultImsi = ""
    }

    /*----------- 以下为各网络类型 ------------*/
    private var NETWORK_TYPE_WIFI = "Wi-Fi"
    /**
     * Labels returned by getCurrentNetworkType; NETWORK_TYPE_UNKNOWN is also getProvider's result
     * when no SIM is present.
     */
    private var NETWORK_TYPE_2_G = "2G"
    private var NETWORK_TYPE_3_G = "3G"
    private var NETWORK_TYPE_4_G = "4G"
    private var NETWORK_TYPE_UNKNOWN = "unknown"
    private var NETWORK_TYPE_NONE = "none"

    // 'L' means the Long number
    private val NETWORK_CLASS_UNKNOWN = 0
    /**
     * Starting value in getNetworkClass; no branch matches it, so it falls to the else case and
     * the unknown class.
     */
    private val UNKNOWN = 0
    /**
     * Negative sentinels keep offline and Wi‑Fi distinct from the positive mobile type codes.
     */
    private var UNAVAILABLE = -1L.toInt() // Device is offline
    private var WIFI = -101L.toInt()
    private var NETWORK_CLASS_WIFI = -101L.toInt()
    private var NETWORK_CLASS_UNAVAILABLE = -1L.toInt()
    /**
     * Class of broadly defined "2G" networks.
     */
    private var NETWORK_CLASS_2_G = 1L.toInt()
    /**
     * Class of broadly defined "3G" networks.
     */
    private var NETWORK_CLASS_3_G = 2L.toInt()
    /**
     * Class of broadly defined "4G" networks.
     */
    private var NETWORK_CLASS_4_G = 3L.toInt()
    /**
     * Raw mobile type codes compared against TelephonyManager.networkType in
     * getNetworkClassByType.
     */
    private var NETWORK_TYPE_GPRS = 1L.toInt()
    private var NETWORK_TYPE_EDGE = 2L.toInt()
    private var NETWORK_TYPE_UMTS = 3L.toInt()
    private var NETWORK_TYPE_CDMA = 4L.toInt()
    private var NETWORK_TYPE_EVDO_0 = 5L.toInt()
    private var NETWORK_TYPE_EVDO_A = 6L.toInt()
    private var NETWORK_TYPE_1xRTT = 7L.toInt()
    private var NETWORK_TYPE_HSDPA = 8L.toInt()
    private var NETWORK_TYPE_HSUPA = 9L.toInt()
    private var NETWORK_TYPE_HSPA = 10L.toInt()
    private var NETWORK_TYPE_IDEN = 11L.toInt()
    private var NETWORK_TYPE_EVDO_B = 12L.toInt()
    private var NETWORK_TYPE_LTE = 13L.toInt()
    private var NETWORK_TYPE_EHRPD = 14L.toInt()
    private var NETWORK_TYPE_HSPAP = 15L.toInt()
}
