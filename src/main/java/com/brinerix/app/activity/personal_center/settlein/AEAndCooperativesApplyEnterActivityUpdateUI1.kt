/*
 * Serves as an Anko async body. It finds the optionsCertificates entry whose fId matches
 * settleInInfo's type and stores that fId as certificatesType. It then moves spCertificates to
 * that position on the UI thread.
 */
package com.brinerix.app.activity.personal_center.settlein

import com.brinerix.app.model.user.SettleInInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

class AEAndCooperativesApplyEnterActivityUpdateUI1(
    private val activity: AEAndCooperativesApplyEnterActivity,
    private val settleInInfo: SettleInInfo?
) : Function1<AnkoAsyncContext<AEAndCooperativesApplyEnterActivity>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<AEAndCooperativesApplyEnterActivity>) {
        // Stays 0 if settleInInfo is null or nothing matches, and certificatesType is then left
        // unchanged. For example, fIds [a, b, c] with type b gives index 1.
        var index = 0
        for(i in 0 until activity.optionsCertificates.size){
            if(settleInInfo?.fCertificatesType == activity.optionsCertificates[i].fId){
                index = i
                activity.certificatesType = activity.optionsCertificates[i].fId
                break
            }
        }

        // onComplete runs the block on the UI thread.
        receiver.onComplete {
            activity.spCertificates.setSelection(index)//证件类型 是否显示位置
        }
    }
}
