/*
 * Redraws every list adapter held by the host activity and gives the five picture adapters their
 * current image lists from the host. The three choice lists only get notifyDataSetChanged. Each
 * picture adapter first receives the host's matching image list through setList and is then
 * redrawn.
 */
package com.brinerix.app.activity.personal_center.settlein

/**
 * Implementing Function1 lets this object be passed wherever an
 * (AEAndCooperativesApplyEnterActivity) -> Unit is expected.
 */
class AEAndCooperativesApplyEnterActivityAdapterRefresh(private val host: AEAndCooperativesApplyEnterActivity) :
    Function1<AEAndCooperativesApplyEnterActivity, Unit> {

    /**
     * Works on host, not on p1. Each adapter call is skipped while that adapter is still null.
     */
    override fun invoke(p1: AEAndCooperativesApplyEnterActivity) {
        // These three only redraw; their data is not replaced here.
        host.adapterUnit?.notifyDataSetChanged()//组织类型数据
        host.adapterEnterprise?.notifyDataSetChanged()//企业形态数据
        host.adapterBusinessScope?.notifyDataSetChanged()//经营范围数据

        //身份证图片
        host.adapterIDCard?.setList(host.imagesIDCard)
        // setList must come first so the redraw reads the new list.
        host.adapterIDCard?.notifyDataSetChanged()

        //营业执照的图片
        host.adapterBusinessLicense?.setList(host.imagesBusinessLicense)
        host.adapterBusinessLicense?.notifyDataSetChanged()

        //银行开户许可证图片
        host.adapterBankPermitCertificate?.setList(host.imagesBankPermitCertificate)
        host.adapterBankPermitCertificate?.notifyDataSetChanged()

        //食品生产许可证图片
        host.adapterFoodProductionLicense?.setList(host.imagesFoodProductionLicense)
        host.adapterFoodProductionLicense?.notifyDataSetChanged()

        //食品卫生许可证图片
        host.adapterFoodHygieneLicense?.setList(host.imagesFoodHygieneLicense)
        host.adapterFoodHygieneLicense?.notifyDataSetChanged()
    }
}
