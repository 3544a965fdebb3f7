/*
 * Runs one crop disease report at a time: the first call creates a LiveData and sends the request,
 * and callbacks or network instability clear it so later calls resend.
 */
package com.brinerix.app.viewmodel.agriculture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brinerix.app.httptask.CropReportHttpTask
import com.brinerix.app.viewmodel.BaseViewModel

import java.util.HashMap

/**
 * CropReportViewModel
 * 农作物灾情上报ViewModel
 */
class CropReportViewModel : BaseViewModel() {

    internal var dataCropReport: MutableLiveData<Any>? = null

    /**
     * 农作物灾情上报
     * @param params
     * @return
     */
    fun cropDiseaseReport(params: HashMap<String, String>): LiveData<Any>? {
        // While a report is pending, calls return the same LiveData and their params are ignored.
        if (dataCropReport == null) {
            dataCropReport = MutableLiveData()
            doCropDiseaseReport(params)
        }
        return dataCropReport
    }

    /**
     * 请求农作物灾情上报
     * @param paramsMap
     */
    private fun doCropDiseaseReport(paramsMap: HashMap<String, String>) {
        CropReportHttpTask.reportDisease(CropReportDiseaseRequest(this, paramsMap))
    }

    override fun networkInstable() {
        networkUnavailable?.networkUnavailable()
        // Clears without posting, so observers of the old LiveData get no result.
        dataCropReport = null
    }

}
