/*
 * Background task that rebuilds three picture lists from a saved settle-in record. Each stored
 * file name becomes a LocalMedia whose path is OSS_URL plus the name. The lists are then handed to
 * the matching grid adapters on the UI thread. Certificate images go to selectList and
 * selectListB, and fPoorCertificates images go to selectList2 only when isPoor is not "0".
 */
package com.brinerix.app.activity.personal_center.settlein

import com.brinerix.app.model.user.SettleInInfo
import com.luck.picture.lib.entity.LocalMedia

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

private const val OSS_URL = "https://media.example/"

class ImageSelectionAsync(/**
 * 选择证件图片任务
 */
private val host: GrowersApplyEnterActivity, private val settleInInfo: SettleInInfo?, private val isPoor: String) : Function1<AnkoAsyncContext<GrowersApplyEnterActivity>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<GrowersApplyEnterActivity>) {
        //勿在此方法内实例化UI对象,否则会产生阻塞异常
        val certificatesImg = settleInInfo?.fCertificatesImg
        // Empty text is turned into null first, since splitting "" would give one empty name.
        val certificatesImgArr = certificatesImg?.takeIf { it.isNotEmpty() }?.split(",")
        // Both lists are cleared before refilling, so a record with no images leaves them empty.
        host.selectList.clear()
        host.selectListB.clear()
        if (certificatesImgArr != null && certificatesImgArr.isNotEmpty()) {
            // Exactly two names are split between the lists: "a.jpg,b.jpg" puts a.jpg in
            // selectList and b.jpg in selectListB. Any other count, such as one or three, all goes
            // to selectList.
            if (certificatesImgArr.size == 2) {
                val media = LocalMedia()
                media.path = OSS_URL + certificatesImgArr[0]
                media.isCut = false
                media.isCompressed = false
                host.selectList.add(media)
                val media2 = LocalMedia()
                media2.path = OSS_URL + certificatesImgArr[1]
                media2.isCut = false
                media2.isCompressed = false
                host.selectListB.add(media2)
            } else {
                for (i in certificatesImgArr.indices) {
                    val media = LocalMedia()
                    media.path = OSS_URL + certificatesImgArr[i]
                    media.isCut = false
                    media.isCompressed = false
                    host.selectList.add(media)
                }
            }
        }

        host.selectList2.clear()
        // selectList2 stays empty when isPoor is "0".
        if (isPoor != "0") {
            val poorCertificates = settleInInfo?.fPoorCertificates
            val poorCertificatesArr = poorCertificates?.takeIf { it.isNotEmpty() }?.split(",")
            if (poorCertificatesArr != null && poorCertificatesArr.isNotEmpty()) {
                for (i in poorCertificatesArr.indices) {
                    val media = LocalMedia()
                    media.path = OSS_URL + poorCertificatesArr[i]
                    media.isCut = false
                    media.isCompressed = false
                    host.selectList2.add(media)
                }
            }
        }
        // The adapters are nullable, so a missing one is skipped.
        asyncContext.onComplete {
            host.adapter?.setList(host.selectList)
            host.adapter?.notifyDataSetChanged()
            host.adapterB?.setList(host.selectListB)
            host.adapterB?.notifyDataSetChanged()
            host.adapter2?.setList(host.selectList2)
            host.adapter2?.notifyDataSetChanged()
        }
    }
}
